/*
 * Covers the Videos screen: its grid of folder groups, opening a group, search, sort, the Recently
 * Played group and reloading on resume. openVideos creates four files and saves a MediaFile record
 * for each, with a modified date and an access date where -1 marks a file never played. grid idles
 * the main looper and then reads the titles of the rows attached to a RecyclerView. AsyncTasks run
 * inline on the calling thread, so a load's results only wait for the main looper to be idled.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {

    private ActivityController<FileManagerActivity> controller;
    private FileManagerActivity activity;

    @Before
    public void openVideos() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each task runs on the caller as soon as it is submitted, which keeps loading
        // deterministic within a test.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        // The modified dates 1000, 500, 2000 and 3000 fix the group order newest first: Zoo,
        // Camera, Movies, Sub. The access dates 20 and 10 put a.mp4 and z.mp4 into Recently
        // Played.
        video("Movies/a.mp4", 1000, 20);
        video("Movies/Sub/b.mp4", 500, -1);
        video("Camera/c.mp4", 2000, -1);
        video("Zoo/z.mp4", 3000, 10);
        controller = Robolectric.buildActivity(FileManagerActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.rlt_videos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void video(String relativePath, long modified, long accessed) throws Exception {
        File file = new File(PlaybackQueue.internalStoragePath, relativePath);
        file.getParentFile().mkdirs();
        file.createNewFile();
        MediaFile media = new MediaFile(file.getPath());
        media.setModifiedDate(modified);
        // An access date of -1 keeps the file out of Recently Played, which lists only a.mp4 and
        // z.mp4.
        media.setAccessDate(accessed);
        media.save();
    }

    private String grid(int id) {
        // Idling first delivers any pending load results before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_media_title)).getText().toString());
        }
        return titles.toString();
    }

    @Test
    public void showsTheGroupsNewestFirstAndATapOpensAGroup() {
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        // Recently Played comes first, followed by folders by modified date: 3000, 2000, 1000,
        // 500.
        assertEquals("[Recently Played, Zoo, Camera, Movies, Sub]", grid(R.id.rv_media_groups));

        ((RecyclerView) activity.findViewById(R.id.rv_media_groups)).getChildAt(3).performClick();

        // Child 3 is Movies, and inside it the subfolder Sub is listed before a.mp4.
        assertEquals("[Sub, a.mp4]", grid(R.id.rv_media_folders));
        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        assertEquals("Videos", activity.getSupportActionBar().getTitle());

        // Leaving an opened group through the drawer gives the Phone screen the drawer button.
        ((RecyclerView) activity.findViewById(R.id.rv_media_groups)).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView drawer = (ListView) activity.findViewById(R.id.lv_navigation);
        // A real row view is passed for drawer position 1, which opens the Phone screen. Pressing
        // home there must show the Phone title and must not finish the activity.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals("Phone", activity.getSupportActionBar().getTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGroupReloadedOnResumeLeavesTheShownListAloneUntilTheLoadEnds() throws Exception {
        ((RecyclerView) activity.findViewById(R.id.rv_media_groups)).getChildAt(3).performClick();
        grid(R.id.rv_media_folders);
        // The adapter is captured before the new file exists, so the test can tell whether resume
        // touches it before the load is delivered.
        RecyclerView.Adapter shown = ((RecyclerView) activity.findViewById(R.id.rv_media_folders)).getAdapter();
        video("Movies/d.mp4", 1500, -1);
        controller.pause().resume();
        // Until the main looper is idled, the shown adapter still holds its two items. grid then
        // idles, and d.mp4 (modified 1500) appears between Sub and a.mp4 (modified 1000).
        assertEquals(2, shown.getItemCount());
        assertEquals("[Sub, d.mp4, a.mp4]", grid(R.id.rv_media_folders));
    }

    @Test
    public void searchFiltersAndSortReordersTheGrid() {
        // "MO" matches Movies despite the case difference; the query is cleared again before
        // sorting.
        activity.searchView.setQuery("MO", false);
        assertEquals("[Movies]", grid(R.id.rv_media_groups));
        activity.searchView.setQuery("", false);

        shadowOf(activity).clickMenuItem(R.id.action_view);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the first sort option and confirming orders the groups by name in reverse, with
        // Recently Played sorted among the folders.
        shadowOf(dialog.getListView()).performItemClick(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals("[Zoo, Sub, Recently Played, Movies, Camera]", grid(R.id.rv_media_groups));
    }

    @Test
    public void recentlyPlayedListsTheLastPlayedFirst() {
        ((RecyclerView) activity.findViewById(R.id.rv_media_groups)).getChildAt(0).performClick();
        // a.mp4 (access 20) comes before z.mp4 (access 10), so the latest access is first.
        assertEquals("[a.mp4, z.mp4]", grid(R.id.rv_media_folders));
    }
}
