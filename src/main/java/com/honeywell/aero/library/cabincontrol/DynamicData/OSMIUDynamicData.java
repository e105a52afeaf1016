/*
 * Keeps one shared store of media-player (MIU) state: the active device address, playlists and a
 * track-name inventory parsed from binary payloads, artwork bitmaps and the current playlist/track
 * selection. buildMIUPlayList and buildMIUMediaInventory fill mPlayList, mPlaylistIDs and the
 * nested inventory maps. loadMIUDynamicData then copies either the playlists or the tracks of the
 * chosen playlist into OSDynamicData items for display. processMIUMessage reacts to incoming
 * messages with function 0x8000 or 0x0341: it moves between playlist and track level, sends play
 * and artwork requests, and refreshes play-level text through processMIUPlayInfo. Throughout,
 * 65535 is the value compared against to mean no menu, slider, playlist or track.
 */
package com.honeywell.aero.library.cabincontrol.DynamicData;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSProtocolDecoderOperation;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData.OSDynamicDataItem;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSActiveMenuItem;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSlider;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderItem;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities.EthernetMessage;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities.MIUFeedbackMessage;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities.MIUPlayMessage;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities.MIUTransportMessage;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;
import java.util.HashMap;

public class OSMIUDynamicData
{
	/**
	 * Width in bytes of each fixed name field in the playlist and inventory payloads. The parsers
	 * copy into a buffer one byte longer so that a terminating zero always follows the field.
	 */
	private static final int NAME_MAX_LENGTH = 16;
	
	private Bitmap mMIUArtworkImage = null;
	/**
	 * Created eagerly and returned by getInstance. Because the constructor is private, every
	 * caller reads and writes this same state.
	 */
	private static OSMIUDynamicData sharedMIUDynamicData = new OSMIUDynamicData();
	
	/**
	 * Destination device ID and hardware type written into the artwork, playlist-inventory and
	 * play requests; both stay 0 until their setters are called.
	 */
	private int activeMIUDeviceID;	
	private int activeMIUHardwareType;	
	
	// Media inventory data structures
	private boolean playListBuilt = false;
	
	/**
	 * Flags that are only stored and read back through the setters and getters below.
	 */
	private boolean inventoryDatabaseBuilt = false;
	public boolean isPlaylistBuilt() {return playListBuilt;}
	public void setPlaylistBuilt(boolean playlistBuilt) {this.playListBuilt = playlistBuilt;}
	
	public boolean isInventoryDatabaseBuilt() {return inventoryDatabaseBuilt;}
	public void setInventoryDatabaseBuilt(boolean inventoryBuilt) {this.inventoryDatabaseBuilt = inventoryBuilt;}
	
	private Bitmap mAlbumArtBitmap = null;
	
	/*
	 * PLAYLIST DATA
	 */
	private int selectedPlaylistID;
	/**
	 * Only stored and returned; selectedPlaylistID, by contrast, is written by processMIUMessage
	 * when a playlist is chosen.
	 */
	private int currentPlaylistID;
	
	// Playlist and track of the current selection
	private int playlistID;
	/**
	 * The selection that processMIUMessage drives and loadMIUDynamicData(true) reads, with 65535
	 * meaning none; as int fields both start at 0, not 65535.
	 */
	private int trackID;
	
	// Container Classes
	public HashMap<Integer, OSMIUPlaylistItem> mPlayList = new HashMap<Integer, OSMIUPlaylistItem>();
	/**
	 * mPlayList looks up a playlist by its ID, while mPlaylistIDs keeps the arrival order, so a
	 * list index (the display sequence number) can be turned back into a playlist ID.
	 */
	public ArrayList<Integer> mPlaylistIDs = new ArrayList<Integer>();
	public ArrayList<Integer> trackIDs;
	
	// Utility Class for mapping track ID to names
	public OSMIUMediaInventory miuMediaInventory = new OSMIUMediaInventory();
	
	private OSMIUDynamicData()
	{
		
	}
	
	/**
	 * Returns the single shared instance; there is no lazy creation or locking.
	 */
	public static OSMIUDynamicData getInstance()
	{
		return sharedMIUDynamicData;
	}
	public void setActiveMIUDeviceID(int ID)
	{
		activeMIUDeviceID = ID;		
	}
	
	public int getActiveMIUDeviceID()
	{
		return activeMIUDeviceID;		
	}
	
	public void setActiveMIUHardwareType(int hwType)
	{
		activeMIUHardwareType = hwType;		
	}
	
	public int getActiveMIUHardwareType()
	{
		return activeMIUHardwareType;		
	}
	
	
	// Media File Art Work
	public void setAlbumArtBitmap(Bitmap bmp)
	{
		mAlbumArtBitmap = bmp;
	}
	public Bitmap getAlbumArtBitmap()
	{
		return mAlbumArtBitmap;
	}
	
	/*
	 * Playlist IDs
	 */
	public void setSelectedPlaylistID(int ID)
	{
		selectedPlaylistID = ID;
	}
	public int getSelectedPlaylistID()
	{
		return selectedPlaylistID;
	}
	public void setCurrentPlaylistID(int ID)
	{
		currentPlaylistID = ID;
	}
	public int getCurrentPlaylistID()
	{
		return currentPlaylistID;
	}
	public ArrayList<Integer> getPlaylistIDs()
	{
		return mPlaylistIDs;
	}
	
	// Miu Art Work Image
	public void setMIUArtworkImage(Bitmap image)
	{
		mMIUArtworkImage = image;
	}
	
	// Miu Art Work Image
	public Bitmap getMIUArtworkImage()
	{
		return mMIUArtworkImage;
	}
	
	////////////////////////////////////////////////////////////////////////////
    // DATA MANIPULATION METHODS
    ////////////////////////////////////////////////////////////////////////////
	
	// Fill data structures with playlist data received from the MIU
	public void buildMIUPlayList(byte [] playListData)
	{		
		// The 2-byte playlist count must be present; a null or shorter payload leaves the existing
		// playlists untouched.
		if( playListData == null || playListData.length < 2 )
		{
			return;
		}
		
		// Layout: 2-byte playlist count, then for each playlist a 16-byte name, a 4-byte ID, a
		// 2-byte track count and 2 bytes per track ID. For example, one playlist with 3 tracks
		// needs 2 + 16 + 4 + 2 + 3*2 = 30 bytes.
		int offset = 0;
		int numberOfPlaylists = OSUtilities.readShort(playListData, offset);
		offset = 2;
				
		byte [] buffer = new byte[1+NAME_MAX_LENGTH];
		// Old data is cleared only after the length check passes, so a valid payload replaces the
		// previous playlists rather than merging with them.
		mPlayList.clear();
		mPlaylistIDs.clear();
		
		// If the payload is truncated, parsing stops and the playlists read so far are kept, even
		// if fewer than the announced count.
		for( int i = 0; i < numberOfPlaylists; i++ )
		{
			// Name, ID and track count must all be present
			if( offset + NAME_MAX_LENGTH + 6 > playListData.length )
			{
				break;
			}
			
			// Get item data
			OSMIUPlaylistItem playlistItem = new OSMIUPlaylistItem();					
			
			// Get name
			System.arraycopy(playListData, offset, buffer, 0, NAME_MAX_LENGTH);
			offset += NAME_MAX_LENGTH;
			
			// Forcing the extra byte to zero guarantees a terminator when all 16 name bytes are
			// used. The split then keeps the text before the first zero, so "Jazz" followed by
			// zero padding becomes "Jazz". The bytes are decoded with the platform default
			// charset.
			buffer[NAME_MAX_LENGTH] = 0;
			playlistItem.name = new String(buffer).split("\0", 2)[0];
			
			if( playlistItem.name.isEmpty()) {
				playlistItem.name = new String("No Title");
			}
			
			// Get ID
			playlistItem.ID = OSUtilities.readInt(playListData, offset);
			offset += 4;
			
			// Track count
			int numberOfTracks = OSUtilities.readShort(playListData, offset);
			offset += 2;
			
			for( int j = 0; j < numberOfTracks; j++ )
			{
				// A truncated track list stops reading tracks, but the playlist is still added
				// below with the tracks read so far.
				if( offset + 2 > playListData.length )
				{
					break;
				}
				Integer trackID = new Integer(OSUtilities.readShort(playListData, offset));
				offset += 2;
				playlistItem.trackList.add(trackID);						
			}			
						
			// Add item into the playlist map
			mPlayList.put(playlistItem.ID, playlistItem);
			mPlaylistIDs.add(playlistItem.ID);				
		}
		
		
	}
	
	/**
	 * Layout: 2-byte track count, then 66 bytes per track: a 2-byte ID followed by 16-byte track,
	 * artist, album and genre names. For example, two tracks need 2 + 2*66 = 134 bytes.
	 */
	public void buildMIUMediaInventory(byte [] inventoryData)
	{
		if( inventoryData == null || inventoryData.length < 2 )
		{
			return;
		}
		
		int offset = 0;
		
		// Get the number of tracks in this inventory
		int numberOfTracks =  OSUtilities.readShort(inventoryData, offset);
		offset += 2;
				
		byte [] buffer = new byte[1+NAME_MAX_LENGTH];
		// All four name maps are emptied before parsing, so this payload fully replaces the
		// previous inventory.
		miuMediaInventory.clearAll();
		
		// -- Get all the track information
		for(int i = 0; i < numberOfTracks; i++ )
		{
			// Track ID and the four name fields must all be present
			if( offset + 2 + 4 * NAME_MAX_LENGTH > inventoryData.length )
			{
				break;
			}
			
			Integer trackID = new Integer(OSUtilities.readShort(inventoryData, offset));			
			offset += 2;
			
			// TRACK			
			// Get track name
			System.arraycopy(inventoryData, offset, buffer, 0, NAME_MAX_LENGTH);
			offset += NAME_MAX_LENGTH;			
			
			buffer[NAME_MAX_LENGTH] = 0;
			// Same zero-terminated decoding as the playlist names; each of the four fields falls
			// back to "No Title" when empty.
			String trackName = new String(buffer).split("\0", 2)[0];			
			if( trackName.isEmpty()) {
				trackName = new String("No Title");
			}
			miuMediaInventory.setTrackNameForID(trackName, trackID);
						
			
			// ARTIST			
			// Get artist name
			System.arraycopy(inventoryData, offset, buffer, 0, NAME_MAX_LENGTH);
			offset += NAME_MAX_LENGTH;			
			
			buffer[NAME_MAX_LENGTH] = 0;
			String artistName = new String(buffer).split("\0", 2)[0];			
			if( artistName.isEmpty()) {
				artistName = new String("No Title");
			}
			miuMediaInventory.setArtistNameForID(artistName, trackID);
			
			
			// ALBUM			
			// Get album name
			System.arraycopy(inventoryData, offset, buffer, 0, NAME_MAX_LENGTH);
			offset += NAME_MAX_LENGTH;			
			
			buffer[NAME_MAX_LENGTH] = 0;
			String albumName = new String(buffer).split("\0", 2)[0];
			
			if( albumName.isEmpty()) {
				albumName = new String("No Title");
			}
			miuMediaInventory.setAlbumNameForID(albumName, trackID);
			
			
			// GENRE			
			// Get genre name
			System.arraycopy(inventoryData, offset, buffer, 0, NAME_MAX_LENGTH);
			offset += NAME_MAX_LENGTH;			
			
			buffer[NAME_MAX_LENGTH] = 0;
			String genreName = new String(buffer).split("\0", 2)[0];
			
			if( genreName.isEmpty()) {
				genreName = new String("No Title");
			}
			miuMediaInventory.setGenreNameForID(genreName, trackID);
		}
	
	}
    
	// Fill the dynamic data items with the playlists, or with the tracks
	// of the selected playlist
	public void loadMIUDynamicData(boolean loadTracks)
	{
		// Works in two passes. First it resets display-table text for every active menu that has a
		// dynamic-data slider. Then it builds a fresh item list, either of playlists or of the
		// tracks of playlistID, and publishes it.
		OSModelManager modelManager = OSModelManager.getInstance();
		OSActiveMenuItem activeMenuItem = null;
		ArrayList<OSActiveMenuItem> activeMenuItems = modelManager.getActiveMenuList();
		OSMenu menu = null;
		
		int sliderNumber = 0;
		OSSlider slider = null;		
		OSSliderConfiguration sliderConfiguration = null;
		OSDynamicData dynamicData = OSDynamicData.getInstance();
		ArrayList<OSDynamicDataItem > dynamicDataItems = new ArrayList<OSDynamicData.OSDynamicDataItem>();
		
		// Go through the active menu list, and initialize the playlevel Items
		for( OSActiveMenuItem item : activeMenuItems )
		{
			activeMenuItem = item;
			
			// Inactive menus, menu ID 65535 and slider number 65535 are skipped. A menu with
			// several dynamic sliders is initialised once per such slider.
			if( activeMenuItem.menuActive && (activeMenuItem.menuID != 65535) )
			{							
				menu = modelManager.getMenu(activeMenuItem.menuID);	
				SparseArray <OSSlider> sliders = menu.sliderList;
			
				for( int i = 0; i < sliders.size(); i++ )
				{
					slider = sliders.valueAt(i);
										
					if( slider.sliderNumber != 65535 )
					{
						sliderNumber = slider.sliderNumber;
						
						sliderConfiguration = modelManager.getSliderConfiguration(sliderNumber);					
						if (sliderConfiguration.dynamicData)
						{
							dynamicData.initializeDisplayTableTextForMenu(menu);
						}
					}
				}
			}
		}
		
		
		// At playlist level, one item is built per entry of mPlaylistIDs in the same order. Item
		// index and list index therefore match, which processMIUMessage relies on when it maps a
		// sequence number to a playlist ID.
		if( ! loadTracks )
		{
			// Going back to the playlist level: reset the play level IDs
			dynamicData.setPlaylistID(65535);
			dynamicData.setTrackID(65535);
			
			dynamicData.clearDynamicDataItems();
			OSMIUDynamicData miuDynamicData =  OSMIUDynamicData.getInstance();
			
			for (int playlistID : miuDynamicData.getPlaylistIDs())
			{
				OSMIUPlaylistItem playlistItem = miuDynamicData.getPlaylistItem(playlistID);
				OSDynamicData. OSDynamicDataItem dynamicDataItem = new OSDynamicData.OSDynamicDataItem();
				
				dynamicDataItem.setUniqueID(playlistItem.ID);
				dynamicDataItem.setName(playlistItem.name);
				dynamicDataItem.setLength(playlistItem.name.length());
				
				dynamicDataItems.add(dynamicDataItem);								
			}
			
			dynamicData.setAtPlaylistLevel(true);
		}
		else
		{
			// If we already are on the playlist level, then refresh the tracks for the
			// playlist that is selected
			if (trackID != 65535)
			{
				dynamicData.setAtPlaylistLevel(false);
			}
			
			
			// When playlistID is 65535 no items are added, so the no-items branch below runs.
			if( playlistID != 65535 )
			{
				// Send signal to the dynamic data manager to clear dynamic data
				dynamicData.clearDynamicDataItems();
				
				// --Get the tracks from the currently selected playlist
				OSMIUPlaylistItem playlistItem = OSMIUDynamicData.getInstance().getPlaylistItem(playlistID);
				// Track names come from getTrackNameForID, which shows "N/A" for IDs missing from
				// the inventory.
				for (int trackID : playlistItem.trackList)
				{
					OSDynamicData.OSDynamicDataItem dynamicDataItem = new OSDynamicData.OSDynamicDataItem();
					dynamicDataItem.setUniqueID(trackID);
					dynamicDataItem.setName(OSMIUDynamicData.getInstance().getTrackNameForID(trackID));
					dynamicDataItem.setLength(dynamicDataItem.getName().length());
					
					dynamicDataItems.add(dynamicDataItem);
				}				
			}			
		}
		
		// A non-empty list is published, marked ready and rendered into the top dynamic slider
		// when one exists. An empty list instead shows the no-item text and requests a display
		// refresh.
		int count = dynamicDataItems.size(); 
		if( count > 0 )
		{
			dynamicData.setDynamicDataItems(dynamicDataItems);					
			dynamicData.setIsDataReady(true);
			
			OSMenu dynamicSliderMenu = OSDynamicData.getTopDynamicMenu();
			OSSlider dynamicSlider = OSDynamicData.getTopDynamicSlider();			
			if( dynamicSliderMenu != null && dynamicSlider != null )
			{
				dynamicData.fillDisplayTableTextWithDynamicData(dynamicSliderMenu, dynamicSlider);
			}
		}    
		else
		{
			dynamicData.fillNoItemDisplayTableText();
			OSController.getInstance().sendDisplayRefreshMessage();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
  	// IO METHODS
	///////////////////////////////////////////////////////////////////////////
	
	public static void sendGetArtworkMessage()
	{				
		// Builds a 64-byte play message addressed to the active MIU with ID 0x0650, category 0x20
		// and length 40, and sends it straight through OSIOManager.
		byte [] ethernetMessageBuffer = new byte[64];
		MIUPlayMessage artworkRequest = new MIUPlayMessage(ethernetMessageBuffer);
		artworkRequest.initializeHeader();
		
		OSCommandUtilities.loadEthernetHeaderLocalSource(artworkRequest);
		artworkRequest.setDestinationDeviceID(OSMIUDynamicData.getInstance().getActiveMIUDeviceID());
		artworkRequest.setDestinationHardwareType(OSMIUDynamicData.getInstance().getActiveMIUHardwareType());		
		
		artworkRequest.setType(0);
		artworkRequest.setMessageId(0x0650);
		artworkRequest.setMsgLength(40);
		artworkRequest.setCategory(0x20);
		OSIOManager.getInstance().sendEthernetMessage(artworkRequest.messageBuffer);		
	}
	
	/**
	 * Addresses the message to this device's own ID and hardware type and hands it to the
	 * controller as a decoder operation, rather than sending it through OSIOManager.
	 */
	public static void sendPrevPlayLevelCommand()
	{		
		byte [] ethernetMessageBuffer = new byte[64];
		MIUPlayMessage revertMessage = new MIUPlayMessage(ethernetMessageBuffer);
		revertMessage.initializeHeader();
		
		OSCommandUtilities.loadEthernetHeaderLocalSource(revertMessage);
		revertMessage.setDestinationDeviceID(OSSystemConfiguration.getInstance().getDeviceID());
		revertMessage.setDestinationHardwareType(OSSystemConfiguration.getInstance().getHardwareType());		
		
		revertMessage.setType(0);
		revertMessage.setMessageId(0x8000);
		revertMessage.setMsgLength(40);
		revertMessage.setCategory(0x02);
		revertMessage.setPlayFlags((byte)(0x08));
		
		OSController.getInstance().addProtocolDecoderOperation(new OSProtocolDecoderOperation(revertMessage));
		
	}
	
	// -- Requests the playlist information from the MIU
	public static void sendMIUPlaylistInventoryRequest()
	{		
		// Uses a 40-byte buffer with the same message ID as the artwork request but category 0x02
		// and no explicit length. Every playlist request also clears the shown artwork and asks
		// for new artwork.
		byte [] ethernetMessageBuffer = new byte[40];
		MIUPlayMessage playlistRequest = new MIUPlayMessage(ethernetMessageBuffer);
		playlistRequest.initializeHeader();
				
		OSCommandUtilities.loadEthernetHeaderLocalSource(playlistRequest);
		playlistRequest.setDestinationDeviceID(OSMIUDynamicData.getInstance().getActiveMIUDeviceID());		
		playlistRequest.setDestinationHardwareType(OSMIUDynamicData.getInstance().getActiveMIUHardwareType());		
		
		playlistRequest.setType(0);
		playlistRequest.setMessageId(0x0650);
		playlistRequest.setCategory(0x02);
		
		OSIOManager.getInstance().sendEthernetMessage(playlistRequest.messageBuffer);
		
		// Clear the artwork image and request a new one
		OSDynamicData.showNoArtWorkGraphic();
		sendGetArtworkMessage();
	}
	
	/**
	 * Sends a 40-byte transport message (ID 0x0340, playlist flags 1) that carries the given
	 * playlist and track IDs to the active MIU, then clears the shown artwork.
	 */
	public void sendPlaySelectedTrackMessage(int playListID, int trackID)
	{
		byte [] ethernetMessageBuffer = new byte[40];
		MIUTransportMessage playMessage = new MIUTransportMessage(ethernetMessageBuffer);
		
		playMessage.initializeHeader();
		
		OSCommandUtilities.loadEthernetHeaderLocalSource(playMessage);
		playMessage.setDestinationDeviceID(OSMIUDynamicData.getInstance().getActiveMIUDeviceID());
		playMessage.setDestinationHardwareType(OSMIUDynamicData.getInstance().getActiveMIUHardwareType());		
		
		playMessage.setType(0);
		playMessage.setMessageId(0x0340);
		playMessage.setMsgLength(40);
		playMessage.setPlaylistFlags(1);
		playMessage.setPlaylistID(playListID);
		playMessage.setTrackID(trackID);
		
		OSIOManager.getInstance().sendEthernetMessage(playMessage.messageBuffer);
		
		// Clear the artwork image when selecting another track
		OSDynamicData.showNoArtWorkGraphic();
		
	}
	
	
	///////////////////////////////////////////////////////////////////////////
  	// UTILITY METHODS
	///////////////////////////////////////////////////////////////////////////
		
	public OSMIUPlaylistItem getPlaylistItem(int playlistID) {
		// Returns null when no playlist was parsed with this ID.
		return mPlayList.get(new Integer(playlistID));
	}
		
	public void updateActiveItem()
	{
	}
	
	/**
	 * Acts only when the active dynamic-data device type is 3. For every dynamic-data slider on an
	 * active menu, it branches on data byte 9 of the message.
	 */
	public void updateMIUDataFromMessage(EthernetMessage message)
	{
		int sequenceNumber = -1;
		
		OSCommandUtilities.MIUFeedbackMessage miuFeedbackMessage = new MIUFeedbackMessage(message.messageBuffer);
		OSDynamicDataActiveDevice dynamicDataActiveDevice = OSDynamicDataActiveDevice.getInstance();
		OSModelManager modelManager = OSModelManager.getInstance();
		ArrayList<OSActiveMenuItem> activeMenuList = null;
		OSActiveMenuItem activeMenuItem = null;
		int sliderNumber = 0;
		OSSlider slider = null;
		OSMenu menu = null;
		OSSliderConfiguration sliderConfiguration = null;
		OSStateControl stateControl = null;
		OSDynamicData dynamicData = OSDynamicData.getInstance();
		
		// Only when the active device is an MIU
		if( dynamicDataActiveDevice.getDeviceType() == 3 )
		{
			activeMenuList = modelManager.getActiveMenuList();
			for( OSActiveMenuItem item : activeMenuList)
			{
				activeMenuItem = item;
				
				if( activeMenuItem.menuActive)
				{
					menu = modelManager.getMenu(activeMenuItem.menuID);					
					SparseArray <OSSlider> sliders = menu.sliderList;
				
					for( int i = 0; i < sliders.size(); i++ )
					{
						slider = sliders.valueAt(i);
						
						if( slider.sliderNumber != 65535 )
						{
							sliderNumber = slider.sliderNumber;					
							sliderConfiguration = modelManager.getSliderConfiguration(sliderNumber);
							
							if (sliderConfiguration.dynamicData)
							{
								// Value 1 moves the highlight to the item reported in the
								// feedback; value 2 turns off every state control of the slider;
								// any other value does nothing.
								switch( message.getMessageData()[9] )
								{
									case 1:
										// Send the ID to the dynamic data manager
										// to update the current selection		
										
										if (dynamicData.isAtPlaylistLevel())
										{
											int thisPlaylistID = miuFeedbackMessage.getPlaylistID();
											// The lookup searches the current item list; an ID not
											// found gives -1, which is passed on as the sequence
											// number.
											sequenceNumber = getSequenceNumberForPlaylistID(thisPlaylistID);											
										}
										else
										{
											int thisTrackID = miuFeedbackMessage.getTrackID();
											sequenceNumber = getSequenceNumberForTrackID(thisTrackID);
										}
										
										dynamicData.updateActiveDynamicItem(menu, slider, sequenceNumber);
										
										// Zero out the played level data
										dynamicData.initializePlaylevelInfo();
										
										OSController.getInstance().sendDisplayRefreshMessage();										
										break;
									   									
									case 2:
										
										// Go through the slider table and set all play state switches to off
										ArrayList<OSSliderItem> sliderItems = slider.sliderItems;
										for (OSSliderItem sliderItem : sliderItems)
										{
											// Each slider item names its state control by an
											// offset into the menu's state-control list, and that
											// control is reset to state 0.
											stateControl = menu.stateContolList.get(sliderItem.stateControlOffset);
											stateControl.currentState = 0;
										}
										
										break;
									default:
										break;
								}	// end switch(message.getMessageData()[9])
							} // end if (sliderConfiguration.dynamicData)
							
						} // end if( slider.sliderNumber != 65535 )
					}
				}
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////
  	// UTILITY METHODS FOR DISPLAY CALLBACK
	////////////////////////////////////////////////////////////////////////
	
	public String getTrackNameForID(int ID)
	{
		// Inventory parsing already turns empty names into "No Title", so "N/A" mostly appears for
		// track IDs absent from the inventory.
		String trackName = miuMediaInventory.getTrackNameForID(ID);
		
		if (trackName == null || trackName.equals(""))
		{
			trackName = "N/A";
		}
		
		return trackName;
	}
	
	public int getSequenceNumberForTrackID(int trackID)
	{
		OSDynamicData dynamicData = OSDynamicData.getInstance();
			
		int sequenceNumber = -1;
		int loopID;
		
		OSDynamicDataItem dynamicDataItem = null;
		ArrayList<OSDynamicDataItem> dynamicDataItems = dynamicData.getDynamicDataItems();
		
		
		// Linear search that returns the index of the first item whose unique ID matches, or -1.
		// For example, items with IDs [7, 3, 9] and trackID 3 give 1.
		for (loopID = 0; loopID < dynamicDataItems.size(); loopID++)
		{
			dynamicDataItem = dynamicDataItems.get(loopID);
			
			if (trackID == dynamicDataItem.getUniqueID())
			{
				sequenceNumber = loopID;
				break;
			}
		}
		
		return sequenceNumber;
	}
	
	public int getSequenceNumberForPlaylistID(int playlistID)
	{
		OSDynamicData dynamicData = OSDynamicData.getInstance();
			
		int sequenceNumber = -1;
		int loopID;
		
		OSDynamicDataItem dynamicDataItem = null;
		ArrayList<OSDynamicDataItem> dynamicDataItems = dynamicData.getDynamicDataItems();
		
		
		// Same search as getSequenceNumberForTrackID; the two differ only in name, since items
		// hold either playlists or tracks.
		for (loopID = 0; loopID < dynamicDataItems.size(); loopID++)
		{
			dynamicDataItem = dynamicDataItems.get(loopID);
			
			if (playlistID == dynamicDataItem.getUniqueID())
			{
				sequenceNumber = loopID;
				break;
			}
		}
		
		return sequenceNumber;
	}
	
	public static String getTitleForSwitchFunction(int switchFunction)
	{
		// Delegates to the model manager's dynamic-data object, which maps a switch function to
		// its title.
		return OSModelManager.getInstance().getDynamicData().miuTitleForSwitchFunction(switchFunction);
	}
	
	public static String getTextForSwitchFunction(int switchFunction)
	{		
		String text = null;
		
		// The switch function first selects which text field to show, and the current play-level
		// string for that field is returned. An unknown field is logged and null is returned.
		byte textField = OSModelManager.getInstance().getDynamicData().miuTextFieldForSwitchFunction(switchFunction);
		OSDynamicData dynamicData = OSDynamicData.getInstance();
			
		switch (textField)
		{
			case OSConstants.MIU_TEXT_SONG:
				text = dynamicData.getTrackName();
				break;
			case OSConstants.MIU_TEXT_ARTIST:
				text = dynamicData.getArtistName();
				break;
			case OSConstants.MIU_TEXT_ALBUM:
				text = dynamicData.getAlbumName();
				break;
			case OSConstants.MIU_TEXT_GENRE:
				text = dynamicData.getGenreName();
				break;
			case OSConstants.MIU_TEXT_PLAYLIST:
				text = dynamicData.getPlaylistName();
				break;
			default:
				Log.e(OSMIUDynamicData.class.getSimpleName(), "Unknown MIU Category requested");
				break;				
		}
			
		return text;
				
	}
	

	public void processMIUMessage(EthernetMessage message)
	{
		// For function 0x8000 there are three paths. Bytes 24/25 equal to 0x08/0x02 return to
		// playlist level; byte 24 not 0x08 at playlist level opens the highlighted playlist;
		// anything else plays the highlighted track. Function 0x0341 carries play feedback.
		int sequenceNumber;		
        
		OSDynamicData dynamicData = OSDynamicData.getInstance();
		
		// Get the current slider sequence number
		sequenceNumber = dynamicData.getActiveDynamicDataSequenceNumber();
		try
		{
			// Any exception inside, such as an index outside mPlaylistIDs, is caught and ignored,
			// keeping whatever fields were already changed.
			if( message.getFunction() == 0x8000 )
			{
				if( message.getByteValue(24) == 0x08 && message.getByteValue(25) == 0x02 )
				{					
						// Back button has been pressed
						trackID = 65535;
						loadMIUDynamicData(false);
						
						dynamicData.setAtPlaylistLevel(true);
												
						// Set the data level back to 0
						dynamicData.setLevel(0);
				}
				
				else if( message.getByteValue(24) != 0x08 && dynamicData.isAtPlaylistLevel() == true)
				{
					trackID = 65535;
					// User just got into the playlist screen
					if( sequenceNumber != 65535)
					{
						// If the sequence number was found,
						// use it to get the playListID
						playlistID = mPlaylistIDs.get(sequenceNumber);
						setSelectedPlaylistID(playlistID);
						dynamicData.setAtPlaylistLevel(false);
					}
					else
					{
						playlistID = 65535;
					}						
										
					// If the user just selected a link to another
					// menu screen, get the Dynamic data for tracklist
					if( playlistID != 65535 )
					{
							loadMIUDynamicData(true);
							
							// Set the data level to 1
							dynamicData.setLevel(1);
					}
				} // end if (message.getByteValue(24) != 0x08)
				else
				{		
							// attempt to get the trackID from the data table
							// using only the sequence number as reference
							if( sequenceNumber != 65535)
							{
								// At track level the highlighted item's unique ID is the track ID,
								// because track-level items were built from
								// playlistItem.trackList.
								ArrayList <OSDynamicDataItem> dynamicItems = dynamicData.getDynamicDataItems();
								if (dynamicItems.size() != 0 && dynamicItems.size() >= sequenceNumber)
								{
									OSDynamicDataItem dynamicDataItem = dynamicItems.get(sequenceNumber);
									trackID = dynamicDataItem.getUniqueID();
								}
							}
							
							// If the user just selected a track,
							// start playing it
							if (trackID != 65535 && playlistID != 65535 )
							{
								sendPlaySelectedTrackMessage(playlistID, trackID);	
								
								// Also set the current screen display to track info
								processMIUPlayInfo(playlistID, trackID);
								
								sendGetArtworkMessage();
								
								// Set the data level to 1
								dynamicData.setLevel(1);
							}						
				}

				
			}
			else if( message.getFunction() == 0x0341 )
			{
				MIUFeedbackMessage feedbackMessage = new MIUFeedbackMessage(message.messageBuffer);
				
				// Only feedback from another device is handled
				if( message.getSourceDeviceID() != OSSystemConfiguration.getInstance().getDeviceID() &&
					message.getSourceHardwareType() != OSSystemConfiguration.getInstance().getHardwareType() )					
				{
					
					// Only relevant if a MIU type
					if( OSDynamicDataActiveDevice.getInstance().getDeviceType() == 3)
					{
						// Check if the playFlags mask is for a track being played 
						if( (feedbackMessage.getPlayFlags() & 0x01) == 0x01 )
						{
							playlistID = feedbackMessage.getPlaylistID();
							trackID = feedbackMessage.getTrackID();
							
							// Update the play info for the track
							if (trackID != 65535 && playlistID != 65535 )
							{
								processMIUPlayInfo(playlistID, trackID);
								sendGetArtworkMessage();
							}
						}
						else if( (feedbackMessage.getPlayFlags() & 0x02) == 0x02 )
						{
							processMIUPlayInfo(playlistID, trackID);
							sendGetArtworkMessage();
						}
						else if( (feedbackMessage.getPlayFlags() & 0x01) == 0x01 )
						{
							// Force the playlist and inventory to be rebuilt
							setPlaylistBuilt(false);
							setInventoryDatabaseBuilt(false);
						}
					}
					
				}
				
				
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	/**
	 * Resets the play-level info, then copies the four inventory names for the track; each may be
	 * null when the track is not in the inventory. Playlist and category names are set only for a
	 * known playlist. The IDs are stored before the play-level text is rebuilt.
	 */
	public static void processMIUPlayInfo(int playlistID, int trackID)
	{
		OSDynamicData dynamicData = OSDynamicData.getInstance();
		OSMIUDynamicData miuDynamicData  = OSMIUDynamicData.getInstance();

		dynamicData.initializePlaylevelInfo();
		
		// Load the data
		dynamicData.setArtistName(miuDynamicData.miuMediaInventory.getArtistNameForID(trackID));
		dynamicData.setAlbumName(miuDynamicData.miuMediaInventory.getAlbumNameForID(trackID));
		dynamicData.setGenreName(miuDynamicData.miuMediaInventory.getGenreNameForID(trackID));
		dynamicData.setTrackName(miuDynamicData.miuMediaInventory.getTrackNameForID(trackID));
		
		OSMIUPlaylistItem playlistItem = miuDynamicData.getPlaylistItem(playlistID);
		if (playlistItem != null)
		{
			dynamicData.setPlaylistName(playlistItem.name);
		
			// Also set the current screen display to track info
			dynamicData.setCategoryName(playlistItem.name);
		}
		dynamicData.setTrackID(trackID);
		dynamicData.setPlaylistID(playlistID);
		
		OSDynamicData.updatePlayLevelText();		
	}
			

	///////////////////////////////////////////////////////
	// CLASS FOR CONTAINING INFORMATION FOR A SINGLE PLAYLIST
	///////////////////////////////////////////////////////
	
	public class OSMIUPlaylistItem
	{
		public String name;
		public int ID;
		public ArrayList<Integer> trackList;
		
		public OSMIUPlaylistItem() {
			super();
			name = null;
			ID = 0;
			trackList = new ArrayList<Integer>(); 
		}	
	}
	
	/**
	 * Four maps keyed by track ID, filled together per record by buildMIUMediaInventory. Lookups
	 * of unknown IDs return null, and clearAll empties all four at once.
	 */
	public class OSMIUMediaInventory
	{
		private HashMap<Integer, String> trackNames = new HashMap<Integer, String>();
		private HashMap<Integer, String> artistNames = new HashMap<Integer, String>();
		private HashMap<Integer, String>albumNames = new HashMap<Integer, String>();
		private HashMap<Integer, String>genreNames = new HashMap<Integer, String>();	
		
		public String getTrackNameForID(Integer trackID) {
			return trackNames.get(trackID);
		}
	
		public void setTrackNameForID(String trackName, Integer ID) {
			trackNames.put(ID, trackName);
		}
	
		public String getArtistNameForID(Integer trackID) {
			return artistNames.get(trackID);
		}
	
		public void setArtistNameForID(String artistName, Integer ID) {
			artistNames.put(ID, artistName);
		}
	
		public String getAlbumNameForID(Integer trackID) {
			return albumNames.get(trackID);
		}
	
		public void setAlbumNameForID(String albumName, Integer ID) {
			albumNames.put(ID, albumName);
		}
	
		public String getGenreNameForID(Integer trackID) {
			return genreNames.get(trackID);
		}
	
		public void setGenreNameForID(String genreName, Integer ID) {
			genreNames.put(ID, genreName);
		}
		
		public void clearAll()
		{
			trackNames.clear();
			artistNames.clear();
			genreNames.clear();
			albumNames.clear();
			
		}
		
	}
			
	
}
