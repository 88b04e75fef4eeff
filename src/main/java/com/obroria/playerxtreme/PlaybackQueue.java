/*
 * Static state shared across the app: PlayerExtremeApp fills both storage roots at startup, and
 * callers read the queue list and replace it directly.
 */
package com.obroria.playerxtreme;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage roots the library scans and the items queued for playback, kept in the same order
 * as the list handed to the player.
 */
public final class PlaybackQueue {

    /** Root of the device's shared storage. */
    public static String internalStoragePath = "";
    /** Root of a removable SD card, "" when there is none. */
    public static String sdCardPath = "";
    public static List queue = new ArrayList();

    /**
     * Never instantiated; all state is static.
     */
    private PlaybackQueue() {
    }
}
