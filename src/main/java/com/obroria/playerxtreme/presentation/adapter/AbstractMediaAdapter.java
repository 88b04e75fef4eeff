/*
 * Keeps a list of Item objects for a RecyclerView and acts on rows by position: opening or sharing
 * through Android intents, marking an item as a library file, and queuing all media of the
 * selected kind for playback. Thumbnails are loaded with Picasso, falling back to a placeholder
 * resource. refreshData and reloadSortOrder re-sort the shared items list in place through
 * sortItems, sortList and swapItems, then post notifyDataSetChanged to the UI thread. The context
 * field is used to start activities and read sort preferences, and refreshData casts it to
 * FileManagerActivity.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.model.bl.SortPreferences;
import com.obroria.playerxtreme.model.utils.DeviceUtils;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.model.util.TimeComparator;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.listeners.ItemActionListener;
import com.obroria.playerxtreme.presentation.listeners.FileSelectionListener;
import com.obroria.playerxtreme.presentation.listeners.ItemActions;
import com.obroria.playerxtreme.presentation.views.ThumbnailTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

/**
 * The <code>AbstractMediaAdapter</code>
 * <p/>
 * Base class for all media list adapters.
 */
public abstract class AbstractMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemActions,
		ItemActionListener {

	/**
	 * Media items currently represented by this adapter.
	 */
	protected List<Item> items = null;

	/**
	 * Current media item selection callback.
	 */
	protected FileSelectionListener tapListener = null;

	/**
	 * When true, reloadSortOrder ignores the saved sort preferences and sorts by access date,
	 * descending, with folders mixed in.
	 */
	protected boolean sortByAccess = false;

	/**
	 * Context instance used by this adapter.
	 */
	protected Context context = null;

	private boolean selectionMode = false;

	/**
	 * Sets the media item selection callback.
	 *
	 * @param listener
	 */
	public void setTapListener(FileSelectionListener listener) {
		this.tapListener = listener;
	}


	/**
	 * True only when the list exists, position is below its size and the entry there is non-null.
	 */
	public boolean isValidPosition(int position) {
		return (this.items != null && this.items.size() > position && this.items.get(position) != null);
	}

	/**
	 * Opens the selected media item.
	 *
	 * @param position
	 */
	@Override
	public void onItemOpenedWith(int position) {

		if (this.items != null && this.items.get(position) != null) {
			Item item = items.get(position);
			File file = new File(item.getPath());
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);

			// Network media keep their URL; local files get a file URI.
			Uri uri = ((MediaFile) item).isNetworkMedia() ? Uri.parse(item.getPath()) : Uri.fromFile(file);
			// Audio items get an audio MIME type and everything else a video one, so the chooser
			// offers suitable players.
			if (((MediaFile) item).isAudio()) {
				intent.setDataAndType(uri, "audio/*");
			} else {
				intent.setDataAndType(uri, "video/*");
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Updates or any changes in the provided media object in the list.
	 *
	 * @param mediaFile
	 */
	@Override
	public void onMediaFileUpdated(final MediaFile mediaFile) {
		// Items are matched by id, and only the first match is redrawn.
		synchronized (this.items) {
			for (int index = 0; index < this.items.size(); index++) {
				if (mediaFile.getId() == this.items.get(index).getId()) {
					notifyItemChanged(index);
					break;
				}
			}
		}
	}

	public List getItems() {
		return this.items;
	}

	/**
	 * Initializes the items.
	 *
	 * @param items
	 */
	public void setItems(List<Item> items) {
		// Copies the caller's list, so later in-place sorting leaves the caller's list untouched.
		this.items = new ArrayList(items);
	}

	/**
	 * Replaces the items.
	 *
	 * @param items
	 */
	public void replaceItems(List<Item> items) {
		// Keeps the caller's list itself, so sortItems reorders that same list.
		this.items = items;
	}

	@Override
	public void onItemAddedToLibrary(int position) {

		// Marks the item as a library file and persists it at once through save().
		if (this.items != null && this.items.get(position) != null) {
			Item item = this.items.get(position);
			item.setLibraryFile(true);
			item.save();
		}
	}



	/**
	 * Sets a generic media thumbnail or loads the same from the provided absolute path.
	 *
	 * @param mediaFile
	 * @param ivMediaThumbnail
	 */
	protected final void loadThumbnail(final ProgressBar pbLoading, MediaFile mediaFile, ImageView ivMediaThumbnail, int placeHolder) {

		// Hides the optional progress bar whether Picasso succeeds or fails.
		Callback imageLoadCallback = new Callback() {

			@Override
			public void onSuccess() {
				if(pbLoading != null) {
					pbLoading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError() {
				if(pbLoading != null) {
					pbLoading.setVisibility(View.GONE);
				}
			}
		};


		// Local media with media info: a thumbnail starting with "http" is fetched as a URL, any
		// other non-empty value is read as a file path, and an empty or null one shows the
		// placeholder.
		if(mediaFile.getMediaInfo() != null && !mediaFile.isNetworkMedia()){
			if(mediaFile.getMediaInfo().getThumbnail() != null && !mediaFile.getMediaInfo().getThumbnail().isEmpty()){
				if (mediaFile.getMediaInfo().getThumbnail().startsWith("http")) {
					//load from URL
					loadImageByType(false, mediaFile.getMediaInfo().getThumbnail(), placeHolder, ivMediaThumbnail, imageLoadCallback);
				} else {
					//Load from local folders
					loadImageByType(true, mediaFile.getMediaInfo().getThumbnail(), placeHolder, ivMediaThumbnail, imageLoadCallback);
				}
			} else{
				//load neither thumbnail from mediainfo nor artist url
				if(pbLoading != null) {
					pbLoading.setVisibility(View.GONE);
				}
				ivMediaThumbnail.setImageResource(placeHolder);
			}


		} else if (mediaFile.isNetworkMedia()) {

			// For network media the OMDb poster wins, then an artwork URL starting with "http",
			// else the placeholder; the progress bar is hidden right away, not in the callback.
			if(mediaFile.getOmdbInfo() != null && !mediaFile.getOmdbInfo().getPosterLink().isEmpty()) {
				loadImageByType(false, mediaFile.getOmdbInfo().getPosterLink(), placeHolder, ivMediaThumbnail, imageLoadCallback);
			} else if(!TextUtils.isEmpty(mediaFile.getArtWorkUrl()) && mediaFile.getArtWorkUrl().startsWith("http")) {
				loadImageByType(false, mediaFile.getArtWorkUrl(), placeHolder, ivMediaThumbnail, imageLoadCallback);
			} else{
				ivMediaThumbnail.setImageResource(placeHolder);
			}
			if(pbLoading != null) {
				pbLoading.setVisibility(View.GONE);
			}
		} else {
			ivMediaThumbnail.setImageResource(placeHolder);
			if(pbLoading != null) {
				pbLoading.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Both branches ask for the same 100 by 70 dp size, placeholder and ThumbnailTransform; only
	 * the source differs, a File for local paths and a string URL otherwise.
	 */
	public void loadImageByType(boolean isLocalUrl, String url, int placeHolder, ImageView ivMediaThumbnail, Callback loadCallback) {

		if (isLocalUrl) {
			Picasso.with(context)
					.load(new File(url)).noFade().
					resize(Math.round(DeviceUtils.dpToPx(context, 100.0f)), Math.round(DeviceUtils.dpToPx(context, 70.0f)))
					.placeholder(placeHolder)
					.transform(new ThumbnailTransform())
					.into(ivMediaThumbnail, loadCallback);
		} else {
			Picasso.with(context)
					.load(url).noFade().
					resize(Math.round(DeviceUtils.dpToPx(context, 100.0f)), Math.round(DeviceUtils.dpToPx(context, 70.0f)))
					.placeholder(placeHolder)
					.transform(new ThumbnailTransform())
					.into(ivMediaThumbnail, loadCallback);
		}
	}


	/**
	 * Requires context to be a FileManagerActivity; the re-sort and redraw run on its UI thread.
	 */
	public void refreshData() {
		((FileManagerActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reloadSortOrder();
				AbstractMediaAdapter.this.notifyDataSetChanged();
			}
		});
	}


	/**
	 * Shares the media item at the given position.
	 *
	 * @param position
	 */
	@Override
	public void onItemShared(int position) {

		MediaFile selectedFile = (MediaFile) this.items.get(position);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		Uri path = selectedFile.isNetworkMedia() ? Uri.parse(selectedFile.getPath()) : FileUtils.getUri(selectedFile.getPath());

		shareIntent.setType("video/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, path);
		context.startActivity(Intent.createChooser(shareIntent, "Share file using"));
	}



	/**
	 * Queues all media of the same kind as the selected item and starts playback.
	 *
	 * @param position
	 */
	@Override
	public void onItemQueued(int position) {

		if (isValidPosition(position)) {
			// PlaybackQueue.queue is replaced with a new list that is filled in the same order as
			// mediaList.
			PlaybackQueue.queue = new ArrayList();
			ArrayList<MediaWrapper> mediaList = new ArrayList<MediaWrapper>();

			MediaFile item = (MediaFile) this.items.get(position);
			// Index of the selected item within the filtered list, not within items. With items
			// [video A, audio B, video C] and C selected, the filtered list is [A, C] and
			// actualPosition is 1.
			int actualPosition = -1;
			boolean isAudio = item.isAudio();
			int index = 0;
			for (Item obj : this.items) {

				// Only media of the same kind as the selected item, audio or not, are queued;
				// folders and other Item types are skipped.
				if ((obj instanceof MediaFile) && isAudio == ((MediaFile) obj).isAudio()) {

					// index is counted only for matching items and is raised after this check, so
					// it gives the position inside the filtered list.
					if (actualPosition == -1 && ((MediaFile) obj).getPath().equals(item.getPath())) {
						actualPosition = index ;
					}
					index++;

					com.obroria.playerxtreme.model.bl.MediaWrapper media = null;

					if (((MediaFile) obj).isNetworkMedia()) {
						media = new com.obroria.playerxtreme.model.bl.MediaWrapper(Uri.parse(obj.getPath()));
					} else {
						media = new com.obroria.playerxtreme.model.bl.MediaWrapper(FileUtils.getUri(obj.getPath()));
					}
					media.setArtworkURL(((MediaFile) obj).getArtWorkUrl());


					// With no artwork URL, the thumbnail from the media info is used, if there is
					// media info.
					if(media.getArtworkURL() == null) {
						if(((MediaFile) obj).getMediaInfo() != null) {
							media.setArtworkURL(((MediaFile) obj).getMediaInfo().getThumbnail());
						}
					}

					media.setDisplayTitle(((MediaFile) obj).getTitle());
					media.setSize(((MediaFile) obj).getFileSize());
					mediaList.add(media);
					PlaybackQueue.queue.add(obj);
				}

			}

			PlaybackLauncher.playMediaList(context, mediaList, actualPosition);
		}
	}

	/**
	 * Sorts synchronously on the calling thread, then posts the redraw through the
	 * FileManagerActivity singleton.
	 */
	public void reloadSortOrder() {
		if (!sortByAccess) {
			sortItems(items, SortPreferences.isFoldersFirst(context), SortPreferences.getSortBy(context),
					SortPreferences.isAscending(context));
		} else {
			sortItems(items, false, "access", false);
		}

		FileManagerActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AbstractMediaAdapter.this.notifyDataSetChanged();
			}
		});
	}


	/**
	 * Sorts the items;
	 */
	@SuppressWarnings("unchecked")
	static void sortItems(List<Item> items, boolean foldersFirstSortOrder, String key, boolean ascending) {

		// The sort holds the list's own monitor, the same lock that onMediaFileUpdated takes while
		// it scans.
		if (items != null) {
			synchronized (items) {
				if (foldersFirstSortOrder) {
					//Segregate both lists.
					List<Item> listOfFolders = new ArrayList<>();
					List<Item> listOfFiles = new ArrayList<>();

					for (Item item : items) {

						// Items whose type is 0 go to the folder group. Each group is sorted
						// alone, and folders are written back ahead of files.
						if (item.getType() == 0) {
							listOfFolders.add(item);
						} else {
							listOfFiles.add(item);
						}
					}
					//Sort both lists.
					sortList(listOfFolders, key, ascending);
					sortList(listOfFiles, key, ascending);
					//Combine both lists.
					items.clear();
					items.addAll(listOfFolders);
					items.addAll(listOfFiles);
				} else {
					sortList(items, key, ascending);
				}
			}
		}
	}

	/**
	 * Sorts a list of <code>Item</code>objects
	 *
	 * @param items    list to be sorted
	 * @param key      key to used for sorting
	 * @param ascending true or false;
	 */
	private static void sortList(List<Item> items, String key, boolean ascending) {

		// Exchange sort: each position is compared with itself and every later position, and an
		// out-of-order pair is swapped, so position index holds its final item when the inner loop
		// ends. Ascending names [C, A, B]: C and A swap to give [A, C, B], then at index 1, C and
		// B swap to give [A, B, C].
		for (int index = 0; index < items.size(); index++) {
			for (int nextIndex = index; nextIndex < items.size(); nextIndex++) {
				Item firstItem = items.get(index);
				Item secondItem = items.get(nextIndex);
				String sortKey = key;
				boolean greaterThan = false;
				// The loop exists only for the fallbacks: a continue retries the same pair under a
				// new key. "access" falls back to "date" when both access dates are negative, and
				// "date" falls back to "name" when both modified dates are 0.
				while (true) {
					if (sortKey.equalsIgnoreCase("name")) {
						greaterThan = firstItem.getTitle().compareToIgnoreCase(secondItem.getTitle()) > 0;
					} else if (sortKey.equalsIgnoreCase("date")) {
						if (firstItem.getModifiedDate() == 0 && secondItem.getModifiedDate() == 0) {
							sortKey = "name";
							continue;
						}
						greaterThan = TimeComparator.isNewer(firstItem.getModifiedDate(), secondItem.getModifiedDate());
					} else if (sortKey.equalsIgnoreCase("access")) {
						// An item with a positive access date counts as greater than one with a
						// negative date. In the descending access sort, an unaccessed first item
						// is therefore swapped behind an accessed one.
						if (firstItem.getAccessDate() < 0 && secondItem.getAccessDate() < 0) {
							sortKey = "date";
							continue;
						} else if (firstItem.getAccessDate() > 0 && secondItem.getAccessDate() < 0) {
							greaterThan = true;
						} else if (firstItem.getAccessDate() < 0 && secondItem.getAccessDate() > 0) {
							greaterThan = false;
						} else {
							greaterThan = TimeComparator.isNewer(firstItem.getAccessDate(), secondItem.getAccessDate());
						}
					} else if (!(firstItem instanceof Folder) && !(secondItem instanceof Folder)) {
						if (((MediaFile) firstItem).getFileSize() > ((MediaFile) secondItem).getFileSize()) {
							greaterThan = true;
						}
					} else {
						greaterThan = false;
					}
					break;
				}
				// In descending order a swap happens whenever first is not greater, including
				// equal pairs and the self-comparison where nextIndex equals index.
				if (ascending && greaterThan) {
					swapItems(items, index, nextIndex);
				} else if (!ascending && !greaterThan) {
					swapItems(items, index, nextIndex);
				}
			}
		}
	}


	/**
	 * Swaps items.
	 *
	 * @param items  items collection containing actual items.
	 * @param first  index of first item.
	 * @param second index of second item
	 */
	private static void swapItems(List<Item> items, int first, int second) {
		Item tempItem = items.get(first);
		items.set(first, items.get(second));
		items.set(second, tempItem);
	}
}
