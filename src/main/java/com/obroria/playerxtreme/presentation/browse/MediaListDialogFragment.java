/*
 * Shows a frameless dialog that lists OmdbInfo entries, each with a thumbnail, a title and
 * details. newInstance keeps the list and an ItemSelectedListener in fields. onCreateView wires a
 * PlaylistAdapter, which builds every row through PlaylistItemViewHolder. Tapping a row reports
 * its position to the listener and dismisses the dialog, while tapping the surrounding container
 * only dismisses it.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bl.FileUtil;
import com.obroria.playerxtreme.model.bo.OmdbInfo;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import xmw.app.playerxtreme.R;

/**
 * Dialog that lists OmdbInfo entries and reports the picked position.
 */
public final class MediaListDialogFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context = null;
    private LinearLayout containerLayout = null;
    private ListView listView = null;
    private List<OmdbInfo> mediaList = null;
    private ItemSelectedListener listener = null;
    /**
     * Nothing in this class assigns a new value, so it stays 0: the first row is the highlighted
     * one, and onResume scrolls to it.
     */
    private int selectedPosition = 0;

    public static MediaListDialogFragment newInstance(List<OmdbInfo> playlist, ItemSelectedListener listener) {

        MediaListDialogFragment listDialog = new MediaListDialogFragment();
        listDialog.mediaList = playlist;
        listDialog.listener = listener;

        // The bundle is left empty; the list and the listener exist only in the fields set above.
        Bundle bundle = new Bundle();
        listDialog.setArguments(bundle);

        return listDialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The saved context is what the adapter, Picasso and the colour and dimension lookups use.
        // onAttach runs before onCreateView, so the context is set by the time the list is built.
        this.context = context;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_metdetalist, container, false);

        containerLayout = (LinearLayout)view.findViewById(R.id.ll_playlist_container);
        listView = (ListView)view.findViewById(R.id.lv_playlist);
        listView.setAdapter(new PlaylistAdapter(context, mediaList));
        listView.setOnItemClickListener(this);

        // The container receives clicks that land outside the list rows, and onClick closes the
        // dialog for it.
        containerLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A top margin equal to the status bar height pushes the list below the status bar. The
        // cast requires the container's parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)containerLayout.getLayoutParams();
        params.setMargins(0, FileUtil.getStatusBarHeight(context), 0, 0);
        containerLayout.setLayoutParams(params);
        containerLayout.requestLayout();
    }

    @Override
    public final void onResume() {

        super.onResume();
        // Posting the scroll defers it until the list has been laid out, so the scroll has rows to
        // move to.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(selectedPosition);
            }
        });
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_playlist_container:
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The listener is optional, and the dialog is dismissed whether or not one was set, always
        // after the callback.
        if (listener != null) {
            listener.onItemSelected(position);
        }

        getDialog().dismiss();
    }

    /**
     * Selected item callback
     */
    public interface ItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * This class is an inner class so that it can read the dialog's context and selectedPosition.
     */
    private final class PlaylistItemViewHolder {

        private TextView titleView = null;
        private TextView detailsView = null;
        private CircleImageView thumbnailView = null;
        private View rootView = null;

        PlaylistItemViewHolder(View view) {
            titleView = (TextView)view.findViewById(R.id.tv_video_title);
            detailsView = (TextView)view.findViewById(R.id.tv_video_details);
            thumbnailView = (CircleImageView)view.findViewById(R.id.iv_thumbnail);
            rootView = view;
        }

        public final void bind(OmdbInfo omdbInfo) {

            // The image comes from the poster link if it is non-empty, otherwise from the
            // backdrop, otherwise a fixed icon. Both image links must be non-null, since isEmpty
            // is called on them. Either download is resized to the rounded bitmap_width by
            // bitmap_height dimensions and centre-cropped, and the icon is shown until the image
            // arrives.
            if (omdbInfo != null && !omdbInfo.getPosterLink().isEmpty()) {
                Picasso.with(context).load(omdbInfo.getPosterLink())
                        .placeholder(R.drawable.cell_icon_audio)
                        .noFade()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .centerCrop()
                        .into(thumbnailView);
            } else if (omdbInfo != null && !omdbInfo.getBackdrop().isEmpty()) {
                Picasso.with(context).load(omdbInfo.getBackdrop())
                        .placeholder(R.drawable.cell_icon_audio)
                        .noFade()
                        .resize(Math.round(context.getResources().getDimension(R.dimen.bitmap_width)), Math.round(context.getResources().getDimension(R.dimen.bitmap_height)))
                        .centerCrop()
                        .into(thumbnailView);
            } else {
                thumbnailView.setImageResource(R.drawable.cell_icon_audio);
            }

            if (omdbInfo != null) {
                titleView.setText(FileUtil.getTitleName(omdbInfo.getTitle()));
                // The details line is FileUtil's details for the title, a space, then the year.
                detailsView.setText(FileUtil.getTitleDetails(omdbInfo.getTitle()) + " " + omdbInfo.getYear());
            }
        }

        public final void highlight(int position) {
            // Only the row at selectedPosition gets the selector colour; every other row gets the
            // transparent black background.
            if (selectedPosition == position) {
                rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPlayListSelector));
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackTransparent));
            }
        }
    }

    private final class PlaylistAdapter extends ArrayAdapter {

        private Context context = null;
        private LayoutInflater inflater = null;
        private List<OmdbInfo> items = null;

        public PlaylistAdapter(Context context, List<OmdbInfo> mediaList) {
            // The superclass is given no list, so getCount is overridden to size the list from
            // items instead; a null list yields zero rows.
            super(context, R.layout.layout_playlist_item);


            this.context = context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = mediaList;
        }

        @Override
        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused. The row binds
            // from the dialog's mediaList, the same list that onCreateView passed to this adapter.
            View view = inflater.inflate(R.layout.layout_playlist_item, null);
            PlaylistItemViewHolder mediaHolder = new PlaylistItemViewHolder(view);
            mediaHolder.bind(mediaList.get(position));
            mediaHolder.highlight(position);
            return view;
        }
    }
}
