/*
 * Persisted fields common to every library row, with plain getters and setters; the defaults give
 * a new row no parent and no virtual parent, mark it never played, and leave it type 0 until a
 * subclass or caller sets the type.
 */
package com.obroria.playerxtreme.model.bo;

import com.orm.SugarRecord;

/**
 * Base of every row the library shows: folders, library folders, media groups and media files.
 * Field names give the columns the queries in MediaLibrary use (PATH, IS_LIBRARY_FILE, PARENT_ID,
 * VIRTUAL_PARENT_ID). A parent of -1 means none; an access date below 0 means never played; a
 * modified date of 0 means unknown. Type 0 is a folder, 1 a video and 3 an unknown file.
 */
public abstract class Item extends SugarRecord {

    private String path;
    private String title;
    /**
     * Defaults to 0, a folder, so a MediaFile made with the no-arg constructor reads as a folder
     * until setType is called.
     */
    private int type;
    private long modifiedDate;
    /**
     * Starts at -1, so FileUtil.sortByAccessDate puts rows that were never played after every
     * played one.
     */
    private long accessDate = -1;
    /**
     * False by default; LibraryFolder's titled constructor sets it.
     */
    private boolean isLibraryFile;
    private long parentID = -1;
    private long virtualParentID = -1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public long getAccessDate() {
        return accessDate;
    }

    public void setAccessDate(long accessDate) {
        this.accessDate = accessDate;
    }

    public boolean isLibraryFile() {
        return isLibraryFile;
    }

    public void setLibraryFile(boolean libraryFile) {
        isLibraryFile = libraryFile;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public long getVirtualParentID() {
        return virtualParentID;
    }

    public void setVirtualParentID(long virtualParentID) {
        this.virtualParentID = virtualParentID;
    }
}
