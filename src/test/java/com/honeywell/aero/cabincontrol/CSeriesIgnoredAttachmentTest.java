/*
 * Starts the app on its default page, delivers a C-series master package named cabin.pdf as a new
 * intent, and after two seconds checks that nothing switched.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Spinner;

import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Issue 6, job 3: an attachment whose name does not end in .bin leaves the running app as it was. */
@RunWith(RobolectricTestRunner.class)
public class CSeriesIgnoredAttachmentTest {

    @Test
    public void attachmentNotEndingInBinIsIgnored() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<CabinControlActivity> controller = AppHarness.start(null);
        CabinControlActivity activity = controller.get();
        AppHarness.agree(activity);
        // The same package CSeriesAttachmentTest takes in as cabin.bin; only the name differs.
        controller.newIntent(CSeriesAttachmentTest.attachment(new ConfigBuilder("c", 4321, 3), "cabin.pdf"));
        AppHarness.idle(2000);
        assertFalse(new File(app.getFilesDir(), "C_Series_MasterPackage").exists());
        // Hardware type 48 and connected system 1 stay, where the C-series gives 58 and 2.
        assertEquals(48, OSSystemConfiguration.getInstance().getHardwareType());
        assertEquals(1, OSSystemConfiguration.getInstance().getConnectedSystem());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.system_support_spinner)).getSelectedItemPosition());
        assertTrue(CSeriesAttachmentTest.udp8000InUse());
        // Plane id 37 and five controls are the default page's, not the package's 4321.
        assertEquals(37, OSSystemConfiguration.getInstance().getPlaneID());
        assertEquals(5, AppHarness.controls(activity).size());
    }
}
