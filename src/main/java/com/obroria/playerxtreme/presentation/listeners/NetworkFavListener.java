package com.obroria.playerxtreme.presentation.listeners;

import com.obroria.playerxtreme.model.bo.NetworkFav;

/**
 * Callbacks from NetworkServerDialog: a network favourite saved, deleted, or removed before it is
 * saved again.
 */
public interface NetworkFavListener {
    public void onFavSaved(NetworkFav mNetworkFav);
    public void onFavDeleted(NetworkFav mNetworkFav);
    public void onFavRemoved(NetworkFav mNetworkFav);
}
