/*
 * Pushes a configuration whose CRC does not match and checks the download error the cabin system
 * receives. It then checks that Config.bin still holds page 37's bytes and that the page, with
 * five controls, shows again.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CabinSystem;

import java.io.File;
import java.nio.file.Files;

/** Job 2's refusal: a pushed file whose CRC does not match is reported as an error and not taken. */
@RunWith(RobolectricTestRunner.class)
public class RefusedCrcTest {
    @Rule
    public final CabinJobs jobs = new CabinJobs();

    @Test
    public void aFileWithAWrongCrcIsRefused() throws Exception {
        CabinControlActivity activity = jobs.start();
        jobs.cabin.setTablet(48, 1);
        byte[] config = CabinJobs.page(38).config();

        // XOR with 0xFFFFFFFF flips every bit, so the sent CRC never equals the real one;
        // 0x12345678 would go out as 0xEDCBA987.
        jobs.cabin.push(8, config, CabinSystem.crc32(config) ^ 0xFFFFFFFFL);
        byte[] error = jobs.cabin.await(CabinSystem.FN_DOWNLOAD, 3, 30000);
        // The error frame echoes the pushed file type, 8, at offset 27.
        assertEquals(8, error[27]);
        assertEquals(0x4A, CabinSystem.u16(error, 30));
        assertArrayEquals(CabinJobs.page(37).config(),
                Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Config.bin").toPath()));
        // Five controls, with Cabin Lights as the first label, show the earlier page is back.
        AppHarness.waitFor("the page again", 20000, () -> AppHarness.controls(activity).size() == 5);
        assertEquals("Cabin Lights", AppHarness.label(AppHarness.controls(activity).get(0)));
    }
}
