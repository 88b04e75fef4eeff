package com.obroria.playerxtreme.presentation.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obroria.playerxtreme.model.bo.NavItem;
import com.obroria.playerxtreme.model.helpers.NavigationHelper;
import com.obroria.playerxtreme.presentation.adapter.NavigationAdapter;
import com.obroria.playerxtreme.presentation.browse.BaseFragment;
import com.obroria.playerxtreme.presentation.browse.PhoneFragment;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * The main screen: the sections (Phone, Videos, Music, Browse, Library, Network, Settings) in
 * fragment_placeholder, a navigation drawer listing them, and the action bar whose search, sort
 * and back arrow each section turns on or off.
 */
public class FileManagerActivity extends BaseActivity {

    private static FileManagerActivity instance;

    public SearchView searchView;
    private boolean searchVisible;
    private boolean sortVisible;
    private boolean backVisible;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationAdapter navigationAdapter;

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

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<NavItem> navItems = new ArrayList<>();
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
                    resetNavigation();
                    openSection(position - 1);
                }
            }
        });

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment section = getCurrentSection();
                if (section instanceof BaseFragment) {
                    ((BaseFragment) section).onFragmentVisible();
                }
            }
        });

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder, PhoneFragment.newInstance()).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Fragment section = getCurrentSection();
        if (section instanceof BaseFragment) {
            ((BaseFragment) section).onDataChanged();
        }
    }

    /**
     * The section shown in fragment_placeholder.
     */
    public Fragment getCurrentSection() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    /**
     * Opens a section on top of the Phone screen: 0 Phone, 1 Videos, 2 Music, 3 Browse,
     * 4 Library, 5 Network, 6 Settings. Back returns to the Phone screen.
     */
    public void openSection(int section) {
        navigationAdapter.setSelectedPosition(section + 1);
        Fragment fragment = createSection(section);
        if (fragment == null) {
            return;
        }
        setAddButtonListener(null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_placeholder, fragment)
                .addToBackStack(null)
                .commit();
    }

    private Fragment createSection(int section) {
        switch (section) {
            default:
                return null;
        }
    }

    /**
     * Closes every open section and child screen, back to the Phone screen.
     */
    public void resetNavigation() {
        hideChannelContent();
        setAddButtonListener(null);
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
        if (channelContent.getVisibility() != View.VISIBLE) {
            return false;
        }
        channelContent.setVisibility(View.GONE);
        Fragment channel = getSupportFragmentManager().findFragmentById(R.id.rlt_chanel_content);
        if (channel != null) {
            getSupportFragmentManager().beginTransaction().remove(channel).commit();
        }
        Fragment section = getCurrentSection();
        if (section != null) {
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
        searchItem.setVisible(searchVisible);
        menu.findItem(R.id.action_view).setVisible(sortVisible);
        searchView = (SearchView) searchItem.getActionView();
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
        if (item.getItemId() == android.R.id.home && backVisible) {
            onBackPressed();
            return true;
        }
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(findViewById(R.id.lv_navigation))) {
            drawerLayout.closeDrawers();
            return;
        }
        if (hideChannelContent()) {
            return;
        }
        super.onBackPressed();
    }
}
