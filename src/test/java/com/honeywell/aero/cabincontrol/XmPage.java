package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.NONE;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.le16;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.state;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.surface;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.text;

import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.robolectric.RuntimeEnvironment;

import standin.CabinSystem;
import standin.XmTuner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The XM page the XM tests run on: the default page (Select series) plus a button "XM" (switch to the
 * tuner's stream, XM play action 2), a dynamic list (slider 1) whose items all carry the same XM play "open"
 * (action 8: the app opens the chosen category or tunes the chosen channel), four now-playing texts and a channel
 * keypad; and the tuner's line-up. Its main writes Config.bin, Graphics.bin and MasterPackage.bin into the folder given.
 */
public final class XmPage {
    /**
     * Placed in every play command, and expected back at byte 24 of the keypad's tune command.
     */
    static final int INSTANCE = 1;
    private static final int STREAM = 5;
    /** Switch functions of the now-playing texts: song, artist, channel, category (record 1559 selectors 4, 8, 2, 1). */
    static final int SONG = 0xAA, ARTIST = 0xAB, CHANNEL = 0xAC, CATEGORY = 0xAD;
    /**
     * Categories are given as id and name. Channels are given as number, category, then
     * name|song|artist; for example, 42 is Cool, So What, C Quintet.
     */
    private static final String[] LINEUP = {"xm category 3 Pop", "xm category 5 Jazz",
            "xm channel 20 3 Hits One|Summer Song|The Band", "xm channel 40 5 Smooth|Blue Night|A Trio",
            "xm channel 41 5 Bebop|Fast Lane|B Quartet", "xm channel 42 5 Cool|So What|C Quintet"};

    final CabinSystem cabin = new CabinSystem();
    CabinControlActivity activity;

    static ConfigBuilder build() {
        ConfigBuilder b = new ConfigBuilder("select", 1234, 1);
        // Record 1552 names the tuner's unit and the stream; the XM button's switch command uses
        // the same stream.
        b.addSetup(1552, le16(XmTuner.HW, XmTuner.ID, STREAM, 0, 0, 0));
        b.match(XmTuner.FN_PLAY, 12, 0);
        b.match(XmTuner.FN_FEEDBACK, 8, 0);
        b.addSetup(1559, new byte[] {4, 0, 8, 0, 2, 0, 1, 0, 0, 0, 0, 0}, new byte[64]);
        byte[] list = ConfigBuilder.slider(1, 1, 80, 860, 600, 680);
        list[30] = 1;                                  // dynamic data
        b.addSetup(1539, list);

        int stream = command(b, 0x0100, CabinSystem.UNIT_HW, CabinSystem.UNIT_ID, 0, 2, 0, STREAM);
        // The XM button's command list switches the stream first, then asks for the category list
        // (action 2).
        int xm = b.button(ConfigBuilder.SW_MOMENTARY, 700, 300, "XM", NONE, b.commandList(stream, play(b, 2)), NONE);
        // All three slider items share one command list; the app decides from the chosen row
        // whether to open a category or tune a channel.
        int open = b.commandList(play(b, 8));
        // Three items are enough for the longest list in the line-up, Jazz's three channels.
        b.addToMenu(ConfigBuilder.MAIN_MENU, xm, b.sliderItem(1, "-", open, false), b.sliderItem(1, "-", open, false),
                b.sliderItem(1, "-", open, false));
        // SONG to CATEGORY are the consecutive functions 0xAA to 0xAD, so there are four texts 40
        // px apart, at y 20, 60, 100 and 140.
        for (int fn = SONG; fn <= CATEGORY; fn++) {
            int shown = b.add(4, surface(700, 20 + 40 * (fn - SONG), 300, 36, NONE), text(0, 0, 300, 36, 0, 0, 2, " "));
            // Switch type 5 carries the text's function; nowPlaying finds the text by that
            // function.
            b.addToMenu(ConfigBuilder.MAIN_MENU, b.stateControl(b.switchCfg(5, fn, 0), 0, 0, b.add(7, state(NONE, shown, NONE, NONE, NONE))));
        }
        // keypad (group 1): text box (function 8, 3 digits), keys 0-9 (function 16), enter (function 32: 1 byte at 26)
        int box = b.add(4, surface(80, 250, 200, 40, NONE), text(0, 0, 200, 40, 0, 0, 2, "0"));
        b.addToMenu(ConfigBuilder.MAIN_MENU, b.stateControl(b.add(9, le16(4, 8, 0, 3, 0)), 0, 0, b.add(7, state(NONE, box, NONE, 1, NONE))));
        // State 0 of each key shows the off image and state 1 shows the on image.
        int[] key = {b.image("KEYOFF000", ConfigBuilder.png(50, 40, 90, 90, 90)), b.image("KEYON0000", ConfigBuilder.png(50, 40, 40, 170, 60))};
        // One tune command to the tuner, used only by the Enter key's pressed state.
        int tune = b.commandList(command(b, XmTuner.FN_TRANSPORT, XmTuner.HW, XmTuner.ID, 0, 1, 0));
        // k 0 to 9 are the digit keys and k 10 is Enter, placed at x = 300 + 60k, so Enter sits at
        // 900.
        for (int k = 0; k <= 10; k++) {
            String label = k < 10 ? String.valueOf(k) : "Enter";
            int[] shown = new int[2];
            for (int s = 0; s < 2; s++) {
                shown[s] = b.add(4, surface(300 + 60 * k, 250, 50, 40, key[s]), text(0, 0, 50, 40, s, 0, 0, label));
            }
            // A digit key carries its own character, so '0' + 4 is '4' for key 4.
            int sw = b.add(9, k < 10 ? le16(4, 16, 0, '0' + k, 0) : le16(4, 32, 0, 0x0102, 0));
            // Digit keys send nothing in either state; only Enter's second state sends the tune
            // command.
            b.addToMenu(ConfigBuilder.MAIN_MENU, b.stateControl(sw, 0, 1, b.add(7, state(NONE, shown[0], NONE, 1, NONE),
                    state(k < 10 ? NONE : tune, shown[1], NONE, 1, NONE))));
        }
        return b;
    }

    /** An XM play command to the tuner (from this tablet, so that the app loops it back to itself). */
    private static int play(ConfigBuilder b, int action) {
        return command(b, XmTuner.FN_PLAY, XmTuner.HW, XmTuner.ID, INSTANCE, 0, action);
    }

    /** A command from this tablet. */
    private static int command(ConfigBuilder b, int function, int dstHw, int dstId, int... payload) {
        int c = b.command(function, dstHw, dstId, payload);
        // Byte 4 of the command record is set to this tablet's device ID, so the command reads as
        // sent from the tablet.
        b.records.get(11).get(c)[4] = (byte) b.deviceId;
        return c;
    }

    public static void main(String[] args) {
        // args[0] is the output folder.
        build().writeTo(new File(args[0]));
    }

    /**
     * Writes the page, starts the cabin with the tuner, then the app, and agrees; once the app's first list
     * requests have gone unanswered, gives the tuner its line-up and enters XM (frames received before are
     * cleared), then waits for the categories.
     */
    static XmPage start() throws Exception {
        ConfigBuilder b = build();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The page files must be in place before the app starts, because the app loads them on
        // start.
        Files.write(new File(dir, "Config.bin").toPath(), b.config());
        Files.write(new File(dir, "Graphics.bin").toPath(), b.graphics());
        XmPage page = new XmPage();
        page.cabin.add(new XmTuner());
        page.cabin.start();
        page.activity = AppHarness.start();
        AppHarness.agree(page.activity);
        // The tuner has no line-up yet, so this first channel request goes unanswered; the line-up
        // is given only after it.
        if (page.cabin.await(f -> isRequest(f, 8), 20000) == null) {
            throw new AssertionError("no list request from the app");
        }
        for (String line : LINEUP) {
            page.cabin.command(line);
        }
        // Later awaits must see only frames sent after entering XM.
        page.cabin.clearReceived();
        page.press("XM");
        AppHarness.waitFor("the categories", 20000, () -> page.list().equals(List.of("Pop", "Jazz")));
        return page;
    }

    /** A request from the app to the tuner for its whole category (action 2) or channel (action 8) list. */
    static boolean isRequest(byte[] f, int action) {
        // Function at bytes 12-13 (byte 14 zero), destination unit at byte 5, action at byte 26;
        // byte 30 zero marks a whole-list request.
        return CabinSystem.u16(f, 12) == XmTuner.FN_PLAY && CabinSystem.u16(f, 14) == 0 && CabinSystem.hw(f, 5) == XmTuner.HW
                && f[26] == action && f[30] == 0;
    }

    /** The labels of the list's items, in order. */
    List<String> list() {
        List<String> labels = new ArrayList<>();
        for (OSSurfaceView item : items()) {
            labels.add(AppHarness.label(item));
        }
        return labels;
    }

    /** The list's items, in order. */
    List<OSSurfaceView> items() {
        List<OSSurfaceView> items = new ArrayList<>();
        for (OSSurfaceView c : AppHarness.controls(activity)) {
            // A list item is any control whose first state belongs to slider 1.
            if (c.getStateControl().stateConfigurationList.get(0).sliderNumber == 1) {
                items.add(c);
            }
        }
        return items;
    }

    /** Presses the control labelled so, and lets the tap be confirmed. */
    void press(String label) {
        // The first control with this label wins, so labels of keys, buttons and list rows must
        // not collide.
        for (OSSurfaceView c : AppHarness.controls(activity)) {
            if (AppHarness.label(c).equals(label)) {
                AppHarness.press(activity, c, 150);
                // Lets the app confirm the 150 ms tap before the caller checks anything.
                AppHarness.idle(500);
                return;
            }
        }
        throw new AssertionError("no control " + label);
    }

    /** The now-playing text of that switch function. */
    String nowPlaying(int function) {
        for (OSSurfaceView c : AppHarness.controls(activity)) {
            if (c.getStateControl().switchConfiguration.switchFunction == function) {
                return AppHarness.label(c);
            }
        }
        throw new AssertionError("no text " + function);
    }
}
