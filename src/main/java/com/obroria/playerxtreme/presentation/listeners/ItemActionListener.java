/*
 * Callbacks for list item actions such as opening, playing, queuing or sharing, each given the
 * item's position.
 */
package com.obroria.playerxtreme.presentation.listeners;

public interface ItemActionListener {
    public void onItemOpenedWith(int pos);
    public void onItemAddedToLibrary(int pos);
    public void onItemShared(int pos);
    public void onItemQueued(int pos);
    public void onItemOpened(int pos);
    public void onPlayAll(int pos);
    public void onItemPlayed(int pos);
}
