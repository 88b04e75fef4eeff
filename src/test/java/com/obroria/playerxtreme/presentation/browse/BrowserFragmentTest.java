/*
 * Drives FileManagerActivity through the Browse and Music sections over real files in mounted
 * external storage. The items helper reads the browser grid's titles and details and can tap one,
 * and played() reads the player intent that tap started, so each step checks both the folder
 * listing and what playback receives. The test ends by checking the grid cell width against the
 * screen width.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.videolan.medialibrary.media.MediaWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.idle;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserFragmentTest {

    private FileManagerActivity activity;

    /** Each grid item as "title" or "title (details)"; tapped when its title is tap. */
    private List<String> items(String tap) {
        List<String> items = new ArrayList<>();
        // The loop bound comes from the view laidOut returns, while each child is read from the
        // grid itself.
        for (int i = 0; i < laidOut(activity.findViewById(R.id.rv_browser)).getChildCount(); i++) {
            View item = ((android.view.ViewGroup) activity.findViewById(R.id.rv_browser)).getChildAt(i);
            String title = ((TextView) item.findViewById(R.id.tv_media_title)).getText().toString();
            String details = ((TextView) item.findViewById(R.id.tv_media_details)).getText().toString();
            items.add(title + (details.isEmpty() ? "" : " (" + details + ")"));
            // A null tap never matches, so items(null) only lists; idle() below then runs any work
            // the click queued.
            if (title.equals(tap)) item.performClick();
        }
        idle();
        return items;
    }

    /** The titles the player was started with, then the start index. */
    private List<String> played() {
        // getNextStartedActivity consumes the intent, so each call reads the next start; every
        // start here must go to VideoPlayerActivity, the audio file's included.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        List<String> played = new ArrayList<>();
        for (Object media : play.getParcelableArrayListExtra(PlaybackLauncher.EXTRA_MEDIA_LIST)) {
            played.add(((MediaWrapper) media).getTitle());
        }
        played.add("start " + play.getIntExtra(PlaybackLauncher.EXTRA_START_INDEX, -1));
        return played;
    }

    @Test
    public void browseEntersAFolderPlaysItsMediaAndGoesBackAndMusicOpensTheMusicFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Movies").mkdirs();
        new File(storage, "Music").mkdirs();
        // notes.txt is not media, so Movies counts three items; Music holds a single audio file.
        for (String name : new String[] {"Movies/a.mp4", "Movies/b.mp4", "Movies/song.mp3", "Movies/notes.txt", "Music/tune.mp3"}) {
            new File(storage, name).createNewFile();
        }
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();

        activity.findViewById(R.id.rlt_browse).performClick();
        idle();
        assertEquals("Browse", activity.getSupportActionBar().getTitle());
        // Tapping Movies enters it, and the title becomes the folder name.
        assertTrue(items("Movies").contains("Movies (3 Items)"));
        assertEquals("Movies", activity.getSupportActionBar().getTitle());
        // The folder lists song.mp3, b.mp4, a.mp4 in that order, and a.mp4 is tapped.
        assertEquals("[song.mp3, b.mp4, a.mp4]", items("a.mp4").toString());
        // Only the two videos go to the player, and the tapped a.mp4 is index 1 among them.
        assertEquals("[b.mp4, a.mp4, start 1]", played().toString());
        items("song.mp3");
        // Tapping the audio file starts playback with it alone at index 0.
        assertEquals("[song.mp3, start 0]", played().toString());

        activity.onBackPressed();
        idle();
        assertEquals("Browse", activity.getSupportActionBar().getTitle());
        assertTrue(items(null).contains("Movies (3 Items)"));
        // Drawer row 3 is Music, which opens the Music folder directly.
        shadowOf((ListView) activity.findViewById(R.id.lv_navigation)).performItemClick(3);
        idle();
        assertEquals("Music", activity.getSupportActionBar().getTitle());
        assertEquals("[tune.mp3]", items(null).toString());
        // A phone in portrait shows 3 cells a row, each 32.1 % of the screen width.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        View cell = ((android.view.ViewGroup) activity.findViewById(R.id.rv_browser)).getChildAt(0);
        // For a screen 1000 pixels wide the expected cell width is round(321.0) = 321.
        assertEquals(Math.round(screenWidth * 0.321f), cell.getLayoutParams().width);
    }
}
