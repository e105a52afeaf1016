package com.honeywell.aero.library.cabincontrol.Controller;

import android.os.Message;

import com.honeywell.aero.library.cabincontrol.Model.OSCommandIndex;
import com.honeywell.aero.library.cabincontrol.Model.OSCommandItem;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSStateConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OvationActivity;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OSPageInhibitManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static OSPageInhibitManager sharedPageInhibitManager = new OSPageInhibitManager();

    private Timer mPagingTimer = null;

    // Paging lockout mode: 0 = none, 1 = full switch lockout, 2 = paging switches only.
    private int mCurrentPageModeLockoutMode = OSConstants.PAGE_LOCKOUT_NONE;
    private boolean mPagingDisplayActive = false;


    // Prevent Instantiation
    private OSPageInhibitManager()
    {

    }


    public static OSPageInhibitManager getInstance() {
        return sharedPageInhibitManager;
    }


    /**
     * A null message is ignored.
     */
    public void processPageCommand(OSCommandUtilities.EthernetPagingMessage rxMessage) {

        if (rxMessage != null) {

            // Action 1: page complete.
            if (rxMessage.getAction() == 1) {

                // Lockout is cleared before the display check below, so a page-complete message
                // always turns off an active paging display.
                mCurrentPageModeLockoutMode = OSConstants.PAGE_LOCKOUT_NONE;

                if (isPagingDisplayActive()) {
                    if (mCurrentPageModeLockoutMode != OSConstants.PAGE_LOCKOUT_FULL) {
                        setPagingDisplayActive(false);
                    }
                }

            }
            else {

                // Any action other than 1 takes its lockout mode from the message. Only full
                // lockout switches the paging display on; selected lockout leaves the display as
                // it is.
                mCurrentPageModeLockoutMode = rxMessage.getLockout();

                if (mCurrentPageModeLockoutMode == OSConstants.PAGE_LOCKOUT_FULL) {
                    if (!isPagingDisplayActive()) {
                        setPagingDisplayActive(true);
                    }
                }

            }

        }

    }


    private void sendPagingDisplayActiveMessage(boolean active) {

        // While the SMB player activity runs, it is told directly instead of through a controller
        // message.
        if (OSController.getInstance().smbPlayerActivityRunning) {
            OSController.getInstance().processPagingEventForSMBPlayer(active);
        }
        else {

            // Notify the controller that the paging display state changed.
            Message msg = new Message();
            msg.what = OvationActivity.PAGING_DISPLAY__MESSAGE;
            // The paging display flag travels in arg1, with 1 for active and 0 for inactive.
            msg.arg1 = (active ? 1 : 0);
            OSController.getInstance().sendMessage(msg);

        }

    }


    /**
     * Does nothing if the stored inhibit data, the message or the command list is null. The stored
     * data's length sets how many groups are read from the message.
     */
    public void processSystemInhibit(ArrayList<OSCommandIndex> commandIndexArrayList, OSCommandUtilities.EthernetInhibitMessage inhibitMessage, OSProtocolDecoderOperation protocolOperationInstance) {

        OSModelManager modelManager = OSModelManager.getInstance();
        byte[] systemInhibitData = modelManager.getSystemInhibitData();
        int inhibitCount;
        int inhibitAction;

        if ((systemInhibitData != null) && (inhibitMessage != null) && (commandIndexArrayList != null)) {

            try {

                // Allocate space for the change mask.
                byte[] inhibitDifference = new byte[systemInhibitData.length];

                // Allocate space for the updated inhibit data.
                byte[] inhibitUpdated = new byte[systemInhibitData.length];

                // Copy system inhibit data into our updated inhibit data block.
                System.arraycopy(systemInhibitData, 0, inhibitUpdated, 0, systemInhibitData.length);

                // Calculate change mask based on action.
                inhibitAction = inhibitMessage.getAction();

                // Works per byte on bit masks. Clear example: held 0b1010, group 0b0110 gives
                // removed 0b0010 and held 0b1000. Set example: held 0b1010, group 0b0110 gives
                // added 0b0100 and held 0b1110. Any other action leaves the change mask all zero
                // and the held data unchanged.
                for (inhibitCount = 0; inhibitCount < systemInhibitData.length; inhibitCount++) {

                    // Action 0: restore.
                    if (inhibitAction == OSConstants.INHIBIT_ACTION_CLEAR) {

                        // Get mask of all inhibits that have been removed.
                        inhibitDifference[inhibitCount] = (byte) (inhibitMessage.getGroup(inhibitCount) & inhibitUpdated[inhibitCount] & 0xFF);

                        // Update mask of all active inhibits (that are not in the removal mask).
                        inhibitUpdated[inhibitCount] = (byte) ((inhibitUpdated[inhibitCount] ^ inhibitDifference[inhibitCount]) & 0xFF);

                    // Action 1: inhibit.
                    } else if (inhibitAction == OSConstants.INHIBIT_ACTION_SET) {

                        // Get mask of all inhibits that have been added.
                        inhibitDifference[inhibitCount] = (byte) (inhibitMessage.getGroup(inhibitCount) & ~inhibitUpdated[inhibitCount] & 0xFF);

                        // Include all new inhibits into our active inhibit mask
                        inhibitUpdated[inhibitCount] = (byte) ((inhibitUpdated[inhibitCount] | inhibitDifference[inhibitCount]) & 0xFF);

                    }

                }

                for (int loopIndex = 0; loopIndex < commandIndexArrayList.size(); loopIndex++) {

                    // Each command is checked against the inhibit data from before this message,
                    // plus the change mask. The model keeps the old data until the loop ends.
                    this.processInhibitInformation(commandIndexArrayList.get(loopIndex), systemInhibitData, inhibitDifference, inhibitAction, protocolOperationInstance);

                }

                // Reached only when no exception was thrown. A failure leaves the stored inhibit
                // data unchanged, though commands handled before the failure keep their new
                // states.
                modelManager.setSystemInhibitData(inhibitUpdated);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }


    private void processInhibitInformation(OSCommandIndex commandIndex, byte[] systemInhibitData, byte[] inhibitDifference, int action, OSProtocolDecoderOperation protocolOperationInstance) {

        int inhibitGroups;
        OSCommandItem commandItem;
        OSStateControl stateControl;
        OSStateControl newSliderStateControl;
        int currentInhibitState;
        int clearValue;
        int setValue;


        if ((commandIndex != null) && (systemInhibitData != null) && (inhibitDifference != null) && (protocolOperationInstance != null)) {

            try {

                commandItem = commandIndex.commandItem;
                stateControl = commandIndex.stateControl;

                currentInhibitState = 0;
                clearValue = 0;
                setValue = 0;

                if ((commandItem != null) && (stateControl != null)) {

                    // Check if inhibit data size is proper for command item.
                    if (systemInhibitData.length == commandItem.inhibitLength) {

                        for (inhibitGroups = 0; inhibitGroups < systemInhibitData.length; inhibitGroups ++) {

                            // Check for inhibits in command item data.
                            currentInhibitState += (commandItem.inhibitGroups[inhibitGroups] & systemInhibitData[inhibitGroups] & 0xFF);

                            // Check for removed inhibits.
                            clearValue += (inhibitDifference[inhibitGroups] ^ (commandItem.inhibitGroups[inhibitGroups] & systemInhibitData[inhibitGroups]));

                            // Check for added inhibits.
                            setValue += (commandItem.inhibitGroups[inhibitGroups] & inhibitDifference[inhibitGroups]);

                        }

                    }

                    switch (action) {

                        // Restore
                        case OSConstants.INHIBIT_ACTION_CLEAR:

                            // Are we still inhibited?
                            if ((currentInhibitState != 0) && (clearValue == 0)) {

                                // On restoring from inhibit, does the command need to reset to the state saved prior to the inhibit being processed?
                                if (OSUtilities.bitTest(commandItem.inhibitFlags, OSConstants.INHIBIT_FLAGS_SAVE_RESTORE_STATE)) {

                                    // Was command previously inhibited?
                                    if (stateControl.inhibitValueSaved == true) {

                                        // Yes, so set command back to it's original state.
                                        stateControl.currentState = stateControl.statePriorToInhibit;
                                        // Redraws from the restored state before any restore
                                        // command is sent.
                                        protocolOperationInstance.checkForDisplayUpdate(commandIndex, false);

                                        // On inhibit release, should enforce-switch command be automatically triggered?
                                        if (OSUtilities.bitTest(commandItem.inhibitFlags, OSConstants.INHIBIT_FLAGS_SEND_RESTORE_COMMAND)) {

                                            // Yes, so do it.
                                            OSUserEventOperation.sendOvationSelectCommand(stateControl.getStateConfiguration(stateControl.currentState));

                                        }

                                    }

                                }

                                // Clear inhibit saved flag.
                                stateControl.inhibitValueSaved = false;

                            }

                            break;

                        // Inhibit
                        case OSConstants.INHIBIT_ACTION_SET:

                            // Are we not yet inhibited?
                            if ((currentInhibitState == 0) && (setValue != 0)) {

                                // On inhibit, should we save the current state?
                                if (OSUtilities.bitTest(commandItem.inhibitFlags, OSConstants.INHIBIT_FLAGS_SAVE_RESTORE_STATE)) {

                                    // Yes, so save state only if we haven't already.
                                    if (stateControl.inhibitValueSaved == false) {
                                        // Only the first inhibit records the prior state. A repeat
                                        // keeps the original state so that restore returns to it.
                                        stateControl.statePriorToInhibit = stateControl.currentState;
                                    }

                                }

                                // Is command inhibit state active and not already triggered?
                                if ((commandItem.inhibitState != 0xFFFF) && (stateControl.inhibitValueSaved == false)) {

                                    // Set before any command is sent, whether or not the state was
                                    // saved.
                                    stateControl.inhibitValueSaved = true;

                                    // Should sliders be treated as fixed momentaries for this inhibit condition?
                                    if (OSUtilities.bitTest(commandItem.inhibitFlags, OSConstants.INHIBIT_FLAGS_UPDATE_SLIDER)) {

                                        // Is slider currently on?
                                        if (stateControl.currentState == 1) {

                                            // Yes, so take it to OFF.
                                            stateControl.currentState = 0;
                                            // The command is sent from the menu's state control at
                                            // offset inhibitState, not from this slider. That
                                            // control is null when the menu is missing.
                                            newSliderStateControl = this.getStateControl(commandIndex, commandItem.inhibitState);
                                            protocolOperationInstance.checkForDisplayUpdate(commandIndex, false);

                                            // Should enforce inhibit switching go here?
                                            if ((newSliderStateControl != null) && (OSUtilities.bitTest(commandItem.inhibitFlags, OSConstants.INHIBIT_FLAGS_SEND_SAVE_COMMAND))) {

                                                // Yes, so do it.
                                                OSUserEventOperation.sendOvationSelectCommand(newSliderStateControl.getStateConfiguration(newSliderStateControl.currentState));

                                            }

                                        }

                                    } else {

                                        // No, so just take this off to the inhibit state.
                                        stateControl.currentState = commandItem.inhibitState;
                                        protocolOperationInstance.checkForDisplayUpdate(commandIndex, false);

                                        // Should enforce inhibit switching go here?
                                        if (OSUtilities.bitTest(commandItem.inhibitFlags, OSConstants.INHIBIT_FLAGS_SEND_SAVE_COMMAND)) {

                                            // Yes, so do it.
                                            OSUserEventOperation.sendOvationSelectCommand(stateControl.getStateConfiguration(stateControl.currentState));

                                        }

                                    }

                                }

                            }

                            break;

                    }


                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }


    /**
     * Synchronized because the paging timer thread also calls this. The notification is sent while
     * the lock is held, so notifications go out in the same order as the state changes.
     */
    public void setPagingDisplayActive(boolean status) {
        synchronized(this) {
            mPagingDisplayActive = status;
            this.sendPagingDisplayActiveMessage(mPagingDisplayActive);
        }
    }


    public boolean isPagingDisplayActive() {
        synchronized(this) {
            return mPagingDisplayActive;
        }
    }


    private OSStateControl getStateControl(OSCommandIndex commandIndex, int offset) {

        OSMenu menu;
        OSStateControl stateControl;

        stateControl = null;

        if (commandIndex != null) {

            menu = commandIndex.menu;
            if (menu != null) {

                stateControl = menu.getStateControl(offset);

            }

        }

        return stateControl;

    }


    public boolean isSwitchInhibitedForStateControl(OSStateControl stateControl, int menuId) {

        OSModelManager modelManager = OSModelManager.getInstance();
        OSStateControl stateControlToUpdate;
        OSStateConfiguration stateConfiguration;
        OSCommandItem commandItem;
        byte[] systemInhibitData;
        boolean bInhibited = false;
        int loop1;
        int loop2;
        int activeInhibits;

        if (stateControl != null) {

            try {

                systemInhibitData = modelManager.getSystemInhibitData();

                // Before doing processing, just check if we are in page mode and the cell being updated has
                // paging cancel switches within ...
                if (systemInhibitData != null) {

                    // An active paging display locks out every switch, but only once inhibit data
                    // exists. With no data, nothing is inhibited.
                    if (this.isPagingDisplayActive() == true) {

                        bInhibited = true;

                    } else {

                        // The state control that was passed is a pointer to a lamp control instance that has
                        // already had the bitmap applied. In order to find the controlling command (the
                        // switch associated with this display, we need to first get a copy of the switch
                        // that was originally associated with this display.
                        stateControlToUpdate = modelManager.getStateControlToUpdate(stateControl, menuId);
                        if (stateControlToUpdate != null) {

                            // Once we have this pointer to the associated switch, we need to traverse
                            // all states looking for an inhibit entry in any of the command items.
                            for (loop1 = 0; loop1 <= stateControlToUpdate.stateLimit; loop1++) {

                                // Get the associated state.
                                stateConfiguration = stateControlToUpdate.getStateConfiguration(loop1);
                                if (stateConfiguration != null) {

                                    // Process all associated command items.
                                    for (loop2 = 0; loop2 < stateConfiguration.numberOfCommandItems; loop2++) {

                                        // Check any switches being inhibited on this command.
                                        commandItem = stateConfiguration.getCommandItem(loop2);
                                        if ((commandItem != null) && (commandItem.inhibitGroups != null)) {

                                            // bInhibited is never reset to false. Any one command
                                            // item that is locked out or inhibited makes the whole
                                            // switch inhibited.
                                            switch (mCurrentPageModeLockoutMode) {

                                                case OSConstants.PAGE_LOCKOUT_FULL:

                                                    // We are in page mode with full switch lockout active ...
                                                    bInhibited = true;
                                                    break;

                                                case OSConstants.PAGE_LOCKOUT_SELECTED:

                                                    // We are in page mode with only flagged switches locked out ...
                                                    if (OSUtilities.bitTest(commandItem.inhibitFlags, OSConstants.INHIBIT_FLAGS_PAGE_LOCK_OUT)) {
                                                        bInhibited = true;
                                                    }
                                                    break;

                                                default:
                                                    break;

                                            }

                                            activeInhibits = 0;
                                            // Indexes systemInhibitData by the command item's
                                            // inhibitLength. An exception lands in the catch
                                            // below, which returns whatever was found so far.
                                            for (int x = 0; x < commandItem.inhibitLength; x++) {

                                                activeInhibits = activeInhibits + (systemInhibitData[x] & commandItem.inhibitGroups[x]);

                                            }

                                            if (activeInhibits != 0) {
                                                bInhibited = true;
                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

        return bInhibited;

    }


    public void startPagingTimer() {

        // Cancels any running timer first, so only one cancel countdown is ever pending.
        this.stopPagingTimer();

        if (mPagingTimer == null) {
            mPagingTimer = new Timer();
            // Runs once after PAGING_TIME_BEFORE_CANCELLING milliseconds, on the Timer's own
            // thread.
            mPagingTimer.schedule(new PagingTimingTask(), OSProcessPaging.PAGING_TIME_BEFORE_CANCELLING);
        }

    }


    public void stopPagingTimer() {

        if (mPagingTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is dropped and a new Timer is
            // made on the next start.
            mPagingTimer.cancel();
            mPagingTimer = null;
        }

    }


    private class PagingTimingTask extends TimerTask {

        @Override
        public void run() {
            // Hides the paging display when the timeout expires. mPagingTimer is left set until
            // the next start or stop.
            setPagingDisplayActive(false);
        }

    }


}
