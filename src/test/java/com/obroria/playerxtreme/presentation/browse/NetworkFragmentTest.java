/*
 * Checks the Network section's list: four fixed rows, a Saved Shares header with saved favourites,
 * a Discovered header with found shares, and a Wifi Disabled row when Wi-Fi is off. Saved shares
 * come from NetworkFav records. A discovered share is injected through the playerxtreme.shares
 * system property, which tearDown clears. Rows are read by laying the RecyclerView out in a tall
 * space and taking each row's first non-empty text. Wi-Fi changes are simulated through the
 * WifiManager plus a connectivity broadcast, and the static helpers are public for use by the
 * other Network tests.
 */
package com.obroria.playerxtreme.presentation.browse;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.util.AppContextProvider;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;
import com.obroria.playerxtreme.presentation.fragments.NetworkServerDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.util.MediaBrowser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import xmw.app.playerxtreme.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Also holds the steps the other Network tests share: open the section, read a list. */
@RunWith(RobolectricTestRunner.class)
public class NetworkFragmentTest {

    /**
     * Written with a trailing separator, so "[" + FIXED + "Saved Shares, ...]" matches
     * List.toString output.
     */
    private static final String FIXED = "Add Files, Via USB, From PC/NAS, Via URL, ";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Cleared after every test so a share reported by one test does not appear in the next.
        System.clearProperty("playerxtreme.shares");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new main screen with its Network section open (drawer row 6). */
    public static FileManagerActivity openNetwork() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileManagerActivity activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        // Drawer row 6 is Network, as the title assertion confirms.
        shadowOf((ListView) activity.findViewById(R.id.lv_navigation)).performItemClick(6);
        idle();
        return activity;
    }

    /** The list laid out in a space where all its rows fit. */
    public static RecyclerView laidOut(View list) {
        // An exact 1000 by 9000 measure gives every row room, so all of them are laid out and
        // become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 9000);
        return (RecyclerView) list;
    }

    /** The first text of each row of the list. */
    public static List<String> rows(View list) {
        List<String> rows = new ArrayList<>();
        // laidOut runs again on every loop check, which keeps the child count covering all rows.
        for (int i = 0; i < laidOut(list).getChildCount(); i++) {
            rows.add(firstText(((RecyclerView) list).getChildAt(i)));
        }
        return rows;
    }

    /**
     * Depth-first search. A TextView at the top is returned even when empty, but empty texts
     * deeper in a group are skipped. The result is null when no text is found.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null && !text.isEmpty()) return text;
        }
        return null;
    }

    private static String shown(FileManagerActivity activity) {
        return rows(activity.findViewById(R.id.rv_Network_shared)).toString();
    }

    private static void setWifi(boolean enabled) {
        Context app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(enabled);
        // The toggle is followed by the connectivity broadcast, and idle delivers it before the
        // rows are read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The Wi-Fi name a header row shows once bound at one position, then at another, as when recycled. */
    @SuppressWarnings("unchecked")
    private static String wifiName(RecyclerView list, int first, int second) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(first));
        // Binding one holder at two positions mimics recycling, so the second bind must clear what
        // the first set. For example, wifiName(list, 6, 4) gives "" even once position 6 would
        // show HomeNet.
        adapter.bindViewHolder(row, first);
        adapter.bindViewHolder(row, second);
        return ((TextView) row.itemView.findViewById(R.id.tv_wifi_name)).getText().toString();
    }

    public static NetworkFav saved(String name, String address) {
        NetworkFav fav = new NetworkFav();
        fav.setServerName(name);
        // Saved as an smb URI and flagged as a favourite, which places it under Saved Shares.
        fav.setServerURI("smb://" + address);
        fav.setFavorite(true);
        fav.save();
        return fav;
    }

    @Test
    public void networkListShowsFixedRowsSavedAndReportedSharesAndTheWifiRow() throws Exception {
        saved("Home NAS", "192.0.2.10");
        // A temporary folder's file URI, reported through the property, appears as the discovered
        // share Films.
        System.setProperty("playerxtreme.shares", Uri.fromFile(temp.newFolder("Films")).toString());
        FileManagerActivity activity = openNetwork();

        assertEquals("Network", activity.getSupportActionBar().getTitle());
        assertEquals("[" + FIXED + "Saved Shares, Home NAS, Discovered, Films]", shown(activity));
        // Android's "<unknown ssid>" is no name; a known one shows beside "Discovered" only.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_Network_shared);
        // Row 6 is the Discovered header. No SSID has been set yet, so the name is blank.
        assertEquals("", wifiName(list, 6, 6));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is given in quotes and shown without them.
        shadowOf(info).setSSID("\"HomeNet\"");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("HomeNet", wifiName(list, 6, 6));
        assertEquals("", wifiName(list, 6, 4));
        // A discovered share can be edited but not deleted.
        list.getChildAt(7).findViewById(R.id.iv_info).performClick();
        idle();
        assertEquals(View.GONE, ((NetworkServerDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_add_server"))
                .getView().findViewById(R.id.server_delete).getVisibility());
        setWifi(true);
        assertEquals("[" + FIXED + "Saved Shares, Home NAS, Discovered, Films]", shown(activity));
        setWifi(false);
        // Turning Wi-Fi off replaces the discovered shares with the Wifi Disabled row.
        assertEquals("[" + FIXED + "Saved Shares, Home NAS, Discovered, Wifi Disabled]", shown(activity));
        setWifi(true);
        // Turning Wi-Fi back on removes that row, but Films does not return.
        assertEquals("[" + FIXED + "Saved Shares, Home NAS, Discovered]", shown(activity));
        // Discovery losing a share that is also saved leaves the saved row.
        Field listener = NetworkFragment.class.getDeclaredField("browserListener");
        listener.setAccessible(true);
        ((MediaBrowser.EventListener) listener.get(activity.getCurrentSection()))
                .onMediaRemoved(0, new Media(AppContextProvider.getLibVlc(), Uri.parse("smb://192.0.2.10")));
        assertEquals("[" + FIXED + "Saved Shares, Home NAS, Discovered]", shown(activity));
    }

    @Test
    public void sharesAreAddedAndRemovedAboveDiscoveredAndTheWifiRowStaysBelowIt() {
        saved("A", "192.0.2.1");
        saved("B", "192.0.2.2");
        // Wi-Fi is off before the activity is built, so the first list already ends with Wifi
        // Disabled.
        setWifi(false);
        FileManagerActivity activity = openNetwork();
        assertEquals("[" + FIXED + "Saved Shares, A, B, Discovered, Wifi Disabled]", shown(activity));

        ((NetworkFragment) activity.getCurrentSection()).addFavorite(saved("C", "192.0.2.3"));
        assertEquals("[" + FIXED + "Saved Shares, A, B, C, Discovered, Wifi Disabled]", shown(activity));
        ((RecyclerView) activity.findViewById(R.id.rv_Network_shared)).getChildAt(5).findViewById(R.id.iv_info).performClick();
        idle();
        View delete = ((NetworkServerDialog) activity.getSupportFragmentManager().findFragmentByTag("fragment_add_server"))
                .getView().findViewById(R.id.server_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Delete removes A from the list immediately, without an idle.
        assertEquals("[" + FIXED + "Saved Shares, B, C, Discovered, Wifi Disabled]", shown(activity));
        setWifi(true);
        assertEquals("[" + FIXED + "Saved Shares, B, C, Discovered]", shown(activity));
    }
}
