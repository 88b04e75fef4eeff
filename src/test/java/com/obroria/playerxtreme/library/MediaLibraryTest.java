/*
 * Exercises MediaLibrary under Robolectric with real files under PlaybackQueue.internalStoragePath
 * and saved MediaFile, LibraryFolder and NetworkFav rows. Each test first creates files and rows
 * through the video helper or the models' save(), then calls a MediaLibrary method and checks the
 * titles it returns and which rows remain. The cases cover folder grouping with the recently
 * played group, deleting rows whose file is gone, import from a faked MediaStore provider, virtual
 * library folders, unique folder titles, network favourite lookup and resume positions.
 */
package com.obroria.playerxtreme.library;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.bo.NetworkFav;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

    private File root;

    @Before
    public void setUp() {
        // Marks external storage as mounted before any scan runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = new File(PlaybackQueue.internalStoragePath);
    }

    /**
     * Creates an empty file at the path under root, making its parent folders, and saves a
     * MediaFile row for it; an access date of -1 is how these tests mark a file that was never
     * played.
     */
    private MediaFile video(String relativePath, long modified, long accessed) throws Exception {
        File file = new File(root, relativePath);
        file.getParentFile().mkdirs();
        file.createNewFile();
        MediaFile media = new MediaFile(file.getPath());
        media.setModifiedDate(modified);
        media.setAccessDate(accessed);
        media.save();
        return media;
    }

    private static List<String> names(List<? extends Item> items) {
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            names.add(item.getTitle());
        }
        return names;
    }

    @Test
    public void buildGroupsGroupsByFolderNewestFirstWithRecentlyPlayedOnTop() throws Exception {
        // Movies holds a.mp4 (1000) and d.mp4 (1500) with Sub/b.mp4 (3000) below it; Camera holds
        // the only played files, c.mp4 accessed at 10 and e.mp4 at 20; the file under Android/data
        // must end up in no group.
        video("Movies/a.mp4", 1000, -1);
        video("Movies/Sub/b.mp4", 3000, -1);
        video("Movies/d.mp4", 1500, -1);
        video("WhatsApp/Media/WhatsApp Video/w.mp4", 500, -1);
        video("Instagram/i.mp4", 400, -1);
        video("Camera/c.mp4", 2000, 10);
        video("Camera/e.mp4", 100, 20);
        video("Android/data/x/hidden.mp4", 9000, -1);

        List<Item> groups = MediaLibrary.getInstance().buildGroups(RuntimeEnvironment.getApplication());

        // After Recently Played come the groups of i.mp4 and w.mp4, then Sub (3000), Camera (2000)
        // and Movies (1500) newest first; the w.mp4 group takes its title from its top folder, not
        // from the folder holding the file.
        assertEquals("[Recently Played, Instagram, WhatsApp, Sub, Camera, Movies]", names(groups).toString());
        MediaGroup recent = (MediaGroup) groups.get(0);
        // Played files run by access time, highest first: e.mp4 (20) before c.mp4 (10).
        assertEquals("[e.mp4, c.mp4]", names(recent.getMediaList()).toString());
        MediaGroup movies = (MediaGroup) groups.get(5);
        // Movies counts only its own a.mp4 and d.mp4, and its date is the newer of those two,
        // 1500, not b.mp4's 3000 from the subfolder.
        assertEquals(2, movies.getMediaList().size());
        assertEquals(1500, movies.getModifiedDate());
        // Sub is linked under Movies as the very same object as the top-level Sub group.
        assertSame(groups.get(3), movies.getSubItems().get(0));
        // findGroupByPath resolves the Recently Played title as well as a folder path.
        assertEquals(recent.getMediaList().get(0).getPath(), MediaLibrary.getInstance().findGroupByPath(RuntimeEnvironment.getApplication(), "Recently Played").getMediaList().get(0).getPath());
        assertEquals(new File(root, "Movies/Sub").getPath(),
                MediaLibrary.getInstance().findGroupByPath(RuntimeEnvironment.getApplication(), new File(root, "Movies/Sub").getPath()).getPath());
    }

    @Test
    public void buildGroupsHasNoRecentlyPlayedGroupBeforeAnythingIsPlayed() throws Exception {
        video("Movies/a.mp4", 1000, -1);
        assertEquals("[Movies]", names(MediaLibrary.getInstance().buildGroups(RuntimeEnvironment.getApplication())).toString());
    }

    @Test
    public void staleRowsAreDeletedAndNetworkMediaIsKeptButNotListed() throws Exception {
        // The row is saved while its file exists, then the file is deleted, leaving the row stale.
        MediaFile gone = video("Movies/gone.mp4", 1, -1);
        new File(gone.getPath()).delete();
        // A network row has no local file but must survive the clean-up.
        MediaFile network = new MediaFile("smb://host/share/n.mp4");
        network.setNetworkMedia(true);
        network.save();
        video("Movies/here.mp4", 1, -1);

        List<Item> media = MediaLibrary.loadAllMedia(RuntimeEnvironment.getApplication());

        assertEquals("[here.mp4]", names(media).toString());
        // Two rows remain, here.mp4 and the network one: the stale row is deleted from the
        // database, not just left out of the list.
        assertEquals(2, MediaFile.listAll(MediaFile.class).size());
        assertNull(MediaLibrary.findItemAnyType(gone.getPath()));
        // Opening a folder keeps the network row too.
        media = MediaLibrary.loadMediaInFolder(RuntimeEnvironment.getApplication(), new File(root, "Movies").getPath());
        assertEquals("[here.mp4]", names(media).toString());
        assertEquals(2, MediaFile.listAll(MediaFile.class).size());
    }

    @Test
    public void newVideosOfTheMediaStoreAreSavedAndItsCursorIsClosed() throws Exception {
        File clip = new File(root, "DCIM/clip.mp4");
        clip.getParentFile().mkdirs();
        clip.createNewFile();
        final RoboCursor cursor = new RoboCursor();
        cursor.setResults(new Object[][]{{clip.getPath(), "1048576"}, {new File(root, "DCIM/notes.txt").getPath(), "1"}});
        // The provider answers every query with the prepared cursor, so any MediaStore lookup
        // reads these two rows; its other methods do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return cursor; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });

        // notes.txt neither exists on disk nor is a video, so only the clip's DCIM group is built.
        assertEquals("[DCIM]", names(MediaLibrary.getInstance().buildGroups(RuntimeEnvironment.getApplication())).toString());
        assertEquals(clip.getPath(), MediaFile.listAll(MediaFile.class).get(0).getPath());
        // MediaLibrary must close the cursor it read.
        assertTrue(cursor.getCloseWasCalled());
    }

    @Test
    public void libraryItemsListTopFoldersWithTheirMediaThenUngroupedMedia() throws Exception {
        // With no LibraryFolder row yet, the result is null rather than an empty list.
        assertNull(MediaLibrary.getVirtualFolders());
        // Top is a root folder; Child and Device name it as virtual parent, Child with a virtual
        // path and Device with a path under root.
        LibraryFolder top = new LibraryFolder("Top", "virtual/Top");
        top.save();
        LibraryFolder child = new LibraryFolder("Child", "virtual/Child");
        child.setVirtualParentID(top.getId());
        child.save();
        LibraryFolder device = new LibraryFolder("Device", new File(root, "Movies").getPath());
        device.setVirtualParentID(top.getId());
        device.save();
        MediaFile inTop = video("Other/in-top.mp4", 1, -1);
        inTop.setLibraryFile(true);
        inTop.setVirtualParentID(top.getId());
        inTop.save();
        MediaFile loose = video("Other/loose.mp4", 1, -1);
        loose.setLibraryFile(true);
        loose.save();
        video("Other/not-in-library.mp4", 1, -1);

        List<Item> items = MediaLibrary.getLibraryItems();

        // Only root folders and parentless library files are listed at the top, folders first;
        // not-in-library.mp4 is absent because it was never marked as a library file.
        assertEquals("[Top, loose.mp4]", names(items).toString());
        // Top's item list holds only its library media, not Child or Device.
        assertEquals("[in-top.mp4]", names(((LibraryFolder) items.get(0)).getItemsList()).toString());
        // Device is left out even though it names Top as parent; only Child, with its virtual
        // path, is listed.
        assertEquals("[Child]", names(MediaLibrary.getVirtualSubfolders(top.getId())).toString());
        assertEquals("[Top]", names(MediaLibrary.getVirtualFolders()).toString());
        // Three rows name Top as parent: Child, Device and in-top.mp4.
        assertEquals(3, MediaLibrary.getReferences(top.getId()).size());
    }

    @Test
    public void saveFolderIfNewRefusesATakenTitle() {
        // Titles must be unique but paths need not be: a second Movies is refused even with
        // another path, while Films with the first path is saved.
        assertTrue(MediaLibrary.saveFolderIfNew(new LibraryFolder("Movies", "/a/Movies")));
        assertFalse(MediaLibrary.saveFolderIfNew(new LibraryFolder("Movies", "/b/Movies")));
        assertTrue(MediaLibrary.saveFolderIfNew(new LibraryFolder("Films", "/a/Movies")));
        assertEquals(2, LibraryFolder.listAll(LibraryFolder.class).size());
    }

    @Test
    public void findNetworkFavFallsBackToTheServerPartOfTheUri() {
        NetworkFav fav = new NetworkFav();
        fav.setServerURI("smb://192.0.2.1");
        fav.save();

        // A URI with a share path falls back to its server part to find the favourite.
        assertEquals(fav.getId(), MediaLibrary.findNetworkFav("smb://192.0.2.1/share/movies").getId());
        assertEquals(fav.getId(), MediaLibrary.findNetworkFav("smb://192.0.2.1").getId());
        // A different server, or a null URI, gives null.
        assertNull(MediaLibrary.findNetworkFav("smb://198.51.100.7/share"));
        assertNull(MediaLibrary.findNetworkFav(null));
    }

    @Test
    public void savedPositionResumesUntil98PercentThenCountsAsWatched() {
        // At 50 of 100 the position is kept for resuming and the file is not yet watched.
        MediaLibrary.savePlaybackPosition("/v/a.mp4", 50, 100);
        assertEquals(50, MediaLibrary.getSavedPosition("/v/a.mp4"));
        assertFalse(MediaLibrary.isWatched("/v/a.mp4"));

        // At 98 of 100, exactly 98 percent, the saved position drops to 0, the file counts as
        // watched and the length is still stored.
        MediaLibrary.savePlaybackPosition("/v/a.mp4", 98, 100);
        assertEquals(0, MediaLibrary.getSavedPosition("/v/a.mp4"));
        assertTrue(MediaLibrary.isWatched("/v/a.mp4"));
        assertEquals(100, MediaLibrary.getSavedLength("/v/a.mp4"));

        // A path never saved reads as position 0 and not watched.
        assertEquals(0, MediaLibrary.getSavedPosition("/v/never.mp4"));
        assertFalse(MediaLibrary.isWatched("/v/never.mp4"));
    }
}
