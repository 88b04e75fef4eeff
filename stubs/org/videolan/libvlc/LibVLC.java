// Stand-in for libVLC's org.videolan.libvlc.LibVLC (a native media engine that can't run on a JVM).
// It only has to exist: Media, MediaBrowser and MediaPlayer take one, and it holds no state.
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {

    /**
     * The context is ignored; libVLC's constructor loads its native libraries and creates a native
     * instance.
     */
    public LibVLC(Context context) {
    }
}
