/*
 * Starts FileManagerActivity under Robolectric and checks the Phone section with its three tiles,
 * the navigation drawer rows, opening sections from tiles and rows, Back returning to Phone, and
 * the search action being shown in only one section. Every action is followed by idle() so queued
 * work has run before the title or the menu is read.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.model.bo.NavItem;
import com.obroria.playerxtreme.presentation.browse.PhoneFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    private FileManagerActivity activity;

    /**
     * Runs every task queued on the main looper, so section changes and menu updates posted by a
     * click are done before anything is checked.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private boolean searchShown() {
        // The action bar is the AppCompat toolbar, found by its AppCompat id; the search item is
        // read from that toolbar's menu.
        Toolbar bar = (Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.action_search).isVisible();
    }

    private void start() {
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        idle();
    }

    @Test
    public void startShowsThePhoneScreenUnderTheActionBarWithTheDrawer() {
        start();

        assertTrue(activity.getApplication() instanceof PlayerExtremeApp);
        assertTrue(activity.getCurrentSection() instanceof PhoneFragment);
        assertEquals("Phone", title());
        assertTrue(activity.findViewById(R.id.rlt_videos).isShown());
        assertTrue(activity.findViewById(R.id.rlt_music).isShown());
        assertTrue(activity.findViewById(R.id.rlt_browse).isShown());
        ListView drawer = (ListView) activity.findViewById(R.id.lv_navigation);
        // Eight rows: row 0 has view type 3 and is not a section, and rows 1 to 7 are the seven
        // sections in order, each with an icon set.
        assertEquals(8, drawer.getAdapter().getCount());
        assertEquals(3, drawer.getAdapter().getItemViewType(0));
        String[] sections = {"Phone", "Videos", "Music", "Browse", "Library", "Network", "Settings"};
        for (int row = 1; row < 8; row++) {
            NavItem item = (NavItem) drawer.getAdapter().getItem(row);
            assertEquals(sections[row - 1], item.getTitle());
            assertNotEquals(-1, item.getIconRes());
        }
    }

    @Test
    public void tilesAndDrawerRowsOpenTheirSectionsAndBackReturns() {
        start();
        int[] tiles = {R.id.rlt_videos, R.id.rlt_music, R.id.rlt_browse};
        String[] tileTitles = {"Videos", "Music", "Browse"};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            idle();
            assertEquals(tileTitles[i], title());
            activity.onBackPressed();
            idle();
            assertEquals("Phone", title());
        }
        assertFalse(searchShown());

        ListView drawer = (ListView) activity.findViewById(R.id.lv_navigation);
        String[] rowTitles = {"Videos", "Music", "Browse", "Library", "Network", "Settings"};
        // Starts at row 2 because row 1 is Phone, which is already shown; no Back is pressed
        // between rows, so each row opens its section from the one before it.
        for (int row = 2; row < 8; row++) {
            drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
            idle();
            assertEquals(rowTitles[row - 2], title());
        }
        // Row 5 is Network, the one section expected to show search; Back from it returns to Phone
        // and hides search again.
        drawer.performItemClick(drawer.getAdapter().getView(5, null, drawer), 5, 5);
        idle();
        assertTrue(searchShown());
        activity.onBackPressed();
        idle();
        assertEquals("Phone", title());
        assertFalse(searchShown());
    }
}
