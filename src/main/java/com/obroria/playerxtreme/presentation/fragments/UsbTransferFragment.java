/*
 * Shows a static screen about moving files over a USB cable, with a link view that opens a web
 * page in whichever app handles ACTION_VIEW. Like the URL screen, it refreshes the options menu on
 * start. It also has the hosting FileManagerActivity hide its menu items and set the toolbar title
 * 300 ms after each resume.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import xmw.app.playerxtreme.R;

public final class UsbTransferFragment extends Fragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_usb_transfer, container, false);
        ((TextView)v.findViewById(R.id.pxlink)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Uri webpage = Uri.parse("http://videoapp.example");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(webIntent);
            }
        });
        return v;
    }

    @Override
    public final void onStart() {
        super.onStart();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Delayed and guarded by getActivity, so a fragment detached within the 300 ms changes
        // nothing. The host must be a FileManagerActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (getActivity() != null) {
                    ((FileManagerActivity)getActivity()).showMenuItems(false);
                    getActivity().invalidateOptionsMenu();
                    ((FileManagerActivity)getActivity()).setToolbarTitle("via usb cable");
                }
            }
        }, 300);
    }
}
