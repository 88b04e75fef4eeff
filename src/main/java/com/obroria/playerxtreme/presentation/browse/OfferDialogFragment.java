/*
 * Shows a loyalty offer dialog with a "yes" button and a "later" button. The dialog has a
 * transparent window, cannot be cancelled and can be closed only through these buttons. "Yes"
 * updates AppRatingHelper, opens a chooser for the app's store page and then dismisses; "later"
 * only dismisses. The activity reference it holds lives from onAttach to onDetach and is the one
 * passed to AppRatingHelper.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obroria.playerxtreme.model.util.AppRatingHelper;

import xmw.app.playerxtreme.R;

/**
 * Loyalty offer dialog that can open the app's store page.
 */

public final class OfferDialogFragment extends DialogFragment implements View.OnClickListener {

    Activity activity;
    Button yesButton;
    Button laterButton;

    public static OfferDialogFragment newInstance() {
        return new OfferDialogFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses a Holo light dialog theme with a custom window animation. The window background is
        // transparent, so only the inflated layout's own background shows.
        AppCompatDialog dialog = new AppCompatDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.OfferDialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither Back nor a touch outside closes the dialog, so only the two buttons can dismiss
        // it. The fragment's own flag is set, as the fragment gives it to the dialog afterwards.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);

        return dialog;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept so that onClick can pass it to AppRatingHelper.markRated; onDetach
        // clears it again.
        this.activity = activity;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_loyality_offer_dialog, container, false);
        yesButton = (Button)view.findViewById(R.id.btn_yes);
        laterButton = (Button)view.findViewById(R.id.btn_later);

        yesButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);

        return view;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes:
                // Calls reset and then markRated(activity, true), in that order, before the store
                // chooser opens.
                AppRatingHelper.reset();
                AppRatingHelper.markRated(activity, true);
                // A chooser is shown over an ACTION_VIEW intent for the app's market details URI.
                startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=xmw.app.playerxtreme")), "PlayerXtreme"));
                // falls through to dismiss the dialog
            case R.id.btn_later:
            dismiss();
            break;
        default:
            break;
        }
    }
}
