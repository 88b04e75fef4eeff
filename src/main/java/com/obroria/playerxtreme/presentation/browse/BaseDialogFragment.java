/*
 * Subclasses call setupDialog only once getDialog returns a dialog with a window; before that
 * there is nothing to size.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

/**
 * Base of the app's small dialogs: setupDialog gives the window 90% of the screen width and the
 * height of its content.
 */
public class BaseDialogFragment extends DialogFragment {

    protected void setupDialog() {
        // Example: a screen 1080 px wide gives Math.round(972.0) = 972.
        int width = Math.round(getResources().getDisplayMetrics().widthPixels * 0.9f);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
