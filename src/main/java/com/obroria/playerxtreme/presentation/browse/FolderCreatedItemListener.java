/*
 * Adds a newly created library folder to a LibraryFragment's screen without a reload: the item
 * goes into both the full list and the adapter's list, then selection ends and the view redraws.
 */
package com.obroria.playerxtreme.presentation.browse;

import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.presentation.listeners.FolderCreatedListener;

//Listener to update library item

final class FolderCreatedItemListener implements FolderCreatedListener {


    final LibraryFragment fragment;

    FolderCreatedItemListener( LibraryFragment libraryFragment) {
        fragment = libraryFragment;

    }

    @Override
    public final void onFolderCreated(Item i) {
        // Filtering rebuilds the shown list from items, so skipping this would drop the folder on
        // the next search.
        fragment.items.add(i);
        fragment.adapter.getItems().add(i);
        fragment.adapter.setSelectionMode(false);
        fragment.adapter.refresh();
        fragment.updateEmptyState();

    }
}
