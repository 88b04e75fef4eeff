package com.obroria.playerxtreme.model.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local files: their URIs, and copies of the app's assets.
 */
public final class FileUtils {

    private static final FileUtils instance = new FileUtils();

    private FileUtils() {
    }

    public static FileUtils getInstance() {
        return instance;
    }

    /**
     * The file:// URI of a local path.
     */
    public static Uri getUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Copies the asset into the app's external files folder unless it is there already, and
     * returns the path of the copy. When copying fails, no file is left at that path.
     */
    public static String copyAsset(Context context, String assetName) {
        // Files are matched by asset name only, so a file already at this path is returned as it
        // is, whatever its content.
        File target = new File(context.getExternalFilesDir(null), assetName);
        if (!target.exists()) {
            try {
                InputStream in = context.getAssets().open(assetName);
                OutputStream out = new FileOutputStream(target);
                try {
                    // Copies in 8 KB chunks until read returns -1 at the end of the asset.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            } catch (IOException e) {
                // Removing a partial copy stops the exists check above from treating it as
                // complete on the next call; the path is still returned.
                target.delete();
            }
        }
        return target.getAbsolutePath();
    }
}
