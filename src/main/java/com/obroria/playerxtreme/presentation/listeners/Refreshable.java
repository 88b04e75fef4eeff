/*
 * Contract with the single method refresh, for objects that can be told to refresh.
 */
package com.obroria.playerxtreme.presentation.listeners;

public interface Refreshable {
    public void refresh();
}
