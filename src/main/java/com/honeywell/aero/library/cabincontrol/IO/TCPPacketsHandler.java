/*
 * Reassembles a byte stream into fixed 64-byte frames and routes each complete frame as an
 * Ethernet message. push validates the read result and hands it to extractData. extractData fills
 * udpPacket, splits any read that crosses a frame boundary, and recurses on the remainder. When a
 * frame is full, enqueueUdpPacket wraps it, discards frames that fail the source and destination
 * check, and queues the rest for protocol decoding or paging on the controller. Frame state
 * persists in udpPacket and position between calls, so one frame's bytes may span several pushes.
 */
package com.honeywell.aero.library.cabincontrol.IO;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSProcessPaging;
import com.honeywell.aero.library.cabincontrol.Controller.OSProtocolDecoderOperation;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSAVODDynamicData;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.Arrays;

public class TCPPacketsHandler {

    /**
     * The frame being assembled. Reads are regrouped into 64-byte units however the stream happens
     * to split them.
     */
    byte[] udpPacket = new byte[64];
    /**
     * Number of bytes already filled in udpPacket, from 0 to 64. A value of 64 means a frame was
     * just enqueued, and the buffer is cleared on the next copy.
     */
    int position = 0;

    public void push(byte [] bytes, int bytesRead) {

        // A bad count or an empty buffer is logged to UDPLog.txt and dropped without touching the
        // frame state.
        if(bytes == null || bytes.length == 0 || bytesRead < 0 || bytesRead > bytes.length){
            OSUtilities.writeToLogFile("TCPPacketsHandler: Error: Length " + bytesRead + "Data length "
                            + (bytes == null ? "null" : String.valueOf(bytes.length)),
                    OSUtilities.getLogFile("UDPLog.txt"));
            return;
        }

        extractData(bytes, 0, bytesRead);

    }

    private void extractData(byte[] bytes, int offset, int length) {

        if(offset + length > bytes.length){
            OSUtilities.writeToLogFile("TCPPacketsHandler: Error: Offset " + offset + "Length "+ length + "Data length " + bytes.length,
                    OSUtilities.getLogFile("UDPLog.txt"));
            return;
        }

        int noOfBytesToCopy = length;

        // The reset happens at the start of the next call rather than right after enqueueing, and
        // it zeroes the buffer before new data is copied in.
        if (position >= udpPacket.length){
            position = 0;
            Arrays.fill(udpPacket,(byte)0);
        }

        // Example: with position at 50 and 30 new bytes, 14 are copied to complete the frame. The
        // call then recurses with offset 14 and length 16, which resets position and starts the
        // next frame.
        if (position + length > udpPacket.length){
            noOfBytesToCopy = udpPacket.length - position;
        }

        System.arraycopy(bytes, offset, udpPacket, position, noOfBytesToCopy);
        position = position + noOfBytesToCopy;

        if (position == udpPacket.length){
            enqueueUdpPacket();
        }

        if (noOfBytesToCopy < length){
            extractData(bytes, offset + noOfBytesToCopy, length - noOfBytesToCopy);
        }
    }

    private void enqueueUdpPacket() {

        OSCommandUtilities.EthernetMessage ethernetMessage = new OSCommandUtilities.EthernetMessage(udpPacket);

        if (OSCommandUtilities.checkForValidSourceAndDestination((ethernetMessage)) == false) {
            return;
        }

        if (ethernetMessage.getFunction() == 0x0510) {
            ethernetMessage.getType();
        }

        // Any function other than 0x1500 and 0x0000 goes to the protocol decoder. Frames with
        // function 0x0510, or from source hardware type 0x0c, are first dumped raw to the log.
        if ((ethernetMessage.getFunction() != 0x1500) && (ethernetMessage.getFunction() != 0x0000)) {
            if (ethernetMessage.getFunction() == 0x0510 || ethernetMessage.getSourceHardwareType() == 0x0c) {
                OSUtilities.writeToLogFile(OSUtilities.printBytesToString("TCPPacketsHandler", "UDP Packet: ", udpPacket), OSUtilities.getLogFile("UDPLog.txt"));
            }

            OSProtocolDecoderOperation protocolDecoderOperation = new OSProtocolDecoderOperation(ethernetMessage);
            OSController.getInstance().addProtocolDecoderOperation(protocolDecoderOperation);
        } else if (!OSCommandUtilities.isLoopBackMessage(ethernetMessage) && ethernetMessage.getFunction() != 0) {

            // Source hardware type 54 carries an IPv4 address in bytes 60 to 63, first octet
            // first. Masking with 0xff keeps bytes above 127 positive, so the bytes 0xC0 0xA8 0x01
            // 0x0A read as 192.168.1.10.
            if(ethernetMessage.getSourceHardwareType() == 54){
                //Add Smb Server IP Address
                int ipAddressOffset = 60;

                int unsignedIpAddress1 = ethernetMessage.messageBuffer[ipAddressOffset++] & 0xff;
                int unsignedIpAddress2 = ethernetMessage.messageBuffer[ipAddressOffset++] & 0xff;
                int unsignedIpAddress3 = ethernetMessage.messageBuffer[ipAddressOffset++] & 0xff;
                int unsignedIpAddress4 = ethernetMessage.messageBuffer[ipAddressOffset++] & 0xff;

                String smbIPAddress = new StringBuilder(String.valueOf(unsignedIpAddress1)).append(".").append(unsignedIpAddress2).append(".").
                        append(unsignedIpAddress3).append(".").append(unsignedIpAddress4).toString();

                Log.d("TCP_PACKET_HANDLER", "TCpPakcetHandler smbIPAddress="+smbIPAddress) ;

                OSAVODDynamicData.getInstance().setSmbServerIPAddress(smbIPAddress);

            }

            // Every paging frame is queued for paging, not only those from type 54.
            OSProcessPaging processPaging = new OSProcessPaging(ethernetMessage);
            OSController.getInstance().addProcessPagingOperation(processPaging);
        }
    }
}
