/*
 * Drives the Library section of the main file-manager screen under Robolectric and checks what its
 * media grid shows after each user action. Each test builds the activity in setUp, seeds database
 * records through media() or by saving LibraryFolder objects directly, and then opens the section
 * through the navigation drawer. The grid is read back as the titles of its laid-out rows. Every
 * helper that clicks something follows the click with idle(), so that posted load results and
 * dialog callbacks run before the next assertion reads the views. The tests cover adding samples
 * and folders, deleting, renaming, refusing names, sorting, searching, and a load that finishes
 * after the section was left.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentTest {

    /**
     * Built fresh for every test in setUp. The view helpers always search the fragment this
     * activity currently shows, so after a section switch they read the new section.
     */
    private FileManagerActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built. The activity, media() and the sample step all use
        // getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The library loads in an AsyncTask; run it at once, its result then comes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        // setup() takes the activity through create, start and resume. idle() then drains
        // everything it posted while starting.
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle();
    }

    private void openLibrary() {
        ListView drawer = (ListView) activity.findViewById(R.id.lv_navigation);
        // Drawer row 5 is the Library entry, which the title assertion in the first test confirms.
        // performItemClick needs a row view, so one is built from the adapter.
        drawer.performItemClick(drawer.getAdapter().getView(5, null, drawer), 5, 5);
        idle();
    }

    private static void idle() {
        // idleFor also advances the paused looper's clock by one second, which runs messages
        // posted with a short delay and not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private View view(int id) {
        // Searches only the current section's view tree, so an id used in more than one section
        // resolves inside the section on screen.
        return activity.getCurrentSection().getView().findViewById(id);
    }

    private RecyclerView grid() {
        return (RecyclerView) view(R.id.rv_media_groups);
    }

    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        // Only children the RecyclerView has laid out are counted. An item outside the laid-out
        // area would be absent from the list.
        for (int i = 0; i < grid().getChildCount(); i++) {
            titles.add(((TextView) grid().getChildAt(i).findViewById(R.id.tv_library_title)).getText().toString());
        }
        return titles;
    }

    private View row(String title) {
        // indexOf returns -1 for a title that is not shown, and getChildAt(-1) returns null. A
        // wrong title therefore fails at the following click.
        return grid().getChildAt(shown().indexOf(title));
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private void select(String first, String second) {
        // The long click starts selection mode. The later plain click then adds the second row
        // instead of opening it, which is why the delete prompt counts 2 items.
        row(first).performLongClick();
        idle();
        row(second).performClick();
        idle();
    }

    /** Types a name into the open AddFolderDialog and confirms it. */
    private void enterName(String name) {
        // Takes the most recently shown AlertDialog, so it must run right after the action that
        // opened the add or rename dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_folder_name)).setText(name);
        // When the name is refused the dialog stays open, which lets emptyOrTakenNamesAreRefused
        // call this again on the same dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private MediaFile media(String title) throws Exception {
        // The file is created empty; the record saved below points at its path.
        File file = new File(activity.getExternalFilesDir(null), title + ".mp4");
        file.createNewFile();
        MediaFile media = new MediaFile(file.getPath());
        media.setTitle(title);
        // Every seeded record starts flagged as a library file. deleteFolderRecursive later
        // asserts that deleting clears this flag.
        media.setLibraryFile(true);
        media.save();
        return media;
    }

    @Test
    public void addSamplesAddFolderDeleteAndRename() {
        openLibrary();
        assertEquals("Library", activity.getSupportActionBar().getTitle());
        // With no media records, the empty-library panel is shown instead of the grid.
        assertEquals(View.VISIBLE, view(R.id.rlt_empty_lib).getVisibility());

        click(R.id.tv_add_sample);
        assertEquals("[The Fate of The Furious, Mechanic: Resurrection]", shown().toString());
        // The sample step writes actual bytes, checked here as a length above zero for one of the
        // two files.
        assertTrue(new File(activity.getExternalFilesDir(null), "the_fate_of_the_furious.mp4").length() > 0);

        click(R.id.btn_add_folder);
        enterName("Trips");
        // A new folder is listed ahead of the media items.
        assertEquals("[Trips, The Fate of The Furious, Mechanic: Resurrection]", shown().toString());

        select("Mechanic: Resurrection", "Trips");
        assertEquals(View.VISIBLE, view(R.id.ll_selection_strip).getVisibility());
        click(R.id.btn_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete 2 items from Library?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[The Fate of The Furious]", shown().toString());
        assertEquals(View.GONE, view(R.id.ll_selection_strip).getVisibility());
        // Deleting from the Library drops the item from the grid but keeps both MediaFile rows in
        // the database. The deleted folder's row, by contrast, is removed entirely.
        assertEquals(2, MediaFile.listAll(MediaFile.class).size());
        assertEquals(0, LibraryFolder.listAll(LibraryFolder.class).size());

        // A long click on its own selects a single row, which btn_rename then acts on.
        row("The Fate of The Furious").performLongClick();
        click(R.id.btn_rename);
        enterName("Fate 8");
        assertEquals("[Fate 8]", shown().toString());
        // The new name reaches storage as well: MediaLibrary.getLibraryItems reports it, not only
        // the grid.
        assertEquals("[Fate 8]", titles(MediaLibrary.getLibraryItems()).toString());
    }

    @Test
    public void aLoadEndingAfterTheLibraryWasLeftIsDropped() throws Exception {
        media("a");
        openLibrary();
        ((LibraryFragment) activity.getCurrentSection()).loadItems();
        ListView drawer = (ListView) activity.findViewById(R.id.lv_navigation);
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        idle();
        assertEquals("Phone", activity.getSupportActionBar().getTitle());
    }

    private static List<String> titles(List<? extends Item> items) {
        List<String> titles = new ArrayList<>();
        for (Item item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void deleteFolderRecursiveFreesMediaAndRemovesSubFolders() throws Exception {
        // Top holds a virtual subfolder Sub, a folder with a device path, and item a. Sub holds
        // item b. Only Top and the loose item c sit at the root, which the first assertion checks.
        LibraryFolder top = new LibraryFolder("Top", "virtual/1");
        top.save();
        LibraryFolder sub = new LibraryFolder("Sub", "virtual/2");
        sub.setVirtualParentID(top.getId());
        sub.save();
        LibraryFolder device = new LibraryFolder("Movies", "/sdcard/Movies");
        device.setVirtualParentID(top.getId());
        device.save();
        MediaFile inTop = media("a");
        inTop.setVirtualParentID(top.getId());
        inTop.save();
        MediaFile inSub = media("b");
        inSub.setVirtualParentID(sub.getId());
        inSub.save();
        media("c");
        openLibrary();
        assertEquals("[Top, c]", shown().toString());

        select("Top", "c");
        click(R.id.btn_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Deleting Top removes every nested folder, including the one with a device path. All
        // three media records survive, each unflagged and with parent -1.
        assertEquals(View.VISIBLE, view(R.id.rlt_empty_lib).getVisibility());
        assertEquals(0, LibraryFolder.listAll(LibraryFolder.class).size());
        for (MediaFile media : MediaFile.listAll(MediaFile.class)) {
            assertFalse(media.isLibraryFile());
            assertEquals(-1L, media.getVirtualParentID());
        }
        assertEquals(3, MediaFile.listAll(MediaFile.class).size());
    }

    @Test
    public void emptyOrTakenNamesAreRefused() throws Exception {
        // Saved before the section opens, so the add dialog sees Trips as a taken name.
        new LibraryFolder("Trips", "virtual/1").save();
        media("a");
        media("b");
        openLibrary();

        click(R.id.btn_add_folder);
        // A single space is refused with the blank-name message, so the name is checked after
        // trimming.
        enterName(" ");
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        enterName("Trips");
        assertEquals("A folder named Trips already exists", ShadowToast.getTextOfLatestToast());
        // After a refused name the dialog is still open, and no second folder was saved.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(1, LibraryFolder.listAll(LibraryFolder.class).size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        row("a").performLongClick();
        click(R.id.btn_rename);
        // Renaming a to b, the title of another item, is refused with a message that differs from
        // the folder-name check.
        enterName("b");
        assertEquals("b already exists in Library", ShadowToast.getTextOfLatestToast());
        // Renaming an item to its own current title is accepted and closes the dialog. The grid
        // keeps the folder first.
        enterName("a");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("[Trips, b, a]", shown().toString());
    }

    private boolean menuShown(int id) {
        // The menu items live on the support action bar Toolbar, found by its appcompat id, and
        // not in the fragment's view.
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(id).isVisible();
    }

    @Test
    public void sortOrdersTheGridAndAnOpenedFolderHidesSearchAndSort() throws Exception {
        LibraryFolder movies = new LibraryFolder("Movies", "virtual/1");
        movies.save();
        MediaFile inside = media("beta");
        inside.setVirtualParentID(movies.getId());
        inside.save();
        String[] titles = {"alpha", "gamma", "delta"};
        // The modified dates run in a different order from the titles, so title order and date
        // order produce different lists.
        long[] dates = {3000, 1000, 2000};
        for (int i = 0; i < titles.length; i++) {
            MediaFile loose = media(titles[i]);
            loose.setModifiedDate(dates[i]);
            loose.save();
        }
        openLibrary();
        // Default order: folder first, then titles alphabetically.
        assertEquals("[Movies, alpha, delta, gamma]", shown().toString());

        shadowOf(activity).clickMenuItem(R.id.action_view);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Option 0 orders the media by modified date, oldest first: gamma 1000, delta 2000, alpha
        // 3000. The folder stays first.
        shadowOf(dialog.getListView()).performItemClick(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[Movies, gamma, delta, alpha]", shown().toString());

        // Opening a folder sets the bar title to the folder name and hides search and view
        // options. Going back restores both.
        row("Movies").performClick();
        idle();
        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        assertFalse(menuShown(R.id.action_search));
        assertFalse(menuShown(R.id.action_view));
        activity.onBackPressed();
        idle();
        assertTrue(menuShown(R.id.action_search));
        assertTrue(menuShown(R.id.action_view));
    }

    @Test
    public void searchFiltersByTitle() throws Exception {
        media("The Fate of The Furious");
        media("Mechanic");
        openLibrary();

        // The search view is expanded before a query is set. An empty query brings every item
        // back.
        activity.searchView.setIconified(false);
        activity.searchView.setQuery("Fate", false);
        idle();
        assertEquals("[The Fate of The Furious]", shown().toString());
        activity.searchView.setQuery("", false);
        idle();
        assertEquals("[The Fate of The Furious, Mechanic]", shown().toString());
    }
}
