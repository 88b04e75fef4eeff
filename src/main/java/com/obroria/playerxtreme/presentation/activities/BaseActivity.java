/*
 * Base activity that owns the floating add button and the rebuild of the action bar menu. Screens
 * show the add button by passing a listener and hide it by passing null. Closing a child screen
 * calls refreshState, which subclasses override to update more than the menu before it is rebuilt.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import xmw.app.playerxtreme.R;

/**
 * Host of the app's screens: the action bar's menu and the floating add button.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The add button shows while a screen has given it a listener; null hides it.
     */
    public void setAddButtonListener(View.OnClickListener listener) {
        // The subclass's layout must contain fab_add, and setContentView must already have run.
        View addButton = findViewById(R.id.fab_add);
        addButton.setOnClickListener(listener);
        addButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /** A screen closed one of its child screens: its title and menu apply again. */
    public void onChildBackStackPopped() {
        refreshState();
    }

    /** Rebuilds the action bar's menu from the current screen's settings. */
    public void refreshState() {
        // Makes the menu callbacks run again, where subclasses apply their current flags.
        invalidateOptionsMenu();
    }
}
