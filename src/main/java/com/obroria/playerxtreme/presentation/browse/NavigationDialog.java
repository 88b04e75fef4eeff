/*
 * Shows a dialog inflated from layout_navigation_dialog with Cancel and OK text views; tapping
 * either one only dismisses it, so no choice is passed back to the caller. Further setup comes
 * from setupDialog in BaseDialogFragment, which runs each time the dialog starts.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xmw.app.playerxtreme.R;

/**
 * A class to show the navigation dialog
 */
public final class NavigationDialog extends BaseDialogFragment implements View.OnClickListener {

    //The cancell and ok text views on which user will tap
    private TextView
            cancelView = null,
            okView = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStart(){
        super.onStart();
        // Runs after super.onStart, when the dialog window already exists, and runs again on every
        // restart.
        setupDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.layout_navigation_dialog, container, false);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        okView = (TextView) view.findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
            // Cancel and OK lead to the same result: the dialog closes and no listener is told.
            case R.id.tv_ok:
                dismiss();
                break;
        }
    }
}
