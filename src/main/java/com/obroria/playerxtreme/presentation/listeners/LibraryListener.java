/*
 * Each set*Disabled call is independent, so an implementer keeps three separate states.
 * filterItems receives the query text; resetSearchResults takes nothing.
 */
package com.obroria.playerxtreme.presentation.listeners;

/**
 * The library screen's callbacks: LibraryAdapter reports selection changes through the strip
 * flags and exitSelectionMode, and the search filter goes through filterItems. True in one of the
 * three set*Disabled flags disables its buttons.
 */
public interface LibraryListener {
    public void setRenameDisabled(boolean disable);
    public void setPlayDisabled(boolean disable);
    public void setActionsDisabled(boolean disable);
    public void exitSelectionMode();
    public void filterItems(String query);
    public void resetSearchResults();
}
