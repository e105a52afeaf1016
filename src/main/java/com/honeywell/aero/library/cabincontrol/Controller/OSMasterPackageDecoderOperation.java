/*
 * Decodes a binary master package made of a 16-byte header, a table of 48-byte device-type
 * records, and per-type lists of 32-byte device-id records and 20-byte entry records, then
 * publishes the device type and id lists to the shared system configuration. For the device type
 * equal to this unit's hardware type, it picks out the configuration and graphics library entries,
 * copies each payload to a temporary file, checks its CRC32 and renames it to Config.bin or
 * Graphics.bin in the app files directory. The package is marked available and decoding reported
 * as successful only when both files are saved. run() does the whole decode in one pass, and
 * outcomes are reported through the controller's status messages.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import android.content.Context;
import android.util.SparseArray;

import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.apache.http.util.EncodingUtils;

public class OSMasterPackageDecoderOperation implements Runnable {

    //Master Package File Header Fields
    private final int MP_DATA_HEADER_SIZE = 16;
    /**
     * Record sizes in bytes; each record is read whole into a buffer of this size and then parsed
     * field by field.
     */
    private final int MP_DEVICE_TYPE_DATA_SIZE = 48;
    private final int MP_DEVICE_ID_DATA_SIZE = 32;
    private final int MP_ENTRY_DETAILS_DATA_SIZE = 20;

    /**
     * Fixed widths of the ASCII name fields inside a device-type record and a device-id record.
     */
    private final int DEVICE_TYPE_NAME_SIZE = 32;
    private final int DEVICE_ID_NAME_SIZE = 20;


    /**
     * Filled from the entry records of the matching device type and consumed by the extraction
     * steps later in the same decode.
     */
    private Entry configEntry = new Entry();
    private Entry graphicEntry = new Entry();

    /**
     * Set to true only after both files are saved, and never reset to false by this class.
     */
    private boolean decodingStatus = false;
    private File mFile = null;

    /**
     * Defaults to MasterPackage.bin in the application's files directory.
     */
    public OSMasterPackageDecoderOperation(){
        mFile = new File(OSController.getInstance().getApplicationContext().getFilesDir(),"MasterPackage.bin");
    }

    public OSMasterPackageDecoderOperation(File mpFile) {
        mFile = mpFile;
    }

    public void run() {
        decodeMasterPackage();
    }

    /**
     * This method extracts Config.bin and Graphics.bin from the master package and saves them in the app's files directory.
     * Device type and device id lists from the package are stored in the system configuration.
     */

    private void decodeMasterPackage(){
        OSModelManager sharedModelInstance = OSModelManager.getInstance();
        OSController sharedControllerInstance = OSController.getInstance();
        OSSystemConfiguration sharedSystemConfiguration = OSSystemConfiguration.getInstance();
        Context context = sharedControllerInstance.getApplicationContext();
        // The package is marked unavailable before parsing, so any failure below leaves it
        // unavailable.
        try (FileChannel fileChannel = new FileInputStream(mFile).getChannel()) {
            sharedSystemConfiguration.setMasterPackageAvailable(false);
            fileChannel.position(0);
            ByteBuffer headerBuf = ByteBuffer.allocate(MP_DATA_HEADER_SIZE);
            // A null byte order makes the platform ByteBuffer read multi-byte fields as
            // little-endian, and every record buffer below is set the same way.
            headerBuf.order(null);
            fileChannel.read(headerBuf);
            headerBuf.rewind(); //ByteBuffer keeps track of its current position in its buffer. If we don't do this, we won't be able to read anything from it, because we start read from a posn. where it expects the file to end.

            // Header layout: byte 0 is the major version, byte 1 the minor version, bytes 2-3 the
            // device-type count, and the remaining 12 bytes are not read.
            int mpMajorVersion = headerBuf.get() & 0XFF;
            int mpMinorVersion = headerBuf.get() & 0XFF;
            sharedSystemConfiguration.setMasterPackageMajorVersion(mpMajorVersion);
            sharedSystemConfiguration.setMasterPackageMinorVersion(mpMinorVersion);

            int numberOfDeviceTypes = headerBuf.getShort();

            // After the 16-byte header read the position is 16, so the first device-type record
            // starts right after the header.
            long offsetToDevicetype = fileChannel.position();

            SparseArray<String> devicetypeList = new SparseArray<String>();
            sharedSystemConfiguration.clearDeviceTypeList();
            sharedSystemConfiguration.clearDeviceIdListOfEachDeviceType();
            // Resetting the target type to 0 lets the AVOD server branch below tell that no target
            // has been chosen yet.
            sharedModelInstance.setLoadMediaTargetDeviceId(0);
            sharedModelInstance.setLoadMediaTargetDeviceType(0);
            for (int deviceTypeIdx = 0; deviceTypeIdx < numberOfDeviceTypes; deviceTypeIdx++) {
                byte[] deviceTypeNameBuffer = new byte[DEVICE_TYPE_NAME_SIZE];

                ByteBuffer devicetypeBuf = ByteBuffer.allocate(MP_DEVICE_TYPE_DATA_SIZE);
                devicetypeBuf.order(null);
                // The channel is repositioned on each pass because the nested id and entry reads
                // move it away from the device-type table.
                fileChannel.position(offsetToDevicetype);
                fileChannel.read(devicetypeBuf);
                devicetypeBuf.rewind();

                // Device-type record layout: type (2), entry count (1), entry list offset (4),
                // device count (2), id list offset (4), 2 skipped bytes, then a 32-byte name,
                // which uses 47 of the 48 bytes.
                int devicetype = devicetypeBuf.getShort();
                int numberOfEntries = devicetypeBuf.get() & 0XFF;
                int offsetintoEntryDetailsList = devicetypeBuf.getInt();
                int numberOfDevices = devicetypeBuf.getShort();
                int offsetintoDeviceIdList = devicetypeBuf.getInt();
                devicetypeBuf.position(devicetypeBuf.position() + 2);//skip 2 bytes to compunsate byte allingment
                devicetypeBuf.get(deviceTypeNameBuffer);
                String devicetypename = EncodingUtils.getAsciiString(deviceTypeNameBuffer);
                devicetypeList.put(devicetype, devicetypename);
                // Saves the start of the next device-type record, which is 48 bytes further on,
                // before the channel jumps to the id list.
                offsetToDevicetype = fileChannel.position();

                //Move to Devide Id list start location
                fileChannel.position(offsetintoDeviceIdList);
                long offsetToDeviceId = fileChannel.position();
                SparseArray<String> deviceIdList = new SparseArray<String>();
                for (int deviceIdIdx = 0; deviceIdIdx < numberOfDevices; deviceIdIdx++) {
                    byte[] deviceIdnameBuffer = new byte[DEVICE_ID_NAME_SIZE];

                    ByteBuffer devicetIdBuf = ByteBuffer.allocate(MP_DEVICE_ID_DATA_SIZE);
                    devicetIdBuf.order(null);
                    fileChannel.position(offsetToDeviceId);
                    fileChannel.read(devicetIdBuf);
                    devicetIdBuf.rewind();

                    // Device-id record: a 2-byte id followed by a 20-byte name; the rest of the 32
                    // bytes is not read.
                    int deviceId = devicetIdBuf.getShort();
                    devicetIdBuf.get(deviceIdnameBuffer);
                    String DeviceIdName = EncodingUtils.getAsciiString(deviceIdnameBuffer);
                    // SparseArray keeps keys sorted, so keyAt(0) further down gives the smallest
                    // device id of this type.
                    deviceIdList.put(deviceId, DeviceIdName);
                    offsetToDeviceId = fileChannel.position();
                }
                sharedSystemConfiguration.addDeviceIdList(devicetype, deviceIdList);
                // Entries are read only for the device type matching this unit's hardware; if
                // several entries share a download type, the last one read wins.
                if(devicetype == sharedSystemConfiguration.getHardwareType()){
                    fileChannel.position(offsetintoEntryDetailsList);
                    long offsetToEntry = fileChannel.position();
                    for (int entryIndex = 0; entryIndex < numberOfEntries; entryIndex++) {
                        ByteBuffer entryBuf = ByteBuffer.allocate(MP_ENTRY_DETAILS_DATA_SIZE);
                        entryBuf.order(null);
                        fileChannel.position(offsetToEntry);
                        fileChannel.read(entryBuf);
                        entryBuf.rewind();

                        // Entry layout: major (1), minor (1), 5 reserved, download type (1), data
                        // offset (4), size (4), CRC (4), totalling 20 bytes.
                        int entryMajorVersion = entryBuf.get() & 0XFF;
                        int entryMinorVersion = entryBuf.get() & 0XFF;
                        entryBuf.position(entryBuf.position() + 5); // skip 5 reserved bytes
                        int downloadType = entryBuf.get() & 0XFF;
                        // The offset is read as a signed int, so a value with the top bit set
                        // becomes negative and is rejected by entryFitsInFile.
                        long offsetIntoData = entryBuf.getInt();
                        byte[] tempBuf = new byte[4];
                        entryBuf.get(tempBuf);
                        long size = OSUtilities.longFromLittleEndianDataBytes(tempBuf, 0, tempBuf.length);
                        entryBuf.get(tempBuf);
                        long crc = OSUtilities.longFromLittleEndianDataBytes(tempBuf, 0, tempBuf.length);

                        if(downloadType == OSConstants.DOWNLOAD_FILE_TYPE_CONFIGURATION){
                            configEntry.majorVersion = entryMajorVersion;
                            configEntry.minorVersion = entryMinorVersion;
                            configEntry.downloadType = downloadType;
                            configEntry.offsetIntoData = offsetIntoData;
                            configEntry.length = size;
                            configEntry.crc = crc;
                            configEntry.filled = true;
                        }
                        else if (downloadType == OSConstants.DOWNLOAD_FILE_TYPE_GRAPHICS_LIBRARY){
                            graphicEntry.majorVersion = entryMajorVersion;
                            graphicEntry.minorVersion = entryMinorVersion;
                            graphicEntry.downloadType = downloadType;
                            graphicEntry.offsetIntoData = offsetIntoData;
                            graphicEntry.length = size;
                            graphicEntry.crc = crc;
                            graphicEntry.filled = true;
                        }
                        offsetToEntry = fileChannel.position();
                    }
                }
                // An MIU SBC type always becomes the load-media target, while an AVOD server
                // becomes the target only if none has been chosen yet, so the MIU SBC wins
                // whatever the record order.
                if(devicetype == OSConstants.ETH_MSG_HEADER_HW_TYPE_MIU_SBC){
                    sharedModelInstance.setLoadMediaTargetDeviceType(OSConstants.ETH_MSG_HEADER_HW_TYPE_MIU_SBC);
                    sharedModelInstance.setLoadMediaTargetDeviceId(deviceIdList.keyAt(0));
                }
                else if (devicetype == OSConstants.ETH_MSG_HEADER_HW_TYPE_AVOD_SERVER)
                {
                    if(sharedModelInstance.getLoadMediaTargetDeviceType() == 0){
                        sharedModelInstance.setLoadMediaTargetDeviceType(OSConstants.ETH_MSG_HEADER_HW_TYPE_AVOD_SERVER);
                        sharedModelInstance.setLoadMediaTargetDeviceId(deviceIdList.keyAt(0));
                    }

                }
            }
            sharedSystemConfiguration.setDeviceTypeList(devicetypeList);

            // Extraction runs only after the whole table is parsed, because the entry fields are
            // filled during that pass.
            if(configEntry.filled && entryFitsInFile(configEntry, fileChannel.size())) {
                fileChannel.position(configEntry.offsetIntoData);
                // The same temporary name is used for both payloads, so an existing one is deleted
                // before each write.
                File tempFile = new File(context.getFilesDir() + File.separator + "DownloadedFile.tmp");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                FileOutputStream outputStream = new FileOutputStream(tempFile);
                // entryFitsInFile has already checked that the length fits an int and lies inside
                // the file.
                ByteBuffer dataBuf = ByteBuffer.allocate((int) configEntry.length);
                fileChannel.read(dataBuf);
                dataBuf.rewind();
                outputStream.write(dataBuf.array());
                outputStream.flush();
                outputStream.close();
                long fileCrc = OSUtilities.getCRC32Checksum(tempFile);
                // Only a payload whose CRC32 matches the entry's stored CRC replaces the live
                // file; otherwise Config.bin is left untouched.
                if (fileCrc == configEntry.crc) {
                    String configFilePath = context.getFilesDir() + File.separator + "Config.bin";
                    File configFile = new File(configFilePath);
                    // The previous Config.bin is kept as ConfigLast.bin, replacing any older
                    // backup, before the new file is moved in.
                    File configfileBackup = new File(context.getFilesDir() + File.separator + "ConfigLast.bin" );
                    if(configfileBackup.exists())
                    {
                        configfileBackup.delete();
                    }
                    if(configFile.exists())
                    {
                        configFile.renameTo(configfileBackup);

                    }
                    // saved is set only when the rename succeeds, which decides the final success
                    // check.
                    if (tempFile.renameTo(configFile)) {
                        configEntry.saved = true;
                    }
                }


            }
            if(graphicEntry.filled && entryFitsInFile(graphicEntry, fileChannel.size())) {
                fileChannel.position(graphicEntry.offsetIntoData);
                File tempFile = new File(context.getFilesDir() + File.separator + "DownloadedFile.tmp");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                FileOutputStream outputStream = new FileOutputStream(tempFile);

                ByteBuffer dataBuf = ByteBuffer.allocate((int) graphicEntry.length);
                fileChannel.read(dataBuf);
                dataBuf.rewind();
                outputStream.write(dataBuf.array());
                outputStream.flush();
                outputStream.close();
                long fileCrc = OSUtilities.getCRC32Checksum(tempFile);
                if (fileCrc == graphicEntry.crc) {
                    String graphicFilePath = context.getFilesDir() + File.separator + "Graphics.bin";
                    File graphicFile = new File(graphicFilePath);
                    // Unlike the configuration file, the old Graphics.bin is deleted outright with
                    // no backup.
                    if (graphicFile.exists()) {
                        graphicFile.delete();
                    }
                    if (tempFile.renameTo(graphicFile)) {
                        graphicEntry.saved = true;
                    }
                }
            }
            // Success requires both payloads to pass the CRC check and be renamed; anything less
            // reports an error and leaves the package unavailable.
            if (configEntry.saved && graphicEntry.saved) {
                sharedSystemConfiguration.setMasterPackageAvailable(true);
                sharedSystemConfiguration.selectDeviceID();
                System.out.println("Config and Gaphics file saved");
                decodingStatus = true;
                sharedControllerInstance.sendStatusMessage("MasterPackage decoding done");

            }
            else {
                sharedControllerInstance.sendStatusMessage("Error in decoding Master Package");
            }
        }catch (FileNotFoundException e){
            e.printStackTrace();
            sharedControllerInstance.sendStatusMessage("Master package file not found");
            sharedSystemConfiguration.setMasterPackageMajorVersion(0);
            sharedSystemConfiguration.setMasterPackageMinorVersion(0);
        }
        catch (Exception e) {
            e.printStackTrace();
            sharedControllerInstance.sendStatusMessage("Error in decoding Master Package");
        }
    }
       public boolean getDecodingStatus() {
        return decodingStatus;
    }

    /**
     * Checks that the entry's byte range lies inside the file and that its length fits an int
     * buffer; for example, a 1000-byte file with offset 900 and length 200 fails because only 100
     * bytes remain after the offset.
     */
    private boolean entryFitsInFile(Entry entry, long fileSize) {
        return entry.offsetIntoData >= 0
                && entry.length >= 0
                && entry.length <= Integer.MAX_VALUE
                && entry.offsetIntoData <= fileSize
                && entry.length <= fileSize - entry.offsetIntoData;
    }

    /**
     * Holds one package entry; the versions and download type start at 255 and the data fields at
     * 0 until a matching entry record fills them.
     */
    private class Entry{
        public int majorVersion = 255;
        public int minorVersion = 255;
        public int downloadType = 255;
        public long offsetIntoData = 0;
        public long length = 0;
        public long crc = 0;
        public boolean filled = false;
        public boolean saved = false;
    }
}
