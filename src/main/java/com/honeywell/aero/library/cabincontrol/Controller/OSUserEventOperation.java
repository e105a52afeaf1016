package com.honeywell.aero.library.cabincontrol.Controller;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Controller.Pronto.OSProntoIRGenerator;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSAVODDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicDataActiveDevice;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSMIUDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSiPodDynamicData;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSActiveMenuItem;
import com.honeywell.aero.library.cabincontrol.Model.OSCommandItem;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSlider;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderItem;
import com.honeywell.aero.library.cabincontrol.Model.OSStateConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Model.OSSwitchConfiguration;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Runnable that applies one user button event to the shared model on a background thread.
 */
public class OSUserEventOperation implements Runnable {
	private static final String TAG = OSUserEventOperation.class.getSimpleName();
	OSUserEvent mUserEvent=null;

    // This is set if the user selects the popup menu button
    static boolean isPopupButtonPressed = false;

    public OSUserEventOperation(OSUserEvent event){
		mUserEvent=event;
	}

	/**
	 * this function will process the user input event on model in the background
	 */
	@Override
	public void run() {
        // The model is locked for the whole event. processUserEvents catches every Exception
        // itself, so the unlock below is still reached when one is thrown.
        OSModelManager.getInstance().lockModel();
        // Dirty flags are cleared before processing, so afterwards only the menus touched by this
        // event are dirty.
        setActiveMenuListClean();

        // Process the user event
        processUserEvents(mUserEvent);

        OSModelManager.getInstance().unlockModel();
	}

    /**
     * Process the user event
     */

    public static void processUserEvents(OSUserEvent userEvent) {
        try {
            if (userEvent == null) {
                Log.w(TAG, "User Event Object is null");
                return;
            }
            // If the state control is null then this is an invalid button press
            if (userEvent.stateControl == null)
                return;

            OSController controller = OSController.getInstance();
            // returnValue is passed to processMenu as the control type. It stays 65535 for switch
            // types 4, 5 and 9, when there is no switch, and when it is -1. A value that matches
            // no case of processMenu only refreshes the overlay and frame flags.
            int returnValue = 65535;
            // Get the switch configuration associated with the user event
            OSSwitchConfiguration aSwitch = userEvent.stateControl.switchConfiguration;

            OSModelManager modelManager = OSModelManager.getInstance();

            // Get the menu assoiated with the user event
            OSMenu menu = modelManager.getMenu(userEvent.menuID);

            OSController.getInstance().tabletMapObj.processTabletMapSwitchTypes(userEvent);

            // Check if the switches are inhibited
            if(!OSPageInhibitManager.getInstance().isSwitchInhibitedForStateControl(userEvent.stateControl, userEvent.menuID)) {

            // The state control to update can differ from the one pressed, so both menus are
            // marked dirty below.
            OSStateControl currentStateControl = modelManager.getStateControlToUpdate(userEvent.stateControl,userEvent.menuID);

            // If its a Release or Long Release event clear the last switch
            if (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_UP_INSIDE || userEvent.buttonDirection == OSConstants.BUTTON_PRESS_UP_OUTSIDE) {
                // Any release ends long-press tracking.
                controller.setLastSwitch(null);

                // Check if slider bar processing is required
                if(OSModelManager.getInstance().isSliderBarProcessRequired(currentStateControl)){
                    controller.processSliderBarPressForJittering(null,userEvent.buttonDirection);
                }
            }

            // run() clears every dirty flag before processing, so only the menus marked here count
            // as changed by this event.
            OSModelManager.getInstance().setActiveMenuDirty(userEvent.stateControl.menu);
            OSModelManager.getInstance().setActiveMenuDirty(currentStateControl.menu);

            // If its not from the Slider update the current state
            if (userEvent.isFromSlider == false) {
                if (aSwitch != null) {
                    switch (aSwitch.switchType) {
                        // Press sets state 1, release resets it to 0
                        case 0:
                            if (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_DOWN) {
                                // Momentary switch: state 1 while held. Clearing the last switch
                                // keeps timer repeats away from it.
                                userEvent.stateControl.currentState = 1;

                                // Do not long press this switch type.
                                controller.setLastSwitch(null);
                            } else {
                                userEvent.stateControl.currentState = 0;
                            }
                            returnValue = 0;
                            break;
                        case 1:
                            returnValue = updateSwitchState(currentStateControl, userEvent.buttonDirection, aSwitch, userEvent.menuID);
                            break;
                        // Switch that can be held down (long press)
                        case 2:

                            // Timer repeats stop once a release has cleared the last switch, so a
                            // held button stops repeating after release. This return also skips
                            // the display refresh at the end.
                            if (userEvent.eventFromTimer && controller.getLastSwitch() == null)
                                return;
                            returnValue = updateSwitchState(currentStateControl, userEvent.buttonDirection, aSwitch, userEvent.menuID);

                            // A switch with a state limit of 0 has no state 1, so it is left at 0
                            // and never tracked for long press.
                            if (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_DOWN && userEvent.stateControl.stateLimit >= 1) {
                                userEvent.stateControl.currentState = 1;

                                // check if the last switch and current switch are same
                                // if they are same dont do anything.
                                OSUserEvent lastSwitch = controller.getLastSwitch();

                                // The first press-down is recorded as the last switch. Timer
                                // repeats keep the same direction, so the recorded event is not
                                // replaced.
                                if (lastSwitch == null || lastSwitch.buttonDirection != userEvent.buttonDirection) {
                                    // If nothing is pressed make it long press
                                    controller.setLastSwitch(userEvent);
                                }

                            } else {
                                userEvent.stateControl.currentState = 0;
                                controller.setLastSwitch(null);
                            }
                            break;
                        // Each press steps to the next state and wraps to 0 past the limit
                        case 3:
                            if (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_DOWN) {
                                userEvent.stateControl.currentStatusState = 1;

                                // Example with stateLimit 2: presses go 0, 1, 2, 0. The wrap back
                                // to 0 also ends any long press.
                                userEvent.stateControl.currentState += 1;
                                if (userEvent.stateControl.currentState > userEvent.stateControl.stateLimit) {
                                    userEvent.stateControl.currentState = 0;

                                    // Resetting Long Press
                                    controller.setLastSwitch(null);
                                }
                            } else {
                                userEvent.stateControl.currentStatusState = 0;
                            }
                            returnValue = 0;
                            break;
                        // Process Keypad Switch
                        case 4:
                            if (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_DOWN) {
                                userEvent.stateControl.currentState = 1;
                                // Keypad presses never long press. This case leaves returnValue at
                                // 65535.
                                OSController.getInstance().setLastSwitch(null);

                            } else {
                                userEvent.stateControl.currentState = 0;
                            }

                            // In Case of Keypad it just updates the Entry Text field related to Keypad
                            OSKeypad keyPadObj = new OSKeypad();
                            keyPadObj.updateKeypadSwitch(userEvent.stateControl, aSwitch, menu, userEvent.buttonDirection);
                            break;
                        case 5:
                        case 9:
                            // No state change for these switch types
                            break;
                        case 6:
                        case 8:
                        case 14:
                            returnValue = updateSwitchState(currentStateControl, userEvent.buttonDirection, aSwitch, userEvent.menuID);
                            break;
                        default:
                            returnValue = -1;
                            // -1 matches no processMenu case, so menus stay as they are.
                            Log.i(TAG, "Wrong Switch Type Encountered");
                            break;

                    }

                }
            } else {
                // If its from Slider press, then make the current state as 1
                if (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_DOWN) {
                    // Slider presses set state 1 only on press-down. Release leaves the state as
                    // it was.
                    currentStateControl.currentState = 1;
                }

                returnValue = 0;

                // Pass the slider event to the AVOD dynamic data if the slider shows AVOD dynamic data
                try {
                    ArrayList<OSActiveMenuItem> activeMenuList = modelManager.getActiveMenuList();

                    for (OSActiveMenuItem activeMenuItem: activeMenuList) {
                        // Entries after the first 65535 entry are not scanned.
                        if(activeMenuItem.menuID != 65535) {
                            OSMenu tempMenu = modelManager.getMenu(activeMenuItem.menuID);
                            if ((tempMenu.recordNumber == userEvent.menuID) && tempMenu.hasSlider) {
                                for (int looper = 0; looper < tempMenu.sliderList.size(); looper++) {
                                    OSSlider tempSlider = tempMenu.sliderList.valueAt(looper);
                                    OSStateConfiguration tempStateConfiguration = userEvent.stateControl.getCurrentStateConfiguration();
                                    if (tempSlider.sliderNumber == tempStateConfiguration.sliderNumber) {
                                        OSSliderConfiguration sliderConfiguration = modelManager.getSliderConfiguration(tempSlider.sliderNumber);
                                        Log.d("DeviceType", Integer.toString(OSDynamicDataActiveDevice.getInstance().getDeviceType()));
                                        if (sliderConfiguration.dynamicData && (OSDynamicDataActiveDevice.getInstance().getDeviceType() == OSConstants.DYN_DATA_DEVICE_AVOD)) {
                                            //Check if all databases have been built.
                                            OSAVODDynamicData avodDynamicData = OSAVODDynamicData.getInstance();
                                            // The event goes to the dynamic data only once all
                                            // three databases have been built.
                                            if (avodDynamicData.isAVODAlbumArtDatabaseBuilt() && avodDynamicData.isAVODPlaylistDatabasebuilt() && avodDynamicData.isAVODMediaInventoryDatabaseBuilt())
                                                avodDynamicData.processAVODEvent(userEvent.buttonDirection);
                                        }
                                    }
                                }
                            }
                        } else if (activeMenuItem.menuID == 65535)
                            break;
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "AVOD Slider detection Exception");
                }
            }

            // Process the state configuration of the current state
            if(currentStateControl.currentState <= currentStateControl.stateLimit) {
                OSStateConfiguration stateConfiguration = currentStateControl.stateConfigurationList.get(currentStateControl.currentState);
                OSMenu destinationMenu = modelManager.getMenu(stateConfiguration.menuID);

                // Check if stateConfiguration is havingmenuID as 0xFFFF
                if (stateConfiguration.menuID != 65535) {
                    // If its a Slider Bar and triggered from a Selection in the Bar we have unique processing criteria
                    if (userEvent.isFromSlider) {                   // Slider button press First
                        OSMenu tempMenu = modelManager.getMenu(userEvent.menuID);

                        if (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_DOWN) {
                            // updateMenuHistory compares this list, fetched before processMenu
                            // runs, with the active menu list afterwards to decide whether to add
                            // a history entry.
                            ArrayList<OSActiveMenuItem> lastMenuList = modelManager.getActiveMenuList();
                            processMenu(stateConfiguration.menuID, returnValue);
                            updateMenuHistory(lastMenuList, tempMenu, userEvent.stateControl, tempMenu.recordNumber, OSConstants.ACTIVE_MENU_HISTORY_ADD);
                            CheckForEntryIntoDynamicMenu(tempMenu, stateConfiguration);

                        }
                    } else if (aSwitch != null) {

                        OSMenu refreshMenu = modelManager.getMenu(userEvent.menuID);
                        // If we are pushing a button menu or slider bar push button
                        // Then we have to show the destination menu
                        if ((userEvent.buttonDirection == OSConstants.BUTTON_PRESS_DOWN) ||
                                (((userEvent.buttonDirection == OSConstants.BUTTON_PRESS_UP_INSIDE) || (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_UP_OUTSIDE)) &&
                                        (userEvent.stateControl.hasSlider))) {
                            processMenu(stateConfiguration.menuID, returnValue);
                            if (destinationMenu.type == OSConstants.ACTIVE_MENU_TYPE_POPUP) {
                                // Save the popup parent state control in the popup menu so it can later determine what to send when triggered
                                destinationMenu.popupParentStateControl = userEvent.stateControl;
                            }
                        } else if (((userEvent.buttonDirection == OSConstants.BUTTON_PRESS_UP_INSIDE) || (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_UP_OUTSIDE)) &&
                                (destinationMenu.type == OSConstants.ACTIVE_MENU_TYPE_POPUP)) {
                            // Keep the popup parent switch in state 1 on release
                            userEvent.stateControl.currentState = 1;
                        }

                        // Look up the slider configuration of each slider on the menu
                        if (refreshMenu.hasSlider == true) {
                            int looper;

                            for (looper = 0; looper < refreshMenu.sliderList.size(); looper++) {
                                OSSlider tempSlider = refreshMenu.sliderList.valueAt(looper);

                                OSSliderConfiguration sliderConfiguration = modelManager.getSliderConfiguration(tempSlider.sliderNumber);
                                if (sliderConfiguration.dynamicData == true) {

                                }
                            }
                        }
                    }

                } else if (userEvent.isFromSlider) {
                    int hwType = OSSystemConfiguration.getInstance().getHardwareType();

                    if (hwType != OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE) {
                        ArrayList<OSActiveMenuItem> lastMenuList =modelManager.getActiveMenuList();
                        processMenu(userEvent.menuID, returnValue);
                        OSMenu refreshMenu = modelManager.getMenu(userEvent.menuID);
                        updateMenuHistory(lastMenuList, refreshMenu,userEvent.stateControl, stateConfiguration.menuID, OSConstants.ACTIVE_MENU_HISTORY_ADD);
                    }

                } else {
                    // if not coming from slider
                    // if the coming from button a non popup button is active and a popup button has been pressed
                    if (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_DOWN && menu.type == OSConstants.ACTIVE_MENU_TYPE_POPUP) {
                        //Set the flag to true which says that to set all the inactive popups to false.
                        isPopupButtonPressed = true;
                        processMenu(menu.recordNumber, OSConstants.ACTIVE_MENU_ADD_MENU);
                        // Set this to false in case some other class wants to process
                        isPopupButtonPressed = false;
                    }
                }

                /*---------------------------------------------
                Now send the state configuration commands
                ---------------------------------------------*/
                if (aSwitch != null && stateConfiguration.commandListID != 65535 && stateConfiguration.commandList != null
                        && stateConfiguration.commandList.size() != 0
                        && ((userEvent.buttonDirection == OSConstants.BUTTON_PRESS_DOWN && aSwitch.switchType != 4) || (userEvent.buttonDirection == OSConstants.BUTTON_PRESS_UP_INSIDE && aSwitch.switchType == 0))) {
                    // Slider bars that need jitter handling also pass each command to the
                    // controller. The full list is still sent below either way.
                    if(OSModelManager.getInstance().isSliderBarProcessRequired(currentStateControl)) {
                        for (OSCommandItem command : stateConfiguration.commandList) {
                            if (command != null) {
                                controller.processSliderBarPressForJittering(new OSCommandUtilities.EthernetMessage(command.command), userEvent.buttonDirection);
                            }
                        }
                    }

                    sendOvationSelectCommand(stateConfiguration.commandList, aSwitch);
                }
            }
            }

            controller.sendDisplayRefreshMessage();
        } catch (Exception exInstance){
            exInstance.printStackTrace();
        }
    }

    //Check to see whether entry should be made into Dynamic Sub-Menu
    //If Sliderbar is active, or if a menu button is pressed when Token = RequestPlayListInventory/RequestPlayTrackName
    public static void CheckForEntryIntoDynamicMenu(OSMenu menu, OSStateConfiguration stateConfig) {
        OSDynamicData dynDataInstance = OSDynamicData.getInstance();
        OSModelManager modelManagerInstance = OSModelManager.getInstance();
        ArrayList<OSActiveMenuItem> lastMenuList=null;

        // Only control and main menus can lead into a dynamic menu. The menu parameter is reused
        // below for each active menu.
        if (menu == null || stateConfig == null ||((menu.type != OSConstants.ACTIVE_MENU_TYPE_CONTROL) && (menu.type != OSConstants.ACTIVE_MENU_TYPE_MAIN))  )
            return;

        lastMenuList = modelManagerInstance.getActiveMenuList();

        //Check for single menu
        for (int menuLoop = 0; menuLoop < lastMenuList.size(); menuLoop++)
        {

            OSActiveMenuItem lastMenuItem = lastMenuList.get(menuLoop);

            // && binds tighter than ||, so null entries are skipped, and so are inactive entries
            // unless they are slider overlays. Inactive overlays are still scanned.
            if (lastMenuItem == null || lastMenuItem.menuActive == false && lastMenuItem.type != OSConstants.ACTIVE_SLIDER_OVERLAY)
                continue;

            menu = modelManagerInstance.getMenu(lastMenuItem.menuID);

            if (menu == null)
                continue;

            if (menu.sliderList != null) {

                //Get the Slider object from the list
                for (int loop = 0; loop < menu.sliderList.size(); loop++) {
                    boolean bCommandSent=false;

                    OSSlider sliderItem = menu.sliderList.valueAt(loop);

                    if (sliderItem == null || sliderItem.sliderNumber == 65535)

                        continue;

                    OSStateControl activeStateControl = sliderItem.getActiveSliderItemStateControl(menu);

                    // Only slider items whose active state control is in state 1 are checked.
                    if (activeStateControl != null && activeStateControl.currentState == 1) {
                        OSStateConfiguration activeStateConfig = activeStateControl.getStateConfiguration(activeStateControl.currentState);

                        if (activeStateConfig != null) {
                            ArrayList<OSCommandItem> commandList = activeStateConfig.commandList;

                            if (commandList != null) {

                                for (int scLoop = 0; scLoop < commandList.size(); scLoop++) {

                                    OSCommandItem command = commandList.get(scLoop);

                                    if (command != null && command.commandLength == OSConstants.OS_COMMAND_LENGTH) {
                                        OSCommandUtilities.SwitchToStreamMessage streamMsg = new OSCommandUtilities.SwitchToStreamMessage(command.command);

                                        dynDataInstance.checkStreamUpdateForDynamicDevice(streamMsg);

                                        int function = streamMsg.getFunction();

                                        if (function == OSConstants.ETH_MSG_HEADER_ID_IPOD_PLAY || function == OSConstants.ETH_MSG_HEADER_ID_XM_PLAY || function == OSConstants.ETH_MSG_HEADER_ID_AVOD_VIDEO_PLAYLIST || function == OSConstants.ETH_MSG_HEADER_ID_MIU_PLAY) {
                                            //Check if under tablet control
                                            if (OSSystemConfiguration.getInstance().isDeviceTypeTablet()) {
                                                ArrayList<OSCommandItem> commandArray=new ArrayList<OSCommandItem>();
                                                commandArray.add(command);
                                                sendOvationSelectCommand(commandArray,null);
                                                bCommandSent=true;
                                            }

                                            OSDynamicDataActiveDevice activeDeviceInstance = OSDynamicDataActiveDevice.getInstance();
                                            if (activeDeviceInstance.getDeviceType() == OSConstants.DYN_DATA_DEVICE_MIU)
                                            {
                                                //Send the first request for the Playlist Inventory when User enters the Sliderbar menu.
                                                OSMIUDynamicData.sendMIUPlaylistInventoryRequest();
                                            }
                                        }
                                    }
                                }
                                if (bCommandSent) {

                                    OSDynamicDataActiveDevice activeDeviceInstance = OSDynamicDataActiveDevice.getInstance();

                                    if (activeDeviceInstance.getDeviceType() == OSConstants.DYN_DATA_DEVICE_IPOD) {
                                        //Request the iPod Play Level.
                                        OSiPodDynamicData iPodDynamicData = OSiPodDynamicData.getInstance();
                                        iPodDynamicData.requestiPodPlayLevelInfo();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //Return false if the message is not to be sent downstream
    //Return true otherwise
    public static boolean processDynamicDataRequest(OSCommandUtilities.EthernetMessage currentMessage) {
       	 boolean bSendMessage = true;
        // A null message is reported as not to be sent.
        if(currentMessage == null){
            bSendMessage = false;
        }
        else  {
            int function = currentMessage.getMessageId();
            OSDynamicDataActiveDevice aDynamicDataDeviceInfo = OSDynamicDataActiveDevice.getInstance();
            OSDynamicData aDynamicData = OSDynamicData.getInstance();
            OSiPodDynamicData aiPodDynamicData = OSiPodDynamicData.getInstance();
            OSSystemConfiguration aSystemConfigurationInstance = OSSystemConfiguration.getInstance();
            // which OV device are we talking to
            // need to check the dynamic device information model for this

            if (function == OSConstants.ETH_MSG_HEADER_ID_IPOD_PLAY && (aDynamicDataDeviceInfo.getDeviceType() == OSConstants.DYN_DATA_DEVICE_IPOD))  {
                OSCommandUtilities.loadEthernetHeaderDestination(currentMessage, aDynamicDataDeviceInfo.getHardwareType(), aDynamicDataDeviceInfo.getDeviceID());
                OSCommandUtilities.IPODPlayMessage iPODMsg = new OSCommandUtilities.IPODPlayMessage(currentMessage.messageBuffer);
                // play level zero
                if (iPODMsg.getCategory() != 0){
                	aDynamicData.initializeDisplayTableText();
                    OSController controllerInstance=OSController.getInstance();
                    controllerInstance.sendDisplayRefreshMessage();
                    //Make entry in the categories and items list.
                	aiPodDynamicData.saveiPodListCategoryNoSwitchUpdate(iPODMsg);
                }
                else
                {
                    switch (iPODMsg.getLevel()){
                    	case 1:
                        int playlistId = aDynamicData.getActiveDynamicDataUniqueId();
                        // When the item is already playing, a transport play request goes out
                        // instead, and the original message is suppressed.
                        if (aDynamicData.isAtPlay()) // check here, if the item is already playing
                        {
                            OSiPodDynamicData.sendIPodTransportRequestPlay(playlistId);
                        	bSendMessage = false;
                            OSDynamicData.updatePlayLevelText();
                        }
                        else
                        {
                            // not at play so send the play request
                            currentMessage.setIntValue(28, playlistId);
                        	aiPodDynamicData.setExpectingDynamicData(true);
                        	aDynamicData.initializeDisplayTableText();
                            OSController controllerInstance=OSController.getInstance();
                            controllerInstance.sendDisplayRefreshMessage();

                        }
                    	break;
                    }
                }
                // The request timer starts only when the message will actually go out.
                if (bSendMessage == true) {
               		aiPodDynamicData.startiPodRequestTimer();
                }
            }
            else if (function == OSConstants.ETH_MSG_HEADER_ID_IPOD_TRANSPORT && (aDynamicDataDeviceInfo.getDeviceType() == OSConstants.DYN_DATA_DEVICE_IPOD)) {
                OSCommandUtilities.loadEthernetHeaderDestination(currentMessage, aDynamicDataDeviceInfo.getHardwareType(), aDynamicDataDeviceInfo.getDeviceID());
            	
                int unique_item_id = -1;
                // When byte 24 is 2, -1 is written as the item id at offset 28. Otherwise the
                // active dynamic item id is written there.
                if (currentMessage.getByteValue(24) != 2){
                     unique_item_id = aDynamicData.getActiveDynamicDataUniqueId();
                }
            	currentMessage.setIntValue(28, unique_item_id);
            }
            else if (function == OSConstants.ETH_MSG_HEADER_ID_XM_PLAY && (aDynamicDataDeviceInfo.getDeviceType() == OSConstants.DYN_DATA_DEVICE_XM)) {
            	OSCommandUtilities.loadEthernetHeaderDestination(currentMessage, aSystemConfigurationInstance.getHardwareType(),  aSystemConfigurationInstance.getDeviceID());
                OSDynamicData.updatePlayLevelText();
            }
            else if (function == OSConstants.ETH_MSG_HEADER_ID_MIU_TRANSPORT && (aDynamicDataDeviceInfo.getDeviceType() == OSConstants.DYN_DATA_DEVICE_MIU)) {
            	//Use the last saved  playlistID and Track ID to resume the last played song
                int playListID = OSDynamicData.getInstance().getPlaylistID();
                int trackID = OSDynamicData.getInstance().getTrackID();
                if ((currentMessage.getByteValue(44) & 1) == 1)
                {
                	// When bit 0 of byte 44 is set, the saved playlist and track are written
                	// big-endian into bytes 55 to 60. Only the low 16 bits of the track id are
                	// used. Example: playlist 0x01020304 gives 01 02 03 04, and track 0x1234 gives
                	// 12 34. The byte casts keep only the low 8 bits, so the sign of the shifted
                	// value does not matter.
                	currentMessage.setByteValue(55,(byte)((playListID & 0xFF000000) >> 24));
                	currentMessage.setByteValue(56,(byte)((playListID & 0x00FF0000) >> 16));
                	currentMessage.setByteValue(57,(byte)((playListID & 0x0000FF00) >> 8));
                	currentMessage.setByteValue(58,(byte)(playListID & 0x000000FF));
                	currentMessage.setByteValue(59,(byte)((trackID & 0xFF00) >> 8));
                	currentMessage.setByteValue(60,(byte)(trackID & 0x00FF));

                }
            }
            else if (function == 1040 && (aDynamicDataDeviceInfo.getDeviceType() == OSConstants.DYN_DATA_DEVICE_AVOD)) {
                OSCommandUtilities.AVODTransportMessage avodTransportMessage = new OSCommandUtilities.AVODTransportMessage(currentMessage);

            	OSDynamicData osDynamicData = OSDynamicData.getInstance();
            	
                if ((avodTransportMessage.getPlayFlags() & 1) == 1)
                {
                    avodTransportMessage.setAudioStreamID(osDynamicData.getAudioStreamID());
                    avodTransportMessage.setLanguageID(osDynamicData.getLanguageID());

                    // A track id of 0xFFFF or a playlist id of -1 counts as nothing saved, so the
                    // play text and artwork are left as they are.
                    if((osDynamicData.getTrackID() != 0xFFFF) && (osDynamicData.getPlaylistID() != -1)) {
                        OSDynamicData.updatePlayLevelText();

                        OSAVODDynamicData.getInstance().setAVODArtWorkImage(OSAVODDynamicData.getInstance().getAlbumArtForKey(osDynamicData.getTrackID()));
                    }
                }

                avodTransportMessage.setContentID(osDynamicData.getTrackID());

                // This message is sent here directly, and false is returned so the caller does not
                // send it a second time.
                OSIOManager.getInstance().sendEthernetMessage(avodTransportMessage.messageBuffer);

                bSendMessage = false;
            }else if (function == OSConstants.ETH_MSG_HEADER_ID_AVOD_VIDEO_PLAYLIST && (aDynamicDataDeviceInfo.getDeviceType() == OSConstants.DYN_DATA_DEVICE_AVOD)) {
                OSCommandUtilities.AVODPlaylistMessage avodPlaylistMessage = new OSCommandUtilities.AVODPlaylistMessage(currentMessage);

                OSAVODDynamicData avodDynamicData = OSAVODDynamicData.getInstance();

                try {
                    // Only requests with bit 0 of the playlist flags set are handled here. In
                    // every case of this branch the message is still sent, because bSendMessage
                    // stays true.
                    if ((avodPlaylistMessage.getPlaylistFlags() & 1) == 1) {
                        int selectedAVODType = OSConstants.AVOD_WIRED;

                        //Figure out requested AVOD type
                        if ((avodPlaylistMessage.getAVODPlaylistWirelessBladeFlag() & 1) == 1) {
                            //Wireless blade requested
                            selectedAVODType = OSConstants.AVOD_WIRELESS;
                            //Set flags
                            avodDynamicData.setRequestingAVODWirelessBlade(true);
                            avodDynamicData.setRequestingAVODWiredBlade(false);
                            avodDynamicData.setActiveAVODType(OSConstants.AVOD_WIRELESS);
                        } else {
                            //Wired blade requested
                            selectedAVODType = OSConstants.AVOD_WIRED;
                            avodDynamicData.setRequestingAVODWiredBlade(true);
                            avodDynamicData.setRequestingAVODWirelessBlade(false);
                            avodDynamicData.setActiveAVODType(OSConstants.AVOD_WIRED);
                        }

                        // The built flag is cleared first, so it reads true only after
                        // buildAVODPlaylist has finished. If the file is missing, the flag stays
                        // false.
                        avodDynamicData.setAVODPlaylistDatabaseBuilt(false);

                        File fileDir = OSController.getInstance().getApplicationContext().getFilesDir();

                        String fileName;

                        if (selectedAVODType == OSConstants.AVOD_WIRED)
                            fileName = "AVOD_WIRED_PLAYLIST.bin";
                        else
                            fileName = "AVOD_WIRELESS_PLAYLIST.bin";

                        File playlistFile = new File(fileDir, fileName);

                        if (playlistFile.exists()) {
                            //Read file and supply it to building the database
                            FileInputStream avodPlaylistFileInputStream = new FileInputStream(playlistFile);

                            byte[] playlistBuffer = new byte[(int) playlistFile.length()];
                            // The buffer is sized to the file length at the time of the read.
                            avodPlaylistFileInputStream.read(playlistBuffer, 0, (int) playlistFile.length());

                            //Build the playlist database
                            avodDynamicData.buildAVODPlaylist(playlistBuffer, new boolean[1]);
                            avodDynamicData.setAVODPlaylistDatabaseBuilt(true);

                            OSAVODDynamicData.clearAVODTextItems();
                            OSDynamicData.initializePlayLevelText();

                            OSAVODDynamicData.getInstance().setAVODArtWorkImage(null);
                            avodPlaylistFileInputStream.close();

                            if (!avodDynamicData.loadAVODInventoryAndAlbumArt())
                                avodDynamicData.startAVODInventoryAlbumArtRequestTimer();

                            // The request timer stops only once all three databases have been
                            // built.
                            if (avodDynamicData.isAVODMediaInventoryDatabaseBuilt() && avodDynamicData.isAVODAlbumArtDatabaseBuilt() && avodDynamicData.isAVODPlaylistDatabasebuilt()) {
                                avodDynamicData.stopAVODMediaInventoryAlbumArtRequestTimer();
                                OSDynamicDataActiveDevice.getInstance().setHardwareType(54);
                                avodDynamicData.rollbackAVODCarouselLevel();
                            }
                        }
                    }
                }catch(Exception ex)
                {
                    Log.e("AVOD","Exception while processing AVOD dynamic data request");
                }
            }
        }

        return bSendMessage;
	}

    // -------------------------------------------------------------------------
    // updateSwitchState
    // -------------------------------------------------------------------------
    /**
     * This procedure handles the status changes for switches.
     *
     * @param  pState           this is the current state control that we are
     *                          working on
     * @param  pPressType       this is release, press, or long release
     * @param  pSwitchConfig    switch configuration for this CV
     * @param  pMenuObjectIndex non-menu button type menu configurations are
     *                          based on which menu the state configuration is
     *                          embedded in
     *
     * @return returnCode indicates if any of the menus have been changed
     */
    private static int updateSwitchState(OSStateControl pState, int pPressType, OSSwitchConfiguration pSwitchConfig, int pMenuObjectIndex) {
        OSModelManager modelManager = OSModelManager.getInstance();
        ArrayList<OSActiveMenuItem> activeMenuList = modelManager.getActiveMenuList();
        int returnCode = 0;

        // Determine our processing path by the defined switch function id
        if (pPressType == OSConstants.BUTTON_PRESS_DOWN) {
            switch (pSwitchConfig.switchFunction) {
                // Increment the state
                case OSConstants.SWITCH_FUNCTION_INC:
                case 70:
                    // Shared by the SWITCH_FUNCTION_INC case and case 70. A control with
                    // currentStatusState 1 drops back to 0 instead, and limitState then keeps the
                    // result in range.
                    pState.currentState += 1;

                    // If its latching pull it back to state 0
                    if (pState.currentStatusState == 1) {
                        pState.currentState = 0;
                    }

                    //Limit the State
                    limitState(pState, pSwitchConfig.stateLimitType);
                    break;

                // Decrement the state
                case OSConstants.SWITCH_FUNCTION_DEC:
                    // Decrement stops at 0, so from a non-negative state the wrap-to-limit branch
                    // of limitState is never reached here.
                    if (pState.currentState > 0)
                        pState.currentState -= 1;

                    // Limit the State
                    limitState(pState, pSwitchConfig.stateLimitType);
                    break;

                case OSConstants.SWITCH_FUNCTION_MENU_UP:
                    returnCode = OSConstants.ACTIVE_MENU_PULLUP_PULLOUT_OPEN;
                    break;

                case OSConstants.SWITCH_FUNCTION_MENU_DOWN:
                    returnCode = OSConstants.ACTIVE_MENU_PULLUP_PULLOUT_CLOSE;
                    break;

                // Only the pressed state control of the group is set, the others are cleared
                case OSConstants.SWITCH_FUNCTION_GROUP:
                    // Only runs below the last state. The group is looked up by the groupID of the
                    // current state configuration. Members are matched by identity, so exactly the
                    // pressed control ends in state 1.
                    if (pState.currentState < pState.stateLimit) {
                        OSMenu groupMenu = modelManager.getMenu(pMenuObjectIndex);
                        OSStateConfiguration stateConfiguration = pState.stateConfigurationList.get(pState.currentState);
                        ArrayList<OSStateControl> group = groupMenu.groupList.get(stateConfiguration.groupID);
                        for (OSStateControl groupStateControl : group) {
                            if (groupStateControl == pState) {
                                groupStateControl.currentState = 1;
                                groupStateControl.currentStatusState = 1;
                            } else {
                                groupStateControl.currentState = 0;
                                groupStateControl.currentStatusState = 0;
                            }
                        }
                    }
                    break;

                // Escape Selector Switch
                case OSConstants.SWITCH_FUNCTION_HOME:
                    int looper;

                    //Reset the Menu History
                    for (OSActiveMenuItem activeMenu: activeMenuList) {
                        if (activeMenu.menuID != 65535) {
                            if (activeMenu.menuActive == false)
                                continue;

                            OSMenu destinationMenu;

                            destinationMenu = modelManager.getMenu(activeMenu.menuID);

                            if (destinationMenu.hasSlider == true) {
                                for (looper = 0; looper < destinationMenu.sliderList.size(); looper++) {
                                    OSSlider tempSlider = destinationMenu.sliderList.valueAt(looper);

                                    if (tempSlider.treeViewSlider == true) {
                                        for (OSSliderItem tempSliderItem : tempSlider.sliderItems) {
                                            if (tempSliderItem.groupNumber == 65535 || tempSliderItem.parent == false || tempSliderItem.selected == false)
                                                continue;

                                            // clear the selected item
                                            tempSliderItem.selected = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    OSAVODDynamicData.getInstance().rollbackAVODCarouselLevel();
                    OSDynamicData.getInstance().initActiveDeviceInfo();
                    modelManager.loadStartMenu();
                    OSController controller = OSController.getInstance();
                    controller.ClearMenuHistory();
                    break;

            // Slider bar back
            case OSConstants.SWITCH_FUNCTION_BACK:
                boolean updateMenuStack = true;
                OSMenu menu = OSDynamicData.getTopDynamicMenu();
                // With a dynamic level above 0 and a dynamic menu on top, sendPrevLevelCommand
                // decides whether the menu history is also popped.
                if ((OSDynamicData.getInstance().getLevel() > 0) && (menu != null)) {
                    updateMenuStack = OSDynamicData.sendPrevLevelCommand();
                }

                if (updateMenuStack == true)
                {
                    returnCode = OSConstants.ACTIVE_MENU_HISTORY_DELETE;
                    updateMenuHistory(null, null, null, 0, returnCode);
                }

                break;
            }
        } else {
            // This switch handles release switch states
            switch (pSwitchConfig.switchFunction) {
                // Only the menu-up function also acts on release. Every other function returns 0
                // on release.
                case OSConstants.SWITCH_FUNCTION_MENU_UP:
                    returnCode = OSConstants.ACTIVE_MENU_PULLUP_PULLOUT_OPEN;
                    break;
            }
        }

        return returnCode;
    }

    // -------------------------------------------------------------------------
    // limitState
    // -------------------------------------------------------------------------

    /**
     * This procedure keeps the state configurations in the animation within
     * a defined range based on the limit type.  If the state goes above the
     * limit then it resets to zero or the  limit to start again.
     *
     * @param  stateControl      this is the state control configuration object
     * @param  stateLimitType    this defines if the current state is within a
     *                           valid range
     *
     * @return none
     */

    public static void limitState(OSStateControl stateControl, int stateLimitType)
    {
        // Limit type 0 clamps, and any other value wraps. Example with stateLimit 3: state 4
        // becomes 3 under type 0 and 0 otherwise. State -1 becomes 0 under type 0 and 3 otherwise.
        if(stateControl.currentState < 0) {
            if(stateLimitType == 0)
                stateControl.currentState = 0;
            else
                stateControl.currentState = stateControl.stateLimit;
        } else if(stateControl.currentState > stateControl.stateLimit) {
            if(stateLimitType == 0)
                stateControl.currentState = stateControl.stateLimit;
            else
                stateControl.currentState = 0;
        }

    }

    /**
     * This procedure takes commands defined in the protocol definition as
     * Ovation Commands and prepares them for transport across the ethernet
     * infrastructure.  When the connected system is of IR type the first
     * command is sent as a Pronto IR command instead.
     *
     *
     * @param  comandList          this is command from the user configuration
     *                             to be sent to Ovation along with its data
     * @param  switchConfiguration switch configuration of the pressed switch
     *
     * @return none
     */
    public static void sendOvationSelectCommand(ArrayList<OSCommandItem> comandList, OSSwitchConfiguration switchConfiguration) {
        int looper;

        Log.i(TAG,"Sending Command");

        // A null command list throws, and the exception is not caught here.
        for (looper = 0; looper < comandList.size(); looper++) {
            OSCommandItem command = comandList.get(looper);

            if (command == null)
                continue;

            OSCommandUtilities.EthernetMessage currentMessage = new OSCommandUtilities.EthernetMessage(command.command);
            // Commands whose length is not OS_COMMAND_LENGTH are skipped without any log.
            if (command.commandLength == OSConstants.OS_COMMAND_LENGTH) {
                // Check for IR Type
                if (OSSystemConfiguration.getInstance().getConnectedSystem() != 2) {

                    if ((OSCommandUtilities.checkDestinationDeviceId(currentMessage) == false) || (OSCommandUtilities.checkDestinationHardwareType(currentMessage) == false)) {
                        OSDynamicData.getInstance().checkStreamUpdateForDynamicDevice(new OSCommandUtilities.SwitchToStreamMessage(currentMessage.messageBuffer));
                        // test for a dynamic request
                        if (processDynamicDataRequest(currentMessage) == false) {
                            // this means we do not have a response to the dynamic data command yet
                            // and we need to wait until we get it.  In this case just return
                            return;
                        }
                    }

                    // Loop back messages are decoded locally instead of being sent
                    if (OSCommandUtilities.isLoopBackMessage(currentMessage) == true) {
                        // Will process the message and place it in the model
                        OSProtocolDecoderOperation aProtocolDecoderOperation = new OSProtocolDecoderOperation(currentMessage);
                        // Loop-back messages are queued for local decoding instead of being sent.
                        OSController.getInstance().addProtocolDecoderOperation(aProtocolDecoderOperation);
                    } else {
                        OSIOManager.getInstance().sendEthernetMessage(currentMessage.messageBuffer);
                    }
                } else {
                    // Check for the low Api version of the device
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        OSController.getInstance().sendDisplayAlertDialogMessage("IR Incompatible", "This device doesn't have KitKat or above KitKat version.");
                    } else {
                        processProntoCommand(command.command);
                    }
                    break;
                }
            }
        }
    }


    /**
     * Sends the command list of the given state configuration
     *
     * @param aStateConfiguration state configuration holding the commands
     */
    public static void sendOvationSelectCommand(OSStateConfiguration aStateConfiguration)
    {
        // Send the slide commands if state configuration exists
        if (aStateConfiguration != null)
            sendOvationSelectCommand (aStateConfiguration.commandList,null);
    }

    /**
     * Generates an IR pattern from the Pronto command and sends it through the IR emitter
     *
     * @param pronto_cmd command buffer
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void processProntoCommand(byte[] pronto_cmd)
    {
        try{
            OSProntoIRGenerator irGenerator = OSProntoIRGenerator.getInstance();

            int carrierFrequency = 38000;
            // Offsets 24, 25 and 26 of the command buffer hold the address, the command and the
            // repeat flag. Only the value 1 turns repeat on. A buffer shorter than 27 bytes throws
            // and is caught below.
            byte address = pronto_cmd[24];
            byte command = pronto_cmd[25];
            boolean repeat=false;
            if(1 == pronto_cmd[26])
                repeat=true;

            // generate the IR pattern
            int[] gIRSignal = OSProntoIRGenerator.generateIRPattern(carrierFrequency, address, command,repeat);

            if (OSProntoIRGenerator.getInstance().hasIREmitter()) {
                // The carrier value here must match the one used to generate the pattern above, so
                // change both together.
                irGenerator.irSend(38000, gIRSignal);
            } else
                OSController.getInstance().sendDisplayAlertDialogMessage("No IR Emitter", "IR Commmand couldn't be sent as IR Emitter is not available on this device.");
        } catch (Exception exInstancee) {
            exInstancee.printStackTrace();
        }

    }


    /**
     * Updates the active menu list for the given menu.  Control type 0
     * activates the menu and adds its sub-menus to the active menu list,
     * 1 activates the given pull up, 2 retracts the most recent pull up and
     * 3 reactivates the entries of the given menu.
     *
     * @param  menuIdentifier     menu identifier
     * @param  controlType        configuration type of menu processing
     * @return none
     */

    public static void processMenu(int menuIdentifier, int controlType)
    {
        try{
            OSModelManager modelManager = OSModelManager.getInstance();
            OSMenu menu          = null;
            int     controlIndex  = 0;
            OSController controller = OSController.getInstance();
            // These flags are captured before the active list is changed. orderActiveMenus reads
            // them through the controller, so it sees the overlay and frame state as it was before
            // this call.
            controller.setOverlaySliderActive(overlaySliderActive());
            controller.setFrameMenuActive(frameMenuActive());
            switch (controlType)
            {
                case OSConstants.ACTIVE_MENU_ADD_MENU:
                {
                    menu         = modelManager.getMenu(menuIdentifier);
                    controlIndex = getMenuTypeControl(menu, menuIdentifier);
                    ArrayList<OSActiveMenuItem> activeMenuList  = modelManager.getActiveMenuList();

                    // A main menu replaces the entry at controlIndex, which is 1 when a control
                    // menu heads the list, and a blank placeholder is appended for the scan.
                    if (menu.type == OSConstants.ACTIVE_MENU_TYPE_MAIN && controlIndex < activeMenuList.size())
                    {
                        OSActiveMenuItem activeItem = activeMenuList.get(controlIndex);

                        activeItem.menuID     = menuIdentifier;
                        activeItem.type       = menu.type;
                        activeItem.level      = menu.level;
                        activeItem.menuActive = true;
                        activeItem.dirty = true;
                        OSActiveMenuItem tmpActiveMenuItam = new OSActiveMenuItem();
                        activeMenuList.add(tmpActiveMenuItam);
                    }

                    controlIndex++;

                    // The scan starts at the menu's own position
                    int controlIndex1 = controlIndex - 1;
                    // The list is cut back to the entries before controlIndex plus its final item,
                    // which is the blank placeholder that scanForMenuLayers fills. Example: size 6
                    // and controlIndex 2 remove indices 4, 3 and 2, leaving entries 0, 1 and the
                    // old last one.
                    if (activeMenuList.size()>0 && activeMenuList.size()-1 > controlIndex)
                    {
                        for (int looper = activeMenuList.size()-2; looper >= controlIndex; looper--)
                            activeMenuList.remove(looper);
                    }

                    // scanForMenuLayers appends entries while this loop runs, and the size is read
                    // again on every pass, so sub-menus that were just added are scanned for their
                    // own sub-menus too. The do-while scans at least the start slot even when the
                    // list is shorter.
                    do
                    {
                        scanForMenuLayers(controlIndex1, activeMenuList);
                        controlIndex1++;
                    }
                    while (controlIndex1 < activeMenuList.size());

                    for (OSActiveMenuItem aActiveMenuItem : activeMenuList) {
                        // Pull-ups already open stop animating after a full rebuild.
                        if (aActiveMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_ACTIVE && aActiveMenuItem.menuActive) {
                            aActiveMenuItem.animateFlag = false;
                        }
                    }

                    modelManager.setActiveMenuList(activeMenuList);
                    orderActiveMenus (menu,true);
                }
                break;

                case OSConstants.ACTIVE_MENU_PULLUP_PULLOUT_OPEN:
                {
                    ArrayList<OSActiveMenuItem> activeMenuList = modelManager.getActiveMenuList();
                    controlIndex = findActiveMenu(menuIdentifier, activeMenuList);

                    if (controlIndex != 65535)
                    {
                        // The target pull-up is opened with animation, other open pull-ups stop
                        // animating, and only the first open inactive pull-up is closed.
                        activeMenuList.get(controlIndex).menuActive  = true;
                        activeMenuList.get(controlIndex).animateFlag = true;
                    }

                    for (OSActiveMenuItem aActiveMenuItem : activeMenuList) {
                        if (aActiveMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_ACTIVE && aActiveMenuItem.menuActive && aActiveMenuItem.menuID != menuIdentifier) {
                            aActiveMenuItem.animateFlag = false;
                        }
                    }

                    for (OSActiveMenuItem aActiveMenuItem : activeMenuList) {
                        if (aActiveMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_INACTIVE && aActiveMenuItem.menuActive) {
                            aActiveMenuItem.menuActive = false;
                            break;
                        }
                    }

                    modelManager.setActiveMenuList(activeMenuList);
                }
                break;

                case OSConstants.ACTIVE_MENU_PULLUP_PULLOUT_CLOSE:
                {
                    ArrayList<OSActiveMenuItem> activeMenuList = modelManager.getActiveMenuList();

                    // Remove the most recent Pullup
                    int pullupInactiveIndex = 65535;
                    int pullupActiveIndex  = 65535;
                    int index = 0;

                    // The loop does not break, so the highest matching index wins for both kinds.
                    // Highest here means most recent.
                    for (OSActiveMenuItem aActiveMenuItem : activeMenuList) {
                        if (aActiveMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_INACTIVE && !aActiveMenuItem.menuActive) {
                            pullupInactiveIndex = index;
                        }
                        if (aActiveMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_ACTIVE && aActiveMenuItem.menuActive) {
                            pullupActiveIndex = index;
                        }
                        index++;
                    }

                    if (pullupInactiveIndex != 65535)
                        activeMenuList.get(pullupInactiveIndex).menuActive = true;

                    if (pullupActiveIndex != 65535) {
                        activeMenuList.get(pullupActiveIndex).menuActive = false;
                        activeMenuList.get(pullupActiveIndex).animateFlag = true;
                    }

                    modelManager.setActiveMenuList(activeMenuList);
                }
                break;


                case OSConstants.ACTIVE_MENU_ADD_MENU_TYPE:
                {
                    ArrayList<OSActiveMenuItem> activeMenuList = modelManager.getActiveMenuList();
                    menu = modelManager.getMenu(menuIdentifier);

                    // Every entry with this id is reactivated, and its type and level are
                    // refreshed from the menu.
                    for (OSActiveMenuItem aActiveMenuItem : activeMenuList) {
                        if (aActiveMenuItem.menuID == menuIdentifier) {
                            aActiveMenuItem.type = menu.type;
                            aActiveMenuItem.level = menu.level;
                            aActiveMenuItem.menuActive = true;
                        }
                    }

                    modelManager.setActiveMenuList(activeMenuList);
                }
                break;
            }
        } catch (Exception exInstance) {
            Log.e("Process Menu", exInstance.toString());
        }

    }

    /**
     * The list is read as it is when the call is made. processMenu captures this before it changes
     * the list.
     */
    private static boolean overlaySliderActive() {
        boolean ret = false;
        try {
            ArrayList<OSActiveMenuItem> activeMenuList = OSModelManager.getInstance().getActiveMenuList();
            for (OSActiveMenuItem aActiveMenuItem: activeMenuList) {
                if (OSConstants.ACTIVE_SLIDER_OVERLAY == aActiveMenuItem.type && aActiveMenuItem.menuActive) {
                    ret = true;
                    break;
                }
            }
        } catch (Exception exInstance) {
            Log.e("Overlay Slider Active", exInstance.toString());
        }
        return ret;
    }

    private static boolean frameMenuActive() {
        boolean ret = false;
        ArrayList<OSActiveMenuItem> activeMenuList = OSModelManager.getInstance().getActiveMenuList();
        for (OSActiveMenuItem aActiveMenuItem: activeMenuList) {
            if (OSConstants.ACTIVE_MENU_TYPE_FRAME == aActiveMenuItem.type && aActiveMenuItem.menuActive) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Unlike overlaySliderActive, this matches overlays whether or not they are active.
     */
    private static boolean overlaySliderExists() {
        boolean ret = false;
        ArrayList<OSActiveMenuItem> activeMenuList = OSModelManager.getInstance().getActiveMenuList();
        for (OSActiveMenuItem menuItem: activeMenuList) {
            if (OSConstants.ACTIVE_SLIDER_OVERLAY == menuItem.type) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private static boolean frameMenuExists() {
        boolean ret = false;
        ArrayList<OSActiveMenuItem> activeMenuList = OSModelManager.getInstance().getActiveMenuList();
        for (OSActiveMenuItem aActiveMenuItem: activeMenuList) {
            if (OSConstants.ACTIVE_MENU_TYPE_FRAME == aActiveMenuItem.type) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * This procedure determines the bottom of the menu matrix so it can be
     * used for placing menus that are to be added on level from the
     * parent.
     *
     * @param  menu               the menu to work with
     * @param  menuIdentifier     identifier of the menu
     * @return the index of the sub-menu marker in the activeMenuList
     */
    private static int getMenuTypeControl(OSMenu menu, int menuIdentifier)
    {
        OSModelManager modelManager  = OSModelManager.getInstance();
        int     controlIndex  = 0;
        switch (menu.type)
        {
            case OSConstants.ACTIVE_MENU_TYPE_CONTROL:
            {
                ArrayList<OSActiveMenuItem> activeMenuList  = modelManager.getActiveMenuList();
                OSActiveMenuItem tmpItem         = new OSActiveMenuItem();

                // Initialize the new object
                tmpItem.menuID     = menuIdentifier;
                tmpItem.type       = menu.type;
                tmpItem.level      = menu.level;
                tmpItem.menuActive = true;

                // First Item in the list
                if (controlIndex < activeMenuList.size())
                    activeMenuList.set(controlIndex,tmpItem);

                modelManager.setActiveMenuList(activeMenuList);
            }
            break;

            case OSConstants.ACTIVE_MENU_TYPE_MAIN:
            {
                ArrayList<OSActiveMenuItem> activeMenuList  = modelManager.getActiveMenuList();
                // The list is sorted by type so a control entry, if any, comes first. The main
                // menu then goes after it at index 1.
                sortMenuByType(activeMenuList);

                if (0 != activeMenuList.size())
                {
                    OSActiveMenuItem tmpItem = activeMenuList.get(0);
                    if (tmpItem.type == OSConstants.ACTIVE_MENU_TYPE_CONTROL)
                    {
                        controlIndex = 1;
                    }
                }

                modelManager.setActiveMenuList(activeMenuList);
            }
            break;

            default:
            {
                ArrayList<OSActiveMenuItem> activeMenuList  = modelManager.getActiveMenuList();
                sortMenuByType(activeMenuList);

                modelManager.setActiveMenuList(activeMenuList);
            }
            break;
        }
        return controlIndex;
    }

    /**
     * Sort the provided active menu list by item type field.  this routine
     * uses the comparator class that follows
     *
     * @param  menuList           the active menu list configuration
     *
     * @return none
     */
    private static void sortMenuByType(ArrayList<OSActiveMenuItem> menuList)
    {
        // Collections.sort is stable, so entries of the same type keep their relative order.
        Collections.sort(menuList,new MenuTypeComparator());
    }

    static private class MenuTypeComparator implements Comparator<OSActiveMenuItem>
    {
        public int compare(OSActiveMenuItem left, OSActiveMenuItem right)
        {
            // Ascending by type.
            return left.type < right.type ? -1 : (left.type == right.type ? 0 : 1);
        }
    }

    /**
     * This procedure is used to find a menu item that is active from the
     * menu item create by adding items to the existing menu.
     *
     * @param  menuIdentifier     menu identifier to look for
     * @param  activeMenuList     active menu list object
     *
     * @return index pointer to the active menu item matching the active menu
     */
    private static int findActiveMenu(int menuIdentifier, ArrayList<OSActiveMenuItem> activeMenuList)
    {
        int     index         = 0;

        for (OSActiveMenuItem aActiveMenuItem: activeMenuList)
        {
            if (aActiveMenuItem.menuID == menuIdentifier)
                break;

            index++;
        }

        // 65535 is returned when the id is not found.
        if (index >= activeMenuList.size())
            index = 65535;

        return(index);
    }

    /**
     * This procedure scans the activeMenuList from the startPosition provided
     * to the end of the item.  When it finds an object that is of the
     * hasSubMenu class, it caused the menu list to be expanded out to
     * accommodate the submenu items.
     *
     * @param  startPosition      offset into activeMenuList to start scan
     * @param  activeMenuList     active menu list object
     *
     * @return none
     */
    private static void scanForMenuLayers(int startPosition, ArrayList<OSActiveMenuItem> activeMenuList)
    {
        OSModelManager modelManager  = OSModelManager.getInstance();
        try {
            int looper;
            if (startPosition < activeMenuList.size()) {
                int     menuID       = activeMenuList.get(startPosition).menuID;
                if (menuID != 65535) {
                    OSMenu menu         = modelManager.getMenu(menuID);

                    // An inactive pull-up with more than one item and an unset offset starts at
                    // offset 0.
                    if (menu.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_INACTIVE && menu.numberOfItemsOnMenu > 1 && activeMenuList.get(startPosition).pullupOffset == 65535) {
                        activeMenuList.get(startPosition).pullupOffset = 0;
                    }

                    looper = 0;
                    for (OSStateControl aStateControl : menu.stateContolList) {
                        if (aStateControl.currentState <= aStateControl.stateLimit) {
                            OSStateConfiguration stateConfiguraion = aStateControl.getCurrentStateConfiguration();

                            if (stateConfiguraion.menuID != 65535) {
                                // Get the next menu from the menu list
                                OSMenu submenu = modelManager.getMenu(stateConfiguraion.menuID);

                                // A sub-menu is added only when its type is higher than its
                                // parent's type, or when the parent is a popup, and only when it
                                // is not already listed. This keeps the list from growing through
                                // menus that point back up or at each other.
                                if ((menu.type < submenu.type) || (menu.type == OSConstants.ACTIVE_MENU_TYPE_POPUP)) {
                                    // Check if the sub-menu already exist in the active menu list
                                    if (findActiveMenu(stateConfiguraion.menuID, activeMenuList) == 65535) {

                                        OSActiveMenuItem tmpActiveMenuItem;
                                        boolean bInvisiblePullup = false;
                                        // looper counts the parent's state controls, so an active
                                        // pull-up reached from any control but the first is
                                        // treated as invisible.
                                        if (submenu.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_ACTIVE && looper != 0) {
                                            bInvisiblePullup = true;

                                            // this is a invisible pullup, first change the last pullup entry to be a regular pullup item then continue the processing
                                            OSActiveMenuItem activeMenuItemCopy = new OSActiveMenuItem();

                                            OSActiveMenuItem temItem = activeMenuList.get(startPosition);
                                            activeMenuItemCopy.menuActive = temItem.menuActive;
                                            activeMenuItemCopy.type = temItem.type;
                                            activeMenuItemCopy.level = temItem.level;
                                            activeMenuItemCopy.pullupOffset = temItem.pullupOffset;
                                            activeMenuItemCopy.menuID = temItem.menuID;
                                            // An invisible pull-up takes two slots. The
                                            // placeholder becomes a copy of the parent entry whose
                                            // pullupOffset is the position of the state control.
                                            // The sub-menu is then appended one level lower,
                                            // followed by a fresh placeholder.
                                            activeMenuList.set(activeMenuList.size() - 1, activeMenuItemCopy);

                                            // Make the pullup offset point to the previous item because this is the invisible pullup.
                                            activeMenuList.get(activeMenuList.size() - 1).pullupOffset = looper;

                                        }
                                        tmpActiveMenuItem = new OSActiveMenuItem();
                                        tmpActiveMenuItem.menuID = submenu.recordNumber;
                                        tmpActiveMenuItem.type = submenu.type;
                                        tmpActiveMenuItem.menuActive = false;

                                        // Put the menu on the last entry
                                        if (bInvisiblePullup == true) {
                                            tmpActiveMenuItem.level = submenu.level - 1;
                                            activeMenuList.add(tmpActiveMenuItem);
                                        } else {
                                            tmpActiveMenuItem.level = submenu.level;

                                            if (activeMenuList.size() > 1) {
                                                // The last entry is the blank placeholder. It is
                                                // filled in here, and a new blank is appended below,
                                                // so the list always ends with an empty slot. With
                                                // one entry or fewer, only the blank is appended.
                                                activeMenuList.set(activeMenuList.size() - 1, tmpActiveMenuItem);
                                            }
                                        }

                                        OSActiveMenuItem appendItem = new OSActiveMenuItem();
                                        activeMenuList.add(appendItem);
                                    }
                                }
                            }
                        }
                        looper++;
                    }
                }
            }
        } catch (Exception exInstance) {
            Log.e("Scan For Menu Layers", exInstance.toString());
        }
    }

    /**
     * This procedure takes the activeMenuList and reorders the items by level
     * and disables menus with no line of sight to the current path of active
     * items.
     *
     * @return none
     */
    private static void orderActiveMenus(OSMenu menu, boolean orderActiveMenus)
    {
        ArrayList<OSActiveMenuItem> activeMenuList = OSModelManager.getInstance().getActiveMenuList();
        try {
            // First order the position of the menus by level
            sortMenuByLevel(activeMenuList);

            // Then make a second pass for activation
            boolean enabled = true;
            boolean firstInactivePullup = true;
            OSActiveMenuItem prevMenuItem = null;
            // When the flag is false, the list is only sorted by level and stored, and no
            // activation changes are made. updateMenuHistory relies on this.
            if (orderActiveMenus) {
                for (OSActiveMenuItem activeMenuItem : activeMenuList) {

                    // Disable is if it encounters any pull up
                    if (activeMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_ACTIVE) {
                        // Once the first active pull-up is reached in level order, enabled stays
                        // false. Every later entry that takes enabled is then switched off.
                        enabled = false;
                    }

                    // this is for invisible pull up. When meets the first invisible pull up with the same pullup offset as the previous item, will disable the previous item.
                    if (activeMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_INACTIVE && firstInactivePullup) {
                        // Only the first inactive pull-up that shares type and offset with the
                        // entry before it switches that entry off.
                        if (prevMenuItem != null && prevMenuItem.type == activeMenuItem.type && prevMenuItem.pullupOffset == activeMenuItem.pullupOffset) {
                            firstInactivePullup = false;
                            prevMenuItem.menuActive = false;
                        }
                    }


                    // On tablet hardware nothing changes unless a menu is given. Frame menus keep
                    // their flag, except that they are hidden during back-button processing.
                    if (OSSystemConfiguration.getInstance().getHardwareType() == OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE) {
                        // Tablet
                        if (menu != null) {
                            boolean overlaySliderActive = OSController.getInstance().getOverlaySliderActive();
                            boolean frameMenuActive = OSController.getInstance().getFrameMenuActive();
                            boolean frameMenuExist = frameMenuExists();

                            if (activeMenuItem.type != OSConstants.ACTIVE_MENU_TYPE_FRAME) {
                                activeMenuItem.menuActive = enabled;

                                if (activeMenuItem.type == OSConstants.ACTIVE_SLIDER_OVERLAY) {
                                    if (OSController.getInstance().getBackButtonProcessing()) {
                                        if (frameMenuActive && frameMenuExist && !overlaySliderActive) {
                                            activeMenuItem.menuActive = enabled;
                                        }
                                    } else if (menu.type < OSConstants.ACTIVE_SLIDER_OVERLAY || (overlaySliderActive && !frameMenuActive && frameMenuExist)) {
                                        activeMenuItem.menuActive = false;
                                    }
                                }
                            } else if (OSController.getInstance().getBackButtonProcessing()) {
                                // Hide an active frame menu during back button processing
                                if (frameMenuExist && frameMenuActive) {
                                    activeMenuItem.menuActive = false;
                                }
                            } else if (menu.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_INACTIVE || ((menu.type == OSConstants.ACTIVE_SLIDER_OVERLAY) && overlaySliderActive && !frameMenuActive)) {
                                activeMenuItem.menuActive = enabled;

                                for (OSActiveMenuItem sliderItemCheck : activeMenuList) {
                                    if (sliderItemCheck != null) {
                                        if (sliderItemCheck.type == OSConstants.ACTIVE_MENU_TYPE_MAIN)
                                            sliderItemCheck.menuActive = false;
                                    } else
                                        continue;
                                }
                            }
                        }
                    } else { //Non-Tablet
                        activeMenuItem.menuActive = enabled;
                        // If a menu has been provided make sure that its active
                        if (menu != null) {
                            switch (activeMenuItem.type) {
                                case OSConstants.ACTIVE_MENU_TYPE_POPUP:
                                    if (isPopupButtonPressed) {
                                        // If a popup button is pressed make all the inactive popups to false. So that old youngest popup will become oldest popup.
                                        activeMenuItem.menuActive = false;
                                    } else {
                                        // Because there could be multiple popups. Only for popups we do this check. OK
                                        if (activeMenuItem.menuID != menu.recordNumber) {
                                            activeMenuItem.menuActive = false;
                                        }
                                    }

                                    // A popup being switched off resets its parent switch to state
                                    // 0. This undoes the "keep in state 1 on release" rule in
                                    // processUserEvents for that popup's button.
                                    if (activeMenuItem.menuActive == false) {
                                        OSMenu popupMenu = OSModelManager.getInstance().getMenu(activeMenuItem.menuID);

                                        OSStateControl stateController = popupMenu.popupParentStateControl;
                                        if (stateController != null) {
                                            stateController.currentState = 0;
                                        }
                                    }
                                    break;
                                default:
                                    // Overlays are hidden while the given menu's type lies below
                                    // the overlay band.
                                    if (activeMenuItem.type == OSConstants.ACTIVE_SLIDER_OVERLAY && (menu.type < OSConstants.ACTIVE_SLIDER_OVERLAY)) {
                                        // overlays will ignore any pull up menus in the array where they lie in the pull up and popup menu bands of the active menu list
                                        activeMenuItem.menuActive = false;
                                    }
                                    break;
                            }
                        } else {
                            switch (activeMenuItem.type) {
                                case OSConstants.ACTIVE_MENU_TYPE_POPUP:
                                    if (isPopupButtonPressed) {
                                        // If a popup button is pressed make all the inactive popups to false. So that old youngest popup will become oldest popup.
                                        activeMenuItem.menuActive = false;
                                    }
                                    break;

                            }
                        }
                    }
                    prevMenuItem = activeMenuItem;
                }
            }
            // Now update the model active menu array
            OSModelManager.getInstance().setActiveMenuList(activeMenuList);

        } catch (Exception exInstance) {
            Log.e("Order Active Menus", exInstance.toString());
        }
    }

    /**
     * Orders active menu items by their level
     */
    static private class MenuLevelComparator implements Comparator<OSActiveMenuItem>
    {
        public int compare(OSActiveMenuItem left, OSActiveMenuItem right)
        {
            return left.level < right.level ? -1 : (left.level == right.level ? 0 : 1);
        }
    }

    /**
     * sort the menu list by level field
     * @param activeMenuList active menu list
     */
    private static void sortMenuByLevel(ArrayList<OSActiveMenuItem> activeMenuList)
    {
        // Ascending by level. The sort is stable.
        Collections.sort(activeMenuList, new MenuLevelComparator());
    }

    // This function is used to update the menu history if there is any change in menu because of UI operation.
    public static void updateMenuHistory(ArrayList<OSActiveMenuItem> lastMenulist, OSMenu menu, OSStateControl stateControl, int menuIndex, int changeType)
    {
        boolean addMenu = false;
        boolean overlayFound = false;
        boolean frameMenuFound = false;
        boolean removeMenu = false;
        boolean continueProcessing = true;
        boolean isMainMenuChanging = false;

        ArrayList<OSController.OSMenuHistory > menuHistory = OSController.getInstance().menuHistory;
        ArrayList<OSActiveMenuItem> activeMenuList = OSModelManager.getInstance().getActiveMenuList();

        try {
            switch (changeType) {
                // lastMenulist must not be null here, and menu must not be null on tablet hardware
                // when a main entry is compared.
                case OSConstants.ACTIVE_MENU_HISTORY_ADD: // slider bar item selected
                    sortMenuByType(lastMenulist);
                    sortMenuByType(activeMenuList);

                    // Compare the last menu item with the current menu item
                    // After each switch if the current and last menu are not the same add the menu
                    // the provided structures contain the menu items in order by type making this easy
                    // to conduct the level by level compare
                    for (int looper = 0; looper < activeMenuList.size(); looper++) {
                        OSActiveMenuItem currentItem = activeMenuList.get(looper);
                        OSActiveMenuItem lastMenuItem;
                        // Both lists were sorted by type, so the same index compares the same menu
                        // band. Indexes past the end of the older list are skipped.
                        if (looper < lastMenulist.size())
                            lastMenuItem = lastMenulist.get(looper);
                        else
                            continue;


                        // check for mismatch on the main menu
                        switch (currentItem.type) {
                            case OSConstants.ACTIVE_MENU_TYPE_CONTROL:
                                // If the main menus differ add the current main menu to menu history
                                if (currentItem.menuID != lastMenuItem.menuID) {
                                    addMenu = true;
                                }
                                break;
                            case OSConstants.ACTIVE_MENU_TYPE_MAIN:
                                if (OSSystemConfiguration.getInstance().getHardwareType() == OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE) {
                                    if ((currentItem.menuID != lastMenuItem.menuID) && (menu.type == OSConstants.ACTIVE_MENU_TYPE_MAIN)) {
                                        addMenu = true;
                                    }
                                } else {
                                    if (!addMenu && (currentItem.menuID != lastMenuItem.menuID)) {
                                        addMenu = true;
                                        isMainMenuChanging = true;
                                    }
                                }
                                break;
                            case OSConstants.ACTIVE_SLIDER_OVERLAY:
                                overlayFound = true;
                                if (lastMenuItem.type == OSConstants.ACTIVE_SLIDER_OVERLAY) {
                                    if (!currentItem.menuActive) {
                                        if (lastMenuItem.menuActive) {
                                            addMenu = false;
                                            removeMenu = true;
                                        }
                                    } else {
                                        if (!lastMenuItem.menuActive) {
                                            addMenu = true;
                                        }
                                    }
                                } else {
                                    if (currentItem.menuActive) {
                                        addMenu = true;
                                    }
                                }
                                break;

                            case OSConstants.ACTIVE_MENU_TYPE_FRAME:
                                if (OSSystemConfiguration.getInstance().getHardwareType() == OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE) {
                                    frameMenuFound = true;
                                    if (lastMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_FRAME) {
                                        if (!currentItem.menuActive) {
                                            if (lastMenuItem.menuActive) {
                                                addMenu = false;
                                                removeMenu = true;
                                            }
                                        } else {
                                            if (!lastMenuItem.menuActive) {
                                                addMenu = true;
                                            }
                                        }
                                    } else {
                                        if (currentItem.menuActive) {
                                            addMenu = true;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                    }

                    if (OSSystemConfiguration.getInstance().getHardwareType() == OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE) {
                        // If no overlay or frame menu is present now but one was active before,
                        // the top history entry is removed.
                        if (!overlayFound && !frameMenuFound) {
                            // if there is no overlay or frame menu still found remove the existing overlay and frame menu from last menu history
                            for (OSActiveMenuItem lastMenuItem : lastMenulist) {
                                if (
                                        (
                                                (lastMenuItem.type == OSConstants.ACTIVE_SLIDER_OVERLAY) ||
                                                        (lastMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_FRAME)
                                        )
                                                &&
                                                (lastMenuItem.menuActive)
                                        ) {
                                    addMenu = false;
                                    removeMenu = true;
                                }
                            }
                        }

                    } else {
                        if (!overlayFound) {
                            for (OSActiveMenuItem lastMenuItem : lastMenulist) {
                                // if there is no overlay slider still found remove the existing overlay slider from last menu history
                                if ((lastMenuItem.type == OSConstants.ACTIVE_SLIDER_OVERLAY) && (lastMenuItem.menuActive)) {
                                    addMenu = false;
                                    removeMenu = true;
                                }
                            }
                        }

                    }


                    orderActiveMenus(menu, false);

                    //Add or remove from menu list
                    if (addMenu) {
                        // When the main menu changes on non-tablet hardware, the top history entry
                        // is replaced rather than stacked, so moving between main menus does not
                        // deepen the back path.
                        if (isMainMenuChanging) {
                            if (menuHistory.size() > 0) {
                                menuHistory.remove(menuHistory.size() - 1);
                            }
                        }

                        OSController.OSMenuHistory menuHistoryMember = new OSController.OSMenuHistory();

                        menuHistoryMember.menuID = menuIndex;
                        menuHistoryMember.stateControl = stateControl;
                        menuHistoryMember.menu = menu;
                        // The control menu is recorded so the back path can restore it along with
                        // this menu.
                        menuHistoryMember.controlMenuID = currentControlMenuID(); //Used for setting last control menu on click of back button
                        menuHistory.add(menuHistoryMember);

                    } else {
                        // Without an add, the top entry only has its slider state control
                        // refreshed.
                        OSController.OSMenuHistory menuHistoryMember = menuHistory.get(menuHistory.size() - 1);

                        //Updating the state control of slider bar.
                        if (menuHistoryMember.stateControl.stateControlID != stateControl.stateConfigID)
                            menuHistoryMember.stateControl = stateControl;

                    }

                    // This runs after the add. If both flags are set, the entry just added is the
                    // one removed again.
                    if (removeMenu) {
                        menuHistory.remove(menuHistory.size() - 1);
                    }

                    break;

                case OSConstants.ACTIVE_MENU_HISTORY_DELETE: // back button of slider bar is selected

                    OSModelManager modelManager = OSModelManager.getInstance();
                    // The pull-up flags are changed in place, and the list is stored only when
                    // something changed.
                    activeMenuList = modelManager.getActiveMenuList();

                    boolean updateControllerFields = false;
                    //Close the inactive pullups when we retract the pullup menus
                    for (OSActiveMenuItem anActiveMenuItem : activeMenuList) {
                        if (anActiveMenuItem.menuActive && (anActiveMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_ACTIVE)) {
                            anActiveMenuItem.menuActive = false;
                            anActiveMenuItem.animateFlag = false;
                            // Retracting a pull-up uses up this back press, and the menu history
                            // is left as it is.
                            continueProcessing = false;
                            updateControllerFields = true;
                        }

                        if (anActiveMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_PULLUP_INACTIVE) {
                            if (!anActiveMenuItem.menuActive) {
                                anActiveMenuItem.menuActive = true;
                                updateControllerFields = true;
                            }
                        }
                    }

                    if (updateControllerFields) {
                        modelManager.setActiveMenuList(activeMenuList);
                    }

                    // Check for pullup retract processing flag
                    if (continueProcessing) {
                        // Check for overlay slider
                        if (overlaySliderActive() == false) {

                            for (OSActiveMenuItem anActiveMenuItem : activeMenuList) {
                                if ((anActiveMenuItem.menuID != 65535) && (anActiveMenuItem.menuActive)) {
                                    OSMenu item = modelManager.getMenu(anActiveMenuItem.menuID);

                                    if (item.hasSlider == true) {
                                        int looper;

                                        for (looper = 0; looper < item.sliderList.size(); looper++) {
                                            OSSlider tempSlider = item.sliderList.valueAt(looper);

                                            if (tempSlider.treeViewSlider == true) {
                                                for (OSSliderItem tempItem : tempSlider.sliderItems) {
                                                    if (tempItem.groupNumber == 65535 || tempItem.parent == false || tempItem.selected == false)
                                                        continue;

                                                    // clear the selected item
                                                    tempItem.selected = false;
                                                    // Clearing a selected tree-view parent also uses up
                                                    // the back press.
                                                    continueProcessing = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // If it is tablet check for slidermenu
                    if (OSSystemConfiguration.getInstance().getHardwareType() == OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE) {
                        if (frameMenuActive()) {
                            OSController.OSMenuHistory menuHistoryMember = menuHistory.get(menuHistory.size() - 1);

                            if (menuHistoryMember.menu.type == OSConstants.ACTIVE_MENU_TYPE_MAIN) {
                                // The back-button flag is read by orderActiveMenus during this
                                // processMenu call, so it must be cleared again right after.
                                OSController.getInstance().setBackButtonProcessing(true);
                                processMenu(menuHistoryMember.menuID, OSConstants.ACTIVE_MENU_ADD_MENU);
                                OSController.getInstance().setBackButtonProcessing(false);

                                if (overlaySliderExists()) { // Means there will be overlay slider menu exists
                                    continueProcessing = false;
                                }
                            }
                        }
                    }

                    // now proceed by restoring last remembered menu
                    if (continueProcessing) {
                        // The last remaining history entry is never restored; it is treated as the
                        // main menu, and the start menu is loaded instead.
                        if (menuHistory.size() > 1) {
                            OSController.OSMenuHistory menuHistoryMember = menuHistory.get(menuHistory.size() - 1);

                            // The slider item of the restored menu is updated before that menu is
                            // re-added.
                            OSModelManager.updateSliderItem(menuHistoryMember.menu, stateControl, false);
                            // make sure what ever is expected to go active does
                            processMenu(menuHistoryMember.menuID, OSConstants.ACTIVE_MENU_ADD_MENU);

                            //Only set the controller if it was not 0xFFFF
                            if (65535 != menuHistoryMember.controlMenuID)
                                processMenu(menuHistoryMember.controlMenuID, OSConstants.ACTIVE_MENU_ADD_MENU);

                            //Delete the last entry of menu registry
                            menuHistory.remove(menuHistory.size() - 1);

                        } else {// we are already at main menu
                            modelManager.loadStartMenu();
                            menuHistory.clear();
                        }

                    }

                    break;
                default:
                    break;
            }
        } catch (Exception exInstance) {
            Log.e("Update Menu History", exInstance.toString());
        }
    }

    /**
     * Determines what the current control menu is
     *
     * @return controlMenuID
     */
    private static int currentControlMenuID() {
        int controlMenuID = 65535;
        ArrayList<OSActiveMenuItem> activeMenuList = OSModelManager.getInstance().getActiveMenuList();

        for (OSActiveMenuItem activeMenuItem: activeMenuList)
        {
            // The last control entry wins. 65535 is returned when there is none.
            if (activeMenuItem.type == OSConstants.ACTIVE_MENU_TYPE_CONTROL)
            {
                controlMenuID = activeMenuItem.menuID;
            }
        }

        return controlMenuID;
    }

    public static void setActiveMenuListClean() {
        ArrayList<OSActiveMenuItem> activeMenuList  = OSModelManager.getInstance().getActiveMenuList();
        for (OSActiveMenuItem newItem : activeMenuList) {
            // Only the dirty flags change; the entries themselves are kept.
            newItem.dirty = false;
        }

        OSModelManager.getInstance().setActiveMenuList(activeMenuList);
    }


    //Internal classes
    public static class OSUserEvent{
        public int menuID;
        public int stateControlIndex;
        public OSStateControl stateControl;
        /**
         * Holds one of the BUTTON_PRESS_* constants.
         */
        public int buttonDirection;
        /**
         * Set on repeats from the long-press timer. Those are dropped once the last switch has
         * been cleared.
         */
        public boolean eventFromTimer;
        public boolean isParent;
        /**
         * Routes the event through the slider path instead of the switch types.
         */
        public boolean isFromSlider;
    }

}
