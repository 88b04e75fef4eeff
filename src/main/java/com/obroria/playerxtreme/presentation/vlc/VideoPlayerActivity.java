/*
 * Owns one libVLC MediaPlayer for the activity's whole life and plays the intent's MediaWrapper
 * list one item at a time. openItem makes an item current and looks it up in MediaLibrary.
 * onStart, moveTo and the play button start playback; onStop and moveTo save the position, all
 * keyed by currentPath. Subtitles are chosen in an OptionsFragment held in SubtitleHostFragment's
 * child manager. The public subtitle methods act on the player and currentMediaFile directly.
 */
package com.obroria.playerxtreme.presentation.vlc;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.util.AppContextProvider;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.presentation.browse.BaseFragment;
import com.obroria.playerxtreme.presentation.browse.OptionsFragment;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.medialibrary.media.MediaWrapper;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * Plays the list PlaybackLauncher put in the intent, from its start index, on the libVLC player.
 * Each item resumes from its saved position when playback starts; the position is saved when the
 * player stops and before it moves to another item. An item that is a media file of the library
 * gets its access date set when it is opened, so it shows under "Recently Played", and gets back
 * the subtitle chosen for it.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The host fragment is added under this tag and found again by it, also after re-creation.
     */
    private static final String SUBTITLE_HOST_TAG = "SubtitleHost";

    private MediaPlayer mediaPlayer = null;
    private ArrayList<MediaWrapper> mediaList = null;
    /**
     * Index into mediaList of the item opened last; the previous and next buttons step from it.
     */
    private int currentIndex = 0;
    // The key of the current item for positions and the database: a local file's path, else the
    // URI as a string.
    private String currentPath = null;
    /**
     * Set by every openItem, either to the library's record or to a new MediaFile for the path
     * that is not saved here.
     */
    private MediaFile currentMediaFile = null;

    private TextView titleView = null;
    private Button previousButton = null;
    private Button playPauseButton = null;
    private Button nextButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_player);
        titleView = (TextView) findViewById(R.id.tv_video_title);
        previousButton = (Button) findViewById(R.id.btn_previous);
        playPauseButton = (Button) findViewById(R.id.btn_play_pause);
        nextButton = (Button) findViewById(R.id.btn_next);
        previousButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.btn_subtitles).setOnClickListener(this);

        // After re-creation the fragment manager restores the host itself, so adding only when the
        // tag is absent avoids a second host.
        if (getSupportFragmentManager().findFragmentByTag(SUBTITLE_HOST_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_subtitle_panel, new SubtitleHostFragment(), SUBTITLE_HOST_TAG)
                    .commit();
        }

        // Created before the list is checked, so onDestroy can release it even when an empty list
        // ends the activity at once.
        mediaPlayer = new MediaPlayer(AppContextProvider.getLibVlc());
        mediaList = getIntent().getParcelableArrayListExtra(PlaybackLauncher.EXTRA_MEDIA_LIST);
        if (mediaList == null || mediaList.isEmpty()) {
            finish();
            return;
        }
        // A missing start index means the first item.
        openItem(getIntent().getIntExtra(PlaybackLauncher.EXTRA_START_INDEX, 0));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // currentPath stays null when onCreate finished early. Otherwise every return to
        // visibility, the first included, starts playback from the saved position.
        if (currentPath != null) {
            startPlayback();
        }
    }

    @Override
    protected void onStop() {
        if (currentPath != null) {
            // The position is saved before pausing, so the next onStart resumes from it.
            savePosition();
            mediaPlayer.pause();
            playPauseButton.setText(R.string.player_play);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    /** Back closes the subtitle picker first when it is open. */
    @Override
    public void onBackPressed() {
        BaseFragment host = getSubtitleHost();
        // popBackStack is asynchronous, yet the host view is hidden at once through
        // onChildFragmentPopped.
        if (host != null && host.getChildFragmentManager().getBackStackEntryCount() > 0) {
            host.getChildFragmentManager().popBackStack();
            host.onChildFragmentPopped();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_previous:
                // moveTo ignores indexes out of range, so the disabled edge buttons are not the
                // only guard.
                moveTo(currentIndex - 1);
                break;
            case R.id.btn_next:
                moveTo(currentIndex + 1);
                break;
            case R.id.btn_play_pause:
                // The label always names the action the next tap performs.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setText(R.string.player_play);
                } else {
                    mediaPlayer.play();
                    playPauseButton.setText(R.string.player_pause);
                }
                break;
            case R.id.btn_subtitles:
                showSubtitlePicker();
                break;
            default:
                break;
        }
    }

    /** The player's subtitle tracks, as rows with the track id. */
    public List<Subtitle> getEmbeddedSubtitles() {
        List<Subtitle> subtitles = new ArrayList<>();
        for (MediaPlayer.TrackDescription track : mediaPlayer.getSpuTracks()) {
            // The id is kept as text; applySubtitle parses it back.
            subtitles.add(new Subtitle(track.name, String.valueOf(track.id), true));
        }
        return subtitles;
    }

    public void loadSubtitleFile(String path) {
        mediaPlayer.setSubtitleFile(path);
    }

    /** -1 turns subtitles off. */
    public void selectSubtitleTrack(int id) {
        mediaPlayer.setSpuTrack(id);
    }

    /**
     * A subtitle file path takes precedence over a track id. The id must parse as an int, or
     * Integer.parseInt throws.
     */
    public void applySubtitle(Subtitle subtitle) {
        // A Subtitle with a file path and id "2" loads the file and leaves the track unchanged;
        // with both empty, nothing happens.
        if (!subtitle.getFilePath().isEmpty()) {
            loadSubtitleFile(subtitle.getFilePath());
        } else if (!subtitle.getSubtitleId().isEmpty()) {
            selectSubtitleTrack(Integer.parseInt(subtitle.getSubtitleId()));
        }
    }

    public MediaFile getCurrentMediaFile() {
        return currentMediaFile;
    }

    /** Keeps the chosen subtitle's name on the current media; a stored media file is saved. */
    public void setSubtitleName(String name) {
        // The name is always set on the object in memory. An unsaved media file from openItem
        // keeps it only while it is current.
        currentMediaFile.setSubtitleName(name);
        if (currentMediaFile.getId() != null) {
            currentMediaFile.save();
        }
    }

    private void moveTo(int index) {
        // With 3 items at index 2, next asks for 3 and returns without saving or reopening
        // anything.
        if (index < 0 || index >= mediaList.size()) {
            return;
        }
        // Order matters: the position is read before setMedia replaces the player's media, and
        // playback starts only after openItem has set the new currentPath.
        savePosition();
        openItem(index);
        startPlayback();
    }

    /** Gives the item to the player and marks it played; playback starts in startPlayback. */
    private void openItem(int index) {
        currentIndex = index;
        MediaWrapper media = mediaList.get(index);
        Uri uri = media.getUri();
        // A file URI with path /videos/a.mp4 gives /videos/a.mp4, while a network URI is kept
        // whole as the key.
        currentPath = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        mediaPlayer.setMedia(new Media(AppContextProvider.getLibVlc(), uri));
        titleView.setText(media.getTitle());
        // With 3 items at index 0, previous is disabled and next enabled.
        previousButton.setEnabled(index > 0);
        nextButton.setEnabled(index < mediaList.size() - 1);

        Item item = MediaLibrary.findItemAnyType(currentPath);
        if (item instanceof MediaFile) {
            currentMediaFile = (MediaFile) item;
            // The date is stamped and saved at open, before and whether or not playback starts.
            currentMediaFile.setAccessDate(System.currentTimeMillis());
            currentMediaFile.save();
        } else {
            currentMediaFile = new MediaFile(currentPath);
        }
        // A subtitle chosen before applies again: the first of the picker's entries of that name.
        if (currentMediaFile.getSubtitleName() != null) {
            // The stored name is matched against the same list the picker builds, so a choice made
            // there is found again here.
            for (Subtitle subtitle : OptionsFragment.getSubtitleList(this, currentMediaFile)) {
                if (currentMediaFile.getSubtitleName().equals(subtitle.getSubtitleName())) {
                    applySubtitle(subtitle);
                    break;
                }
            }
        }
    }

    private void startPlayback() {
        // The saved position is set before play, so playback begins there rather than at the
        // start.
        mediaPlayer.setTime(MediaLibrary.getSavedPosition(currentPath));
        mediaPlayer.play();
        playPauseButton.setText(R.string.player_pause);
    }

    private void savePosition() {
        MediaLibrary.savePlaybackPosition(currentPath, mediaPlayer.getTime(), mediaPlayer.getLength());
    }

    private BaseFragment getSubtitleHost() {
        return (BaseFragment) getSupportFragmentManager().findFragmentByTag(SUBTITLE_HOST_TAG);
    }

    /**
     * Opens the subtitle picker as a child of the host fragment, so the picker's header pops it
     * from the host's child back stack.
     */
    private void showSubtitlePicker() {
        BaseFragment host = getSubtitleHost();
        FragmentManager childManager = host.getChildFragmentManager();
        // A picker that is already open is not stacked a second time.
        if (childManager.getBackStackEntryCount() > 0) {
            return;
        }
        OptionsFragment picker = OptionsFragment.newInstance("Subtitle Tracks", new String[0], true);
        picker.setMediaFile(currentMediaFile);
        // The host is shown before the transaction; onChildFragmentPopped hides it again.
        host.getView().setVisibility(View.VISIBLE);
        childManager.beginTransaction()
                .replace(R.id.fl_options_host, picker)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Holds the subtitle picker. Its view stays hidden while no picker is open.
     */
    public static class SubtitleHostFragment extends BaseFragment {

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.layout_options_host, container, false);
            // A picker restored after the activity was re-created shows again.
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                view.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public void onChildFragmentPopped() {
            // Hides the emptied panel; the next showSubtitlePicker makes it visible again.
            getView().setVisibility(View.GONE);
        }
    }
}
