/*
 * Turns keypad button presses into edits of a text box and into commands sent to the active
 * dynamic data device. Each call first scans the menu group that matches the control's current
 * state group, caching the text box switch, its surface and the command switch with its current
 * state in fields. These fields are only ever assigned, never cleared, so values from earlier
 * calls remain. Character presses append to or clear the text box labels. Command presses encode
 * each label into the command messages, send them, and reset the labels to "0".
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import android.util.SparseArray;

import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicDataActiveDevice;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSXmDynamicData;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSCommandItem;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSStateConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Model.OSSurface;
import com.honeywell.aero.library.cabincontrol.Model.OSSwitchConfiguration;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import java.util.ArrayList;

/**
 * The Class OSKeypad provides the API to manipulating keypad text UI boxes
 * and invoking the keypad command process for the active dynamic data device.
 */
public class OSKeypad {
	/** The text switch configuration. */
	OSSwitchConfiguration mTextBoxSwitchConfig = null;
	
	/** The command switch configuration. */
	OSSwitchConfiguration mCommandSwitchConfig = null;
	
	/** The command switch state configuration. */
	OSStateConfiguration mCommandSwitchStateConfig = null;
	
	/** The group items. */
	ArrayList<OSStateControl> mGroupItems = null;
	
	/** The text box surface item. */
	OSSurface mTextBoxSurfaceItem = null;
	
	/** Whether the text box switch was found. */
	boolean bTextBoxSwitchFound = false;
	
	/** Whether the command switch was found. */
	boolean bCommandSwitchFound = false;
	
	/**
	 * Update keypad switch main interface function.
	 *
	 * @param pStateControl the control data
	 * @param pSwitchConfigItem the switch data
	 * @param pMenuItem the menu data
	 * @param pButtonDirection the button direction
	 */
	public void updateKeypadSwitch(OSStateControl pStateControl, OSSwitchConfiguration pSwitchConfigItem, OSMenu pMenuItem, int pButtonDirection) {		
		// All three arguments must be non-null; otherwise the call does nothing, not even a
		// display refresh.
		if ((pStateControl != null) && (pSwitchConfigItem != null) && (pMenuItem != null)) {
			findKeypadTextConfigData(pStateControl, pMenuItem);									
			
			// mGroupItems is only assigned when a group matching the current state's groupID is
			// found, so it can be null or hold a group from an earlier call.
			if (mGroupItems != null) {
				if (mTextBoxSwitchConfig != null)
					bTextBoxSwitchFound = true;
				
				if (mCommandSwitchConfig != null)
					bCommandSwitchFound = true;											
				
				// Only keypad character and keypad command functions act, and only on a press
				// down; any other function or direction falls through to the refresh below.
				switch (pSwitchConfigItem.switchFunction) {
				case OSConstants.SWITCH_FUNCTION_KEYPAD_CHARACTER: {				
					if (bTextBoxSwitchFound && (pButtonDirection == OSConstants.BUTTON_PRESS_DOWN)) {
						updateKeypadCharacter(pSwitchConfigItem);
					}					
				}
				break;
				
				case OSConstants.SWITCH_FUNCTION_KEYPAD_COMMAND: {
					if (bCommandSwitchFound && (pButtonDirection == OSConstants.BUTTON_PRESS_DOWN)) {
						updateKeypadCommand();
					}					
				}
				break;
				}
				
				// The refresh is sent whenever the text box was found, including on button release
				// and for non-keypad switch functions.
				if (bTextBoxSwitchFound)
					OSController.getInstance().sendDisplayRefreshMessage();
			}
		}
	}
	
	/**
	 * This function runs through all the menu items and try to find
	 * keypad text box, command switch entries.
	 *
	 * @param pStateControl the control data
	 * @param menuItem the menu data
	 */
	private void findKeypadTextConfigData(OSStateControl pStateControl, OSMenu menuItem) {		
		OSModelManager modelManager = OSModelManager.getInstance();
		
		// Groups are matched by the groupID of the pressed control's current state configuration,
		// not by the key of the pressed switch.
		OSStateConfiguration currentStateConfig = pStateControl.getCurrentStateConfiguration();
		if (currentStateConfig != null) {
			SparseArray<ArrayList<OSStateControl>> menuGroups = menuItem.groupList;
			if (menuGroups != null) {
				for (int groupCount = 0; groupCount < menuGroups.size(); groupCount++) {
					int groupNum = menuGroups.keyAt(groupCount);
					ArrayList<OSStateControl> groupItems = menuGroups.valueAt(groupCount);
					
					if (groupItems != null) {
						if (currentStateConfig.groupID == groupNum) {
							mGroupItems = groupItems;
							
							for (int i = 0; i < groupItems.size(); i++) {
								OSStateControl item = groupItems.get(i);
								if (item != null) {
									// Items with an empty state list are skipped, because their
									// first state configuration is needed for the surface lookup.
									if ((item.stateConfigurationList != null) && (item.stateConfigurationList.size() != 0)) {
										OSStateConfiguration tempConfig = item.stateConfigurationList.get(0);
										if (tempConfig != null) {
											OSSwitchConfiguration switchConfig = item.switchConfiguration;
											if (switchConfig != null) {
												if (switchConfig.switchFunction == OSConstants.SWITCH_FUNCTION_KEYPAD_TEXT_BOX) {													
													mTextBoxSwitchConfig = switchConfig;
													// The surface holding the text box labels is
													// resolved from the item, its first state
													// configuration and the menu.
													int surfaceId = modelManager.getSurfaceId(item, tempConfig, menuItem);
													mTextBoxSurfaceItem = modelManager.getSurfaceForId(surfaceId);																																							
												}
												else if (switchConfig.switchFunction == OSConstants.SWITCH_FUNCTION_KEYPAD_COMMAND) {													
													mCommandSwitchConfig = switchConfig;
													// Unlike the text box, the command switch keeps its
													// current state configuration, whose command list is
													// what gets sent.
													mCommandSwitchStateConfig = item.getCurrentStateConfiguration();																										
												}												
											}																																				
										}							
									}							
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * This handles the command buttons pressed in the keypad screen.
	 */
	private void updateKeypadCommand() {
		// This relies on findKeypadTextConfigData having set mCommandSwitchStateConfig and
		// mTextBoxSurfaceItem. The caller's found flag only checks mCommandSwitchConfig.
		ArrayList<OSCommandItem> commandList = mCommandSwitchStateConfig.commandList;
		if (commandList != null) {
			ArrayList<OSSurface.OSTextItem> keypadTextBoxTextItems = mTextBoxSurfaceItem.textItems;
			if ((keypadTextBoxTextItems != null) && (keypadTextBoxTextItems.size() != 0)) {
				for (int i = 0; i < commandList.size(); i++) {
					OSCommandItem commandTemp = commandList.get(i);
					if (commandTemp != null) {
						byte[] commandTempBuffer = commandTemp.command;
						if ((commandTempBuffer != null) && (commandTempBuffer.length == OSConstants.OS_COMMAND_LENGTH)) {
							// Bits 8 to 15 of the text box's applicationData1 give the text type.
							// For the command switch, bits 8 to 15 give the field's byte length
							// and bits 0 to 7 its offset into the data. For example, 0x0203 means
							// 2 bytes starting at data offset 3.
							int tempTextType = (0x0000FF00 & mTextBoxSwitchConfig.applicationData1) >> 8;
							int tempCommandLength = (0x0000FF00 & mCommandSwitchConfig.applicationData1) >> 8;
							int tempStartOffset = 0x000000FF & mCommandSwitchConfig.applicationData1;
							
							OSCommandUtilities.EthernetMessage ethernetMessage = new OSCommandUtilities.EthernetMessage(commandTempBuffer);
							OSDynamicDataActiveDevice activeDynamicDevice = OSDynamicDataActiveDevice.getInstance();
							
							switch (tempTextType) {
							case OSConstants.SWITCH_KEYPAD_TEXTBOX_INT_TYPE: {												
								// The largest value that fits in the field is the sum of 0xFF
								// shifted by each byte position. For a length of 2 this is 0xFF +
								// 0xFF00 = 65535.
								long maxValueAllowed = 0L;
								for (int j = 0; j < tempCommandLength; j++) {									
									long eightbitMax = 0xFFL << (j * 8);
									maxValueAllowed += eightbitMax;									
								}
								
								for (int j = 0; j < keypadTextBoxTextItems.size(); j++) {
									OSSurface.OSTextItem textItemTemp = keypadTextBoxTextItems.get(j);
									if (textItemTemp != null) {										
										long textValue = 0L;
										try {
											// A label that fails to parse leaves textValue at 0,
											// so that label sends a zero value instead of being
											// skipped.
											textValue = Long.parseLong(textItemTemp.label);
										} catch (Exception e) {
                                            e.printStackTrace();
										}
										
										// Values too large for the field are dropped without
										// sending. Negative values pass this check.
										if (textValue <= maxValueAllowed) {											
											ethernetMessage.setByteArray(textValue, OSConstants.OS_MESSAGE_DATA_OFFSET + tempStartOffset, tempCommandLength);
											OSCommandUtilities.loadEthernetHeaderDestination(ethernetMessage, activeDynamicDevice.getHardwareType(), activeDynamicDevice.getDeviceID());
											// For XM devices, byte 24 of the message is
											// overwritten with the active XM channel before
											// sending.
											if (activeDynamicDevice.getDeviceType() == OSConstants.DYN_DATA_DEVICE_XM)
												ethernetMessage.setByteValue(24, activeDynamicDevice.getXmChannel());
											
											OSIOManager.getInstance().sendEthernetMessage(ethernetMessage.messageBuffer);
											
											//Examine whether this command is to update active XM station and update model accordingly
											if ((ethernetMessage.getFunction() == OSConstants.ETH_MSG_HEADER_ID_XM_TRANSPORT) &&
												(ethernetMessage.getType() == OSConstants.ETH_MSG_HEADER_TYPE_COMMAND) &&
												(activeDynamicDevice.getDeviceType() == OSConstants.DYN_DATA_DEVICE_XM) &&
												(ethernetMessage.getByteValue(25) == 1)) {
												
												OSXmDynamicData.getInstance().updateXmData(new OSCommandUtilities.XMTransportMessage(ethernetMessage.messageBuffer));
											}
										}
									}																										
								}
							}
							break;
							
							case OSConstants.SWITCH_KEYPAD_TEXTBOX_STRING_TYPE: {
								for (int j = 0; j < keypadTextBoxTextItems.size(); j++) {
									OSSurface.OSTextItem textItemTemp = keypadTextBoxTextItems.get(j);
									if ((textItemTemp != null) && (textItemTemp.label != null)) {
										// Labels longer than the field are not sent. Shorter
										// labels write only their own length, so the rest of the
										// field keeps the buffer's earlier bytes.
										if (textItemTemp.label.length() <= tempCommandLength) {											
											ethernetMessage.setByteArray(textItemTemp.label, OSConstants.OS_MESSAGE_DATA_OFFSET + tempStartOffset, textItemTemp.label.length());
											OSCommandUtilities.loadEthernetHeaderDestination(ethernetMessage, activeDynamicDevice.getHardwareType(), activeDynamicDevice.getDeviceID());
											if (activeDynamicDevice.getDeviceType() == OSConstants.DYN_DATA_DEVICE_XM)
												ethernetMessage.setByteValue(24, activeDynamicDevice.getXmChannel());
											
											OSIOManager.getInstance().sendEthernetMessage(ethernetMessage.messageBuffer);
										}
									}
								}								
							}
							break;
							}							
						}						
					}
				}
				
				//Reset all the Text Item Labels to zero
				for (OSSurface.OSTextItem textItemTemp : keypadTextBoxTextItems) {							
					// Labels are reset to "0" only after all commands are processed, because every
					// command reads the same labels. The character handler treats "0" as an empty
					// box.
					if (textItemTemp != null) {
						textItemTemp.label = "0";
					}
				}																					
			}
		}
	}
	
	/**
	 * This handles the pressing of character buttons.
	 *
	 * @param pSwitchConfig the switch configuration data
	 */
	private void updateKeypadCharacter(OSSwitchConfiguration pSwitchConfig) {
		// applicationData2 of the pressed character switch selects the control function. For plain
		// characters, applicationData1 holds the character code.
		int commandID = pSwitchConfig.applicationData2;			
		ArrayList<OSSurface.OSTextItem> keypadTextBoxTextItems = mTextBoxSurfaceItem.textItems;
		
		if ((keypadTextBoxTextItems != null) && (keypadTextBoxTextItems.size() != 0)) {
			switch (commandID) {
			case OSConstants.SWITCH_KEYPAD_CHARACTER_CONTROL_FUNCTION_NONE: {
				// The character code is cast to a char, so, for example, 0x37 becomes "7".
				String digitProcessed = String.valueOf((char) pSwitchConfig.applicationData1);
				// The whole applicationData1 of the text box is used here as the character limit,
				// including the text-type bits that the command path reads from bits 8 to 15.
				int keypadCharLimit = mTextBoxSwitchConfig.applicationData1;
				
				for (OSSurface.OSTextItem textitem: keypadTextBoxTextItems) {
					if ((textitem != null) && (textitem.label != null)) {						
						int textLength = 0;
						// "0" counts as an empty box, so the first key replaces it: "0" plus '7'
						// gives "7", while "12" plus '3' gives "123" if the limit is above 2.
						if ((textitem.label != null) && (!textitem.label.equals("0")))
							textLength = textitem.label.length();
						
						if (textLength < keypadCharLimit) {
							String displayString = "";
							if (textLength == 0) {
								displayString += digitProcessed;
							}
							else {
								displayString += textitem.label;
								displayString += digitProcessed;
							}
							textitem.label = displayString;
						}
					}
				}
			}
			break;
			
			// Clear resets every label to the "0" placeholder rather than to an empty string,
			// matching the reset after a command is sent.
			case OSConstants.SWITCH_KEYPAD_CHARACTER_CONTROL_FUNCTION_CLEAR: {
				for (OSSurface.OSTextItem textitem: keypadTextBoxTextItems) {
					if (textitem != null)
						textitem.label = "0";
				}
			}
			break;
			}									
		}						
	}	
}
