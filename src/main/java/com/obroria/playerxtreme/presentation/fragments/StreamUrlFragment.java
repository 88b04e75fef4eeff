/*
 * Lets the user type a stream address and open it for playback, with a list of earlier addresses
 * under the input. The history is loaded from UrlHistoryManager in onCreate, handed to the adapter
 * in onCreateView, and reloaded after each submission. A hardware Enter key, the keyboard's Go or
 * Done action and the send button all lead to submitUrl, which opens the stream, records it and
 * clears the field. Typed text survives recreation through the "mrl" entry of the saved state.
 * Shortly after each resume, the hosting FileManagerActivity hides its menu items and sets the
 * toolbar title.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.util.InputUtils;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.presentation.adapter.UrlHistoryAdapter;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.vlc.UrlHistoryManager;

import java.util.ArrayList;

import xmw.app.playerxtreme.R;

public final class StreamUrlFragment extends Fragment implements View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener {
    /**
     * The list the adapter shows; after each successful submit it is replaced with whatever
     * UrlHistoryManager returns and passed to the adapter again.
     */
    ArrayList<String> mrlHistory;
    TextInputLayout mrlInput;
    ImageView sendButton;
    View mrlRoot;
    private RecyclerView mrlList;
    private RecyclerView.LayoutManager layoutManager;
    private UrlHistoryAdapter adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here, before onCreateView, because the adapter built there is constructed with
        // this list.
        mrlHistory = UrlHistoryManager.getInstance().getUrls();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_stream_url, container, false);
        mrlRoot = v.findViewById(R.id.mrl_root);

        mrlInput = (TextInputLayout) v.findViewById(R.id.mrl_edit);
        sendButton = (ImageView) v.findViewById(R.id.send);
        mrlInput.getEditText().setOnKeyListener(this);
        mrlInput.getEditText().setOnEditorActionListener(this);
        mrlInput.setHint(getString(R.string.open_mrl_dialog_msg));

        mrlList = (RecyclerView) v.findViewById(R.id.mrl_list);
        layoutManager = new LinearLayoutManager(getActivity());
        mrlList.setLayoutManager(layoutManager);

        adapter = new UrlHistoryAdapter(mrlHistory);
        mrlList.setAdapter(adapter);

        sendButton.setOnClickListener(this);
        return v;
    }

    @Override
    public final void onStart() {
        super.onStart();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mrlInput != null) {
            // Stored under "mrl"; the null check covers state saved before onCreateView has bound
            // the input.
            outState.putString("mrl", mrlInput.getEditText().getText().toString());
        }
    }

    @Override
    public final void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the views have restored their own state, so the text saved under "mrl" is
        // written back into the field last.
        if (savedInstanceState != null && mrlInput != null) {
            String mrl = savedInstanceState.getString("mrl");
            mrlInput.getEditText().setText(mrl);
        }
    }

    // Submits the entered URL on an Enter key press (the keyboard's Done and Go: onEditorAction)
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the ACTION_DOWN half of an Enter press reaches submitUrl, so one press opens one
        // stream. The event is consumed only when submitUrl accepted the text.
        return keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && submitUrl();
    }

    private boolean submitUrl() {
        // Empty or blank input returns false, so nothing is opened or stored.
        if (!TextUtils.isEmpty(mrlInput.getEditText().getText().toString().trim())) {
            InputUtils.hideKeyboard(mrlInput);
            // The trimmed text is read again for each use, so the field must not be cleared until
            // after the history update below.
            PlaybackLauncher.openStream(getActivity(), mrlInput.getEditText().getText().toString().trim());
            UrlHistoryManager.getInstance().addUrl(mrlInput.getEditText().getText().toString().trim());

            // Re-read after addUrl so the list passed to the adapter includes the address just
            // added.
            mrlHistory = UrlHistoryManager.getInstance().getUrls();
            adapter.setUrls(mrlHistory);
            getActivity().supportInvalidateOptionsMenu();
            mrlInput.getEditText().getText().clear();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The keyboard's Go (or Done) key submits like Enter; keyboards report it here, not to onKey.
        return (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) && submitUrl();
    }

    @Override
    public final void onClick(View view) {
        // The result is ignored; with a blank field a tap does nothing.
        submitUrl();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The toolbar update runs 300 ms later on this thread's looper. The getActivity check
        // skips it if the fragment was detached in the meantime. The host must be a
        // FileManagerActivity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (getActivity() != null) {
                    ((FileManagerActivity)getActivity()).showMenuItems(false);
                    getActivity().invalidateOptionsMenu();
                    ((FileManagerActivity)getActivity()).setToolbarTitle("via url");
                }
            }
        }, 300);
    }
}
