package com.obroria.playerxtreme.presentation.listeners;

import com.obroria.playerxtreme.model.bo.NetworkFav;

/**
 * Callbacks for opening, inspecting and removing a saved network favourite.
 */
public interface NetworkFavListener {
    public void onFavOpened(NetworkFav mNetworkFav);
    public void onFavInfoRequested(NetworkFav mNetworkFav);
    public void onFavRemoved(NetworkFav mNetworkFav);
}
