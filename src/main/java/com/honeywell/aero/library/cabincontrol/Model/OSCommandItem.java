/*
 * Decodes one command-list entry into command bytes, an inhibit record and timing and application
 * words. The entry holds five 16-bit words, spanning 10 bytes from the offset. The first two words
 * are offsets that are resolved through the configuration's master table.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

public class OSCommandItem {

    public byte[] command;
    public int commandLength;

    public int inhibitLength;
    public int inhibitFlags;
    public int inhibitState;
    public int inhibitDisplay;
    public byte[] inhibitGroups;

    public boolean restoreInhibit;
    public int delayBewteenCommands;
    public int applicationData1;
    public int applicationData2;

    public OSCommandItem(byte[] commandListData, int offset, OSConfiguration configuration, byte[] masterData) {

        int commandOffset;

        commandOffset = OSUtilities.readShort(commandListData, offset); // OFFSET 0
        // 0xFFFF means no command is bound, so command stays null and commandLength stays 0.
        if (commandOffset != 0xFFFF) {
            // record type 11: command
            command = configuration.readData(masterData, OSConstants.MASTER_TABLE_ENTRY_COMMAND_DATA, commandOffset);
            commandLength = command.length;
        }

        int inhibitOffset = OSUtilities.readShort(commandListData, offset + 2);  //OFFSET 2
        if (inhibitOffset != 0xFFFF) {
            // record type 14: inhibit
            byte[] inhibitData = configuration.readData(masterData, OSConstants.MASTER_TABLE_ENTRY_INHIBIT_DATA, inhibitOffset);
            // The inhibit record is a 6-byte header of three shorts followed by group bytes; for
            // example, a 10-byte record yields 4 inhibit groups.
            inhibitLength = inhibitData.length - 6;

            inhibitFlags = OSUtilities.readShort(inhibitData, 0);
            inhibitState = OSUtilities.readShort(inhibitData, 2);
            inhibitDisplay = OSUtilities.readShort(inhibitData, 4);
            inhibitGroups = OSUtilities.readBytes(inhibitData, 6, inhibitLength);
        }

        delayBewteenCommands = OSUtilities.readShort(commandListData, offset + 4); //OFFSET 4

        applicationData1 = OSUtilities.readShort(commandListData, offset + 6);     //OFFSET 6
        applicationData2 = OSUtilities.readShort(commandListData, offset + 8);


    }

}
