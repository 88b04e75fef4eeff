/*
 * Shows one library folder, found by the id in its arguments, as a grid of its sub-folders
 * followed by its media. newInstance stores only the id, so every onResume looks the folder up
 * again. The grid is filled in onResume, not in onCreateView, which only builds an empty adapter.
 * Each sub-folder gets its own media list attached before it is shown.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.utils.DeviceUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapter.LibraryAdapter;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * The contents of one library folder, shown as LibraryFragment's child tagged "LibraryBrowse":
 * its library sub-folders, then its media. Sub-folders open as further children of the same
 * manager; Back pops them.
 */
public final class LibraryBrowseFragment extends BaseFragment {

    /**
     * Bundle key for the folder's id; onResume reads it, so the fragment must be created through
     * newInstance.
     */
    private static final String ARG_FOLDER_ID = "folder_id";

    private LibraryAdapter adapter;

    public static LibraryBrowseFragment newInstance(LibraryFolder folder) {
        LibraryBrowseFragment fragment = new LibraryBrowseFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_FOLDER_ID, folder.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_library_browse, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_library_browse);
        // Tablets get five columns and other devices three.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, DeviceUtils.isTablet(activity) ? 5 : 3));
        // No listener: items here open or play, but do not start selection mode.
        adapter = new LibraryAdapter(activity, new ArrayList<Item>(), false, getFragmentManager(), getParentFragment());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no folder matches the id, the toolbar and grid keep whatever they showed before.
        LibraryFolder folder = MediaLibrary.getLibraryFolderById(getArguments().getLong(ARG_FOLDER_ID));
        if (folder == null) {
            return;
        }
        FileManagerActivity host = (FileManagerActivity) activity;
        host.setToolbarTitle(folder.getTitle());
        host.setSearchVisible(false);
        host.setSortVisible(false);
        host.setBackVisible(true);
        host.refreshState();

        // Sub-folders are added before the media, so they always lead the grid.
        List<Item> contents = new ArrayList<>();
        List<LibraryFolder> subFolders = MediaLibrary.getLibraryFoldersByParent(folder.getId());
        for (LibraryFolder subFolder : subFolders) {
            subFolder.setItemsList(loadMedia(subFolder));
        }
        contents.addAll(subFolders);
        contents.addAll(loadMedia(folder));
        adapter.updateItems(contents);
    }

    /**
     * Library media moved into the folder, and for a device folder also the media stored in its
     * path.
     */
    private static List<Item> loadMedia(LibraryFolder folder) {
        // Starts from the media whose library parent is this folder. The copy lets the loop below
        // append without touching the list MediaLibrary returned.
        List<Item> media = new ArrayList<Item>(MediaLibrary.getLibraryMediaByParent(folder.getId()));
        if (!folder.getPath().startsWith("virtual")) {
            for (Item item : MediaLibrary.getItemsInFolder(folder)) {
                // A library file whose virtual parent is this folder is already in the list from
                // the first query, so skipping it keeps it from appearing twice. Non-MediaFile
                // items from the folder scan are never added.
                boolean alreadyListed = item.isLibraryFile() && item.getVirtualParentID() == folder.getId();
                if (item instanceof MediaFile && !alreadyListed) {
                    media.add(item);
                }
            }
        }
        return media;
    }
}
