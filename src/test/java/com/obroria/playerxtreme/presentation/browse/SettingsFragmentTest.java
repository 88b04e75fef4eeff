/*
 * Checks the settings screen reached from the navigation drawer. It covers the theme picker
 * changing the colours drawn in the Theme row, the File extensions and Folders sub-screens
 * returning on back, and how SettingsFragment passes preference clicks to its activity.
 * openSettings builds any FileManagerActivity subclass and clicks drawer position 7, so
 * CallbackActivity can stand in for the plain activity. row finds a preference row by its title.
 * assertColor compares colours with a tolerance because the row is painted into a real bitmap.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsFragmentTest {

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends FileManagerActivity> T openSettings(Class<T> activityClass) {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.lv_navigation);
        // No row view is passed; position and id are both 7, the drawer entry this test uses to
        // open settings.
        drawer.performItemClick(null, 7, 7);
        idle();
        return activity;
    }

    private static View row(FileManagerActivity activity, String title) {
        // Only rows currently attached to the RecyclerView are searched, so a title that is not
        // laid out ends in the AssertionError below.
        RecyclerView list = ((SettingsFragment) activity.getCurrentSection()).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(android.R.id.title);
            if (title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void assertColor(int expected, int actual) {
        // Each RGB channel may differ by at most 3 and alpha is ignored, which absorbs small
        // drawing differences. The message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 4
                && Math.abs(Color.green(expected) - Color.green(actual)) < 4
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 4);
    }

    @Test
    public void themePickReachesTheRowAndSubScreensReturnWithBack() {
        FileManagerActivity activity = openSettings(FileManagerActivity.class);
        assertEquals("Settings", activity.getSupportActionBar().getTitle());

        row(activity, "Theme").performClick();
        idle();
        ThemePickerDialog picker = (ThemePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("themePickerDialog");
        ((ViewGroup) picker.getView().findViewById(R.id.ll_theme_colors)).getChildAt(1).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("themePickerDialog"));
        View rect = row(activity, "Theme").findViewById(R.id.color_rect);
        Bitmap bitmap = Bitmap.createBitmap(rect.getWidth(), rect.getHeight(), Bitmap.Config.ARGB_8888);
        rect.draw(new Canvas(bitmap));
        // The left and right edges are checked separately, so the rectangle must show #FF8800 at
        // one end and #E65100 at the other.
        assertColor(Color.parseColor("#FF8800"), bitmap.getPixel(0, 0));
        assertColor(Color.parseColor("#E65100"), bitmap.getPixel(rect.getWidth() - 1, 0));

        row(activity, "File extensions").performClick();
        idle();
        ListView extensions = (ListView) activity.findViewById(R.id.lv_settings_list);
        // The extension list's first entry shows the extension followed by its kind in
        // parentheses.
        assertEquals(".mp4 (video)", extensions.getAdapter().getItem(0).toString());
        activity.onBackPressed();
        idle();
        row(activity, "Folders").performClick();
        idle();
        ListView folders = (ListView) activity.findViewById(R.id.lv_settings_list);
        // The first folder entry is the internal storage path itself.
        assertEquals(PlaybackQueue.internalStoragePath, folders.getAdapter().getItem(0));
        activity.onBackPressed();
        idle();
        // Back from a sub-screen returns to the settings section, not further.
        assertTrue(activity.getCurrentSection() instanceof SettingsFragment);
    }

    /** Records the preferences the base class passes on to the activity. */
    public static class CallbackActivity extends FileManagerActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
        /**
         * Holds the last preference the fragment passed on, and stays null until the callback
         * runs.
         */
        Preference started;

        @Override
        public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
            started = pref;
            // Returning true tells the caller that the start was handled.
            return true;
        }
    }

    @Test
    public void keyedClicksArePassedOnAndClicksWithoutAKeyAreRefused() {
        CallbackActivity activity = openSettings(CallbackActivity.class);
        SettingsFragment settings = (SettingsFragment) activity.getCurrentSection();
        Preference preference = new Preference(activity);
        preference.setFragment("any");

        // A preference that has a fragment but no key is refused and never reaches the activity.
        assertFalse(settings.onPreferenceTreeClick(preference));
        assertNull(activity.started);

        preference.setKey("any");
        // Once keyed, the same preference goes to the activity and the click reports as handled.
        assertTrue(settings.onPreferenceTreeClick(preference));
        assertSame(preference, activity.started);
    }
}
