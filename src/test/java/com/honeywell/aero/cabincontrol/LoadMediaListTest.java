package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CabinSystem;
import standin.MediaTarget;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

/** Issue 11, job 1: the media server asks for the list, and the tablet's MP3 playlists show as "NAME - N Songs". */
@RunWith(RobolectricTestRunner.class)
public class LoadMediaListTest {
    /**
     * DEVICE is both the configuration's device id and the media target's id. MIU is the type
     * written into the master package and given to the target.
     */
    static final int DEVICE = 5, MIU = 26;
    /** The songs the test made, by title. */
    static final Map<String, byte[]> songs = new LinkedHashMap<>();
    /**
     * Set by start() and shared by the other load-media tests.
     */
    static CabinSystem cabin;
    static MediaTarget target;

    /** The tablet's music library as the app queries it: MediaStore playlists (name, _id) and their members (_data, title, _size). */
    public static class Library extends ContentProvider {
        /**
         * Insertion order fixes the ids: the first playlist added is 11, the next 12. Entries are
         * never removed.
         */
        private static final Map<String, File[]> playlists = new LinkedHashMap<>();

        /** Adds a playlist of these files (ids 11, 12, ... in order). */
        static void add(String name, File... files) {
            // The provider is registered under the MediaStore authority on the first add only.
            // Later adds just extend the map.
            if (playlists.isEmpty()) {
                Robolectric.setupContentProvider(Library.class, "media");
            }
            playlists.put(name, files);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The playlists URI has three segments. A members URI has five, with the playlist id
            // at index 3.
            List<String> path = uri.getPathSegments();      // external/audio/playlists[/ID/members]
            MatrixCursor cursor = new MatrixCursor(projection);
            int id = 10;
            for (Map.Entry<String, File[]> playlist : playlists.entrySet()) {
                id++;
                // Playlists query: one row per playlist, whatever the id.
                if (path.size() == 3) {
                    cursor.addRow(row(projection, Map.of("name", playlist.getKey(), "_id", id)));
                } else if (path.get(3).equals(String.valueOf(id))) {
                    for (File f : playlist.getValue()) {
                        // The title drops the extension, so each file name needs a dot.
                        String title = f.getName().substring(0, f.getName().lastIndexOf('.'));
                        cursor.addRow(row(projection, Map.of("_data", f.getPath(), "title", title, "_size", f.length())));
                    }
                }
            }
            return cursor;
        }

        private static Object[] row(String[] projection, Map<String, Object> values) {
            // Values follow the projection's order. A column missing from the map comes back null.
            return Arrays.stream(projection).map(values::get).toArray();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A song file of this name with size bytes made up by the test. */
    static File song(String name, int size) throws IOException {
        byte[] data = new byte[size];
        // Seeded by the name, so the same song name gives the same bytes on every run.
        new Random(name.hashCode()).nextBytes(data);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Files.write(file.toPath(), data);
        // The title without extension, e.g. "Highway.mp3" gives "Highway".
        songs.put(name.substring(0, name.lastIndexOf('.')), data);
        return file;
    }

    /**
     * Starts the stand-in cabin with an MIU media target, then the app on the page of ConfigBuilder with its slider
     * showing dynamic data, the MIU named in the master package, and two playlists in the tablet's library.
     */
    static CabinControlActivity start() throws Exception {
        ConfigBuilder config = new ConfigBuilder("select", 4321, DEVICE);
        config.setup.get(1539)[30] = 1;                    // slider 0 shows dynamic data
        byte[] masterPackage = config.masterPackage();
        masterPackage[16 + 48] = MIU;                      // device-type record 1 (49, the phone) becomes the MIU
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "MasterPackage.bin").toPath(), masterPackage);
        Library.add("Road Trip", song("Highway.mp3", 3000), song("Dunes.mp3", 5000), song("Coast.mp3", 4000));
        // Three files, but the list test expects "Quiet - 2 Songs": the .wav is not counted.
        Library.add("Quiet", song("Rain.mp3", 2000), song("Wind.wav", 1000), song("Snow.mp3", 2500));
        // The cabin and its target run before the app starts, so they are there for the app's
        // first frames.
        cabin = new CabinSystem();
        cabin.start();
        target = new MediaTarget(MIU, DEVICE);
        cabin.add(target);
        // Set before the app starts. choose() sets it again after its press.
        cabin.setTablet(48, DEVICE);
        CabinControlActivity activity = AppHarness.start();
        AppHarness.agree(activity);
        return activity;
    }

    /** The labels of the page's controls. */
    static List<String> labels(CabinControlActivity activity) {
        return AppHarness.controls(activity).stream().map(AppHarness::label).collect(Collectors.toList());
    }

    /** Asks for the list, then chooses the playlist with this label on the slider. */
    static void choose(CabinControlActivity activity, String label) throws Exception {
        cabin.command("loadmedia list");
        // Asks for the list first. The label appears only once the answer reaches the slider.
        AppHarness.waitFor("the playlists", 10000, () -> labels(activity).contains(label));
        // labels() maps controls() in the same order, so the index picks the matching control.
        OSSurfaceView item = AppHarness.controls(activity).get(labels(activity).indexOf(label));
        AppHarness.press(activity, item, 150);
        // State 1 marks the chosen playlist.
        AppHarness.waitFor("the chosen playlist", 5000, () -> item.getStateControl().currentState == 1);
        cabin.setTablet(48, DEVICE);        // the item's command went out with source ID 0, which the cabin took for the tablet's
    }

    @Test
    public void theServerAsksAndThePlaylistsShow() throws Exception {
        CabinControlActivity activity = start();
        cabin.command("loadmedia list");
        AppHarness.waitFor("the playlists", 10000, () -> labels(activity).contains("Road Trip - 3 Songs"));
        // The playlists start at the third control, in the order they were added.
        assertEquals(List.of("Road Trip - 3 Songs", "Quiet - 2 Songs"), labels(activity).subList(2, 4));
    }
}
