package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CabinSystem;
import standin.MediaDock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The media-dock tests' page and run: a configuration with an iPod source (a switch to the dock's stream),
 * an Artists category button, a Back button, three now-playing texts (artist, album, track) and a dynamic
 * list (slider 1), with its stream table, iPod dynamic data (1558) and match records; the stand-in dock
 * (hw 11, id 1) with its library beside the cabin system; the app started on it, with the iPod source and
 * the Artists category chosen.
 */
public final class MediaDockPage {
    static final int DOCK_ID = 1, STREAM = 5;
    /**
     * "artist / album / track". The artists appear in first-seen order: Abba, Queen, Blondie, as
     * the list tests expect.
     */
    static final String[] LIBRARY = {"Abba / Arrival / Dancing Queen", "Abba / Arrival / Money, Money, Money",
        "Abba / Arrival / Dum Dum Diddle", "Abba / Waterloo / Waterloo", "Queen / Jazz / Bicycle Race",
        "Blondie / Parallel Lines / Heart of Glass"};

    /**
     * Filled by page(), so each call overwrites them. Tests read them after constructing a page.
     */
    static int ipod, artists, back, item;
    static final int[] texts = new int[3];

    final CabinSystem cabin = new CabinSystem();
    final CabinControlActivity activity;

    /** The page (its state controls go to the fields above). */
    static ConfigBuilder page() {
        ConfigBuilder c = new ConfigBuilder("select", 1234, 1);
        ipod = c.button(SW_TOGGLE, 720, 120, "iPod", NONE,
                c.commandList(c.command(0x0100, CabinSystem.UNIT_HW, CabinSystem.UNIT_ID, 0, 2, 0, STREAM)), NONE);
        artists = c.button(SW_MOMENTARY, 80, 260, "Artists", NONE,
                c.commandList(c.command(MediaDock.FN_LIST, MediaDock.HW, DOCK_ID, 1, 0)), NONE);   // category 256
        back = c.button(c.switchCfg(1, FN_BACK, 0), 720, 260, "Back", NONE, NONE, NONE);
        // Selectors 0xAA to 0xAC at x 80, 400 and 720. nowPlaying() reads them in texts order:
        // artist, album, track.
        for (int i = 0; i < 3; i++) texts[i] = c.button(c.switchCfg(9, 0xAA + i, 0), 80 + 320 * i, 520, "", NONE, NONE, NONE);
        item = c.sliderItem(1, "", c.commandList(c.command(MediaDock.FN_LIST, MediaDock.HW, DOCK_ID, 0, 0, 1)), false);  // next level
        c.addToMenu(MAIN_MENU, ipod, artists, back, texts[0], texts[1], texts[2], item);
        byte[] list = slider(1, 1, 80, 980, 640, 720);
        list[30] = 1;                                  // dynamic data
        c.addSetup(1539, list);
        // Ties the dock's type and id to STREAM.
        c.addSetup(1552, le16(MediaDock.HW, DOCK_ID, STREAM, 0, 0, 0));
        // One 1558 record per category. Each gives fields 1 Artist, 2 Album and 8 Track, padded
        // with three empty fields.
        for (int category : new int[] {256, 512, 1024, 2048, 4096, 8192, 1, 16384, 32768}) {
            c.addSetup(1558, le16(category), field(1, "Artist"), field(2, "Album"), field(8, "Track"),
                    field(0, ""), field(0, ""), field(0, ""));
        }
        c.addSetup(1558, c.records.get(11).get(c.command(MediaDock.FN_PLAY, MediaDock.HW, DOCK_ID, 2)));
        c.match(MediaDock.FN_LIST, 10, 0);
        c.match(MediaDock.FN_FEEDBACK, 9, 0);
        return c;
    }

    /** Writes the page's Config.bin, Graphics.bin and MasterPackage.bin into the folder args[0], for the start command. */
    public static void main(String[] args) {
        // Lets the same page be written out for a run outside the tests.
        page().writeTo(new File(args[0]));
    }

    /**
     * Starts the cabin and the dock with LIBRARY (dockCommands go to the dock next), then the app on the page,
     * and chooses the iPod source and the Artists category.
     */
    MediaDockPage(String... dockCommands) throws Exception {
        ConfigBuilder c = page();
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Written before AppHarness.start, so the app loads this page.
        Files.write(new File(files, "Config.bin").toPath(), c.config());
        Files.write(new File(files, "Graphics.bin").toPath(), c.graphics());

        // The dock and its library exist before the app starts.
        cabin.add(new MediaDock(DOCK_ID));
        cabin.start();
        for (String track : LIBRARY) cabin.command("dock add " + track);
        // Applied after the library, so a loss such as "dock lose 0" hits the app's first list.
        for (String command : dockCommands) cabin.command(command);
        activity = AppHarness.start();
        AppHarness.agree(activity);
        // The source is chosen before the category, in this order.
        press(ipod);
        press(artists);
    }

    private static byte[] field(int selector, String title) {
        // UTF-16LE, two bytes a character. "Artist" gives 12 bytes, so the header is {1, 12}. A
        // title over 255 bytes does not fit the length byte.
        byte[] t = title.getBytes(StandardCharsets.UTF_16LE);
        return cat(new byte[] {(byte) selector, (byte) t.length}, t);
    }

    void press(int stateControl) {
        tap(AppHarness.control(activity, stateControl));
    }

    private void tap(OSSurfaceView control) {
        AppHarness.press(activity, control, 150);
        // Gives the app time to act on the tap before the next step.
        AppHarness.idle(500);
    }

    /** The dynamic list's items (slider 1), left to right. */
    List<OSSurfaceView> items() {
        List<OSSurfaceView> items = new ArrayList<>();
        for (OSSurfaceView control : AppHarness.controls(activity)) {
            // Only items of slider 1. Controls without a state control are skipped.
            if (control.getStateControl() != null && control.getStateControl().getSliderNumber() == 1) items.add(control);
        }
        // Sorted by x, since controls() gives no left-to-right order.
        items.sort(Comparator.comparing(OSSurfaceView::getX));
        return items;
    }

    /** The labels of the dynamic list's items, in order. */
    List<String> list() {
        List<String> labels = new ArrayList<>();
        for (OSSurfaceView control : items()) labels.add(AppHarness.label(control));
        return labels;
    }

    /** The now-playing texts: artist, album, track. */
    List<String> nowPlaying() {
        List<String> labels = new ArrayList<>();
        for (int text : texts) labels.add(AppHarness.label(AppHarness.control(activity, text)));
        return labels;
    }

    /** Taps the list item with this label. */
    void open(String label) {
        // A label not in the list gives index -1, and get throws.
        tap(items().get(list().indexOf(label)));
    }

    /** Waits for the "Media Dock" progress to show. */
    ProgressDialog waitForProgress() {
        AppHarness.waitFor("the Media Dock progress", 20000, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Media Dock", shadowOf(progress).getTitle().toString());
        return (ProgressDialog) progress;
    }

    void waitForList(List<String> labels) {
        // The message carries the list as shown, to explain a timeout.
        AppHarness.waitFor("the list " + labels + ", showing " + list(), 20000, () -> list().equals(labels));
    }
}
