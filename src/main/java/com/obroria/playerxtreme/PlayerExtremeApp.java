/*
 * Startup hook that stores the application context for static lookups, initialises the Sugar
 * database, and records in PlaybackQueue the shared-storage root and, when one exists, the
 * removable card root.
 */
package com.obroria.playerxtreme;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.orm.SugarContext;

import java.io.File;

/**
 * The application: opens the database and finds the storage roots the library scans.
 */
public class PlayerExtremeApp extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getAppContext() serves AppContextProvider and MediaFile from then on.
        appContext = getApplicationContext();
        SugarContext.init(this);
        PlaybackQueue.internalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A second app folder on external storage lies on a removable card; its root is the part
        // before "/Android".
        File[] appFolders = getExternalFilesDirs(null);
        // An entry is null while its storage is unmounted, so sdCardPath then stays "".
        if (appFolders.length > 1 && appFolders[1] != null) {
            String path = appFolders[1].getAbsolutePath();
            // For example, "/storage/XXXX-XXXX/Android/data/app/files" gives "/storage/XXXX-XXXX".
            PlaybackQueue.sdCardPath = path.substring(0, path.indexOf("/Android"));
        }
    }
}
