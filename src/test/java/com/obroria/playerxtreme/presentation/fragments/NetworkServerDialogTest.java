/*
 * Drives the dialog for adding and editing network shares. It covers address validation, renaming,
 * the overwrite question for a duplicate address, deletion, default ports per protocol and how
 * user, domain and password are saved. open clicks a row of the shared list, or that row's info
 * button to edit a saved share, and returns the view of the fragment tagged "fragment_add_server".
 * dialogView returns null once that fragment is gone. The helpers that click or change the spinner
 * idle afterwards, so assertions see the result.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bl.CredentialStore;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import xmw.app.playerxtreme.R;

import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.idle;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.laidOut;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.openNetwork;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NetworkServerDialogTest {

    private FileManagerActivity activity;

    @Before
    public void setUp() {
        // Every test starts on a freshly opened Network screen with no dialog shown.
        activity = openNetwork();
    }

    /** The rows below the four fixed ones. */
    private String sharedRows() {
        java.util.List<String> rows = rows(activity.findViewById(R.id.rv_Network_shared));
        // subList(4, size) drops indices 0 to 3. With one saved share, three entries remain, such
        // as "[Saved Shares, Home NAS, Discovered]".
        return rows.subList(4, rows.size()).toString();
    }

    /** Opens the dialog from a row ("From PC/NAS" is row 2), or from the row's info button. */
    private View open(int row, boolean info) {
        View item = laidOut(activity.findViewById(R.id.rv_Network_shared)).getChildAt(row);
        (info ? item.findViewById(R.id.iv_info) : item).performClick();
        idle();
        return dialogView();
    }

    private View dialogView() {
        NetworkServerDialog dialog = (NetworkServerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("fragment_add_server");
        return dialog == null ? null : dialog.getView();
    }

    private static void type(View dialog, int field, String text) {
        ((TextView) dialog.findViewById(field)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(View dialog, int button) {
        dialog.findViewById(button).performClick();
        idle();
    }

    private static void protocol(View dialog, int index) {
        ((Spinner) dialog.findViewById(R.id.server_protocol)).setSelection(index);
        idle();
    }

    private static String savedUri() {
        // The tests keep at most one saved share, so index 0 is the one just edited.
        return MediaLibrary.getNetworkFavs().get(0).getServerURI();
    }

    @Test
    public void addEditAndDeleteAServerWithAnInvalidUrlAndADuplicate() {
        View dialog = open(2, false);
        assertEquals("Add Share", text(dialog, R.id.dialog_title));
        // The delete button is hidden while adding a new share.
        assertEquals(View.GONE, dialog.findViewById(R.id.server_delete).getVisibility());
        type(dialog, R.id.et_address, "bad host");
        click(dialog, R.id.server_save);
        // An address containing a space is rejected with a message dialog, and the share dialog
        // stays open for another try.
        assertEquals("Please enter a valid URL.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        type(dialog, R.id.et_address, "192.0.2.10");
        type(dialog, R.id.et_share_name, "Home NAS");
        click(dialog, R.id.server_save);
        // A successful save closes the dialog.
        assertNull(dialogView());
        assertEquals("[Saved Shares, Home NAS, Discovered]", sharedRows());

        // Row 5 is the first saved share, just below the "Saved Shares" header at index 4. Its
        // info button opens it for editing, with the share's name as the title.
        dialog = open(5, true);
        assertEquals("Home NAS", text(dialog, R.id.dialog_title));
        type(dialog, R.id.et_share_name, "Office NAS");
        click(dialog, R.id.server_save);
        assertEquals("[Saved Shares, Office NAS, Discovered]", sharedRows());

        dialog = open(2, false);
        type(dialog, R.id.et_address, "192.0.2.10");
        type(dialog, R.id.et_share_name, "Same NAS");
        click(dialog, R.id.server_save);
        // Saving a new share with an address that is already saved asks before overwriting.
        // Confirming renames the existing share and leaves a single saved share.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A share with this address is already saved. Overwrite it?", text(question.getWindow().getDecorView(), android.R.id.message));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Saved Shares, Same NAS, Discovered]", sharedRows());
        assertEquals(1, MediaLibrary.getNetworkFavs().size());

        // Deleting removes both the row and the saved record, leaving only the Discovered header.
        click(open(5, true), R.id.server_delete);
        assertEquals("[Discovered]", sharedRows());
        assertEquals(0, MediaLibrary.getNetworkFavs().size());
    }

    @Test
    public void portsFollowTheProtocolAndUserAndDomainAreStoredTogether() {
        View dialog = open(2, false);
        assertEquals("21", text(dialog, R.id.et_port));
        // Spinner positions 0 to 4 default to ports 21, 22, 990, 80 and 443. Positions 5 and 6
        // have no default and hide the port row.
        String[] defaults = {"21", "22", "990", "80", "443", "", ""};
        // Going from the last position down to 0 makes every setSelection a real change, including
        // the final return to position 0.
        for (int i = defaults.length - 1; i >= 0; i--) {
            protocol(dialog, i);
            assertEquals(defaults[i], text(dialog, R.id.et_port));
            assertEquals(i < 5 ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.ll_port).getVisibility());
        }
        type(dialog, R.id.et_address, "192.0.2.10");
        type(dialog, R.id.et_port, "2121");
        type(dialog, R.id.et_username, "bob");
        type(dialog, R.id.et_domain, "WORK");
        type(dialog, R.id.et_password, "pw");
        click(dialog, R.id.server_save);
        NetworkFav saved = MediaLibrary.getNetworkFavs().get(0);
        assertEquals("ftp://192.0.2.10:2121", saved.getServerURI());
        // User and domain are joined as "user;domain", both on the saved share and in the
        // credential store entry keyed by the URI.
        assertEquals("bob;WORK", saved.getServerUserName());
        assertEquals("bob;WORK", CredentialStore.get(Uri.parse("ftp://192.0.2.10:2121")).getUsername());

        dialog = open(5, true);
        assertEquals("2121", text(dialog, R.id.et_port));
        // Editing splits the stored "user;domain" value back into its two fields.
        assertEquals("bob", text(dialog, R.id.et_username));
        assertEquals("WORK", text(dialog, R.id.et_domain));
        type(dialog, R.id.et_port, "21");
        click(dialog, R.id.server_save);
        // Typing 21, the ftp default, drops the port from the URI.
        assertEquals("ftp://192.0.2.10", savedUri());
        dialog = open(5, true);
        protocol(dialog, 3);
        type(dialog, R.id.et_port, "443");
        click(dialog, R.id.server_save);
        // Position 3 defaults to 80, so 443 is not its default and stays in the URI.
        assertEquals("http://192.0.2.10:443", savedUri());
        dialog = open(5, true);
        protocol(dialog, 6);
        click(dialog, R.id.server_save);
        // Position 6 has no port field, so the URI carries no port.
        assertEquals("smb://192.0.2.10", savedUri());
        // Clearing user and password removes the stored ones.
        dialog = open(5, true);
        type(dialog, R.id.et_username, "");
        type(dialog, R.id.et_domain, "");
        type(dialog, R.id.et_password, "");
        click(dialog, R.id.server_save);
        assertEquals("", MediaLibrary.getNetworkFavs().get(0).getServerUserName());
        // The saved user name becomes an empty string, not null, and nothing remains in the store
        // under the smb URI.
        assertNull(CredentialStore.get(Uri.parse("smb://192.0.2.10")));
    }
}
