/*
 * A persisted share row whose identity is its database id: equals and hashCode follow getId once
 * the row is saved and fall back to object identity before that, and the scheme is derived from
 * serverURI rather than stored.
 */
package com.obroria.playerxtreme.model.bo;

import com.orm.SugarRecord;

/**
 * A network share: saved by the user, found by discovery, or one of the fixed rows of the network
 * list ("header://…", "usb://…"). Its scheme is the part of the URI before "://".
 */
public class NetworkFav extends SugarRecord {

    private String serverURI;
    /**
     * The text fields start as "" rather than null; only serverURI has no default.
     */
    private String serverName = "";
    private String serverIpAddress = "";
    private String serverUserName = "";
    private String serverPassword = "";
    private boolean favorite;

    public String getServerURI() {
        return serverURI;
    }

    public void setServerURI(String serverURI) {
        this.serverURI = serverURI;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerScheme() {
        int end = serverURI == null ? -1 : serverURI.indexOf("://");
        return end < 0 ? "" : serverURI.substring(0, end);
    }

    public String getServerIpAddress() {
        return serverIpAddress;
    }

    public void setServerIpAddress(String serverIpAddress) {
        this.serverIpAddress = serverIpAddress;
    }

    public String getServerUserName() {
        return serverUserName;
    }

    public void setServerUserName(String serverUserName) {
        this.serverUserName = serverUserName;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Two copies of one saved share (same id) are equal, so the network list finds a share read
     * again from the database; unsaved rows equal only themselves.
     */
    @Override
    public boolean equals(Object other) {
        // && binds tighter than ||, so this reads as either the same object or both saved with
        // equal ids; getId() is null until the first save, and instanceof is false for null.
        return other == this || getId() != null && other instanceof NetworkFav
                && getId().equals(((NetworkFav) other).getId());
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and unsaved rows use the identity hash just
        // as equals uses identity.
        return getId() != null ? getId().hashCode() : System.identityHashCode(this);
    }
}
