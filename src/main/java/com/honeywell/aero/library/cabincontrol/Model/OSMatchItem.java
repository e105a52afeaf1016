/*
 * Decodes one 44-byte match record: a big-endian function word, two single-byte fields, and 40
 * match-type bytes from offset+4.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;

public class OSMatchItem {
    public int function;
    public int functionCall;
    public int localProcess;
    public byte[] matchTypes;

    public ArrayList<OSCommandIndex> commandIndex; // normal command index

    public ArrayList<OSCommandIndex> popupCommandIndex; // commands against pop up menu


    public OSMatchItem(byte[] data, int offset) {
        function = OSUtilities.readBigEndianShort(data, offset + 0);
        // Java bytes are signed, so a stored 0x80 becomes -128 here.
        functionCall = data[offset + 2];
        localProcess = data[offset + 3];
        matchTypes = OSUtilities.readBytes(data, offset + 4, 40);
    }
}
