/*
 * Shows one media group as a grid in which subgroups come first and media files follow.
 * newInstance stores the group and a fragment manager in fields, and onCreateView finds the
 * progress bar and the RecyclerView. Each onResume reloads the group from MediaLibrary by its path
 * on a background thread and rebuilds items from it. Back on the main thread, it installs a new
 * grid layout and adapter. filterMedia keeps the items whose lowercased title or group name
 * contains the query, then swaps in another adapter over those matches.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.utils.DeviceUtils;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

public final class MediaGroupFragment extends BaseFragment {

    RecyclerView recyclerView;

    AsyncTask loadTask = null;
    List<Item> items = new ArrayList<>();
    List<MediaFile> mediaFiles = null;
    MediaGroup mediaGroup = null;
    ItemListAdapter adapter = null;
    GridLayoutManager layoutManager = null;
    private String groupTitle;
    private ProgressBar progressBar = null;
    FragmentManager fragmentManager;

    /**
     * The group must be non-null, because its media list and name are read at once. Its path is
     * what onResume later uses to reload it.
     */
    public static MediaGroupFragment newInstance(MediaGroup group, FragmentManager fragmentManager) {
        MediaGroupFragment fragment = new MediaGroupFragment();

        fragment.mediaFiles = group.getMediaList();
        fragment.groupTitle = group.getGroupName();
        fragment.mediaGroup = group;
        fragment.fragmentManager = fragmentManager;

        return fragment;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.layout_video_list_fragment, container, false);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_loading);
        // Change color of progress bar
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_media_folders);

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (mediaGroup != null) {
            ((FileManagerActivity)activity).setToolbarTitle(mediaGroup.getGroupName());
        }
        ((FileManagerActivity)activity).setBackVisible(true);
        ((FileManagerActivity)activity).setSearchVisible(false);

        ((FileManagerActivity)activity).invalidateOptionsMenu();

        // A new task is built on every resume, so each return to this fragment reloads the group
        // and replaces the grid. onPreExecute runs on the main thread and shows the progress bar
        // before the background work starts.
        loadTask = new AsyncTask() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setLoadingVisibility(View.VISIBLE);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // Replaces mediaGroup with the library's current group for the same path, so files
                // added or removed since newInstance are reflected. It reads mediaGroup's path
                // first, so mediaGroup must still be set at this point.
                mediaGroup = MediaLibrary.getInstance().findGroupByPath(activity, mediaGroup.getPath());

                mediaFiles = mediaGroup.getMediaList();

                // items is a new list filled here, so the shown adapter keeps its own until
                // onPostExecute replaces it. Subgroups go in first and files after, so folders
                // lead the grid.
                items = new ArrayList<>();
                List<MediaGroup> subGroups = mediaGroup.getSubItems();
                items.addAll(subGroups);
                items.addAll(mediaFiles);

                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                setLoadingVisibility(View.GONE);

                // The grid has 4 columns, or 5 when DeviceUtils reports a tablet; filterMedia
                // repeats the same rule.
                int columns = 4;

                if (DeviceUtils.isTablet(activity)) {
                    columns = 5;
                }

                layoutManager = new GridLayoutManager(activity, columns);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new ItemListAdapter(activity, items, fragmentManager);
                // The adapter is told it is showing recently played media only when the group's
                // path is exactly the literal "Recently Played".
                adapter.setRecentlyPlayed("Recently Played".equals(mediaGroup.getPath()));
                recyclerView.setAdapter(adapter);
            }
        };

        loadTask.execute();
    }

    /**
     * The progress bar is touched only while an activity is attached and after onCreateView has
     * found the bar. The load task's callbacks can fire outside that window.
     */
    public final void setLoadingVisibility(int visibility) {
        if (getActivity() != null && progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Does nothing until the first load has created an adapter.
     */
    @Override
    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.refreshData();
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so the appbar items replace whatever was already in it instead
        // of being added a second time.
        menu.clear();

        activity.getMenuInflater()
                .inflate(R.menu.appbar, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setEnabled(true);

        MenuItem viewMenu = menu.findItem(R.id.action_view);
        viewMenu.setEnabled(true);

        MenuItem helpMenu = menu.findItem(R.id.action_help);
        helpMenu.setEnabled(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only titles and group names are lowercased, not the query, so the query must already be
     * lowercase: "bea" matches "Beach.mp4", but "Bea" does not. An empty query keeps every item,
     * and items that are neither a MediaFile nor a MediaGroup are always dropped. The search
     * always runs over the last loaded items, never over a previous result.
     */
    @Override
    public final void filterMedia(String query) {
        List<Item> searchList = new ArrayList<>();
        for (Item item : items) {
            if (item instanceof MediaFile && item.getTitle().toLowerCase().contains(query)) {
                searchList.add(item);
            } else if (item instanceof MediaGroup && ((MediaGroup)item).getGroupName().toLowerCase().contains(query)) {
                searchList.add(item);
            }
        }

        int columns = 4;

        if (DeviceUtils.isTablet(activity)) {
            columns = 5;
        }

        layoutManager = new GridLayoutManager(activity, columns);
        recyclerView.setLayoutManager(layoutManager);
        // A new adapter is built over the matches, so the loaded items list itself stays whole for
        // the next search.
        adapter = new ItemListAdapter(activity, searchList, fragmentManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }
}
