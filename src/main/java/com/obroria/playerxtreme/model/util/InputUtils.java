/*
 * Hides the soft keyboard through the system's input method manager, using the window token of any
 * view on the screen.
 */
package com.obroria.playerxtreme.model.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class InputUtils {

    private InputUtils() {
    }

    /**
     * Closes the soft keyboard of the window that holds view.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard whether the user or the app opened it.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
