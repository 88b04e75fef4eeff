/*
 * Reads the current display metrics and configuration from the context's resources on every call.
 * It converts dp to pixels, takes fractions of the screen width and classifies screen size and
 * orientation, so results follow rotation.
 */
package com.obroria.playerxtreme.model.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Sizes and shape of the device's screen.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * dp converted to pixels with the screen's density.
     */
    public static float dpToPx(Context context, float dp) {
        // Example: 16 dp at density 2.0 gives 32 px; the result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A tablet's shorter side is at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        // The smallest width is the same in both orientations, so rotating does not change the
        // answer.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Android's large and extra-large screen sizes.
     */
    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Only the size bits of screenLayout are compared, so large and xlarge count while small
        // and normal don't.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The given percentage of the screen width, in pixels.
     */
    public static float getScreenWidthPercent(Context context, float percent) {
        // Example: 25 percent of a 1080 px width gives 270 px; widthPixels changes when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels * percent / 100f;
    }
}
