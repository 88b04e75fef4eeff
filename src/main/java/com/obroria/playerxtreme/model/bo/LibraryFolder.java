/*
 * A library folder row; the titled constructor marks it as a library file, while the no-arg one
 * leaves the flag at its default.
 */
package com.obroria.playerxtreme.model.bo;

/**
 * A folder of the library: a device folder added to it, or a user-made one whose path starts with
 * "virtual". Folders nest through the virtual parent id.
 */
public class LibraryFolder extends Folder {

    public LibraryFolder() {
    }

    public LibraryFolder(String title, String path) {
        super(title, path);
        setLibraryFile(true);
    }
}
