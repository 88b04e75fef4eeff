/*
 * Binds a list of URL strings to a RecyclerView, one text row each, and starts stream playback
 * when a row is tapped. The click listener is set once per holder, when the holder is created. It
 * reads the URL back from the row's current text, so a recycled holder always plays the URL it now
 * shows. setUrls swaps in a whole new list and redraws every row.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroria.playerxtreme.model.util.PlaybackLauncher;

import java.util.ArrayList;

import xmw.app.playerxtreme.R;

/**
 * The stream URL history, one row per URL; tapping a row opens that URL again.
 */
public class UrlHistoryAdapter extends RecyclerView.Adapter<UrlHistoryAdapter.UrlViewHolder> {

    /**
     * Held by reference, so changes the caller makes to the list show only after setUrls or
     * another notify.
     */
    private ArrayList<String> urls;

    public UrlHistoryAdapter(ArrayList<String> urls) {
        this.urls = urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public UrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UrlViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_url_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(UrlViewHolder holder, int position) {
        holder.urlText.setText(urls.get(position));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    static final class UrlViewHolder extends RecyclerView.ViewHolder {
        final TextView urlText;

        UrlViewHolder(View itemView) {
            super(itemView);
            urlText = (TextView) itemView.findViewById(R.id.tv_url);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaybackLauncher.openStream(v.getContext(), urlText.getText().toString());
                }
            });
        }
    }
}
