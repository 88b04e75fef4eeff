/*
 * Drives a settings header bar: show sets the title, reveals the back arrow and remembers the
 * fragment whose child back stack it controls. Pressing the arrow pops that child stack, tells the
 * fragment it is shown again and calls its BaseFragment hook. show must run before goBack, since
 * the fragment is null until then.
 */
package com.obroria.playerxtreme.presentation.views;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.presentation.browse.BaseFragment;

import xmw.app.playerxtreme.R;

public class SettingsHeaderView implements View.OnClickListener{
    private TextView headerText = null;
    private ImageView backButton = null;
    private Fragment fragment = null;
    public SettingsHeaderView(View view){
        headerText = (TextView) view.findViewById(R.id.tv_settings_header);
        backButton = (ImageView) view.findViewById(R.id.iv_back);

    }

    public final void show(String headerName, Fragment f){
        headerText.setText(headerName);

        backButton.setVisibility(View.VISIBLE);

        fragment = f;

        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                goBack();
            break;
            default:
            break;
        }
    }

    public final void goBack() {
        // Only IllegalStateException is caught and logged, as popBackStack throws after state is
        // saved. The remembered fragment must be a BaseFragment.
        try{
            fragment.getChildFragmentManager().popBackStack();
            fragment.onHiddenChanged(false);
            ((BaseFragment)fragment).onChildFragmentPopped();
        }catch (IllegalStateException ex){
            ex.printStackTrace();
        }
    }
}
