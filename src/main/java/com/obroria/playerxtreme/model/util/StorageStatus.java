/*
 * Reports whether shared external storage is mounted for reading and writing; read-only, removed
 * or unmounted storage all give false.
 */
package com.obroria.playerxtreme.model.util;

import android.os.Environment;

/**
 * Whether the device's shared storage can be read.
 */
public final class StorageStatus {

    private StorageStatus() {
    }

    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
