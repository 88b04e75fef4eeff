// Stand-in for libVLC's org.videolan.medialibrary.media.MediaWrapper (part of the native media
// library, can't run on a JVM). The app's model.bl.MediaWrapper extends it. It holds a URI, a
// display title and an artwork URL, and is Parcelable so lists of it pass through Intent extras
// (the uri string, the title and the artwork URL are written).
package org.videolan.medialibrary.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.videolan.libvlc.Media;

public class MediaWrapper implements Parcelable {

    private final Uri uri;
    // Set when built from a Media, whose name (Meta.Title) is the title until one is set here.
    private Media media = null;
    private String title = null;
    private String artworkURL = null;

    public MediaWrapper(Uri uri) {
        this.uri = uri;
    }

    public MediaWrapper(Media media) {
        this(media.getUri());
        this.media = media;
    }

    protected MediaWrapper(Parcel in) {
        this(Uri.parse(in.readString()));
        title = in.readString();
        artworkURL = in.readString();
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The display title if set, else the Media's name, else the URI's last path segment (decoded).
     */
    public String getTitle() {
        if (title != null) return title;
        if (media != null) return media.getMeta(Media.Meta.Title);
        return uri.getLastPathSegment();
    }

    public String getLocation() {
        return uri.toString();
    }

    public void setDisplayTitle(String title) {
        this.title = title;
    }

    public void setArtworkURL(String artworkURL) {
        this.artworkURL = artworkURL;
    }

    public String getArtworkURL() {
        return artworkURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only three strings are written, unlike libVLC's MediaWrapper, which also parcels fields
        // such as length, time and type. A parcelled copy keeps getTitle() as its fixed display
        // title.
        dest.writeString(getLocation());
        dest.writeString(getTitle());
        dest.writeString(artworkURL);
    }

    public static final Parcelable.Creator<MediaWrapper> CREATOR = new Parcelable.Creator<MediaWrapper>() {
        @Override
        public MediaWrapper createFromParcel(Parcel in) {
            return new MediaWrapper(in);
        }

        @Override
        public MediaWrapper[] newArray(int size) {
            return new MediaWrapper[size];
        }
    };
}
