/*
 * Binds library items, folders and media, to a grid and handles taps, long presses and selection.
 * items is the caller's list, changed in place by updateItems and showItems. selectionStates is a
 * parallel array in which index i tells whether items.get(i) is selected. Sorting happens in
 * refresh (outside selection mode) and in replaceItems, and the states are then resized or rebuilt
 * to match. After each selection change, updateActions recounts the selection and reports it to
 * the LibraryListener. The view holder forwards clicks by adapter position.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.model.bl.SortPreferences;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.presentation.browse.LibraryBrowseFragment;
import com.obroria.playerxtreme.presentation.browse.LibraryFragment;
import com.obroria.playerxtreme.presentation.listeners.LibraryListener;

import org.videolan.medialibrary.media.MediaWrapper;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * Grid of library folders and media. A tap opens a folder in a "LibraryBrowse" child screen of the
 * given fragment manager, or plays the shown media from the tapped one. With a listener set, a
 * long press starts selection mode on the host LibraryFragment; there a tap toggles an item, and
 * the listener hears which strip buttons apply. Each shown item has one selection state.
 */
public final class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder> {

    private final Context context;
    /**
     * The caller's own list, not copied, so edits made here appear in the caller's list too.
     */
    private final List<Item> items;
    private boolean selectionMode;
    /**
     * Parallel to items; after outside edits it can lag behind until refresh resizes it, which is
     * why every read checks its length.
     */
    private boolean[] selectionStates;
    private final FragmentManager fragmentManager;
    private final Fragment host;
    private LibraryListener listener = null;

    public LibraryAdapter(Context context, ArrayList<Item> items, boolean selectionMode,
                          FragmentManager fragmentManager, Fragment host) {
        this.context = context;
        this.items = items;
        this.selectionMode = selectionMode;
        // Starts all false, one state per item.
        this.selectionStates = new boolean[items.size()];
        this.fragmentManager = fragmentManager;
        this.host = host;
    }

    public void setListener(LibraryListener listener) {
        this.listener = listener;
    }

    /** The live list the grid shows. */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Returns the live array; it is replaced rather than resized in place whenever the list
     * changes.
     */
    public boolean[] getSelectionStates() {
        return selectionStates;
    }

    /** Leaving selection mode clears the selection. */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            // A new all-false array both clears the selection and matches the current list size.
            selectionStates = new boolean[items.size()];
        }
    }

    /**
     * Orders the items by the saved sort, outside selection mode so that a selection keeps to its
     * items, and redraws the grid, first giving the states the size of the list if items were
     * added or removed.
     */
    public void refresh() {
        if (!selectionMode) {
            // Sorting moves items but not their states, so it is skipped while a selection is
            // active.
            sortItems();
        }
        if (selectionStates.length != items.size()) {
            boolean[] states = new boolean[items.size()];
            // Keeps the leading states and pads with false: 5 states and 7 items give the 5 old
            // flags plus 2 false, while 7 states and 5 items keep the first 5.
            System.arraycopy(selectionStates, 0, states, 0, Math.min(states.length, selectionStates.length));
            selectionStates = states;
        }
        notifyDataSetChanged();
    }

    /** Shows freshly loaded items; items selected before stay selected. */
    public void updateItems(List<Item> newItems) {
        replaceItems(newItems);
    }

    /** Shows the items the search filter kept; items selected before stay selected. */
    public void showItems(List<Item> shownItems) {
        replaceItems(shownItems);
    }

    public List<Item> getSelectedItems() {
        List<Item> selected = new ArrayList<>();
        // Both bounds are checked because the states can be shorter or longer than the list.
        for (int i = 0; i < items.size() && i < selectionStates.length; i++) {
            if (selectionStates[i]) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    /** The saved sort (key, ascending, folders first), by the other adapters' rule. */
    private void sortItems() {
        AbstractMediaAdapter.sortItems(items, SortPreferences.isFoldersFirst(context),
                SortPreferences.getSortBy(context), SortPreferences.isAscending(context));
    }

    private void replaceItems(List<Item> newItems) {
        // Captured before the list is cleared, since afterwards the states would index the new
        // items.
        List<Item> selected = getSelectedItems();
        items.clear();
        items.addAll(newItems);
        // Sorted before the states are rebuilt, so each restored flag lands on the row's final
        // position.
        sortItems();
        selectionStates = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            for (Item old : selected) {
                // Reloaded rows are new objects, so the selection is matched by type and id.
                if (old.getClass() == items.get(i).getClass() && old.getId() != null
                        && old.getId().equals(items.get(i).getId())) {
                    selectionStates[i] = true;
                }
            }
        }
        notifyDataSetChanged();
        if (selectionMode) {
            // false makes an emptied selection only disable the strip; selection mode ends only
            // when a tap clears the last item.
            updateActions(false);
        }
    }

    @Override
    public LibraryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_library_grid_item, parent, false);
        return new LibraryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LibraryViewHolder holder, int position) {
        Item item = items.get(position);
        holder.titleView.setText(item.getTitle());
        if (item instanceof LibraryFolder) {
            holder.thumbnailView.setImageResource(R.drawable.folder_shape);
            // Shows the size of the folder's item list, e.g. "3 Items".
            holder.detailsView.setText(((LibraryFolder) item).getItemsList().size() + " Items");
        } else {
            // Every item that is not a folder and not an audio MediaFile gets the video icon.
            boolean audio = item instanceof MediaFile && ((MediaFile) item).isAudio();
            holder.thumbnailView.setImageResource(audio ? R.drawable.audio_icon : R.drawable.video_icon);
            holder.detailsView.setText("");
        }
        // The mark is drawn only in selection mode; the bounds check covers states that are
        // shorter than the list.
        boolean selected = selectionMode && position < selectionStates.length && selectionStates[position];
        holder.selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void onItemClick(int position) {
        if (selectionMode) {
            // Toggles and redraws only this cell; updateActions(true) then ends selection mode if
            // this was the last selected item.
            selectionStates[position] = !selectionStates[position];
            notifyItemChanged(position);
            updateActions(true);
            return;
        }
        Item item = items.get(position);
        if (item instanceof LibraryFolder) {
            // The browse screen goes into fl_library_browse with a back stack entry, which a later
            // back press pops to return to this grid.
            fragmentManager.beginTransaction()
                    .replace(R.id.fl_library_browse, LibraryBrowseFragment.newInstance((LibraryFolder) item), "LibraryBrowse")
                    .addToBackStack(null)
                    .commit();
        } else if (item instanceof MediaFile) {
            playFrom((MediaFile) item);
        }
    }

    private boolean onItemLongClick(int position) {
        // Returning false leaves the long press unconsumed when selection can't start here.
        if (listener == null || !(host instanceof LibraryFragment)) {
            return false;
        }
        if (!selectionMode) {
            ((LibraryFragment) host).setSelectionMode(true);
        }
        // Set rather than toggled, so a long press on a selected item keeps it selected.
        selectionStates[position] = true;
        notifyItemChanged(position);
        updateActions(true);
        return true;
    }

    /**
     * Tells the listener which strip buttons apply (its flags are inverted: true disables). Play
     * needs a selected media; move, delete and rename (of the first item) take any selection.
     * With nothing selected, a tap that cleared the last item ends selection mode; a new list
     * (reload or filter) only disables the buttons.
     */
    private void updateActions(boolean exitWhenEmpty) {
        if (listener == null) {
            return;
        }
        // One pass counts the selected items and notes whether any of them is a MediaFile.
        int count = 0;
        boolean mediaSelected = false;
        for (int i = 0; i < selectionStates.length; i++) {
            if (selectionStates[i]) {
                count++;
                mediaSelected |= items.get(i) instanceof MediaFile;
            }
        }
        if (count == 0) {
            if (exitWhenEmpty) {
                listener.exitSelectionMode();
            } else {
                listener.setActionsDisabled(true);
            }
            return;
        }
        listener.setActionsDisabled(false);
        // Example: selecting only folders gives setActionsDisabled(false) and
        // setPlayDisabled(true).
        listener.setPlayDisabled(!mediaSelected);
    }

    /** Plays the shown media in grid order, starting with the tapped one. */
    private void playFrom(MediaFile start) {
        ArrayList<MediaWrapper> mediaWrappers = new ArrayList<>();
        // The shared queue is replaced with the same media in the same order as the wrappers, so
        // index i names the same item in both.
        PlaybackQueue.queue = new ArrayList<>();
        int startIndex = 0;
        // Folders are skipped, so startIndex counts media only: with items [folder, A, B], tapping
        // B gives A index 0 and B index 1, so startIndex is 1.
        for (Item item : items) {
            if (item instanceof MediaFile) {
                MediaFile media = (MediaFile) item;
                // Compares by identity, so only the tapped object itself sets the start.
                if (media == start) {
                    startIndex = mediaWrappers.size();
                }
                com.obroria.playerxtreme.model.bl.MediaWrapper w = new com.obroria.playerxtreme.model.bl.MediaWrapper(
                        media.isNetworkMedia() ? Uri.parse(media.getPath()) : FileUtils.getUri(media.getPath()));
                w.setArtworkURL(media.getArtWorkUrl());
                w.setDisplayTitle(media.getTitle());
                w.setSize(media.getFileSize());
                mediaWrappers.add(w);
                PlaybackQueue.queue.add(media);
            }
        }
        PlaybackLauncher.playMediaList(context, mediaWrappers, startIndex);
    }

    public final class LibraryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        final ImageView thumbnailView;
        final ImageView selectedView;
        final TextView titleView;
        final TextView detailsView;

        LibraryViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.iv_library_thumbnail);
            selectedView = (ImageView) itemView.findViewById(R.id.iv_selected);
            titleView = (TextView) itemView.findViewById(R.id.tv_library_title);
            detailsView = (TextView) itemView.findViewById(R.id.tv_library_details);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the row is being removed or is not yet laid out;
            // such taps are dropped.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return getAdapterPosition() != RecyclerView.NO_POSITION && onItemLongClick(getAdapterPosition());
        }
    }
}
