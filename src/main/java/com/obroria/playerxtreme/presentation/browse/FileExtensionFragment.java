/*
 * Shows every extension from FileUtil's video and audio arrays in a plain, non-interactive list.
 * Each entry is prefixed with a dot and tagged with its kind. The list is built once, each time
 * the view is created.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obroria.playerxtreme.model.bl.FileUtil;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * Lists the file extensions that count as video and as audio (FileUtil).
 */
public class FileExtensionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_settings_list, container, false);
        // Video entries come first, then audio, each in its array's order. An extension in both
        // arrays appears twice, once under each tag.
        List<String> extensions = new ArrayList<>();
        for (String extension : FileUtil.VIDEO_EXTENSIONS) {
            extensions.add("." + extension + " (video)");
        }
        for (String extension : FileUtil.AUDIO_EXTENSIONS) {
            extensions.add("." + extension + " (audio)");
        }
        ListView listView = (ListView) view.findViewById(R.id.lv_settings_list);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, extensions));
        return view;
    }
}
