/*
 * A plain folder row that keeps its children in an in-memory raw list; the list starts empty and
 * is handed out and replaced as it is.
 */
package com.obroria.playerxtreme.model.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device or of a browsed share. Its items are not stored.
 */
public class Folder extends Item {

    private transient List itemsList = new ArrayList();

    /**
     * No-arg constructor, which Sugar needs to build the rows it loads.
     */
    public Folder() {
    }

    public Folder(String title, String path) {
        setTitle(title);
        setPath(path);
    }

    public List getItemsList() {
        return itemsList;
    }

    public void setItemsList(List itemsList) {
        this.itemsList = itemsList;
    }
}
