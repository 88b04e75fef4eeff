/*
 * A plain result holder filled by MediaFile.readMediaInfo; a fresh instance already means nothing
 * is known.
 */
package com.obroria.playerxtreme.model.bo;

/**
 * What parsing a media file found: its thumbnail, an http URL or a local file path; its duration
 * in ms (0 when unknown) and its resolution as "width x height" ("" when unknown).
 */
public class MediaInfo {

    /**
     * Stays null when no thumbnail was found, so readers must check it before loading.
     */
    private String thumbnail;
    private long duration;
    private String resolution = "";

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
