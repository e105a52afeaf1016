package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.honeywell.aero.library.cabincontrol.DynamicData.OSAVODDynamicData;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.AvodServer;
import standin.CabinSystem;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The AVOD tests' set-up: a library of three titles in two folders on the share the real Samba serves
 * (target/samba/share, see stubs/samba), the AVOD server and cabin system stand-ins, and the app on a
 * page configured for AVOD: a "Movies" button that asks the AVOD server (hw 54, id 1) for its wireless
 * playlist, inventory and posters, a dynamic slider whose titles send a play command, a slider-bar
 * "Back" button and five text controls for the chosen title (record 1573: title, duration, language,
 * rating, description).
 */
final class Avod {
    /**
     * The library lives on the directory the Samba share serves, so the player's stream reads
     * these same files.
     */
    static final Path SHARE = Path.of("target/samba/share");
    private static final String[][] TITLES = {
        {"Action", "Alpha", "1:42:05", "English", "PG-13", "A long chase."},
        {"Action", "Bravo", "0:58:30", "French", "PG", "Two rivals."},
        {"Drama", "Charlie", "2:05:00", "English", "R", "A quiet year."}};

    final CabinSystem cabin = new CabinSystem();
    CabinControlActivity activity;

    /**
     * Starts the stand-ins and the app, agrees, waits for the tablet's heartbeat (configured commands go out
     * from 48/0000, so the stand-ins learn the tablet's address from its heartbeat), brings up the TCP channel when asked (the app then takes the SMB address from the AVOD
     * heartbeat), presses "Movies" and waits for the library's top level.
     */
    static Avod enter(boolean tcp) throws Exception {
        StringBuilder list = new StringBuilder();
        Files.createDirectories(SHARE);
        for (String[] t : TITLES) {
            String name = t[1].toLowerCase();
            byte[] video = new byte[200_000];
            // The pattern is built from each byte's offset so that a byte range read back can be
            // compared with the file at that offset. The i / 251 term shifts the pattern every 251
            // bytes.
            for (int i = 0; i < video.length; i++) video[i] = (byte) (i * 7 + i / 251 + name.length());
            Files.write(SHARE.resolve(name + ".mp4"), video);
            Files.write(SHARE.resolve(name + ".png"), png(32, 48, 200, 40, 40));
            // There is one playlist line per title, for example
            // "Action|Alpha|alpha.mp4|alpha.png|1:42:05|English|PG-13|A long chase.".
            list.append(String.join("|", t[0], t[1], name + ".mp4", name + ".png", t[2], t[3], t[4], t[5])).append('\n');
        }
        Files.writeString(SHARE.resolve("videos.txt"), list);
        // The configuration must be in the files directory before AppHarness.start, so the app
        // reads it at launch.
        config().writeTo(RuntimeEnvironment.getApplication().getFilesDir());

        Avod avod = new Avod();
        avod.cabin.start();
        // The server is built after cabin.start, and the reference is not kept.
        new AvodServer(avod.cabin, SHARE.resolve("videos.txt"), "media");
        avod.activity = AppHarness.start();
        AppHarness.agree(avod.activity);
        AppHarness.waitFor("the tablet's heartbeat", 60000, () -> avod.cabin.received().stream()
                .anyMatch(f -> CabinSystem.u16(f, 12) == CabinSystem.FN_HEARTBEAT && CabinSystem.hw(f, 0) == 48));
        if (tcp) {
            avod.cabin.heartbeat(true);
            // Without tcp the SMB address stays null, and AvodNoServerTest depends on that.
            AppHarness.waitFor("the SMB server address", 20000, () -> OSAVODDynamicData.getInstance().getSmbServerIPAddress() != null);
        }
        avod.tap("Movies");
        // The top level shows each folder once, in playlist order, although "Action" has two
        // titles.
        AppHarness.waitFor("the library", 30000, () -> avod.titles().equals(List.of("Action", "Drama")));
        return avod;
    }

    private static ConfigBuilder config() {
        ConfigBuilder b = new ConfigBuilder("select", 1234, 1);
        // request[i] becomes frame byte 24 + i, as the byte comments below show.
        int[] request = new int[26];
        request[2] = 0x09;                                      // byte 26: playlist (bit 3) and inventory (bit 0)
        request[3] = 1;                                         // byte 27: posters
        request[25] = 1;                                        // byte 49: wireless blade
        int ask = b.commandList(b.command(AvodServer.FN_REQUEST, AvodServer.HW, AvodServer.ID, request));
        b.addToMenu(MAIN_MENU, b.button(SW_TOGGLE, 720, 120, "Movies", NONE, ask, NONE));
        b.addToMenu(MAIN_MENU, b.button(b.switchCfg(1, FN_BACK, 0), 720, 250, "Back", NONE, NONE, NONE));
        int play = b.command(AvodServer.FN_PLAY, AvodServer.HW, AvodServer.ID, 1);
        b.addToMenu(MAIN_MENU, b.sliderItem(1, "Title", b.commandList(play), false));
        byte[] slider = slider(1, 1, 80, 860, 520, 600);
        slider[30] = 1;                                         // dynamic data
        b.addSetup(1539, slider);
        // The trailing 0 still gets a 1573 record, but no control is shown for it.
        int[] fields = {1, 4, 2, 16, 8, 0};                     // title, duration, language, rating, description
        for (int i = 0; i < fields.length; i++) {
            b.addSetup(1573, new byte[] {(byte) fields[i], 0});
            if (fields[i] != 0) {
                // There are three controls per row, 220 apart, and rows are 50 apart. For example,
                // i = 4 is placed at (300, 300). Each starts as "-".
                int shown = b.add(4, surface(80 + 220 * (i % 3), 250 + 50 * (i / 3), 200, 40, NONE), text(0, 0, 200, 40, 0, 0, 2, "-"));
                // The switch functions run from 0xAA to 0xAE so that details() can find these five
                // controls.
                b.addToMenu(MAIN_MENU, b.stateControl(b.switchCfg(5, 0xAA + i, 0), 0, 0, b.add(7, state(NONE, shown, NONE, NONE, NONE))));
            }
        }
        b.addSetup(1573, b.records.get(11).get(play));
        b.match(CabinSystem.FN_GENERAL_DOWNLOAD, 11, 0);
        b.match(AvodServer.FN_FEEDBACK, 19, 0);
        b.match(0x1050, 2, 0);                                  // pages
        return b;
    }

    /** The shown control with that label. */
    OSSurfaceView control(String label) {
        for (OSSurfaceView control : AppHarness.controls(activity)) {
            if (AppHarness.label(control).equals(label)) {
                return control;
            }
        }
        // The control count in the message tells an empty page apart from a wrong label.
        throw new AssertionError("no control " + label + " in " + AppHarness.controls(activity).size());
    }

    /** The labels of the dynamic slider's items, in order. */
    List<String> titles() {
        // Slider 1 is the dynamic slider that config() sets up.
        return labels(control -> control.getSliderNumber() == 1);
    }

    /** The labels of the five detail controls (switch functions 0xAA-0xAE). */
    List<String> details() {
        // Every switch function from 0xAA upward counts, so no other control may use one that
        // high.
        return labels(control -> control.switchConfiguration != null && control.switchConfiguration.switchFunction >= 0xAA);
    }

    private List<String> labels(Predicate<OSStateControl> which) {
        List<String> labels = new ArrayList<>();
        for (OSSurfaceView control : AppHarness.controls(activity)) {
            if (control.getStateControl() != null && which.test(control.getStateControl())) {
                labels.add(AppHarness.label(control));
            }
        }
        return labels;
    }

    /** Presses the shown control with that label. */
    void tap(String label) {
        AppHarness.press(activity, control(label), 150);
    }

    /** Opens the folder and chooses the title in it. */
    void choose(String folder, String title) {
        tap(folder);
        // A folder's titles appear asynchronously, and control() throws if the title is not shown
        // yet.
        AppHarness.waitFor("the folder's titles", 20000, () -> titles().contains(title));
        tap(title);
    }

    /** Chooses the title and returns the activity the app then started (the player's intent). */
    Intent play(String folder, String title) {
        choose(folder, title);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the intent in place while waiting, and get then takes it.
        AppHarness.waitFor("VideoPlayer", 20000, () -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }
}
