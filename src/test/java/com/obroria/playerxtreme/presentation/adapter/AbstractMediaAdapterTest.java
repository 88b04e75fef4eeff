/*
 * Tests the sorting, queueing and view types that FileBrowserBaseAdapter and ItemListAdapter share
 * through AbstractMediaAdapter, inside a started FileManagerActivity. Sort settings are written
 * with SortPreferences.save and then read by reloadSortOrder; queueing is checked through the
 * intent the activity started and through PlaybackQueue.queue.
 */
package com.obroria.playerxtreme.presentation.adapter;

import android.content.Intent;

import com.obroria.playerxtreme.PlaybackQueue;
import com.obroria.playerxtreme.model.bl.SortPreferences;
import com.obroria.playerxtreme.model.bo.Folder;
import com.obroria.playerxtreme.model.bo.Item;
import com.obroria.playerxtreme.model.bo.MediaFile;
import com.obroria.playerxtreme.model.bo.MediaGroup;
import com.obroria.playerxtreme.model.util.PlaybackLauncher;
import com.obroria.playerxtreme.presentation.activities.FileManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.medialibrary.media.MediaWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbstractMediaAdapterTest {

    private FileManagerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
    }

    private static MediaGroup group(String name, long modified) {
        MediaGroup group = new MediaGroup();
        group.setGroupName(name);
        group.setModifiedDate(modified);
        return group;
    }

    private static MediaFile file(String path, float size, long modified, long accessed) {
        MediaFile file = new MediaFile(path);
        file.setFileSize(size);
        file.setModifiedDate(modified);
        file.setAccessDate(accessed);
        return file;
    }

    /**
     * The Folder gets a fresh ArrayList, so sorting this adapter cannot reorder the array that the
     * other adapter is built from.
     */
    private FileBrowserBaseAdapter browserAdapter(Item... items) {
        Folder folder = new Folder();
        folder.setItemsList(new ArrayList<>(Arrays.asList(items)));
        return new FileBrowserBaseAdapter(activity, folder);
    }

    /**
     * Saves the key, the direction and the folders-first flag, makes the adapter reload its order,
     * then returns its titles as one string.
     */
    private String sorted(AbstractMediaAdapter adapter, String key, boolean ascending, boolean foldersFirst) {
        SortPreferences.save(activity, key, ascending, foldersFirst);
        adapter.reloadSortOrder();
        List<String> titles = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            titles.add(((Item) item).getTitle());
        }
        return titles.toString();
    }

    @Test
    public void bothAdaptersSortByNameSizeAccessAndDateWithTheirFallBacks() {
        // Sizes are c 3, d 1, e 2; dates are Beta 100, alpha 200, c 300, d and e 0; only d has an
        // access time, 50.
        Item[] items = {group("Beta", 100), file("/m/c.mp4", 3, 300, -1), group("alpha", 200),
                file("/m/d.mp4", 1, 0, 50), file("/m/e.mp4", 2, 0, -1)};
        AbstractMediaAdapter[] adapters = {browserAdapter(items),
                new ItemListAdapter(activity, new ArrayList<>(Arrays.asList(items)), null)};
        for (AbstractMediaAdapter adapter : adapters) {
            // By name, ascending with folders first, alpha precedes Beta, so case is ignored.
            assertEquals("[alpha, Beta, c.mp4, d.mp4, e.mp4]", sorted(adapter, "name", true, true));
            // By size the groups stay first and the files run d (1), e (2), c (3).
            assertEquals("[alpha, Beta, d.mp4, e.mp4, c.mp4]", sorted(adapter, "size", true, true));
            // Played first; the never played by date, newest first.
            assertEquals("[d.mp4, c.mp4, alpha, Beta, e.mp4]", sorted(adapter, "access", false, false));
            // Two undated items compare by name.
            assertEquals("[c.mp4, alpha, Beta, e.mp4, d.mp4]", sorted(adapter, "date", false, false));
        }
    }

    @Test
    public void playInQueueQueuesTheMediaOfTheSameKindFromThePickedOne() {
        // Position 3 is C.mp4; the folder and B.mp3 are of other kinds and stay out of the queue.
        FileBrowserBaseAdapter adapter = browserAdapter(new Folder("f", "/m/f"), new MediaFile("/m/A.mp4"),
                new MediaFile("/m/B.mp3"), new MediaFile("/m/C.mp4"));

        adapter.onItemQueued(3);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The queue holds only A.mp4 and C.mp4, so C is index 1 there, not 3 as in the adapter.
        assertEquals(1, intent.getIntExtra(PlaybackLauncher.EXTRA_START_INDEX, -1));
        ArrayList<MediaWrapper> list = intent.getParcelableArrayListExtra(PlaybackLauncher.EXTRA_MEDIA_LIST);
        assertEquals("C.mp4", list.get(1).getTitle());
        assertEquals(2, list.size());
        // PlaybackQueue.queue holds the same two items in the same order.
        assertEquals("/m/A.mp4", ((Item) PlaybackQueue.queue.get(0)).getPath());
        assertEquals(2, PlaybackQueue.queue.size());
    }

    @Test
    public void foldersAndGroupsTakeViewType0AndMediaType1() {
        Item[] items = {group("g", 0), new MediaFile("/m/a.mp4")};
        FileBrowserBaseAdapter browser = browserAdapter(items);
        ItemListAdapter videos = new ItemListAdapter(activity, Arrays.asList(items), null);
        assertEquals(0, browser.getItemViewType(0));
        assertEquals(1, browser.getItemViewType(1));
        // The browser adapter also answers 0 for position 2, one past its two items.
        assertEquals(0, browser.getItemViewType(2));
        assertEquals(0, videos.getItemViewType(0));
        assertEquals(1, videos.getItemViewType(1));
    }
}
