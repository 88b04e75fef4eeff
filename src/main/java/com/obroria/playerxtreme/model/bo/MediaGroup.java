/*
 * A transient tree node: each group holds its own files and child groups in lists that start
 * empty, and the group name is stored as the inherited title, so both read the same value.
 */
package com.obroria.playerxtreme.model.bo;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos grouped by the name of their folder, with the groups of sub-folders. Built on the fly,
 * never stored; its title is the group name.
 */
public class MediaGroup extends Folder {

    private transient List<MediaFile> mediaList = new ArrayList<>();
    private transient List<MediaGroup> subItems = new ArrayList<>();

    public String getGroupName() {
        return getTitle();
    }

    public void setGroupName(String groupName) {
        setTitle(groupName);
    }

    public List<MediaFile> getMediaList() {
        return mediaList;
    }

    public void addSubGroup(MediaGroup group) {
        subItems.add(group);
    }

    public List<MediaGroup> getSubItems() {
        return subItems;
    }
}
