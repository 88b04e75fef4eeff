/*
 * Binds one NetworkFav entry of the network list to its row views and wires the row's taps. bind
 * picks the thumbnail, labels and info-button visibility from the entry's scheme and, for UPnP or
 * FTP servers, from keywords in the server name. Tapping a row does one of three things. It opens
 * the add-server dialog for pcnas, or pushes the USB or URL fragment into the activity's channel
 * content area. Otherwise it adds a NetworkBrowserFragment for the server's URI to the child
 * fragment manager passed in. The info button opens the controller's dialog for the bound entry.
 */
package com.obroria.playerxtreme.presentation.views;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.util.AppContextProvider;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.browse.NetworkFragment;
import com.obroria.playerxtreme.presentation.fragments.NetworkBrowserFragment;
import com.obroria.playerxtreme.presentation.fragments.StreamUrlFragment;
import com.obroria.playerxtreme.presentation.fragments.UsbTransferFragment;
import com.obroria.playerxtreme.presentation.listeners.NetworkFavAction;

import org.videolan.libvlc.Media;

import xmw.app.playerxtreme.R;

public final class NetworkFavViewHolder extends RecyclerView.ViewHolder{
    View rootView = null;
    Context context;
    ImageView thumbnail         = null;
    TextView  typeText          = null;
    TextView  nameText          = null;
    TextView  schemeText        = null;
    ImageView infoButton        = null;
    NetworkFavAction action = null;
    /**
     * Owning fragment; both click handlers call its showAddServerDialog.
     */
    NetworkFragment controller = null;

    public NetworkFavViewHolder(View rootView, Context mContext, NetworkFragment controller, NetworkFavAction networkFavAction) {
        super(rootView);
        this.rootView = rootView;
        this.context = mContext;
        this.controller = controller;
        this.thumbnail  = (ImageView) rootView.findViewById(R.id.iv_server_thumbnail);
        this.typeText   = (TextView)  rootView.findViewById(R.id.tv_server_type);
        this.nameText   = (TextView)  rootView.findViewById(R.id.tv_server_name);
        this.schemeText = (TextView)  rootView.findViewById(R.id.tv_server_scheme);
        this.infoButton = (ImageView) rootView.findViewById(R.id.iv_info);
        this.action = networkFavAction;
    }

    public final void bind(final NetworkFav networkFav, int position, final FragmentManager childFm) {
        // A missing or empty scheme hides the type label; otherwise the label shows the server
        // name, not the scheme.
        if(networkFav.getServerScheme()!=null && (!networkFav.getServerScheme().equals(""))){
            typeText.setText(networkFav.getServerName());
            typeText.setVisibility(View.VISIBLE);
        }else{
            typeText.setVisibility(View.GONE);
        }
        // Reset to visible on every bind because holders are reused; the built-in schemes below
        // hide it again.
        infoButton.setVisibility(View.VISIBLE);
        // Scheme matches here are case-sensitive, but the keyword checks lower-case the name, so
        // "KODI" matches too. For example, a UPnP server named "Living Room Kodi" gets the Kodi
        // icon, and a name with none of the keywords gets the generic local icon.
        if(networkFav.getServerScheme()!=null && (networkFav.getServerScheme().equals("upnp") || networkFav.getServerScheme().equals("ftp"))){
            if(networkFav.getServerName().toLowerCase().contains("plex media server")){
                thumbnail.setImageResource(R.drawable.plex_server_icon);
            }else if (networkFav.getServerName().toLowerCase().contains("serviio")){
                thumbnail.setImageResource(R.drawable.servio_server_icon);
            }else if(networkFav.getServerName().toLowerCase().contains("kodi")){
                thumbnail.setImageResource(R.drawable.kodi_server_icon);
            }else if (networkFav.getServerName().toLowerCase().contains("ps3")){
                thumbnail.setImageResource(R.drawable.ps3_server_icon);
            }else if(networkFav.getServerName().toLowerCase().contains("playon")){
                thumbnail.setImageResource(R.drawable.playon_server_icon);
            }else{
                thumbnail.setImageResource(R.drawable.local_server_icon);
            }
        }else if(networkFav.getServerScheme()!=null && networkFav.getServerScheme().equals("browser")){
            thumbnail.setImageResource(R.drawable.network_browser_tutorial_icon);
            infoButton.setVisibility(View.GONE);
        }else if(networkFav.getServerScheme() != null && networkFav.getServerScheme().equalsIgnoreCase("url")) {
            thumbnail.setImageResource(R.drawable.via_url_icon);
            infoButton.setVisibility(View.GONE);
        }else if(networkFav.getServerScheme() != null && networkFav.getServerScheme().equalsIgnoreCase("usb")) {
            thumbnail.setImageResource(R.drawable.ic_via_usb);
            infoButton.setVisibility(View.GONE);
        }else if(networkFav.getServerScheme() != null && networkFav.getServerScheme().equalsIgnoreCase("pcnas")) {
            thumbnail.setImageResource(R.drawable.ic_via_pc_nas);
            infoButton.setVisibility(View.GONE);
        }else{
            // Any other scheme falls through to the SMB icon.
            thumbnail.setImageResource(R.drawable.smb_server_icon);
        }
        // Both tags record the position passed to bind, for code that reads it back from the view.
        rootView.setTag(position);
        infoButton.setTag(position);
        if(networkFav.getServerScheme().equalsIgnoreCase("url") || networkFav.getServerScheme().equalsIgnoreCase("usb") || networkFav.getServerScheme().equalsIgnoreCase("pcnas")){
            schemeText.setVisibility(View.GONE);
        }else{
            // Shown upper-cased, e.g. "smb" becomes "SMB"; the url, usb and pcnas entries hide
            // this label instead.
            schemeText.setText(networkFav.getServerScheme().toUpperCase());
            schemeText.setVisibility(View.VISIBLE);
        }

        if(networkFav.getServerIpAddress()!=null && !networkFav.getServerIpAddress().isEmpty()){
            nameText.setVisibility(View.VISIBLE);
            // Prefixed with " - " so it reads as a suffix after the type label, e.g. "NAS - "
            // followed by the address.
            nameText.setText(" - "+networkFav.getServerIpAddress());
        }else{
            nameText.setVisibility(View.GONE);
        }

        // New listeners are set on each bind, so a recycled row acts on the entry it now shows,
        // captured through the final parameters.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // usb and url add their screens to rlt_chanel_content through the activity's
                // support fragment manager, with back-stack entries so Back closes them. For these
                // two, context must be a FileManagerActivity.
                if(networkFav.getServerScheme()!=null && networkFav.getServerScheme().equals("pcnas")){
                    // pcnas opens the add-server dialog with a new empty entry rather than the
                    // bound one.
                    controller.showAddServerDialog(new NetworkFav());
                }else if (networkFav.getServerScheme()!=null && networkFav.getServerScheme().equals("usb")){
                    ((FileManagerActivity) context).showChannelContent();
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                            .add(R.id.rlt_chanel_content, new UsbTransferFragment(), "USBTransferFragment").addToBackStack("USBTransferFragment").commit();
                }else if (networkFav.getServerScheme()!=null && networkFav.getServerScheme().equals("url")){
                    ((FileManagerActivity)context).showChannelContent();
                    ((FragmentActivity)context).getSupportFragmentManager().beginTransaction()
                            .add(R.id.rlt_chanel_content, new StreamUrlFragment(), "StreamUrlFragment").addToBackStack("StreamUrlFragment").commit();
                }else{
                    // Other schemes browse the server. A libVLC Media is built from the stored URI
                    // and titled with the server name. The browser is then added to
                    // network_content on the child manager given to bind, with a back-stack entry
                    // so Back returns to the list.
                    NetworkBrowserFragment f = NetworkBrowserFragment.newInstance(new Media(AppContextProvider.getLibVlc(), Uri.parse(networkFav.getServerURI())), networkFav, controller);
                    f.media.setDisplayTitle(networkFav.getServerName());

                    childFm.beginTransaction()
                            .add(R.id.network_content, f, "BrowseNetwork").addToBackStack("BrowseNetwork").commit();
                }
            }
        });

        this.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bound entry itself, unlike the pcnas row, which passes a new one.
                controller.showAddServerDialog(networkFav);
            }
        });
    }

}
