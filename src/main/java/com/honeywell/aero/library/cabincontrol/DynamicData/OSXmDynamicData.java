/*
 * Turns XM receiver messages into the shared OSDynamicData list that the top dynamic slider menu
 * shows, and keeps the highlighted row in step with the playing channel. A single instance,
 * reached through getInstance, holds the category of the channel list last built and the timer
 * that resends the missing-playlist request. loadDynamicData routes play messages to
 * loadCategoryDynamicData or loadChannelDynamicData, which rebuild the items and then call
 * updateXmDynDataSwitchItem to mark the playing entry. updateXmData does the same marking for
 * transport messages addressed to the active device. Both marking paths depend on the level and
 * category left by the last load. Play text for switches is stored and read through
 * updateXmPlayInfo and getDynaDataXmTextItem.
 */
package com.honeywell.aero.library.cabincontrol.DynamicData;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSXmProcess;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSlider;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * This class defined AudioCodeUnified XmDynamicData and its functions such
 * as getCategory, getDynDataXmTitleItem, 
 * getDynaDataXmTextItem, loadCategoryDynamicData ,loadChannelDynamicData, updateXmData,
 * updateXmDynDataSwitchItem
 *
 */
public class OSXmDynamicData {
	
	public static final int XM_DYN_DATA_SEQNUM_LAST = 0xffff;
	
	/* Play level info types */
	public static final int XM_TEXT_NONE	= 0x00;
	/**
	 * These are single-bit codes for which play text a switch shows. getDynaDataXmTextItem and
	 * updateXmPlayInfo match them one at a time, so a combined value such as 0x03 matches none.
	 */
	public static final int	XM_TEXT_CATEGORY= 0x01;
	public static final int	XM_TEXT_CHANNEL	= 0x02;
	public static final int	XM_TEXT_SONG	= 0x04;
	public static final int	XM_TEXT_ARTIST	= 0x08;

	/**
	 * These are the level values passed to setLevel. updateXmData, updateXmDynDataSwitchItem and
	 * showDynamicData branch on them, and any other level makes those methods do nothing.
	 */
	public static final int XM_CATEGORY_LEVEL = 0;
	public static final int XM_CHANNEL_LEVEL = 1;
	
	/**
	 * Holds the category whose channel list loadChannelDynamicData built last; it is compared with
	 * a channel's category to tell whether the shown channel list still fits.
	 */
	private int mCategory = 0;
	/**
	 * Non-null only while the resend timer runs; startXmPlaylistRequestTimer checks it so that
	 * only one timer exists at a time.
	 */
	private Timer mXmPlaylistRequestTimer = null;

	/**
	 * The single instance is created eagerly, and the private constructor keeps other instances
	 * from being made.
	 */
	private static final OSXmDynamicData xmDynamicDataInstance = new OSXmDynamicData();
	
	private OSXmDynamicData() {}
	
	public static OSXmDynamicData getInstance() {
		return xmDynamicDataInstance;
	}
	
	public int getCategory() {
		return mCategory;
	}

	/**
	 * 
	 * This funcions gets the Xm Title info for the respective switch 
	 * functions
	 *
	 * @param: switchFunction
	 * 
	 * @return: String
	 * 
	 */
	public String getDynDataXmTitleItem(int switchFunction)
	{
		// Returns null when the model has no dynamic data.
		String xmTitleItem = null;
		OSDynamicDataInfo dynamicDataInfo = OSModelManager.getInstance().getDynamicData();
		if(dynamicDataInfo != null) {
			xmTitleItem = dynamicDataInfo.getXmTitleForSwitchFunction(switchFunction);
		}
		return xmTitleItem;
	}
		
	/**
	 * 
	 * This funcions gets the Xm Dyn Switch item for the respective switch 
	 * functions
	 *
	 * @param: switchFunction
	 * 
	 * @return: String
	 * 
	 */
	public String getDynaDataXmTextItem(int switchFunction)
	{
		String xmTextItem = null;
		OSDynamicDataInfo dynamicDataInfo = OSModelManager.getInstance().getDynamicData();
		if(dynamicDataInfo != null) {
			// The model's text-field code picks which of the four stored names to return;
			// XM_TEXT_NONE or any other code leaves the result null.
			int xmInfoToShow = dynamicDataInfo.getXmTextFieldForSwitchFunction(switchFunction);
			OSDynamicData pOsDynamicData = OSDynamicData.getInstance();
			
			switch(xmInfoToShow) {
			case XM_TEXT_ARTIST:
				xmTextItem = pOsDynamicData.getArtistName();
				break;
			case XM_TEXT_CATEGORY:
				xmTextItem = pOsDynamicData.getCategoryName();
				break;
			case XM_TEXT_CHANNEL:
				xmTextItem = pOsDynamicData.getChannelName();
				break;
			case XM_TEXT_SONG:
				xmTextItem = pOsDynamicData.getTrackName();
				break;
			case XM_TEXT_NONE:
			default:
				break;
			}
			
		}
		return xmTextItem;
	}
	
	/**
	 * Stores item under the name chosen by what and returns true so the caller repaints. For an
	 * unknown code, nothing is stored and false is returned.
	 */
	public boolean updateXmPlayInfo(int what, String item)
	{
		boolean repaint = true;
		OSDynamicData pOsDynamicData = OSDynamicData.getInstance();
		switch (what) {
		case XM_TEXT_CATEGORY:
			pOsDynamicData.setCategoryName(item);
			break;
		case XM_TEXT_CHANNEL:
			pOsDynamicData.setChannelName(item);
			break;
		case XM_TEXT_SONG:
			pOsDynamicData.setTrackName(item);
			break;
		case XM_TEXT_ARTIST:
			pOsDynamicData.setArtistName(item);
			break;
		default:
			repaint = false;
			break;
		}
		return repaint;
	}
	
	public void loadDynamicData(OSCommandUtilities.XMPlayMessage pXmMsg)
	{
		if(pXmMsg == null)
			return;
		
		OSXmProcess pXmProcess = OSXmProcess.getInstance();
		
		int type = pXmMsg.getType();
		// Type 0 is a play message and type 1 carries a receiver's lists; any other type is
		// ignored.
		if (type == 0)
		{
			/* Play action: make the receiver current and show its lists */
			OSXmProcess.XmReceiver pXmReceiver = pXmProcess.findXmReceiverHwPlay(pXmMsg);
			if (pXmReceiver != null)
			{
				// The found receiver becomes current before any list is built, so later calls to
				// getXmCur return it.
				pXmProcess.setXmCur(pXmReceiver);
				// Which list is built depends on the action code and on bits 1 and 2 of the
				// receiver flags; a set bit blocks the matching load.
				switch (pXmMsg.getAction()) {
				case 1:
					if ((pXmReceiver.getFlags() & 2) == 0)
					{
						// Actions 1 and 8 both build the channel list of the message's category at
						// channel level, marked as at play.
						loadChannelDynamicData(pXmReceiver, OSXmDynamicData.XM_CHANNEL_LEVEL, 1, pXmMsg.getCategoryNumber());
					}
					break;
					
				// Action 2 builds the category list only when neither flag bit is set; otherwise
				// it requests the missing playlist and starts the resend timer.
				case 2:
					if (((pXmReceiver.getFlags() & 1) == 0) &&
							((pXmReceiver.getFlags() & 2) == 0))
					{
						loadCategoryDynamicData(pXmReceiver, OSXmDynamicData.XM_CATEGORY_LEVEL, 0);
					}
					else
					{
						pXmProcess.sendMissingPlaylistRequest();
						startXmPlaylistRequestTimer();
					}
					break;
					
				// Action 16 checks only bit 1, unlike action 2.
				case 16:
					if ((pXmReceiver.getFlags() & 1) == 0)
					{
						loadCategoryDynamicData(pXmReceiver, OSXmDynamicData.XM_CATEGORY_LEVEL, 0);
					}
					break;
					
				case 8:
					if ((pXmReceiver.getFlags() & 2) == 0)
					{
						loadChannelDynamicData(pXmReceiver, OSXmDynamicData.XM_CHANNEL_LEVEL, 1, pXmMsg.getCategoryNumber());
					}
					break;
					
				default:
					break;
				}
			}
		}
		else if (type == 1)
		{
			// A type 1 message only stores lists for the matching receiver; nothing is displayed.
			OSXmProcess.XmReceiver pXmReceiver = pXmProcess.findXmReceiverHw(pXmMsg);
			if (pXmReceiver != null)
			{
				/* Store the receiver's category and channel list */
				pXmProcess.storeXmIdCatChan(pXmReceiver, pXmMsg);
			}
		}
	}
	
	public void loadCategoryDynamicData(OSXmProcess.XmReceiver pXmReceiver, int level, int isAtPlayLevel)
	{
		if(pXmReceiver == null)
			return;
		
		OSDynamicData pOsDynamicData = OSDynamicData.getInstance();
		
		ArrayList<OSDynamicData.OSDynamicDataItem> osXmDynamicDataItems = new ArrayList<OSDynamicData.OSDynamicDataItem>();
		
		pOsDynamicData.initializeDisplayTableText();
		
		pOsDynamicData.clearDynamicDataItems();
		
		// Any nonzero value counts as at play.
		if(isAtPlayLevel == 0) {
			pOsDynamicData.setIsAtPlay(false);
		} else {
			pOsDynamicData.setIsAtPlay(true);
		}
		
		// The level is set before the list is built, because updateXmDynDataSwitchItem at the end
		// branches on it.
		pOsDynamicData.setLevel(level);

		/* Add one dynamic item per category; sequence numbers start at one */
		for( int seqNum = 1; seqNum <= pXmReceiver.getCatItemsCount();seqNum++) 
		{
			// Categories are read by sequence number, from 1 through getCatItemsCount.
			int catNo = pXmReceiver.getCatNumber(seqNum);
			String catName = pXmReceiver.getCatName(seqNum);
		    
			OSDynamicData.OSDynamicDataItem pOSDynamicDataItem = new OSDynamicData.OSDynamicDataItem();
			
			pOSDynamicDataItem.setUniqueID(catNo);
			pOSDynamicDataItem.setName(catName);
			pOSDynamicDataItem.setLength(catName.length());
	        
			osXmDynamicDataItems.add(pOSDynamicDataItem);
	        
	    }
		
		pOsDynamicData.setDynamicDataItems(osXmDynamicDataItems);
		
		if (osXmDynamicDataItems.size() > 0) {

			// Dynamic data ready for populating with dynamic items in dynamic data slider menu.
			pOsDynamicData.setIsDataReady(true);

			// Get a reference to the dynamic data slider menu and its corresponding dynamic slider.
			OSMenu dynamicDataSliderMenu = OSDynamicData.getTopDynamicMenu();
			OSSlider dynamicDataSlider = OSDynamicData.getTopDynamicSlider();

			// Pass on dynamic data to slider menu.
			if (dynamicDataSliderMenu != null && dynamicDataSlider != null) {

				pOsDynamicData.fillDisplayTableTextWithDynamicData(dynamicDataSliderMenu, dynamicDataSlider);

			}

		} else {

			// No dynamic data available for populating into dynamic data slider menu.
			pOsDynamicData.fillNoItemDisplayTableText();
			OSController.getInstance().sendDisplayRefreshMessage();
			
		}
		
		// The receiver's playing category and channel are then highlighted in the new list.
		updateXmDynDataSwitchItem(pXmReceiver.getPlayCategory(), pXmReceiver.getPlayChannel());
	}
	
	public void loadChannelDynamicData(OSXmProcess.XmReceiver pXmReceiver, int level, int isAtPlayLevel, int category)
	{
		if(pXmReceiver == null)
			return;
		
		OSDynamicData pOsDynamicData = OSDynamicData.getInstance();
		
		ArrayList<OSDynamicData.OSDynamicDataItem> osXmDynamicDataItems = new ArrayList<OSDynamicData.OSDynamicDataItem>();
		
		pOsDynamicData.initializeDisplayTableText();
		
		pOsDynamicData.clearDynamicDataItems();
		
		if(isAtPlayLevel == 0) {
			pOsDynamicData.setIsAtPlay(false);
		} else {
			pOsDynamicData.setIsAtPlay(true);
		}
		
		pOsDynamicData.setLevel(level);
		
		/* Store selected category number */
		this.mCategory = category;

		/* Count the number of channels for this category */
		pXmReceiver.setChanInCategory(0);
		
		// The count is reset to 0 first so a repeated load does not add to the earlier total. Then
		// every channel sequence number of the receiver is tried, and each non-null name for this
		// category counts once; for example, 10 channels with 3 names found give a count of 3.
		for (int seqNum = 1; seqNum <= pXmReceiver.getChanItemsCount(); seqNum++)
		{
			String pChanName = pXmReceiver.getChanName(category, seqNum);
		    if (pChanName != null)
		    {
		    	
		    	pXmReceiver.setChanInCategory(pXmReceiver.getChanInCategory() + 1);
		    }
		}

		// Items are then built for sequence numbers 1 through that count, so a count of 3 yields
		// entries for 1, 2 and 3.
		for (int seqNum = 1; seqNum <= pXmReceiver.getChanInCategory(); seqNum++) 
		{
			int chanNo = pXmReceiver.getChanNumber(category, seqNum);
			String chanName = pXmReceiver.getChanName(category, seqNum);
		    
			OSDynamicData.OSDynamicDataItem pOSDynamicDataItem = new OSDynamicData.OSDynamicDataItem();
			
			pOSDynamicDataItem.setUniqueID(chanNo);
			pOSDynamicDataItem.setName(chanName);
			pOSDynamicDataItem.setLength(chanName.length());
			
			osXmDynamicDataItems.add(pOSDynamicDataItem);
			
		}
		
		pOsDynamicData.setDynamicDataItems(osXmDynamicDataItems);
		
		if (osXmDynamicDataItems.size() > 0) {

			// Dynamic data ready for populating with dynamic items in dynamic data slider menu.
			pOsDynamicData.setIsDataReady(true);

			// Get a reference to the dynamic data slider menu and its corresponding dynamic slider.
			OSMenu dynamicDataSliderMenu = OSDynamicData.getTopDynamicMenu();
			OSSlider dynamicDataSlider = OSDynamicData.getTopDynamicSlider();

			// Pass on dynamic data to slider menu.
			if (dynamicDataSliderMenu != null && dynamicDataSlider != null) {

				pOsDynamicData.fillDisplayTableTextWithDynamicData(dynamicDataSliderMenu, dynamicDataSlider);

			}

		} else {

			// No dynamic data avaialble for populating into dynamic data slider menu. 
			pOsDynamicData.fillNoItemDisplayTableText();
			OSController.getInstance().sendDisplayRefreshMessage();
			
		}
		
		updateXmDynDataSwitchItem(pXmReceiver.getPlayCategory(), pXmReceiver.getPlayChannel());
	}
	
	/**
	 * Rebuilds the current receiver's channel list for the given category at channel level, marked
	 * as at play; this also sets mCategory to that category.
	 */
	private void displayChannelListForActiveReceiver(int category) {
		
		OSXmDynamicData pOSXmDynamicDataInstance = OSXmDynamicData.getInstance();
		OSXmProcess pOsXmProcess=OSXmProcess.getInstance();
		OSXmProcess.XmReceiver pXmReceiver = pOsXmProcess.getXmCur();
		
		pOSXmDynamicDataInstance.loadChannelDynamicData(pXmReceiver, 1, 1, category);
		
	}
	
	public void showDynamicData()
	{
		OSDynamicData pOsDynamicData = OSDynamicData.getInstance();
		
		// Rebuilds only when the stored list is not marked ready. Channel level reuses mCategory,
		// category level reloads the categories as not at play, and any other level does nothing.
		if (!pOsDynamicData.isDataReady()) {

			switch (pOsDynamicData.getLevel()) {
				case OSXmDynamicData.XM_CHANNEL_LEVEL:
					displayChannelListForActiveReceiver(mCategory);
					break;
					
				case OSXmDynamicData.XM_CATEGORY_LEVEL:
					OSXmProcess pXmProcess = OSXmProcess.getInstance();
					OSXmProcess.XmReceiver pXmReceiver = pXmProcess.getXmCur();
					loadCategoryDynamicData(pXmReceiver, 0, 0);
					break;
			}

		}
	}
	
	public void updateXmData(OSCommandUtilities.XMTransportMessage pXmTransportMsg)
	{
		if (pXmTransportMsg == null)
			return;
		
		OSDynamicDataActiveDevice pActiveDevice = OSDynamicDataActiveDevice.getInstance();
		OSDynamicData pOsDynamicData = OSDynamicData.getInstance();
		OSXmProcess pOsXmProcess = OSXmProcess.getInstance();
		
		// The level is read once here; a channel-level reload below sets level 1 again, so the
		// branch taken still matches.
		int level = pOsDynamicData.getLevel();
		
		/* Update only when the active XM device is the destination of the message */
		if (pActiveDevice.getDeviceID() == pXmTransportMsg.getDestinationDeviceID() &&
			pActiveDevice.getHardwareType() == pXmTransportMsg.getDestinationHardwareType() &&
			pActiveDevice.getDeviceType() == 2)	
		{
			// Nothing happens unless the top dynamic menu, the slider and a current receiver all
			// exist.
			OSSlider pSlider = OSDynamicData.getTopDynamicSlider();
			OSMenu pMenu = OSDynamicData.getTopDynamicMenu();
			if (pSlider != null && pMenu != null) 
			{
				/* Dynamic Screen: Window changes with channel change:(i) Slider, (ii) Description, (iii) Slider length and (iv) Scrollability*/
				OSXmProcess.XmReceiver xm = pOsXmProcess.getXmCur();
				if (xm!=null) 
				{
					/* The category is looked up from the channel number */
					int newSeqNum = -1;
					int chanNumber = pXmTransportMsg.getChannelNumber();
					// A category number of 0 means the channel is in no known category, and
					// nothing is highlighted.
					int catNumber = xm.getCategoryForChannel(chanNumber);
					if (catNumber != 0) {
						switch (level) {
						case OSXmDynamicData.XM_CATEGORY_LEVEL:
							// At category level, the highlighted row is the category's sequence
							// number; -1 means it was not found and ends the method.
							newSeqNum = xm.getCategorySequenceNumber(catNumber);
							if (newSeqNum == -1) return;
							break;
						case OSXmDynamicData.XM_CHANNEL_LEVEL:
							if (mCategory != catNumber) {
								/* Need to display the current channel list */
								pSlider.deactivateAllSliderItems(pMenu);
								// When the channel belongs to a category other than the one
								// listed, highlights are cleared and that category's list is
								// loaded, which sets mCategory before the channel's row is looked
								// up.
								displayChannelListForActiveReceiver(catNumber);

							}
							newSeqNum = xm.getChannelSequenceNumberInCategory(catNumber, chanNumber);
							if (newSeqNum == -1) return;
							break;
						}
						// The row must fall inside the current item count; only then is it marked
						// active and a display refresh sent.
						if ((newSeqNum >= 0) && (newSeqNum < pOsDynamicData.getDynamicDataCount()))
						{
							pOsDynamicData.updateActiveDynamicItem(pMenu, pSlider, newSeqNum);
							OSController.getInstance().sendDisplayRefreshMessage();
						}
					}
				}
			}
		}									
	

	}
	/**
	 * Unlike updateXmData, this checks no message destination, only that the active device type is
	 * 2. It highlights only when the channel's category equals catNumber.
	 */
	public void updateXmDynDataSwitchItem(int catNumber, int chanNumber)
	{
		
		OSDynamicDataActiveDevice pActiveDevice = OSDynamicDataActiveDevice.getInstance();
		OSDynamicData pOsDynamicData = OSDynamicData.getInstance();
		OSXmProcess pOsXmProcess = OSXmProcess.getInstance();
		
		int level = pOsDynamicData.getLevel();
		
		
		/* Normal conditions*/
		if (pActiveDevice.getDeviceType() == 2)
		{
			OSSlider pSlider = OSDynamicData.getTopDynamicSlider();
			OSMenu pMenu = OSDynamicData.getTopDynamicMenu();
			if (pSlider != null && pMenu  != null) 
			{
				OSXmProcess.XmReceiver xm = pOsXmProcess.getXmCur();	
				if (xm != null) 
				{
					int newSeqNum = -1;
					int categoryForChannel = xm.getCategoryForChannel(chanNumber);
					if (categoryForChannel != 0 && categoryForChannel == catNumber) {
						switch (level) {
						case OSXmDynamicData.XM_CATEGORY_LEVEL:
							newSeqNum = xm.getCategorySequenceNumber(catNumber);
							if (newSeqNum == -1) return;
							break;
						case OSXmDynamicData.XM_CHANNEL_LEVEL:
							// A channel list for another category is not reloaded here. Highlights
							// are cleared and newSeqNum stays -1, so the range check below skips
							// the update.
							if (mCategory != catNumber) {
								/* Displayed channel list belongs to another category */
								pSlider.deactivateAllSliderItems(pMenu);
								break;
							}
							/* Item is already in displayed channel list. */
							newSeqNum = xm.getChannelSequenceNumberInCategory(catNumber, chanNumber);
							if (newSeqNum == -1) return;
							break;
						}
						if ((newSeqNum >= 0) && (newSeqNum < pOsDynamicData.getDynamicDataCount())) 
						{
							pOsDynamicData.updateActiveDynamicItem(pMenu, pSlider, newSeqNum);
							OSController.getInstance().sendDisplayRefreshMessage();
						}
					}
				}
			}
		}
		
	}
	
	public void startXmPlaylistRequestTimer() {
		
		// Does nothing while a timer exists, so repeated calls do not stack resends.
		if(mXmPlaylistRequestTimer == null)	{
			
			mXmPlaylistRequestTimer = new Timer();
			// Resend the missing playlist request every 3 seconds, at most 3 times.
			mXmPlaylistRequestTimer.scheduleAtFixedRate(new TimerTask() {
				
				// Counts the resends. With a 3000 ms delay and period, the request goes out at
				// about 3, 6 and 9 seconds, and the fourth run, at about 12 seconds, stops the
				// timer.
				private int counter = 0;
				
				@Override
				public void run() {
					
					if(counter == 3) {
						stopXmPlaylistRequestTimer();
					} else {
						OSXmProcess.getInstance().sendMissingPlaylistRequest();
						counter++;
					}
					
				}
				
			}, 3000L, 3000L);
			
		}
		
	}
	
	/**
	 * This runs on the timer's thread when the fourth run stops the timer. Clearing the field lets
	 * startXmPlaylistRequestTimer create a new timer later.
	 */
	public synchronized void stopXmPlaylistRequestTimer() {
		
		if(mXmPlaylistRequestTimer != null)	{
			
			mXmPlaylistRequestTimer.cancel();
			mXmPlaylistRequestTimer = null;
				
		}
		
	}
	
}
