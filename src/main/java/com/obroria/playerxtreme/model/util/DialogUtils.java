/*
 * Builds and shows two kinds of plain AlertDialog on the given context, with no shared state;
 * every call creates a new dialog and shows it at once.
 */
package com.obroria.playerxtreme.model.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Plain alert dialogs shared by several screens.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /** A yes/no question; yes and no get the chosen button's click. */
    public static void showConfirmDialog(Context context, String message,
                                         DialogInterface.OnClickListener yes,
                                         DialogInterface.OnClickListener no) {
        // When a listener is null, pressing that button only closes the dialog; when one is given,
        // the dialog closes after the listener runs.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Yes", yes)
                .setNegativeButton("No", no)
                .show();
    }

    /** Tells that the address typed is not a valid URL. */
    public static void showInvalidUriDialog(Context context) {
        // The OK button has no listener, so pressing it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Invalid URL")
                .setMessage("Please enter a valid URL.")
                .setPositiveButton("OK", null)
                .show();
    }
}
