/*
 * Builds one gradient swatch at run time for each pair in a fixed colour table and stacks the
 * swatches in a vertical layout. The tapped pair goes to the listener given to setColorListener,
 * then the dialog is dismissed. That listener has to be set before any swatch is tapped.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obroria.playerxtreme.model.bo.ShapeColor;
import com.obroria.playerxtreme.presentation.views.MultiColorRect;

import xmw.app.playerxtreme.R;

/**
 * Lets the user pick one of a few theme colour pairs. The pick goes to the listener and the
 * dialog closes.
 */
public class ThemePickerDialog extends DialogFragment {

    /**
     * Each pair holds a swatch's start and end gradient colours as strings that Color.parseColor
     * accepts. The order here is the order on screen.
     */
    private static final ShapeColor[] COLORS = {
            new ShapeColor("#1565C0", "#0D47A1"),
            new ShapeColor("#FF8800", "#E65100"),
            new ShapeColor("#2E7D32", "#1B5E20"),
            new ShapeColor("#C62828", "#6A1B9A")
    };

    private ColorSelectionListener colorListener;

    public void setColorListener(ColorSelectionListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_theme_picker, container, false);
        LinearLayout colorsLayout = (LinearLayout) view.findViewById(R.id.ll_theme_colors);
        // Swatch height comes from a dimension resource, and the top margin is a quarter of it: a
        // 48 px height leaves 12 px above each swatch.
        int rowHeight = getResources().getDimensionPixelSize(R.dimen.theme_color_height);
        for (final ShapeColor color : COLORS) {
            MultiColorRect colorRect = new MultiColorRect(getContext());
            colorRect.setPrimaryColor(Color.parseColor(color.getStartColor()));
            colorRect.setSecondaryColor(Color.parseColor(color.getEndColor()));
            colorRect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final loop variable is captured per swatch, so each click reports that
                    // swatch's own pair.
                    colorListener.onColorSelected(color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            params.topMargin = rowHeight / 4;
            colorsLayout.addView(colorRect, params);
        }
        return view;
    }

    /**
     * Told which colour pair was picked.
     */
    public interface ColorSelectionListener {
        void onColorSelected(ShapeColor color);
    }
}
