/*
 * Callback contract for reacting when the user picks either a folder or a single media file.
 */
package com.obroria.playerxtreme.presentation.listeners;

import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.MediaFile;

public interface FileSelectionListener {

    void onFolderSelected(Folder folder);
    void onMediaFileSelected(MediaFile mediaFile);
}
