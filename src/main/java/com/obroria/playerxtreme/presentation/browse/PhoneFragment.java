/*
 * Shows the Phone tab as three tappable tiles from layout_phone_fragment, for videos, music and
 * browse, each handing navigation to FileManagerActivity. The fragment itself is the click
 * listener of all three tiles, so onClick decides which section opens by view id, and onResume
 * sets the activity's toolbar up for this tab.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obroria.playerxtreme.model.helpers.NavigationHelper;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import xmw.app.playerxtreme.R;

public final class PhoneFragment extends BaseFragment implements View.OnClickListener {
    RelativeLayout videosLayout;
    RelativeLayout musicLayout;
    RelativeLayout browseLayout;

    public static PhoneFragment newInstance() {
        return new PhoneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_phone_fragment, container, false);
        videosLayout = (RelativeLayout) rootView.findViewById(R.id.rlt_videos);
        musicLayout = (RelativeLayout) rootView.findViewById(R.id.rlt_music);
        browseLayout = (RelativeLayout) rootView.findViewById(R.id.rlt_browse);
        videosLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        browseLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public void onClick(View v) {
        // Each tile runs the same steps in order: NavigationHelper handles navigation for the
        // activity, the activity resets its navigation, then opens section 1, 2 or 3 for videos,
        // music and browse respectively.
        switch (v.getId()) {
            case R.id.rlt_videos:
                NavigationHelper.getInstance().handleNavigation(activity);
                ((FileManagerActivity) activity).resetNavigation();
                ((FileManagerActivity) getActivity()).openSection(1);
                break;

            case R.id.rlt_music:
                NavigationHelper.getInstance().handleNavigation(activity);
                ((FileManagerActivity) activity).resetNavigation();
                ((FileManagerActivity) getActivity()).openSection(2);
                break;
            case R.id.rlt_browse:
                NavigationHelper.getInstance().handleNavigation(activity);
                ((FileManagerActivity) activity).resetNavigation();
                ((FileManagerActivity) getActivity()).openSection(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while detached; otherwise titles the toolbar "Phone", hides search and sort, and
        // invalidates the options menu so it is rebuilt with those settings.
        if (activity != null) {
            ((FileManagerActivity) activity).setToolbarTitle("Phone");
            ((FileManagerActivity) activity).setSearchVisible(false);
            ((FileManagerActivity) activity).setSortVisible(false);
            ((FileManagerActivity) activity).invalidateOptionsMenu();
        }
    }
}
