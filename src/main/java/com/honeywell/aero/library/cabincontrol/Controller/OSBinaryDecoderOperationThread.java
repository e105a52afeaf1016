package com.honeywell.aero.library.cabincontrol.Controller;

import android.os.Message;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Model.OSConfigurationDecoderOperation;
import com.honeywell.aero.library.cabincontrol.OvationActivity;

/**
 * Class OSBinaryDecoderThread is a worker thread which is used to execute the decoders running inside the Secondary thread
 * of access.  The objects of this class executes the threads, which is used to execute the decoders for the graphics and
 * configuration file reading operation as well as the master pattern file reading operation. This class inherits
 * the operation queueing of the OSOperationThread, which is specifically used here for the decoders purpose.
 *
 */
public class OSBinaryDecoderOperationThread extends OSOperationThread
{
    //Private variables
    private OSController mControllerContext;

    //private enum for defining binary file type.
    private enum binType {FILETYPE_GRAPHIC,FILETYPE_CONFIG,FILETYPE_MP,FILETYPE_NONE};

    public OSBinaryDecoderOperationThread(String threadName, OSController controllerObj)
    {
        super(threadName);
        mControllerContext = controllerObj;
        // Replaces the inherited log tag so this worker's messages carry its own class name.
        TAG = OSBinaryDecoderOperationThread.class.getSimpleName();
    }

    /**
     * Enqueue operation is synchronized to avoid multiple read and write access over the operation queue.
     * Null tasks are not added to the queue.
     */
    @Override
    public synchronized void enqueueOperation(Runnable task)
    {
        // Null tasks are dropped here, so the queue never holds one; the null checks in the hooks
        // below still guard direct calls.
        if(task != null)
            super.enqueueOperation(task);
    }

    /**
     * private method which is used for to send the message notification for each tasks which are executed inside the
     * secondary thread.
     * @param statusMessage indicates the type of the messages which are required to send.
     */
    private void sendDecodingStatus (int statusMessage)
    {
        // Without a controller the status is only logged and lost; no exception reaches the worker
        // loop.
        if(mControllerContext == null)
        {
            Log.e(TAG, "Controller Instanace is null. sending failed");
        }
        else
        {
            // A fresh Message per status; only the what code is set, with no payload.
            Message message = new Message();
            message.what=statusMessage;
            mControllerContext.sendMessage(message);
        }
    }

    /**
     * onPostExecute is used to notify the controller once the task which is executed from the queue is done.
     * Only the task types which are mentioned below send a status message.
     */
    @Override
    public void onPostExecute(Runnable task)
    {
        // Logged for every finished task, including those that send no status.
        Log.i(TAG, "Signal that completed");

        if(task != null)
        {
            // The class checks run first; the map checks go through the OSController singleton,
            // not mControllerContext. A task matching none of them sends no status.
            if (task instanceof OSMasterPackageDecoderOperation)
                this.sendDecodingStatus(OvationActivity.MASTER_PACKAGE_LOADING_DONE); // master contents set
            else if(task instanceof OSGraphicsDecoderOperation)
                this.sendDecodingStatus(OvationActivity.GRAPHICS_LOADING_DONE); // graphics set
            else if(task instanceof OSConfigurationDecoderOperation)
                this.sendDecodingStatus(OvationActivity.CONFIG_LOADING_DONE); // configurations set
                //--------for MAPPING----------//
            else if(OSController.getInstance().tabletMapObj.checkInstanceOfMapFilesLoader(task))
                this.sendDecodingStatus(OvationActivity.MAP_COPY_DONE); // tablet map decode finished
            else if(OSController.getInstance().tabletMapObj.checkInstanceOfExpansionFileDownloader(task))
            {
                // Success or failure is read from the map object after the task has run, not from
                // the task itself.
                if(OSController.getInstance().tabletMapObj.expansionFileDownloaded())
                    this.sendDecodingStatus(OvationActivity.MAP_FILE_DOWNLOAD_COMPLETE); // expansion file downloaded
                else
                    this.sendDecodingStatus(OvationActivity.MAP_FILE_DOWNLOAD_FAIL); // expansion file download failed
            }
        }
    }

    /**
     * onPreExecute is used to notify the controller before the task from the queue is about to run.
     * Only the task types which are mentioned below send a status message.
     */
    @Override
    public void onPreExecute(Runnable task)
    {
        if(task != null)
        {
            // There is no start notice for the map files loader, so MAP_COPY_DONE arrives without
            // a matching start message.
            if (task instanceof OSMasterPackageDecoderOperation)
                this.sendDecodingStatus(OvationActivity.MASTER_PACKAGE_LOADING_STARTED); // about to set master contents
            else if(task instanceof OSGraphicsDecoderOperation)
                this.sendDecodingStatus(OvationActivity.GRAPHICS_LOADING_STARTED); // about to set graphics
            else if(task instanceof OSConfigurationDecoderOperation)
                this.sendDecodingStatus(OvationActivity.CONFIG_LOADING_STARTED); // about to set configurations
            else if(OSController.getInstance().tabletMapObj.checkInstanceOfExpansionFileDownloader(task))
                this.sendDecodingStatus(OvationActivity.MAP_FILE_DOWNLOAD); // expansion file download starting
        }
    }
}
