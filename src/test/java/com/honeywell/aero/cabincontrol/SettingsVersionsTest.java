/*
 * Writes a configuration file with two version bytes overwritten, along with its graphics file,
 * then starts the app and accepts the EULA. It opens the settings panel's version group and
 * compares both version labels with the expected text.
 */
package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Job 2: group 0 shows the app's software version and the version of the configuration decoded. */
@RunWith(RobolectricTestRunner.class)
public class SettingsVersionsTest {

    @Test
    public void versionGroupShowsSoftwareAndDecodedConfigurationVersions() throws Exception {
        ConfigBuilder builder = new ConfigBuilder("select", 37, 1);
        byte[] config = builder.config();
        config[2] = 3;                                 // configuration version 3.20
        config[3] = 20;
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Both files are written before start so the app decodes them at launch.
        Files.write(new File(files, "Config.bin").toPath(), config);
        Files.write(new File(files, "Graphics.bin").toPath(), builder.graphics());
        Activity activity = AppHarness.start();
        AppHarness.agree(activity);

        SettingsPanel.open(activity);
        SettingsPanel.tapGroup(activity, 0);
        // The software version label is fixed at 2.5 and does not come from the written
        // configuration.
        assertEquals("2.5", ((TextView) activity.findViewById(R.id.softwareversion_no)).getText().toString());
        assertEquals("3.02", ((TextView) activity.findViewById(R.id.configversion_no)).getText().toString());
    }
}
