/*
 * Decodes one received network message and applies it to the shared cabin-control model; run takes
 * the model lock, calls processMessageCommand, then releases the lock. processMessageCommand first
 * handles a few header-addressed messages directly, then walks the model's match table: entries
 * whose function code equals the message's are checked for popup commands, then dispatched by
 * function type to state updates, inhibit and paging, radio, dock, file-transfer and server
 * handlers. For standard commands, matchCommandMessage checks addressing and per-byte data, and
 * updateStateInformationAndCheckDisplayUpdate sets single, status or grouped switch states and
 * decides which menus to reprocess and add to menu history. The updateDisplay field collects "menu
 * dirty" results during the pass and produces one refresh message at its end. The static helpers
 * apply the same state changes with null and range checks and no display handling.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.honeywell.aero.library.cabincontrol.DynamicData.OSAVODDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicDataActiveDevice;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSMIUDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSiPodDynamicData;
import com.honeywell.aero.library.cabincontrol.IO.OSGeneralDownloadOperation;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSActiveMenuItem;
import com.honeywell.aero.library.cabincontrol.Model.OSCommandIndex;
import com.honeywell.aero.library.cabincontrol.Model.OSMatchItem;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSStateConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Model.OSSwitchConfiguration;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.OvationActivity;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;
import java.util.Arrays;

// OSProtocolDecoderOperation is responsible for
// getting the packet and matching it to the model tables
// Responsible for updating the model and determining
// which UI elements require an update
public class OSProtocolDecoderOperation implements Runnable
{
    /**
     * The message this operation decodes, set once by the constructor and read by every instance
     * method for header fields and the raw buffer; when it is null, processMessageCommand returns
     * false before logging or matching anything.
     */
    private OSCommandUtilities.EthernetMessage udpMessage = null;
    /**
     * Model singleton captured when the operation is built; it supplies the lock used by run, the
     * match table, the active menu list and the menu lookups used throughout the pass.
     */
    private OSModelManager sharedModelMgrInstance = OSModelManager.getInstance();	//shared model manager instance

    /**
     * Controller singleton used only for the slider jitter check; other methods fetch the
     * controller again through OSController.getInstance().
     */
    private OSController sharedControllerInstance = OSController.getInstance();
    private String TAG = OSProtocolDecoderOperation.class.getSimpleName();
    /**
     * Set by displayActive, updateSwitchToNoMenu and the special-tracking path of
     * checkForDisplayUpdate. It is checked once after the whole match table has been processed, so
     * several matched commands in one message still send only one refresh message.
     */
    private boolean updateDisplay= false;

	// Initialize method
    public OSProtocolDecoderOperation(OSCommandUtilities.EthernetMessage ethMessage)
    {
        // Only stores the message; nothing is decoded until run is called on the executing thread.
        udpMessage = ethMessage;
    }

    // Starts the processor logic of protocol decoder
    public void run()
    {
        // Lock the model
        sharedModelMgrInstance.lockModel();

        // Process the message
        processMessageCommand();

        // Unlock the model
        sharedModelMgrInstance.unlockModel();
    }

    /**
     * Handles dock feedback only when the message's source hardware type and device ID equal the
     * active device. A non-zero unique ID together with a non-zero sequence number or count marks
     * list data, which is loaded only while dynamic data is expected. Any other message is treated
     * as play information when its display data type is non-zero, or as a list category when the
     * short at offset 24 is non-zero; when both are zero nothing is stored.
     */
    private void processMediaDockMessage(OSCommandUtilities.DynamicFeedbackMessage feedbackMessage)
    {
        // The caller always passes a new object, so this only guards direct calls.
        if (feedbackMessage == null)
        {
            return;
        }

        // Exceptions from the dynamic-data singletons are printed and swallowed here, so the
        // caller's switch and the rest of the match-table loop keep running.
        try
        {
            OSDynamicDataActiveDevice dynamicDataActiveDeviceInfo = OSDynamicDataActiveDevice.getInstance();
            OSiPodDynamicData ipodDynamicData = OSiPodDynamicData.getInstance();
            // The dock singleton, the active-device singleton and the general dynamic-data
            // singleton are all read and written below, so their state is shared with every other
            // user of these singletons.
            OSDynamicData dynamicDataInstance = OSDynamicData.getInstance();

            // Make sure the device is activate for this
            if ((dynamicDataActiveDeviceInfo.getHardwareType() == feedbackMessage.getSourceHardwareType()) &&
                (dynamicDataActiveDeviceInfo.getDeviceID() == feedbackMessage.getSourceDeviceID()))
            {
                // Increment cancellation timer for iPod Data
                ipodDynamicData.incrementiPodDataCancelTimerCounter();

                // These four header fields decide between list data and play or category data; for
                // example uniqueId 5 with seqNum 0 and count 3 is list data, while uniqueId 5 with
                // both zero falls to the else branch.
                int uniqueId = feedbackMessage.getUniqueId();
                int seqNum = feedbackMessage.getSequenceNumber();
                int count = feedbackMessage.getCount();
                int level = feedbackMessage.getLevel();

                // Dynamic Playlist message
                if ((uniqueId != 0) && ((seqNum != 0) || (count != 0)))
                {
                    // Check for change in level
                    if (level != dynamicDataInstance.getLevel())
                    {
                        // A level different from the stored one re-arms the expectation flag
                        // before the check below, so the first packet of a new level is loaded
                        // even if the flag had been cleared earlier.
                        ipodDynamicData.setExpectingDynamicData(true);
                    }

                    // With an unchanged level and the flag cleared, list packets are dropped here
                    // and nothing is loaded or logged as a category.
                    if (!ipodDynamicData.isExpectingDynamicData())
                    {
                        Log.d("processMediaDockMessage", "Expecting dynamic data flag is false");
                        return;
                    }

                    // Dynamic Data
                    int type = 1;

                    // The fixed type value 1, commented above as dynamic data, tells
                    // loadDynamicData how to treat the packet; the whole feedback message is
                    // handed over.
                    dynamicDataInstance.loadDynamicData(feedbackMessage, type);

                    // The category short at offset 24 is read only for the debug log; it does not
                    // change what was loaded.
                    int category = feedbackMessage.getShortValue(24);

                    Log.d("processMediaDockMessages", "Category: " + category);
                }
                // Playlist or Category
                else
                {
                    // Play information takes priority: when the display data type is non-zero, the
                    // category short at offset 24 is never consulted.
                    if (feedbackMessage.getDisplayDataType() != 0)
                    {
                        ipodDynamicData.processiPodPlayInfoResponse(feedbackMessage);
                    }
                    else if (feedbackMessage.getShortValue(24) != 0)
                    {
                        // The category is saved from a new play-message view over the same raw
                        // buffer rather than from the feedback object.
                        ipodDynamicData.saveiPodListCategory(new OSCommandUtilities.IPODPlayMessage(feedbackMessage.messageBuffer));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The stack trace is printed but no log tag is written, so failures here show only on
            // standard error.
            e.printStackTrace();
        }
    }

    // processMessageCommand compares the incoming message and its secondary
    // commands to the model
    // Output: true if the function byte in the incoming message is listed in the model and matches
    private boolean processMessageCommand()
    {
        // Reassigned for every non-null match item, so the value returned is the result for the
        // last entry compared, not whether any entry matched; run ignores the return value.
        boolean bMatchItemFound = false;
        int iMatchCommandItems = 0;
        OSMatchItem matchItem = null;
        OSPageInhibitManager pageInhibitController;
        OSiPodDynamicData ipodDynamicData;
        OSPopUpManager popUpManager;
        OSXmProcess xmProcessor;
        // Once any popup command matches, this stays true for the rest of the loop, so
        // standard-command entries later in the table are also skipped for this message.
        boolean bPopUpCommandFound = false;

        // Check if message is valid
        if(udpMessage == null)
        {
            // Returns before logging, so a null message leaves no trace in the packet log file.
            return  bMatchItemFound;
        }
        // The raw packet is appended as text to ProtocolDecLog.txt before any decoding; this call
        // sits outside the try block below.
        OSUtilities.writeToLogFile(OSUtilities.printBytesToString("ProtocolDecoder", "UDP Packet: ", udpMessage.messageBuffer),OSUtilities.getLogFile("ProtocolDecLog.txt"));
        // Process the popup commands before sending it for normal processing
        // Try catch the message
        try {
			//get the instance of popup manager
            popUpManager = sharedModelMgrInstance.getPopUpManager();

            // Local final copies of the configuration and controller singletons; the header checks
            // below compare the message's destination against this device's configured ID and
            // hardware type.
            final OSSystemConfiguration sharedSystemConfiguration = OSSystemConfiguration.getInstance();
			final OSController controllerInstance = OSController.getInstance();

            //compare the command  with the command received
            int commandFunction = udpMessage.getFunction();
            int msgDstHwType = udpMessage.getDestinationHardwareType();
            int msgDstDevId = udpMessage.getDestinationDeviceID();
            // msgType is compared with 0, 1, 2 and 3 in this class; the pre-checks below only act
            // on messages whose type is not 1.
            int msgType = udpMessage.getType();

            // Function 2336 is handled entirely here: a MAP_BUTTON_PRESSED message is posted to
            // the controller's handler and the method returns, so neither the match table nor the
            // download check sees this packet.
            if(commandFunction == 2336)
            {
                Message msg = new Message();
                msg.what = OvationActivity.MAP_BUTTON_PRESSED;
                OSController.getInstance().getHandler().sendMessage(msg);
                return bMatchItemFound;
            }

			// The video transport check compares only the destination device ID with this device;
			// unlike the media server check below, hardware type is not compared.
			if((msgDstDevId == sharedSystemConfiguration.getDeviceID()) &&
			   (msgType != 1) &&
			   (commandFunction == OSConstants.ETH_MSG_HEADER_ID_AVOD_VIDEO_TRANSPORT))
			{
				OSCommandUtilities.AVODTransportMessage avodMsg = new OSCommandUtilities.AVODTransportMessage(
						     udpMessage);
				// Only bit 0 of the play flags is tested; for example flags 3 or 1 start the
				// player and update the play-level text, while flags 2 or 0 do nothing.
				if (( avodMsg.getPlayFlags() & 1) == 1)
				{
				    Message msg = new Message();
                    msg.what = OvationActivity.START_SMB_PLAYER;
                    // Sent through OSController.sendMessage, while the map button uses the
                    // controller's handler directly.
                    OSController.getInstance().sendMessage(msg);
                    OSDynamicData.updatePlayLevelText();
                }
			}

			// The media server message is processed only when both destination ID and hardware
			// type equal this device and the type is not 1.
			if((msgDstDevId == sharedSystemConfiguration.getDeviceID()) &&
               (msgDstHwType == sharedSystemConfiguration.getHardwareType()) &&
                (msgType!= 1) &&
                (commandFunction == OSConstants.ETH_MSG_HEADER_ID_MEDIA_SERVER))
            {
                // A fresh media-server view is built from the raw buffer and handed to the
                // controller.
                controllerInstance.processLoadMediaServerCommand(new OSCommandUtilities.MediaServerMessage(udpMessage.messageBuffer));
            }

            // None of these three pre-checks return, so a message handled here still goes through
            // the match table and the download check afterwards.
            if(commandFunction == OSConstants.ETH_MSG_HEADER_ID_WIRELESS_CONNECTION_REQUEST && msgDstDevId == sharedSystemConfiguration.getDeviceID() &&
                msgDstHwType == sharedSystemConfiguration.getHardwareType())
            {
                // The connection-request reply is passed to the IO manager with the original
                // message object.
                OSIOManager.getInstance().processTCPConnectionResponseMessage(udpMessage);
            }

            // Get all of the match items
            ArrayList<OSMatchItem> matchData = sharedModelMgrInstance.getMatchData();
            // A null or empty table skips matching but still reaches the download check and the
            // refresh step.
            if (matchData != null)
            {
                // Loop through the match commands
                int numberOfMatchRecords = matchData.size();
                // The do-while below runs its body before testing, so this size check keeps it
                // from reading index 0 of an empty list.
                if (numberOfMatchRecords > 0)
                {
                    do
                    {
                        // Get the match data
                        matchItem = matchData.get(iMatchCommandItems);
                        // A null entry contributes no popup processing and leaves bMatchItemFound
                        // unchanged from the previous entry.
                        if(matchItem != null)
                        {
                            // The table is keyed only by function code here; addressing and data
                            // bytes are checked per command by matchCommandMessage.
                            if (matchItem.function == commandFunction)
                            {
                                bMatchItemFound = true;
                            }
                            else
                            {
                                bMatchItemFound = false;
                            }

                            ArrayList<OSCommandIndex> popupCommandIndex = matchItem.popupCommandIndex;
                            // Popup commands are only looked at for entries whose function matched
                            // and that have at least one popup command.
                            if ((popupCommandIndex != null) && (bMatchItemFound == true) && (popupCommandIndex.size() > 0))
                            {
                                OSCommandIndex commandIndex = popupCommandIndex.get(0);
                                int commandCount = popupCommandIndex.size();

                                // The pre-increment test runs the body exactly commandCount times;
                                // during a pass commandIndex holds element loopIndex-1 and the
                                // next one is fetched at the end, so with three commands the
                                // bodies use indices 0, 1 and 2 and no fetch happens once
                                // loopIndex equals 3.
                                for (int loopIndex = 0; ++loopIndex <= commandCount; )
                                {
                                    // Entries with no command bytes are skipped, but the loop
                                    // still advances to the next popup command.
                                    byte[] command = commandIndex.command;
                                    if (command != null)
                                    {
                                        // The stored command is parsed with the same header layout
                                        // as the incoming message so its function code can be
                                        // compared.
                                        OSCommandUtilities.EthernetMessage ethernetMessage = new OSCommandUtilities.EthernetMessage(commandIndex.command);
                                        // A popup command fires only when its own function equals
                                        // the message's, checkForCommandUpdate accepts the
                                        // message, and the address and byte-mask rules in
                                        // matchCommandMessage pass.
                                        if ((commandFunction == ethernetMessage.getFunction()) &&
                                            (OSCommandUtilities.checkForCommandUpdate(udpMessage) == true) &&
                                            (matchCommandMessage(matchItem, commandIndex)))
                                        {
                                            // The flag is set even if no popup manager exists, so
                                            // a matching popup command still suppresses standard
                                            // processing.
                                            bPopUpCommandFound = true;
                                            if (popUpManager != null)
                                            {
                                                // Process the command, this will update the popup manager to
                                                // display the popup message
                                                popUpManager.processPopUpCommand(commandIndex);
                                            }
                                        }
                                    }

                                    // Get the next command index item
                                    if (loopIndex < commandCount)
                                    {
                                        commandIndex = popupCommandIndex.get(loopIndex);
                                    }
                                }
                            }
                        }

                        // Process the function type
                        int functionType = matchItem.functionCall;

                        // Process if the match item was found
                        if (bMatchItemFound)
                        {
                            // Each function type picks one handler; the break statements inside
                            // the cases leave only this switch, and the loop then continues with
                            // the next match-table entry.
                            switch (functionType)
                            {
                                // Internal update model + Standard Messaging
                                case OSConstants.FUNCTION_TYPE_STANDARD_COMMANDS:
                                {
                                    // Process only if there is no matching command from the popup area
                                    if (bPopUpCommandFound == true)
                                    {
                                        // A popup match for this message means none of the entry's
                                        // standard commands update the model.
                                        break;
                                    }

                                    // The commandIndex list is used without a null check here,
                                    // unlike the inhibit case below.
                                    if (matchItem.commandIndex.size() > 0)
                                    {
                                        int loopIndex = 0;
                                        OSCommandIndex commandIndex = matchItem.commandIndex.get(loopIndex);
                                        int commandCount = matchItem.commandIndex.size();

                                        // Same pre-increment pattern as the popup loop:
                                        // commandCount passes, each using the element fetched at
                                        // the end of the previous pass.
                                        for (; ++loopIndex <= commandCount; )
                                        {
                                            // Check if the command matches the incoming message
                                            if ((OSCommandUtilities.checkForCommandUpdate(udpMessage) == true) &&
                                               (matchCommandMessage(matchItem, commandIndex)))
                                            {
                                                // Update the model
                                                updateStateInformationAndCheckDisplayUpdate(commandIndex, matchItem.localProcess);
                                            }

                                            // Get the next command index item
                                            if (loopIndex < commandCount)
                                            {
                                                commandIndex = matchItem.commandIndex.get(loopIndex);
                                            }
                                        }
                                    }
                                }
                                break;

                                // Internal Inhibit Update
                                case OSConstants.FUNCTION_TYPE_INHIBIT:
                                {
                                    // Inhibit processing receives the entry's full command list, a
                                    // parsed inhibit view of the raw buffer and this operation.
                                    if (matchItem.commandIndex != null)
                                    {
                                        pageInhibitController = OSPageInhibitManager.getInstance();
                                        // Passing this operation gives the inhibit manager access
                                        // to the public checkForDisplayUpdate method of the same
                                        // pass.
                                        pageInhibitController.processSystemInhibit(matchItem.commandIndex,
                                                new OSCommandUtilities.EthernetInhibitMessage(udpMessage.messageBuffer), this);
                                    }
                                }
                                break;

                                // Handle page in, page out
                                case OSConstants.FUNCTION_TYPE_PAGE_MODE:
                                {
                                    // Paging commands are handed over as a paging view of the raw
                                    // buffer, with no address check in this class.
                                    pageInhibitController = OSPageInhibitManager.getInstance();
                                    pageInhibitController.processPageCommand(
                                            new OSCommandUtilities.EthernetPagingMessage(udpMessage.messageBuffer));
                                }
                                break;

                                // XM Radio Command
                                case OSConstants.FUNCTION_TYPE_XM_FEEDBACK:
                                {
                                    // Radio feedback is parsed from the raw buffer and handed to
                                    // the OSXmProcess singleton.
                                    xmProcessor = OSXmProcess.getInstance();
                                    xmProcessor.processXmFeedbackMessage(
                                            new OSCommandUtilities.XMFeedbackMessage(udpMessage.messageBuffer));
                                }
                                break;

                                // XM Audio Play Dynamic Data
                                case OSConstants.FUNCTION_TYPE_XM_PLAY:
                                {
                                    xmProcessor = OSXmProcess.getInstance();
                                    // Radio play data uses a separate message view and handler
                                    // method from the feedback case above.
                                    xmProcessor.processXmMessages(
                                            new OSCommandUtilities.XMPlayMessage(udpMessage.messageBuffer));
                                }
                                break;

                                case OSConstants.FUNCTION_TYPE_IPOD_FEEDBACK:
                                {
                                    // Process an ack a response from the ipod
                                    ipodDynamicData = OSiPodDynamicData.getInstance();
                                    // Dock acknowledgements and responses go to the dock
                                    // dynamic-data singleton as a feedback view of the raw buffer.
                                    ipodDynamicData.updateiPodData(
                                            new OSCommandUtilities.IPODFeedbackMessage(udpMessage.messageBuffer));
                                }
                                break;

                                // Process media dock feedback messages
                                case OSConstants.FUNCTION_TYPE_MEDIA_DOCK_COMMANDS:
                                {
                                    // Process iPod command here
                                    if (udpMessage.getType() == 1)
                                    {
                                        processMediaDockMessage(new OSCommandUtilities.
                                                DynamicFeedbackMessage(udpMessage.messageBuffer));
                                    }
                                }
                                break;

                                // General Download Request
                                case OSConstants.FUNCTION_TYPE_GENERAL_FILE_TRANSFER:
                                    // File-transfer requests are acted on only when both
                                    // destination ID and hardware type are this device's.
                                    if((udpMessage.getDestinationDeviceID() == OSSystemConfiguration.getInstance().getDeviceID()) &&
                                            (udpMessage.getDestinationHardwareType() == OSSystemConfiguration.getInstance().getHardwareType()))
                                    {
                                        //save source device id and hardware id
                                        if(udpMessage.getSourceHardwareType() == OSConstants.ETH_MSG_HEADER_HW_TYPE_MIU_SBC)
                                        {
                                            OSMIUDynamicData.getInstance().setActiveMIUDeviceID(udpMessage.getSourceDeviceID());
                                            OSMIUDynamicData.getInstance().setActiveMIUHardwareType(udpMessage.getSourceHardwareType());
                                        }
                                        else if(udpMessage.getSourceHardwareType() == OSConstants.ETH_MSG_HEADER_HW_TYPE_AVOD_SERVER)
                                        {
                                            OSAVODDynamicData.getInstance().setDeviceID(udpMessage.getSourceDeviceID());
                                            OSAVODDynamicData.getInstance().setHardwareID(udpMessage.getSourceHardwareType());
                                        }

                                        // Create a general download object
                                        OSCommandUtilities.GeneralDownloadMessage dm = new OSCommandUtilities.GeneralDownloadMessage(udpMessage.messageBuffer);
                                        // Skip file types from the MIU that are not handled here
                                        if(dm.getFileType() != OSConstants.MIU_MEDIA_INVENTORY_FILE_TYPE &&
                                           dm.getFileType() != OSConstants.MIU_AUDIO_PLAYLIST_FILE_TYPE &&
                                           OSDynamicDataActiveDevice.getInstance().getDeviceType() != OSConstants.DYN_DATA_DEVICE_MIU &&
                                           udpMessage.getSourceHardwareType() == OSConstants.ETH_MSG_HEADER_HW_TYPE_MIU_SBC &&
                                           dm.getFileType() != OSConstants.ALBUM_ART_FILE)
                                        {
                                            // This break leaves the switch only; the loop goes on
                                            // with the next match-table entry and no download
                                            // operation is queued.
                                            break;
                                        }

                                        OSGeneralDownloadOperation downloadOperation;
                                        downloadOperation = new OSGeneralDownloadOperation(dm);
                                        // The download runs as a separate operation handed to the
                                        // controller; this pass does not wait for it.
                                        OSController.getInstance().addGeneralDownloadOperation(downloadOperation);
                                    }
                                    break;

                                case OSConstants.FUNCTION_TYPE_AVOD_SERVER_FEEDBACK:
                                    OSAVODDynamicData avodDynamicData = OSAVODDynamicData.getInstance();
                                    // AVOD feedback is dropped until all three AVOD databases
                                    // report as built.
                                    if(avodDynamicData.isAVODAlbumArtDatabaseBuilt() &&
                                       avodDynamicData.isAVODPlaylistDatabasebuilt() &&
                                       avodDynamicData.isAVODMediaInventoryDatabaseBuilt())
                                    {
                                        OSAVODDynamicData.getInstance().processAVODMessages(udpMessage);
                                    }
                                    break;

                                case OSConstants.FUNCTION_TYPE_MIU_SERVER_COMMANDS:
                                    // Playlist is built, store playhead information from MIU.
                                    if(OSMIUDynamicData.getInstance().isPlaylistBuilt() && OSMIUDynamicData.getInstance().isInventoryDatabaseBuilt())
                                    {
                                        OSMIUDynamicData.getInstance().processMIUMessage(udpMessage);
                                    }
                                    break;

                                case OSConstants.FUNCTION_TYPE_MIU_SERVER_FEEDBACK:
                                    // Playlist is built, store control information from MIU.
                                    if(OSMIUDynamicData.getInstance().isPlaylistBuilt() && OSMIUDynamicData.getInstance().isInventoryDatabaseBuilt())
                                    {
                                        // Feedback goes through the same message processing as
                                        // commands, then also updates the MIU data from the
                                        // message.
                                        OSMIUDynamicData.getInstance().processMIUMessage(udpMessage);
                                        OSMIUDynamicData.getInstance().updateMIUDataFromMessage(udpMessage);
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }

                        // Increment
                        iMatchCommandItems++;
                    } while (iMatchCommandItems < numberOfMatchRecords);
                }
            }

            // Download commands are checked after the table pass whether or not any entry matched,
            // so a download message can also trigger table handlers first.
            if(commandFunction == OSConstants.ETH_MSG_HEADER_ID_DOWNLOAD)
            {
                processDownloadCommand();
            }

            // One refresh message covers every dirty menu found in this pass; the flag is cleared
            // afterwards.
            if (updateDisplay)
            {
                Log.i(TAG, "Display update true");
                OSController.getInstance().sendDisplayRefreshMessage();
                updateDisplay = false;
            }

        }
        catch ( Exception e )
        {
            // An exception stops the rest of the match loop; since it is caught here, run still
            // reaches unlockModel afterwards.
            e.printStackTrace();
            Log.e(TAG, "Error in processMessageCommand method");
        }

        // Reflects the last match entry compared, as noted where the flag is declared.
        return bMatchItemFound;
    }

    // Acknowledges and processes the download request if destination device id, destination
    // hardware type, type, download status, file type, and processor type are all valid
    private void processDownloadCommand()
    {
        // Reads the same message held by the operation; the download view is built from its raw
        // buffer.
        if(udpMessage != null)
        {
            OSCommandUtilities.DownloadMessage downloadMessage = new OSCommandUtilities.DownloadMessage(udpMessage.messageBuffer);

            // If all checks passed, acknowledge and process the download request
            if(OSCommandUtilities.checkDestinationDeviceId(udpMessage) &&
                    OSCommandUtilities.checkDestinationHardwareType(udpMessage) &&
                    udpMessage.getType() == 0 &&
                    downloadMessage.checkDownloadStatus() &&
                    downloadMessage.checkFileType() &&
                    downloadMessage.checkProcessorType())
            {
                // The reply is sent before the controller starts on the request, so the sender
                // gets its reply even if processing later fails.
                OSCommandUtilities.sendGeneralMessage(udpMessage, 0);
                OSController.getInstance().processDownloadRequest(downloadMessage);
            }
        }
    }

    // matchCommandMessage compares the incoming message against a command from the model
    private boolean matchCommandMessage(OSMatchItem matchItem, OSCommandIndex commandIndex)
    {
        // Assume the packet is the same
        boolean bCommandMatched = true;

        // Every check below only clears the flag and none returns early, so a message must pass
        // the header rules and every data byte to match.
        try
        {
            // A command with no bytes cannot be compared, so it is reported as not matching.
            byte[] command = commandIndex.command;
            // Check if the command is valid
            if(command == null)
            {
                bCommandMatched = false;
                Log.e(TAG, "Error: matchCommandMessage: Command Index points to NULL Command!");
                return bCommandMatched;
            }

            // Extract the command data from the comand index
            byte[] commandData = Arrays.copyOfRange(command, OSConstants.OS_MESSAGE_DATA_OFFSET, OSConstants.OS_COMMAND_LENGTH);
            // Parsing the stored command gives access to the destination ID and hardware type it
            // was addressed to.
            OSCommandUtilities.EthernetMessage commandMessage = new OSCommandUtilities.EthernetMessage(command);

            // Determine if the destination and source hardware/device id match
            if (commandIndex.secondaryCommand == true)
            {
                bCommandMatched = false;
            }

            // For type 0 the incoming destination must equal the command's destination, device ID
            // and hardware type both.
            if ((udpMessage.getType() == 0) &&
                (udpMessage.getDestinationDeviceID() != commandMessage.getDestinationDeviceID()))
            {
                bCommandMatched = false;
            }

            if ((udpMessage.getType() == 0) &&
                    (udpMessage.getDestinationHardwareType() != commandMessage.getDestinationHardwareType()))
            {
                bCommandMatched = false;
            }

            // For types 1 and 2 the incoming source is compared with the command's destination, so
            // a message from the device the command targets matches it.
            if ((udpMessage.getType() == 1) && (
                   udpMessage.getSourceDeviceID() != commandMessage.getDestinationDeviceID()))
            {
                bCommandMatched = false;
            }

            if ((udpMessage.getType() == 1) &&
                    (udpMessage.getSourceHardwareType() != commandMessage.getDestinationHardwareType()))
            {
                bCommandMatched = false;
            }

            if ((udpMessage.getType() == 2) &&
                    (udpMessage.getSourceDeviceID() != commandMessage.getDestinationDeviceID()))
            {
                bCommandMatched = false;
            }

            if ((udpMessage.getType() == 2) &&
                    (udpMessage.getSourceHardwareType() != commandMessage.getDestinationHardwareType()))
            {
                bCommandMatched = false;
            }

            // Type 3 messages never match any command; types outside 0 to 3 skip the address
            // checks and go straight to the byte comparison.
            if (udpMessage.getType() == 3)
            {
                bCommandMatched = false;
            }

            // Check each byte in the incoming message and match it to what is in the command table
            byte[] matchTypes = matchItem.matchTypes;
            // matchTypes supplies one rule per data byte for the first OS_DATA_LENGTH bytes; bytes
            // past that length are not compared.
            byte[] messageData = udpMessage.getMessageData();
            for(int iCount = 0; iCount < OSConstants.OS_DATA_LENGTH; iCount++)
            {
                // Each byte position is judged by its own rule, and any failing position makes the
                // whole command fail.
                switch(matchTypes[iCount])
                {
                    // Type 0 is a wildcard
                    case OSConstants.MATCH_TYPE_DONT_CARE:
                        break;

                    // Type 1: the bytes must be equal
                    case OSConstants.MATCH_TYPE_EXACT:
                        // Both bytes are masked to 0 to 255 so signed Java bytes compare as
                        // unsigned values.
                        if ((commandData[iCount] & 0xFF) != (messageData[iCount] & 0xFF))
                        {
                            bCommandMatched = false;
                        }
                        break;

                    // Type 2: the command bits must all be set in the message byte
                    case OSConstants.MATCH_TYPE_MASTER:

                        // OR-ing the command byte into the message byte gives a larger value only
                        // if the command has a bit the message lacks. For example command 0x06
                        // with message 0x07 gives 0x07, equal, so it matches; with message 0x05 it
                        // gives 0x07, larger, so it fails.
                        int masterCompare = (commandData[iCount] & 0xFF);
                        masterCompare = masterCompare | (messageData[iCount] & 0xFF);

                        if(masterCompare > (messageData[iCount] & 0xFF))
                        {
                            bCommandMatched = false;
                        }
                        break;

                    // Fault, assume they are different
                    default:
                        // An unknown match type counts as a mismatch.
                        bCommandMatched = false;
                }
            }

        } catch(Exception e)
        {
            e.printStackTrace();
            Log.e(TAG, "Error in matchCommandMessage method");
            // Any failure while comparing, such as arrays shorter than the lengths used above, is
            // treated as no match.
            bCommandMatched = false;
        }

        // Return
        return bCommandMatched;
    }

    // updateStateInformationAndCheckDisplayUpdate matches the incoming command to the model
    // to determine and update the current state and figures out which
    // UI elements require an update
    private void updateStateInformationAndCheckDisplayUpdate(OSCommandIndex commandIndex, int localProcess)
    {
        // A null command index does nothing and leaves updateDisplay unchanged.
        if (commandIndex != null)
        {
            // Only the slider path can make this false; the switch path always continues to the
            // display checks.
            boolean bStateChanged = true;
            try
            {
                // Extract the information from the model
                OSMenu menu = commandIndex.menu;
                OSStateControl stateControl = commandIndex.stateControl;
                // The state this command represents, used as an index into the control's state
                // configuration list; prevState is the control's state before this message.
                int currentState = commandIndex.currentState;
                int prevState = stateControl.currentState;
                ArrayList<OSStateConfiguration> stateConfigurationList = stateControl.stateConfigurationList;
                OSStateConfiguration stateConfiguration = stateConfigurationList.get(currentState);
                // Both configurations are taken from the same list, so the menu transition checks
                // below compare the old state's menuID with the new one.
                OSStateConfiguration prevStateConfiguration = stateConfigurationList.get(prevState);
                OSSwitchConfiguration switchConfiguration = stateControl.switchConfiguration;
                OSController controller = OSController.getInstance();
                OSUserEventOperation.OSUserEvent lastSwitch;
                // Used only on tablets, to skip the display check when the response belongs to the
                // control the user last switched.
                lastSwitch  = controller.getLastSwitch();

                // For slider update, check to see if the slider bar process was requested
                if (stateConfiguration.sliderNumber == 65535)
                {
                    // When a slider response is judged jitter, the method returns before any state
                    // or display update for this command.
                    if ((sharedModelMgrInstance.isSliderBarProcessRequired(stateControl) == true) &&
                        (sharedControllerInstance.processSliderBarResponseForJittering(udpMessage) == true))
                    {
                        Log.i(TAG, "Jittering fix");
                        return;
                    }

                    // Update Deactivate
                    if (stateConfiguration.groupID == 65535)
                    {
                        // Controls with a statusStateConfigID of 65535 keep their state in
                        // currentState; others keep it in currentStatusState.
                        if (stateControl.statusStateConfigID == 65535)
                        {
                            stateControl.currentState = currentState;

                            // Check to see if we become active or deactivated
                            if ( ( sharedModelMgrInstance.isMenuActive(menu) ) &&
                                 ( (prevStateConfiguration.menuID == 65535 &&
                                    stateConfiguration.menuID != 65535) ||
                                   (prevStateConfiguration.menuID != 65535 &&
                                    stateConfiguration.menuID == 65535)) )
                            {
                                // Refresh the menu
                                OSUserEventOperation.processMenu(menu.recordNumber, OSConstants.ACTIVE_MENU_ADD_MENU);
                            }
                        }
                        // Update Status Active
                        else
                        {
                            // Switches of type 9 do not take their status state from here
                            if ((switchConfiguration == null) || (switchConfiguration.switchType != 9))
                            {
	                            stateControl.currentStatusState = currentState;

	                            // Check for a door 2PO instance as the model has the door 2PO as primary and secondary
								if ((switchConfiguration != null) && (switchConfiguration.switchFunction == 70))
	                            {
									// With switch function 70 both currentStatusState and
									// currentState move to the new state.
									stateControl.currentState = currentState;
	                            }

								// Check to see if we become active or deactivated
	                            if ( ( sharedModelMgrInstance.isMenuActive(menu) ) &&
	                                 ( (prevStateConfiguration.menuID == 65535 &&
	                                    stateConfiguration.menuID != 65535) ||
	                                   (prevStateConfiguration.menuID != 65535 &&
	                    	    	    stateConfiguration.menuID == 65535)) )
								{
									// Refresh the menu
									OSUserEventOperation.processMenu(menu.recordNumber, OSConstants.ACTIVE_MENU_ADD_MENU);
	                            }
                            }
                        }
                    }
                    // Update the switch group
                    else
                    {
                        SparseArray<ArrayList<OSStateControl>> menuGroupList = menu.groupList;
                        // A non-65535 group ID on a menu without groups leaves every state
                        // unchanged.
                        if ((menuGroupList != null) && (menuGroupList.size() > 0))
                        {
                            // The menu is reprocessed only when some group member's change moves
                            // its menuID to or from 65535.
                            if (updateSwitchGroupForStateControl(menu, stateControl) == true)
                            {
                                // Refresh the menu
                                OSUserEventOperation.processMenu(menu.recordNumber, OSConstants.ACTIVE_MENU_ADD_MENU);
                            }
                        }
                    }
                }

                // Update the slider bar information only
                else
                {
                    // True only when the command's menu is active and the state has both a menu
                    // and a slider; it tells updateSliderItem to update dynamic data.
                    boolean bUpdateDynamicData = false;
                    OSDynamicDataActiveDevice dynamicDataActiveDevice
                            = OSDynamicDataActiveDevice.getInstance();
                    // The stored command is parsed so its destination can be compared with the
                    // active device below.
                    OSCommandUtilities.EthernetMessage messageInCommandIndex
                            = new OSCommandUtilities.EthernetMessage(commandIndex.command);
                    // Besides its result, displayActive marks the menu dirty and sets
                    // updateDisplay whenever the command's menu is in the active list.
                    if (displayActive(commandIndex))
                    {
                        bUpdateDynamicData = true;
                    }
                    // The slider update result becomes bStateChanged, which gates the refresh
                    // below and the display checks at the end.
                    bStateChanged
                            = OSModelManager.updateSliderItem(menu,
                                                              stateControl,
                                                              bUpdateDynamicData);

                    // Refresh the menu if the command targets the active device, or for a changed
                    // acknowledgement of function 256
                    if (((dynamicDataActiveDevice.getHardwareType() == messageInCommandIndex.getDestinationHardwareType()) &&
                         (dynamicDataActiveDevice.getDeviceID() == messageInCommandIndex.getDestinationDeviceID())) ||
                        ((udpMessage.getType() == 1) &&
                         (udpMessage.getFunction() == 256) &&
                         (bStateChanged) && (bUpdateDynamicData)))
                    {
                        // Get the active menus before processing the menu
                        ArrayList<OSActiveMenuItem> lastActiveMenuList = sharedModelMgrInstance.getActiveMenuList();
                        OSUserEventOperation.processMenu(menu.recordNumber, OSConstants.ACTIVE_MENU_ADD_MENU);
                        OSUserEventOperation.updateMenuHistory(lastActiveMenuList, menu, stateControl, menu.recordNumber,
                                                       OSConstants.ACTIVE_MENU_HISTORY_ADD);

                    }

                    // Entry into a dynamic menu is checked only when the slider changed and its
                    // menu is displayed.
                    if ( (bStateChanged) && (bUpdateDynamicData) )
                    {
                        // Check if the state should dynamically go into a menu
                        OSUserEventOperation.CheckForEntryIntoDynamicMenu(menu, stateConfiguration);
                    }
                }

                // Determine the type of update that should occur on the display
                if (OSSystemConfiguration.getInstance().isDeviceTypeTablet() == false)
                {
                    // An unchanged slider state skips all display checks on both device types.
                    if (bStateChanged == true)
                    {
                        if ((udpMessage.getType() == 1) &&
                            (udpMessage.getFunction() == 256))
                        {
                            checkForDisplayUpdate(commandIndex, true);
                        }
                        else
                        {
                            checkForDisplayUpdate(commandIndex, false);
                        }
                    }
                }
                else
                {
                    if (bStateChanged == true)
                    {
                        // On a tablet the display check is skipped when the response is for the
                        // control the user last switched.
                        if ((lastSwitch == null) || ((lastSwitch != null) && (lastSwitch.stateControl != stateControl)))
                        {
                            checkForDisplayUpdate(commandIndex, false);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // An exception, such as a state index outside the configuration list, ends the
                // update for this command only; the caller's loop goes on.
                e.printStackTrace();
                Log.e(TAG, "Error in updateStateAndCheckDisplayUpdateForMessage");
            }
        }
    }

    // updateSwitchGroupForStateControl activates the given state control in its switch group
    // and deactivates the others
    // Output: true if a menu change requires the menu to be processed
    private boolean updateSwitchGroupForStateControl(OSMenu menu, OSStateControl stateControl)
    {
        // The group is found from the groupID of the control's first state configuration, not its
        // current one. In that group the responding control is set to state 1 and every other
        // member to 0, using currentState or currentStatusState as their statusStateConfigID
        // requires.
        boolean bRefreshScreen = false;

        try
        {
            // Get the state configuration item
            OSStateConfiguration stateConfig = stateControl.stateConfigurationList.get(0);
            // SparseArray keys are group IDs; each value lists the state controls of that group.
            SparseArray<ArrayList<OSStateControl>> menuGroupList = menu.groupList;

            // Loop through the group apply the logic to deactivate all controls that are not equal to
            // the one coming as a response and activate the one that is
            for (int loopIndex = 0; loopIndex < menuGroupList.size(); loopIndex++)
            {
                // Check to see if the group Id matches
                if (menuGroupList.keyAt(loopIndex) == stateConfig.groupID)
                {
                    // Loop through the state control items
                    ArrayList<OSStateControl> groupItems = menuGroupList.valueAt(loopIndex);
                    // Each member's change is checked for a menu transition; one crossing is
                    // enough to return true.
                    for (int innerLoopIndex = 0; innerLoopIndex < groupItems.size(); innerLoopIndex++)
                    {
                        OSStateConfiguration prevStateConfig;
                        OSStateConfiguration currentStateConfig;

                        OSStateControl groupItem = groupItems.get(innerLoopIndex);
                        // Compared by identity, so only the exact control object from the response
                        // becomes active.
                        if (groupItem == stateControl)
                        {
                            // This item is active again, so mark it active
                            // Update Exclusive
                            if (groupItem.statusStateConfigID == 65535)
                            {
                                int prevState = groupItem.currentState;
                                prevStateConfig = groupItem.stateConfigurationList.get(prevState);
                                // Index 1 is the active state and index 0 the inactive state in
                                // each member's configuration list.
                                groupItem.currentState = 1;
                                currentStateConfig = groupItem.stateConfigurationList.get(groupItem.currentState);
                            }
                            // Update Status Active
                            else
                            {
                                int prevState = groupItem.currentStatusState;
                                prevStateConfig = groupItem.stateConfigurationList.get(prevState);
                                groupItem.currentStatusState = 1;
                                currentStateConfig = groupItem.stateConfigurationList.get(groupItem.currentStatusState);
                            }
                        }
                        else
                        {
                            // Deactivate any other item in the group
                            // Update Exclusive
                            if (groupItem.statusStateConfigID == 65535)
                            {
                                int prevState = groupItem.currentState;
                                prevStateConfig = groupItem.stateConfigurationList.get(prevState);
                                groupItem.currentState = 0;
                                currentStateConfig = groupItem.stateConfigurationList.get(groupItem.currentState);
                            }
                            // Update Status Active
                            else
                            {
                                int prevState = groupItem.currentStatusState;
                                prevStateConfig = groupItem.stateConfigurationList.get(prevState);
                                groupItem.currentStatusState = 0;
                                currentStateConfig = groupItem.stateConfigurationList.get(groupItem.currentStatusState);
                            }
                        }

                        // Check to see if a refresh should be marked
                        if ((prevStateConfig.menuID == 65535 &&
                                currentStateConfig.menuID != 65535) ||
                                (prevStateConfig.menuID != 65535 &&
                                        currentStateConfig.menuID == 65535))
                        {
                            bRefreshScreen = true;
                        }
                    }

                }
            }

        } catch ( Exception e )
        {
            // An exception, such as a member with fewer than two states, stops the loop; members
            // already updated keep their new states and the flag found so far is returned.
            e.printStackTrace();
            Log.e(TAG, "Error in updateSwitchGroupForStateControl method");
        }


        return bRefreshScreen;
    }

    // displayActive marks the command's menu dirty if it is active
    // Output: true if the menu is active and the state has both a menu and a slider
    private boolean displayActive(OSCommandIndex commandIndex)
    {
        ArrayList<OSActiveMenuItem> activeMenuList;
        OSMenu menu;
        OSMenu activeMenu;
        OSStateControl stateControl;
        ArrayList<OSStateConfiguration> stateConfigurationList;
        OSStateConfiguration stateConfig;

        // Every active-list entry for the command's menu marks that menu dirty and sets
        // updateDisplay, even when this method returns false.
        boolean bFound = false;
        try
        {
            // Get the Menu
            menu = commandIndex.menu;
            // A null active menu list throws inside the try and results in false with no menu
            // marked dirty.
            activeMenuList = sharedModelMgrInstance.getActiveMenuList();
            stateControl = commandIndex.stateControl;
            stateConfigurationList = stateControl.stateConfigurationList;

            // Find the appropriate switch configuration information
            stateConfig = stateConfigurationList.get(commandIndex.currentState);
            for (OSActiveMenuItem activeMenuItem : activeMenuList)
            {
                // Determine if the menu is active
                if (activeMenuItem.menuActive == true)
                {
                    // Check if this active menu is the command's menu
                    activeMenu = sharedModelMgrInstance.getMenu(activeMenuItem.menuID);
                    // Active entries are matched by looking up their menu ID and comparing record
                    // numbers with the command's menu.
                    if ((activeMenu != null) && (activeMenu.recordNumber == menu.recordNumber))
                    {
                        // Since the switch was found, mark it as dirty
                        updateDisplay = true;
                        sharedModelMgrInstance.setActiveMenuDirty(activeMenu);

                        // True only when the state has both a menuID and a sliderNumber other than
                        // 65535; the loop stops at the first such entry.
                        if ((stateConfig.menuID != 65535) &&
                                (stateConfig.sliderNumber != 65535))
                        {
                            bFound = true;
                            Log.d(TAG, "displayActive true");
                            break;
                        }
                    }
                }
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            Log.e(TAG, "Error in displayActive Method");
        }

        return bFound;
    }

    /**
     * Same scan as displayActive, including marking the menu dirty, but true when the command's
     * state has a slider and a menuID of 65535. checkForDisplayUpdate calls it only after
     * displayActive returned false, so the same menu may be marked dirty twice.
     */
    private boolean updateSwitchToNoMenu(OSCommandIndex commandIndex)
    {
        ArrayList<OSActiveMenuItem> activeMenuList;
        OSMenu menu;
        OSMenu activeMenu;
        OSStateControl stateControl;
        ArrayList<OSStateConfiguration> stateConfigurationList;
        OSStateConfiguration stateConfig;
 
        // Stays false when the menu is not active, so checkForDisplayUpdate then falls back to the
        // history search.
        boolean bFound = false;
        try
        {
            // Get the Menu
            menu = commandIndex.menu;
            activeMenuList = sharedModelMgrInstance.getActiveMenuList();
            stateControl = commandIndex.stateControl;
            stateConfigurationList = stateControl.stateConfigurationList;
            
            // Find the appropriate switch configuration information
            stateConfig = stateConfigurationList.get(commandIndex.currentState);
            for (OSActiveMenuItem activeMenuItem : activeMenuList)
            {
                // Determine if the menu is active
                if (activeMenuItem.menuActive == true) {
                    // Check if this active menu is the command's menu
                    activeMenu = sharedModelMgrInstance.getMenu(activeMenuItem.menuID);
                    if ((activeMenu != null) && (activeMenu.recordNumber == menu.recordNumber)) {
                        // Since the switch was found, mark it as dirty
                        updateDisplay = true;
                        sharedModelMgrInstance.setActiveMenuDirty(activeMenu);

                        // The state has a slider but no menu
                        if ((stateConfig.menuID == 65535) &&
                                (stateConfig.sliderNumber != 65535)) {
                            bFound = true;
                            // Stops at the first active entry for this menu once the
                            // slider-without-menu condition holds.
                            Log.d(TAG, "updateSwitchToNoMenu true");
                            break;
                        }
                    }
                }

            }

        } catch ( Exception e )
        {
            e.printStackTrace();
            Log.e(TAG, "Error in updateSwitchToNoMenu Method");
        }

        return bFound;
    }

    // checkForDisplayUpdate determines which display items require an update
    // due to the incoming message's match to the model
    public void checkForDisplayUpdate(OSCommandIndex commandIndex, boolean sourceSelectTrack)
    {
        // Assume there are no updates
        boolean bSpecialTracking = false;
        OSMenu menu;
        OSStateControl stateControl;
        ArrayList<OSStateConfiguration> stateConfigurationList;
        OSStateConfiguration stateConfig;
        
        // Determine if the processMenu() call needs to be made
        try
        {
            // Get the menu
            menu = commandIndex.menu;
            // Three cases are tried in order: the command's menu is displayed, the state has a
            // slider but no menu, or a source-select response whose menu is in the history.
            // Special tracking then trims the history and reprocesses the menu.
            stateControl = commandIndex.stateControl;
            stateConfigurationList = stateControl.stateConfigurationList;
            // stateConfig.menuID is the menu this state leads to, which is processed below when
            // the display is active.
            stateConfig = stateConfigurationList.get(commandIndex.currentState);

            if ( displayActive(commandIndex) )
            {
                // Non-tablets record the command's own menu in history; the tablet branch below
                // records the state's target menu instead.
                if (OSSystemConfiguration.getInstance().isDeviceTypeTablet() == false)
                {
                    boolean updateLastActiveItem = true;

                    // With a source select update while an overlay slider or frame menu is active,
                    // the menu history has to be updated instead
                    if ((sourceSelectTrack == true) &&
                            ((sharedModelMgrInstance.isOverlaySliderActive() == true) || (sharedModelMgrInstance.isFrameMenuActive())))
                    {
                        // Indicate the updateLastActiveItem flag to be false;
                        updateLastActiveItem = false;

                        // Mark tracking as true,  we will need to ensure any backlevels are updated
                        bSpecialTracking = true;
                    }

                    if (updateLastActiveItem == true)
                    {
                        // Captured before processMenu so that updateMenuHistory gets the active
                        // menus as they were before the state's target menu is added.
                        final ArrayList<OSActiveMenuItem> lastActiveMenuList = sharedModelMgrInstance.getActiveMenuList();
                        OSUserEventOperation.processMenu(stateConfig.menuID, OSConstants.ACTIVE_MENU_ADD_MENU);
                        OSUserEventOperation.updateMenuHistory(lastActiveMenuList, menu, stateControl, menu.recordNumber,
                                                       OSConstants.ACTIVE_MENU_HISTORY_ADD);
                    }
                }
                else
                {
                    final ArrayList<OSActiveMenuItem> lastActiveMenuList = sharedModelMgrInstance.getActiveMenuList();
                    // Tablets always take this path when the menu is displayed, with no overlay or
                    // frame checks.
                    OSUserEventOperation.processMenu(stateConfig.menuID, OSConstants.ACTIVE_MENU_ADD_MENU);
                    OSUserEventOperation.updateMenuHistory(lastActiveMenuList, menu, stateControl, stateConfig.menuID,
                                                       OSConstants.ACTIVE_MENU_HISTORY_ADD);
                }
            }
            else if ( updateSwitchToNoMenu(commandIndex) )
            {
                // The command's own menu is reprocessed and recorded, since the state itself has
                // no menu to open.
                final ArrayList<OSActiveMenuItem> lastActiveMenuList = sharedModelMgrInstance.getActiveMenuList();
                OSUserEventOperation.processMenu(menu.recordNumber, OSConstants.ACTIVE_MENU_ADD_MENU);
                OSUserEventOperation.updateMenuHistory(lastActiveMenuList, menu, stateControl, menu.recordNumber,
                        OSConstants.ACTIVE_MENU_HISTORY_ADD);
            }
            else if (sourceSelectTrack == true) {
                // Check the menu history for this menu
                final ArrayList<OSController.OSMenuHistory> menuHistoryList
                        = OSController.getInstance().menuHistory;
                // A history entry matches either by its stored menu ID or by the record number of
                // its menu object.
                for (final OSController.OSMenuHistory menuHistoryItem : menuHistoryList)
                {
                    // Menu was found in the history,
                    // we will need to update this one and ensure any backlevels are updated
                    if ((menuHistoryItem.menuID  == menu.recordNumber) ||
                            (menuHistoryItem.menu.recordNumber == menu.recordNumber)) {
                        bSpecialTracking = true;
                        break;
                    }
                }

            }

            // Special tracking, we need to update the last menu and any backlevels
            if (bSpecialTracking == true)
            {
                // Remove any menu from the end of the history that has the same back level
                // or more, then process the menu

                // Get the menu history list
                final ArrayList<OSController.OSMenuHistory> menuHistoryList
                        = OSController.getInstance().menuHistory;
                // Entries are removed from the end while their menu's backLevel is at least this
                // menu's; for example back levels 0, 1, 2, 2 with this menu at 1 leave only the 0
                // entry.
                if (menuHistoryList.size() > 0)
                {
                    // Get the last item on the list
                    OSController.OSMenuHistory latestMenuHistory
                            = menuHistoryList.get(menuHistoryList.size()-1);
                    if (latestMenuHistory != null)
                    {
                        // Check to see if we have the same backlevel or if the backlevel has a greater value
                        while (latestMenuHistory.menu.backLevel >= menu.backLevel)
                        {
                            // Get the items available
                            if (menuHistoryList.size() > 0)
                            {
                                // Remove the items not required
                                menuHistoryList.remove(latestMenuHistory);
                                if (menuHistoryList.isEmpty())
                                {
                                    // Stops when the history is empty, since there is no last
                                    // entry to compare.
                                    break;
                                }
                                latestMenuHistory
                                        = menuHistoryList.get(menuHistoryList.size()-1);
                                if (latestMenuHistory == null)
                                {
                                    break;
                                }
                            }
                        }
                    }
                }

                // After trimming, the command's menu is reprocessed; if its state leads to a menu
                // and the command's menu is active, that menu is processed too and the command's
                // menu is added to history.
                OSUserEventOperation.processMenu(menu.recordNumber, OSConstants.ACTIVE_MENU_ADD_MENU);

                final ArrayList<OSActiveMenuItem> lastActiveMenuList = sharedModelMgrInstance.getActiveMenuList();
                // When the state has no menu, only the command's menu is reprocessed and history
                // is not extended.
                if (stateConfig.menuID != 65535)
                {
                    if (sharedModelMgrInstance.isMenuActive(menu) == true)
                    {
                        OSUserEventOperation.processMenu(stateConfig.menuID, OSConstants.ACTIVE_MENU_ADD_MENU);
                    }

                    // Add the item to the end of the list
                    OSUserEventOperation.updateMenuHistory(lastActiveMenuList, menu, stateControl, menu.recordNumber,
                                                       OSConstants.ACTIVE_MENU_HISTORY_ADD);
                }

                // Set the refresh update
                updateDisplay =  true;
            }

        } catch ( Exception e )
        {
            // An exception ends the display handling for this command; updateDisplay keeps
            // whatever value was set before it.
            e.printStackTrace();
            Log.e(TAG, "Error in checkForDisplayUpdate method");
        }
    }

    // Updates the state of the command's state control without any display handling
    public static void updateStateInformationHelper(OSCommandIndex commandIndex)
    {
        // Applies the same state rules as updateStateInformationAndCheckDisplayUpdate with checks
        // in place of exceptions, and with no jitter check, menu refresh or display handling.
        if (commandIndex == null)
        {
            return;
        }

        try {
            OSSwitchConfiguration switchConfiguration;

            // Extract the information from the model
            OSMenu menu = commandIndex.menu;
            OSStateControl stateControl = commandIndex.stateControl;
            // A missing control or list, or a state index past the end of the list, leaves the
            // model unchanged.
            if ((stateControl == null) ||
                    (stateControl.stateConfigurationList == null) ||
                    (stateControl.stateConfigurationList.size() <= (commandIndex.currentState))) {
                return;
            }

            OSStateConfiguration stateConfiguration = stateControl.stateConfigurationList.get(commandIndex.currentState);
            if (stateConfiguration == null) {
                return;
            }

            // Update Deactivate
            if (stateConfiguration.groupID == 65535) {
                // With no switch configuration the type stays 0xFFFF, which is not 9, so the
                // status state is still updated.
                int switchType = 0xFFFF;
                if ((switchConfiguration = stateControl.switchConfiguration) != null) {
                    switchType = switchConfiguration.switchType;
                }

                // A statusStateConfigID of 65535 sets currentState; otherwise currentStatusState
                // is set unless the switch type is 9.
                if (stateControl.statusStateConfigID == 65535) {
                    stateControl.currentState = commandIndex.currentState;
                }
                // Update Status Active (switches of type 9 do not take their status state from here)
                else if (switchType != 9) {
                    stateControl.currentStatusState = commandIndex.currentState;

                    // Switch function 70 also copies the state into currentState, as in the
                    // instance method.
                    if ((switchConfiguration != null) &&
                            (switchConfiguration.switchFunction == 70)) {
                        stateControl.currentState = commandIndex.currentState;
                    }
                }
            }
            // Update the switch group
            else {
                SparseArray<ArrayList<OSStateControl>> menuGroups = menu.groupList;
                if ((menuGroups != null) && (menuGroups.size() > 0)) {
                    // Grouped controls are updated through the static group helper; its refresh
                    // result is not used here.
                    updateSwitchGroup(menu, stateControl);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Static version of updateSwitchGroupForStateControl for callers with no operation instance.
     * It returns false for null or empty input, skips null group lists, members and
     * configurations, and applies the same 1 and 0 activation and menu-transition test.
     */
    public static boolean updateSwitchGroup(OSMenu menu, OSStateControl stateControl)
    {
        boolean bRefreshScreen = false;

        try
        {
            if ((menu == null) ||
                    (stateControl == null) ||
                    (stateControl.stateConfigurationList == null) ||
                    (stateControl.stateConfigurationList.size() <= 0)) {
                // A control with no state configurations cannot give a group ID, so nothing
                // changes.
                return false;
            }

            // Get the state configuration item
            OSStateConfiguration stateConfig = stateControl.stateConfigurationList.get(0);
            if (stateConfig == null)
            {
                return bRefreshScreen;
            }

            SparseArray<ArrayList<OSStateControl>> menuGroupList = menu.groupList;
            if (menuGroupList == null)
            {
                return bRefreshScreen;
            }

            // Loop through the group apply the logic to deactivate all controls that are not equal to
            // the one coming as a response and activate the one that is
            for (int loopIndex = 0; loopIndex < menuGroupList.size(); loopIndex++)
            {
                // Loop through the state control items of the control's group
                ArrayList<OSStateControl> groupItems = menuGroupList.valueAt(loopIndex);
                // Only the list whose key equals the control's group ID is processed; other groups
                // are skipped.
                if ((groupItems == null) || (menuGroupList.keyAt(loopIndex) != stateConfig.groupID))
                {
                    continue;
                }

                for (int innerLoopIndex = 0; innerLoopIndex < groupItems.size(); innerLoopIndex++)
                {
                    OSStateControl groupItem = groupItems.get(innerLoopIndex);
                    if (groupItem == null)
                    {
                        continue;
                    }

                    OSStateConfiguration prevStateConfig, currentStateConfig;
                    if (groupItem == stateControl)
                    {
                        // This item is active again, so mark it active
                        // Update Exclusive
                        if (groupItem.statusStateConfigID == 65535)
                        {
                            int prevState = groupItem.currentState;
                            // Here groupItem is the responding control itself, so its own
                            // configuration list gives the previous and new state.
                            prevStateConfig = stateControl.stateConfigurationList.get(prevState);
                            groupItem.currentState = 1;
                            currentStateConfig = stateControl.stateConfigurationList.get(groupItem.currentState);
                        }
                        // Update Status Active
                        else
                        {
                            int prevState = groupItem.currentStatusState;
                            prevStateConfig = stateControl.stateConfigurationList.get(prevState);
                            groupItem.currentStatusState = 1;
                            currentStateConfig = stateControl.stateConfigurationList.get(groupItem.currentStatusState);
                        }
                    }
                    else
                    {
                        // Update Exclusive
                        if (groupItem.statusStateConfigID == 65535)
                        {
                            int prevState = groupItem.currentState;
                            prevStateConfig = groupItem.stateConfigurationList.get(prevState);
                            groupItem.currentState = 0;
                            currentStateConfig = groupItem.stateConfigurationList.get(groupItem.currentState);
                        }
                        // Update Status Active
                        else
                        {
                            int prevState = groupItem.currentStatusState;
                            prevStateConfig = groupItem.stateConfigurationList.get(prevState);
                            groupItem.currentStatusState = 0;
                            currentStateConfig = groupItem.stateConfigurationList.get(groupItem.currentStatusState);
                        }
                    }

                    // A null configuration at either state still leaves the new state in place;
                    // only the refresh test is skipped for that member.
                    if (prevStateConfig == null ||
                        currentStateConfig == null)
                    {
                        continue;
                    }

                    // Check to see if a refresh should be marked
                    if ((prevStateConfig.menuID == 65535 &&
                            currentStateConfig.menuID != 65535) ||
                            (prevStateConfig.menuID != 65535 &&
                                    currentStateConfig.menuID == 65535))
                    {
                        bRefreshScreen = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // On exception the states already changed stay changed and the flag found so far is
            // returned.
            e.printStackTrace();
        }

        return bRefreshScreen;
    }
}
