package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

/** Job 2: the cabin pushes graphics, a configuration and a master package; each is fetched, checked and shown. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public final CabinJobs jobs = new CabinJobs();

    @Test
    public void pushedFilesAreDownloadedAndTheirPageShown() throws Exception {
        CabinControlActivity activity = jobs.start();
        jobs.cabin.setTablet(48, 1);

        // another aircraft's graphics do not fit the loaded configuration; its configuration then brings its page
        ConfigBuilder next = withButton(CabinJobs.page(38), "Reading Light");
        push(15, next.graphics());
        AppHarness.waitFor("the plane mismatch", 20000, () -> AppHarness.status(activity).equals("Plane ID Mismatch"));
        // Once the pushed configuration arrives, its page with "Reading Light" replaces the loaded
        // one.
        push(8, next.config());
        AppHarness.waitFor("the pushed page", 20000, () -> shows(activity, "Reading Light"));

        push(16, withButton(CabinJobs.page(39), "Galley").masterPackage());
        AppHarness.waitFor("the master package's page", 20000, () -> shows(activity, "Galley"));
    }

    private static ConfigBuilder withButton(ConfigBuilder page, String label) {
        // The new button reuses command lists 0 and 1, which exist on every page the builder
        // makes.
        page.addToMenu(ConfigBuilder.MAIN_MENU, page.button(ConfigBuilder.SW_TOGGLE, 720, 120, label, 0, 1, ConfigBuilder.NONE));
        return page;
    }

    /** Pushes the file; the app acknowledges it and reports it saved (status 0x4E) once its CRC matched. */
    private void push(int fileType, byte[] file) throws Exception {
        jobs.cabin.push(fileType, file);
        // The first frame is the acknowledgement (u16 at 14 is 1). Matching the file type at byte
        // 27 in the second wait keeps an earlier file's report from satisfying it.
        assertNotNull(jobs.cabin.await(f -> CabinSystem.u16(f, 12) == CabinSystem.FN_DOWNLOAD && CabinSystem.u16(f, 14) == 1, 20000));
        assertNotNull("file " + fileType + " saved", jobs.cabin.await(f -> CabinSystem.u16(f, 12) == CabinSystem.FN_DOWNLOAD
                && CabinSystem.u16(f, 14) == 2 && CabinSystem.u16(f, 28) == 0x4E && f[27] == fileType, 30000));
    }

    private static boolean shows(CabinControlActivity activity, String label) {
        return AppHarness.controls(activity).stream().anyMatch(c -> AppHarness.label(c).equals(label));
    }
}
