/*
 * Checks MoveItemsDialog, which picks a target folder for the two library items a and b selected
 * in the Library grid. setUp seeds both records. moveAB opens the Library, selects them, presses
 * Move and keeps the dialog it finds, or null when none opened. shown() renders the dialog as its
 * title followed by its folder rows, for example "Library [Top, New]". tap() sends raw touch
 * events, so one tap selects a folder and a quick second press enters it.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoveItemsDialogTest {

    private FileManagerActivity activity;
    /**
     * Set by moveAB and read by shown, tap and click. It is null when Move opened no dialog.
     */
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        media("a");
        media("b");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void media(String title) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), title + ".mp4");
        file.createNewFile();
        MediaFile media = new MediaFile(file.getPath());
        media.setTitle(title);
        media.setLibraryFile(true);
        media.save();
    }

    /** Opens the Library, selects a and b and presses the strip's Move. */
    private void moveAB() {
        // Section 4 is the Library here, with no drawer click.
        activity.openSection(4);
        idle();
        RecyclerView grid = (RecyclerView) activity.getCurrentSection().getView().findViewById(R.id.rv_media_groups);
        // Folders are listed first, so a and b are the last two rows, at count - 2 and count - 1.
        int count = grid.getChildCount();
        grid.getChildAt(count - 2).performLongClick();
        idle();
        grid.getChildAt(count - 1).performClick();
        activity.getCurrentSection().getView().findViewById(R.id.btn_move).performClick();
        idle();
        // Looked up under the tag MOVE in the framework fragment manager, not the support one.
        MoveItemsDialog move = (MoveItemsDialog) activity.getFragmentManager().findFragmentByTag("MOVE");
        dialog = move == null ? null : move.getDialog();
    }

    private List<String> grid() {
        RecyclerView grid = (RecyclerView) activity.getCurrentSection().getView().findViewById(R.id.rv_media_groups);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_library_title)).getText().toString());
        }
        return titles;
    }

    /** The dialog's title, then its folder rows. */
    private String shown() {
        ListView list = (ListView) dialog.findViewById(R.id.lv_folders);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return ((TextView) dialog.findViewById(R.id.dialog_title)).getText() + " " + titles;
    }

    private void tap(String folder, boolean twice) {
        ListView list = (ListView) dialog.findViewById(R.id.lv_folders);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // If no row matches, row stays null and the first dispatch fails.
            if (((TextView) list.getChildAt(i)).getText().toString().equals(folder)) {
                row = list.getChildAt(i);
            }
        }
        long now = SystemClock.uptimeMillis();
        // One down and up 50 ms apart is a single tap, which only selects the folder.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        if (twice) {
            // A second down 150 ms after the first is read as a double tap and enters the folder.
            // For example, tap("New", true) leads to "New []".
            row.dispatchTouchEvent(MotionEvent.obtain(now + 150, now + 150, MotionEvent.ACTION_DOWN, 5, 5, 0));
        }
        idle();
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private void newFolder(String name) {
        click(R.id.btn_new_folder);
        // The name prompt opened from the move dialog is the latest AlertDialog.
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.et_folder_name)).setText(name);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<String> titles(List<? extends Item> items) {
        List<String> titles = new ArrayList<>();
        for (Item item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void createEnterGoBackAndMoveTwoItems() {
        new LibraryFolder("Top", "virtual/1").save();
        moveAB();
        // The dialog lists folders only, starting at the Library root.
        assertEquals("Library [Top]", shown());

        newFolder("New");
        assertEquals("Library [Top, New]", shown());
        tap("New", true);
        assertEquals("New []", shown());
        click(R.id.btn_back_dialog);
        assertEquals("Library [Top, New]", shown());

        // A single tap marks New as the target without entering it.
        tap("New", false);
        click(R.id.btn_move);
        assertFalse(dialog.isShowing());
        assertEquals("[Top, New]", grid().toString());
        List<Item> library = MediaLibrary.getLibraryItems();
        assertEquals("[Top, New]", titles(library).toString());
        // a and b now sit inside New, the second root entry after Top.
        assertEquals("[a, b]", titles(((LibraryFolder) library.get(1)).getItemsList()).toString());
    }

    @Test
    public void foldersNestAndBackWalksUp() {
        new LibraryFolder("Top", "virtual/1").save();
        moveAB();
        tap("Top", true);
        newFolder("Inner");
        assertEquals("Top [Inner]", shown());
        tap("Inner", true);
        assertEquals("Inner []", shown());
        click(R.id.btn_back_dialog);
        assertEquals("Top [Inner]", shown());
        click(R.id.btn_move);
        // After walking back up to Top with no folder tapped, Move does nothing and the dialog
        // stays open.
        assertTrue(dialog.isShowing());
        click(R.id.btn_back_dialog);
        assertEquals("Library [Top]", shown());
        // Nothing moved, so a and b are still loose in the grid.
        assertEquals("[Top, b, a]", grid().toString());
    }

    @Test
    public void withoutAnyFolderMoveOpensNoDialog() {
        moveAB();
        // With no folder anywhere, Move opens no dialog and the selection strip is hidden again.
        assertNull(dialog);
        assertEquals(View.GONE, activity.getCurrentSection().getView().findViewById(R.id.ll_selection_strip).getVisibility());
    }
}
