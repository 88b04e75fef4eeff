/*
 * Hosts the app's sections in fragment_placeholder and routes the drawer, the action bar and the
 * back key to them. The Phone screen is committed once with no back stack entry, and each other
 * section replaces it with exactly one entry, so a drawer pick first pops everything and then
 * pushes one section. Sections change the action bar through setSearchVisible, setSortVisible and
 * setBackVisible, which only store flags; these take effect when refreshState rebuilds the menu
 * and onPrepareOptionsMenu reads them. Search text, sort changes, restarts and back stack changes
 * are passed on to the current section when it is a BaseFragment.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obroria.playerxtreme.model.bl.ConnectionChangeReceiver;
import com.obroria.playerxtreme.model.bl.SortPreferences;
import com.obroria.playerxtreme.model.bo.NavItem;
import com.obroria.playerxtreme.model.helpers.NavigationHelper;
import com.obroria.playerxtreme.presentation.adapter.NavigationAdapter;
import com.obroria.playerxtreme.presentation.browse.AddFolderDialog;
import com.obroria.playerxtreme.presentation.browse.BaseFragment;
import com.obroria.playerxtreme.presentation.browse.BrowserFragment;
import com.obroria.playerxtreme.presentation.browse.LibraryFragment;
import com.obroria.playerxtreme.presentation.browse.NavigationDialog;
import com.obroria.playerxtreme.presentation.browse.NetworkFragment;
import com.obroria.playerxtreme.presentation.browse.NetworkStreamDialog;
import com.obroria.playerxtreme.presentation.browse.PhoneFragment;
import com.obroria.playerxtreme.presentation.browse.SettingsFragment;
import com.obroria.playerxtreme.presentation.browse.VideosFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * The main screen: the sections (Phone, Videos, Music, Browse, Library, Network, Settings) in
 * fragment_placeholder, a navigation drawer listing them, and the action bar whose search, sort
 * and back arrow each section turns on or off.
 */
public class FileManagerActivity extends BaseActivity {

    /**
     * Set in onCreate to the activity being created; getInstance reads it.
     */
    private static FileManagerActivity instance;

    /**
     * Public so sections can reach the search box; it is null until onPrepareOptionsMenu first
     * runs, and that method reassigns it on every menu rebuild.
     */
    public SearchView searchView;
    /**
     * These three flags are read only by onPrepareOptionsMenu and refreshState, so setting them
     * shows nothing until refreshState runs.
     */
    private boolean searchVisible;
    private boolean sortVisible;
    private boolean backVisible;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationAdapter navigationAdapter;
    private ConnectionChangeReceiver connectionReceiver;

    /**
     * The activity last created, used to post work to the UI thread.
     */
    public static FileManagerActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.layout_file_manager);
        // Connectivity changes reach only receivers registered at run time on current Android.
        // Only the system sends them; apps targeting Android 14 must still say so.
        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter connectivity = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectionReceiver, connectivity, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(connectionReceiver, connectivity);
        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The same string serves as both the open and the close description that the toggle
        // announces.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        // The toggle must receive drawer slide events to animate its icon.
        drawerLayout.addDrawerListener(drawerToggle);
        // Shows the home button, which the toggle draws as the drawer icon, or as a back arrow
        // while backVisible is set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<NavItem> navItems = new ArrayList<>();
        // Header row, with -1 in place of an icon resource; it takes position 0, which is why
        // drawer positions are one above section numbers.
        navItems.add(new NavItem(getString(R.string.app_name), -1));
        navItems.add(new NavItem("Phone", R.drawable.ic_nav_phone));
        navItems.add(new NavItem("Videos", R.drawable.ic_nav_videos));
        navItems.add(new NavItem("Music", R.drawable.ic_nav_music));
        navItems.add(new NavItem("Browse", R.drawable.ic_nav_browse));
        navItems.add(new NavItem("Library", R.drawable.ic_nav_library));
        navItems.add(new NavItem("Network", R.drawable.ic_nav_network));
        navItems.add(new NavItem("Settings", R.drawable.ic_nav_settings));
        navigationAdapter = new NavigationAdapter(this, navItems);
        ListView navigationList = (ListView) findViewById(R.id.lv_navigation);
        navigationList.setAdapter(navigationAdapter);
        navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the header; the sections follow in the order of openSection.
                if (position > 0) {
                    NavigationHelper.getInstance().handleNavigation(FileManagerActivity.this);
                    // Popping first means the section pushed next sits directly on the Phone
                    // screen, so one back press returns there.
                    resetNavigation();
                    // Example: tapping Browse, drawer row 4, opens section 3.
                    openSection(position - 1);
                }
            }
        });

        // Fires after every push and pop, so whichever section ends up in the placeholder is told
        // it is visible again, e.g. the Phone screen after Back from Videos.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment section = getCurrentSection();
                if (section instanceof BaseFragment) {
                    ((BaseFragment) section).onFragmentVisible();
                }
            }
        });

        // Only on a fresh start; after recreation the fragment manager restores the placeholder
        // and the back stack itself, and a replace here would discard the restored screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder, PhoneFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws, so the two calls stay in these matching callbacks.
        unregisterReceiver(connectionReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, once the drawer has restored its open state, so the toggle icon
        // starts out matching it.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle recompute its icon for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another activity, such as the player, makes the current section reload
        // its data.
        Fragment section = getCurrentSection();
        if (section instanceof BaseFragment) {
            ((BaseFragment) section).onDataChanged();
        }
    }

    /**
     * The section shown in fragment_placeholder.
     */
    public Fragment getCurrentSection() {
        // Can be null before the first transaction has run.
        return getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    /**
     * Opens a section on top of the Phone screen: 0 Phone, 1 Videos, 2 Music, 3 Browse,
     * 4 Library, 5 Network, 6 Settings. Back returns to the Phone screen.
     */
    public void openSection(int section) {
        // The drawer highlight moves even for section 0, where nothing is pushed.
        navigationAdapter.setSelectedPosition(section + 1);
        Fragment fragment = createSection(section);
        // Section 0 (Phone) and unknown numbers create nothing, because the Phone screen is the
        // root and drawer picks have already popped back to it.
        if (fragment == null) {
            return;
        }
        // Cleared on every switch; a section that uses the add button sets its listener again.
        setAddButtonListener(null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Music and Browse are the same browser, rooted at the shared storage's Music folder and at
     * its root; numbers outside 1 to 6, including 0, give null.
     */
    private Fragment createSection(int section) {
        switch (section) {
            case 1:
                return new VideosFragment();
            case 2:
                return BrowserFragment.newInstance(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC)), "Music");
            case 3:
                return BrowserFragment.newInstance(Uri.fromFile(Environment.getExternalStorageDirectory()), "Browse");
            case 4:
                return LibraryFragment.newInstance();
            case 5:
                return NetworkFragment.newInstance();
            case 6:
                return new SettingsFragment();
            default:
                return null;
        }
    }

    /**
     * The Library screen's "add folder": a new top-level folder, shown there once created.
     */
    public void addFolder() {
        // The dialog is tied to the Library fragment, so on any other section the request does
        // nothing.
        if (getCurrentSection() instanceof LibraryFragment) {
            AddFolderDialog.newInstance((LibraryFragment) getCurrentSection())
                    .show(getSupportFragmentManager(), "AddFolderDialog");
        }
    }

    /**
     * Closes every open section and child screen, back to the Phone screen.
     */
    public void resetNavigation() {
        // The channel screen is closed first, which pops its own entry, and then the rest of the
        // stack is cleared.
        hideChannelContent();
        setAddButtonListener(null);
        setBackVisible(false);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, leaving only the Phone
        // screen, which was committed without one.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Shows rlt_chanel_content, the full-screen container of the USB and URL screens.
     */
    public void showChannelContent() {
        findViewById(R.id.rlt_chanel_content).setVisibility(View.VISIBLE);
    }

    /**
     * Closes the screen in rlt_chanel_content; false when none is open.
     */
    private boolean hideChannelContent() {
        View channelContent = findViewById(R.id.rlt_chanel_content);
        // Visibility is the only record of an open channel screen; returning false lets
        // onBackPressed go on to its next step.
        if (channelContent.getVisibility() != View.VISIBLE) {
            return false;
        }
        channelContent.setVisibility(View.GONE);
        Fragment channel = getSupportFragmentManager().findFragmentById(R.id.rlt_chanel_content);
        // The screen came with a back stack entry (NetworkFavViewHolder), popped with it.
        if (channel != null) {
            getSupportFragmentManager().popBackStack();
        }
        Fragment section = getCurrentSection();
        if (section != null) {
            // Hiding a covering view does not change fragment lifecycle, so the section's onResume
            // is called directly to let it set its action bar again.
            section.onResume();
        }
        return true;
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public void setSearchVisible(boolean visible) {
        searchVisible = visible;
    }

    public void setSortVisible(boolean visible) {
        sortVisible = visible;
    }

    /**
     * Search and sort together.
     */
    public void showMenuItems(boolean visible) {
        setSearchVisible(visible);
        setSortVisible(visible);
    }

    /**
     * The home button shows a back arrow instead of the drawer's; pressing it goes back.
     */
    public void setBackVisible(boolean visible) {
        backVisible = visible;
    }

    @Override
    public void refreshState() {
        // Set here as well as in onPrepareOptionsMenu so the icon changes at once, before the menu
        // is rebuilt.
        drawerToggle.setDrawerIndicatorEnabled(!backVisible);
        super.refreshState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appbar, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        drawerToggle.setDrawerIndicatorEnabled(!backVisible);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Runs on each menu rebuild, so every refreshState reapplies the current search and sort
        // flags.
        searchItem.setVisible(searchVisible);
        menu.findItem(R.id.action_view).setVisible(sortVisible);
        searchView = (SearchView) searchItem.getActionView();
        // A fresh listener on each rebuild sends every keystroke to the current section's filter;
        // returning false on submit leaves submission to the SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Fragment section = getCurrentSection();
                if (section instanceof BaseFragment) {
                    ((BaseFragment) section).filterMedia(newText);
                }
                return true;
            }
        });
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While backVisible is set, the home button is the back arrow and runs the same steps as
        // the back key; otherwise the toggle below handles it and opens or closes the drawer.
        if (item.getItemId() == android.R.id.home && backVisible) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_view) {
            showSortDialog();
            return true;
        }
        if (item.getItemId() == R.id.action_help) {
            // The Network section has its own help; every other screen shows the navigation help.
            if (getCurrentSection() instanceof NetworkFragment) {
                NetworkStreamDialog.newInstance().show(getSupportFragmentManager(), "NetworkStreamDialog");
            } else {
                new NavigationDialog().show(getSupportFragmentManager(), "NavigationDialog");
            }
            return true;
        }
        // The toggle consumes home presses to open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The menu's sort item: the sort key, ascending and folders first, saved in SortPreferences
     * on OK; the current section then sorts its grid again.
     */
    private void showSortDialog() {
        // keys and labels are parallel arrays: labels[i] names keys[i].
        final String[] keys = {SortPreferences.SORT_NAME, SortPreferences.SORT_DATE, SortPreferences.SORT_ACCESS, SortPreferences.SORT_SIZE};
        String[] labels = {"Name", "Date", "Last played", "Size"};
        // A one-element array, so the radio listener, an inner class, can change the choice; it
        // starts at the saved key's index in keys.
        final int[] selected = {Arrays.asList(keys).indexOf(SortPreferences.getSortBy(this))};
        LinearLayout options = new LinearLayout(this);
        options.setOrientation(LinearLayout.VERTICAL);
        final CheckBox ascending = new CheckBox(this);
        ascending.setText("Ascending");
        ascending.setChecked(SortPreferences.isAscending(this));
        options.addView(ascending);
        final CheckBox foldersFirst = new CheckBox(this);
        foldersFirst.setText("Folders first");
        foldersFirst.setChecked(SortPreferences.isFoldersFirst(this));
        options.addView(foldersFirst);
        new AlertDialog.Builder(this)
                .setTitle("Sort by")
                .setSingleChoiceItems(labels, selected[0], new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected[0] = which;
                    }
                })
                .setView(options)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the key of the chosen row together with both check boxes; the
                        // section then sorts again through refreshAdapter.
                        SortPreferences.save(FileManagerActivity.this, keys[selected[0]], ascending.isChecked(), foldersFirst.isChecked());
                        Fragment section = getCurrentSection();
                        if (section instanceof BaseFragment) {
                            ((BaseFragment) section).refreshAdapter();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press.
        if (drawerLayout.isDrawerOpen(findViewById(R.id.lv_navigation))) {
            drawerLayout.closeDrawers();
            return;
        }
        // An open USB or URL screen takes the next one.
        if (hideChannelContent()) {
            return;
        }
        // An opened library folder closes first; the Library screen then resets its title and menu.
        Fragment section = getCurrentSection();
        // popBackStackImmediate returns true only when a child entry was popped, that is, when a
        // library folder was open.
        if (section instanceof LibraryFragment && section.getChildFragmentManager().popBackStackImmediate()) {
            section.onResume();
            return;
        }
        // So do a group opened in the Videos section, a share opened in the Network section and a
        // folder entered in a browser.
        if (section instanceof VideosFragment && ((VideosFragment) section).handleBackPress()) {
            return;
        }
        if (section instanceof NetworkFragment && ((NetworkFragment) section).handleBackPress()) {
            return;
        }
        if (section instanceof BrowserFragment && ((BrowserFragment) section).goBack()) {
            return;
        }
        // Back now leaves the section; the add button belongs to the Network section only.
        setAddButtonListener(null);
        // Pops the section's entry and returns to the Phone screen; on the Phone screen, with an
        // empty stack, this finishes the activity.
        super.onBackPressed();
    }
}
