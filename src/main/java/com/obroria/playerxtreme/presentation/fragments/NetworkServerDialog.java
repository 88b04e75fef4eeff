/*
 * Adds or edits a network share entry (NetworkFav) through a full-screen form with fields for
 * protocol, address, share name, port, user, domain and password. A caller must first pass the
 * entry and a NetworkFavListener to edit, because onCreateView reads server and the save path
 * reports through listener; onViewCreated then copies the stored values into the fields. Each
 * change to the port, share, address or user field, and each protocol pick, rebuilds serverUrl
 * through updateUrl, which also sets whether Save is enabled. Save checks that URL and asks before
 * overwriting a different entry that has the same URL; saveServer then writes the fields and
 * credentials and notifies the listener.
 */
package com.obroria.playerxtreme.presentation.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obroria.playerxtreme.library.MediaLibrary;
import com.obroria.playerxtreme.model.util.DialogUtils;
import com.obroria.playerxtreme.model.bl.CredentialStore;
import com.obroria.playerxtreme.model.bl.FileUtil;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.bo.ServerCredentials;
import com.obroria.playerxtreme.presentation.listeners.NetworkFavListener;

import xmw.app.playerxtreme.R;

/**
 * A dialog for adding or editing a network server
 */
public final class NetworkServerDialog extends DialogFragment implements
        TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener {

    //UI elements for holding various controls
    LinearLayout portLayout = null;
    /**
     * The selected position is used as an index into protocols, so the spinner entries and that
     * array must be in the same order.
     */
    Spinner protocolSpinner = null;
    EditText
            portField = null,
            addressField = null,
            usernameField = null,
            passwordField = null,
            domainField = null,
            shareNameField = null;
    TextView
            domainLabel = null,
            titleView = null;
    Button
            saveButton = null,
            deleteButton = null;
    ImageView closeButton = null;

    //Strings to hold various fields of a NetworkFav
    String
            serverName = null,
            serverPassword = null,
            serverUsername = null,
            serverDomain = null,
            serverAddress = null;

    //Stores the URI of the server being edited
    Uri uri = null;

    //Boolean to store the favorite flag of the current server
    boolean favorite = false;

    //Pointer for the server data item
    NetworkFav server = null;

    //Stores the available server protocols
    String[] protocols = null;

    //A pointer to the activity
    private Activity activity = null;

    //To store the index of the current server protocol
    int selectedProtocolIndex = -1;

    //Pointer for the favorite list listener
    NetworkFavListener listener = null;

    //Stores the reconstructed server url
    private String serverUrl = "";

    /**
     * Static factory method for creating the current dialog
     *
     * @return  The current instance of the dialog
     */
    public static NetworkServerDialog newInstance(){
        return new NetworkServerDialog();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog);

        //Apply the view animations
        dialog.getWindow().getAttributes().windowAnimations = R.style.SettingDialogAnimation;

        // Back or a tap outside closes the form without calling the listener, so nothing is saved.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAttach(Activity activity){
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        // The activity reference is held only between attach and detach.
        activity = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStart(){
        super.onStart();
        // Done after super.onStart, when the dialog window exists, so the form fills the screen
        // instead of keeping the Holo dialog's default size.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.network_server_dialog, container, false);

        portLayout = (LinearLayout) v.findViewById(R.id.ll_port);
        shareNameField = (EditText) v.findViewById(R.id.et_share_name);
        usernameField = (EditText) v.findViewById(R.id.et_username);
        domainField = (EditText) v.findViewById(R.id.et_domain);
        passwordField = (EditText) v.findViewById(R.id.et_password);
        protocolSpinner = (Spinner) v.findViewById(R.id.server_protocol);
        portField = (EditText) v.findViewById(R.id.et_port);
        addressField = (EditText) v.findViewById(R.id.et_address);
        domainLabel = (TextView) v.findViewById(R.id.tv_domain);

        saveButton = (Button) v.findViewById(R.id.server_save);
        deleteButton = (Button) v.findViewById(R.id.server_delete);
        closeButton = (ImageView) v.findViewById(R.id.btn_close);
        titleView = (TextView) v.findViewById(R.id.dialog_title);

        // Loaded before any listener is attached, because defaultPort and onViewCreated index into
        // this array.
        protocols = getResources().getStringArray(R.array.server_protocols);

        protocolSpinner.setOnItemSelectedListener(this);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // A blank name and a blank address mark a new share, so Delete is hidden. Otherwise the
        // title is the name, or the address when the name is empty, and Delete is made visible
        // only for favorites; for other entries it keeps the visibility set by the layout.
        if (server.getServerName().isEmpty() && server.getServerIpAddress().isEmpty()){
            titleView.setText("Add Share");
            deleteButton.setVisibility(View.GONE);
        }
        else{
            if (!server.getServerName().isEmpty()){
                titleView.setText(server.getServerName());
            }
            else{
                titleView.setText(server.getServerIpAddress());
            }

            if (server.isFavorite()){
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        // The watchers are attached here, before onViewCreated, so the setText calls that prefill
        // the form also run updateUrl. The password and domain fields are not part of the URL and
        // have no watcher.
        portField.addTextChangedListener(this);
        shareNameField.addTextChangedListener(this);
        addressField.addTextChangedListener(this);
        usernameField.addTextChangedListener(this);
        // Builds a first URL from the fields as inflated, which also sets the initial Save state.
        updateUrl();
        return v;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Only an entry that edit gave a stored URI gets prefilled.
        if (uri != null){
            shareNameField.setText(serverName);

            if (!TextUtils.isEmpty(serverUsername)){
                usernameField.setText(serverUsername);
            }

            if (!TextUtils.isEmpty(serverPassword)){
                passwordField.setText(serverPassword);
            }

            if(!TextUtils.isEmpty(serverAddress)){
                addressField.setText(serverAddress);
            }

            if (!TextUtils.isEmpty(serverDomain)){
                domainField.setText(serverDomain);
            }

            if (uri != null && uri.getScheme() != null){
                String protocol = uri.getScheme().toUpperCase();
                int index = 0;
                for (index = 0; index < protocols.length; index++){
                    if (TextUtils.equals(protocols[index], protocol)){
                        break;
                    }
                }

                //Fall back to the first protocol if the scheme is unknown
                if (index >= protocols.length){
                    index = 0;
                }

                protocolSpinner.setSelection(index);
                selectedProtocolIndex = index;
                int port = uri.getPort();
                portField.setText(port != -1 ? String.valueOf(port) : defaultPort(index));
            }
        }
    }

    /**
     * Creates or saves network protocol based data to database
     * @param fav   A pointer to the network fav item
     */
    private void saveServer(NetworkFav fav){
        // Parses the URL last built by updateUrl. It becomes the entry's URI and is also the key
        // used in CredentialStore.
        Uri uri = Uri.parse(serverUrl);

        // The listener gets onFavRemoved with the entry before its fields change and onFavSaved
        // after fav.save, so these two calls bracket the update.
        listener.onFavRemoved(fav);
        String serverName = shareNameField.getText().toString();
        String password = passwordField.getText().toString();
        String ipAddress = addressField.getText().toString();
        fav.setServerName(serverName);
        fav.setServerIpAddress(ipAddress);
        fav.setFavorite(true);
        fav.setServerURI(uri.toString());

        //Handle various credentials
        String userId = usernameField.getText().toString();
        // A domain is added after a semicolon, so user 'bob' with domain 'WORK' is stored as
        // 'bob;WORK'; edit splits it back apart.
        if (!TextUtils.isEmpty(domainField.getText().toString()))
        {
            userId = userId + ";" + domainField.getText().toString();
        }

        // Credentials are kept when a password or a user name has been typed. A domain with both
        // of those empty falls to the else branch and is dropped.
        if (!password.isEmpty() || !TextUtils.isEmpty(usernameField.getText().toString())){
            ServerCredentials credentials = null;
            boolean isNewCredential;
            // An existing credential for this URI is changed in place, and only a new one is put
            // into the store. Either way it ends up marked as stored and not temporary.
            credentials= CredentialStore.get(uri);
                if (credentials == null) {
                    isNewCredential=true;
                    credentials = new ServerCredentials();
                }
                else{
                    isNewCredential=false;
                }
                credentials.setUsername(userId);
                credentials.setPassword(password);
                credentials.setTemporary(false);
                credentials.setStored(true);
            if (isNewCredential) {

                CredentialStore.put(uri, credentials);
            }
            fav.setServerUserName(userId);
            fav.setServerPassword(password);
        }
        else {
            // Both cleared: the server keeps no credentials.
            CredentialStore.remove(uri);
            fav.setServerUserName("");
            fav.setServerPassword("");
        }
        //Finally save the fav link
        fav.save();
        listener.onFavSaved(fav);
        dismiss();
    }

    /**
     * Reconstructs the server url from the items specified by user
     */
    private void updateUrl(){
        StringBuilder sb = new StringBuilder();

        //lowercase the protocol
        sb.append(protocolSpinner.getSelectedItem().toString().toLowerCase())
                .append("://");

        // A blank address falls back to the share name as the host, so either field alone is
        // enough to build the URL.
        if (addressField.getText().toString().trim().isEmpty()){
            sb.append(shareNameField.getText());
        }
        else{
            sb.append(addressField.getText());
        }

        // The port is also left out when the field is disabled, which onItemSelected does for NFS
        // and SMB.
        boolean valid = false;
        // A port is added unless it is the protocol's default: 21 is left out for FTP, not for HTTP.
        if (portField.isEnabled() && !TextUtils.isEmpty(portField.getText())){
            valid = !TextUtils.equals(portField.getText(), defaultPort(protocolSpinner.getSelectedItemPosition()));
        }

        if (valid){
            sb.append(':').append(portField.getText());
        }

        serverUrl = sb.toString();
        // Save stays disabled while the share name and the address are both blank after trimming.
        if (TextUtils.isEmpty(shareNameField.getText().toString().trim())
                && TextUtils.isEmpty(addressField.getText().toString().trim())){
            saveButton.setEnabled(false);
        }
        else{
            saveButton.setEnabled(true);
        }
    }

    /**
     * Returns a protocol specific default port number
     *
     * @param position  The index of the current protocol in spinner
     *
     * @return  The network host port number for default
     */
    private String defaultPort(int position){
        // Protocols without a case here, NFS and SMB among them, get an empty string.
        String port = "";
        switch (protocols[position]){
            case "FTP":
                port = "21";
                break;
            case "SFTP":
                port = "22";
                break;
            case "FTPS":
                port = "990";
                break;
            case "HTTP":
                port = "80";
                break;
            case "HTTPS":
                port = "443";
        }
        return port;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String port = defaultPort(position);
        boolean enable = true;
        // NFS and SMB take no port in this form: the port row is hidden and the field disabled, so
        // updateUrl leaves the port out.
        switch (protocols[position]){
            case "NFS":
            case "SMB":
                enable = false;
        }

        if (enable){
            portLayout.setVisibility(View.VISIBLE);
        }
        else{
            portLayout.setVisibility(View.GONE);
        }

        // Picking another protocol overwrites any typed port with that protocol's default. The
        // edited server's protocol, reported once the spinner is laid out, keeps the stored port.
        if (position != selectedProtocolIndex) portField.setText(port);
        selectedProtocolIndex = position;
        portField.setEnabled(enable);
        updateUrl();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (usernameField.hasFocus()){
            String protocol = protocolSpinner.getSelectedItem().toString();
            if (TextUtils.equals(protocol, "SFTP")){

            }
        }
        // Rebuilds serverUrl and the Save state after every change in a watched field.
        updateUrl();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void afterTextChanged(Editable s) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View view){
        switch (view.getId()) {
            // There is no break here: after the deletion, execution continues into the close
            // case and the dialog is dismissed.
            case R.id.server_delete:
                // Reports the entry that was given to edit, whatever the fields now hold.
                listener.onFavDeleted(server);

            case R.id.btn_close:
                this.dismiss();
                break;

            case R.id.server_save:
                Uri uri = Uri.parse(serverUrl);

                //Validate the uri string based on our rules
                if (!FileUtil.isValidUri(uri.toString())){
                    DialogUtils.showInvalidUriDialog(getContext());
                    return;
                }

                //Check if such server information already exists
                NetworkFav duplicate = MediaLibrary.getInstance()
                        .findNetworkFav(uri.toString());

                if (duplicate != null){
                    boolean isDup = false;
                    if (this.uri == null){
                        isDup = true;
                    }
                    else if (!this.uri.toString().equals(uri.toString())){
                        isDup = true;
                    }

                    if (isDup){
                        String title = getResources().getString(R.string.duplicate_server_title);
                        String message = getResources().getString(R.string.duplicate_server_message);

                        //Ask whether the existing server should be overwritten
                        new AlertDialog.Builder(getContext())
                                .setTitle(title)
                                .setMessage(message)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Yes writes the form into the existing matching entry,
                                        // not into server, so this save leaves the edited entry
                                        // unchanged.
                                        saveServer(duplicate);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // No closes only the question; the form stays open so the
                                        // values can be changed.
                                        dialog.cancel();
                                    }
                                }).show()
                                .setCanceledOnTouchOutside(true);
                    }
                    else{
                        saveServer(server);
                    }
                }
                else{
                    saveServer(server);
                }
                break;
        }
    }

    /**
     * Edits the provided network item
     * @param fav   A pointer to the network fav instance
     * @param serverSavedListener   A callback for the change to update the server list
     */
    public final void edit(NetworkFav fav, NetworkFavListener serverSavedListener){
        // Must be called before the dialog is shown, because onCreateView reads server and saving
        // calls listener.
        server = fav;

        // Without a stored URI, only the entry and the listener are kept; uri stays null and the
        // fields are not prefilled.
        if (fav.getServerURI() != null) {
            uri = Uri.parse(fav.getServerURI());

            serverName = fav.getServerName();
            serverUsername = fav.getServerUserName();
            serverPassword = fav.getServerPassword();
            serverAddress = fav.getServerIpAddress();
            favorite = fav.isFavorite();

            //Split the stored user name into user and domain
            if (!serverUsername.isEmpty() && serverUsername.contains(";")){
                // 'bob;WORK' splits into user 'bob' and domain 'WORK', the reverse of the join
                // done in saveServer.
                String[] parts = serverUsername.split(";");
                serverUsername = parts[0];
                serverDomain = parts[1];
            }
        }
        listener = serverSavedListener;
    }
}
