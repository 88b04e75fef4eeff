/*
 * onDismissed takes no argument, so by itself it cannot tell a completed move from a cancel.
 */
package com.obroria.playerxtreme.presentation.listeners;

import com.obroria.playerxtreme.model.bo.LibraryFolder;

/**
 * Hears the move dialog: the folder picked as the target of a move, and the dialog closing (after
 * every dismissal, so after a move too).
 */
public interface FolderMoveListener {
    public void onMoveRequested(LibraryFolder targetFolder);
    public void onDismissed();
}
