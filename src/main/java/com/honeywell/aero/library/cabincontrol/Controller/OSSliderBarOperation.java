/*
 * Applies a slider bar's chosen state to a user event's state control and issues that state's
 * commands. run holds the shared model lock throughout; an inhibited switch or unchanged state
 * ends processing early, otherwise the state is set, limited by the switch configuration, its
 * commands are sent to the controller one by one and then as a list, and the display is refreshed.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import com.honeywell.aero.library.cabincontrol.Model.OSCommandItem;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSStateConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Model.OSSwitchConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import java.util.ArrayList;

/**
 * This Operation is used only for SliderBar.
 */

public class OSSliderBarOperation implements Runnable {

    private OSUserEventOperation.OSUserEvent mSliderBarEvent = null;
    private int mSliderbarState = 0xFFFF;
    private OSModelManager sharedModelMgrInstance = null;

    /**
     *
     * @param event - SliderBar object.
     * @param sliderbarState - sliderState.
     */
    public OSSliderBarOperation(OSUserEventOperation.OSUserEvent event, int sliderbarState) {
        this.sharedModelMgrInstance = OSModelManager.getInstance();
        this.mSliderBarEvent = event;
        this.mSliderbarState = sliderbarState;
    }

    /**
     * Processes the user's SliderBar processing.
     */
    @Override
    public void run() {
        // processSliderBarEvent catches every Exception inside its body, so unlockModel is reached
        // after such failures.
        sharedModelMgrInstance.lockModel();
        processSliderBarEvent();
        sharedModelMgrInstance.unlockModel();
    }

    /**
     * Processes the user's SliderBar processing.
     *
     */
    private void processSliderBarEvent() {
        try {
            OSStateControl StateControl = mSliderBarEvent.stateControl;
            OSSwitchConfiguration SwiConf = StateControl.switchConfiguration;

            // check if this is an inhibited switch
            // if no, keep on process the event
            // if yes, discard the event and return.
            if (OSPageInhibitManager.getInstance()
                    .isSwitchInhibitedForStateControl(StateControl, mSliderBarEvent.menuID)) {
                return;
            }

            // Same state: no commands and no display refresh are sent.
            if (StateControl.currentState == mSliderbarState) {
                return; // Nothing to do, the state is unchanged
            }

            // Stored before the limit step, which receives the control with the new value already
            // in place.
            StateControl.currentState = mSliderbarState;

            // check if the state is valid
            if (SwiConf != null) { // Forward and Reverse limit
                OSUserEventOperation.limitState(StateControl, SwiConf.stateLimitType);
            }

            ArrayList<OSStateConfiguration> stateConfigurationList = StateControl.stateConfigurationList;
            // Read back after limitState so the lookup uses whatever value currentState now holds.
            int currentSate = StateControl.currentState;

            // The state indexes the configuration list; with 4 configurations a state of 4 skips
            // the commands, but the refresh below still runs.
            if (stateConfigurationList != null && stateConfigurationList.size() > currentSate) {
                OSStateConfiguration StateConf = stateConfigurationList.get(currentSate);
                ArrayList<OSCommandItem> commandList = StateConf.commandList;
                if (commandList != null && commandList.size() > 0) {
                    for (OSCommandItem coItem : StateConf.commandList) {
                        if (coItem != null) {
                            // Each non-null command goes out as its own Ethernet message tagged
                            // with the event's button direction.
                            OSController.getInstance().processSliderBarPressForJittering(
                                    new OSCommandUtilities.EthernetMessage(coItem.command),
                                    mSliderBarEvent.buttonDirection);
                        }
                    }

                    // Runs once per state change with the whole list; SwiConf may be null here.
                    OSUserEventOperation.sendOvationSelectCommand(commandList, SwiConf);
                }
            }

            OSController.getInstance().sendDisplayRefreshMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
