/*
 * A mutable credential pair with two flags set by callers; a new instance has a null name and
 * password and both flags false.
 */
package com.obroria.playerxtreme.model.bo;

/**
 * User name and password for a server. A temporary entry was given for one browse only; a stored
 * one was saved with the server.
 */
public class ServerCredentials {

    private String username;
    private String password;
    private boolean temporary;
    private boolean stored;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public void setStored(boolean stored) {
        this.stored = stored;
    }
}
