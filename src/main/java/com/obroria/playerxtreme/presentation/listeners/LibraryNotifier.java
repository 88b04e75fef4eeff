/*
 * Implementers supply only notifyUpdate, which the default onMoveRequested calls with the target
 * folder unchanged. onDismissed can be overridden when dismissal matters.
 */
package com.obroria.playerxtreme.presentation.listeners;

import com.obroria.playerxtreme.model.bo.LibraryFolder;

/**
 * A FolderMoveListener for the library screen: the picked target folder arrives in notifyUpdate,
 * and closing the dialog does nothing by default.
 */
public interface LibraryNotifier extends FolderMoveListener {
    public void notifyUpdate(LibraryFolder targetFolder);

    @Override
    default void onMoveRequested(LibraryFolder targetFolder) {
        notifyUpdate(targetFolder);
    }

    @Override
    default void onDismissed() {
    }
}
