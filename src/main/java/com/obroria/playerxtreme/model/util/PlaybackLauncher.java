/*
 * Starts VideoPlayerActivity on a list of media and a start index. play wraps one media as a
 * one-item list, and openStream first turns a URL into such a media, so all three paths end in
 * playMediaList. The two EXTRA keys carry the list and the index to the player activity.
 */
package com.obroria.playerxtreme.model.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.videolan.medialibrary.media.MediaWrapper;

import java.util.ArrayList;

/**
 * Starts the player on a list of media, one media or a stream URL.
 */
public final class PlaybackLauncher {

    /** The media to play (a Parcelable ArrayList). */
    public static final String EXTRA_MEDIA_LIST = "media_list";
    /** The index in the list to start with. */
    public static final String EXTRA_START_INDEX = "start_index";

    private PlaybackLauncher() {
    }

    public static void playMediaList(Context context, ArrayList<MediaWrapper> list, int startIndex) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, list);
        // The index points into list, e.g. 2 with a five-item list names the third item.
        intent.putExtra(EXTRA_START_INDEX, startIndex);
        // Only an activity can start another one in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void play(Context context, MediaWrapper media) {
        ArrayList<MediaWrapper> list = new ArrayList<MediaWrapper>();
        list.add(media);
        playMediaList(context, list, 0);
    }

    public static void openStream(Context context, String url) {
        // The app's own MediaWrapper wraps the parsed URL; it must be a subtype of the library's
        // MediaWrapper to be accepted by play. The string is not checked here.
        play(context, new com.obroria.playerxtreme.model.bl.MediaWrapper(Uri.parse(url)));
    }
}
