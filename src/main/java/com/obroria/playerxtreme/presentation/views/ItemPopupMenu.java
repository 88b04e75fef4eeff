/*
 * A single shared instance whose popup, anchor view and listener are all replaced by every attach,
 * so only the popup built last is live. Calls go in order: attach, then the configure and set
 * methods, then show. Every one of those reads popupMenu, so attach has to run first.
 */
package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.obroria.playerxtreme.presentation.listeners.ItemActionListener;

import xmw.app.playerxtreme.R;

/**
 * The options popup of a grid item, one shared instance. attach builds a new popup at the item's
 * view, with every entry shown and enabled; the configure and set methods then hide or disable
 * entries, and a tapped entry calls the listener with the position held in the view's tag:
 * <ul>
 * <li>Open: onItemOpened</li>
 * <li>Play All (folders only): onPlayAll</li>
 * <li>Play in Queue (files only; a media option): onItemQueued</li>
 * <li>Share (files only; a media option): onItemShared</li>
 * <li>Open With (files only; needs a local file): onItemOpenedWith</li>
 * <li>Add to Library (library option): onItemAddedToLibrary</li>
 * </ul>
 * The listener may be set after show, since it is only read when an entry is tapped.
 */
public final class ItemPopupMenu {

    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final ItemPopupMenu instance = new ItemPopupMenu();

    private PopupMenu popupMenu = null;
    private View anchor = null;
    private ItemActionListener listener = null;

    private ItemPopupMenu() {
    }

    public static ItemPopupMenu getInstance() {
        return instance;
    }

    /**
     * The popup built by the last attach.
     */
    public static PopupMenu getPopupMenu() {
        // Static access for callers without the instance; it returns null before any attach.
        return instance.popupMenu;
    }

    public void attach(Context context, View view) {
        anchor = view;
        // Cleared on every attach, so a listener left over from an earlier popup never receives
        // this popup's taps. The caller sets a new one after attach.
        listener = null;
        popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_item_popup);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return dispatch(item.getItemId());
            }
        });
    }

    private boolean dispatch(int itemId) {
        if (listener == null) {
            // Without a listener the tap is reported to PopupMenu as unhandled.
            return false;
        }
        // The anchor's tag must hold the position as text: a tag of 7 or "7" both give 7 through
        // toString, while a null tag or non-numeric text throws.
        int position = Integer.parseInt(anchor.getTag().toString());
        if (itemId == R.id.action_open) {
            listener.onItemOpened(position);
        } else if (itemId == R.id.action_play_all) {
            listener.onPlayAll(position);
        } else if (itemId == R.id.action_play) {
            listener.onItemQueued(position);
        } else if (itemId == R.id.action_share) {
            listener.onItemShared(position);
        } else if (itemId == R.id.action_open_with) {
            listener.onItemOpenedWith(position);
        } else if (itemId == R.id.action_add_to_library) {
            listener.onItemAddedToLibrary(position);
        } else {
            // Any other menu id is reported as unhandled.
            return false;
        }
        return true;
    }

    private MenuItem item(int itemId) {
        // Every configure and set call goes through here, so each id it uses must exist in
        // menu_item_popup or findItem returns null.
        return popupMenu.getMenu().findItem(itemId);
    }

    /**
     * Only the entries that apply to a folder stay.
     */
    public void configureForFolder() {
        // Open and Add to Library are not touched, so they stay as attach or
        // setLibraryOptionEnabled left them.
        item(R.id.action_play_all).setVisible(true);
        item(R.id.action_play).setVisible(false);
        item(R.id.action_share).setVisible(false);
        item(R.id.action_open_with).setVisible(false);
    }

    /**
     * Play All goes; the file entries stay as set.
     */
    public void configureForMedia() {
        // Only Play All is hidden; setPlayVisible, setShareVisible and setOpenWithVisible shape
        // the file entries.
        item(R.id.action_play_all).setVisible(false);
    }

    public void setPlayVisible(boolean visible) {
        item(R.id.action_play).setVisible(visible);
    }

    public void setShareVisible(boolean visible) {
        item(R.id.action_share).setVisible(visible);
    }

    public void setOpenWithVisible(boolean visible) {
        item(R.id.action_open_with).setVisible(visible);
    }

    /**
     * Enabling is separate from visibility: a hidden entry stays hidden whatever is set here, and
     * a visible one can show greyed out.
     */
    public void setMediaOptionsEnabled(boolean enabled) {
        item(R.id.action_play).setEnabled(enabled);
        item(R.id.action_share).setEnabled(enabled);
    }

    public void setLocalOptionsEnabled(boolean enabled) {
        item(R.id.action_open_with).setEnabled(enabled);
    }

    public void setLibraryOptionEnabled(boolean enabled) {
        item(R.id.action_add_to_library).setEnabled(enabled);
    }

    public void show() {
        popupMenu.show();
    }

    public void setActionListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
