/*
 * Shows the media library as a grid of media files and virtual folders, and runs the selection
 * actions (play, move, delete, rename) on it. loadItems fetches the items on a background task
 * into items, then builds a LibraryAdapter over a copy of that list. The full list and the
 * adapter's shown list are therefore separate, and each action updates both. Selection mode is
 * held here and mirrored into the adapter and the strip of action buttons, and setSelectionMode
 * does nothing until an adapter exists. The LibraryListener callbacks enable or disable the
 * buttons, and onResume reloads the library on every return.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.utils.DeviceUtils;
import com.obroria.playerxtreme.model.util.DialogUtils;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapter.LibraryAdapter;
import com.obroria.playerxtreme.presentation.listeners.DialogCallback;
import com.obroria.playerxtreme.presentation.listeners.LibraryListener;
import com.obroria.playerxtreme.presentation.listeners.LibraryNotifier;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

public final class LibraryFragment extends BaseFragment implements View.OnClickListener, LibraryListener{

    private RecyclerView mediaGroupsView;
    /**
     * Null until the first load completes; loadItems creates a new one only when selection mode is
     * off.
     */
    LibraryAdapter adapter;
    /**
     * The full, unfiltered list from the last load. Filtering and resetting read from it, and each
     * action removes entries from it and from the adapter's list separately.
     */
    List<Item> items;
    /**
     * The pending load, kept so that a newer loadItems call can cancel it.
     */
    AsyncTask currentTask = null;
    ProgressBar loadingIndicator = null;
    private LinearLayout selectionStrip = null;
    ImageView playButton;
    ImageView moveButton;
    ImageView deleteButton;
    ImageView renameButton;
    Button addFolderButton;
    TextView addSampleView;
    private RelativeLayout emptyLibraryView;
    /**
     * Changed only through setSelectionMode, which leaves it unchanged while adapter is null.
     * While it is true, loadItems keeps the existing adapter.
     */
    private boolean selectionMode = false;
    private LibraryListener listener = null;
    private Handler handler = new Handler();
    /**
     * Reflected handle on the support Fragment's private child-manager field; null if the lookup
     * failed, and onDetach then skips the reset.
     */
    private static final Field childFragmentManagerField;

    static {
        // Get the mChildFragmentManager field of the Fragment class.
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            // Allow it to be modified whenever needed.
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            Log.e("CHILD MANAGER FIX", "Error getting mChildFragmentManager field", e);
        }
        // Assigned outside the try so that the final field is set even when the lookup throws.
        childFragmentManagerField = f;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        Log.i("Detach", "Library Detached");
        // Set the mChildFragmentManager field to null.
        if (childFragmentManagerField != null) {
            try {
                // Clearing the field makes the next getChildFragmentManager call create a fresh
                // manager instead of reusing the one bound to the detached host.
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Log.e("CHILD MANAGER FIX", "Error setting mChildFragmentManager field", e);
            }
        }
    }

    @Override
    public final void refreshAdapter() {
        if (adapter != null) adapter.refresh();
    }

    public static LibraryFragment newInstance() {
        return new LibraryFragment();
    }

    /**
     * Works only on stored records, so callers update items and the adapter themselves. Media
     * files directly inside the folder stay saved but lose library status and get parent id -1.
     * Child folders whose path starts with "virtual" are processed recursively; other child
     * folders are deleted directly.
     */
    public final void deleteFolderRecursive(LibraryFolder parentFolder) {
        List<LibraryFolder> mFolders = MediaLibrary.getLibraryFoldersByParent(parentFolder.getId());
        List<MediaFile> mediaFiles = MediaLibrary.getLibraryMediaByParent(parentFolder.getId());
        for (int j = 0; j < mediaFiles.size(); j++) {
            mediaFiles.get(j).setLibraryFile(false);
            mediaFiles.get(j).setVirtualParentID(-1L);
            mediaFiles.get(j).save();
        }

        for (int i = 0; i < mFolders.size(); i++) {
            // Example: deleting A, which holds media m and virtual folder B: m is detached, B's
            // contents are processed, B is deleted, then A is deleted.
            if (mFolders.get(i).getPath().startsWith("virtual")) {
                deleteFolderRecursive(mFolders.get(i));
            } else {
                mFolders.get(i).delete();
            }
        }
        // Deleted last, after every child has been detached or deleted.
        parentFolder.delete();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // An opened folder (a child screen) keeps search and sort hidden.
        boolean libraryShown = getChildFragmentManager().getBackStackEntryCount() == 0;
        ((FileManagerActivity) getActivity()).setSearchVisible(libraryShown);
        ((FileManagerActivity) getActivity()).setSortVisible(libraryShown);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public final void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * Does nothing when either the activity or the indicator is missing, such as before
     * onCreateView or after detach.
     */
    public final void setLoadingVisibility(int visibility) {
        if (getActivity() != null && loadingIndicator != null) {
            loadingIndicator.setVisibility(visibility);
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // The list starts with a linear layout manager, which is replaced by a grid once loadItems
        // builds the adapter.
        View mView = inflater.inflate(R.layout.layout_library_fragment, container, false);
        loadingIndicator = (ProgressBar) mView.findViewById(R.id.loading_indicator);
        // Tints the indeterminate spinner with the accent color.
        loadingIndicator.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        selectionStrip = (LinearLayout) mView.findViewById(R.id.ll_selection_strip);
        emptyLibraryView = (RelativeLayout) mView.findViewById(R.id.rlt_empty_lib);

        addFolderButton = (Button) mView.findViewById(R.id.btn_add_folder);
        addFolderButton.setOnClickListener(this);
        addSampleView = (TextView) mView.findViewById(R.id.tv_add_sample);
        // The sample click clears this listener and loadItems sets it again, so repeated taps add
        // nothing until the reload finishes.
        addSampleView.setOnClickListener(this);
        playButton = (ImageView) mView.findViewById(R.id.btn_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only MediaFile entries are played; folders in the selection are skipped.
                // PlaybackQueue.queue is replaced, not appended to, and is filled in the
                // same order as mediaWrappers, so index i in one matches index i in the other.
                final List<Item> selectedItems = getSelectedItems();
                if (selectedItems.size() != 0) {
                    PlaybackQueue.queue = new ArrayList<>();
                    ArrayList<MediaWrapper> mediaWrappers = new ArrayList<>();
                    for (Item item : selectedItems) {
                        if (item instanceof MediaFile) {
                            com.obroria.playerxtreme.model.bl.MediaWrapper w;
                            if (((MediaFile) item).isNetworkMedia()) {
                                w = new com.obroria.playerxtreme.model.bl.MediaWrapper(Uri.parse(item.getPath()));
                            } else {
                                w = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.getUri(item.getPath()));
                            }
                            w.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                            if (w.getArtworkURL() == null && ((MediaFile) item).getMediaInfo() != null) {
                                w.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
                            }
                            w.setDisplayTitle(((MediaFile) item).getTitle());
                            w.setSize(((MediaFile) item).getFileSize());
                            mediaWrappers.add(w);
                            PlaybackQueue.queue.add(item);
                        }
                    }
                  // Starts playback at index 0, the first selected media file.
                  PlaybackLauncher.playMediaList(activity, mediaWrappers, 0);
                    setSelectionMode(false);
                }
            }
        });
        moveButton = (ImageView) mView.findViewById(R.id.btn_move);
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final List<Item> selectedItems = getSelectedItems();
                if (selectedItems.size() != 0) {
                    // Move targets are all virtual folders. A null list ends selection without
                    // showing a dialog.
                    final List<LibraryFolder> folderList = MediaLibrary.getVirtualFolders();
                    if(folderList==null){
                        setSelectionMode(false);
                    }
                    else {
                        MoveItemsDialog.newInstance(folderList, new LibraryNotifier() {
                            @Override
                            public final void notifyUpdate(final LibraryFolder targetFolder) {
                                // Each entry is re-parented to the chosen folder and saved, then
                                // removed from both lists held here.
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    if (selectedItems.get(i) instanceof MediaFile) {
                                        MediaFile file = (MediaFile) selectedItems.get(i);
                                        file.setVirtualParentID(targetFolder.getId());
                                        file.save();
                                    } else {
                                        // Any entry that is not a MediaFile is cast to
                                        // LibraryFolder.
                                        LibraryFolder mediaFolder = (LibraryFolder) selectedItems.get(i);
                                        mediaFolder.setVirtualParentID(targetFolder.getId());
                                        mediaFolder.save();
                                    }
                                    items.remove(selectedItems.get(i));
                                    adapter.getItems().remove(selectedItems.get(i));
                                }
                                adapter.setSelectionMode(false);
                                adapter.refresh();
                                updateEmptyState();
                                setSelectionMode(false);
                            }

                            @Override
                            public final void onDismissed() {
                                // Folders created in the dialog show here too.
                                loadItems();
                            }
                        }).show(activity.getFragmentManager(), "MOVE");
                    }
                }
            }
        });
        deleteButton = (ImageView) mView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final List<Item> selectedItems = getSelectedItems();
                if (selectedItems.size() != 0) {
                    // The prompt shows how many items are selected; for example, three files and
                    // one folder give 4.
                    DialogUtils.showConfirmDialog(activity, "Do you want to delete " + selectedItems.size() + " items from Library?",
                            new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Files stay stored but lose library status, while folders are removed
                            // through deleteFolderRecursive.
                            for (Item item : selectedItems) {
                                if (item instanceof MediaFile) {
                                    MediaFile mediaFile = (MediaFile) item;
                                    items.remove(mediaFile);
                                    mediaFile.setLibraryFile(false);
                                    mediaFile.save();
                                } else if (item instanceof LibraryFolder) {
                                    LibraryFolder mediaFolder = (LibraryFolder) item;
                                    items.remove(mediaFolder);
                                    deleteFolderRecursive(mediaFolder);
                                }
                            }
                            // The adapter's list is separate from items, so it is cleared of the
                            // same entries in one pass.
                            adapter.getItems().removeAll(selectedItems);
                            setSelectionMode(false);
                            adapter.setSelectionMode(false);
                            adapter.refresh();
                            updateEmptyState();
                        }
                    }, new DialogInterface.OnClickListener() {
                        // Cancel leaves the selection as it is.
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {}
                    });

                }
            }
        });
        renameButton = (ImageView) mView.findViewById(R.id.btn_rename);
        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                final List<Item> selectedItems = getSelectedItems();
                if (selectedItems.size() != 0) {
                    // Only the first selected item is passed to the rename dialog.
                    AddFolderDialog.newInstance(selectedItems.get(0), new DialogCallback() {
                        @Override
                        public final void doPostAction(DialogInterface dialog, int which) {
                            setSelectionMode(false);
                        }

                        @Override
                        public final void doPositiveAction(DialogInterface dialog, int which) {
                            // Redraws so the new name shows, then ends selection.
                            adapter.refresh();
                            setSelectionMode(false);
                        }
                    }).show(getFragmentManager(), "AddFolderDialog");
                }
            }
        });
        mediaGroupsView = (RecyclerView) mView.findViewById(R.id.rv_media_groups);

        // Declares that item changes don't resize the RecyclerView, so it can skip extra layout
        // passes.
        mediaGroupsView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mediaGroupsView.setLayoutManager(mLayoutManager);
        return mView;
    }


    /**
     * Toggles the list and empty views from the size of the given list. Unlike updateEmptyState,
     * it stores nothing and leaves selection mode alone. A null list, or an empty view that hasn't
     * been built yet, leaves both views unchanged.
     */
    public final void setItems(List<Item> items) {
        if (items != null && emptyLibraryView != null) {
            if (items.size() > 0) {
                mediaGroupsView.setVisibility(View.VISIBLE);
                emptyLibraryView.setVisibility(View.GONE);
            } else {
                mediaGroupsView.setVisibility(View.GONE);
                emptyLibraryView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads items. An empty library also ends selection mode, since nothing is left to act on.
     */
    public final void updateEmptyState() {
        if (items != null && emptyLibraryView != null) {
            if (items.size() > 0) {
                mediaGroupsView.setVisibility(View.VISIBLE);
                emptyLibraryView.setVisibility(View.GONE);
            } else {
                setSelectionMode(false);
                mediaGroupsView.setVisibility(View.GONE);
                emptyLibraryView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Reloads items on a background thread and rebuilds the screen on the UI thread. A cancelled
     * AsyncTask does not run onPostExecute, so an older load can't overwrite the result of a newer
     * one.
     */
    public final void loadItems() {

        if (currentTask != null) currentTask.cancel(true);
        currentTask = new AsyncTask() {
            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                setLoadingVisibility(View.VISIBLE);
            }

            @Override
            protected final Object doInBackground(Object[] params) {
                // Assigned off the UI thread; the screen reads the new list only in onPostExecute.
                items = MediaLibrary.getLibraryItems();
                return null;
            }

            @Override
            protected final void onPostExecute(Object o) {
                super.onPostExecute(o);
                updateEmptyState();
                if (activity != null) {
                    if (!selectionMode) {
                        // The adapter gets a copy of items, so later removals must touch both
                        // lists.
                        adapter = new LibraryAdapter(activity, new ArrayList<Item>(items), selectionMode,
                                getChildFragmentManager(), LibraryFragment.this);
                        adapter.setListener(LibraryFragment.this);

                        // Tablets show more columns.
                        int columns = DeviceUtils.isTablet(activity) ? 5 : 3;


                        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, columns);
                        mediaGroupsView.setLayoutManager(mLayoutManager);
                        mediaGroupsView.setAdapter(adapter);
                    } else {

                        // During selection the existing adapter is kept so the checked entries
                        // survive. It gets the new items only when the counts differ, for example
                        // 5 selection states against 6 loaded items; an empty states array skips
                        // the update.
                        boolean[] selectionStates = adapter.getSelectionStates();
                        if (!(selectionStates.length == 0) && items.size() != selectionStates.length) {
                            adapter.updateItems(items);
                            // Applied again so the strip and the adapter agree after the update.
                            setSelectionMode(true);
                        }
                    }
                }
                setLoadingVisibility(View.GONE);
                if (adapter != null) {
                    // An open search is re-run on the new data. Filtering with "" first shows
                    // everything, then the saved query narrows the list again.
                    SearchView searchView = activity == null ? null : ((FileManagerActivity) activity).searchView;
                    if (activity != null && !searchView.isIconified()) {
                        String currentFilter = searchView.getQuery().toString();
                        filterItems("");
                        filterItems(currentFilter);
                    }
                    adapter.refresh();
                }
                if (addSampleView != null) {
                    // Restores the sample link, which onClick clears while the samples are being
                    // added.
                    addSampleView.setOnClickListener(LibraryFragment.this);
                }
            }
        }
                .execute();
    }



    @Override
    public final void onResume() {
        super.onResume();
        // When a folder is open in a child fragment, that fragment is found by tag and resumed
        // too, and the library behind it still reloads.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            Fragment f = getChildFragmentManager().findFragmentByTag("LibraryBrowse");
            f.onResume();
            loadItems();
        } else {

            if (activity != null) {
                ((FileManagerActivity) activity).setToolbarTitle("Library");
                ((FileManagerActivity) activity).setSearchVisible(true);
                ((FileManagerActivity) activity).setSortVisible(true);
                ((FileManagerActivity) activity).setBackVisible(false);
                ((FileManagerActivity) activity).invalidateOptionsMenu();
            }
            // When the adapter's list size no longer matches items, the adapter is emptied so
            // stale entries don't show while the load runs.
            if (adapter != null && adapter.getItems() != null && items != null && adapter.getItems().size() != items.size()) {
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
            }
            loadItems();
        }
    }

    @Override
    public final void onAttach(Context context) {
        // Search and sort are shown as soon as the fragment attaches; onCreateOptionsMenu hides
        // them again while a folder is open.
        super.onAttach(context);
        ((FileManagerActivity) getActivity()).setSearchVisible(true);
        ((FileManagerActivity) getActivity()).setSortVisible(true);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    public final boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Does nothing before an adapter exists, so the flag stays false until the first load.
     */
    public final void setSelectionMode(boolean selectionMode) {
        if (adapter != null) {
            if (selectionMode) {
                selectionStrip.setVisibility(View.VISIBLE);
            } else {
                selectionStrip.setVisibility(View.GONE);
            }
            this.selectionMode = selectionMode;
            adapter.setSelectionMode(selectionMode);
            notifyAdapterChanged();
        }
    }

    @Override
    public final void setRenameDisabled(boolean disable) {
        if (disable) {
            renameButton.setEnabled(false);
        } else {
            renameButton.setEnabled(true);
        }
    }

    @Override
    public final void setPlayDisabled(boolean disable) {
        if (disable) {
            playButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
        }
    }

    @Override
    public final void setActionsDisabled(boolean disable) {
        if (disable) {
            playButton.setEnabled(false);
            moveButton.setEnabled(false);
            renameButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            playButton.setEnabled(true);
            moveButton.setEnabled(true);
            renameButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }


    /**
     * Returns the adapter's current selection, so it needs an adapter from a finished load.
     */
    public final List<Item> getSelectedItems() {
        return adapter.getSelectedItems();
    }


    @Override
    public final void exitSelectionMode() {
        // Checked first so that leaving an inactive selection causes no redraw.
        if (selectionMode) {
            setSelectionMode(false);
        }
    }

    /**
     * Matches the lower-cased query as a substring of the lower-cased title; an empty query keeps
     * every item. Filtering starts from items rather than from what the adapter shows, so each
     * query begins with the full set. Does nothing before the first load.
     */
    @Override
    public final void filterItems(String query) {
        if (items != null) {
            final ArrayList<Item> filteredModelList = new ArrayList<>();
            for (Item item : items) {
                // Example: the query "Mov" matches the title "My Movie", since both are
                // lower-cased before comparing.
                String title = item.getTitle().toLowerCase();
                if (title.contains(query.toLowerCase())) {
                    filteredModelList.add(item);
                }
            }
            if (adapter != null && adapter.getItems() != null) {
                adapter.showItems(filteredModelList);
            }
        }
    }

    @Override
    public final void filterMedia(String query) {
        filterItems(query);
    }

    @Override
    public final void resetSearchResults() {
        if (adapter != null && adapter.getItems() != null) {
            adapter.showItems(items);
        }
    }
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_folder:
                ((FileManagerActivity) getActivity()).addFolder();
                break;
            case R.id.tv_add_sample:
                // Cleared so the samples are added only once; loadItems sets the listener again.
                addSampleView.setOnClickListener(null);
                emptyLibraryView.setVisibility(View.GONE);
                // These default paths are in the app's external files directory. Each is used
                // as-is when the file already exists; otherwise it is replaced by the path that
                // copyAsset returns after copying the bundled asset.
                String trailer1 = activity.getExternalFilesDir(null).getAbsolutePath() + "/mechanic_resurrection.mp4";
                String trailer2 = activity.getExternalFilesDir(null).getAbsolutePath() + "/the_fate_of_the_furious.mp4";
                File trailerFile = new File(activity.getExternalFilesDir(null),"mechanic_resurrection.mp4");
                if(!trailerFile.exists()){
                    trailer1 = FileUtils.copyAsset(activity, "mechanic_resurrection.mp4");
                }
                trailerFile = new File(activity.getExternalFilesDir(null),"the_fate_of_the_furious.mp4");
                if(!trailerFile.exists()){
                    trailer2 = FileUtils.copyAsset(activity, "the_fate_of_the_furious.mp4");
                }
                // Each sample is saved as a local library media file, and the loadItems call below
                // shows both.
                MediaFile trailer = new MediaFile();
                trailer.setTitle("Mechanic: Resurrection");
                trailer.setLibraryName("Mechanic: Resurrection");
                trailer.setPath(Uri.parse(trailer1).toString());
                trailer.setNetworkMedia(false);
                trailer.setLibraryFile(true);
                trailer.setType(1);
                trailer.save();

                MediaFile trailer2file = new MediaFile();
                trailer2file.setTitle("The Fate of The Furious");
                trailer2file.setLibraryName("The Fate of The Furious");
                trailer2file.setPath(Uri.parse(trailer2).toString());
                trailer2file.setNetworkMedia(false);
                trailer2file.setLibraryFile(true);
                trailer2file.setType(1);
                trailer2file.save();
                loadItems();
                break;
            default:
                break;
        }
    }

}
