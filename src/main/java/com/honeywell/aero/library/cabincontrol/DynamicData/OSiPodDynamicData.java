/*
 * Holds the single shared iPod state for the cabin display: the current list category, an
 * album-art bitmap and a flag for whether dynamic data is expected. It builds iPod messages (ID
 * 0x660 for play-level text and playlist items, 0x370 for artwork and play commands), addresses
 * them to the device held by OSDynamicDataActiveDevice, and sends them through OSIOManager.
 * Incoming feedback is written into OSDynamicData, followed by a play-level text update or a
 * display refresh through OSController. Three java.util.Timer instances tick every 5 seconds on
 * their own threads: one polls for artwork, one re-requests playlist items whose length is still
 * zero, and one ends a wait when no data arrived during a period. saveiPodListCategory is the main
 * entry point: it stops those timers, resets the level, may switch menus, and then re-requests the
 * play-level text.
 */
package com.honeywell.aero.library.cabincontrol.DynamicData;

import android.graphics.Bitmap;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSUserEventOperation;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSActiveMenuItem;
import com.honeywell.aero.library.cabincontrol.Model.OSCommandIndex;
import com.honeywell.aero.library.cabincontrol.Model.OSMatchItem;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSlider;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities.DynamicFeedbackMessage;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities.IPODFeedbackMessage;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities.IPODPlayMessage;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities.IPODTransportMessage;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OSiPodDynamicData {

	/**
	 * Per-instance log tag, used only when getTextForSwitchFunction meets a text field it cannot
	 * map.
	 */
	private final String TAG = OSiPodDynamicData.class.getSimpleName();
	
	//definition for ipod text information
	public static final int IPOD_TEXT_NONE           = 0;
	/**
	 * Each text kind is a single bit. The same value is used as the display data type in feedback,
	 * as the play-level info request in outgoing messages, and as the text field the model returns
	 * for a switch function.
	 */
	public static final int IPOD_TEXT_ARTIST         = 0x01;
	public static final int IPOD_TEXT_ALBUM          = 0x02;
	public static final int IPOD_TEXT_GENRE          = 0x04;
	public static final int IPOD_TEXT_TRACK          = 0x08;
	public static final int IPOD_TEXT_TV_SHOW        = 0x10;
	public static final int IPOD_TEXT_CATEGORY       = 0x40;
	public static final int IPOD_TEXT_SEASON		 = 0x20;
	public static final int IPOD_TEXT_NOT_USED_1     = 0x80;
	
	public static final int RESET_MEDIA_DOCK         = -1;
	//definition for ipod category
	public static final int IPOD_CATEGORY_NONE				= 0;
	/**
	 * Category codes as carried in IPODPlayMessage; getCategorySource treats VIDEO_PODCASTS,
	 * MOVIES and TV_SHOWS as video and every other value as audio.
	 */
	public static final int IPOD_CATEGORY_VIDEO_PODCASTS    = 1;
	public static final int IPOD_CATEGORY_ARTISTS			= 256;
	public static final int IPOD_CATEGORY_ALBUMS 			= 512;
	public static final int IPOD_CATEGORY_GENRES 			= 1024;
	public static final int IPOD_CATEGORY_PLAYLISTS 		= 2048;
	public static final int IPOD_CATEGORY_AUDIO_PODCASTS 	= 4096;
	public static final int IPOD_CATEGORY_AUDIO_BOOKS 		= 8192;
	public static final int IPOD_CATEGORY_MOVIES 			= 16384;
	public static final int IPOD_CATEGORY_TV_SHOWS 			= 32768;
	
	
	//definition for ipod source
	public static final int IPOD_SOURCE_NONE  = 0;
	/**
	 * Values returned by getCategorySource; saveiPodListCategory compares them to block a direct
	 * change between audio and video categories.
	 */
	public static final int IPOD_SOURCE_AUDIO = 0x01;
	public static final int IPOD_SOURCE_VIDEO = 0x02;
			
	//definition for ipod status
	public static final int IPOD_UNPLUGGED = 0x04;
	public static final int IPOD_PLUGGED_IN = 0x02;
			
	//definition for ipod content
	public static final int IPOD_PLAYING_TRACK = 0x01; 
	
	//definition for ipod play_level_info_request
	public static final int IPOD_GET_NEXT_LEVEL = 0x01;
	/**
	 * PLAY_SELECTED_TRACK is written with setPlayFlags and GET_ARTWORK with setArtRequest, on the
	 * same 0x370 transport message.
	 */
	public static final int IPOD_GET_PREVIOUS_LEVEL = 0x02;
	public static final int IPOD_PLAY_SELECTED_TRACK = 0x02;
	public static final int IPOD_GET_ARTWORK = 0x04;
	
	//definition for ipod sequence_request_range
	public static final int IPOD_REQUEST_ALL_ITEMS = 0x01;
	/**
	 * ONE_ITEM is sent together with a sequence number (the item index); ALL_ITEMS is sent without
	 * one.
	 */
	public static final int IPOD_REQUEST_ONE_ITEM = 0x002;
	
	/**
	 * Created eagerly when the class loads; the constructor is private, so getInstance always
	 * returns this object.
	 */
	private static final OSiPodDynamicData iPodDynamicDataInstance = new OSiPodDynamicData();
	
	/**
	 * Each timer field is null while its timer is stopped; the start methods test for null so that
	 * a second timer is not created.
	 */
	private Timer  miPodDataRequestTimer  = null;
	private Timer  miPodDataCancelTimer   = null;
    /**
     * Kept so incrementiPodDataCancelTimerCounter can reach the running task's counter.
     */
    private IPODDataCancelTimerTask miPodDataCancelTimerTask = null;
    private Timer miPodArtWorkRequestTimer = null;
	
	private Bitmap  mAlbumArtBitmap = null;
	/**
	 * The last category accepted from the device; IPOD_CATEGORY_NONE means none has been accepted
	 * yet. An incoming category equal to this one is treated as a repeat.
	 */
	private int mCategory = IPOD_CATEGORY_NONE;
	
	/**
	 * Read and written only through the synchronized accessors below, so timer threads and message
	 * threads see one value.
	 */
	private boolean isExpectingDynamicData = false;
	
	public void setCategory(int category)
	{
		mCategory = category;
	}
	
	public int getCategory()
	{
		return mCategory;
	}
	
	public void  setAlbumArtBitmap(Bitmap bmp)
	{
		mAlbumArtBitmap = bmp;
	}
	
	public Bitmap getAlbumArtBitmap()
	{
		return mAlbumArtBitmap;
	}
	
	private OSiPodDynamicData(){
        
	}
	
	public static OSiPodDynamicData getInstance(){
        return iPodDynamicDataInstance;
    }
	
	/**
	 * Synchronized on the singleton, the same monitor used by stopiPodRequestTimer and
	 * stopiPodCancelTimer.
	 */
	public synchronized void setExpectingDynamicData(boolean flag) {
		isExpectingDynamicData = flag;
	}

	public synchronized boolean isExpectingDynamicData() {
		return isExpectingDynamicData;
	}

	
	/* 
	 *  iPodPlayFeedback Information
	 */
	public void processiPodPlayInfoResponse(DynamicFeedbackMessage feedbackMessage)
	{
		// Stays true only when the display data type is one of the seven known text bits; any
		// other value (for example 0 or 0x80) changes nothing and skips the text update.
		boolean bUpdatePlayLevelText = true;
		
		OSDynamicData dynamicData = OSDynamicData.getInstance();

		String textAttr = feedbackMessage.getText();
			
		// A missing text is stored as an empty string, so the setters below never receive null
		// from here.
		if (textAttr == null)
			textAttr = "";
		
		switch (feedbackMessage.getDisplayDataType()) {
	        case IPOD_TEXT_ARTIST:
	            dynamicData.setArtistName(textAttr);
	            break;
	        case IPOD_TEXT_ALBUM:
	        	dynamicData.setAlbumName(textAttr);
	            break;
	        case IPOD_TEXT_GENRE:
	        	dynamicData.setGenreName(textAttr);
	        	break;
	        case IPOD_TEXT_TRACK:
	        	dynamicData.setTrackName(textAttr);
	        	break;
	        case IPOD_TEXT_TV_SHOW:
	        	dynamicData.setTVShowName(textAttr);
	        	break;
	        case IPOD_TEXT_SEASON:
	        	dynamicData.setSeasonName(textAttr);
	        	break;
	        case IPOD_TEXT_CATEGORY:
	        	dynamicData.setCategoryName(textAttr);
	        	break;
	        default:
	        	bUpdatePlayLevelText = false;
	        	break;
	    }
		if(bUpdatePlayLevelText)
		{
			// Called after each single field is stored, so every text feedback message triggers
			// one play-level text update.
			OSDynamicData.updatePlayLevelText();
		}
	}
		
	/**
	 * Sends the text requests, shows the no-artwork graphic, restarts the 5-second artwork poll,
	 * and sends one artwork request right away with unique ID 0.
	 */
	public void requestiPodPlayLevelInfo() {
		requestiPodPlayLevelInfoWithoutArtwork();
		OSDynamicData.showNoArtWorkGraphic();
		startiPodArtWorkRequestTimer();
		getArtWork(0);
	}
	
	public void requestiPodPlayLevelInfoWithoutArtwork() {
			OSIOManager osIOmanager = OSIOManager.getInstance();
			IPODPlayMessage iPodPlayMessage = new IPODPlayMessage();
			OSDynamicDataActiveDevice activeDeviceInfo = OSDynamicDataActiveDevice.getInstance();
	
			// The header is addressed to the active device's hardware type and ID as they are at
			// the moment of the call.
			OSCommandUtilities.loadEthernetHeaderLocalSource(iPodPlayMessage);
			OSCommandUtilities.loadEthernetHeaderDestination(iPodPlayMessage,
					activeDeviceInfo.getHardwareType(),
					activeDeviceInfo.getDeviceID());
	
			iPodPlayMessage.setType(0x00);              // Message_Type
			iPodPlayMessage.setMessageId(0x660);        // Message_ID
			iPodPlayMessage.setConnectionType(0x02);    // Connection_Type
			iPodPlayMessage.setMessagePriority(0x02);   // Message_Priority
			iPodPlayMessage.setMsgLength(40);
	
			// This first send carries only the header and type fields set above; no play-level
			// info request has been set yet.
			osIOmanager.sendEthernetMessage(iPodPlayMessage.messageBuffer);
	
			// The same buffer is reused; each following send changes only the play-level info
			// request, one per text kind. That gives eight sends of 0x660 in total, covering the
			// seven fields processiPodPlayInfoResponse can store.
			iPodPlayMessage.setPlayLevelInfoRequest(IPOD_TEXT_ARTIST);
			osIOmanager.sendEthernetMessage(iPodPlayMessage.messageBuffer);
	
			iPodPlayMessage.setPlayLevelInfoRequest(IPOD_TEXT_ALBUM);
			osIOmanager.sendEthernetMessage(iPodPlayMessage.messageBuffer);
	
			iPodPlayMessage.setPlayLevelInfoRequest(IPOD_TEXT_GENRE);
			osIOmanager.sendEthernetMessage(iPodPlayMessage.messageBuffer);
	
			iPodPlayMessage.setPlayLevelInfoRequest(IPOD_TEXT_TRACK);
			osIOmanager.sendEthernetMessage(iPodPlayMessage.messageBuffer);
	
			iPodPlayMessage.setPlayLevelInfoRequest(IPOD_TEXT_TV_SHOW);
			osIOmanager.sendEthernetMessage(iPodPlayMessage.messageBuffer);
	
			iPodPlayMessage.setPlayLevelInfoRequest(IPOD_TEXT_SEASON);
			osIOmanager.sendEthernetMessage(iPodPlayMessage.messageBuffer);
	
			iPodPlayMessage.setPlayLevelInfoRequest(IPOD_TEXT_CATEGORY);
			osIOmanager.sendEthernetMessage(iPodPlayMessage.messageBuffer);
	}

	/**
	 * Builds a 0x370 transport message with the artwork flag and the given unique ID; callers in
	 * this class always pass 0.
	 */
	public static void getArtWork(int uniqueID)
	{
		IPODTransportMessage iPodTransportMessage = new IPODTransportMessage();
		OSIOManager iomanager = OSIOManager.getInstance();
		OSDynamicDataActiveDevice  activeDeviceInfo =  OSDynamicDataActiveDevice.getInstance();
				
		OSCommandUtilities.loadEthernetHeaderLocalSource(iPodTransportMessage);
		OSCommandUtilities.loadEthernetHeaderDestination(iPodTransportMessage,activeDeviceInfo.getHardwareType(),
																				activeDeviceInfo.getDeviceID());
		
		iPodTransportMessage.setType(0x00);              //Message_Type
		iPodTransportMessage.setMessageId(0x370);        //Message_ID
		iPodTransportMessage.setConnectionType(0x02);    //Connection_Type
		iPodTransportMessage.setMessagePriority(0x02);   //Message_Priority
		iPodTransportMessage.setMsgLength(40);
		iPodTransportMessage.setArtRequest(IPOD_GET_ARTWORK);
		iPodTransportMessage.setUniqueId(uniqueID);
		iomanager.sendEthernetMessage(iPodTransportMessage.messageBuffer);
	}
	
	/**
	 * Clears the expecting flag, stops all three timers, and then dismisses the progress dialog.
	 * If the cancel timer was running, stopiPodCancelTimer first sends a wait-progress message
	 * with 0.
	 */
	public void cancelActiveTimers()
	{
		setExpectingDynamicData(false);
		
		stopiPodArtWorkRequestTimer();
		stopiPodRequestTimer();
		stopiPodCancelTimer();
		
		OSController.getInstance().sendDismissDisplayProgressDialogMessage();
	}
	
	/**
	 * Handles a category report from the device. It always stops the timers, sets level 0 and
	 * marks data as expected before deciding whether the category is new.
	 */
	public void saveiPodListCategory(OSCommandUtilities.IPODPlayMessage iPodPlayMessage)
	{
		int category = iPodPlayMessage.getCategory();
		OSModelManager modelManager = OSModelManager.getInstance();		
		OSDynamicData dynamicData = OSDynamicData.getInstance();
		ArrayList<OSActiveMenuItem>  currentActiveMenuList = null;
		
		// Stopping the timers first ensures that no retry or artwork poll started for the previous
		// category keeps running.
		cancelActiveTimers();
	
		dynamicData.setLevel(0);             //Top level here  
		iPodDynamicDataInstance.setExpectingDynamicData(true);
		
		// A category of NONE, or one equal to the stored category, only refreshes the text. No
		// menu switch and no new requests are sent.
		if(category == IPOD_CATEGORY_NONE ||
		   getCategory() == category)
		{
			OSDynamicData.updatePlayLevelText();
			return;
		}
		
		//Don't allow switching between video and audio sources dynamically
		//The operator will have to go into menu's
		//Just allow transition with source off
		if(getCategory() != IPOD_CATEGORY_NONE && getCategorySource(category) != getCategorySource(getCategory()))
		{
			// The audio/video check applies only when a category is already stored. For example,
			// stored ALBUMS (512, audio) against incoming MOVIES (16384, video) resets the dynamic
			// data and returns without storing 16384. When the stored category is NONE, any
			// category passes.
			OSDynamicData.resetDynamicData();
			return;

		}
		
		// Stored before the menu scan and the requests, so getTitleForSwitchFunction and
		// getTextForSwitchFunction already use the new category.
		setCategory(category);
		
		// Configured commands that match message ID 0x660; each one may point to a menu and state
		// control to show for its category.
		ArrayList<OSMatchItem> macthItemList = modelManager.getMatchItems(0x660);
		
		//Scan for play menu switch
		if(macthItemList != null)
		{
			for(OSMatchItem singleMatchItem : macthItemList)
			{
				if(singleMatchItem == null)
					continue;
				
				for(OSCommandIndex singleCommandIndex : singleMatchItem.commandIndex)
				{
					if(singleCommandIndex != null)
					{
						if(singleCommandIndex.command == null)
						{
							continue;
						}
							

						// Each stored command is decoded as a play message only so its category
						// can be compared with the incoming one.
						OSCommandUtilities.IPODPlayMessage  playMessage = 
								new OSCommandUtilities.IPODPlayMessage(singleCommandIndex.command);

						if(category == playMessage.getCategory())
						{
							if(singleCommandIndex.menu == null || singleCommandIndex.stateControl == null)
								continue;
							
							// The active menu list is taken before processMenu runs and is then
							// passed to updateMenuHistory.
							currentActiveMenuList = modelManager.getActiveMenuList();
							// The menu is opened, recorded in history and redrawn only when
							// updateSliderItem returns true. The loops do not stop at the first
							// match, so every matching command is tried.
							if(OSModelManager.updateSliderItem(singleCommandIndex.menu,singleCommandIndex.stateControl,false))
							{
								OSUserEventOperation.processMenu(singleCommandIndex.menu.recordNumber, 0);
								OSUserEventOperation.updateMenuHistory(currentActiveMenuList, singleCommandIndex.menu,
										singleCommandIndex.stateControl, singleCommandIndex.menu.recordNumber, 4);
																	
								dynamicData.initializeDisplayTableText();
								OSController.getInstance().sendDisplayRefreshMessage();
							}
						}
					}
				}
			}
		}
		
		
		// The artwork request is made only once, while the model's flag is set; clearing the flag
		// means later category changes request text only.
		if(dynamicData.shouldPerformInitialArtworkRequest()){
			requestiPodPlayLevelInfo();
			dynamicData.setPerformInitialArtworkRequest(false);
		}else{
			requestiPodPlayLevelInfoWithoutArtwork();
		}		
		
		OSDynamicData.updatePlayLevelText();
	}
	
	public void saveiPodListCategoryNoSwitchUpdate(OSCommandUtilities.IPODPlayMessage iPodPlayMessage)
	{
		/*
		 * Overview: This function saves the iPodListCategory internally to
		 * determine if there are updates for display/popups
		 */
		
		OSDynamicData dynamicData = OSDynamicData.getInstance();

		// Unlike saveiPodListCategory, this method leaves the timers, the level and the expecting
		// flag alone. It does not check for an audio/video change and does not switch menus; it
		// only stores a new category and re-requests text.
		int category = iPodPlayMessage.getCategory();
		
		if(category == IPOD_CATEGORY_NONE ||
		   getCategory() == category)
		{
			return;
		}
		
		setCategory(category);
				
		if(dynamicData.shouldPerformInitialArtworkRequest())
		{
			requestiPodPlayLevelInfo();
			dynamicData.setPerformInitialArtworkRequest(false);
		}
		else
		{
			requestiPodPlayLevelInfoWithoutArtwork();
		}
		
		OSDynamicData.updatePlayLevelText();
	}
	
	/**
	 * Applies feedback only when it comes from the active device and that device's type is 1.
	 */
	public void updateiPodData(IPODFeedbackMessage ipodFBMessage)
	{
		OSDynamicDataActiveDevice deviceInfo =  OSDynamicDataActiveDevice.getInstance();
		OSDynamicData dynamicDataInstance = OSDynamicData.getInstance();
		
		if(ipodFBMessage == null)
			return;

		// Both the device ID and the hardware type must match; feedback from any other unit is
		// dropped.
		if(ipodFBMessage.getSourceDeviceID() != deviceInfo.getDeviceID() || 
		   ipodFBMessage.getSourceHardwareType() != deviceInfo.getHardwareType())
		{
			return;
		}
		
		// Only handle feedback while the active device is an iPod
		if( deviceInfo.getDeviceType() != 1)
			return;
		
		OSSlider topLevelSlider  = OSDynamicData.getTopDynamicSlider();
		OSMenu   topLevelMenu    = OSDynamicData.getTopDynamicMenu();
		
		// Without a top dynamic menu and slider there is nothing to update, so the status is
		// ignored.
		if(topLevelSlider == null || topLevelMenu == null)
			return;
		
		switch(ipodFBMessage.getStatus())
		{
			case IPOD_PLAYING_TRACK:
				// The sequence number is the index of the playing item in OSDynamicData's item
				// list.
				int sequenceNumber = ipodFBMessage.getSequenceNumber();

		   		ArrayList<OSDynamicData.OSDynamicDataItem> dataItemList = dynamicDataInstance.getDynamicDataItems();
				// The highlighted item moves only when the index is below the item count and
				// isAtPlay() is true. The text reset and re-request below happen either way.
				if (sequenceNumber < dataItemList.size())
            	{
            		if(dynamicDataInstance.isAtPlay())
            		{
            			dynamicDataInstance.updateActiveDynamicItem(topLevelMenu,topLevelSlider,sequenceNumber);
            		}
            	}
						
				// The old text is cleared and refreshed before new text is requested, so earlier
				// fields are not shown while replies arrive.
				initializeiPodPlayLevelText();
				requestiPodPlayLevelInfo();
			    
			    // A second refresh, following the one inside initializeiPodPlayLevelText.
			    OSController.getInstance().sendDisplayRefreshMessage();
			    break;
			// Any status other than the three handled here is ignored.
			case IPOD_PLUGGED_IN:
				OSDynamicData.resetDynamicData();
			    break;
			case IPOD_UNPLUGGED:
				OSDynamicData.resetDynamicData();
			    break;
		}
	}
	
	/**
	 * Resets the play-level text in OSDynamicData, updates it, and asks the controller to redraw.
	 */
	public static void initializeiPodPlayLevelText()
	{
		OSDynamicData.initializePlayLevelText();
		OSDynamicData.updatePlayLevelText();
		OSController.getInstance().sendDisplayRefreshMessage();
	}
	
	/**
	 * Counts items whose length is 0 and asks for them again. It returns that count, which the
	 * request timer uses to detect when progress has stopped.
	 */
	public int sendMissingPacketRequests ()
	{
		OSDynamicData osDynamicData = OSDynamicData.getInstance();
		int missingPacketRequestCount = 0;
		
		ArrayList<OSDynamicData.OSDynamicDataItem> dataItemList = osDynamicData.getDynamicDataItems();
		// A null or empty list returns 0 without stopping the request timer.
		if(dataItemList == null || dataItemList.size() == 0)
			return missingPacketRequestCount;
		
		for(int i = 0;i < dataItemList.size();i++)
		{
	   		OSDynamicData.OSDynamicDataItem childItem = dataItemList.get(i);
	   		if(childItem.getLength() == 0)
	   		{
	   			missingPacketRequestCount++;
	   		}
		}
		
		// With 10 items: if all 10 are empty, one ALL_ITEMS request is sent and 10 is returned. If
		// only items 2, 5 and 7 are empty, three ONE_ITEM requests with sequence numbers 2, 5 and
		// 7 are sent and 3 is returned.
		if(missingPacketRequestCount == dataItemList.size())
		{
			sendiPodPlaylistRequestForAllItems();
		}
		else if(missingPacketRequestCount > 0)
		{
			for(int i = 0;i < dataItemList.size();i++)
			{
		   		OSDynamicData.OSDynamicDataItem childItem = dataItemList.get(i);
		   		
		   		if(childItem.getLength() == 0)
		   			sendiPodPlaylistRequestFor(i);
			}
		}
		else if(missingPacketRequestCount == 0)
		{
			// Every item has data, so the retry timer is no longer needed.
			stopiPodRequestTimer();
		}
		
		return missingPacketRequestCount;
		
	}
	
	/**
	 * Asks the active device for every playlist item in one 0x660 message.
	 */
	public static void sendiPodPlaylistRequestForAllItems()
	{
		OSDynamicDataActiveDevice deviceInfo =  OSDynamicDataActiveDevice.getInstance();

		IPODPlayMessage commandMessage = new IPODPlayMessage();
    		
		OSCommandUtilities.loadEthernetHeaderLocalSource(commandMessage);
		OSCommandUtilities.loadEthernetHeaderDestination(commandMessage,deviceInfo.getHardwareType(),
																		deviceInfo.getDeviceID());
		
		commandMessage.setType(0x00);              //Message_Type
		commandMessage.setMessageId(0x660);        //Message_ID
		commandMessage.setConnectionType(0x02);    // Connection_Type
		commandMessage.setMessagePriority(0x02);   //Message_Priority
		commandMessage.setMsgLength(40);
		commandMessage.setRequest(IPOD_REQUEST_ALL_ITEMS);                   //Request : All items
		OSIOManager.getInstance().sendEthernetMessage(commandMessage.messageBuffer);
    		
		}
	
	/**
	 * Asks the active device for the single playlist item at the given index in the dynamic item
	 * list.
	 */
	public static void sendiPodPlaylistRequestFor(int index)
	{
		OSDynamicDataActiveDevice deviceInfo =  OSDynamicDataActiveDevice.getInstance();
		IPODPlayMessage commandMessage = new IPODPlayMessage();
    		
		OSCommandUtilities.loadEthernetHeaderLocalSource(commandMessage);
		OSCommandUtilities.loadEthernetHeaderDestination(commandMessage,deviceInfo.getHardwareType(),
																		deviceInfo.getDeviceID());
		
		commandMessage.setType(0x00);              //Message_Type
		commandMessage.setMessageId(0x660);        //Message_ID
		commandMessage.setConnectionType(0x02);    // Connection_Type
		commandMessage.setMessagePriority(0x02);   //Message_Priority
		commandMessage.setMsgLength(40);
		commandMessage.setRequest(IPOD_REQUEST_ONE_ITEM);
		commandMessage.setSequnceNumber(index);                   
		OSIOManager.getInstance().sendEthernetMessage(commandMessage.messageBuffer);
    		
		}
	
	/**
	 * Maps a category to its source. For example, ARTISTS (256) and NONE (0) give audio, and
	 * TV_SHOWS (32768) gives video.
	 */
	private int getCategorySource(int category)
	{    
        int categorySource = IPOD_SOURCE_AUDIO;
           
        switch (category) {
            case IPOD_CATEGORY_VIDEO_PODCASTS:
            case IPOD_CATEGORY_MOVIES:
            case IPOD_CATEGORY_TV_SHOWS:
            	categorySource = IPOD_SOURCE_VIDEO;
                break;
        }
        
        return categorySource;
    }
	
	/**
	 * Looks up the title the model's dynamic data info gives for the current category and this
	 * switch function; returns null when the model has no dynamic data info.
	 */
	public String getTitleForSwitchFunction(int switchFunction)
	{
		OSModelManager modelManager = OSModelManager.getInstance();
		OSDynamicDataInfo dynamicDataInfo = modelManager.getDynamicData();
		
		if(dynamicDataInfo == null)
			return null;
		
		String text = dynamicDataInfo.getiPodTitle(getCategory(),switchFunction);
		return text;
	}
	
    /**
     * The model maps the current category and the switch function to one text bit, and the
     * matching stored string is returned. For example, a result of 0x02 returns the album name; an
     * unmapped result logs an error and returns null.
     */
    public String getTextForSwitchFunction(int switchFunction)
    {
            String text = null;
            OSModelManager modelManager = OSModelManager.getInstance();
            OSDynamicDataInfo dynamicDataInfo = modelManager.getDynamicData();
           
            if(dynamicDataInfo == null)
                    return null;

            int textField = dynamicDataInfo.getiPodTextField(getCategory(), switchFunction);
            
            OSDynamicData dynamicData = OSDynamicData.getInstance();
            
            switch(textField)
            {
                  case IPOD_TEXT_ARTIST:
                	 text = dynamicData.getArtistName();
                     break;
                  case IPOD_TEXT_ALBUM:
                	 text = dynamicData.getAlbumName();
                     break;
                  case IPOD_TEXT_GENRE:
                	 text = dynamicData.getGenreName();
                     break;
                  case IPOD_TEXT_TRACK:
                	  text = dynamicData.getTrackName();
                      break;
                  case IPOD_TEXT_TV_SHOW:
                	  text = dynamicData.getTVShowName();
                      break;
                 case IPOD_TEXT_SEASON:
                    	  text = dynamicData.getSeasonName();
                          break;
                 case IPOD_TEXT_CATEGORY:
               	  		text = dynamicData.getCategoryName();
               	  		break;
                 default:
                     Log.e(TAG, "Unknown ipod Category requested");
                     break;
             }
             
             return text;
    }
    
    /**
     * Builds a 0x370 transport message with the play flag instead of the artwork flag, plus the
     * unique ID of the item to play.
     */
    public static void sendIPodTransportRequestPlay(int uniqueID) {
        // this sends the request to play the currently selected record.
        
        IPODTransportMessage iPodTransportMessage = new IPODTransportMessage();
        OSIOManager iomanager = OSIOManager.getInstance();
        OSDynamicDataActiveDevice activeDeviceInfo = OSDynamicDataActiveDevice.getInstance();
        
        OSCommandUtilities.loadEthernetHeaderLocalSource(iPodTransportMessage);
        OSCommandUtilities.loadEthernetHeaderDestination(iPodTransportMessage, activeDeviceInfo.getHardwareType(), activeDeviceInfo.getDeviceID());
        
        iPodTransportMessage.setType(0x00); // Message_Type
        iPodTransportMessage.setMessageId(0x370); // Message_ID
        iPodTransportMessage.setConnectionType(0x02); // Connection_Type
        iPodTransportMessage.setMessagePriority(0x02); // Message_Priority
        iPodTransportMessage.setMsgLength(40);
        iPodTransportMessage.setPlayFlags(IPOD_PLAY_SELECTED_TRACK);
        iPodTransportMessage.setUniqueId(uniqueID); //this contains the unique ID of the file to be played on ipod.
        
        iomanager.sendEthernetMessage(iPodTransportMessage.messageBuffer);        
    }
	
    /**
     * Always stops any running poll first, so the null check that follows always passes and a
     * restart resets the 5-second schedule.
     */
    public void startiPodArtWorkRequestTimer() {
        stopiPodArtWorkRequestTimer();
        
        if (miPodArtWorkRequestTimer == null) {
                miPodArtWorkRequestTimer = new Timer();
                // The first run happens 5 seconds after start, then every 5 seconds on the timer's
                // own thread.
                miPodArtWorkRequestTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                                OSDynamicDataActiveDevice deviceInfo =  OSDynamicDataActiveDevice.getInstance();
                                ArrayList<OSActiveMenuItem> activeMenuItemArray = OSModelManager.getInstance().getActiveMenuList();
                                
                                // Each run looks through the active menus for a state control with
                                // switch function 190. The first one found triggers one artwork
                                // request and keeps the timer running.
                                if(activeMenuItemArray != null && activeMenuItemArray.size() > 0) {
                                        
                                        if(deviceInfo.getDeviceType() == 1) {
                                                int i = 0;
                                                for(i = 0; i < activeMenuItemArray.size(); i++){
                                                        //Get current active menu item from active menu list
                                                    OSActiveMenuItem activeItem = activeMenuItemArray.get(i);

                                                    if (activeItem != null ) {
                                                        if(activeItem.menuActive){
                                                            //Get menu record info from menu ID
                                                            OSMenu menu = OSModelManager.getInstance().getMenu(activeItem.menuID);
                                                            if(menu != null) {
                                                            	 ArrayList<OSStateControl> stateControlList = menu.stateContolList;
                                                                 
                                                            	if(stateControlList != null){
                                                            		int j = 0;
                                                            		
                                                            		for(j = 0; j < stateControlList.size(); j++){
                                                            			OSStateControl stateControl = stateControlList.get(j);
                                                            			
                                                            			// Keep requesting artwork while a cover art switch is shown
                                                            			if (stateControl != null &&
                                                            				stateControl.switchConfiguration      != null      &&
                                                            				stateControl.switchConfiguration.switchFunction  == 190) {
                                                            				OSiPodDynamicData.getArtWork(0);
                                                            				
                                                            				return;
                                                            			}
                                                            		}
                                                            	}
                                                            }
                                                        }
                                                    }       
                                                }
                                        }
                                }
                                // Reached when there is no active menu list, the device type is
                                // not 1, or no active menu shows switch function 190; the task
                                // then stops its own timer.
                                OSiPodDynamicData.this.stopiPodArtWorkRequestTimer();
                        }
                }, 5000L, 5000L);
        }
    }
    
    public void stopiPodArtWorkRequestTimer() {
        if (miPodArtWorkRequestTimer != null) {
                miPodArtWorkRequestTimer.cancel();
                miPodArtWorkRequestTimer = null;
        }
    }
    
    /**
     * Does nothing if the retry timer is already running. Each run works on the singleton's
     * dynamic item list.
     */
    public void startiPodRequestTimer() {
		if (miPodDataRequestTimer == null) {
			miPodDataRequestTimer = new Timer();
			miPodDataRequestTimer.scheduleAtFixedRate(
					new TimerTask() {
						//Stop when the missing packet count stays unchanged over three requests
						private int counter = 0;
						private int prevMissingCount = 0;
						private int currentMissingCount = 0;
						
						@Override
						public void run() {
							// Requests go out at 5, 10 and 15 seconds and the check runs at 20.
							// Counts 4, 4, 4 stop the timer and dismiss the dialog. Counts 6, 3, 3
							// reset the counter, and a new round of requests starts at 25 seconds;
							// the check run itself sends nothing.
							if (counter == 3) {
								if (prevMissingCount == currentMissingCount) {
									stopiPodRequestTimer();
									OSController.getInstance()
											.sendDismissDisplayProgressDialogMessage();
									return;
								} else {
									counter = 0;
								}
							} else {
								currentMissingCount = getInstance().sendMissingPacketRequests();
								if (counter == 0) {
									// The first count of each round is the baseline the check
									// compares against.
									prevMissingCount = currentMissingCount;
								}

								counter++;
							}

						}
					}, 5000L, 5000L);
		}
	}
    
    /**
     * Also reached from the timer's own thread through sendMissingPacketRequests; Timer.cancel
     * called from inside a task lets that run finish as the last one.
     */
    public synchronized void  stopiPodRequestTimer()
	{
		if (miPodDataRequestTimer != null)
		{
			miPodDataRequestTimer.cancel();
			miPodDataRequestTimer = null;
		}
	}
    
    /**
     * Watchdog for incoming data; IPODDataCancelTimerTask stops this timer after a 5-second period
     * with no reported data.
     */
    public void startiPodCancelTimer() {
        if (miPodDataCancelTimer == null) {
            miPodDataCancelTimer = new Timer();
            miPodDataCancelTimerTask = new IPODDataCancelTimerTask();
            miPodDataCancelTimer.scheduleAtFixedRate(miPodDataCancelTimerTask, 5000L, 5000L);
        }
    }
	
    /**
     * The wait-progress message with 0 is sent only when a running cancel timer is actually
     * stopped.
     */
    public synchronized void stopiPodCancelTimer()
	{
		if (miPodDataCancelTimer != null)
		{
			miPodDataCancelTimer.cancel();
			miPodDataCancelTimer = null;
			miPodDataCancelTimerTask = null;
			OSController.getInstance().sendDisplayWaitProgressDialogMessage(0);
		}
	}
	
	/**
	 * Called for each piece of data received; ignored while the cancel timer is stopped.
	 */
	public void incrementiPodDataCancelTimerCounter()
	{
		if (miPodDataCancelTimer != null && miPodDataCancelTimerTask != null)
		{
			miPodDataCancelTimerTask.incrementDataCounter();
		}
	}
	
	/**
	 * Not static, so run can call stopiPodCancelTimer on the enclosing singleton. For example,
	 * three increments in the first period reset the counter to 0, and with none in the next
	 * period the timer stops at 10 seconds.
	 */
	public class IPODDataCancelTimerTask extends TimerTask
	{
		private int    dataCounter   = 0;
		
		@Override
		public void run() 
		{
			// Locks the task itself so the timer thread's check-and-reset cannot interleave with
			// incrementDataCounter on other threads.
			synchronized (this)
			{
				if (dataCounter == 0)
				{
					stopiPodCancelTimer();
				}
				else
				{
					dataCounter = 0;
				}
			}
		}
		
		public void incrementDataCounter()
		{
			synchronized (this)
			{
				dataCounter++;
			}
		}
	}
}
