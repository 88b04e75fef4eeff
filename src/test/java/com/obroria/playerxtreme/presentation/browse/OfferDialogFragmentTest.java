/*
 * Checks when the rate-the-app offer appears by opening and leaving a share reported through the
 * "playerxtreme.shares" system property, many times over. Each round trip goes through
 * openAndLeaveShare. It returns the offer's dialog only when a fragment tagged "OfferDialog"
 * exists, so the test can count rounds against AppRatingHelper.RATING_THRESHOLD. The activity
 * field is set by the test before the helper reads it, so openNetwork must run before the first
 * round.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.obroria.playerxtreme.model.util.AppRatingHelper;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xmw.app.playerxtreme.R;

import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.idle;
import static com.obroria.playerxtreme.presentation.browse.NetworkFragmentTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferDialogFragmentTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private FileManagerActivity activity;

    @After
    public void tearDown() {
        // Clearing the property after each test stops the temporary share set here from appearing
        // in other tests run in the same JVM.
        System.clearProperty("playerxtreme.shares");
    }

    /** Opens the reported share and leaves it; the offer's dialog when one shows. */
    private Dialog openAndLeaveShare() {
        // Child 5 of the shared list is the reported share's row. The list is passed through
        // laidOut first so that child rows exist to index.
        laidOut(activity.findViewById(R.id.rv_Network_shared)).getChildAt(5).performClick();
        idle();
        activity.onBackPressed();
        idle();
        // The lookup comes after the back press and its idle, so an offer shown on leaving the
        // share is already attached.
        OfferDialogFragment offer = (OfferDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("OfferDialog");
        return offer == null ? null : offer.getDialog();
    }

    @Test
    public void theOfferShowsAfterEnoughSharesAndOnlyYesOrLaterClosesIt() throws Exception {
        System.setProperty("playerxtreme.shares", Uri.fromFile(temp.newFolder("Films")).toString());
        activity = NetworkFragmentTest.openNetwork();
        // With a threshold of N, rounds 1 to N-1 run here. For example, N=3 gives two rounds that
        // must show no offer, and the visit just below is the first that shows it.
        for (int i = 1; i < AppRatingHelper.RATING_THRESHOLD; i++) {
            assertNull(openAndLeaveShare());
        }

        Dialog offer = openAndLeaveShare();
        // Neither back nor a touch outside may close the offer, so only its buttons dismiss it.
        offer.onBackPressed();
        idle();
        assertTrue(offer.isShowing());
        assertFalse(shadowOf(offer).isCancelableOnTouchOutside());
        offer.findViewById(R.id.btn_later).performClick();
        idle();
        assertFalse(offer.isShowing());
        // "Later" starts nothing, and the next visit shows the offer again, so it only postpones.
        assertNull(shadowOf(activity).getNextStartedActivity());

        offer = openAndLeaveShare();
        offer.findViewById(R.id.btn_yes).performClick();
        idle();
        assertFalse(offer.isShowing());
        // "Yes" opens a chooser that wraps the store intent for this package.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=xmw.app.playerxtreme", store.getDataString());
        // Once accepted, the offer does not come back on a later visit.
        assertNull(openAndLeaveShare());
    }
}
