/*
 * Immutable movie details; the constructor takes the title and year before the two links, unlike
 * the field order, and overwrites the "" defaults, so a null argument stays null.
 */
package com.obroria.playerxtreme.model.bo;

/**
 * Movie information offered for a media file: poster and backdrop links ("" when missing), title
 * and year.
 */
public class OmdbInfo {

    private String posterLink = "";
    private String backdrop = "";
    private String title = "";
    private String year = "";

    public OmdbInfo(String title, String year, String posterLink, String backdrop) {
        this.title = title;
        this.year = year;
        this.posterLink = posterLink;
        this.backdrop = backdrop;
    }

    public String getPosterLink() {
        return posterLink;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }
}
