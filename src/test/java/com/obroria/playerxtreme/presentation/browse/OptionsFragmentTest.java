/*
 * Exercises the subtitle picker in VideoPlayerActivity, starting playback the same way the file
 * manager does. setUp places movie.mp4 and movie.srt in a Movies folder under internal storage.
 * openPicker starts the player from the intent the file manager launched, adds an "English" track
 * to the engine by reflection and clicks the subtitles button. The fields playerController, player
 * and engine are filled by openPicker and read by the tests afterwards, so it must run before they
 * are used. rows turns each adapter row into text, so one string comparison checks both order and
 * which row is ticked.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.model.bl.MediaWrapper;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OptionsFragmentTest {

    private File folder;
    private ActivityController<VideoPlayerActivity> playerController;
    private VideoPlayerActivity player;
    private MediaPlayer engine;

    @Before
    public void setUp() throws Exception {
        // Storage is reported as mounted before any app code runs against the files created below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(PlaybackQueue.internalStoragePath, "Movies");
        folder.mkdirs();
        new File(folder, "movie.mp4").createNewFile();
        new File(folder, "movie.srt").createNewFile();
    }

    /** Plays movie.mp4 as the app does, gives the engine an "English" track and opens the picker. */
    @SuppressWarnings("unchecked")
    private ListView openPicker() throws Exception {
        // The file manager is only the starting context for PlaybackLauncher. The player is then
        // built from the intent it started, so it receives the same extras the app would pass.
        FileManagerActivity main = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        ArrayList<org.videolan.medialibrary.media.MediaWrapper> list = new ArrayList<>();
        list.add(new MediaWrapper(Uri.fromFile(new File(folder, "movie.mp4"))));
        PlaybackLauncher.playMediaList(main, list, 0);
        playerController = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        player = playerController.get();
        // mediaPlayer and spuTracks are private, so reflection is the only way in here. Renaming
        // either field breaks every test in this class.
        Field field = VideoPlayerActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        engine = (MediaPlayer) field.get(player);
        field = MediaPlayer.class.getDeclaredField("spuTracks");
        field.setAccessible(true);
        ((List<MediaPlayer.TrackDescription>) field.get(engine)).add(new MediaPlayer.TrackDescription(2, "English"));
        player.findViewById(R.id.btn_subtitles).performClick();
        // Idling the main looper runs whatever the click queued, so lv_options can be found.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) player.findViewById(R.id.lv_options);
    }

    /** The rows' texts, the ticked one marked with "*". */
    private static String rows(ListView listView) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so the text
            // reflects the adapter's current state.
            View row = listView.getAdapter().getView(i, null, listView);
            // A row counts as ticked whenever its check image has any drawable set.
            boolean ticked = ((ImageView) row.findViewById(R.id.iv_sub_opt)).getDrawable() != null;
            rows.add(((TextView) row.findViewById(R.id.tv_option)).getText() + (ticked ? "*" : ""));
        }
        return rows.toString();
    }

    @Test
    public void pickerListsTracksAndFilesTellsThePlayerAndBackClosesIt() throws Exception {
        ListView listView = openPicker();
        assertEquals("Subtitle Tracks", ((TextView) player.findViewById(R.id.tv_settings_header)).getText().toString());
        // The expected order is "Disable", then the engine's tracks, then subtitle files found
        // next to the media.
        assertEquals("[Disable, English, movie.srt]", rows(listView));

        shadowOf(listView).clickFirstItemContainingText("movie.srt");
        // Picking a file hands its absolute path to the engine and moves the tick to that row.
        assertEquals(new File(folder, "movie.srt").getAbsolutePath(), engine.getSubtitleFile());
        assertEquals("[Disable, English, movie.srt*]", rows(listView));

        shadowOf(listView).clickFirstItemContainingText("Disable");
        assertNull(engine.getSubtitleFile());
        // Disable clears both the subtitle file and the track, and -1 is the track id the engine
        // reports afterwards.
        assertEquals(-1, engine.getSpuTrack());
        assertEquals("[Disable*, English, movie.srt]", rows(listView));

        player.findViewById(R.id.iv_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removes the list from the hierarchy and hides the host frame.
        assertNull(player.findViewById(R.id.lv_options));
        assertEquals(View.GONE, player.findViewById(R.id.fl_options_host).getVisibility());
    }

    @Test
    public void aPickerRecreatedWithThePlayerShowsTheMediaSubtitles() throws Exception {
        openPicker();
        // The recreated activity keeps the picker visible. The injected "English" track is absent
        // because a fresh engine has only its own tracks, while the subtitle file is still listed.
        player = playerController.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.fl_options_host).getVisibility());
        assertEquals("[Disable, movie.srt]", rows((ListView) player.findViewById(R.id.lv_options)));
    }

    @Test
    public void aKeptChoiceAppliesWhenTheMediaIsPlayedAgain() throws Exception {
        // The MediaFile record is saved before picking, and the second openPicker starts a new
        // player. That player is expected to tick movie.vtt and to have already handed it to the
        // engine.
        new MediaFile(new File(folder, "movie.mp4").getPath()).save();
        new File(folder, "movie.vtt").createNewFile();
        shadowOf(openPicker()).clickFirstItemContainingText("movie.vtt");

        assertTrue(rows(openPicker()).contains("movie.vtt*"));
        assertEquals(new File(folder, "movie.vtt").getAbsolutePath(), engine.getSubtitleFile());
    }

    @Test
    public void missingSubtitleFileIsDroppedAndAPathWinsOverAnId() throws Exception {
        // Two saved subtitles are set up: one whose file never exists, and one whose file exists
        // and also carries id "2", the same id as the injected "English" track.
        Subtitle gone = new Subtitle("gone.srt", "", false);
        gone.setFilePath(new File(folder, "gone.srt").getAbsolutePath());
        gone.save();
        File otherFile = new File(folder, "other.srt");
        otherFile.createNewFile();
        Subtitle other = new Subtitle("other.srt", "2", false);
        other.setFilePath(otherFile.getAbsolutePath());
        other.save();

        ListView listView = openPicker();
        // The missing file is left out of the rows and its database record is deleted.
        assertEquals("[Disable, English, movie.srt, other.srt]", rows(listView));
        assertTrue(Subtitle.find(Subtitle.class, "file_Path=?", gone.getFilePath()).isEmpty());

        shadowOf(listView).clickFirstItemContainingText("other.srt");
        // Picking other.srt hands over its file path rather than selecting track 2.
        assertEquals(otherFile.getAbsolutePath(), engine.getSubtitleFile());
    }
}
