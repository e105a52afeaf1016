package com.honeywell.aero.cabincontrol;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.CabinSystem;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests of the jobs run against the stand-in cabin system share: the stand-in, started before the
 * app and stopped after the test, and the page they start on, which is the default one.
 */
public class CabinJobs extends ExternalResource {
    /**
     * LIGHTS and SHADE are only other names for the builder's buttons A and B.
     */
    public static final int LIGHTS = ConfigBuilder.BUTTON_A, SHADE = ConfigBuilder.BUTTON_B, FN_OUTPUT = 0x0020;

    public final CabinSystem cabin = new CabinSystem();

    /**
     * The default page (as in the assets): the cabin's feedback on its 0x0020 outputs updates the controls
     * (bytes 24-25 equal), pages (0x1050) and system inhibits (0x0500) are decoded, and inhibit group 1
     * (one byte of system inhibit data) holds the Cabin Lights.
     */
    public static ConfigBuilder page(int planeId) {
        ConfigBuilder page = new ConfigBuilder("select", planeId, 1);
        page.match(FN_OUTPUT, 0, 0, 1, 1);
        page.match(CabinSystem.FN_PAGE, 2, 0);
        page.match(CabinSystem.FN_INHIBIT, 1, 0);
        page.addSetup(1543, new byte[1]);
        // This is a record 14 entry whose single inhibit byte is 1.
        int inhibit = page.add(14, ConfigBuilder.le16(0, ConfigBuilder.NONE, ConfigBuilder.NONE), new byte[] {1});
        for (int list = 0; list < 2; list++) {
            // Entries 0 and 1 of record 10 are both replaced so that they point at the inhibit
            // entry.
            page.records.get(10).set(list, ConfigBuilder.le16(list, inhibit, 0, 0, 0));
        }
        return page;
    }

    @Override
    protected void before() throws Throwable {
        cabin.start();
    }

    @Override
    protected void after() {
        cabin.stop();
    }

    /** Writes the default page as Config.bin and Graphics.bin, starts the app and passes its licence gate. */
    public CabinControlActivity start() throws Exception {
        ConfigBuilder page = page(37);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Both files must exist before AppHarness.start, so the app reads this page at launch.
        Files.write(new File(files, "Config.bin").toPath(), page.config());
        Files.write(new File(files, "Graphics.bin").toPath(), page.graphics());
        CabinControlActivity activity = AppHarness.start();
        AppHarness.agree(activity);
        return activity;
    }

    /** A phone at another seat (hw 49) switches the Cabin Lights on: the stand-in's unit 10/0001 keeps that output. */
    public void lightsOnFromAnotherSeat() throws Exception {
        byte[] command = CabinSystem.frame(49, 2, 10, 1, FN_OUTPUT, 0);
        // Bytes 24 and 25 are both 1, because the page's feedback match takes only frames whose
        // bytes 24 and 25 are equal.
        command[24] = 1;
        command[25] = 1;
        try (DatagramSocket seat = new DatagramSocket()) {
            seat.send(new DatagramPacket(command, 64, InetAddress.getByName("127.0.0.2"), CabinSystem.PORT));
        }
    }

    /** Byte 24 of each 0x0020 command the stand-in got from this tablet, in order. */
    public List<Integer> commands() {
        List<Integer> data = new ArrayList<>();
        for (byte[] f : cabin.received()) {
            // Only subfunction 0 frames from this tablet (hw 48) count. The other seat's frames
            // come from hw 49 and are left out.
            if (CabinSystem.u16(f, 12) == FN_OUTPUT && CabinSystem.u16(f, 14) == 0 && CabinSystem.hw(f, 0) == 48) {
                // The mask gives 0-255 rather than a signed byte.
                data.add(f[24] & 0xFF);
            }
        }
        return data;
    }

    /** The current state of the control of that state control. */
    public static int state(CabinControlActivity activity, int stateControl) {
        return AppHarness.control(activity, stateControl).getStateControl().currentState;
    }
}
