/*
 * Drives the main screen into the Network section's URL entry row. It checks that a submitted
 * address starts VideoPlayerActivity with the trimmed address and that an empty field starts
 * nothing. It also checks that the history lists addresses newest first, moves a repeated one to
 * the front, and is shown again by a new activity. openRow is also used by UsbTransferFragmentTest
 * and builds on NetworkFragmentTest's openNetwork, laidOut and rows helpers.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.videolan.medialibrary.media.MediaWrapper;

import java.time.Duration;
import java.util.ArrayList;

import xmw.app.playerxtreme.R;

import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.laidOut;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.openNetwork;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreamUrlFragmentTest {

    /** A new main screen on a row of the Network section (1 Via USB, 3 Via URL), after its 300 ms set-up. */
    static FileManagerActivity openRow(int row) {
        FileManagerActivity activity = openNetwork();
        laidOut(activity.findViewById(R.id.rv_Network_shared)).getChildAt(row).performClick();
        // idle() runs only tasks that are already due; idleFor then moves the paused clock 300 ms
        // on, so work posted with that delay has run too.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    private static String history(FileManagerActivity activity) {
        return rows(activity.findViewById(R.id.mrl_list)).toString();
    }

    @Test
    public void aSubmittedUrlIsPlayedAndKeptInTheHistoryAndEmptyInputIsIgnored() {
        FileManagerActivity activity = openRow(3);
        assertEquals("via url", activity.getSupportActionBar().getTitle());
        EditText field = ((TextInputLayout) activity.findViewById(R.id.mrl_edit)).getEditText();
        // The surrounding spaces test trimming: the intent checked below carries the address
        // without them.
        field.setText(" http://192.0.2.5/live.m3u8 ");
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<MediaWrapper> media = play.getParcelableArrayListExtra(PlaybackLauncher.EXTRA_MEDIA_LIST);
        assertEquals("http://192.0.2.5/live.m3u8", media.get(0).getLocation());
        assertEquals("", field.getText().toString());

        // getNextStartedActivity already consumed the first intent, so null here means the click
        // on the emptied field started nothing.
        activity.findViewById(R.id.send).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        field.setText("http://192.0.2.6/tv");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("[http://192.0.2.6/tv, http://192.0.2.5/live.m3u8]", history(activity));
        // Resubmitting an address already listed moves it to the front instead of adding a second
        // row, so the fresh screen below still shows only two entries.
        field.setText("http://192.0.2.5/live.m3u8");
        activity.findViewById(R.id.send).performClick();

        assertEquals("[http://192.0.2.5/live.m3u8, http://192.0.2.6/tv]", history(openRow(3)));
    }
}
