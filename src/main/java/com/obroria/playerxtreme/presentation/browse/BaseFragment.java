/*
 * Gives each screen its host as a FragmentActivity, turns on its options menu, and offers empty
 * hooks through which the host passes on sort, search and data events. The activity field is null
 * outside the span from onAttach to onDetach, so a subclass must not read it before attach or
 * after detach.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. The host activity is kept from attach to detach; the hooks below are
 * called by the host and do nothing unless a screen needs them.
 */
public class BaseFragment extends Fragment {

    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a FragmentActivity.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets each screen add items to the action bar menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /** A child screen of this one was closed. */
    public void onChildFragmentPopped() {
    }

    /** The sort order changed: show the items again. */
    public void refreshAdapter() {
    }

    /** The search text of the action bar changed. */
    public void filterMedia(String query) {
    }

    /** The library's data may have changed while another screen was shown. */
    public void onDataChanged() {
    }

    /** This screen is on top again after the one above it was closed. */
    public void onFragmentVisible() {
    }
}
