/*
 * Keeps the app's media catalogue in its local database in step with device storage, and groups
 * videos by folder for browsing. Loaders read every stored MediaFile row and delete those whose
 * local file is gone. They then scan the device media store and save any video file not yet
 * stored, so each load both prunes and grows the database. Library folders, virtual folders,
 * subtitles and network favourites are found by column queries on their tables. buildGroups and
 * findGroupByPath turn the loaded videos into folder groups: pinned names first, the rest newest
 * first, with a recently played group on top. Playback positions are kept apart in a
 * shared-preferences file keyed by path.
 */
package com.obroria.playerxtreme.library;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.PlayerExtremeApp;
import com.obroria.playerxtreme.model.util.TimeComparator;
import com.obroria.playerxtreme.model.util.StorageStatus;
import com.obroria.playerxtreme.model.bl.FileUtil;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.LibraryFolder;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.NetworkFav;
import com.obroria.playerxtreme.model.bo.Subtitle;
import com.obroria.playerxtreme.model.bo.MediaGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import xmw.app.playerxtreme.R;

public final class MediaLibrary {

    /**
     * Created eagerly. Only buildGroups and findGroupByPath are instance methods, because they
     * read pinnedGroupNames; every other member is static.
     */
    private static MediaLibrary instance = new MediaLibrary();
    /**
     * Compared with exact, case-sensitive string equality against the names that getGroupName
     * produces.
     */
    private String[] pinnedGroupNames = {"WhatsApp", "Instagram"};

    private MediaLibrary() {

    }

    public static MediaLibrary getInstance() {
        return instance;
    }

    /**
     * Returns an empty list while storage is not mounted. Otherwise it returns the stored local
     * non-audio files plus the newly found media-store videos, without paths under app-private
     * data. Network entries are kept in the database but left out of the result.
     */
    public static List loadAllMedia(Context context) {
        List<Item> mediaList = new ArrayList<>();
        if (StorageStatus.isMounted()) {
            List<MediaFile> mediaFiles = MediaFile.listAll(MediaFile.class);
            for (MediaFile mediaFile : mediaFiles) {
                File file = new File(mediaFile.getPath());
                // A network entry's path is not a local file, so the exists check alone would
                // delete it. The isNetworkMedia test keeps such rows.
                if (!file.exists() && !mediaFile.isNetworkMedia()) {
                    mediaFile.delete();
                } else {
                    if (!mediaFile.isAudio() && !mediaFile.isNetworkMedia()) {
                        mediaList.add(mediaFile);
                    }
                }
            }
            // Appends to mediaList in place, and saves each added file, so the next load finds it
            // in the database rather than in the scan.
            scanMediaStore(context, mediaList);
            // Runs after the scan, so media-store files under app-private data are dropped as
            // well.
            mediaList = filterOutAppData(mediaList);
        }
        return mediaList;
    }

    /**
     * Only rows flagged as library files and assigned to this virtual parent are returned. Files
     * that merely sit in the folder's directory are not included.
     */
    public static List getLibraryMediaByParent(long virtualParentId) {
        return MediaFile.find(MediaFile.class, "is_Library_File=? AND virtual_Parent_ID=?", "1", String.valueOf(virtualParentId));
    }

    private static List getChildMedia(long parentId, String path) {
        List allFolderMedia;
        if (path.startsWith("upnp://")) {
            allFolderMedia = MediaFile.find(MediaFile.class, "parent_ID = ?", String.valueOf(parentId));
        } else {
            allFolderMedia = new ArrayList();
            //get assigned files
            List<MediaFile> sub = MediaFile.find(MediaFile.class, "is_Library_File=? AND virtual_Parent_ID=?", "1", String.valueOf(parentId));
            List<MediaFile> mediaList = MediaFile.listAll(MediaFile.class);
            allFolderMedia.addAll(sub);

            // include media stored directly in the folder's path
            for (int i = 0; i < mediaList.size(); i++) {
                MediaFile mediaFile = mediaList.get(i);
                // The match is an exact string comparison, so a trailing slash in either path
                // makes it fail.
                if (mediaFile.getParentDirectoryPath().equals(path)) {
                    allFolderMedia.add(mediaFile);
                }
            }
        }

        return allFolderMedia;
    }

    public static List getLibraryFoldersByParent(long virtualParentId) {
        return LibraryFolder.find(LibraryFolder.class, "virtual_Parent_ID=?", String.valueOf(virtualParentId));
    }

    /**
     * Of the folders under this virtual parent, keeps only those whose path starts with "virtual".
     * This drops folders that stand for real directories.
     */
    public static List getVirtualSubfolders(long virtualParentId) {
        List<LibraryFolder> allContainedVirtualFolders = LibraryFolder.find(LibraryFolder.class, "virtual_Parent_ID=?", String.valueOf(virtualParentId));
        for (int i = 0; i < allContainedVirtualFolders.size(); i++) {
            String folderPath = allContainedVirtualFolders.get(i).getPath();
            if (!folderPath.startsWith("virtual")) {
                allContainedVirtualFolders.remove(i);
                // Removing shifts the next element into index i, so i is stepped back to test it.
                // For [virtualA, /sdcard/x, virtualB], removing index 1 and stepping back lets
                // virtualB, now at index 1, be checked.
                i--;
            }
        }
        return allContainedVirtualFolders;
    }

    /**
     * Returns null when no row has this id.
     */
    public static LibraryFolder getLibraryFolderById(long virtualParentId) {
        LibraryFolder folder = null;
        List<LibraryFolder> list = LibraryFolder.find(LibraryFolder.class, "id=?", String.valueOf(virtualParentId));
        if (list.size() > 0) {
            folder = list.get(0);
        }
        return folder;
    }

    /**
     * Returns library files that have no virtual parent (virtualParentID -1). These are shown at
     * the library's top level. As in the loaders, rows whose local file is missing are deleted
     * while scanning.
     */
    private static List getUngroupedLibraryMedia() {
        List<MediaFile> result = MediaFile.listAll(MediaFile.class);
        //clear DB where invalid path
        List<MediaFile> mediaList = new ArrayList<>();
        for (MediaFile mediaFile : result) {
            File file = new File(mediaFile.getPath());
            if (!file.exists() && !mediaFile.isNetworkMedia()) {
                mediaFile.delete();
            } else {
                if (mediaFile.isLibraryFile() && mediaFile.getVirtualParentID() == -1) {
                    mediaList.add(mediaFile);
                }
            }
        }
        return mediaList;
    }

    /**
     * Returns null, not an empty list, when the LibraryFolder table is empty. When the table has
     * rows but none match, it returns an empty list. Only top-level folders (virtual parent -1)
     * whose path starts with "virtual" match.
     */
    public static List getVirtualFolders() {
        List<LibraryFolder> allLibraryFolders = LibraryFolder.listAll(LibraryFolder.class);
        List<LibraryFolder> virtualFolders = new ArrayList<>();
        if (allLibraryFolders.size() > 0) {
            for (int i = 0; i < allLibraryFolders.size(); i++) {
                if (allLibraryFolders.get(i).getPath().startsWith("virtual") && allLibraryFolders.get(i).getVirtualParentID() == -1) {
                    virtualFolders.add(allLibraryFolders.get(i));
                }
            }
        } else {
            virtualFolders = null;
        }
        return virtualFolders;
    }

    /**
     * Returns the top-level library folders first, each filled with its contents by getChildMedia,
     * followed by the top-level library files.
     */
    public static List getLibraryItems() {
        List<Item> libraryMedia = new ArrayList<>();
        List<LibraryFolder> folders = LibraryFolder.listAll(LibraryFolder.class);
        if (folders.size() > 0) {
            List<LibraryFolder> allFolders = LibraryFolder.listAll(LibraryFolder.class);
            for (int i = 0; i < allFolders.size(); i++) {
                if (allFolders.get(i).getVirtualParentID() == -1) {
                    libraryMedia.add(allFolders.get(i));
                }
            }
        }
        // Each folder's path decides how getChildMedia looks up its children, as either upnp or
        // local.
        for (Item folder : libraryMedia) {
            ((LibraryFolder) folder).setItemsList(getChildMedia(folder.getId(), folder.getPath()));
        }
        List<Item> allVideos = getUngroupedLibraryMedia();
        libraryMedia.addAll(allVideos);
        return libraryMedia;
    }


    /**
     * Gathers everything whose virtual parent is this id: folders first, then media files. Unlike
     * getLibraryMediaByParent, media is not filtered by the library-file flag.
     */
    public static List getReferences(long id) {
        List<Item> references = new ArrayList<>();
        List<LibraryFolder> referenceFolders = LibraryFolder.find(LibraryFolder.class, "virtual_Parent_ID=?", String.valueOf(id));
        references.addAll(referenceFolders);
        List<MediaFile> referenceMedia = MediaFile.find(MediaFile.class, "virtual_Parent_ID=?", String.valueOf(id));
        references.addAll(referenceMedia);
        return references;
    }


    /**
     * Titles must be unique across all library folders. It returns false without saving when any
     * stored folder has an equal title, and true after saving otherwise, including when the table
     * is empty.
     */
    public static boolean saveFolderIfNew(LibraryFolder folder) {
        boolean status = false;
        List<LibraryFolder> allLibraryFolders = LibraryFolder.listAll(LibraryFolder.class);
        if (allLibraryFolders.size() != 0) {
            for (int i = 0; i < allLibraryFolders.size(); i++) {
                if (allLibraryFolders.get(i).getTitle().equals(folder.getTitle())) {
                    return status;
                }
            }
            folder.save();
            status = true;

        } else {
            folder.save();
            status = true;
        }
        return status;
    }

    /**
     * Same pruning and scanning as loadAllMedia, but the result keeps only files whose parent
     * directory equals folderPath exactly. Audio is not filtered out. When storage is unmounted it
     * returns an empty list.
     */
    public static List loadMediaInFolder(Context context, String folderPath) {
        List<Item> mediaList = new ArrayList<>();
        List<Item> resultantList = new ArrayList<>();
        if (StorageStatus.isMounted()) {
            List<MediaFile> mediaFiles = MediaFile.listAll(MediaFile.class);
            for (MediaFile mediaFile : mediaFiles) {
                File file = new File(mediaFile.getPath());
                // As in loadAllMedia, rows of missing local files are deleted and network entries
                // are kept; unlike there, audio is not left out.
                if (!file.exists() && !mediaFile.isNetworkMedia()) {
                    mediaFile.delete();
                } else {
                    mediaList.add(mediaFile);
                }
            }

            scanMediaStore(context, mediaList);

            for (int i = 0; i < mediaList.size(); i++) {
                MediaFile file = (MediaFile) mediaList.get(i);
                if (file.getParentDirectoryPath().equals(folderPath)) {
                    resultantList.add(file);
                }

            }
            // The filtered folder list replaces mediaList, so the full list built above is not
            // what is returned.
            mediaList=filterOutAppData(resultantList);
        }
        return mediaList;
    }


    /**
     * Queries the external media store for path and size. Each path not already in mediaList that
     * FileUtil.isVideo accepts becomes a new MediaFile with type 1. The file's lastModified is
     * used as its date.
     */
    private static void scanMediaStore(Context context, List<Item> mediaList) {
        if (StorageStatus.isMounted()) {
            ContentResolver cr = context.getContentResolver();
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[]{MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.SIZE};

            try {
                Cursor cursor = cr.query(uri, projection, null, null, null);
                if (cursor != null) {
                    // Used only as a set of the paths already present, so each media-store row is
                    // checked in constant time instead of by scanning the list.
                    LinkedHashMap knownPaths = new LinkedHashMap();
                    for (Item item : mediaList) {
                        knownPaths.put(item.getPath(), item.getPath());
                    }
                    while (cursor.moveToNext()) {
                        // Because new files are added to mediaList but not to knownPaths, a path
                        // that appeared twice in the cursor would be added twice.
                        if (!knownPaths.containsKey(cursor.getString(0))) {
                            boolean isVideo = FileUtil.isVideo(cursor.getString(0));
                            if (isVideo ) {
                                MediaFile mediaFile = new MediaFile(cursor.getString(0));
                                mediaFile.setType(1);
                                File file = new File(cursor.getString(0));
                                mediaFile.setModifiedDate(file.lastModified());
                                // A null or empty size column leaves the file size unset.
                                // Otherwise, for example, 5,242,880 bytes divided by 1,048,576
                                // gives 5.0 after rounding to one decimal.
                                if (cursor.getString(1) != null && !cursor.getString(1).isEmpty()) {
                                    long sizeInBytes = Long.parseLong(cursor.getString(1));
                                    // size in MB, rounded to one decimal
                                    mediaFile.setFileSize(FileUtil.round(sizeInBytes / 1048576.0f, 1));
                                }
                                // The row is saved before it is added, so later loads read it from
                                // the database and the scan skips it.
                                mediaFile.save();
                                mediaList.add(mediaFile);
                            }
                        }
                    }
                    // The cursor is closed only after the loop finishes. An IllegalStateException
                    // raised mid-loop goes to the catch without reaching this line.
                    cursor.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Returns the stored subtitles whose file still exists and deletes the rows of the others. If
     * NoClassDefFoundError is raised, whatever was collected before it is returned.
     */
    public static List getSubtitles() {
        List<Subtitle> result = new ArrayList<>();
        try {
            List<Subtitle> subtitleArrayList = Subtitle.listAll(Subtitle.class);
            if (subtitleArrayList != null) {
                for (Subtitle subtitle : subtitleArrayList) {
                    if (new File(subtitle.getFilePath()).exists()) {
                        result.add(subtitle);
                    } else {
                        subtitle.delete();
                    }
                }
            }
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Exact path match against the subtitle file_Path column.
     */
    public static boolean hasSubtitle(String path) {
        List<Subtitle> subtitleArrayList = Subtitle.find(Subtitle.class, "file_Path=?", path);
        if (subtitleArrayList != null && subtitleArrayList.size() != 0) {
            return true;
        }
        return false;
    }


    /**
     * Builds a new list without items whose path starts with the internal storage path followed by
     * "/Android/data/". The input list is left unchanged.
     */
    private static ArrayList<Item> filterOutAppData(List<Item> list) {
        ArrayList<Item> arrayList = new ArrayList<>();
        for (Item mediaFile : list) {
            if (!mediaFile.getPath().startsWith(PlaybackQueue.internalStoragePath + "/Android/data/")) {
                arrayList.add(mediaFile);
            }
        }
        return arrayList;
    }



    /**
     * Searches the Folder, LibraryFolder and MediaFile tables in that order, and the first table
     * with a match wins. Its first row is returned only if that path exists as a local file;
     * otherwise the result is null.
     */
    public static Item findItemByPath(String path) {
        List result = Folder.find(Folder.class, "Path=?", path);
        if (result.size() == 0) {
            result = LibraryFolder.find(LibraryFolder.class, "Path=?", path);
        }
        if (result.size() == 0) {
            result = MediaFile.find(MediaFile.class, "Path=?", path);
        }
        if (result.size() > 0) {
            File file = new File(((Item) result.get(0)).getPath());
            if (file.exists()) {
                return (Item) result.get(0);
            }
        }

        return null;
    }


    /**
     * Checks titles across all library folders, virtual or not. This is the same rule
     * saveFolderIfNew enforces.
     */
    public static boolean hasLibraryFolderTitle(String title) {
        if (LibraryFolder.find(LibraryFolder.class, "Title=?", title).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Only rows flagged as library files count; other media with the same title do not.
     */
    public static boolean hasLibraryMediaTitle(String title) {
        if (MediaFile.find(MediaFile.class, "Title=? AND is_Library_File=?", title, "1").size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Lists a folder's direct children by comparing each stored item's parent path with the
     * folder's path. Subfolders come first, then media files. It reads whole tables rather than
     * querying by parent id.
     */
    public static List<Item> getItemsInFolder(Folder folder) {
        List<Item> itemList;
        List<Folder> folderList = new ArrayList<>();
        for (Folder currentFolder : Folder.listAll(Folder.class)) {
            if (FileUtil.getParentPath(currentFolder.getPath()).equals(folder.getPath())) {
                folderList.add(currentFolder);
            }
        }
        List<MediaFile> mediaList = new ArrayList<>();
        for (MediaFile mediaFile : MediaFile.listAll(MediaFile.class)) {
            if (FileUtil.getParentPath(mediaFile.getPath()).equals(folder.getPath())) {
                mediaList.add(mediaFile);
            }
        }
        itemList = new ArrayList<>();
        itemList.addAll(folderList);
        itemList.addAll(mediaList);
        return itemList;
    }

    /**
     * Links orphan rows (parent_ID -1) whose parent path equals this folder's path to the folder,
     * saving each one. Rows that already have a parent are not touched.
     */
    public static void assignParentToItems(Folder folder) {
        List<Folder> folderList = Folder.find(Folder.class, "parent_ID=?", "-1");
        List<MediaFile> mediaList = MediaFile.find(MediaFile.class, "parent_ID=?", "-1");
        for (Item item : folderList) {
            if (folder.getPath().equals(FileUtil.getParentPath(item.getPath()))) {
                item.setParentID(folder.getId());
                item.save();
            }
        }
        for (Item item : mediaList) {
            if (folder.getPath().equals(FileUtil.getParentPath(item.getPath()))) {
                item.setParentID(folder.getId());
                item.save();
            }
        }
    }


    /**
     * Returns true when the path has no stored Folder or MediaFile row, when the stored modified
     * date is 0, or when the file's lastModified differs from it. A missing file reports
     * lastModified 0, so a stored non-zero date for it also counts as modified.
     */
    public static boolean isModified(Item item) {
        boolean result = false;
        File file = new File(item.getPath());
        List storedItems = Folder.find(Folder.class, "Path=?", item.getPath());
        if (storedItems.size() == 0) {
            storedItems = MediaFile.find(MediaFile.class, "Path=?", item.getPath());
        }
        if (storedItems.size() > 0) {
            Item storedItem = (Item) storedItems.get(0);
            if (storedItem.getModifiedDate() == 0 || file.lastModified() != storedItem.getModifiedDate()) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Looks up by primary key, unlike the path-based finders.
     */
    public static MediaFile getMediaById(long id) {
        return MediaFile.findById(MediaFile.class, id);
    }


    /**
     * Looks in the Folder table or the MediaFile table depending on isFolder, and returns the
     * first row. Unlike findItemByPath it does not check the disk. Database errors of the two
     * caught kinds give null.
     */
    public static Item findByPath(String path, boolean isFolder) {
        List resultList = new ArrayList();
        try {
            if (isFolder) {
                resultList = Folder.find(Folder.class, "Path=?", path);
            } else {
                resultList = MediaFile.find(MediaFile.class, "Path=?", path);
            }
            if (resultList.size() > 0) {
                return (Item) resultList.get(0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Tries the media table before the folder table, so a path stored in both resolves to the
     * media file.
     */
    public static Item findItemAnyType(String filePath) {
        Item item = findByPath(filePath, false);
        if (item == null) {
            item = findByPath(filePath, true);
        }
        return item;
    }

    // Network Fav.....

    public static List<NetworkFav> getNetworkFavs() {
        return NetworkFav.listAll(NetworkFav.class);
    }

    /**
     * A null list from listAll counts as zero favourites.
     */
    public static int getNetworkFavCount() {
        List<NetworkFav> networkFavList = NetworkFav.listAll(NetworkFav.class);
        if (networkFavList != null)
            return networkFavList.size();
        else
            return 0;
    }

    public static NetworkFav findNetworkFav(String serverUri) {
        if (serverUri != null) {
            List<NetworkFav> favs = NetworkFav.find(NetworkFav.class, "server_URI=?", serverUri);
            if (favs != null && favs.size() != 0) {
                return favs.get(0);
            } else {
                if (serverUri != null) {
                    // fall back to the server part of the URI
                    int startIndex = serverUri.indexOf("://") + 3;
                    int pos = serverUri.indexOf("/", startIndex);
                    // When no further "/" follows the host, pos is -1 and no retry is made.
                    if (pos >= 3) {
                        serverUri = serverUri.substring(0, pos);
                        favs = NetworkFav.find(NetworkFav.class, "server_URI=?", serverUri);
                        if (favs != null && favs.size() != 0) {
                            return favs.get(0);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Exact match only. A URI with a path part is not reduced to its server, unlike in
     * findNetworkFav.
     */
    public static boolean hasNetworkFav(String serverUri) {
        List<NetworkFav> networkFavList = NetworkFav.find(NetworkFav.class, "server_URI=?", serverUri);
        if (networkFavList != null && networkFavList.size() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Loads all media, groups it by getGroupName, and orders the groups. A group's path is its
     * first file's directory, and its modified date is the newest date among its files. Groups are
     * keyed by name, so same-named folders in different places merge into one group.
     */
    public final ArrayList<Item> buildGroups(Context context) {
        List<MediaFile> videoList = loadAllMedia(context);
        // A LinkedHashMap keeps the order of first appearance. That order is where the pinned pass
        // starts and what ties keep in the sort.
        HashMap<String, MediaGroup> groupListHash = new LinkedHashMap<>();
        for (MediaFile mediaItem : videoList) {
            String name = getGroupName(mediaItem.getPath());
            if (groupListHash.containsKey(name)) {
                MediaGroup existingGroup = groupListHash.get(name);
                existingGroup.getMediaList().add(mediaItem);
                if (TimeComparator.isNewer(mediaItem.getModifiedDate(), existingGroup.getModifiedDate())) {
                    existingGroup.setModifiedDate(mediaItem.getModifiedDate());
                }
            } else {
                MediaGroup group = new MediaGroup();
                group.setGroupName(name);
                group.getMediaList().add(mediaItem);
                group.setPath(mediaItem.getParentDirectoryPath());
                groupListHash.put(name, group);
                group.setModifiedDate(mediaItem.getModifiedDate());
            }
        }

        // create recently played group
        MediaGroup recentlyPlayedGroup = createRecentlyPlayedGroup(videoList);

        // re-order groups to add pinned groups to top
        ArrayList<MediaGroup> groupList = new ArrayList<>();
        // Counts the pinned groups, so the date sort can begin after them.
        int pinnedCount = 0;
        for (MediaGroup group : groupListHash.values()) {
            int i;
            for (i = 0; i < pinnedGroupNames.length; ++i) {
                if (group.getGroupName().equals(pinnedGroupNames[i])) {
                    // Each pinned group is inserted at index 0. When several are found, the one
                    // found last ends up first.
                    groupList.add(0, group);
                    pinnedCount++;
                    break;
                }
            }
            // if group is pinned, we've already added it.
            if (i >= pinnedGroupNames.length) {
                // The loop ran to the end without a break, meaning the name matched no pinned
                // entry.
                groupList.add(group);
            }
        }

        // copy for sorting
        ArrayList<MediaGroup> sortedGroups = new ArrayList<>(groupList);

        // re-order the groups after the pinned ones by last modified date
        for (int i = pinnedCount; i < sortedGroups.size(); i++) {
            // A selection sort over the unpinned part: after pass i, index i holds the newest
            // group from i onward. For dates 3, 9, 5 starting at i = 0, the 9 is swapped to the
            // front, then 5 moves ahead of 3.
            MediaGroup newest = sortedGroups.get(i);
            for (int j = i; j < sortedGroups.size(); j++) {
                // isNewer is strict as written, so groups with equal dates keep their relative
                // order.
                if (TimeComparator.isNewer(sortedGroups.get(j).getModifiedDate(), newest.getModifiedDate())) {
                    MediaGroup temp = sortedGroups.get(i);
                    sortedGroups.set(i, sortedGroups.get(j));
                    sortedGroups.set(j, temp);
                    newest = sortedGroups.get(i);
                }
            }
        }

        // put child folders in their corresponding parents
        for (MediaGroup group : sortedGroups) {
            // A group whose parent folder name is also a group name is added as a subgroup of that
            // group. It also stays in the top-level list.
            String parentName = FileUtil.getParentFolderName(group.getPath());
            if (!parentName.isEmpty() && groupListHash.containsKey(parentName)) {
                MediaGroup parentGroup = groupListHash.get(parentName);
                parentGroup.addSubGroup(group);
            }
        }

        // add recently played group on top
        if (recentlyPlayedGroup != null) {
            // Inserted after sorting and nesting, so it is always first and never nested.
            sortedGroups.add(0, recentlyPlayedGroup);
        }

        ArrayList<Item> itemList = new ArrayList<>();
        for (MediaGroup group : sortedGroups) {
            itemList.add(group);
        }

        return itemList;
    }

    /**
     * Repeats the grouping, pinning, sorting and nesting of buildGroups, then returns the first
     * group whose path equals the given path, or null. Passing "Recently Played" returns the
     * recently played group.
     */
    public final MediaGroup findGroupByPath(Context context, String path) {
        List<MediaFile> videoList = loadAllMedia(context);
        HashMap<String, MediaGroup> groupListHash = new LinkedHashMap<>();
        for (MediaFile mediaItem : videoList) {
            String name = getGroupName(mediaItem.getPath());
            if (groupListHash.containsKey(name)) {
                MediaGroup existingGroup = groupListHash.get(name);
                existingGroup.getMediaList().add(mediaItem);
                if (TimeComparator.isNewer(mediaItem.getModifiedDate(), existingGroup.getModifiedDate())) {
                    existingGroup.setModifiedDate(mediaItem.getModifiedDate());
                }
            } else {
                MediaGroup group = new MediaGroup();
                group.setGroupName(name);
                group.getMediaList().add(mediaItem);
                group.setPath(mediaItem.getParentDirectoryPath());
                groupListHash.put(name, group);
                group.setModifiedDate(mediaItem.getModifiedDate());
            }
        }

        // create recently played group
        MediaGroup recentlyPlayedGroup = createRecentlyPlayedGroup(videoList);

        // re-order groups to add pinned groups to top
        ArrayList<MediaGroup> groupList = new ArrayList<>();
        int pinnedCount = 0;
        for (MediaGroup group : groupListHash.values()) {
            int i;
            for (i = 0; i < pinnedGroupNames.length; ++i) {
                if (group.getGroupName().equals(pinnedGroupNames[i])) {
                    groupList.add(0, group);
                    pinnedCount++;
                    break;
                }
            }
            // if group is pinned, we've already added it.
            if (i >= pinnedGroupNames.length) {
                groupList.add(group);
            }
        }

        // copy for sorting
        ArrayList<MediaGroup> sortedGroups = new ArrayList<>(groupList);

        // re-order the groups after the pinned ones by last modified date
        for (int i = pinnedCount; i < sortedGroups.size(); i++) {
            MediaGroup newest = sortedGroups.get(i);
            for (int j = i; j < sortedGroups.size(); j++) {
                if (TimeComparator.isNewer(sortedGroups.get(j).getModifiedDate(), newest.getModifiedDate())) {
                    MediaGroup temp = sortedGroups.get(i);
                    sortedGroups.set(i, sortedGroups.get(j));
                    sortedGroups.set(j, temp);
                    newest = sortedGroups.get(i);
                }
            }
        }

        // put child folders in their corresponding parents
        for (MediaGroup group : sortedGroups) {
            String parentName = FileUtil.getParentFolderName(group.getPath());
            if (!parentName.isEmpty() && groupListHash.containsKey(parentName)) {
                MediaGroup parentGroup = groupListHash.get(parentName);
                parentGroup.addSubGroup(group);
            }
        }

        // add recently played group on top
        if (recentlyPlayedGroup != null) {
            sortedGroups.add(0, recentlyPlayedGroup);
        }

        // Only top-level entries are searched. Because subgroups also stay at top level, they can
        // still be found.
        for (int i = 0; i < sortedGroups.size(); i++) {
            if (sortedGroups.get(i).getPath().equals(path)) {
                return sortedGroups.get(i);
            }
        }
        return null;
    }

    /**
     * Collects the files with a positive access date and sorts them with
     * FileUtil.sortByAccessDate. It returns null when no file has been played, so callers must
     * skip the group then.
     */
    private static MediaGroup createRecentlyPlayedGroup(List<MediaFile> videoList) {
        MediaGroup recentlyPlayed = new MediaGroup();
        recentlyPlayed.setGroupName("Recently Played");
        // Its name stands for a path too, so findGroupByPath can find it again.
        recentlyPlayed.setPath("Recently Played");
        for (MediaFile file : videoList) {
            // files that have been played at least once
            if (file.getAccessDate() > 0) {
                recentlyPlayed.getMediaList().add(file);
            }
        }
        if (recentlyPlayed.getMediaList().size() > 0) {
            FileUtil.sortByAccessDate(recentlyPlayed.getMediaList());
        } else {
            recentlyPlayed = null;
        }
        return recentlyPlayed;
    }

    /**
     * Files under the internal storage path followed by "/WhatsApp/Media/WhatsApp Video" get the
     * fixed name set below, which is one of the pinned names. Other files are named after their
     * parent folder.
     */
    private static String getGroupName(String filePath) {
        String name;
        if (filePath.startsWith(PlaybackQueue.internalStoragePath + "/WhatsApp/Media/WhatsApp Video")) {
            name = "WhatsApp";
        } else {
            name = FileUtil.getParentFolderName(filePath);
            // A parent folder named "0" is relabelled: "SdCard" when an sd card path is known and
            // the file lies under it, otherwise the app's home_tab string.
            if (name.equals("0")) {
                if (!PlaybackQueue.sdCardPath.isEmpty()) {
                    if (filePath.startsWith(PlaybackQueue.sdCardPath)) {
                        name = "SdCard";
                    } else {
                        name = PlayerExtremeApp.getAppContext().getString(R.string.home_tab);
                    }
                } else {
                    name = PlayerExtremeApp.getAppContext().getString(R.string.home_tab);
                }
            }
        }
        return name;
    }

    /**
     * Stores time and length under the keys path+"time" and path+"length". Both go into one
     * editor, so they are written together.
     */
    public static void savePlaybackPosition(String path, long time, long length) {
        SharedPreferences.Editor editor = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE).edit();
        editor.putLong(path + "time", time);
        editor.putLong(path + "length", length);
        // apply writes to disk asynchronously, so the values are readable at once in memory.
        editor.apply();
        Log.i("timesaved", time + " , " + length);
    }


    /**
     * Returns 0 when nothing is saved or once playback reached 98% of the length. For length
     * 100000, time 98000 returns 0 and time 97999 returns 97999.
     */
    public static long getSavedPosition(String path) {
        SharedPreferences preferences = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        long time = preferences.getLong(path + "time", 0);
        long length = preferences.getLong(path + "length", 0);
        // treat as finished once 98% has been played
        if ((length * 0.98) <= time) {
            // With no saved data both values are 0, and 0 <= 0 also leads here.
            return 0;
        }
        return time;
    }

    public static boolean isWatched(String path) {
        SharedPreferences preferences = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        long time = preferences.getLong(path + "time", 0);
        long length = preferences.getLong(path + "length", 0);
        // The time > 0 test keeps a path with no saved data from counting as watched, since 0 <= 0
        // would otherwise pass.
        if (time > 0 && (length * 0.98) <= time) {
            return true;
        } else
            return false;
    }

    /**
     * Returns 0 when no length has been saved for the path.
     */
    public static long getSavedLength(String path) {
        SharedPreferences preferences = PlayerExtremeApp.getAppContext().getSharedPreferences("PlayerPosition", Context.MODE_PRIVATE);
        return preferences.getLong(path + "length", 0);

    }


}
