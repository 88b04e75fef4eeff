/*
 * Shows a small dialog from layout_network_stream whose OK and Cancel labels both simply close it.
 * onCreateView makes the dialog itself the click listener of both TextViews, and onClick dismisses
 * on either id.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xmw.app.playerxtreme.R;

public final class NetworkStreamDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView cancelButton = null;
    private TextView okButton = null;

    public static NetworkStreamDialog newInstance() {
        return new NetworkStreamDialog();
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_network_stream, container, false);
        this.cancelButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        this.okButton = (TextView) rootView.findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public final void onClick(View v) {
        // Both ids fall through to the same dismiss; clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.tv_ok:
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
