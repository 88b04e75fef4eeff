/*
 * Saves two videos in one folder with modified dates 1000 and 2000, and gives the older one a
 * 10000 ms duration and a saved position. It then chooses "Play in Queue" on that video from the
 * folder list and hands the recorded intent to VideoPlayerActivity. The test checks that both
 * files are queued and that playback opens on a.mp4 with Next disabled. It also checks that
 * pausing and stopping leave position 4000 and length 10000 in MediaLibrary, and that Previous
 * moves to d.mp4 after a restart. Storage reports mounted and AsyncTasks run inline, so the lists
 * are filled before rows are clicked.
 */
package com.obroria.playerxtreme.presentation.vlc;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.Executor;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Unlike ItemPopupMenuTest's helper, this sets the modified date, which orders the group's
     * list. It returns the path, the key used by the retriever shadow and by MediaLibrary.
     */
    private static String video(String relativePath, long modified) throws Exception {
        File file = new File(PlaybackQueue.internalStoragePath, relativePath);
        file.getParentFile().mkdirs();
        file.createNewFile();
        MediaFile media = new MediaFile(file.getPath());
        media.setModifiedDate(modified);
        media.save();
        return file.getPath();
    }

    @Test
    public void playsAQueueFromTheChosenItemAndResumesWhereItStopped() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        String older = video("Movies/a.mp4", 1000);
        video("Movies/d.mp4", 2000);
        // Only a.mp4 gets a 10000 ms duration; the stub MediaPlayer reads a local file's length
        // through MediaMetadataRetriever.
        ShadowMediaMetadataRetriever.addMetadata(older, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        // The saved length of 20000 differs from the file's 10000, so the checks after stop show
        // which of the two is stored then.
        MediaLibrary.savePlaybackPosition(older, 4000, 20000);
        FileManagerActivity main = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        main.findViewById(R.id.rlt_videos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) main.findViewById(R.id.rv_media_groups)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The group shows d.mp4, a.mp4 (newest first): "Play in Queue" on a.mp4.
        ((RecyclerView) main.findViewById(R.id.rv_media_folders)).getChildAt(1).performLongClick();
        PopupMenu popup = ItemPopupMenu.getPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_play));
        // The intent is only recorded here; buildActivity below turns it into the player.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, PlaybackQueue.queue.size());

        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        TextView title = (TextView) player.get().findViewById(R.id.tv_video_title);
        assertEquals("a.mp4", title.getText());
        // The queue is d.mp4 then a.mp4, so starting on a.mp4 leaves no next item.
        assertFalse(player.get().findViewById(R.id.btn_next).isEnabled());
        player.pause().stop();
        assertEquals(4000, MediaLibrary.getSavedPosition(older));
        assertEquals(10000, MediaLibrary.getSavedLength(older));

        // restart() and resume() bring back the same instance, so title still refers to its view.
        player.restart().resume();
        player.get().findViewById(R.id.btn_previous).performClick();
        assertEquals("d.mp4", title.getText());
        assertTrue(player.get().findViewById(R.id.btn_next).isEnabled());
    }
}
