/*
 * Feeds a RecyclerView with a list of Items, drawing each MediaGroup with a folder layout (view
 * type 0) and every other item with a media layout (view type 1). reloadSortOrder reorders the
 * shared items list in place, under a lock on that list, and then posts notifyDataSetChanged to
 * the UI thread. Tapping a group pushes a MediaGroupFragment, while tapping a file builds a
 * MediaWrapper and hands it to PlaybackLauncher. A long press opens the ItemPopupMenu singleton
 * with this adapter as its action listener, so menu choices come back through the on... callbacks
 * with the item's position.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obroria.playerxtreme.model.bl.SortPreferences;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.util.FileUtils;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.browse.MediaGroupFragment;
import com.obroria.playerxtreme.presentation.listeners.FileSelectionListener;
import com.obroria.playerxtreme.presentation.listeners.ItemActionListener;
import com.obroria.playerxtreme.presentation.listeners.Refreshable;
import com.obroria.playerxtreme.presentation.views.ItemPopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.videolan.medialibrary.media.MediaWrapper;

import xmw.app.playerxtreme.R;

/**
 * Both Refreshable and ItemActionListener point here, so refresh requests and popup-menu actions
 * all end on this adapter's items list.
 */
public final class ItemListAdapter extends NetworkBrowserAdapter implements Refreshable, ItemActionListener
{
	/**
	 * Used by openItem to push a MediaGroupFragment over the content area.
	 */
	FragmentManager fragmentManager = null;
	private LayoutInflater inflater = null;
	private FileSelectionListener itemTapListener = null;
	/**
	 * Only read when the popup is set up for a group, where it decides if Share is shown.
	 */
	private boolean showShareOption = false;
	private int selectedIndex = -1;
	private boolean recentlyPlayed = false;

	public ItemListAdapter(Context context, List<Item> items,
			final FragmentManager fm) {
		super(context, new Folder());
		// The caller's list is kept as it stands, so sorting here reorders the caller's list too;
		// only setItems makes a copy.
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.fragmentManager = fm;
	}

	@Override
	public final void setTapListener(FileSelectionListener listener) {
		this.itemTapListener = listener;
	}

	@Override
	public final void refresh() {
		// Sorting and notifying both happen in reloadSortOrder.
		this.reloadSortOrder();
	}

	/**
	 * Marks the list as the "Recently Played" group's, which keeps the newest access first.
	 */
	public final void setRecentlyPlayed(boolean recentlyPlayed) {
		this.recentlyPlayed = recentlyPlayed;
	}

	@Override
	public final void reloadSortOrder() {
		if (!recentlyPlayed) {
			sortItems(SortPreferences.isFoldersFirst(context),
					SortPreferences.getSortBy(context),
					SortPreferences.isAscending(context));

		} else {

			// recently played items are sorted by last access
			sortItems(false, "access", false);

		}

		// The activity comes from a static getInstance here, but refreshData casts the adapter's
		// context instead.
		FileManagerActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public final void run() {

				notifyDataSetChanged();
			}
		});
	}

	private void sortItems(boolean foldersFirst, String attribute, boolean asc) {
		if (items != null) {
			// Locking on the list object holds back other code that synchronizes on the same list
			// until the reorder is done.
			synchronized (items) {
				// With foldersFirst, groups and other items are sorted separately and then joined,
				// so every group comes before every file whatever the sort key.
				if (foldersFirst) {
					List<Item> mediaGroups = new ArrayList<Item>();
					List<Item> mediaFiles = new ArrayList<Item>();
					for (Item item : items) {
						if (item instanceof MediaGroup) {
							mediaGroups.add(item);
						} else {
							mediaFiles.add(item);
						}
					}
					sortList(mediaGroups, attribute, asc);
					sortList(mediaFiles, attribute, asc);
					items.clear();

					items.addAll(mediaGroups);
					items.addAll(mediaFiles);
				} else {
					sortList(items, attribute, asc);
				}
			}
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder vh;
		View view = null;
		// View type 0 comes from getItemViewType for a MediaGroup, so it gets the folder layout
		// and a FolderViewHolder.
		if (viewType == 0) {
			view = this.inflater.inflate(R.layout.layout_folder_network_browser_grid,
					viewGroup, false);
			vh = new FolderViewHolder(view);
		} else {
			view = this.inflater.inflate(R.layout.layout_media_network_browser, viewGroup,
					false);
			vh = new MediaViewHolder(view);
		}
		setItemLayout(view);		
		view.setBackgroundColor(Color.TRANSPARENT);
		return vh;
	}

	@Override
	public final int getItemViewType(int position) {
		Item item = items.get(position);
		if (item instanceof MediaGroup) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Any item that is not a MediaGroup is cast to MediaFile here, so the list may only hold
		// those two kinds.
		if (viewHolder instanceof FolderViewHolder) {
			((FolderViewHolder) viewHolder).bindFolder(
					((MediaGroup) items.get(position)), position);
		} else {
			((MediaViewHolder) viewHolder).bind(((MediaFile) items.get(position)),
					position);
		}

	}

	@Override
	public final int getItemCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}


	/**
	 * The context must be a FileManagerActivity, or this cast throws ClassCastException.
	 */
	@Override
	public final void refreshData() {
		((FileManagerActivity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Called on the UI thread, reloadSortOrder posts its own notifyDataSetChanged, so
				// the data-changed notice goes out again after this one.
				reloadSortOrder();
				notifyDataSetChanged();
			}
		});
		
	}
	
	/**
	 * The nested loop compares slot i with every later slot j and swaps when the pair is out of
	 * order, so slot i holds the first item of the order once its inner loop ends; with names b,
	 * a, c ascending, b and a swap at i=0, j=1, giving a, b, c.
	 */
	private static void sortList(List<Item> items, String sortOrder, boolean ascending) {
		int i, j;
		boolean resultflag;
		for (i = 0; i < items.size(); i++) {
			// j starts at i, so each item is also compared with itself; a descending sort then
			// swaps a slot with itself, which leaves it unchanged.
			for (j = i; j < items.size(); j++) {
				resultflag = false;
				Item first = items.get(i);
				Item second = items.get(j);
				String order = sortOrder;

				// 4 possible sorting modes: name, date, access, size.
				// A pair without access dates falls back to date, a pair without dates to name.
				if (order.equalsIgnoreCase("access") && first.getAccessDate() < 0 && second.getAccessDate() < 0) {
					order = "date";
				}
				if (order.equalsIgnoreCase("date") && first.getModifiedDate() == 0 && second.getModifiedDate() == 0) {
					order = "name";
				}

				if (order.equalsIgnoreCase("name")) {
					if (first.getTitle().compareToIgnoreCase(second.getTitle()) > 0) {
						resultflag = true;
					} else {
						resultflag = false;
					}
				} else {
					// Any order string other than name, date or access falls through to the size
					// branch.
					if (order.equalsIgnoreCase("date")) {
						resultflag = com.obroria.playerxtreme.model.util.TimeComparator.isNewer(
								first.getModifiedDate(), second.getModifiedDate());
					} else {
						// An access date of exactly 0 matches neither of the one-sided branches
						// below and goes to isNewer.
						if (order.equalsIgnoreCase("access")) {
							// In the descending access order of Recently Played, a first item
							// without an access date and a second with one gives false, so they
							// swap; items with access dates end up ahead of those without.
							if (first.getAccessDate() > 0 && second.getAccessDate() < 0) {
								// only the first item has an access date
								resultflag = true;
							} else if (first.getAccessDate() < 0 && second.getAccessDate() > 0) {
								resultflag = false;

							} else {
								resultflag = com.obroria.playerxtreme.model.util.TimeComparator
										.isNewer(first.getAccessDate(), second.getAccessDate());
							}
						} else {
							// Any pair involving a group counts as in order, so an ascending size
							// sort never moves it and a descending one always swaps it.
							if (first instanceof MediaGroup
							|| second instanceof MediaGroup) {
								resultflag = false;
							} else {
								if (((MediaFile) first).getFileSize() > ((MediaFile) second)
										.getFileSize()) {
									resultflag = true;
								} else {
									resultflag = false;
								}
							}
						}
					}
				}
				// resultflag true means first ranks after second in ascending order; for
				// descending, any pair not flagged is swapped, equal pairs included.
				if (ascending && resultflag) {
					swapItems(items, i, j);
				} else if (!ascending && !resultflag) {
					swapItems(items, i, j);
				}
			}
		}
	}

	private static void swapItems(List<Item> items, int i, int j) {
		Item tempFile = items.get(i);
		items.set(i, items.get(j));
		items.set(j, tempFile);

	}

	@Override
	public final List<Item> getItems() {
		return this.items;
	}

	@Override
	public final void setItems(List<Item> items) {
		// The items are copied into a new list, so later changes to the caller's list don't reach
		// the adapter.
		this.items = new ArrayList<Item>(items);
	}

	@Override
	public final void replaceItems(List<Item> items) {
		// Unlike setItems, the given list itself is kept and shared with the caller.
		this.items = items;
	}

	@Override
	public final void openItem(int position) {
		if (isValidPosition(position)) {
			if (items.get(position) instanceof MediaGroup) {
				// The fragment is added rather than replaced, and the back stack entry and tag
				// both use "MediaList" plus the group name, so Back removes it with the pop
				// animations given last.
				this.fragmentManager
						.beginTransaction()
						.setCustomAnimations(R.anim.anim_fade_in_slide, R.anim.stay,
					                 R.anim.stay, R.anim.anim_fade_out_slide)
								.add(R.id.rlt_videos_content, MediaGroupFragment.newInstance(
								((MediaGroup) items.get(position)),
								this.fragmentManager),
								"MediaList"
										+ ((MediaGroup) items.get(position))
												.getGroupName())
						.addToBackStack(
								"MediaList"
										+ ((MediaGroup) items.get(position))
												.getGroupName()).commit();

			} else {
				playMedia(items.get(position));
			}
		}

	}

	@Override
	public final boolean isValidPosition(int position) {
		// The result is true only if the list exists, the position is below its size, and that
		// slot isn't null; with three items, position 3 gives false.
		if (items != null && items.size() > position
				&& items.get(position) != null) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public final void showItemPopup(View v) {
		Log.w("ItemListAdapter", "onRecyclerItemLongClick");
		ItemPopupMenu popUp = ItemPopupMenu.getInstance();

		popUp.attach(context, v);
		Item item = null;
		Object tag = v.getTag();
		if (tag != null) {
			// The view's tag has to hold the item's position as a decimal string; with no tag,
			// item stays null and the popup is shown without either setup.
			item = items.get(Integer.parseInt(tag.toString()));
		}
		if (item instanceof MediaGroup) {
			popUp.setShareVisible(showShareOption);
			popUp.setPlayVisible(true);
			popUp.setOpenWithVisible(false);
			popUp.configureForFolder();

			if (item != null && item instanceof MediaGroup
					&& ((MediaGroup) item).getGroupName().equalsIgnoreCase("Recently Played")) {
				MenuItem m = ItemPopupMenu.getPopupMenu().getMenu()
						.findItem(R.id.action_add_to_library);
				if (m != null) {
					m.setVisible(false);
				}
			}
		}
		if (item instanceof MediaFile) {
			popUp.setShareVisible(true);
			popUp.setPlayVisible(true);
			popUp.configureForMedia();
			popUp.setOpenWithVisible(false);
		}
		popUp.show();
		// Popup actions come back through the ItemActionListener methods below, each with the
		// item's position.
		popUp.setActionListener(ItemListAdapter.this);

	}

	@Override
	public final void onItemOpened(int position) {
		openItem(position);

	}

	@Override
	public final void onItemOpenedWith(int position) {
		super.onItemOpenedWith(position);
	}

	@Override
	public final void onPlayAll(int position) {

		if (items.get(position) instanceof MediaGroup) {
			ArrayList<MediaFile> mediaFiles = new ArrayList<MediaFile>(
					((MediaGroup) items.get(position)).getMediaList());

			// The global playback queue is replaced, not added to, so it holds just this group's
			// files, in the same order as mediaWrappers.
			com.obroria.playerxtreme.PlaybackQueue.queue = new ArrayList<Item>();

			ArrayList<org.videolan.medialibrary.media.MediaWrapper> mediaWrappers = new ArrayList<org.videolan.medialibrary.media.MediaWrapper>();
			for (Item item : mediaFiles) {
				if (item instanceof MediaFile) {

					com.obroria.playerxtreme.model.bl.MediaWrapper mw = new com.obroria.playerxtreme.model.bl.MediaWrapper(
							FileUtils.getUri(item
									.getPath()));
					mw.setArtworkURL(((MediaFile) item).getArtWorkUrl());
					// If the file has no artwork URL, the thumbnail from its media info is used,
					// when that info exists.
					if (mw.getArtworkURL() == null
							&& ((MediaFile) item).getMediaInfo() != null) {
						mw.setArtworkURL(((MediaFile) item).getMediaInfo()
								.getThumbnail());
					}

					mw.setDisplayTitle(((MediaFile) item).getTitle());
					mw.setSize(((MediaFile) item).getFileSize());

					mediaWrappers.add(mw);
					com.obroria.playerxtreme.PlaybackQueue.queue
							.add((MediaFile) item);

				}

			}

			// Playback begins with the group's first file, at index 0.
			PlaybackLauncher.playMediaList(context, mediaWrappers, 0);

		} else {
			playMedia(items.get(position));
		}
	}

	private void playMedia(Item item) {
		com.obroria.playerxtreme.model.bl.MediaWrapper mediaWrapper = new com.obroria.playerxtreme.model.bl.MediaWrapper(
				com.obroria.playerxtreme.model.util.FileUtils
						.getUri(item.getPath()));
		// The item is cast to MediaFile, so this is reached only for items that are not groups.
		mediaWrapper.setArtworkURL(((MediaFile) item).getArtWorkUrl());
		if (mediaWrapper.getArtworkURL() == null
				&& ((MediaFile) item).getMediaInfo() != null) {
			mediaWrapper.setArtworkURL(((MediaFile) item).getMediaInfo().getThumbnail());
		}

		mediaWrapper.setDisplayTitle(((MediaFile) item).getTitle());
		mediaWrapper.setSize(((MediaFile) item).getFileSize());
		PlaybackLauncher.play(context, mediaWrapper);

	}

	@Override
	public final void onItemAddedToLibrary(int position) {
		if (isValidPosition(position)) {
			if (items.get(position) instanceof MediaGroup) {
				LibraryFolder folder = new LibraryFolder(
						((MediaGroup) items.get(position)).getGroupName(),
						((MediaGroup) items.get(position)).getPath());
				// saveFolderIfNew returns false when the folder is already in the library, and the
				// toast then says so instead of the added message.
				if (com.obroria.playerxtreme.library.MediaLibrary.getInstance().saveFolderIfNew(folder)) {
					Toast.makeText(context, "Folder Added to Library",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "Folder Already exists in Library",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				// Files are flagged and saved without a toast, unlike folders.
				MediaFile file = ((MediaFile) items.get(position));
				file.setLibraryFile(true);
				file.save();
			}

		}

	}

	@Override
	public final void onItemPlayed(int position) {

	}

	@Override
	public final void onItemQueued(int position) {
		super.onItemQueued(position);
	}

	@Override
	public final void onItemShared(int position) {
		// Only MediaFile items can be shared, since the item at the position is cast to one.
		MediaFile file = ((MediaFile) items.get(position));
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		Uri uri;
		// Network media paths are parsed as they stand, while local paths go through
		// FileUtils.getUri.
		if (file.isNetworkMedia()) {
			uri = Uri.parse(file.getPath());

		} else {
			uri = FileUtils.getUri(file.getPath());

		}
		shareIntent.setType("video/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

		context.startActivity(Intent.createChooser(shareIntent, "Share file using"));
	}
}
