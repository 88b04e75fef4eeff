/*
 * Reuses OptionsAdapter's row layout to list Subtitle objects, but replaces the string array with
 * a list that has duplicate paths removed. The tick here depends on a subtitle name held in memory
 * rather than on preferences. The list is built once in the constructor. setSelectedSubtitle only
 * changes the name, so the caller must ask for a redraw before the tick moves.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.Subtitle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xmw.app.playerxtreme.R;

/**
 * Rows of Subtitle; the one whose name is the selected name is ticked. The clicks are handled by
 * OptionsFragment, which reads the rows through getSubtitles.
 */
public class SubtitleAdapter extends OptionsAdapter {

    /**
     * getCount, getItem and getView are replaced here because the base options array stays null.
     */
    private List subtitles = null;
    private String selectedSubtitle = null;

    /**
     * A subtitle file listed twice (found beside the media and also in the library) is kept once,
     * at its first place.
     */
    public SubtitleAdapter(Context context, List subtitles, String selectedName) {
        // The one-argument base constructor is used because only the context and inflater are
        // wanted from it.
        super(context);
        this.subtitles = new ArrayList();
        Set<String> paths = new HashSet<>();
        for (Object row : subtitles) {
            String path = ((Subtitle) row).getFilePath();
            // Rows without a path are all kept, since an empty path cannot identify a duplicate.
            // HashSet.add returns false on a repeat, so a later row with a path already seen is
            // dropped. Example: paths a, "", a, "" keep rows 1, 2 and 4.
            if (path.isEmpty() || paths.add(path)) {
                this.subtitles.add(row);
            }
        }
        selectedSubtitle = selectedName;
    }

    @Override
    public int getCount() {
        return subtitles.size();
    }

    @Override
    public Object getItem(int position) {
        return subtitles.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.layout_option_item, parent, false);
        String name = ((Subtitle) subtitles.get(position)).getSubtitleName();
        ((TextView) convertView.findViewById(R.id.tv_option)).setText(name);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_sub_opt);
        // A null name never ticks, even when the selected name is also null.
        if (name != null && name.equals(selectedSubtitle)) {
            icon.setImageResource(R.drawable.tick);
        } else {
            icon.setImageDrawable(null);
        }
        convertView.findViewById(R.id.iv_wave_icon).setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Returns the list with duplicates removed, so its positions match the rows shown.
     */
    public List getSubtitles() {
        return subtitles;
    }

    /**
     * The caller must call notifyDataSetChanged before the tick moves.
     */
    public void setSelectedSubtitle(String name) {
        selectedSubtitle = name;
    }
}
