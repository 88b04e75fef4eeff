/*
 * Both callbacks receive the dialog and the which value of the event that ended it.
 */
package com.obroria.playerxtreme.presentation.listeners;

import android.content.DialogInterface;

/**
 * Hears AddFolderDialog renaming an item: doPositiveAction once the new name is saved,
 * doPostAction when the dialog is cancelled.
 */
public interface DialogCallback {
    public void doPostAction(DialogInterface dialog, int which);
    public void doPositiveAction(DialogInterface dialog, int which);
}
