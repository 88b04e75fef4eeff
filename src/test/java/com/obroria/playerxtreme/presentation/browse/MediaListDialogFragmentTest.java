/*
 * Shows MediaListDialogFragment with two OmdbInfo entries over the main screen and records every
 * index its listener reports. A title carrying an episode code is split: the code moves into the
 * details line before the year, while a plain title's details begin with a space. A tap on a row
 * reports that row's index and closes the dialog. A tap on the surrounding container closes it
 * without reporting anything.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bl.FileUtil;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaListDialogFragmentTest {

    /**
     * Collects indexes across both shows within one test, so the second dialog's dismissal can be
     * checked to add nothing.
     */
    private final List<Integer> picked = new ArrayList<>();
    private FileManagerActivity activity;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
    }

    private Dialog show() {
        List<OmdbInfo> entries = Arrays.asList(
                new OmdbInfo("Lost S01E02", "2004", "file:///none/poster.jpg", ""),
                new OmdbInfo("Heat", "1995", "", ""));
        MediaListDialogFragment dialog = MediaListDialogFragment.newInstance(entries, new MediaListDialogFragment.ItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                picked.add(index);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "media");
        // show() commits a fragment transaction that runs later. Idling the main looper runs it,
        // so that getDialog() returns the live dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    private static String texts(View row) {
        return ((TextView) row.findViewById(R.id.tv_video_title)).getText() + "|"
                + ((TextView) row.findViewById(R.id.tv_video_details)).getText();
    }

    @Test
    public void listsEntriesATapReportsItsIndexAndClosesATapAroundCloses() {
        Dialog dialog = show();
        ListView list = (ListView) dialog.findViewById(R.id.lv_playlist);
        // The first entry's episode code S01E02 leaves the title and joins the year in the details
        // line.
        assertEquals("Lost|S01E02 2004", texts(list.getChildAt(0)));
        assertEquals("Heat| 1995", texts(list.getChildAt(1)));
        View container = dialog.findViewById(R.id.ll_playlist_container);
        // The container's top margin equals the status bar height reported by FileUtil.
        assertEquals(FileUtil.getStatusBarHeight(activity), ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin);

        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList(1), picked);
        assertFalse(dialog.isShowing());

        dialog = show();
        // Clicking the container dismisses the dialog, and picked still holds only the earlier 1.
        dialog.findViewById(R.id.ll_playlist_container).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(1), picked);
    }
}
