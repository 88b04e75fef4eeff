package com.obroria.playerxtreme.model.bo;

/**
 * What parsing a media file found: its thumbnail, an http URL or a local file path.
 */
public class MediaInfo {

    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
