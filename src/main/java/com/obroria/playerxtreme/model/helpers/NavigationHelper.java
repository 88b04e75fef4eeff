/*
 * A stateless helper that looks up the drawer_layout view in the given activity and closes every
 * open drawer.
 */
package com.obroria.playerxtreme.model.helpers;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;

import xmw.app.playerxtreme.R;

/**
 * Closes the navigation drawer before the host opens another section.
 */
public final class NavigationHelper {

    private static final NavigationHelper instance = new NavigationHelper();

    private NavigationHelper() {
    }

    public static NavigationHelper getInstance() {
        return instance;
    }

    public void handleNavigation(Activity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // findViewById gives null when the current layout has no such view, and then nothing
        // happens.
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }
}
