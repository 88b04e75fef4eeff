// Stand-in for libVLC's org.videolan.libvlc.util.AndroidUtil: the one version check the app calls.
package org.videolan.libvlc.util;

import android.os.Build;

public class AndroidUtil {

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
