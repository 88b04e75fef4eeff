/*
 * Shows a titled list of options in a settings panel, built from arguments that newInstance stores
 * and onCreate reads back. For most titles, an OptionsAdapter lists the strings and handles clicks
 * itself. When the header title is "Subtitle Tracks", the fragment lists Subtitle entries for a
 * MediaFile and handles the clicks itself. It saves the choice on the file and, when hosted by
 * VideoPlayerActivity, applies the choice to playback.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bl.SubtitleManager;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.presentation.adapter.OptionsAdapter;
import com.obroria.playerxtreme.presentation.adapter.SubtitleAdapter;
import com.obroria.playerxtreme.presentation.vlc.VideoPlayerActivity;
import com.obroria.playerxtreme.presentation.views.SettingsHeaderView;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

public class OptionsFragment extends Fragment implements AdapterView.OnItemClickListener{

    protected OptionsAdapter adapter = null;
    protected ListView listView = null;
    protected TextView tracksTitleView = null;
    protected SettingsHeaderView header = null;
    protected Context context = null;
    protected String[] options = null;
    protected String headerTitle = null;
    protected boolean showTrackTitle = false;
    /**
     * The file whose subtitle choice is changed; set by setMediaFile or, in subtitle mode, taken
     * from the hosting VideoPlayerActivity.
     */
    private MediaFile mediaFile = null;


    public static OptionsFragment newInstance(String headerTitle, String[] options, Boolean showSubTitle) {
        OptionsFragment fragment = new OptionsFragment();
        fragment.putArguments(headerTitle, options, showSubTitle);
        return fragment;
    }

    /**
     * The values are stored in the arguments Bundle so they survive the system re-creating the
     * fragment.
     */
    public final void putArguments(String headerTitle, String[] optionsList, Boolean showSubTitle) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("optionsArr", optionsList);
        bundle.putString("headerTitle", headerTitle);
        bundle.putBoolean("subtitleTrack", showSubTitle);
        this.setArguments(bundle);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Kept so setupAdapter and onItemClick can check whether the host is a
        // VideoPlayerActivity.
        context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments written by putArguments; the keys match the ones used there.
        options = getArguments().getStringArray("optionsArr");
        headerTitle = getArguments().getString("headerTitle");
        showTrackTitle = getArguments().getBoolean("subtitleTrack");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_fragment, container, false);
        header = new SettingsHeaderView(view);
        // Passes the enclosing fragment to the header; getParentFragment returns null when this
        // fragment is not nested.
        header.show(headerTitle, getParentFragment());

        tracksTitleView = (TextView) view.findViewById(R.id.tv_tracks_title);
        listView = (ListView) view.findViewById(R.id.lv_options);
        // Must come after the listView lookup, because setupAdapter sets the click listener on it.
        setupAdapter();
        listView.setAdapter(adapter);
        // The tracks title keeps its layout visibility unless the flag is set.
        if (showTrackTitle) {
            tracksTitleView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * In subtitle mode, setMediaFile must be called before the view is built; a picker the system
     * re-created takes the player's current media instead.
     */
    protected void setupAdapter() {
        // The mode is chosen by the exact title text, so any other title gets the plain options
        // list.
        if (!headerTitle.equals("Subtitle Tracks")) {
            adapter = new OptionsAdapter(context, options, headerTitle);
            listView.setOnItemClickListener(adapter);
        } else {
            if (mediaFile == null && context instanceof VideoPlayerActivity) {
                mediaFile = ((VideoPlayerActivity) context).getCurrentMediaFile();
            }
            adapter = new SubtitleAdapter(context, getSubtitleList(context, mediaFile), mediaFile.getSubtitleName());
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * The subtitle picker's entries: "Disable" first, then embedded tracks when the context is a
     * VideoPlayerActivity, then subtitles found for the media, then library subtitles when the
     * media has a parent directory path.
     */
    public static List<Subtitle> getSubtitleList(Context context, MediaFile mediaFile) {
        List<Subtitle> subtitleList = new ArrayList<>();
        // Always the first entry in the list.
        subtitleList.add(new Subtitle("Disable", "-1", true));
        if (context != null && context instanceof VideoPlayerActivity) {
            subtitleList.addAll(((VideoPlayerActivity) context).getEmbeddedSubtitles());
        }
        subtitleList.addAll(SubtitleManager.getSubtitles(mediaFile));
        // Library subtitles are added only when the media has a non-empty parent directory path.
        if (!mediaFile.getParentDirectoryPath().isEmpty()) {
            subtitleList.addAll(MediaLibrary.getSubtitles());
        }
        return subtitleList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only subtitle mode handles clicks here; in the other mode the OptionsAdapter receives
        // them.
        if (adapter == null || !(adapter instanceof SubtitleAdapter)) {
            return;
        }
        SubtitleAdapter subtitleAdapter = (SubtitleAdapter) adapter;
        if (subtitleAdapter.getSubtitles() == null)
            return;
        // The position indexes directly into the adapter's subtitle list, which keeps the order
        // built by getSubtitleList.
        Subtitle selectedSubtitle = (Subtitle) subtitleAdapter.getSubtitles().get(position);
        if (selectedSubtitle == null)
            return;
        // The choice is saved on the media file and marked in the adapter, and it is applied to
        // playback only when the host is a VideoPlayerActivity.
        mediaFile.setSubtitleName(selectedSubtitle.getSubtitleName());
        subtitleAdapter.setSelectedSubtitle(selectedSubtitle.getSubtitleName());
        if (context instanceof VideoPlayerActivity) {
            ((VideoPlayerActivity) context).applySubtitle(selectedSubtitle);
            ((VideoPlayerActivity) context).setSubtitleName(selectedSubtitle.getSubtitleName());
        }
        // Redraws so the selection mark moves to the new entry.
        subtitleAdapter.notifyDataSetChanged();
    }

    /**
     * Takes effect for the list only when set before setupAdapter runs; later calls change only
     * which file onItemClick writes to.
     */
    public final void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }
}
