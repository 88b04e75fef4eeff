/*
 * Drives a RecyclerView over the items of one Folder, showing sub-folders and media files with
 * separate holders and acting on them when tapped or long-pressed. The item list is copied from
 * the current folder when the adapter is built and on refresh, then resorted by the inherited
 * reloadSortOrder. setCurrentFolder only swaps the folder and empties the list, so refresh must
 * follow before the new contents appear. Taps go through openItem: folders and non-audio media go
 * to tapListener, while audio is wrapped into a one-track playlist, recorded in the shared
 * PlaybackQueue.queue and started through PlaybackLauncher. Option buttons and long clicks open
 * the shared ItemPopupMenu with the row position in the view's tag, and the popup's actions come
 * back to this adapter.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.utils.DeviceUtils;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.model.bl.SortPreferences;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.listeners.Refreshable;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

/**
 * The fields items, context and tapListener and the helpers isValidPosition and reloadSortOrder
 * are inherited from AbstractMediaAdapter. Implementing Refreshable lets other code hand this
 * adapter over as a target for refreshData.
 */
public class FileBrowserBaseAdapter extends AbstractMediaAdapter implements Refreshable {

    //LayoutInflater to provide views
    protected LayoutInflater inflater = null;

    //Current folder being viewed by Activity
    private Folder currentFolder = null;

    //Transformation applied to thumbnails
    private Transformation imageOptions = null;

    public FileBrowserBaseAdapter(Context context, Folder defaultFolder) {
        this.context = context;
        // The folder's items are copied into a new ArrayList, so the clear() in setCurrentFolder
        // empties only this copy and not the folder's own list. The oval center-crop
        // transformation is built once here rather than per row.
        items = new ArrayList<>(defaultFolder.getItemsList());
        currentFolder = defaultFolder;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = new RoundedTransformationBuilder()
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .oval(true)
                .build();
    }

    /**
     * Refresh data in this adapter
     */
    @Override
    public void refresh() {
        // A fresh copy picks up items the folder gained since the last load, and the sort order is
        // reapplied to it. No notify call is made here, so the caller still has to redraw the
        // list.
        items = new ArrayList<>(currentFolder.getItemsList());
        reloadSortOrder();
    }

    /**
     * Rendering ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = null;
        RecyclerView.ViewHolder itemHolder = null;
        //Render view and instantiate holder based on type
        if (viewType == 0) {
            rootView = inflater.inflate(R.layout.layout_folder_grid_item, parent, false);
            itemHolder = new FolderViewHolder(rootView);
            setItemLayout(rootView);
        } else {
            rootView = inflater.inflate(R.layout.layout_media_browse_item, parent, false);
            itemHolder = new MediaViewHolder(rootView);
            setItemLayout(rootView);
        }
        rootView.setBackgroundColor(Color.TRANSPARENT);
        return itemHolder;
    }

    /**
     * Populate viewholder based on type
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the cast, so getItemViewType must return 0 only for Folder
        // items; a MediaFile bound to a FolderViewHolder, or the reverse, fails the cast.
        if (holder instanceof FolderViewHolder) {
            //Populate ViewHolder for folder
            ((FolderViewHolder) holder).bind((Folder) items.get(position), position);
        } else {
            //Populate ViewHolder for media file
            ((MediaViewHolder) holder).bind((MediaFile) items.get(position), position);
        }
    }

    /**
     * Returns types for views used by adapter: 0 for folders, 1 for media files
     */
    @Override
    public int getItemViewType(int position) {
        // A position past the end reports the folder type instead of failing. For example, with 3
        // items position 3 gives 0, and position 1 holding a MediaFile gives 1.
        if (position >= items.size()) {
            return 0;
        } else {
            if (items.get(position) instanceof Folder) {
                return 0;
            }
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty adapter.
        return items != null ? items.size() : 0;
    }

    @Override
    public void refreshData() {
        ((FileManagerActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadSortOrder();
                notifyDataSetChanged();
            }
        });
    }

    public final void setCurrentFolder(Folder newFolder) {
        // The list is cleared in place and not reloaded, so the adapter shows nothing until
        // refresh copies the new folder's items.
        currentFolder = newFolder;
        if (items != null)
            items.clear();
    }

    public void openItem(int position) {
        // Positions outside the list are ignored. An item with a non-null id is stamped with the
        // current time as its access date and saved before it is dispatched by kind.
        if (isValidPosition(position)) {
            //Grab selected Item
            Item selectedItem = items.get(position);

            if (selectedItem.getId() != null) {
                selectedItem.setAccessDate(new Date().getTime());
                selectedItem.save();
            }
            //Check if item is Folder
            if (selectedItem instanceof Folder) {
                tapListener.onFolderSelected((Folder) selectedItem);
            } else {
                // Audio is played here instead of going through tapListener. The queue is reset to
                // hold only this item, and a one-entry playlist is started at index 0.
                if (((MediaFile) selectedItem).isAudio()) {
                    MediaFile selectedMedia = ((MediaFile) selectedItem);
                    //Clear last used playback queue
                    PlaybackQueue.queue = new ArrayList();
                    ArrayList<MediaWrapper> playlist = new ArrayList<MediaWrapper>();
                    PlaybackQueue.queue.add(selectedItem);
                    Uri mediaURI = null;
                    if (selectedMedia.isNetworkMedia()) {
                        // Network paths are parsed as URIs with each space turned into %20, so a
                        // name "My Song.mp3" becomes "My%20Song.mp3". Local paths go through
                        // FileUtils.getUri instead.
                        mediaURI = Uri.parse(selectedMedia.getPath().replaceAll(" ", "%20"));
                    } else {
                        mediaURI = FileUtils.getUri(selectedMedia.getPath());
                    }
                    // The app's own model.bl.MediaWrapper is added to a list typed with the
                    // org.videolan MediaWrapper, so it must extend that class.
                    com.obroria.playerxtreme.model.bl.MediaWrapper audioTrack = new com.obroria.playerxtreme.model.bl.MediaWrapper(mediaURI);
                    audioTrack.setArtworkURL(selectedMedia.getArtWorkUrl());
                    // The media info thumbnail is used only when there is no artwork URL and the
                    // media info exists. If both are missing the track has no artwork.
                    if (audioTrack.getArtworkURL() == null) {
                        if (selectedMedia.getMediaInfo() != null) {
                            audioTrack.setArtworkURL(selectedMedia.getMediaInfo().getThumbnail());
                        }
                    }
                    audioTrack.setDisplayTitle(selectedMedia.getTitle());
                    audioTrack.setSize(selectedMedia.getFileSize());
                    playlist.add(audioTrack);
                    PlaybackLauncher.playMediaList(context, playlist, 0);
                } else {
                    // Non-audio items with an id also update the access date held by
                    // SortPreferences, except network media. The file is then handed to
                    // tapListener in every case.
                    if (selectedItem.getId() != null) {
                        if (!((MediaFile) selectedItem).isNetworkMedia()) {
                            SortPreferences.updateAccessDate(context, selectedItem.getId().longValue());
                        }
                    }
                    tapListener.onMediaFileSelected((MediaFile) selectedItem);
                }
            }
        }
    }


    /**
     * The popup is one shared instance, re-attached to the clicked view on each call. The row
     * position is read back from the view's tag, so callers must tag the view with the position
     * first, as both holders do. The listener is pointed at this adapter, so the chosen action
     * reaches onItemOpened, onPlayAll or onItemAddedToLibrary.
     */
    public void showItemPopup(View v) {
        //Instantiate ItemPopupMenu
        Log.w("FileBrowserBaseAdapter", "onRecyclerItemLongClick");
        ItemPopupMenu itemPopup = ItemPopupMenu.getInstance();
        itemPopup.attach(context, v);
        //Fetch item
        int pos = Integer.parseInt(v.getTag().toString());
        //Set Properties
        if (items.get(pos) instanceof Folder) {
            itemPopup.configureForFolder();
        } else {
            // Network and local media get the same media options. The only difference is that
            // network media have the local options turned off.
            if (((MediaFile) items.get(pos)).isNetworkMedia()) {
                itemPopup.configureForMedia();
                itemPopup.setMediaOptionsEnabled(true);
                itemPopup.setLocalOptionsEnabled(false);
            } else {
                itemPopup.configureForMedia();
                itemPopup.setMediaOptionsEnabled(true);
                itemPopup.setLocalOptionsEnabled(true);
            }
        }
        // Every item offers the library option, and Share is always hidden here.
        itemPopup.setLibraryOptionEnabled(true);
        itemPopup.setShareVisible(false);
        itemPopup.show();
        itemPopup.setActionListener(FileBrowserBaseAdapter.this);
    }

    //Open selected item
    @Override
    public void onItemOpened(int pos) {
        // The popup's open action goes through the same path as a tap on the row.
        openItem(pos);
    }

    @Override
    public void onPlayAll(int position) {
        // For a folder, MediaLibrary loads the media under its path and they are played as one
        // list starting at index 0. Each loaded Item is cast to MediaFile, so that list must hold
        // only media files. For a media file, this behaves like a tap.
        if (items.get(position) instanceof Folder) {
            Folder selected = (Folder) items.get(position);
            //Load all item from folder and its child folders
            List<Item> playlistItems = MediaLibrary.getInstance().loadMediaInFolder(context, selected.getPath());

            // Returning before the reset leaves the previous PlaybackQueue as it was when the
            // folder holds no media.
            if (playlistItems.size() == 0) {
                return;
            }
            //Clear last used playback queue
            PlaybackQueue.queue = new ArrayList();
            ArrayList<MediaWrapper> playlistWrapper = new ArrayList<MediaWrapper>();
            // The queue and the wrapper list are filled in the same loop, so entry i of
            // PlaybackQueue.queue matches track i of the playlist.
            for (Item item : playlistItems) {
                com.obroria.playerxtreme.model.bl.MediaWrapper audioTrack = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.getUri(item.getPath()));
                audioTrack.setArtworkURL(((MediaFile) item).getArtWorkUrl());
                if (audioTrack.getArtworkURL() == null) {
                    if ((((MediaFile) item).getMediaInfo() != null)) {
                        audioTrack.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
                    }
                }
                audioTrack.setDisplayTitle(((MediaFile) item).getTitle());
                audioTrack.setSize(((MediaFile) item).getFileSize());
                playlistWrapper.add(audioTrack);
                PlaybackQueue.queue.add(item);
            }
            PlaybackLauncher.playMediaList(context, playlistWrapper, 0);
        } else {
            openItem(position);
        }
    }

    //Add selected item in Library
    @Override
    public void onItemAddedToLibrary(int position) {
        // A null list or a null entry does nothing.
        if (items != null)
            if (items.get(position) != null) {
                Item selectedItem = items.get(position);
                if (selectedItem instanceof Folder) {
                    // A folder becomes a LibraryFolder that is stored only if it is new, with a
                    // toast saying which case happened. A media file is instead flagged as a
                    // library file and saved, with no toast.
                    LibraryFolder savedFolder = new LibraryFolder(selectedItem.getTitle(), selectedItem.getPath());
                    if (MediaLibrary.getInstance().saveFolderIfNew(savedFolder)) {
                        Toast.makeText(context, "Folder Added to Library", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Folder Already exists in Library", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    selectedItem.setLibraryFile(true);
                    selectedItem.save();
                }
            }
    }

    @Override
    public void onItemPlayed(int position) {

    }

    //Set ViewHolder layout based on device type
    protected void setItemLayout(View v) {
        // Width is a share of the screen width: 32.8 % for tablet portrait, 32.1 % for phone
        // portrait, 19 % for landscape on both. Height is floor(width × 1.8). E.g. a 65.6 px width
        // gives floor(118.08) = 118, and the params round to 66 × 118.
        float width = 0;
        float height = 0;
        if (DeviceUtils.isTablet(context)) {
            if(!DeviceUtils.isLandscape(context)){
                 width = DeviceUtils.getScreenWidthPercent(context, 32.8f);
                 height = (float) Math.floor(width * 1.8f);
            }
            else{

                width = DeviceUtils.getScreenWidthPercent(context, 19);
                height = (float) Math.floor(width * 1.8f);
            }
        } else {
            if(!DeviceUtils.isLandscape(context)){
             width = DeviceUtils.getScreenWidthPercent(context, 32.1f);
            height = (float) Math.floor(width * 1.8f);
            }
            else{

                width = DeviceUtils.getScreenWidthPercent(context, 19);
                height = (float) Math.floor(width * 1.8f);
            }
            }
            // The size is applied as FrameLayout params on the inflated row root.
            v.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width), Math.round(height)));
        }

    /********************
     * Holders          #
     *******************/
        /*
       ViewHolder for Folder
         */
    private final class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView title = null;
        private TextView details = null;
        //Folder thumbnail
        private ImageView thumbnail = null;
        //Option menu toggle
        private ImageView optionsButton = null;
        //RootView
        private View rootView = null;

        public FolderViewHolder(View itemView) {
            super(itemView);
            //Initialize properties
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.tv_media_title);
            details = (TextView) itemView.findViewById(R.id.tv_media_details);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_media_thumbnail);
            optionsButton = (ImageView) itemView.findViewById(R.id.iv_options);
        }

        /**
         * The listeners are replaced on every bind, so a recycled holder opens the item at its new
         * position. The details line shows the folder's item count, so 5 items gives "5 Items",
         * and an empty folder shows a blank line. A long click tags the thumbnail with the
         * position and opens the popup from it.
         */
        @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
        public final void bind(Folder folder, final int position) {

            //Show item menu on click
            optionsButton.setTag(position);
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemPopup(v);
                }
            });

            //Render options view
            title.setText(folder.getTitle());
            thumbnail.setVisibility(View.VISIBLE);

            if(folder.getItemsList().size()>0){
                details.setText(folder.getItemsList().size() + " Items");
            }
            else{
                details.setText("");
            }


            //Open item on click
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(position);
                }
            });

            //Show option menu on long click
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    thumbnail.setTag(position);
                    showItemPopup(thumbnail);
                    return true;
                }
            });
        }
    }

    /**
     * One media row. position keeps the position of the last bind.
     */
    protected final class MediaViewHolder extends RecyclerView.ViewHolder {

        private TextView title = null;
        private TextView details = null;
        private TextView size = null;
        private TextView path=null;
        private TextView resolution = null;
        private ImageView thumbnail = null;
        private ImageView typeIcon=null;
        private ImageView optionsButton = null;
        private RelativeLayout thumbnailContainer=null;
        private LinearLayout itemMain = null;
        private int position = -1;
        private View rootView = null;
        private ProgressBar progressBar=null;
        ProgressBar thumbnailLoader=null;
        private MediaViewHolder(View itemView) {
            super(itemView);
            //Initialize properties
            rootView = itemView;
            title = (TextView) itemView.findViewById(R.id.tv_media_title);
            details = (TextView) itemView.findViewById(R.id.tv_media_details);
            size = (TextView) itemView.findViewById(R.id.tv_media_size);
            resolution = (TextView) itemView.findViewById(R.id.tv_media_resolution);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_media_thumbnail);
            optionsButton = (ImageView) itemView.findViewById(R.id.iv_options);
            path=(TextView)itemView.findViewById(R.id.tv_media_path);
            typeIcon=(ImageView)itemView.findViewById(R.id.iv_media_holder);
            thumbnailContainer=(RelativeLayout)itemView.findViewById(R.id.rlt_thumbnail);
            itemMain=(LinearLayout)itemView.findViewById(R.id.rlt_item_main);
            progressBar=(ProgressBar)itemView.findViewById(R.id.progressBar);
            thumbnailLoader=(ProgressBar)itemView.findViewById(R.id.pb_image_loader);
        }

        /**
         * The thumbnail source depends on the item. Local media with media info load its
         * thumbnail. Network media load the poster link from getOmdbInfo, or else an http artwork
         * URL. Media without info are cleared and passed to parseItem so they can be filled later.
         * While a Picasso request runs, the loader spinner is shown, and the shared callback hides
         * it on success or error.
         */
        @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
        public final void bind(final MediaFile mediaItem, final int position) {
            this.position = position;
            //Show option menu on click
            optionsButton.setTag(position);
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showItemPopup(v);
                }
            });
            //Setup view properties
            title.setText(mediaItem.getTitle());
            path.setText(mediaItem.getParentDirectoryPath());
            // The spinner is tinted with the accent color on every bind.
            thumbnailLoader.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            if (mediaItem.getMediaInfo() != null) {
                //Set thumbnail
                thumbnailLoader.setVisibility(View.VISIBLE);
                //Hide the loader once the image request completes
                Callback callback=new Callback(){
                    @Override
            public void onError() {
                        thumbnailLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        thumbnailLoader.setVisibility(View.GONE);
                    }
                };
                if (mediaItem.getMediaInfo() != null && !mediaItem.isNetworkMedia()) {
                    // The old image is cleared first so that a recycled row does not show the
                    // previous file's thumbnail while the new one loads.
                    thumbnail.setImageDrawable(null);
                    if (mediaItem.getMediaInfo().getThumbnail() != null && !mediaItem.getMediaInfo().getThumbnail().isEmpty()) {
                        // A thumbnail starting with http is loaded as a URL, and anything else is
                        // treated as a local file path. An empty or null thumbnail loads nothing
                        // and hides the spinner.
                        if(mediaItem.getMediaInfo().getThumbnail().startsWith("http")){
                            Picasso.with(context).load(mediaItem.getMediaInfo().getThumbnail()).into(thumbnail,callback);
                        }
                        else {
                            Picasso.with(context).load(new File(mediaItem.getMediaInfo().getThumbnail())).into(thumbnail,callback);
                        }                    } else {
                        thumbnailLoader.setVisibility(View.GONE);
                    }
                }
                else  if (mediaItem.isNetworkMedia()) {
                    // Network media try the poster link first, then an artwork URL that starts
                    // with http. With neither, the image is cleared.
                    if(mediaItem.getOmdbInfo() != null && mediaItem.getOmdbInfo().getPosterLink() != null && !mediaItem.getOmdbInfo().getPosterLink().isEmpty()){
                        Picasso.with(context).load(mediaItem.getOmdbInfo().getPosterLink()).into(thumbnail,callback);
                    }
                    else {
                        if (!TextUtils.isEmpty(mediaItem.getArtWorkUrl()) && mediaItem.getArtWorkUrl().startsWith("http")) {
                            Picasso.with(context).load(mediaItem.getArtWorkUrl()).into(thumbnail,callback);
                        } else {
                            thumbnail.setImageDrawable(null);
                        }
                    }
                    thumbnailLoader.setVisibility(View.GONE);

                }else {
                    thumbnail.setImageDrawable(null);
                    if (AndroidUtil.isJellyBeanOrLater()) {
                        thumbnailContainer.setBackground(null);
                    } else {
                        thumbnailContainer.setBackgroundDrawable(null);
                    }
                    thumbnailLoader.setVisibility(View.GONE);
                }
            } else {
                // Unparsed media show an empty thumbnail with the spinner and blank details and
                // resolution. parseItem is given this adapter as its callback target.
                thumbnail.setImageDrawable(null);
                thumbnailLoader.setVisibility(View.VISIBLE);
                if(mediaItem.isNetworkMedia()){
                    // Network media take their row position as id before parsing, so the item at
                    // row 4 gets id 4.
                    mediaItem.setId((long)position);
                }
                mediaItem.parseItem(FileBrowserBaseAdapter.this);
                details.setText("");
                resolution.setText("");
            }
            thumbnail.setVisibility(View.VISIBLE);
            //Type 3 marks an unknown file
            if(mediaItem.getType()==3){
                typeIcon.setImageResource(R.drawable.ic_unknown_file);
            }
            else if(mediaItem.isAudio()){
                typeIcon.setImageResource(R.drawable.audio_icon);
            }
            else{
                typeIcon.setImageResource(R.drawable.video_icon);
            }
            // As in the folder holder, the click and long-click listeners capture this bind's
            // position.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(position);
                }
            });

            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    thumbnail.setTag(position);
                    showItemPopup(thumbnail);
                    return true;
                }
            });
        }
    }
}
