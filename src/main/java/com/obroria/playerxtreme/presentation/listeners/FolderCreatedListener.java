/*
 * The new folder arrives typed as a plain Item, so a listener that needs a LibraryFolder has to
 * cast it.
 */
package com.obroria.playerxtreme.presentation.listeners;

import com.obroria.playerxtreme.model.bo.Item;

/**
 * Hears AddFolderDialog create a library folder (already saved; the listener may change and save
 * it again).
 */
public interface FolderCreatedListener {
    public void onFolderCreated(Item item);
}
