/*
 * Builds the music-playlist list for the dynamic slider menu, with one item per playlist showing
 * its name and song count. loadMediaDynamicData resets the shared OSDynamicData singleton and
 * fills it with the new items. It then either hands the items to the top dynamic menu and slider,
 * or shows the no-item text and asks the controller to refresh the display.
 */
package com.honeywell.aero.library.cabincontrol.DynamicData;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Controller.OSMediaServer;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSSlider;

import java.util.ArrayList;

public class OSMediaDynamicData {

	/**
	 * The constructor stores this reference as given, without copying it; a null list makes
	 * loadMediaDynamicData return without touching the shared data.
	 */
	private ArrayList<OSMediaServer.MusicPlaylistItem> mPlaylistItems = null;
	
	public OSMediaDynamicData(ArrayList<OSMediaServer.MusicPlaylistItem> playlistItems) {
		super();
		this.mPlaylistItems = playlistItems;
	}

	public void loadMediaDynamicData() {
		
		if(mPlaylistItems != null) {
		
			OSDynamicData osDynamicDataInstance = OSDynamicData.getInstance();
			
			ArrayList<OSDynamicData.OSDynamicDataItem> osDynamicDataItems = new ArrayList<OSDynamicData.OSDynamicDataItem>();
			
			// The display text and the stored items are reset first so the new playlists are not
			// mixed with the list shown before.
			osDynamicDataInstance.initializeDisplayTableText();
							
			osDynamicDataInstance.clearDynamicDataItems();
			
			for(int index = 0 ; index < mPlaylistItems.size() ; index++) {
		
				OSMediaServer.MusicPlaylistItem playlistItem = mPlaylistItems.get(index);
				
				// Null entries are skipped, so the item count can be lower than the size of the
				// playlist list.
				if(playlistItem != null) {
				
					String playlistName = playlistItem.getPlaylistName();
					int playlistId = playlistItem.getPlaylistId();
					int songCount = playlistItem.getSongItems().size();
					
					OSDynamicData.OSDynamicDataItem osDynamicDataItem = new OSDynamicData.OSDynamicDataItem();
					
					// The playlist ID becomes the item's unique ID.
					osDynamicDataItem.setUniqueID(playlistId);
					// For a playlist named Jazz with 12 songs the item text reads "Jazz - 12
					// Songs".
					osDynamicDataItem.setName(playlistName + " - " +  songCount + " Songs");
					osDynamicDataItem.setLength(playlistName.length());
					
					osDynamicDataItems.add(osDynamicDataItem);
				}
				
			}

			osDynamicDataInstance.setDynamicDataItems(osDynamicDataItems);
			
			// The slider is filled only when both the top menu and slider exist. With no items,
			// the placeholder text is shown and a refresh is requested instead; the filled path
			// sends no refresh here.
			if (osDynamicDataItems.size() > 0) {

				// Dynamic data ready for populating with dynamic items in dynamic data slider menu.
				osDynamicDataInstance.setIsDataReady(true);

				// Get a reference to the dynamic slider menu and its corresponding dynamic slider.
				OSMenu dynamicDataSliderMenu = OSDynamicData.getTopDynamicMenu();
				OSSlider dynamicDataSlider = OSDynamicData.getTopDynamicSlider();

				// Populate slider display table text with dynamic data.
				if (dynamicDataSliderMenu != null && dynamicDataSlider != null) {

					osDynamicDataInstance.fillDisplayTableTextWithDynamicData(dynamicDataSliderMenu,
																			dynamicDataSlider);

				}

			} else {

				// No dynamic data available for populating into dynamic data slider menu. 
				osDynamicDataInstance.fillNoItemDisplayTableText();
				OSController.getInstance().sendDisplayRefreshMessage();
				
			}
		
		}
		
	}

}
