package com.honeywell.aero.library.cabincontrol.Model;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;

/**
 * This class is a representation for the State Configuration record in the xlo file.
 */
public class OSStateConfiguration {
    static int displayTableIDOffset = 0;
    static boolean displayTableOffsetLoaded = false;
    /**
     * Command list ID.
     */
    public int commandListID;
    /**
     * Display table ID.
     */
    public int displayTableID;
    /**
     * Menu ID.
     */
    public int menuID;
    /**
     * Group ID.
     */
    public int groupID;
    /**
     * Slider number.
     */
    public int sliderNumber;

    /**
     * Number of command items.
     */
    public int numberOfCommandItems;
    /**
     * List of command items.
     */
    public ArrayList<OSCommandItem> commandList;

    /**
     * State Configuration constructor.
     * @param offset
     *              Offset within the dataBuffer for the current state item.
     * @param dataBuffer
     *              Byte buffer containing the state control data from the xlo file.
     */
    public OSStateConfiguration(int offset, byte[] dataBuffer) {
        // One record is 10 bytes: five 16-bit fields for command list, display table, menu, group
        // and slider number. OSStateControl steps through records 10 bytes at a time.
        try {

            commandListID = OSUtilities.readShort(dataBuffer, offset);
            displayTableID = OSUtilities.readShort(dataBuffer, offset + 2);
            menuID = OSUtilities.readShort(dataBuffer, offset + 4);
            // 65535 means no menu and is kept. Other IDs are made relative; for example,
            // menuOffset 200 turns 205 into 5.
            if (menuID != 65535) {
                menuID -= OSMenu.menuOffset;
            }
            groupID = OSUtilities.readShort(dataBuffer, offset + 6);
            sliderNumber = OSUtilities.readShort(dataBuffer, offset + 8);

        } catch (Exception e) {
            // A read failure is only logged. Fields not yet read stay at 0.
            Log.i("Exception", e.toString());
        }
    }

    /**
     * Copy constructor for the State Configuration.
     * @param stateConfiguration
     *          State configuration we need to make its copy.
     */
    public OSStateConfiguration(OSStateConfiguration stateConfiguration) {
        // commandList is shared with the source, not copied, so changes to it are seen through
        // both objects.
        commandListID = stateConfiguration.commandListID;
        displayTableID = stateConfiguration.displayTableID;
        menuID = stateConfiguration.menuID;
        numberOfCommandItems = stateConfiguration.numberOfCommandItems;
        groupID = stateConfiguration.groupID;
        sliderNumber = stateConfiguration.sliderNumber;
        commandListID = stateConfiguration.commandListID;
        commandList = stateConfiguration.commandList;
    }

    /**
     * This member method gets the command item at a given index.
     * @param index
     *          Index of the required command item.
     * @return It returns the command item at the given index.
     */
    public OSCommandItem getCommandItem(int index) {
        OSCommandItem commandItem = null;

        // Returns null for a negative or out-of-range index, or when there is no list.
        if ((commandList != null) && ((index >= 0) && (index < commandList.size()))) {
            commandItem = commandList.get(index);
        }

        return commandItem;
    }

}
