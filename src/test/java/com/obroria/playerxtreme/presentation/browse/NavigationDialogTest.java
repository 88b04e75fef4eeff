/*
 * Checks that the help menu item opens a dialog chosen by the current section: NavigationDialog on
 * the starting section and NetworkStreamDialog after drawer row 6. help() clicks the item, finds
 * the fragment under the simple name of the expected class, checks its type and that it is
 * showing, then presses the given button and checks that the dialog closed.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationDialogTest {

    private FileManagerActivity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog help(Class<? extends DialogFragment> expected, int button) {
        shadowOf(activity).clickMenuItem(R.id.action_help);
        idle();
        // The fragment's tag is its class's simple name, so a different dialog type is found as
        // null and fails the cast or class check.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(expected.getSimpleName());
        assertEquals(expected, fragment.getClass());
        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void helpItemOpensTheSectionsDialogAndOkAndCancelCloseIt() {
        Dialog navigation = help(NavigationDialog.class, R.id.tv_ok);
        // The navigation dialog's window is sized to 90% of the display width, rounded.
        assertEquals(Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.9f),
                navigation.getWindow().getAttributes().width);
        help(NavigationDialog.class, R.id.tv_cancel);

        ((ListView) activity.findViewById(R.id.lv_navigation)).performItemClick(null, 6, 6);
        idle();
        help(NetworkStreamDialog.class, R.id.tv_ok);
        help(NetworkStreamDialog.class, R.id.tv_cancel);
    }
}
