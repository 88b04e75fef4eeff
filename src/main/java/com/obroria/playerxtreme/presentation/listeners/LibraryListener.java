package com.obroria.playerxtreme.presentation.listeners;

/**
 * The library screen's callbacks: LibraryAdapter reports selection changes through the strip
 * flags and exitSelectionMode, and the search filter goes through filterItems. The three
 * set*Enabled flags are inverted: true disables the buttons (setDeleteEnabled acts on the rename
 * button).
 */
public interface LibraryListener {
    public void setDeleteEnabled(boolean disable);
    public void setPlayEnabled(boolean disable);
    public void setActionsEnabled(boolean disable);
    public void exitSelectionMode();
    public void filterItems(String query);
    public void resetSearchResults();
}
