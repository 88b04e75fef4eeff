/*
 * Marker interface with no methods; NetworkFavViewHolder only keeps a reference to one.
 */
package com.obroria.playerxtreme.presentation.listeners;

public interface NetworkFavAction {
}
