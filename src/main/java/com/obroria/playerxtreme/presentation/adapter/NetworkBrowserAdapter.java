package com.obroria.playerxtreme.presentation.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.utils.DeviceUtils;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;

import xmw.app.playerxtreme.R;

/**
 * The <code>NetworkBrowserAdapter</code>
 * <p/>
 * Custom adapter to show items in multiple columns.
 */
public class NetworkBrowserAdapter extends FileBrowserBaseAdapter {

	/**
	 * Constructor.
	 *
	 * @param context
	 * @param currentFolder
	 */
	public NetworkBrowserAdapter(Context context, Folder currentFolder) {
		super(context, currentFolder);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		View view = null;
		// View type 0 gets the folder grid layout and FolderViewHolder. Every other type gets
		// MediaViewHolder, which onBindViewHolder tells apart with instanceof.
		if (viewType == 0) {
			view = inflater.inflate(R.layout.layout_folder_network_browser_grid, parent, false);
			viewHolder = new FolderViewHolder(view);
			setItemLayout(view);
		} else {
			view = inflater.inflate(R.layout.layout_media_network_browser, parent, false);
			viewHolder = new MediaViewHolder(view);
			setItemLayout(view);
		}

		return viewHolder;
	}

	@Override
	public int getItemCount() {
		return super.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The item at a folder holder's position must be a Folder, and at any other holder's
		// position a MediaFile, or the cast throws.
		if(holder instanceof FolderViewHolder) {
			((FolderViewHolder) holder).bindFolder((Folder) items.get(position), position);
		} else {
			((MediaViewHolder) holder).bind((MediaFile) items.get(position), position);
		}
	}

	/**
	 * Sets the layout params for current item.
	 *
	 * @param convertView
	 */
	@Override
	protected final void setItemLayout(View convertView) {
		float width;
		// Large screens give each item 20% of the screen width and others 25%. The height is left
		// to wrap the content.
		if (DeviceUtils.isLargeScreen(context)) {
			width = DeviceUtils.getScreenWidthPercent(context, 20.0f);
		} else {
			width = DeviceUtils.getScreenWidthPercent(context, 25.0f);
		}
		convertView.setLayoutParams(new FrameLayout.LayoutParams(Math.round(width), FrameLayout.LayoutParams.WRAP_CONTENT));
	}


	/**
	 * Media view holder class for viewing properties of a media item.
	 */
	public final class MediaViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Holds media labels.
		 */
		private TextView titleView = null;
		/**
		 * Root view containing all items.
		 */
		private View rootView = null;

		private ImageView thumbnailView = null;


		/**
		 * Constructor initializing the view components.
		 *
		 * @param itemView
		 */
		public MediaViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			this.titleView = (TextView) itemView.findViewById(R.id.tv_media_title);
			this.thumbnailView = (ImageView) itemView.findViewById(R.id.iv_media_thumbnail);
		}

		/**
		 * Binds the contents of a media item at the specified position.
		 *
		 * @param item
		 * @param position
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public final void bind(MediaFile item, final int position) {

			titleView.setText(item.getTitle());

			// Media info is parsed on demand before the thumbnail is shown
			if (item.getMediaInfo() != null) {
				bindMediaThumbnail((MediaFile) items.get(position), this.thumbnailView);
			} else {
				// A reused row shows no other file's thumbnail meanwhile.
				this.thumbnailView.setImageDrawable(null);
				// This adapter is passed as the Refreshable. When parsing ends, refresh() redraws
				// the list, and the next bind takes the thumbnail branch.
				item.parseItem(NetworkBrowserAdapter.this);
			}

			this.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click handlers capture the position of this bind, and each rebind
					// replaces them.
					openItem(position);
				}
			});
			this.rootView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The position goes into the view's tag for showItemPopup to read.
					v.setTag(position);
					showItemPopup(v);
					return true;
				}
			});
		}
	}
	

	/**
	 * Sets the mediaFile thumbnails.
	 *
	 * @param mediaFile
	 * @param thumbnailView
	 */
	public final void bindMediaThumbnail(MediaFile mediaFile, ImageView thumbnailView) {

		// Audio always gets the fixed network audio icon. Only video loads a thumbnail, with no
		// progress bar. Without media info the view is left unchanged.
		if (mediaFile.getMediaInfo() != null) {
			if (mediaFile.isAudio()) {
				thumbnailView.setImageResource(R.drawable.audio_icon_network);
			} else {
				loadThumbnail(null, mediaFile, thumbnailView, R.drawable.video_icon_network_browse);
			}
		}
	}

	/**
	 * Folder ViewHolder class.
	 */
	protected final class FolderViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Holds Folder name.
		 */
		private TextView titleView = null;
		/**
		 * Root view containing all items.
		 */
		private View rootView = null;

		/**
		 * Constructor.
		 *
		 * @param itemView
		 */
		public FolderViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			titleView = (TextView) itemView.findViewById(R.id.tv_media_title);
		}

		/**
		 * Binds properties of a folder to the corresponding view at the specified position.
		 *
		 * @param folder
		 * @param position
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public final void bindFolder(Folder folder, final int position) {

			this.titleView.setText(folder.getTitle());
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openItem(position);
				}
			});
			rootView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					v.setTag(position);
					showItemPopup(v);
					return true;
				}
			});
		}

		/**
		 * Binds properties of a folder to the corresponding view at the specified position.
		 *
		 * @param folder
		 * @param position
		 */
		public final void bindFolderInfo(MediaGroup folder, final int position) {
			// Same handlers as bindFolder, but the title comes from the MediaGroup name.
			this.titleView.setText(folder.getGroupName());
			this.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openItem(position);
				}
			});
			this.rootView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					v.setTag(position);
					showItemPopup(v);
					return true;
				}
			});
		}
	}
}
