package com.obroria.playerxtreme.presentation.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.model.util.AppRatingHelper;
import com.obroria.playerxtreme.model.bl.CredentialStore;
import com.obroria.playerxtreme.model.bl.MediaWrapper;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.bo.ServerCredentials;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.browse.BrowserFragment;
import com.obroria.playerxtreme.presentation.browse.NetworkFragment;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

/**
 * A class for showing a network page for streaming via VLC
 */
public final class NetworkBrowserFragment extends BrowserFragment {

    //Store's the reference to current favorite link
    NetworkFav favorite = null;

    //Store a reference to the parent network fragment
    NetworkFragment parent = null;

    //Stores a pointer to the media item associated with the server
    public Media media = null;

    private boolean connected = false;

    /**
     * Creates a new network browser fragment for provided link
     *
     * @param media         A reference to the vlc media item
     * @param favorite      A reference to the current link data item
     * @param parent        A reference to the parent network fragment
     *
     * @return              A reference to the network browser
     */
    public static NetworkBrowserFragment newInstance(@NonNull Media media,
                                                     @NonNull NetworkFav favorite,
                                                     @NonNull NetworkFragment parent){
        NetworkBrowserFragment frag = new NetworkBrowserFragment();
        frag.media = media;
        frag.favorite = favorite;
        frag.mediaWrapper = new MediaWrapper(media);
        // The browser is built with the application context and reports back through
        // browserListener.
        frag.mediaBrowser = new MediaBrowser(PlayerExtremeApp.getAppContext(), frag.browserListener);
        // uri is the server root, and currentUri is the location being browsed. Both begin at the
        // wrapper's URI.
        frag.uri = frag.currentUri = frag.mediaWrapper.getUri();
        frag.parent = parent;
        return frag;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onFolderLoaded(Folder folder){
        super.onFolderLoaded(folder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void refresh() {
        reloadMedia();
    }

    /**
     * Saves the current network server as a favorite
     */
    @Override
    protected final void saveFavorite(){
        if(CredentialStore.hasCredentials()){
            // Credentials are looked up by the server's root URI.
            ServerCredentials credentials = CredentialStore.get(uri);
            if (credentials != null) {
                //Save the credential
                favorite.setServerUserName(credentials.getUsername());
                favorite.setServerPassword(credentials.getPassword());
                // After being copied into the favorite, the stored entry is marked temporary.
                credentials.setTemporary(true);
            }
            else if (favorite.getId() == null){
                return;
            }

            //Make it our favorite
            favorite.setFavorite(true);
            //Check if we already have this server in favorite list
            if (MediaLibrary.getInstance().hasNetworkFav(favorite.getServerURI().toString())){
                //We will save new credentials and update in this case
                favorite.save();
            }
            else{
                //Otherwise add to favorite list
                favorite.save();
                parent.addFavorite(favorite);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState){
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AppRatingHelper.reset();
        AppRatingHelper.onActivityStarted(activity);
        return view;
    }

    /**
     * Resets the current folder handle with the root media
     */
    @Override
    public final void updateFolder(){
        if (mediaWrapper != null){
            // The root folder takes the wrapper's title and location. Empty strings are used when
            // there is no wrapper.
            rootFolder = new Folder(mediaWrapper.getTitle(), mediaWrapper.getLocation());
        }
        else{
            rootFolder = new Folder("", "");
        }
        // Browsing restarts at the root.
        currentFolder = rootFolder;
    }

    /**
     * Method for setting up swipe to refresh functionality to update media
     */
    @Override
    protected final void setupSwipeRefresh(){
        if (swipeRefreshLayout != null){
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    reloadMedia();
                    // The indicator is hidden after a fixed 500 ms, independent of reloadMedia.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            // Hide the refresh indicator.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStop(){
        super.onStop();
        ((FileManagerActivity)activity).setToolbarTitle("Network");
        // Browsing stops whenever the fragment leaves the screen. The title above reverts to
        // "Network".
        stopBrowsing();
        if (activity != null){
            AppRatingHelper.reset();
            if (AppRatingHelper.shouldShowRating(activity)){
                AppRatingHelper.reset();
                AppRatingHelper.showRatingDialog(activity);
                ((FileManagerActivity)activity).refreshState();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResume(){
        super.onResume();
        // The toolbar shows the title of the folder being browsed.
        if (currentFolder != null){
            ((FileManagerActivity)activity).setToolbarTitle(currentFolder.getTitle());
        }
        ((BaseActivity)activity).refreshState();
        ((FileManagerActivity) getActivity()).setBackVisible(false);
        ((FileManagerActivity) getActivity()).setSearchVisible(false);
        // The menu is rebuilt so the disabled back and search flags take effect.
        getActivity().invalidateOptionsMenu();
    }
}
