/*
 * Opens the Network section's USB row through StreamUrlFragmentTest.openRow. It checks that the
 * link starts an ACTION_VIEW intent for the web page, and that Back hides the content panel and
 * brings back the Network title.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Intent;
import android.view.View;

import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xmw.app.playerxtreme.R;

import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsbTransferFragmentTest {

    @Test
    public void theLinkOpensTheWebPageAndBackReturnsToTheNetworkList() {
        FileManagerActivity activity = StreamUrlFragmentTest.openRow(1);
        assertEquals("via usb cable", activity.getSupportActionBar().getTitle());
        activity.findViewById(R.id.pxlink).performClick();
        // Robolectric only records the started intent, so no browser is involved.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://videoapp.example", web.getDataString());

        activity.onBackPressed();
        idle();
        // The panel must be GONE; a panel left INVISIBLE fails this check.
        assertEquals(View.GONE, activity.findViewById(R.id.rlt_chanel_content).getVisibility());
        assertEquals("Network", activity.getSupportActionBar().getTitle());
    }
}
