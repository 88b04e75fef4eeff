/*
 * Builds the settings screen from the preferences_list XML under the ListPreferenceFragment title.
 * Clicking the theme row opens a ThemePickerDialog that reports back to this fragment. The file
 * extension and folder rows each replace fragment_placeholder with their own screen on the back
 * stack. When a theme is chosen, onColorSelected paints its two colours onto the MultiColorRect
 * shown in the theme row.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.model.bo.ShapeColor;
import com.obroria.playerxtreme.presentation.views.MultiColorRect;

import xmw.app.playerxtreme.R;

public final class SettingsFragment extends BaseSettingsFragment implements ThemePickerDialog.ColorSelectionListener {

    private MultiColorRect colorRect = null;

    @Override
    protected final int getTitleResId() {
        return R.string.ListPreferenceFragment;
    }

    @Override
    protected final int getPreferencesResId() {
        return R.xml.preferences_list;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // A preference with the key "theme_list" must exist in the XML, or the next line fails.
        // Its widget layout is inflated here without a parent, and onColorSelected later replaces
        // the MultiColorRect found in it.
        Preference preference = findPreference("theme_list");
        View preferenceView = inflater.inflate(preference.getWidgetLayoutResource(), null);

        colorRect = (MultiColorRect)preferenceView.findViewById(R.id.color_rect);

        return rootView;
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        // Stays false for a preference without a key; otherwise the result comes from the
        // superclass.
        boolean handled = false;
        String key = preference.getKey();

        if (key != null) {
            switch (key) {
                case "theme_list":
                    ThemePickerDialog themePickerDialog = new ThemePickerDialog();
                    themePickerDialog.setColorListener(this);
                    // The picker is shown through this fragment's manager under the tag
                    // "themePickerDialog".
                    themePickerDialog.show(getFragmentManager(), "themePickerDialog");
                    break;
                case "file_extensions":
                    FileExtensionFragment fileExtensionFragment = new FileExtensionFragment();
                    // The transaction is added to the back stack, so Back returns to this settings
                    // screen.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_placeholder, fileExtensionFragment)
                            .addToBackStack(null)
                            .commit();
                    break;
                case "folders":
                    FoldersListFragment foldersListFragment = new FoldersListFragment();
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fragment_placeholder, foldersListFragment)
                            .addToBackStack(null)
                            .commit();
                    break;

                default:
                    break;

            }

            // The superclass handling also runs for the three keys handled above, and its result
            // is what this method returns.
            handled = super.onPreferenceTreeClick(preference);
        }

        return handled;
    }

    /**
     * Both colours must be strings Color.parseColor accepts, such as "#FF8800", or it throws
     * IllegalArgumentException.
     */
    @Override
    public final void onColorSelected(ShapeColor color) {
        // The widget inflated in onCreateView is not on screen; the theme row's own one in the list is.
        colorRect = (MultiColorRect) getListView().findViewById(R.id.color_rect);
        // The start colour becomes the primary colour and the end colour the secondary one: a
        // ShapeColor from "#FF8800" to "#000000" gives the rect those two colours.
        colorRect.setPrimaryColor(Color.parseColor(color.getStartColor()));
        colorRect.setSecondaryColor(Color.parseColor(color.getEndColor()));
    }
}
