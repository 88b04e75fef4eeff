/*
 * Shows the library's video groups in a grid, built off the main thread by loadGroups. The full
 * list stays in groups, so every search filters the whole set. Each filter or reload replaces the
 * adapter through showGroups. Opened groups sit on the child fragment manager's back stack; while
 * one is open, this fragment leaves the toolbar to it and only re-sorts it or pops it when asked.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bl.SortPreferences;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.utils.DeviceUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * The Videos section: the library's video groups (MediaLibrary.buildGroups) in a grid. A tapped
 * group opens its MediaGroupFragment in rlt_videos_content through this fragment's child
 * fragment manager, and Back (handleBackPress) closes it again. The search filters the groups by
 * title, and a new sort order re-sorts the grid.
 */
public class VideosFragment extends BaseFragment {

    /**
     * These fields are null until onCreateView runs; filterMedia and onDataChanged test
     * recyclerView to tell whether the view exists yet.
     */
    private RecyclerView recyclerView = null;
    private ProgressBar progressBar = null;
    private ItemListAdapter adapter = null;
    // All groups, as loaded; the grid may show a filtered copy.
    private List<Item> groups = new ArrayList<Item>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_videos_fragment, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_media_groups);
        // 4 columns on phones and 5 on tablets, as in MediaGroupFragment.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, DeviceUtils.isTablet(activity) ? 5 : 4));
        loadGroups();
        return rootView;
    }

    /**
     * While a group is open, it sets the title and menu itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        // An empty child back stack means no group is open, so the section's own toolbar state
        // applies.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            showSectionState();
        }
    }

    private void showSectionState() {
        // Search and sort are offered only at the section level, with Back hidden; refreshState is
        // called after all the setters.
        FileManagerActivity host = (FileManagerActivity) activity;
        host.setToolbarTitle("Videos");
        host.setSearchVisible(true);
        host.setSortVisible(true);
        host.setBackVisible(false);
        host.refreshState();
    }

    /**
     * Builds the groups in the background and shows them.
     */
    private void loadGroups() {
        // The context is taken before the task starts, so doInBackground uses the activity that
        // was current when loading began.
        final Context context = activity;
        progressBar.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, List<Item>>() {
            @Override
            protected List<Item> doInBackground(Void... params) {
                // buildGroups runs on the background thread; the grid is touched only in
                // onPostExecute, back on the main thread.
                return MediaLibrary.getInstance().buildGroups(context);
            }

            @Override
            protected void onPostExecute(List<Item> result) {
                // Nothing to show once the view is gone.
                if (activity == null || getView() == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The full result is kept and a copy is shown, so the adapter owns its own list
                // and groups stays as loaded for later filters.
                groups = result;
                showGroups(new ArrayList<Item>(groups));
            }
        }.execute();
    }

    /**
     * The groups keep the library's order (Recently Played, then the newest) until the user has
     * saved a sort order.
     */
    private void showGroups(List<Item> items) {
        // Every call builds a new adapter, so the grid starts over from the list passed in.
        adapter = new ItemListAdapter(activity, items, getChildFragmentManager());
        recyclerView.setAdapter(adapter);
        if (SortPreferences.isSaved(activity)) {
            adapter.refresh();
        }
    }

    /**
     * Closes the open group, if any: true when one was closed. The group below it, or this
     * section, then sets the title and menu again.
     */
    public boolean handleBackPress() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        // The pop runs synchronously, so the count read next already reflects it.
        fragmentManager.popBackStackImmediate();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            // Back-stack entries are named like the tags of their groups' fragments.
            Fragment group = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName());
            group.onResume();
        } else {
            showSectionState();
        }
        return true;
    }

    /**
     * Shows the groups whose title contains query, ignoring case; an empty query shows all.
     */
    @Override
    public void filterMedia(String query) {
        // Before onCreateView there is no grid to filter.
        if (recyclerView == null) {
            return;
        }
        // Both the query and the titles are lower-cased with the default locale. Every title
        // contains the empty string, so a query of "" keeps all groups; "ca" matches "Cats" and
        // "My Vacation".
        String lowerQuery = query.toLowerCase();
        List<Item> found = new ArrayList<Item>();
        for (Item group : groups) {
            if (group.getTitle().toLowerCase().contains(lowerQuery)) {
                found.add(group);
            }
        }
        showGroups(found);
    }

    /**
     * Re-sorts the grid, and the open group's grid, by the sort preferences.
     */
    @Override
    public void refreshAdapter() {
        // adapter stays null until the first load has finished.
        if (adapter != null) {
            adapter.refreshData();
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            // Only the group on top of the back stack is re-sorted; groups below it are left as
            // they are.
            Fragment group = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName());
            if (group instanceof BaseFragment) {
                ((BaseFragment) group).refreshAdapter();
            }
        }
    }

    /**
     * Back from the player: played videos may have moved into "Recently Played".
     */
    @Override
    public void onDataChanged() {
        // The reload rebuilds groups and shows all of them again, so any filter applied to the
        // grid is dropped.
        if (recyclerView != null) {
            loadGroups();
        }
    }
}
