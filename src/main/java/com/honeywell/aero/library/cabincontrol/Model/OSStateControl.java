/*
 * Builds one state control from its record buffer and then uses the configuration's readData to
 * load the linked switch configuration, the list of state configurations, an optional list of
 * status state configurations, and each state's command list. While loading the command lists, it
 * registers commands with the configuration through addXmDevice, addStatusCommand and
 * addCommandIndex. The copy constructor makes a new control that shares the menu and switch
 * configuration. The getters pick a state configuration by index or read the slider number, and
 * applyOffsets rebases the display table and menu IDs held in the state configurations.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;

/**
 * This class is a representation for the State Control record in the xlo file.
 */
public class OSStateControl {
	/**
	 * Current menu state.
	 */
	public int currentState;
	/**
	 * Flag indicating whether this state control belong to a slider or not.
	 */
	public boolean hasSlider;
	public OSMenu menu;
	public int stateControlID;
	public int switchConfigID;
	public int statusStateConfigID;
	public int stateConfigID ;
	public int statePriorToInhibit;
	public int stateUpdateId;
	public int stateLimit;
	public int currentStatusState;

	public boolean inhibitValueSaved;
	public OSSwitchConfiguration switchConfiguration;
	public ArrayList<OSStateConfiguration> stateConfigurationList;
	public ArrayList<OSStateConfiguration> statusStateConfigurationList;
	public OSStateControl()
	{
	}

	/**
	 * Copies the scalar fields and shares the menu and switchConfiguration references, but sets
	 * stateControlID to 65535 and currentState to 0. Neither state list is copied, so both stay
	 * null: getCurrentStateConfiguration then returns null and getSliderNumber returns 65535, even
	 * though hasSlider is copied from the source.
	 */
	public OSStateControl(OSStateControl sc)
	{
		hasSlider = sc.hasSlider;
		inhibitValueSaved = sc.inhibitValueSaved;
		stateControlID = 65535;
		switchConfigID = sc.switchConfigID;
		switchConfiguration = sc.switchConfiguration;
		currentState = 0;
		currentStatusState = sc.currentStatusState;
		statusStateConfigID = sc.statusStateConfigID;
		stateConfigID = sc.stateConfigID;
		stateLimit = sc.stateLimit;
		stateUpdateId = sc.stateUpdateId;
		menu = sc.menu;
	}

	/**
	 * State Control Class constructor.
	 * @param owningMenu the menu owning this state control.
     */

	public OSStateControl(OSMenu owningMenu,int stateControlID,byte[] dataBuffer,OSConfiguration configuration, byte[] currentData)
	{
		try
		{
			this.menu = owningMenu;
			this.stateControlID = stateControlID;
			// Size of one record: both the state configuration buffers and the command list
			// buffers are divided by it. For example, a 30-byte state configuration buffer yields
			// 3 states read at offsets 0, 10 and 20.
			final int stateOffset = 10;
			byte[] stateControlBuffer = null;
			int offset = 0;

			// The header fields are read at fixed offsets from 0 and offset is never advanced by
			// them. It stays 0 for the first state configuration loop that follows.
			switchConfigID = OSUtilities.readShort(dataBuffer, offset);
			currentState = OSUtilities.readShort(dataBuffer,offset+2);
			currentStatusState = OSUtilities.readShort(dataBuffer,offset+4);
			stateLimit = OSUtilities.readShort(dataBuffer,offset+6);
			stateConfigID = OSUtilities.readShort(dataBuffer,offset+8);
			statusStateConfigID = OSUtilities.readShort(dataBuffer, offset + 10);
			stateUpdateId = OSUtilities.readShort(dataBuffer,offset+12);

			// 65535 marks an absent reference throughout this record, so switchConfiguration stays
			// null when there is no switch configuration.
			if (switchConfigID != 65535)
			{
				stateControlBuffer = configuration.readData(currentData,OSConstants.MASTER_TABLE_ENTRY_SWITCH_CONFIG,switchConfigID);

				switchConfiguration = new OSSwitchConfiguration(stateControlBuffer);
			}

			stateControlBuffer = configuration.readData(currentData,OSConstants.MASTER_TABLE_ENTRY_STATE_CONFIG,stateConfigID); // assume there will always be state configuration data

			stateConfigurationList = new ArrayList<OSStateConfiguration>();

			// Integer division drops a trailing partial record; for example, 25 bytes give 2
			// states.
			int numberOfStates = stateControlBuffer.length/stateOffset;

			for(int inx=0;inx<numberOfStates;inx++) {
				OSStateConfiguration stateConfiguration = new OSStateConfiguration(offset, stateControlBuffer);
				stateConfigurationList.add(stateConfiguration);
				offset += stateOffset;
			}

			if (statusStateConfigID != 65535)
			{
				stateControlBuffer = configuration.readData(currentData,OSConstants.MASTER_TABLE_ENTRY_STATE_CONFIG,statusStateConfigID);

				statusStateConfigurationList = new ArrayList<OSStateConfiguration>();

				numberOfStates = stateControlBuffer.length/stateOffset;

				// Reset because the status states come from a newly read buffer and must be parsed
				// from its start.
				offset = 0;

				for (int inx=0; inx<numberOfStates; inx++)
				{
					OSStateConfiguration stateConfiguration = new OSStateConfiguration(offset, stateControlBuffer);
					statusStateConfigurationList.add(stateConfiguration);
					offset += stateOffset;
				}
			}

			ArrayList<OSStateConfiguration> stateConfigurationListNotForCommandIndex = null;
			ArrayList<OSStateConfiguration> stateConfigurationListForCommandIndex;

			// When a status state configuration exists, the status list gets the full registration
			// (XM device, status command and command index). The regular list then gets only the
			// inhibit-group registrations in the second pass.
			if (statusStateConfigID == 65535)
			{
				stateConfigurationListForCommandIndex = stateConfigurationList;
			}
			else
			{
				stateConfigurationListForCommandIndex = statusStateConfigurationList;
				stateConfigurationListNotForCommandIndex = stateConfigurationList;
			}

			// stateIndex counts every position in the list, including states without a command
			// list, so the value registered always matches the state's index in that list.
			int stateIndex = 0;
			for (OSStateConfiguration stateConfiguration : stateConfigurationListForCommandIndex)
			{
				if (stateConfiguration.commandListID != 65535)
				{
					int i = 0;
					stateControlBuffer = configuration.readData(currentData,OSConstants.MASTER_TABLE_ENTRY_COMMAND_LIST,stateConfiguration.commandListID);

					int numberOfCommandItems = stateControlBuffer.length/stateOffset;
					stateConfiguration.numberOfCommandItems = numberOfCommandItems;
					ArrayList<OSCommandItem> commandArray = new ArrayList<OSCommandItem>();

					offset = 0;
					for (i=0; i<numberOfCommandItems; i++)
					{
						OSCommandItem newCommandItem = new OSCommandItem(stateControlBuffer,offset, configuration, currentData);


						OSCommandUtilities.EthernetMessage ethernetMessage = new OSCommandUtilities.EthernetMessage(newCommandItem.command);
						if (newCommandItem.command != null)
						{
							OSCommandUtilities.XMPlayMessage xmPlay = new OSCommandUtilities.XMPlayMessage(ethernetMessage.messageBuffer);
							configuration.addXmDevice(xmPlay);
							configuration.addStatusCommand(this,newCommandItem);
							// Every item with a non-null command is registered with both flags
							// false. Items whose applicationData2 low bit is set are registered
							// again with the second flag true.
							configuration.addCommandIndex(this,newCommandItem,stateIndex,false, false, i);

							if ((newCommandItem.applicationData2 & 0x01) == 0x01)
							{
								configuration.addCommandIndex(this,newCommandItem,stateIndex,false, true, i);
							}
						}

						if (newCommandItem.inhibitGroups != null)
						{
							// The inhibit-group registration with the first flag true is made only
							// for the first item of each command list.
							if (i == 0)
							{
								configuration.addCommandIndex(this,newCommandItem,stateIndex,true, false, i);
							}
							if (((newCommandItem.applicationData2 & 0x01) == 0x01))
							{
								configuration.addCommandIndex(this,newCommandItem,stateIndex, false, true, i);
							}
						}

						commandArray.add(newCommandItem);

						offset += stateOffset;
					}
					stateConfiguration.commandList = commandArray;
				}
				stateIndex++;
			}

			// Runs only when a status state configuration exists. It fills the command lists of
			// the regular states but registers only inhibit-group indexes, with no XM device or
			// status command.
			if ((stateConfigurationListNotForCommandIndex != null))
			{
				stateIndex = 0;

				for (OSStateConfiguration stateConfiguration : stateConfigurationListNotForCommandIndex)
				{

					if (stateConfiguration.commandListID != 65535)
					{
						int i = 0;
						stateControlBuffer = configuration.readData(currentData,OSConstants.MASTER_TABLE_ENTRY_COMMAND_LIST,stateConfiguration.commandListID);

						int numberOfCommandItems = stateControlBuffer.length/stateOffset;
						stateConfiguration.numberOfCommandItems = numberOfCommandItems;
						ArrayList<OSCommandItem> commandArray = new ArrayList<OSCommandItem>();

						offset = 0;
						for (i=0;i<numberOfCommandItems;i++) {

							OSCommandItem newCommandItem = new OSCommandItem(stateControlBuffer,offset, configuration, currentData);

							if (newCommandItem.inhibitGroups != null) {
								if (i == 0) {
									configuration.addCommandIndex(this,newCommandItem,stateIndex,true, false,i);
								}
								if (((newCommandItem.applicationData2 & 0x01) == 0x01)) {
									configuration.addCommandIndex(this,newCommandItem,stateIndex, false, true, i);
								}
							}

							commandArray.add(newCommandItem);

							offset += stateOffset;
						}
						stateConfiguration.commandList = commandArray;
					}
					stateIndex++;
				}
			}
		}
		catch (Exception ex)
		{
            // Any exception stops parsing at that point, so the later lists can be null or partly
            // filled while the object is still returned.
            Log.i("Exception", ex.toString());
		}
		finally {
			// Runs on both paths, so hasSlider is always set. If the state list was never built,
			// getSliderNumber gives 65535 and hasSlider is false.
			hasSlider = (getSliderNumber() != 65535);
		}
	}

	/**
	 * This member method gets the state configuration of the current state.
	 *
	 * @return It returns the state configuration for the current state.
	 */
	public OSStateConfiguration getCurrentStateConfiguration()
	{
		OSStateConfiguration stateConfiguration = null;

		if (stateConfigurationList != null)
		{
			// currentState is used as an index with no range check, so it must lie within the
			// list; otherwise get throws IndexOutOfBoundsException.
			stateConfiguration = stateConfigurationList.get(currentState);
		}

		return stateConfiguration;
	}


	/**
	 * This member method gets the state configurations of the state control.
	 * @param state
	 *          State offset we need to get the state configuration of.
	 * @return It returns the state configuration for the required state.
	 */
	public OSStateConfiguration getStateConfiguration(int state) {
		OSStateConfiguration stateConfiguration = null;

		// Returns null when the list is missing or state is at least its size.
		if ((stateConfigurationList != null) && (stateConfigurationList.size() > state)) {
			stateConfiguration = stateConfigurationList.get(state);
		}

		return stateConfiguration;
	}

	/**
	 * Requires stateConfigurationList to be non-null; a control built by the copy constructor
	 * would throw here. Only the regular state list is rebased, and menuIDs already had
	 * OSMenu.menuOffset subtracted at parse time, so menuOffset is applied on top of that.
	 */
	public void applyOffsets(int displayTableOffset, int menuOffset)
	{
		for (OSStateConfiguration stateConfiguration : stateConfigurationList)
		{
			if (stateConfiguration.displayTableID != 65535)
				stateConfiguration.displayTableID -= displayTableOffset;

			if (stateConfiguration.menuID != 65535)
				stateConfiguration.menuID -= menuOffset;
		}
	}

	/**
	 * This member method gets the slider number of this state control if it has any.
	 * @return It returns the slider number of this state control if it has any otherwise 65535 is returned.
	 */
	public int getSliderNumber()
	{
		int sliderNumber = 65535;

		if ((stateConfigurationList != null) && (stateConfigurationList.size() > 0)) {
			// Only the first state decides the slider; for states with sliders 3 and 5, the result
			// is 3.
			sliderNumber = stateConfigurationList.get(0).sliderNumber;
		}

		return sliderNumber;
	}

}
