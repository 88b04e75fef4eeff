/*
 * Checks OptionsListAdapter by rendering every row with getView and comparing the encoded rows
 * before and after setSelectedOption.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.KeyValuePair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OptionsListAdapterTest {

    /** The rows' labels, "*" after the ticked one and "~" after those with the wave icon. */
    private static String rows(OptionsListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated afresh with no parent, so it shows the adapter's current
            // selection.
            View row = adapter.getView(i, null, null);
            rows.add(((TextView) row.findViewById(R.id.tv_option)).getText()
                    + (((ImageView) row.findViewById(R.id.iv_sub_opt)).getDrawable() != null ? "*" : "")
                    + (row.findViewById(R.id.iv_wave_icon).getVisibility() == View.VISIBLE ? "~" : ""));
        }
        return rows.toString();
    }

    @Test
    public void tickFollowsANumberOrATextSelectionAndWaveShowsForTypes2And3() {
        ArrayList<KeyValuePair> options = new ArrayList<>();
        // Each pair is a label, a value and a type; only Off has type 1, so it alone shows no
        // wave.
        options.add(new KeyValuePair("Off", "0", 1));
        options.add(new KeyValuePair("Stereo", "1", 2));
        options.add(new KeyValuePair("Surround", "2", 3));
        // The last argument 1 ticks Stereo, which is both at position 1 and holds the value "1".
        OptionsListAdapter adapter = new OptionsListAdapter(RuntimeEnvironment.getApplication(), options, 1);
        assertEquals("[Off, Stereo*~, Surround~]", rows(adapter));

        // Selecting by the text "2" moves the tick to Surround, whose value it is.
        adapter.setSelectedOption("2");
        assertEquals("[Off, Stereo~, Surround*~]", rows(adapter));
    }
}
