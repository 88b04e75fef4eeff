/*
 * Shows NetworkFav entries in a RecyclerView, with each entry's server scheme choosing its row:
 * "header" gives a section header, "wifi" a wifi status row, and any other scheme a server row.
 * onCreateViewHolder builds the holder for that type, and onBindViewHolder binds server rows with
 * the fragment manager and header rows with their entry. The wifi row is not bound per item. The
 * fragment and the popup listener passed in are given to every server row holder.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obroria.playerxtreme.model.utils.WifiState;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.presentation.browse.NetworkFragment;
import com.obroria.playerxtreme.presentation.listeners.NetworkFavAction;
import com.obroria.playerxtreme.presentation.views.NetworkFavViewHolder;

import java.util.List;

import xmw.app.playerxtreme.R;

public final class NetworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        //Store Favourites
        private List<NetworkFav> favorites;
        private Context context;
        NetworkFavAction popupAction;
        NetworkFragment fragment;
        FragmentManager fragmentManager=null;
        private ProgressBar progressBar=null;

        public NetworkAdapter(List<NetworkFav> favNetworksList,Context ctx, FragmentManager manager, NetworkFragment serverFragment, NetworkFavAction popupListener) {
                // The list is kept by reference, so the caller changes rows by editing that list
                // and notifying the adapter.
                favorites = favNetworksList;
                context = ctx;
                popupAction = popupListener;
                fragmentManager=manager;
                fragment = serverFragment;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder itemHolder;
                View rootView = null;
                //Based on Item type render layout
                if (viewType == 1) {
                        //Rendering Header
                        rootView = LayoutInflater.from(context).inflate(R.layout.layout_network_header, null);
                        itemHolder = new HeaderViewHolder(rootView);
                }
                else if (viewType == 2) {
                        //Render WifiStateView
                        rootView = LayoutInflater.from(context).inflate(R.layout.layout_wifi_disabled, null);
                        itemHolder = new WifiStateViewHolder(rootView);
                }
                else {
                        //Rendering ServerItem
                        rootView = LayoutInflater.from(context).inflate(R.layout.layout_server_item, null);
                        itemHolder = new NetworkFavViewHolder(rootView,context,fragment,popupAction);
                }
                return itemHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                //Bind Server item
                if (holder instanceof NetworkFavViewHolder)
                        ((NetworkFavViewHolder) holder).bind(favorites.get(position), position, fragmentManager);
                //Bind Header
                else if (holder instanceof HeaderViewHolder)
                        ((HeaderViewHolder) holder).bind(favorites.get(position));
        }

        @Override
        public int getItemCount() {
                // The list must not be null.
                return favorites.size();
        }

        //1 = header, 2 = wifi state, 3 = server
        @Override
        public int getItemViewType(int position) {
                // Every entry needs a non-null scheme. Any value other than "header" or "wifi"
                // gives 3, a server row.
                String serverType=favorites.get(position).getServerScheme();
                if (serverType.equals("header")) {
                        return 1;
                }
                else if(serverType.equals("wifi")){
                    return 2;
                }
                else {
                        return 3;
                }
        }
/*
            Wifi state view holder
         */
    final class WifiStateViewHolder extends RecyclerView.ViewHolder {

        TextView statusText=null;

        /**
         * The wifi status text is only set to italics here; its content comes from the layout,
         * because onBindViewHolder does not bind this holder.
         */
        public WifiStateViewHolder(View view) {
            super(view);
            //Initialize properties
            statusText=(TextView)view.findViewById(R.id.tv_wifi_status);
            statusText.setTypeface(null, Typeface.ITALIC);
        }
    }

        final class HeaderViewHolder extends RecyclerView.ViewHolder {
                //Header title
                private TextView title = null;
                //Progress indicator
                private ProgressBar progress = null;
                //Wifi name textview
                private TextView wifiName=null;

                public HeaderViewHolder(View headerView) {
                        super(headerView);
                        //Initialize properties
                        title = (TextView) headerView.findViewById(R.id.tv_title);
                        progress = (ProgressBar) headerView.findViewById(R.id.pb_indicator);
                        wifiName=(TextView)headerView.findViewById(R.id.tv_wifi_name);
                }

                /**
                 * Only a header named "Discovered" (any case) shows the wifi name, with all double
                 * quotes removed, e.g. "\"HomeNet\"" becomes HomeNet; other headers show none.
                 */
                public final void bind(NetworkFav networkFav) {
                        title.setText(networkFav.getServerName());
                        if(networkFav.getServerName().equalsIgnoreCase("Discovered")){
                            wifiName.setText(WifiState.getWifiName().replaceAll("\"",""));
                        } else {
                            wifiName.setText("");
                        }
                }
        }


}
