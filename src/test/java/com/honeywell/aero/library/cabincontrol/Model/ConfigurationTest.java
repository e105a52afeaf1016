/*
 * Decodes pages built by ConfigBuilder into OSConfiguration and checks fonts, the root menu,
 * status items, match data and surfaces. decode runs the four load steps on one Config.bin array
 * and is also used by the controller tests to fill the model.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.NONE;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.le16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.honeywell.aero.cabincontrol.ConfigBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Decoding Config.bin into the model (OSConfiguration, OSStateControl, OSSurface). */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    /** Decodes Config.bin as the configuration decoder does. */
    public static OSConfiguration decode(ConfigBuilder config) {
        byte[] data = config.config();
        OSConfiguration configuration = new OSConfiguration();
        configuration.loadMasterConfigurationRecords(data);
        configuration.loadConfigurationControlRecord(data);
        configuration.loadIDControlRecord(data);
        configuration.loadUnitSetupData(data);
        return configuration;
    }

    @Test
    public void fontRecordWithTrailingPaddingLoads() throws InterruptedException {
        ConfigBuilder config = new ConfigBuilder("select", 1234, 1);
        config.addSetup(1537, new byte[2]);
        // The count comes back through a one-element array the lambda can write; if decode hangs
        // or throws, -1 is left and the assertion fails after the 20 s join.
        int[] fonts = {-1};
        Thread decoding = new Thread(() -> fonts[0] = decode(config).fonts.size());
        decoding.setDaemon(true);                      // a hang must not keep the test running
        decoding.start();
        decoding.join(20000);
        assertEquals(1, fonts[0]);
    }

    @Test
    public void mainHomeMenuIsTheRootMainMenu() {
        OSConfiguration configuration = decode(new ConfigBuilder("select", 1234, 1));
        int home = configuration.menus.get(ConfigBuilder.MAIN_MENU).recordNumber;
        assertEquals(home, configuration.rootMainMenuRecordId);
        // With the root ID cleared, loadStartMenu alone must find the main menu's record number
        // again.
        configuration.rootMainMenuRecordId = NONE;
        configuration.loadStartMenu();
        assertEquals(home, configuration.rootMainMenuRecordId);
    }

    @Test
    public void firstStatusCommandForADeviceRegistersItsControl() {
        ConfigBuilder config = new ConfigBuilder("select", 1234, 1);
        // Device 2 is the destination ID of this command, the one a status item must be registered
        // for.
        int on = config.commandList(config.command(0x0020, 0x0A, 2, 1, 1));
        config.addToMenu(ConfigBuilder.MAIN_MENU, config.button(ConfigBuilder.SW_TOGGLE, 80, 250, "Shade", NONE, on, NONE));
        OSStatusItem shade = null;
        // If no status item has device ID 2, shade stays null and the size check throws.
        for (OSStatusItem item : decode(config).currentStatusItems) if (item.deviceID == 2) shade = item;
        assertEquals(1, shade.stateControlList.size());
    }

    @Test
    public void stateCommandsOfAControlWithStatusStatesTakeTheirStateNumber() {
        ConfigBuilder config = new ConfigBuilder("select", 1234, 1);
        config.match(0x0500, 1, 0);
        int inhibit = config.add(14, le16(0, NONE, NONE), new byte[] {1});
        // A command list holding the device command and the inhibit, used as the second state's
        // command.
        int on = config.add(10, le16(config.command(0x0020, 0x0A, 1, 9, 1), inhibit, 0, 0, 0));
        int states = config.add(7, ConfigBuilder.state(NONE, 0, NONE, NONE, NONE), ConfigBuilder.state(on, 1, NONE, NONE, NONE));
        int status = config.add(7, ConfigBuilder.state(NONE, 0, NONE, NONE, NONE), ConfigBuilder.state(NONE, 1, NONE, NONE, NONE));
        config.addToMenu(ConfigBuilder.MAIN_MENU, config.add(6, le16(ConfigBuilder.SW_TOGGLE, 0, 0, 1, states, status, NONE)));
        OSMatchItem inhibits = null;
        for (OSMatchItem match : decode(config).matchData) if (match.function == 0x0500) inhibits = match;
        // The inhibit's command index should carry 1, the number of the state that holds the
        // command, since the control has status states.
        assertEquals(1, inhibits.commandIndex.get(0).currentState);
    }

    @Test
    public void surfaceWhoseGraphicHasNoSizeKeepsItsTouchAreaAndText() {
        // The default page's first surface is the Cabin Lights button.
        OSSurface surface = decode(new ConfigBuilder("select", 1234, 1)).surfaceSet.get(0).get(0);
        assertNotNull(surface.TouchArea);
        assertEquals("Cabin Lights", surface.textItems.get(0).label);
    }
}
