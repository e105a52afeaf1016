/*
 * Background task that loads the binary cabin configuration, validates it against the device, and
 * publishes it to the model manager. It reads Config.bin from the app's files directory. If that
 * file is absent, it first copies a default asset chosen by hardware type. The data is decoded in
 * order: master records, control record with a hardware check, ID record, then a plane ID check
 * and unit setup. Each outcome, including each failure, is reported through the controller's
 * status messages. Only a fully validated configuration reaches the model manager.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSGraphicsDecoderOperation;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

/**
 * The object to initiate the decoding process of OS configuration file
 */
public class OSConfigurationDecoderOperation implements Runnable {
    private static final String TAG = OSConfigurationDecoderOperation.class.getSimpleName();
    /**
     * Created once per task; handed to the model manager only after every check in run passes.
     */
    private OSConfiguration mConfiguration = null;

    /**
     * The constructor for the class
     */
    public OSConfigurationDecoderOperation() {
        mConfiguration = new OSConfiguration();
    }

    /**
     * Override function called when the thread is started
     * The function reads the configuration file (copying the default one from the assets
     * if none exists), decodes it and hands the decoded configuration to the model manager
     */
    @Override
    public void run() {
        OSController controller = OSController.getInstance();
        Context context = controller.getApplicationContext();
        boolean configLoaded = false;
        OSModelManager modelManager = OSModelManager.getInstance();
        FileInputStream inputStream = null;
        OSSystemConfiguration osSystemConfiguration = OSSystemConfiguration.getInstance();
        // The device hardware type selects the default asset and is compared with the type stored
        // in the configuration.
        int hardwareType = OSSystemConfiguration.getInstance().getHardwareType();

        try {
            //Use the stored config file if present, otherwise copy the default one and mark it as loaded
            File currentConfigFile = new File(context.getFilesDir(), "Config.bin");

            byte[] configurationData;
            if (currentConfigFile.exists()) {
                inputStream = new FileInputStream(currentConfigFile);

                //read config into a byte array
                int filesize = (int) currentConfigFile.length();
                configurationData = new byte[filesize];
                int readSize = inputStream.read(configurationData, 0, filesize);
                assert readSize == filesize : "Configuration file read error";
            } else {
                //No Config file found so load default config
                AssetManager assetManager = context.getAssets();
                String defaultFileName;
                // iPad and C-series iPad share one default and iPhone variants share another; any
                // other type ends the task with no configuration.
                if (hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_IPAD || hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPAD) {
                    defaultFileName = "DEFAULT_IPAD_Config.bin";
                } else if (hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE || hardwareType == OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPHONE) {
                    defaultFileName = "DEFAULT_IPHONE_Config.bin";
                } else {
                    controller.sendStatusMessage("Hardware Type Error");
                    return;
                }

                // This flag is set before the copy is attempted.
                osSystemConfiguration.setDefaultConfigLoaded(true);
                InputStream ais = assetManager.open(defaultFileName);
                // Copy into a part file first, so that a failed copy leaves no Config.bin behind
                File partFile = new File(context.getFilesDir(), "Config.bin.part");
                OutputStream outputStream = new FileOutputStream(partFile);
                ReadableByteChannel ichannel = Channels.newChannel(ais);
                WritableByteChannel ochannel = Channels.newChannel(outputStream);

                OSGraphicsDecoderOperation.ChannelTools.fastChannelCopy(ichannel, ochannel);

                ichannel.close();
                ais.close();
                ochannel.close();
                outputStream.close();
                // The rename exposes the complete copy as Config.bin, so later runs take the
                // existing-file branch.
                partFile.renameTo(currentConfigFile);
                inputStream = new FileInputStream(currentConfigFile);

                //read config into a byte array
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];

                // The length is not taken from the file here; the stream is drained in 1 KB chunks
                // until read returns -1.
                for (int readNum; (readNum = inputStream.read(buf)) != -1; ) {
                    bos.write(buf, 0, readNum);
                }
                configurationData = bos.toByteArray();
                bos.close();
            }

            //decode configuration data
            boolean masterRecordsLoaded = mConfiguration.loadMasterConfigurationRecords(configurationData);
            configLoaded = mConfiguration.loadConfigurationControlRecord(configurationData);

            if (configLoaded) {
                int configurationHardwareType = mConfiguration.getHardwareType();
                // if hardware type does not match, then flush the files and report
                if ((configurationHardwareType != hardwareType) &&
                        (configurationHardwareType != OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPAD) &&
                        (configurationHardwareType != OSConstants.OS_TABLET_HARDWARE_TYPE_C_SERIES_IPHONE) &&
                        (configurationHardwareType != OSConstants.OS_TABLET_HARDWARE_TYPE_IPAD) &&
                        (configurationHardwareType != OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE)) {
                    controller.flushConfigAndGraphicsFiles();
                    controller.sendStatusMessage("Hardware Type Mismatch while decoding configuration. Files are flushed. Please restart the application");
                    return;
                }
            }
            // This overwrites the control-record result, so a failed control record skips the
            // hardware check without stopping decoding.
            configLoaded = masterRecordsLoaded && mConfiguration.loadIDControlRecord(configurationData);

            if (configLoaded == false) {
                controller.sendStatusMessage("Configuration matching the device ID not found. Please wait while master loader loads the right configuration.");
                return;
            }

            // On a mismatch the model manager's configuration is cleared and both version numbers
            // are set to 255.
            if (mConfiguration.getPlaneID() != osSystemConfiguration.getPlaneID()) {
                modelManager.setConfiguration(null);
                osSystemConfiguration.setConfigurationMinorVersion(255);
                osSystemConfiguration.setConfigurationMajorVersion(255);
                controller.sendStatusMessage("Plane ID Mismatch");
                return;
            }

            Log.i("Plane ID", Integer.toString(mConfiguration.getPlaneID()));
            OSSystemConfiguration.getInstance().setConfigurationMajorVersion(mConfiguration.getConfigurationMajorVersion());
            OSSystemConfiguration.getInstance().setConfigurationMinorVersion(mConfiguration.getConfigurationMinorVersion());
            // Unit setup is decoded last, so the model manager receives a configuration that is
            // already complete.
            mConfiguration.loadUnitSetupData(configurationData);
            modelManager.setConfiguration(mConfiguration);
            controller.sendStatusMessage("Configuration decoding done");

        } catch (FileNotFoundException exp) {
            Log.e(TAG, "Configuration file not found", exp);
            controller.sendStatusMessage("Configuration file not found");

        } catch(Throwable error){
            Log.e(TAG, "Error in OSConfigurationDecoderOperation", error);
            controller.sendStatusMessage("Error in decoding configuration file");
        }

        finally {
            // Closes only the stream held in inputStream; the copy branch closes its own streams
            // inline.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exp) {
                    Log.e(TAG, "Error closing configuration file");
                }
            }
        }
        Log.i(TAG, "Task completed");
    }

    /**
     * The class to hold a unit setup record's type and number.
     */
    public static class OSUnitSetupRecord {
        /**
         * Identifies one unit setup record by its type and number.
         */
        public int recordType;
        public int recordNumber;
    }

    /**
     * The class to hold the index record and it's data offset from beginning of the file
     */
    public static class IndexRecordType {
        /**
         * Location of an index record's data: byte offset from file start plus length.
         */
        public int dataOffset;
        public int dataLength;
    }

}
