package com.obroria.playerxtreme.presentation.listeners;

import com.obroria.playerxtreme.model.bo.MediaFile;

/**
 * Changes to the items an adapter shows.
 */
public interface ItemActions {

    /**
     * Something about mediaFile changed; the row showing it is drawn again.
     */
    void onMediaFileUpdated(MediaFile mediaFile);
}
