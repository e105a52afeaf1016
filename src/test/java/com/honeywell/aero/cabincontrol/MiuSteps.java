package com.honeywell.aero.cabincontrol;

import android.app.Activity;

import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.robolectric.RuntimeEnvironment;

import standin.CabinSystem;
import standin.Miu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Steps of the MIU tests: the app on the MIU configuration beside the stand-in cabin system and MIU. */
final class MiuSteps {
    static final String MUSIC = "stubs/standin/miu-music.txt";

    private MiuSteps() {
    }

    /**
     * Starts the cabin system with the MIU holding the music list given, then the app, enters the MIU menu and
     * waits until its list shows these labels.
     */
    static Activity enter(CabinSystem cabin, String musicList, String... labels) throws Exception {
        ConfigBuilder config = MiuPage.build();
        // Both files go into the app's files directory before AppHarness.start, so the app loads
        // this page when it starts.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        Files.write(new File(dir, "Config.bin").toPath(), config.config());
        Files.write(new File(dir, "Graphics.bin").toPath(), config.graphics());
        // The MIU is added before start(), and its list is set once the system runs and before the
        // app asks for it.
        cabin.add(new Miu(MiuPage.MIU_ID));
        cabin.start();
        cabin.command("miu list " + musicList);
        Activity activity = AppHarness.start();
        AppHarness.agree(activity);
        press(activity, MiuPage.music, labels);
        return activity;
    }

    /** Presses the control, then waits until the MIU list shows exactly these labels. */
    static void press(Activity activity, int stateControl, String... labels) {
        AppHarness.press(activity, AppHarness.control(activity, stateControl), 150);
        AppHarness.waitFor("the list " + List.of(labels), 30000, () -> list(activity).equals(List.of(labels)));
    }

    /** Waits, while the app runs, for the next play command the MIU received. */
    static byte[] awaitPlay(CabinSystem cabin) {
        // A one-slot array, so the lambda can hand back the command it found.
        byte[][] play = new byte[1][];
        // await uses a zero timeout, so the 10 s limit comes only from waitFor.
        AppHarness.waitFor("a play command", 10000, () -> (play[0] = await(cabin)) != null);
        return play[0];
    }

    /** The next play command the MIU received, if any. */
    static byte[] await(CabinSystem cabin) {
        try {
            return cabin.await(Miu.FN_PLAY, 0, 0);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The labels of the MIU list's items on the page now. */
    static List<String> list(Activity activity) {
        List<String> labels = new ArrayList<>();
        // Labels follow the page's control order; items not on the page add nothing, so an empty
        // list means no items are shown.
        for (OSSurfaceView control : AppHarness.controls(activity)) {
            for (int item : MiuPage.items) {
                if (control.getStateControlId() == item) {
                    labels.add(AppHarness.label(control));
                }
            }
        }
        return labels;
    }
}
