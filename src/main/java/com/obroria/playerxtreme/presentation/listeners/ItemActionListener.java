package com.obroria.playerxtreme.presentation.listeners;

/**
 * Per-item list actions. Each receives the position of the affected item.
 */
public interface ItemActionListener {
    public void onItemSelected(int pos);
    public void onItemChecked(int pos);
    public void onItemDeleted(int pos);
    public void onItemRenamed(int pos);
    public void onItemMoved(int pos);
    public void onItemShared(int pos);
    public void onItemPlayed(int pos);
}
