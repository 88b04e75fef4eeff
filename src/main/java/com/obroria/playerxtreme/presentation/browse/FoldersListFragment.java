/*
 * Shows the storage paths held in PlaybackQueue's static fields as a plain list. The list is built
 * only when the view is created, so a path set later appears only the next time the view is
 * created.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obroria.playerxtreme.PlaybackQueue;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * Lists the storage folders the media scan covers: the device's storage and the SD card, if any.
 */
public class FoldersListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_settings_list, container, false);
        List<String> folders = new ArrayList<>();
        // An empty path gets no row, so with both paths empty the list is empty. Internal storage,
        // when present, always comes first.
        if (!PlaybackQueue.internalStoragePath.isEmpty()) {
            folders.add(PlaybackQueue.internalStoragePath);
        }
        if (!PlaybackQueue.sdCardPath.isEmpty()) {
            folders.add(PlaybackQueue.sdCardPath);
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_settings_list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, folders));
        return view;
    }
}
