/*
 * Saves two videos, opens the Videos tab and works the long-press popup menu of the group and
 * folder lists. It checks when "add to library" is hidden, the toasts for a first and a repeated
 * add of the same group, and that Share starts a chooser wrapping the played file's URI. longPress
 * needs the activity field, and choose acts on ItemPopupMenu.getPopupMenu(), so the field must be
 * set and a row pressed before an entry is chosen. choose calls the popup's listener directly
 * rather than clicking a menu item.
 */
package com.obroria.playerxtreme.presentation.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Executor;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemPopupMenuTest {

    private FileManagerActivity activity;

    private void longPress(int listId, int row) {
        // Idling first lets posted list updates run before the row is looked up by index.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(listId)).getChildAt(row).performLongClick();
    }

    private static void choose(int itemId) {
        PopupMenu popup = ItemPopupMenu.getPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static File video(String relativePath, long accessed) throws Exception {
        // The file stays empty; the MediaFile record saved for its path carries the access date.
        File file = new File(PlaybackQueue.internalStoragePath, relativePath);
        file.getParentFile().mkdirs();
        file.createNewFile();
        MediaFile media = new MediaFile(file.getPath());
        media.setAccessDate(accessed);
        media.save();
        return file;
    }

    @Test
    public void popupEntriesAddToLibraryAndShare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Running each AsyncTask inline on the calling thread makes every scan finish before the
        // next line looks at the lists.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        File played = video("Camera/c.mp4", 10);
        video("Movies/a.mp4", -1);
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        activity.findViewById(R.id.rlt_videos).performClick();

        longPress(R.id.rv_media_groups, 0);
        assertFalse(ItemPopupMenu.getPopupMenu().getMenu().findItem(R.id.action_add_to_library).isVisible());
        longPress(R.id.rv_media_groups, 2);
        choose(R.id.action_add_to_library);
        assertEquals("Folder Added to Library", ShadowToast.getTextOfLatestToast());
        // Adding the same group a second time must be reported as already in the library, not
        // added again.
        longPress(R.id.rv_media_groups, 2);
        choose(R.id.action_add_to_library);
        assertEquals("Folder Already exists in Library", ShadowToast.getTextOfLatestToast());

        ((RecyclerView) activity.findViewById(R.id.rv_media_groups)).getChildAt(1).performClick();
        longPress(R.id.rv_media_folders, 0);
        choose(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent itself is the chooser's EXTRA_INTENT; its stream is compared with the
        // file: URI of Camera/c.mp4.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(played), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
