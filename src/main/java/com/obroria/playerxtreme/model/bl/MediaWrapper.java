/*
 * A player media item that extends the medialibrary wrapper only to carry a size value; both
 * constructors pass straight to the parent.
 */
package com.obroria.playerxtreme.model.bl;

import android.net.Uri;

import org.videolan.libvlc.Media;

/**
 * A media item handed to the player. The size (MB) only travels with the item; the player does
 * not use it.
 */
public class MediaWrapper extends org.videolan.medialibrary.media.MediaWrapper {

    private float size;

    public MediaWrapper(Uri uri) {
        super(uri);
    }

    public MediaWrapper(Media media) {
        super(media);
    }

    public void setSize(float size) {
        this.size = size;
    }
}
