/*
 * Lists KeyValuePair options. Each row shows the option label, a tick when its value matches the
 * selected option, and a wave icon for types 2 and 3. The selection can be an Integer, compared
 * with the option value parsed as an int, or a String, compared as text; a selection of any other
 * kind ticks nothing. inflater comes from OptionsAdapter.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

public final class OptionsListAdapter extends OptionsAdapter {

    //List of options to be shown in list
    private List<KeyValuePair> options = null;

    //Selected option value
    private Object selectedOption = -1;

    public OptionsListAdapter(Context ctx) {
        // With no list the adapter has zero rows until setOptions is called. The default selection
        // of -1 is an Integer, so it ticks only an option whose value is "-1".
        super(ctx);
        options = null;
    }

    public OptionsListAdapter(Context context, ArrayList<KeyValuePair> listItems, int selectedItem) {
        super(context);
        options = listItems;
        selectedOption = selectedItem;
    }

    @Override
    public final int getCount() {
        return options == null ? 0 : options.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.layout_option_item, null);
        ((TextView)
                convertView
                        .findViewById(R.id.tv_option))
                .setText(this.options.get(position)
                        .getLabel());
        ImageView icon = (ImageView) convertView
                .findViewById(R.id.iv_sub_opt);
        ImageView waveIcon = (ImageView) convertView
                .findViewById(R.id.iv_wave_icon);
        // With an Integer selection, each option value must parse as an int or parseInt throws.
        // For example, a selection of 2 ticks the option whose value is "2".
        if (selectedOption instanceof Integer && ((Integer)
                selectedOption).intValue() ==
                Integer.parseInt(options.get(position).getValue())) {
            icon.setImageResource(R.drawable.tick);
        } else if (selectedOption instanceof String && selectedOption.equals(options.get(position).getValue())) {
            icon.setImageResource(R.drawable.tick);
        } else
            icon.setImageDrawable(null);
        int type = options.get(position).getType();
        // Types 2 and 3 show the wave icon, and every other type hides it, so a recycled row does
        // not keep it.
        if (type == 3 || type == 2) {
            waveIcon.setVisibility(View.VISIBLE);
        } else {
            waveIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public final List<KeyValuePair> getOptions() {
        return options;
    }

    public final void setOptions(List<KeyValuePair> list) {
        // Only the list is stored. The caller must call notifyDataSetChanged to redraw the list.
        options = list;
    }

    public final void setSelectedOption(Object value) {
        selectedOption = value;
    }

}
