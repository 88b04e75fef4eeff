/*
 * Shows a fixed array of option strings as rows and acts as its own click listener, so one adapter
 * both draws the rows and records the choice. A click writes the tapped string to the "Options"
 * preferences under headerTitle, then asks for a redraw. Each row is redrawn with a tick only when
 * its string equals the stored value, so at most one row per header is ticked. Adapters with
 * different header titles share the one preferences file without overwriting each other's choice.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import xmw.app.playerxtreme.R;

/**
 * Rows of option strings under a header. It handles its own clicks: the picked option is kept in
 * the "Options" preferences under the header title and ticked.
 */
public class OptionsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    protected Context context = null;
    protected LayoutInflater inflater = null;
    private String[] options = null;
    private String headerTitle = null;

    /**
     * Leaves options and headerTitle null, so getCount is 0 until a subclass supplies its own
     * rows, as SubtitleAdapter does.
     */
    public OptionsAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public OptionsAdapter(Context ctx, String[] options, String headerTitle) {
        this(ctx);
        this.options = options;
        this.headerTitle = headerTitle;
    }

    @Override
    public int getCount() {
        return options == null ? 0 : options.length;
    }

    @Override
    public Object getItem(int position) {
        return options == null ? null : options[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the options array has no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; the text and the icon are set again on every call, so nothing
        // from its earlier position shows through.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.layout_option_item, parent, false);
        ((TextView) convertView.findViewById(R.id.tv_option)).setText(options[position]);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_sub_opt);
        // With nothing stored yet the lookup gives null, equals is false and no row is ticked.
        // Example: a stored "High" ticks only the row whose text is "High".
        if (options[position].equals(getPreferences().getString(headerTitle, null))) {
            icon.setImageResource(R.drawable.tick);
        } else {
            icon.setImageDrawable(null);
        }
        // This list never shows the wave icon of the shared row layout.
        convertView.findViewById(R.id.iv_wave_icon).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // apply writes to disk in the background but updates the in-memory value at once, so the
        // redraw below already sees the new choice.
        getPreferences().edit().putString(headerTitle, options[position]).apply();
        // Redraws all rows so the tick moves from the old choice to the new one.
        notifyDataSetChanged();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("Options", Context.MODE_PRIVATE);
    }
}
