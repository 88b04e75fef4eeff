/*
 * Browses network shares from the Network screen, using helpers shared with NetworkFragmentTest.
 * The first test points "playerxtreme.shares" at a temporary folder and opens it through row 5 of
 * the shared list. It then steps into a subfolder and backs out twice to the Network screen. The
 * second test saves a share, stores credentials for its URI and checks that opening the share
 * leaves the user name on the saved share.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.net.Uri;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bl.CredentialStore;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.bo.ServerCredentials;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import xmw.app.playerxtreme.R;

import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.idle;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.laidOut;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.openNetwork;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.rows;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NetworkBrowserFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clearing the property after each test keeps the temporary share out of other tests in
        // the same JVM.
        System.clearProperty("playerxtreme.shares");
    }

    @Test
    public void aReportedShareIsBrowsedIntoAFolderAndBack() throws Exception {
        File share = temp.newFolder("Films");
        new File(share, "Drama").mkdir();
        new File(share, "Drama/inside.mp4").createNewFile();
        new File(share, "trailer.mp4").createNewFile();
        // notes.txt is created so the listing below shows that it is left out, while the folder
        // and the video remain.
        new File(share, "notes.txt").createNewFile();
        System.setProperty("playerxtreme.shares", Uri.fromFile(share).toString());
        FileManagerActivity activity = openNetwork();
        // Row 5 of the shared list holds the reported share, named after its folder.
        assertEquals("Films", rows(activity.findViewById(R.id.rv_Network_shared)).get(5));

        laidOut(activity.findViewById(R.id.rv_Network_shared)).getChildAt(5).performClick();
        idle();
        assertEquals("Films", activity.getSupportActionBar().getTitle());
        // Only Drama and trailer.mp4 are listed; notes.txt is not.
        assertEquals("[Drama, trailer.mp4]", rows(activity.findViewById(R.id.rv_browser)).toString());
        laidOut(activity.findViewById(R.id.rv_browser)).getChildAt(0).performClick();
        idle();
        assertEquals("Drama", activity.getSupportActionBar().getTitle());
        assertEquals("[inside.mp4]", rows(activity.findViewById(R.id.rv_browser)).toString());

        // Each back press goes up one folder and restores that folder's title and listing.
        activity.onBackPressed();
        idle();
        assertEquals("Films", activity.getSupportActionBar().getTitle());
        assertEquals("[Drama, trailer.mp4]", rows(activity.findViewById(R.id.rv_browser)).toString());
        // A back press at the share's top level leaves the browser, removing rv_browser and
        // restoring the Network title.
        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(R.id.rv_browser));
        assertEquals("Network", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void browsingAShareKeepsTheCredentialsTypedForIt() {
        NetworkFav fav = saved("Home NAS", "192.0.2.10");
        ServerCredentials credentials = new ServerCredentials();
        credentials.setUsername("bob");
        credentials.setPassword("pw");
        // The credentials are stored under the saved share's URI before the screen opens.
        CredentialStore.put(Uri.parse(fav.getServerURI()), credentials);
        FileManagerActivity activity = openNetwork();

        laidOut(activity.findViewById(R.id.rv_Network_shared)).getChildAt(5).performClick();
        idle();
        // The store entry is removed before the check, so the user name read next must come from
        // the saved share record.
        CredentialStore.remove(Uri.parse(fav.getServerURI()));
        assertEquals("bob", MediaLibrary.getNetworkFavs().get(0).getServerUserName());
    }
}
