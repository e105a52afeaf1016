/*
 * Exercises the controller's model updates without the app, all against the OSModelManager
 * singleton. The feedback, inhibit and menu tests build a page with ConfigBuilder and load it
 * through ConfigurationTest.decode. They then either hand a made-up frame to
 * OSProtocolDecoderOperation or open menus, and read control states back from the model. The other
 * tests call the heartbeat, the slider operation and the decoder's static helpers directly on
 * hand-made objects. The model is shared by every test here, so a test that reads a page loads its
 * own first.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.honeywell.aero.cabincontrol.ConfigBuilder;
import com.honeywell.aero.library.cabincontrol.Model.OSCommandIndex;
import com.honeywell.aero.library.cabincontrol.Model.ConfigurationTest;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSStateConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Model.OSSwitchConfiguration;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import standin.CabinSystem;

import java.util.ArrayList;
import java.util.List;

/** The controller's model updates, run on a decoded configuration (ConfigBuilder's page) without the app. */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    /**
     * SOURCE_1 is the control number read back from the main menu; FN_OUTPUT is the function code
     * matched and sent in the feedback test.
     */
    private static final int SOURCE_1 = 2, FN_OUTPUT = 0x0020;
    private final OSModelManager model = OSModelManager.getInstance();

    @Test
    public void theHeartbeatCarriesTheMinorVersions() {
        // Android release 4.4 and app version 2.5 are expected back as bytes 30, 31, 34 and 35,
        // giving 4, 4, 2, 5.
        ShadowBuild.setVersionRelease("4.4");
        OSSystemConfiguration.getInstance().setAppVersion("2.5");
        byte[] heartbeat = new OSHeartbeat().getHeartbeatMessageBytes();
        assertEquals(List.of(4, 4, 2, 5), List.of((int) heartbeat[30], (int) heartbeat[31], (int) heartbeat[34], (int) heartbeat[35]));
    }

    @Test
    public void aFailedSliderEventReleasesTheModel() throws Exception {
        OSSliderEventOperation.OSUserSliderEvent event = new OSSliderEventOperation.OSUserSliderEvent();
        event.sliderItems = new ArrayList<>();          // the slider has lost its items since the touch
        // Only whether the model lock is released matters, so the expected exception is swallowed.
        try {
            new OSSliderEventOperation(event).run();
        } catch (RuntimeException expected) {
        }
        // This thread can finish only once lockModel returns. If the failed run left the lock
        // held, it stays alive past the 5 s join, and as a daemon it cannot keep the test JVM
        // running.
        Thread next = new Thread(() -> {
            model.lockModel();
            model.unlockModel();
        });
        next.setDaemon(true);
        next.start();
        next.join(5000);
        assertFalse("the model stays locked", next.isAlive());
    }

    @Test
    public void theHelperUpdatesStatusSwitchesAndTheControlsGroup() {
        OSMenu menu = new OSMenu();
        OSStateControl door = control(NONE, 2, new OSSwitchConfiguration(le16(1, 70, 0, 0, 0)));
        OSStateControl type9 = control(NONE, 2, new OSSwitchConfiguration(le16(9, 0, 0, 0, 0)));
        // Status state config 0 gives both controls a status state, unlike the NONE that control()
        // sets.
        door.statusStateConfigID = type9.statusStateConfigID = 0;
        for (OSStateControl c : List.of(door, type9)) {
            OSCommandIndex index = new OSCommandIndex();
            index.menu = menu;
            index.stateControl = c;
            index.currentState = 1;
            OSProtocolDecoderOperation.updateStateInformationHelper(index);
        }
        // door takes state 1 as both its status and current state, while type9's status state
        // stays at 0.
        assertEquals(List.of(1, 1, 0), List.of(door.currentStatusState, door.currentState, type9.currentStatusState));

        OSStateControl on = control(5, 2, null), other = control(5, 3, null);
        other.currentState = 2;
        menu.groupList.put(5, new ArrayList<>(List.of(on, other)));
        // on and other share group 5; after updating the group from on, on is expected in state 1
        // and other back at 0 from 2.
        OSProtocolDecoderOperation.updateSwitchGroup(menu, on);
        assertEquals(List.of(1, 0), List.of(on.currentState, other.currentState));
    }

    @Test
    public void aFeedbackMatchesOnItsLastDataByte() {
        ConfigBuilder b = new ConfigBuilder("select", 37, 1);
        b.records.get(11).get(1)[63] = 7;               // the Cabin Lights' ON command
        int[] types = new int[40];
        // Entries 0, 1 and 39 line up with frame bytes 24, 25 and 63 (24 + 39 = 63), the bytes the
        // feedback sets below.
        types[0] = types[1] = types[39] = 1;
        b.match(FN_OUTPUT, 0, 0, types);
        load(b);
        byte[] feedback = CabinSystem.frame(10, 1, 0xFFFF, 0xFFFF, FN_OUTPUT, 2);
        feedback[24] = feedback[25] = 1;
        feedback[63] = 7;
        decode(feedback);
        // Per the test's name, the match rests on byte 63 being 7 in both the ON command and the
        // feedback.
        assertEquals(1, model.getMenu(MAIN_MENU).getStateControl(BUTTON_A).currentState);
    }

    @Test
    public void anInhibitTakesAFixedMomentarySliderItemOff() {
        ConfigBuilder b = new ConfigBuilder("select", 37, 1);
        b.match(CabinSystem.FN_INHIBIT, 1, 0);
        b.addSetup(1543, new byte[1]);
        int inhibit = b.add(14, le16(0x10, SOURCE_1 + 1, NONE), new byte[] {1});   // sliders as fixed momentaries
        b.records.get(10).set(4, le16(4, inhibit, 0, 0, 0));                        // Source 1's command list
        load(b);
        byte[] set = CabinSystem.frame(10, 1, 0xFFFF, 0xFFFF, CabinSystem.FN_INHIBIT, 0);
        set[24] = set[25] = 1;
        decode(set);
        // After the inhibit, Source 1 is expected off (state 0).
        assertEquals(0, model.getMenu(MAIN_MENU).getStateControl(SOURCE_1).currentState);
    }

    @Test
    public void aMainMenuWithItsControlMenuKeepsOneOpenEntry() {
        ConfigBuilder b = new ConfigBuilder("select", 37, 1);
        int other = b.menu(MENU_MAIN), control = b.menu(MENU_CONTROL);
        b.setup.put(1551, be16(control, MAIN_MENU));
        load(b);
        // Opening the other main menu and then the home one must leave just one active entry with
        // menuID NONE.
        OSUserEventOperation.processMenu(other, 0);
        OSUserEventOperation.processMenu(MAIN_MENU, 0);
        assertEquals(1, model.getActiveMenuList().stream().filter(m -> m.menuID == NONE).count());
    }

    @Test
    public void aPopUpOnAMainMenuLeavesTheControlMenuSetting() {
        ConfigBuilder b = new ConfigBuilder("select", 37, 1);
        int more = b.menu(MENU_MAIN);
        b.addToMenu(MAIN_MENU, b.button(SW_MOMENTARY, 720, 120, "More", NONE, NONE, more));
        int popUp = b.add(10, le16(b.command(0x0090, 0x0C, 1, 2), NONE, 0, 0, 1));
        b.addToMenu(more, b.button(SW_MOMENTARY, 80, 120, "Watch", NONE, popUp, NONE));
        b.match(0x0090, 0, 0, 1);
        load(b);
        byte[] feedback = CabinSystem.frame(0x0C, 1, 0xFFFF, 0xFFFF, 0x0090, 2);
        feedback[24] = 2;
        // The pop-up on the More menu must leave the main menu's Source 1 in state 1 after this
        // feedback.
        decode(feedback);
        assertEquals(1, model.getMenu(MAIN_MENU).getStateControl(SOURCE_1).currentState);
    }

    /** Decodes the page into the model, as the configuration decoder does. */
    private void load(ConfigBuilder b) {
        model.setConfiguration(ConfigurationTest.decode(b));
    }

    private static void decode(byte[] frame) {
        // run() is called directly, so the frame is decoded on the test thread before the
        // assertion.
        new OSProtocolDecoderOperation(new OSCommandUtilities.EthernetMessage(frame)).run();
    }

    /** An exclusive state control with this many states in this group (NONE: none). */
    private static OSStateControl control(int group, int states, OSSwitchConfiguration switchConfiguration) {
        OSStateControl c = new OSStateControl();
        c.statusStateConfigID = NONE;
        c.switchConfiguration = switchConfiguration;
        c.stateConfigurationList = new ArrayList<>();
        // Every state gets the same group, so all of the control's states belong to it.
        for (int k = 0; k < states; k++) {
            c.stateConfigurationList.add(new OSStateConfiguration(0, state(NONE, NONE, NONE, group, NONE)));
        }
        return c;
    }
}
