/*
 * An immutable drawer row: the title and the icon resource are fixed at construction and only read
 * back.
 */
package com.obroria.playerxtreme.model.bo;

/**
 * A row of the navigation drawer; an icon of -1 means none.
 */
public class NavItem {

    private String title;
    private int iconRes;

    public NavItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
