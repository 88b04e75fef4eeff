/*
 * Shows the Network tab as one list: four fixed entry rows, an optional "Saved Shares" section of
 * stored favourites, then a "Discovered" section filled live by a libVLC MediaBrowser. The rows
 * live in the favorites list, which is handed to the NetworkAdapter itself, so each insert or
 * removal here is followed by notifyDataSetChanged. fixedItemCount is the shared index rule: it
 * points at the "Discovered" header, so populateFavorites, addFavorite, the dialog callbacks and
 * onWifiStateChanged all insert or remove rows around it and must keep it in step. A child
 * NetworkBrowserFragment tagged "BrowseNetwork" takes over back presses and resume while it is on
 * the child back stack.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.bl.ConnectionChangeReceiver;
import com.obroria.playerxtreme.model.bl.CredentialStore;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.bo.ServerCredentials;
import com.obroria.playerxtreme.model.util.AppContextProvider;
import com.obroria.playerxtreme.model.utils.WifiState;
import com.obroria.playerxtreme.presentation.activities.BaseActivity;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.adapter.NetworkAdapter;
import com.obroria.playerxtreme.presentation.fragments.NetworkBrowserFragment;
import com.obroria.playerxtreme.presentation.fragments.NetworkServerDialog;
import com.obroria.playerxtreme.presentation.listeners.FavoritesListener;
import com.obroria.playerxtreme.presentation.listeners.NetworkFavAction;
import com.obroria.playerxtreme.presentation.listeners.NetworkFavListener;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

import xmw.app.playerxtreme.R;

public final class NetworkFragment extends BaseFragment implements FavoritesListener {
    /**
     * Built once in onCreateView and kept when the view is recreated; it is given the favorites
     * list itself, not a copy made here.
     */
    NetworkAdapter adapter;
    private RecyclerView recyclerView = null;
    private MediaBrowser mediaBrowser = null;
    private MediaBrowser.EventListener browserListener = null;

    /**
     * Media accepted into the Discovered section; isIgnoredMedia scans it to drop duplicates
     * reported by the browser.
     */
    ArrayList<Media> mediaList = new ArrayList<Media>();
    List<NetworkFav> favorites = new ArrayList<NetworkFav>();
    /**
     * Index of the "Discovered" header in favorites: 4 with no saved shares, otherwise 5 plus the
     * saved count (two saved shares give rows 0-3, header 4, shares 5-6, so 7).
     */
    private int fixedItemCount = 0;

    public static NetworkFragment newInstance() {
        return new NetworkFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment in the static ConnectionChangeReceiver.listener slot; onDestroy
        // clears it only while it still points here.
        ConnectionChangeReceiver.listener = this;
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Called from onBrowseEnd and onDestroy; nulling the field lets the next onCreateView start a
     * fresh discovery.
     */
    public void releaseBrowser(){
        if (mediaBrowser != null){
            mediaBrowser.release();
            mediaBrowser = null;
        }
    }

    /**
     * True for media with no URI, no scheme or no name (Meta.Title), and for any exception while
     * reading them. Also true when the same Uri object, or the same scheme plus the same name, is
     * already listed, or when the URI is already a saved favourite.
     */
    private boolean isIgnoredMedia(Media newMedia){
        try{
            if (newMedia.getUri() == null || newMedia.getUri().getScheme() == null) return true;
            if(newMedia.getMeta(Media.Meta.Title) == null) return true;
        }catch(Exception e){
            e.printStackTrace();
            return true;
        }
        for (Media i: mediaList){
            if (i.getUri() == null || i.getUri().getScheme() == null) continue;
            if(i.getMeta(Media.Meta.Title) == null)continue;
            if (i.getUri() == newMedia.getUri()) return true;
            if (i.getUri().getScheme().equals(newMedia.getUri().getScheme()) && i.getMeta(Media.Meta.Title).equals(newMedia.getMeta(Media.Meta.Title))) return true;
        }
        return MediaLibrary.getInstance().hasNetworkFav(newMedia.getUri().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_network_fragment, container, false);
        // The list lives in the fragment, not the view, so a recreated view keeps its rows and
        // discovered shares; onWifiStateChanged keeps its disabled-Wifi row up to date, so that
        // row is added here only to a new list.
        if(favorites.isEmpty()){
            populateFavorites();
            if (!WifiState.isWifiEnabled()){
                NetworkFav server = new NetworkFav();
                server.setServerURI("wifi://Wifi Disabled");
                server.setServerName("Wifi Disabled");
                // Right after populateFavorites the Discovered header is the last row, at
                // fixedItemCount, so this index places the placeholder directly below it.
                favorites.add(fixedItemCount + 1,server);
            }
        }
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_Network_shared);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLinearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        ((BaseActivity)activity).setAddButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddServerDialog(new NetworkFav());
            }
        });

        if (adapter == null){
            adapter = new NetworkAdapter(this.favorites, this.getContext(),this.getChildFragmentManager()  , this, new NetworkFavAction() {
            });
        }
        recyclerView.setAdapter(this.adapter);
        adapter.notifyDataSetChanged();
        // Created once and reused, so a recreated view does not attach a second listener to the
        // running browser.
        if (browserListener == null){
            browserListener = new MediaBrowser.EventListener() {
                @Override
                public void onMediaAdded(int index, Media media) {
                    Log.i("MediaAded",media.getUri().toString());
                    NetworkFav tmp = new NetworkFav();
                    // Besides isIgnoredMedia, drops media whose URI is Uri.EMPTY.
                    if (isIgnoredMedia(media) || Uri.EMPTY.equals(media.getUri()) || media.getUri().getScheme() == null) return;
                    String name = media.getMeta(Media.Meta.Title);
                    if (name == null || name.isEmpty() || media.getUri().toString().isEmpty())return;
                    try {
                        tmp.setServerName(name);
                        tmp.setServerURI(media.getUri().toString());
                        // A URI without a host is stored with an empty IP address rather than
                        // null.
                        tmp.setServerIpAddress(media.getUri().getHost() == null ? "" : media.getUri().getHost());
                        // Takes favorites, then mediaList, so both lists grow together; any other
                        // code taking both locks has to use the same order to avoid deadlock.
                        synchronized (favorites) {
                            synchronized (mediaList) {
                                mediaList.add(media);
                                // Appended at the end of the list, so it lands after the
                                // Discovered header and any rows already below it.
                                favorites.add(tmp);
                            }
                        }
                        refreshAdapter();
                    }catch (RuntimeException e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onMediaRemoved(int index, Media media) {
                    // Drops the share from both lists by URI; a null URI leaves both lists and the
                    // adapter untouched.
                    Uri uriToMatch = media.getUri();
                    if (uriToMatch != null){
                        for (int i = 0; i <mediaList.size(); i++){
                            if (mediaList.get(i).getUri().equals(uriToMatch))mediaList.remove(i);
                        }
                        // Only the discovered rows below the "Discovered" header; a saved share
                        // stays.
                        for (int i = fixedItemCount + 1; i < favorites.size(); i++){
                            if(favorites.get(i).getServerURI().equals(uriToMatch.toString())){
                                favorites.remove(i);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void onBrowseEnd() {
                    // When the scan finishes the browser is released, so a later onCreateView
                    // starts a new scan.
                    releaseBrowser();
                }
            };
        }
        // At most one browser exists at a time; its results reach the list only through
        // browserListener.
        if (mediaBrowser == null){
            mediaBrowser = new MediaBrowser(AppContextProvider.getLibVlc(),browserListener );
            mediaBrowser.discoverNetworkShares();
        }
        adapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * Rebuilds the rows from scratch and sets fixedItemCount to the index of the final
     * "Discovered" header. The fixed and header rows carry marker schemes (header, usb, pcnas,
     * url) rather than real share addresses.
     */
    private void populateFavorites(){
        favorites.clear();
        NetworkFav fav = new NetworkFav();
        fav.setServerURI("header://Direct Connect");
        fav.setServerName("Add Files");
        favorites.add(fav);
        fav = new NetworkFav();
        fav.setServerName("Via USB");
        fav.setServerURI("usb://via USB");
        favorites.add(fav);
        fav = new NetworkFav();
        fav.setServerName("From PC/NAS");
        fav.setServerURI("pcnas://via PCNAS");
        favorites.add(fav);
        fav = new NetworkFav();
        fav.setServerName("Via URL");
        fav.setServerURI("url://via URL");
        favorites.add(fav);
        MediaLibrary medialib = MediaLibrary.getInstance();
        List<NetworkFav> savedServers = medialib.getNetworkFavs();
        if (savedServers.size() > 0){
            NetworkFav header = new NetworkFav();
            header.setServerURI("header://Network Favorites");
            header.setServerName("Saved Shares");
            favorites.add(header);
            favorites.addAll(savedServers);
            // Taken before the Discovered header is added, so it becomes that header's index; one
            // saved share gives 6.
            fixedItemCount = favorites.size();
        }
        else{
            // No Saved Shares header, so Discovered sits straight after the four fixed rows at
            // index 4.
            fixedItemCount = 4;
        }
        NetworkFav tmp = new NetworkFav();
        tmp.setServerURI("header://Discovered");
        tmp.setServerName("Discovered");
        favorites.add(tmp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A share is open in the child browser: it gets the resume call, and the toolbar is left
        // as that fragment set it.
        if (getChildFragmentManager().getBackStackEntryCount() > 0 ){
            Fragment browseFragment = getChildFragmentManager().findFragmentByTag("BrowseNetwork");
            browseFragment.onResume();
            return;
        }
        if(getActivity()!=null)
            ((FileManagerActivity)getActivity()).setToolbarTitle("Network");
        if(getActivity()!=null) {
            ((FileManagerActivity) getActivity()).setSearchVisible(false);
            ((FileManagerActivity) getActivity()).setSortVisible(false);
            getActivity().invalidateOptionsMenu();
        }

    }

    /**
     * Returns true when the back press was used here. The open browser first tries to go up within
     * its own listing; only when goBack returns false is the child popped and the activity told.
     * With no child open it returns false so the activity handles back itself.
     */
    public boolean handleBackPress(){
        if (getChildFragmentManager().getBackStackEntryCount() > 0){
            NetworkBrowserFragment browseFragment = (NetworkBrowserFragment)getChildFragmentManager().findFragmentByTag("BrowseNetwork");
            if (!browseFragment.goBack()){
                getChildFragmentManager().popBackStack();
                ((BaseActivity) activity).onChildBackStackPopped();
            }
            return true;
        }
        return false;
    }


    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
    }

    /**
     * Puts a share into the Saved Shares section, creating and storing it when the library has
     * none for its path. The chosen row is removed first so an edited or discovered entry is not
     * listed twice.
     */
    public void addFavorite(NetworkFav selectedFav){
        Media media = new Media(AppContextProvider.getLibVlc(), Uri.parse(selectedFav.getServerURI()));
        favorites.remove(selectedFav);
        String name = selectedFav.getServerName();
        MediaLibrary medialib = MediaLibrary.getInstance();
        String serverUri = selectedFav.getServerURI();
        NetworkFav newFav = null;
        String path = null;
        if(media.getUri() != null){
            // The stored URI string is the lookup key; the parsed Media URI is used only when that
            // string is empty.
            if (!serverUri.isEmpty()) path = serverUri;
            else path = media.getUri().toString();
            if ((newFav = medialib.findNetworkFav(path)) == null){
                newFav = new NetworkFav();
                newFav.setServerURI(media.getUri().toString());
                if (name != null) newFav.setServerName(name);
                else newFav.setServerName(media.getUri().toString());
                // Credentials are copied only when both username and password are present.
                ServerCredentials serverCredentials = CredentialStore.get(media.getUri());
                if (serverCredentials != null){
                    if (serverCredentials.getUsername() != null && serverCredentials.getPassword() != null){
                        newFav.setServerUserName(serverCredentials.getUsername());
                        newFav.setServerPassword(serverCredentials.getPassword());
                    }
                }
                newFav.setFavorite(true);
                newFav.save();
            }
        }
        // A value of 4 means there is no Saved Shares header yet, so it is inserted where the
        // Discovered header was.
        if (this.fixedItemCount == 4){
            NetworkFav header = new NetworkFav();
            header.setServerURI("header://Network Favorites");
            header.setServerName("Saved Shares");
            favorites.add(this.fixedItemCount,header);
            this.fixedItemCount++;
        }
        // 4 plus the stored count puts the share in the slot the Discovered header held. First
        // share: the header goes to 4 (Discovered moves to 5); with a count of 1 this gives 5, the
        // share goes to 5, Discovered moves to 6, and the increment makes fixedItemCount 6 again.
        this.fixedItemCount = 4 + MediaLibrary.getInstance().getNetworkFavCount();
        favorites.add(this.fixedItemCount, newFav);
        this.fixedItemCount++;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void refreshAdapter(){
        this.adapter.notifyDataSetChanged();
    }


    @Override
    public void onWifiStateChanged(){
        // Enabling only removes the placeholder; disabling rebuilds the list, dropping every
        // discovered share, and then puts the placeholder under the Discovered header.
        if (WifiState.isWifiEnabled()){
            // Removes the row just after the "Discovered" header when it is the disabled-Wifi row.
            if ((this.fixedItemCount + 1) < favorites.size()
                    && favorites.get(this.fixedItemCount + 1).getServerScheme().equals("wifi")) {
                favorites.remove(this.fixedItemCount + 1);
            }
        }
        else{
            favorites.clear();
            mediaList.clear();
            populateFavorites();
            adapter.notifyDataSetChanged();
            NetworkFav server = new NetworkFav();
            server.setServerURI("wifi://Wifi Disabled");
            server.setServerName("Wifi Disabled");
            favorites.add(this.fixedItemCount + 1,server);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens NetworkServerDialog on selectedFav; each callback first updates storage through save
     * or delete and then adjusts the rows.
     */
    public void showAddServerDialog(NetworkFav selectedFav) {
        // Create an instance of the dialog fragment and show it
        FragmentManager fm = getFragmentManager();
        NetworkServerDialog addServerDialog = NetworkServerDialog.newInstance();
        addServerDialog.edit(selectedFav, new NetworkFavListener() {
            @Override
            public void onFavSaved(NetworkFav newNetworkFav) {
                newNetworkFav.save();
                addFavorite(newNetworkFav);
            }

            @Override
            public void onFavDeleted(NetworkFav workFav) {
                workFav.delete();
                // Storage is updated even when the row is not listed here.
                if (!favorites.contains(workFav)) return;
                favorites.remove(workFav);
                // A deleted saved share moves Discovered up one. Reaching 5 means none is left:
                // with one share Discovered was at 6, drops to 5, then the count goes to 4 and the
                // now-empty Saved Shares header at index 4 is removed.
                fixedItemCount--;
                if(fixedItemCount == 5) {
                    fixedItemCount--;
                    favorites.remove(fixedItemCount);
                }
                refreshAdapter();
            }

            @Override
            public void onFavRemoved(NetworkFav networkFav) {
                // Unlike onFavDeleted, this leaves fixedItemCount unchanged.
                networkFav.delete();
                if (!favorites.contains(networkFav))return;
                favorites.remove(networkFav);
                refreshAdapter();
            }
        });
        addServerDialog.show(fm, "fragment_add_server");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseBrowser();
        // Cleared only if it still holds this fragment, so a newer fragment's registration is
        // kept.
        if (ConnectionChangeReceiver.listener == this) {
            ConnectionChangeReceiver.listener = null;
        }
    }
}
