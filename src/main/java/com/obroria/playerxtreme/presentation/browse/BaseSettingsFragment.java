/*
 * Subclasses supply only two resource ids. This base loads the preference XML when the preference
 * library asks for it, and it resets the shared toolbar on every resume. The host must be a
 * FileManagerActivity, or the cast in onResume fails.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

/**
 * Base of the settings screens: the preferences come from getPreferencesResId, and while the
 * screen is shown the action bar carries getTitleResId without search or sort.
 */
public abstract class BaseSettingsFragment extends PreferenceFragmentCompat {

    protected abstract int getTitleResId();

    protected abstract int getPreferencesResId();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(getPreferencesResId());
    }

    @Override
    public void onResume() {
        super.onResume();
        FileManagerActivity activity = (FileManagerActivity) getActivity();
        activity.setToolbarTitle(getString(getTitleResId()));
        activity.setSearchVisible(false);
        activity.setSortVisible(false);
        // Called after the three setters, so it sees all of their changes.
        activity.refreshState();
    }
}
