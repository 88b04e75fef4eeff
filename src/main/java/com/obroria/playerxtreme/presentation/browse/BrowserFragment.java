/*
 * Drives libVLC's MediaBrowser and turns its callbacks into a tree of Folder and MediaFile items
 * shown through an adapter. onCreate reads the root URI, and onCreateView builds the root Folder
 * and the adapter and starts the first listing. Each later move sets currentFolder and currentUri
 * together before reloadMedia lists into that folder. The browsing flag and the mediaBrowser field
 * together track whether a listing is running and whether onStop cut it off, so that onStart can
 * start it again. Subclasses choose the adapter through createAdapter and may keep favourites
 * through saveFavorite.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.model.bl.FileUtil;
import com.obroria.playerxtreme.model.bl.MediaWrapper;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.util.AppContextProvider;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.model.utils.DeviceUtils;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapter.FileBrowserBaseAdapter;
import com.obroria.playerxtreme.presentation.adapter.NetworkBrowserAdapter;
import com.obroria.playerxtreme.presentation.listeners.FileSelectionListener;
import com.obroria.playerxtreme.presentation.listeners.Refreshable;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import xmw.app.playerxtreme.R;

/**
 * Browses a location through libVLC's MediaBrowser: uri is the root, currentUri the folder shown
 * as currentFolder. Sub-folders and media (video and audio files) are added to currentFolder as the
 * browser reports them and shown at once. A tapped folder is entered, goBack returns to the folder
 * above, a swipe lists the folder again, and browsing stops whenever the fragment stops.
 * <p/>
 * Items of a file:// location carry file paths, so the adapters and the library treat them as
 * local files; items of other schemes carry their URI and are network media. Network shares
 * (NetworkBrowserFragment) are shown by NetworkBrowserAdapter; the device's own folders (Local,
 * the Browse and Music sections) by FileBrowserBaseAdapter.
 */
public abstract class BrowserFragment extends BaseFragment implements FileSelectionListener, Refreshable {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_URI = "uri";
    private static final String ARG_TITLE = "title";

    protected MediaWrapper mediaWrapper = null;
    /**
     * Null when no listing has started, or after stopBrowsing; reloadMedia creates a fresh one on
     * demand.
     */
    protected MediaBrowser mediaBrowser = null;
    /**
     * uri does not change after onCreate; currentUri follows the folder being shown and equals uri
     * at the root.
     */
    protected Uri uri = null, currentUri = null;
    /**
     * rootFolder is compared by identity in onFolderLoaded and openFolder, so it must stay the
     * same object that updateFolder created.
     */
    protected Folder rootFolder = null, currentFolder = null;
    protected SwipeRefreshLayout swipeRefreshLayout = null;

    // Title of the root folder, from the arguments of newInstance.
    private String title = "";
    // The folders above currentFolder, the nearest last.
    private final ArrayList<Folder> parents = new ArrayList<Folder>();
    /**
     * Created in onCreateView; reloadMedia and showFolder both use it, so no listing may start
     * before the view exists.
     */
    private FileBrowserBaseAdapter adapter = null;
    // True from the start of a listing until the browser reports its end.
    private boolean browsing = false;

    /**
     * Reports of the browser: each item goes into the folder being listed.
     */
    protected MediaBrowser.EventListener browserListener = new MediaBrowser.EventListener() {
        @Override
        public void onMediaAdded(int index, Media media) {
            // Items that toItem cannot place (not a folder, video or audio) are skipped without a
            // redraw.
            Item item = toItem(media);
            if (item != null) {
                // Appended to whatever folder is current when the report arrives. reloadMedia
                // releases a browser that is still running before a new listing starts, so only
                // one browser feeds currentFolder at a time.
                currentFolder.getItemsList().add(item);
                // Redrawn after each item, so rows appear while the listing runs.
                showFolder();
            }
        }

        @Override
        public void onMediaRemoved(int index, Media media) {
            // Converted the same way as in toItem, so the item to remove matches by the path it
            // was stored under.
            String path = getPath(media.getUri());
            for (Iterator iterator = currentFolder.getItemsList().iterator(); iterator.hasNext(); ) {
                // Removes every item with that path, not just the first.
                if (path.equals(((Item) iterator.next()).getPath())) iterator.remove();
            }
            showFolder();
        }

        @Override
        public void onBrowseEnd() {
            browsing = false;
            // Passes currentFolder, which is the folder just listed, since every move into a
            // folder restarts the listing.
            onFolderLoaded(currentFolder);
        }
    };

    /**
     * A browser of the device's folders from location (a file:// URI), whose root is titled title.
     */
    public static BrowserFragment newInstance(Uri location, String title) {
        // Always a Local, so this factory gives the adapter for the device's folders.
        BrowserFragment fragment = new Local();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_URI, location);
        arguments.putString(ARG_TITLE, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The browser of the device's own folders.
     */
    public static final class Local extends BrowserFragment {
        @Override
        protected FileBrowserBaseAdapter createAdapter(Folder folder) {
            // Replaces the network adapter chosen by the base createAdapter.
            return new FileBrowserBaseAdapter(activity, folder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking uri stops an instance that already has its location from reading the arguments
        // again and resetting currentUri to the root.
        if (uri == null && getArguments() != null) {
            uri = currentUri = getArguments().getParcelable(ARG_URI);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    /**
     * The first view starts at the root and lists it; a view made again shows the folder it left.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_browser_fragment, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        setupSwipeRefresh();
        // currentFolder outlives the view, so a non-null value means the fragment is returning to
        // a folder it has already listed.
        boolean firstView = currentFolder == null;
        if (firstView) {
            updateFolder();
        }
        // A new adapter is built for each view and pointed at whatever folder is current.
        adapter = createAdapter(currentFolder);
        adapter.setTapListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_browser);
        // As many columns as the adapter's item widths allow: 25% (20% on large screens) for
        // network items, about a third (a fifth in landscape) for device items.
        int columns;
        if (adapter instanceof NetworkBrowserAdapter) {
            columns = DeviceUtils.isLargeScreen(activity) ? 5 : 4;
        } else {
            columns = DeviceUtils.isLandscape(activity) ? 5 : 3;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(activity, columns));
        recyclerView.setAdapter(adapter);
        if (firstView) {
            // Only the first view starts a listing; a rebuilt view shows the items already held in
            // currentFolder.
            reloadMedia();
        }
        return view;
    }

    protected FileBrowserBaseAdapter createAdapter(Folder folder) {
        return new NetworkBrowserAdapter(activity, folder);
    }

    /**
     * A listing cut off by onStop is made again.
     */
    @Override
    public void onStart() {
        super.onStart();
        // browsing is still true while the browser is null only when onStop released the browser
        // before onBrowseEnd arrived.
        if (browsing && mediaBrowser == null) {
            reloadMedia();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FileManagerActivity host = (FileManagerActivity) activity;
        // Shows the title of the current folder, not the root's, on return to a nested folder.
        host.setToolbarTitle(currentFolder.getTitle());
        host.setSearchVisible(false);
        host.setSortVisible(false);
        host.setBackVisible(false);
        host.refreshState();
    }

    @Override
    public void onStop() {
        super.onStop();
        // browsing is left unchanged, so onStart can tell that the listing was interrupted.
        stopBrowsing();
    }

    /**
     * Starts at the root folder, titled from the arguments.
     */
    public void updateFolder() {
        // The root path comes from the same getPath conversion as every item, so paths compare
        // alike.
        rootFolder = new Folder(title, getPath(uri));
        currentFolder = rootFolder;
    }

    /**
     * A swipe lists the current folder again; the indicator hides when the listing ends.
     */
    protected void setupSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadMedia();
            }
        });
    }

    /**
     * Empties currentFolder and lists currentUri into it. A listing still running is stopped
     * first, and the browser is made again when there is none.
     */
    protected void reloadMedia() {
        // The old browser is released so its remaining reports cannot add to the folder being
        // cleared.
        if (browsing) {
            stopBrowsing();
        }
        // The list is cleared in place, so the Folder object keeps its place in parents and in its
        // parent's item list while its contents are replaced.
        currentFolder.getItemsList().clear();
        // Repoints the adapter, because openFolder may have changed currentFolder.
        adapter.setCurrentFolder(currentFolder);
        showFolder();
        // Set before browse, so the end report that clears it always comes after it is set.
        browsing = true;
        if (mediaBrowser == null) {
            // A new browser is built after stopBrowsing or onStop; otherwise the existing one is
            // reused for the next browse call.
            mediaBrowser = new MediaBrowser(AppContextProvider.getLibVlc(), browserListener);
        }
        mediaBrowser.browse(currentUri);
    }

    /**
     * Releases the browser, so it reports nothing more.
     */
    protected void stopBrowsing() {
        if (mediaBrowser != null) {
            // The field is set to null so that reloadMedia and onStart know to build a new
            // browser.
            mediaBrowser.release();
            mediaBrowser = null;
        }
    }

    /**
     * Called when the listing of folder has ended. The root of a share is then kept as a favourite
     * (saveFavorite).
     */
    public void onFolderLoaded(Folder folder) {
        // The swipe layout is null before the first view exists.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // An identity test, so only the listing of the root object itself counts, not a sub-folder
        // with the same path.
        if (folder == rootFolder) {
            saveFavorite();
        }
    }

    /**
     * Keeps the browsed server as a favourite; the device's folders are no server, so nothing is
     * kept here.
     */
    protected void saveFavorite() {
    }

    @Override
    public void refresh() {
        reloadMedia();
    }

    /**
     * The sort order changed.
     */
    @Override
    public void refreshAdapter() {
        // Only redraws; the items are not listed again.
        showFolder();
    }

    /**
     * Goes up to the folder above and lists it again; false at the root.
     */
    public boolean goBack() {
        if (parents.isEmpty()) {
            return false;
        }
        // The nearest parent is taken from the end of the list and listed again, so its items show
        // the current state, not what was seen before.
        openFolder(parents.remove(parents.size() - 1));
        return true;
    }

    @Override
    public void onFolderSelected(Folder folder) {
        // The folder being left is pushed first so goBack can return to it; openFolder itself does
        // not touch parents.
        parents.add(currentFolder);
        openFolder(folder);
    }

    /**
     * Plays the tapped video with the other videos of the folder, in the order shown. Audio does
     * not come here: the adapter plays it at once.
     */
    @Override
    public void onMediaFileSelected(MediaFile mediaFile) {
        // Holds only videos, so start is the tapped video's index among the videos, not among all
        // rows. Example: for rows folder, videoA, audio, videoB, tapping videoB gives start 1.
        ArrayList<org.videolan.medialibrary.media.MediaWrapper> playlist = new ArrayList<org.videolan.medialibrary.media.MediaWrapper>();
        // Replaced with a list parallel to playlist: the same videos in the same order.
        PlaybackQueue.queue = new ArrayList();
        int start = 0;
        for (Object item : adapter.getItems()) {
            if (item instanceof MediaFile && !((MediaFile) item).isAudio()) {
                // An identity test: the tapped object must be the one the adapter holds; if none
                // matches, start stays 0.
                if (item == mediaFile) {
                    start = playlist.size();
                }
                MediaFile video = (MediaFile) item;
                MediaWrapper wrapper = new MediaWrapper(toUri(video.getPath()));
                wrapper.setDisplayTitle(video.getTitle());
                playlist.add(wrapper);
                PlaybackQueue.queue.add(video);
            }
        }
        PlaybackLauncher.playMediaList(activity, playlist, start);
    }

    private void openFolder(Folder folder) {
        currentFolder = folder;
        // The root uses the stored uri directly; other folders rebuild theirs from their path.
        currentUri = folder == rootFolder ? uri : toUri(folder.getPath());
        ((FileManagerActivity) activity).setToolbarTitle(folder.getTitle());
        reloadMedia();
    }

    private void showFolder() {
        // refresh runs before the notify, so the notify draws the adapter's updated state.
        adapter.refresh();
        adapter.notifyDataSetChanged();
    }

    /**
     * A Folder for a folder, a MediaFile for a video or audio file, null for anything else. A
     * local folder gets its sub-folders and media as items, so its count can be shown; they are
     * listed again when it is entered.
     */
    private static Item toItem(Media media) {
        String path = getPath(media.getUri());
        if (media.getType() == Media.TYPE_DIRECTORY) {
            Folder folder = new Folder(media.getMeta(Media.Meta.Title), path);
            File[] children = "file".equals(media.getUri().getScheme()) ? new File(path).listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    // Hidden files and folders are left out.
                    if (child.isHidden()) continue;
                    if (child.isDirectory()) {
                        folder.getItemsList().add(new Folder(child.getName(), child.getPath()));
                    } else if (isMedia(child.getPath())) {
                        folder.getItemsList().add(new MediaFile(child.getPath()));
                    }
                }
            }
            return folder;
        }
        // Only paths that FileUtil accepts as video or audio become items.
        if (!isMedia(path)) {
            return null;
        }
        MediaFile file = new MediaFile(path);
        // The title comes from the media's metadata as reported by the browser.
        file.setTitle(media.getMeta(Media.Meta.Title));
        // Any scheme other than file marks the file as network media.
        file.setNetworkMedia(!"file".equals(media.getUri().getScheme()));
        return file;
    }

    private static boolean isMedia(String path) {
        return FileUtil.isVideo(path) || FileUtil.isAudio(path);
    }

    /**
     * The file path of a file:// URI, the URI itself for other schemes.
     */
    private static String getPath(Uri location) {
        return "file".equals(location.getScheme()) ? location.getPath() : location.toString();
    }

    /**
     * Back from getPath: a file path (starting with "/") gives a file:// URI.
     */
    private static Uri toUri(String path) {
        return path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
    }
}
