/*
 * Holds the shared state for dynamic media lists and play-level text, and pushes that data into
 * the menu model's display surfaces. List feedback enters through loadDynamicData, which fills a
 * locked list of OSDynamicDataItem entries by sequence number. Once no entry is missing, it calls
 * fillDisplayTableTextWithDynamicData to grow the dynamic slider and write each name onto its
 * surfaces. Play-level text is written by updatePlayLevelText, which first blanks the old values
 * through erasePlayLevelText and then asks the source that matches the active device type for text
 * and title strings. Stream-switch messages choose the active device and reset the list display,
 * while returnToTopMenu and resetDynamicData tear the state down and reload the start menu. Most
 * methods find their target through getTopDynamicMenu and getTopDynamicSlider, so they act on the
 * first active menu that carries a dynamic-data slider.
 */
package com.honeywell.aero.library.cabincontrol.DynamicData;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSActiveMenuItem;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSlider;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderItem;
import com.honeywell.aero.library.cabincontrol.Model.OSStateConfiguration;
import com.honeywell.aero.library.cabincontrol.Model.OSStateControl;
import com.honeywell.aero.library.cabincontrol.Model.OSSurface;
import com.honeywell.aero.library.cabincontrol.Model.OSSurface.OSTextItem;
import com.honeywell.aero.library.cabincontrol.Model.OSSwitchConfiguration;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import java.util.ArrayList;

/**
 * Eager singleton reached through getInstance. Its instance fields hold the current play-level
 * names, the list level, the stream IDs and the item list. Most of the display work is done in
 * static methods, which fetch the model, controller and device singletons themselves.
 */
public class OSDynamicData
{
    /**
     * Zero-based list depth values: the first level is 0, so DYNAMIC_LEVEL_4 is 3. getLevel and
     * setLevel use the same scale, and loadDynamicData stores the level carried in each accepted
     * feedback message.
     */
    public final static int DYNAMIC_LEVEL_1 = 0;
    public final static int DYNAMIC_LEVEL_2 = 1;
    public final static int DYNAMIC_LEVEL_3 = 2;
    public final static int DYNAMIC_LEVEL_4 = 3;

    public final static int LAST_MENULIST_ITEM = 0xFFFF;
	/**
	 * Item length that marks a list slot as not yet received. Empty items start with this length,
	 * and loadDynamicData counts the slots still at it to decide whether the list is complete.
	 */
	public final static int MISSING_DYNAMIC_ITEM = 0;
	/**
	 * Same value that the reset code writes into a slider's active item and active sequence when
	 * nothing is selected.
	 */
	public final static int k_INACTIVE_SLIDER_SEQUENCE = 0xFFFF;
    public final static int k_NO_ITEM = 0xFFFF;

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares one
     * set of fields.
     */
    private static OSDynamicData sharedDynamicData = new OSDynamicData();

	/**
	 * Play-level names. They stay null until initializePlaylevelInfo sets all nine of them to
	 * empty strings.
	 */
	private String trackName;
	private String albumName;
	private String artistName;
	private String genreName;
	private String playlistName;
	private String tvShowName;
	private String channelName;
	private String seasonName;
	private String categoryName;

	/**
	 * Current list depth. setPreviousLevel stops at 0, but setNextLevel has no upper bound.
	 */
	private int level;
	/**
	 * Recorded by checkStreamUpdateForDynamicDevice from stream-switch messages. Audio and video
	 * IDs are kept apart by the message's selector value.
	 */
	private int audioStreamID;
	private int videoStreamID;

	private int playlistID;
	private int trackID;
	private int languageID;
    private boolean shouldInitPlayLeveltext = false;
    /**
     * Labels written into the first text item of each dynamic slider surface. noItemLabel is
     * written by fillNoItemDisplayTableText when a list arrives with a count of 0.
     * LoadingItemLabel is written by initializeDisplayTableTextForMenu while a new list is
     * awaited.
     */
    private String noItemLabel = "No Items";
    private String LoadingItemLabel = "Loading Data";
	private boolean atPlaylistLevel = false;
    /**
     * isAtPlay is copied from the feedback message when a list completes, and cleared on reset or
     * on an empty list. isDataReady becomes true once every slot of the list is filled; after
     * that, the next feedback message restarts the list instead of adding to it.
     */
    private boolean isAtPlay = false;
	private boolean isDataReady = false;
	/**
	 * Cleared at the start of every stream check. It is set again only when a valid stream ID maps
	 * to a known stream item.
	 */
	private boolean bPerformInitialArtworkRequest = false;

	/**
	 * Shared item list, indexed by sequence number. Every access goes through synchronized(this)
	 * blocks in the list methods, but readers get copies, so a caller must write its changes back
	 * with setDynamicDataItems. Only these list methods lock; the other fields are read and
	 * written without a lock.
	 */
	private ArrayList<OSDynamicDataItem> dynamicDataItems =
			new ArrayList<OSDynamicDataItem>();

	public static OSDynamicData getInstance()
	{
		return sharedDynamicData;
	}

	private OSDynamicData()
	{

	}

	public String getTrackName()
	{
		return trackName;
	}

	public void setTrackName(String name)
	{
		trackName = name;
	}

	public String getPlaylistName()
	{
		return playlistName;
	}

	public void setPlaylistName(String name)
	{
		playlistName = name;
	}

	public String getAlbumName()
	{
		return albumName;
	}

	public void setAlbumName(String name)
	{
		albumName = name;
	}

	public String getArtistName()
	{
		return artistName;
	}

	public void setArtistName(String name)
	{
		artistName = name;
	}

	public String getGenreName()
	{
		return genreName;
	}

	public void setGenreName(String name)
	{
		genreName = name;
	}

	public String getTVShowName()
	{
		return tvShowName;
	}

	public void setTVShowName(String name)
	{
		tvShowName = name;
	}

	public String getSeasonName()
	{
		return seasonName;
	}

	public void setSeasonName(String name)
	{
		seasonName = name;
	}

	public String getCategoryName()
	{
		return categoryName;
	}

	public void setCategoryName(String name)
	{
		categoryName = name;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * No upper bound is checked, so the level can move past DYNAMIC_LEVEL_4.
	 */
	public void setNextLevel()
	{
		level++;
	}

	/**
	 * Floors at 0: repeated back steps from the top level leave the level at 0.
	 */
	public void setPreviousLevel()
	{
		if (level > 0)
			level--;
	}

	public int getLevel()
	{
		return level;
	}

	public String getChannelName()
	{
		return channelName;
	}

	public void setChannelName(String name)
	{
		channelName = name;
	}

	public void setShouldInitPlayLeveltext(boolean flag)
	{
		shouldInitPlayLeveltext = flag;
	}

	public boolean getShouldInitPlayLeveltext()
	{
		return shouldInitPlayLeveltext;
	}

	public void setAtPlaylistLevel(boolean flag)
	{
		atPlaylistLevel = flag;
	}

	public boolean isAtPlaylistLevel()
	{
		return atPlaylistLevel;
	}

	public void setIsAtPlay(boolean flag)
	{
		isAtPlay = flag;
	}

	public boolean isAtPlay()
	{
		return isAtPlay;
	}

	public int getTrackID()
	{
		return trackID;
	}

	public void setTrackID(int ID)
	{
		trackID = ID;
	}

	public int getPlaylistID()
	{
		return playlistID;
	}

	public void setPlaylistID(int ID)
	{
		playlistID = ID;
	}

	public void setIsDataReady(boolean flag)
	{
		isDataReady = flag;
	}

	public boolean isDataReady()
	{
		return isDataReady;
	}

	public void setPerformInitialArtworkRequest(boolean value)
	{
		bPerformInitialArtworkRequest = value;
	}

    public boolean shouldPerformInitialArtworkRequest()
    {
        return bPerformInitialArtworkRequest;
    }

	/**
	 * Builds a new list of copied items under the lock, so the caller can iterate or edit it
	 * without holding the lock. Edits to the copies do not reach the stored list. The name strings
	 * and album-art bitmaps are shared with the stored items, not duplicated.
	 */
	public ArrayList<OSDynamicDataItem> getDynamicDataItems()
	{
		ArrayList<OSDynamicDataItem> localList = new ArrayList<OSDynamicDataItem>();
		synchronized (this)
        {
			for (OSDynamicDataItem item: dynamicDataItems)
            {
				localList.add(new OSDynamicDataItem(item));
			}

			return localList;
		}
	}

	/**
	 * Reads the size under the same lock that guards replacing and clearing the list.
	 */
	public int getDynamicDataCount()
	{
		synchronized (this)
		{
			return dynamicDataItems.size();
		}
	}

    /**
     * Erases, then refills, the first text item of every text or title surface on the active
     * menus, using metadata from the source that matches the active device type. Menus that are
     * inactive and not of type 0xa1 are skipped. A missing menu or state-control list ends the
     * method at once, before later menus are filled and before the display refresh. Device types
     * other than 1, 2, 3 and 5 produce no text, so their surfaces stay blank after the erase.
     */
    public static void updatePlayLevelText()
    {
        //Update Play level text with metadata for active feature
        OSModelManager sharedModelInstance = OSModelManager.getInstance();
        OSDynamicDataActiveDevice dynamicDataActiveDeviceInfo = OSDynamicDataActiveDevice.getInstance();
        // The device type is read once, so every surface filled in this pass uses the same source
        // even if the active device changes during the loop.
        int dynamicDataActiveDevice = dynamicDataActiveDeviceInfo.getDeviceType();
        OSiPodDynamicData ipodDynamicDataInstance = OSiPodDynamicData.getInstance();


        // erasePlayLevelText runs before the loop. A field whose source now returns nothing is
        // therefore left blank instead of keeping the previous text.
        OSMenu dynamicMenu;

        //Clear all text
        erasePlayLevelText();

        //Fill all the play level text with values if possible
        for(OSActiveMenuItem menuItem : sharedModelInstance.getActiveMenuList())
        {
            if (!(menuItem.menuActive || menuItem.type == 0xa1))    //Menus of type 0xa1 are handled like active menus
                continue;

            dynamicMenu = sharedModelInstance.getMenu(menuItem.menuID);
            if (dynamicMenu == null)
                return;

            ArrayList<OSStateControl> stateControlList = dynamicMenu.stateContolList;
            if(stateControlList == null)
                return;

            for(OSStateControl stateControl : stateControlList)//Loop through stateControlList
            {
                if(stateControl == null)
                    continue;

                OSSwitchConfiguration swicthConfiguration = stateControl.switchConfiguration;
                String playLevelText = null;

                if(swicthConfiguration == null)
                    continue;//Have state control but don't have a switch configuration

                // Text and title functions both end in playLevelText. They differ only in which
                // getter of the device source is called.
                switch(swicthConfiguration.switchFunction)
                {
                    //Text switch functions
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_1:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_2:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_3:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_4:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_5:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_6:
                    {
                        // Type 1 goes through its source's singleton, type 2 through its own
                        // singleton, and types 3 and 5 through static lookups. Any other type
                        // leaves playLevelText null.
                        switch (dynamicDataActiveDevice)
                        {
                            case 1:
                            {
                                playLevelText = ipodDynamicDataInstance.getTextForSwitchFunction(swicthConfiguration.switchFunction);
                                break;
                            }
                            case 2:
                            {
                                playLevelText = OSXmDynamicData.getInstance().getDynaDataXmTextItem(swicthConfiguration.switchFunction);
                                break;
                            }
                            case 3:
                            {
                                playLevelText = OSMIUDynamicData.getTextForSwitchFunction(swicthConfiguration.switchFunction);
                                break;
                            }
                            case 5:
                            {
                                playLevelText = OSAVODDynamicData.getTextForSwitchFunction(swicthConfiguration.switchFunction);
                                break;
                            }
                        }
                        break;
                    }
                    //Title switch functions
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_1:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_2:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_3:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_4:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_5:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_6:
                    {
                        switch (dynamicDataActiveDevice)
                        {
                            case 1:
                            {
                                playLevelText = ipodDynamicDataInstance.getTitleForSwitchFunction(swicthConfiguration.switchFunction);
                                break;
                            }
                            case 2:
                            {
                                playLevelText = OSXmDynamicData.getInstance().getDynDataXmTitleItem(swicthConfiguration.switchFunction);
                                break;
                            }
                            case 3:
                            {
                                playLevelText = OSMIUDynamicData.getTitleForSwitchFunction(swicthConfiguration.switchFunction);
                                break;
                            }
                            case 5:
                            {
                                playLevelText = OSAVODDynamicData.getTitleForSwitchFunction(swicthConfiguration.switchFunction);
                                break;
                            }
                        }
                        break;
                    }
                    // Any other switch function continues the enclosing state-control loop,
                    // because a continue inside a switch applies to that loop. The text check
                    // below is therefore reached only for the six text and six title functions.
                    default:
                        continue;
                }

                //If no text received from Dynamic Data Source then do not update text
                boolean wasTextFound = false;
                // An empty string is treated like null. For example, a title source that returns
                // "" leaves the surface blank from the earlier erase and does not mark the menu
                // dirty.
                if ((playLevelText != null) && (playLevelText.length() != 0))
                {
                    wasTextFound = true;
                }


                if(wasTextFound)//Set play level text for this stateControl
                {
                    OSModelManager.getInstance().setActiveMenuDirty(dynamicMenu);  //Set the top dynamic menu dirty when there's new MetaData found.

                    //Update text items in display table with the found text
                    ArrayList<OSStateConfiguration> stateConfigurationList = stateControl.stateConfigurationList;
                    if (stateConfigurationList == null)                       //Guard against missing resource
                        continue;

                    for (int stateConfigIdx = 0; stateConfigIdx < stateConfigurationList.size(); stateConfigIdx++)
                    {
                        OSStateConfiguration stateConfiguration = stateConfigurationList.get(stateConfigIdx);

                        if (stateConfiguration == null)
                            continue;

                        // The surface is resolved for each state configuration, so every state of
                        // the control shows the same text.
                        int surfaceId = sharedModelInstance.getSurfaceId(stateControl, stateConfiguration, dynamicMenu);
                        OSSurface surface = sharedModelInstance.getSurfaceForId(surfaceId);

                        if ((surface == null) || (surface.textItems == null) || (surface.textItems.size() <= 0))
                            continue;

                        // Only the first text item is overwritten; any other text items on the
                        // surface keep their labels.
                        OSTextItem textItem = surface.textItems.get(0);
                        textItem.label = playLevelText;
                    }
                }
            }
        }

        //Refresh the screen to pick up new data
        OSController.getInstance().sendDisplayRefreshMessage();
    }
    /**
     * Makes sequenceNumber the slider's active item. It does nothing if menu or slider is null, or
     * if that sequence is already active. All slider items are deactivated first, so if
     * setActiveSequence rejects the number, the slider is left with no active item.
     */
    public void updateActiveDynamicItem(OSMenu menu, OSSlider slider, int sequenceNumber)
    {
        if((menu == null) || (slider == null))
            return;

        int activeSequence = slider.getActiveSequence();
        if(activeSequence != sequenceNumber)
        {
            slider.deactivateAllSliderItems(menu);
            if(slider.setActiveSequence(sequenceNumber))
            {
                slider.setActiveSliderItem(menu);
            }
        }
    }

    /**
     * Grows the slider until it has one item per stored dynamic item, writes each item's name into
     * the surfaces of the matching slider item in sequence order, and resets the selection. Each
     * new state control and its surfaces are cloned from the slider's last item. The slider must
     * therefore already hold at least one item, and that item's control must have state
     * configurations 0 and 1. When the slider already has more items than data, none are removed:
     * the extra items keep their old text and sequence numbers.
     */
    public void fillDisplayTableTextWithDynamicData(OSMenu menu, OSSlider slider)
    {
        OSStateControl newStateControl;
        OSSurface newOFFSurface;
        OSSurface newONSurface;
        ArrayList<OSDynamicDataItem> items = getDynamicDataItems();
        OSModelManager modelManager = OSModelManager.getInstance();

        ArrayList<OSSliderItem> sliderItems = slider.sliderItems;
        // The last slider item is the template. Its control supplies the state configurations, and
        // through getSurfaceId the two surfaces, that each clone copies.
        OSSliderItem lastSliderItem = sliderItems.get(sliderItems.size()-1);
        OSStateControl lastStateControlInSlider = menu.stateContolList.get(lastSliderItem.stateControlOffset);
        // Example: 5 stored items and 3 slider items give 2 items to add. A result of 0 or less
        // skips the growth step entirely.
        int sliderItemsToAdd = items.size() - slider.sliderItems.size();
        if(sliderItemsToAdd > 0)
        {
            // New controls go at the end of the menu's control list and new surfaces at the end of
            // the surface list. Both positions are read once before the loop and advanced as each
            // element is appended.
            int lastStateControlOffset = menu.stateContolList.size();
            int lastSurfaceID = modelManager.getSurfaceList().size();
            int lastStateControlStateOFFSurfaceId = modelManager.getSurfaceId(lastStateControlInSlider,lastStateControlInSlider.getStateConfiguration(0),menu);
            int lastStateControlStateONSurfaceId = modelManager.getSurfaceId(lastStateControlInSlider,lastStateControlInSlider.getStateConfiguration(1),menu);
            OSSurface lastOFFSurface = modelManager.getSurfaceForId(lastStateControlStateOFFSurfaceId);
            OSSurface lastONSurface = modelManager.getSurfaceForId(lastStateControlStateONSurfaceId);
            for(int i=0;i<sliderItemsToAdd;i++)
            {
                //Create New StateControl from last state control in Slider
                newStateControl = new OSStateControl(lastStateControlInSlider);
                //with two state configurations
                OSStateConfiguration offStateConfiguration = new OSStateConfiguration(lastStateControlInSlider.getStateConfiguration(0));
                // Each new control takes two consecutive display table IDs starting from the
                // surface list size, matching where its two surfaces are appended below. With 40
                // surfaces, the first new control gets 40 and 41 and the second gets 42 and 43.
                // For this to hold, the first surface must be appended before the second.
                offStateConfiguration.displayTableID = lastSurfaceID++;
                OSStateConfiguration onStateConfiguration = new OSStateConfiguration(lastStateControlInSlider.getStateConfiguration(1));
                onStateConfiguration.displayTableID = lastSurfaceID++;

                ArrayList<OSStateConfiguration> stateConfigs = new ArrayList<OSStateConfiguration>();
                stateConfigs.add(offStateConfiguration);
                stateConfigs.add(onStateConfiguration);
                newStateControl.stateConfigurationList = stateConfigs;
                // The status configuration list is shared by reference with the template control
                // rather than copied.
                newStateControl.statusStateConfigurationList = lastStateControlInSlider.statusStateConfigurationList;

                //Create new surface from last OFF surface
                newOFFSurface = new OSSurface(lastOFFSurface);
                for(OSTextItem textItem : lastOFFSurface.textItems )
                {
                    OSTextItem newTextItem = new OSTextItem(textItem);
                    newOFFSurface.textItems.add(newTextItem);
                }

                //Add New Surface to Surface List;
                modelManager.getSurfaceList().add(newOFFSurface);

                //Create new surface from last ON surface
                newONSurface = new OSSurface(lastONSurface);
                for(OSTextItem textItem : lastONSurface.textItems )
                {
                    OSTextItem newTextItem = new OSTextItem(textItem);
                    newONSurface.textItems.add(newTextItem);
                }

                //Add New Surface to Surface List;
                modelManager.getSurfaceList().add(newONSurface);


                //Create a new SliderItem
                OSSliderItem newSliderItem = new OSSliderItem();
                // 0xFFFF marks the item as not yet sequenced; the naming loop below assigns 0, 1,
                // 2 and so on. The offset adds i to the menu's old control count, which matches
                // the position where this iteration appends its control.
                newSliderItem.sequenceNumber = 0xFFFF;
                newSliderItem.stateControlOffset = lastStateControlOffset+i;
                newSliderItem.selected = false;
                newSliderItem.selectedChildIndex=0xFFFF;
                newSliderItem.childSliderItems = null;

                //Add the StateControl and SliderItem
                menu.stateContolList.add(newStateControl);
                // Keeps the menu's item count in step with its control list, one increment per
                // appended control.
                menu.numberOfItemsOnMenu++;
                slider.sliderItems.add(newSliderItem);
            }
        }

        // A fresh copy is taken after the growth step. The slider now has at least as many items
        // as this list, so indexing slider items by scanPosition stays in range.
        ArrayList<OSDynamicDataItem> dynamicDataItems = getDynamicDataItems();

        OSSliderItem sliderItem;
        OSStateControl stateControl;
        OSSurface surface;
        int scanPosition = 0;
        OSSurface.OSTextItem textItem;
        for(OSDynamicDataItem item: dynamicDataItems)
        {
            sliderItem = slider.sliderItems.get(scanPosition);
            stateControl = menu.stateContolList.get(sliderItem.stateControlOffset);
            // Every state configuration of the control is updated, using its displayTableID
            // directly as the surface ID.
            for(OSStateConfiguration sc: stateControl.stateConfigurationList)
            {
                surface = modelManager.getSurfaceForId(sc.displayTableID);
                textItem = surface.textItems.get(0);
                textItem.label = item.name;
            }
            // Sequence numbers follow list order: the third data item gets sequence 2, as does the
            // slider item at index 2.
            sliderItem.sequenceNumber = scanPosition++;
        }
        // The count becomes the data count, and the slider is left with no active item. Every
        // slider item, including any beyond the data count, goes back to state 0.
        slider.numberOfItemsOnSlider = dynamicDataItems.size();
        slider.activeSliderItem = 0xFFFF;
        slider.activeSliderItemSequence = 0xFFFF;
        for(OSSliderItem si: slider.sliderItems)
        {
            OSStateControl sc = menu.getStateControl(si.stateControlOffset);
            sc.currentState = 0;
        }
        // Marking the menu dirty and refreshing makes the new names appear, so callers do not need
        // to refresh again.
        OSModelManager.getInstance().setActiveMenuDirty(menu);
        OSController.getInstance().sendDisplayRefreshMessage();

    }

    /**
     * Stores the given list itself, not a copy. Later changes the caller makes to that list, or a
     * clearDynamicDataItems call, affect both.
     */
    public void setDynamicDataItems(ArrayList<OSDynamicDataItem> dataItems)
	{
		synchronized (this)
		{
			dynamicDataItems = dataItems;
		}
	}

	/**
	 * Empties the stored list in place, so a list previously handed to setDynamicDataItems is
	 * emptied as well.
	 */
	public void clearDynamicDataItems()
	{
		synchronized (this)
		{
			dynamicDataItems.clear();
		}
	}

    /**
     * Clears the album art held by the sources used for device types 1 and 3, then marks the top
     * dynamic menu dirty if there is one and refreshes. Art belonging to other device types is not
     * touched here.
     */
    public static void showNoArtWorkGraphic()
    {
         //Init iPod and MIU Art Work Image
        OSiPodDynamicData.getInstance().setAlbumArtBitmap(null);
        OSMIUDynamicData.getInstance().setAlbumArtBitmap(null);

        OSMenu menu = getTopDynamicMenu();
        if(menu != null)
        {
            OSModelManager.getInstance().setActiveMenuDirty(menu);
        }

        OSController.getInstance().sendDisplayRefreshMessage();
    }

    /**
     * Blanks and re-evaluates the play-level text first, while the current device is still
     * recorded. Only then does it clear the active device data, reset the type 1 source's category
     * and timers, and set the level back to 0.
     */
    public void initActiveDeviceInfo()
    {
        OSiPodDynamicData iPodDynamicDataInstance = OSiPodDynamicData.getInstance();

        initializePlayLevelText();                                                  //Clear all stored information text

        //Initialize active device state info
        OSDynamicDataActiveDevice.getInstance().clearData();                        //Clear data for active dynamic data device list

        //iPod Initialization
        iPodDynamicDataInstance.setCategory(0);                                      //Reset iPod category to none
        iPodDynamicDataInstance.cancelActiveTimers();                                //Stop any iPod timers for dynamic data

        //reset level
        setLevel(0);
    }

	/**
	 * Every name becomes an empty string, never null, so each getter returns "" after this call.
	 */
	public void initializePlaylevelInfo()
    {
        setAlbumName(new String(""));
        setArtistName(new String(""));
        setGenreName(new String(""));
        setTrackName(new String(""));
        setPlaylistName(new String(""));
        setTVShowName(new String(""));
        setCategoryName(new String(""));
        setChannelName(new String(""));
        setSeasonName(new String(""));
    }

    /**
     * The final refresh still runs when updatePlayLevelText returns early, before it sends its own
     * refresh.
     */
    public static void initializePlayLevelText()
    {
        getInstance().initializePlaylevelInfo();
        updatePlayLevelText();                                                      //Update all PlayLevel text
        OSController.getInstance().sendDisplayRefreshMessage();
    }

    /**
     * Drops album art, then performs the full return to the start menu, which also clears the list
     * text and the active device data.
     */
    public static void resetDynamicData()
    {
        showNoArtWorkGraphic();                 //Init iPod and MIU Art Work Image
        returnToTopMenu();
    }

    /**
     * Blanks the first text item on each text- or title-function surface of the top dynamic menu
     * only; other active menus are left unchanged. Without a top dynamic menu it returns at once
     * and sends no refresh.
     */
    public static void erasePlayLevelText()
    {
        OSMenu menu = getTopDynamicMenu();

        if(menu != null)
        {
            OSModelManager sharedModelInstance = OSModelManager.getInstance();
            for(int statecontrolIdx = 0; statecontrolIdx < menu.stateContolList.size(); statecontrolIdx ++)        //Loop through stateControlList
            {
                OSStateControl stateControl = menu.stateContolList.get(statecontrolIdx);

                if(stateControl == null)
                    continue;

                OSSwitchConfiguration swicthConfiguration = stateControl.switchConfiguration;

                if(swicthConfiguration == null)
                    continue;                                                                                               //Have state control but don't have a switch configuration

                // The twelve text and title cases fall through to one flag, so both kinds are
                // cleared the same way.
                boolean bTextFound = false;
                switch(swicthConfiguration.switchFunction)
                {
                    //Text switch functions
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_1:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_2:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_3:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_4:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_5:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_6:

                    //Title switch functions
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_1:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_2:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_3:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_4:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_5:
                    case OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_6:
                        bTextFound = true;
                        break;

                    default:
                        break;
                }

                if(bTextFound)
                {
                    ArrayList<OSStateConfiguration> stateConfigurationList = stateControl.stateConfigurationList;
                    if(stateConfigurationList == null)
                        continue;

                    for(int stateConfigIdx = 0; stateConfigIdx < stateConfigurationList.size(); stateConfigIdx ++)
                    {
                        OSStateConfiguration stateConfiguration = stateConfigurationList.get(stateConfigIdx);

                        if(stateConfiguration == null)              //Guard against missing resource
                            continue;

                        // Surfaces are resolved through getSurfaceId, the same lookup
                        // updatePlayLevelText uses, so erase and fill touch the same surfaces.
                        int surfaceId = sharedModelInstance.getSurfaceId(stateControl, stateConfiguration, menu);
                        OSSurface surface = sharedModelInstance.getSurfaceForId(surfaceId);

                        if(surface == null)
                            continue;

                        if((surface.textItems == null) || (surface.textItems.size() <= 0 ))      //Guard against missing text item
                            continue;

                        OSTextItem textItem = surface.textItems.get(0);                             //Get first text label for stateControl

                        textItem.label = "";                               //Set blank value
                    }
                }
            }
        }
        else
            return;

        //Refresh once after all text has been cleared
        OSController.getInstance().sendDisplayRefreshMessage();
    }

    /**
     * The order matters. List and play-level text are reset while the current device and menus are
     * still in place. Device data is cleared afterwards, and only then is the start menu loaded
     * and the menu history dropped.
     */
    public static void returnToTopMenu()
    {
        OSDynamicDataActiveDevice dynamicDataDeviceInfo;

        //Reset dynamic list text and play level text
        getInstance().initializeDisplayTableText();
        erasePlayLevelText();

        dynamicDataDeviceInfo = OSDynamicDataActiveDevice.getInstance();
        // The device type recorded before the reset picks the branch. Types 1, 2 and 3 get their
        // play-level text rebuilt here; type 5 and unknown types are rebuilt only by the update
        // inside initActiveDeviceInfo.
        switch(dynamicDataDeviceInfo.getDeviceType())
        {
            case 1:
            {
                updatePlayLevelText();
                break;
            }
            case 2:
            {
                updatePlayLevelText();
                break;
            }
            case 3:
            {
                updatePlayLevelText();
                break;
            }
            default:
                break;
        }

        //Clear last data for all devices independent of whose the active one
        getInstance().initActiveDeviceInfo();

        OSModelManager.getInstance().loadStartMenu();
        OSController.getInstance().ClearMenuHistory();
        OSController.getInstance().sendDisplayRefreshMessage();
    }

    /**
     * Returns the number of the last slider whose configuration is marked dynamic, or 0xFFFF when
     * there is none. SparseArray.valueAt walks keys in ascending order, so with dynamic sliders 2
     * and 5 the result is 5.
     */
    public static int getDynamicSliderNumber(OSMenu menu)
    {
        int dynamicSliderNumber = 0xFFFF;
        SparseArray<OSSlider> sliders = menu.sliderList;
        OSModelManager modelManager = OSModelManager.getInstance();

        for(int i=0; i<sliders.size(); i++)
        {
            OSSlider slider = sliders.valueAt(i);
            OSSliderConfiguration sliderConfiguration = modelManager.getSliderConfiguration(slider.sliderNumber);
            if(sliderConfiguration.dynamicData)
            {
                dynamicSliderNumber = slider.sliderNumber;
            }
        }

        return dynamicSliderNumber;
    }

    /**
     * Returns the slider with that number only if its configuration is dynamic. Gives null when
     * nothing matches, and the last match in key order when several do.
     */
    public static OSSlider getDynamicSlider(OSMenu menu, int sliderNumber)
    {
        OSSlider dynamicSlider = null;
        SparseArray<OSSlider> sliders = menu.sliderList;
        OSModelManager modelManager = OSModelManager.getInstance();
        for(int i=0; i<sliders.size(); i++)
        {
            OSSlider slider = sliders.valueAt(i);
            OSSliderConfiguration sliderConfiguration = modelManager.getSliderConfiguration(slider.sliderNumber);
            if(sliderConfiguration.dynamicData && (slider.sliderNumber == sliderNumber))
            {
                dynamicSlider = slider;
            }
        }

        return dynamicSlider;

    }
    /**
     * Returns the first active menu in the active menu list that contains a dynamic data slider.
     */
    public static OSMenu getTopDynamicMenu()
    {

        // Menus are visited in active-list order, and inactive entries are skipped. Null menus,
        // menus without sliders, sliders numbered 0xFFFF and sliders without a configuration are
        // all passed over. The scan stops at the first menu that holds any dynamic slider; the
        // result is null if no menu qualifies.
        OSMenu dynamicMenu = null;
        int index;
        boolean bMenuFound = false;

        OSModelManager modelInstance = OSModelManager.getInstance();

        ArrayList<OSActiveMenuItem> activeMenuList = modelInstance.getActiveMenuList();

        if(activeMenuList != null)
        {
            for(OSActiveMenuItem activeMenuItem : activeMenuList)
            {
                if(activeMenuItem == null)
                    continue;

                if(!activeMenuItem.menuActive)
                {
                    if(bMenuFound)
                    {
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }

                OSMenu menu  = modelInstance.getMenu(activeMenuItem.menuID);                                        //Get the active menu

                if(menu == null)
                    continue;

                if( (menu.sliderList == null))
                    continue;                                                                                  //No slider list, continue to next menu

                for (index = 0; index < menu.sliderList.size(); index++)
                {
                    OSSlider slider = menu.sliderList.valueAt(index);
                    if (slider == null)
                    {
                        continue;                                                   // Guard against missing resource
                    }

                    if(slider.sliderNumber == 0xFFFF)
                    {
                        continue;
                    }

                    OSSliderConfiguration sliderConfiguration = modelInstance.getSliderConfiguration(slider.sliderNumber);

                    /* Loop through sliderList based on number of sliders and identify
                     * if any slider are dynamic type
                     */
                    if (sliderConfiguration == null)
                    {
                        continue;                                                       // Guard against missing resource
                    }
                    if(sliderConfiguration.dynamicData)
                    {
                        dynamicMenu = menu;
                        bMenuFound = true;
                        break;
                    }
                }

                if(bMenuFound)
                    break;
            }
        }

        return dynamicMenu ;

    }

    /**
     * Returns the first dynamic slider of the given menu in ascending key order. Gives null for a
     * null menu, a menu without a slider list, or a menu with no dynamic slider.
     */
    public static OSSlider getTopDynamicSlider(OSMenu menu)
    {
        OSSlider dynamicSlider = null;
        int index;
        OSModelManager modelInstance = OSModelManager.getInstance();

        if ((menu == null) || (menu.sliderList == null))
        {
            return dynamicSlider;
        }

        for (index = 0; index < menu.sliderList.size(); index++)
        {
            OSSlider slider = menu.sliderList.valueAt(index);
            if (slider == null)
            {
                continue;                                                   // Guard against missing resource
            }

            if(slider.sliderNumber == 0xFFFF)
            {
                continue;
            }

            OSSliderConfiguration sliderConfiguration = modelInstance.getSliderConfiguration(slider.sliderNumber);

            /* Loop through sliderList based on number of sliders and identify
             * if any slider are dynamic type
             */
            if (sliderConfiguration == null)
            {
                continue;                                                       // Guard against missing resource
            }
            if(sliderConfiguration.dynamicData)
            {
                return slider;
            }
        }

        return dynamicSlider ;

    }

    /**
     * Returns the dynamic data slider of the first active menu in the active menu list that has one.
     */
    public static OSSlider getTopDynamicSlider()
    {

        // Applies the same skips as getTopDynamicMenu. For the same model state, it returns a
        // slider belonging to the menu that getTopDynamicMenu returns.
        OSSlider dynamicSlider = null;
        int index;
        boolean bSliderFound = false;
        OSModelManager modelInstance = OSModelManager.getInstance();

        ArrayList<OSActiveMenuItem> activeMenuList = modelInstance.getActiveMenuList();

        if (activeMenuList != null)
        {
            for(OSActiveMenuItem activeMenuItem : activeMenuList)
            {
                if(activeMenuItem == null)
                    continue;

                if(!activeMenuItem.menuActive)
                {
                    if(bSliderFound)
                    {
                        return dynamicSlider;
                    }
                    else
                    {
                        continue;
                    }
                }

                OSMenu menu  = modelInstance.getMenu(activeMenuItem.menuID);                                        //Get the active menu

                if(menu == null)
                    continue;

                if( (menu.sliderList == null))
                    continue;                                                                                  //No slider list, continue to next menu

                for (index
                     = 0; index < menu.sliderList.size(); index++) {
                    OSSlider slider = menu.sliderList.valueAt(index);
                    if (slider == null) {
                        continue;                                                   // Guard against missing resource
                    }

                    if(slider.sliderNumber == 0xFFFF)
                    {
                        continue;
                    }

                    OSSliderConfiguration sliderConfiguration = modelInstance.getSliderConfiguration(slider.sliderNumber);

                    /* Loop through sliderList based on number of sliders and identify
                     * if any slider are dynamic type
                     */
                    if (sliderConfiguration == null)
                    {
                        continue;                                                       // Guard against missing resource
                    }
                    if(sliderConfiguration.dynamicData)
                    {
                        dynamicSlider = slider;
                        bSliderFound = true;
                        break;
                    }
                }

                if(bSliderFound)
                    break;

            }             //for(OSActiveMenuItem activeMenuItem : activeMenuList)}
        }                 //checking active menu list

        return dynamicSlider ;
    }

    /**
     * Acts only when a top dynamic menu exists. Otherwise nothing on the display changes, and
     * isAtPlay and isDataReady are not cleared.
     */
    public void initializeDisplayTableText()
    {
        OSMenu dynamicMenu = getTopDynamicMenu();

        if(dynamicMenu != null)
        {
           initializeDisplayTableTextForMenu(dynamicMenu);
        }

    }

    /**
     * Shows the loading label on the dynamic slider's surfaces, returns its items to state 0,
     * marks no item active, sets its count to 0 and drops the stored list. isAtPlay and
     * isDataReady are cleared even when the menu has no dynamic slider.
     */
    public void initializeDisplayTableTextForMenu(OSMenu menu)
    {
        //Get dynamic slider and setup sliderItems
        int dynamicSliderNumber = getDynamicSliderNumber(menu);

        if(dynamicSliderNumber != 0xFFFF)
        {
            OSSlider slider = getDynamicSlider(menu,dynamicSliderNumber);

            //Initialize slider items text for each stateControl containing the dynamic slider
            ArrayList<OSSliderItem> sliderItems = slider.sliderItems;

            OSStateControl stateControl;
            OSStateConfiguration stateConfiguration;
            OSSurface               surface;
            OSTextItem              textItem;


            // Set the loading text on every surface of the dynamic slider
            for (int index = 0; index < menu.stateContolList.size(); index++)
            {
                stateControl = menu.stateContolList.get(index);
                // A control belongs to the slider when it has a slider and its first state
                // configuration names the slider's number. Every control with a slider must
                // therefore have at least one state configuration.
                if(stateControl.hasSlider && (dynamicSliderNumber == stateControl.stateConfigurationList.get(0).sliderNumber))    //Identify surface(s) to update
                {
                    for (int jdx = 0; jdx < stateControl.stateConfigurationList.size(); jdx++)
                    {
                        stateConfiguration = stateControl.stateConfigurationList.get(jdx);
                        surface = OSModelManager.getInstance().getSurfaceForId(OSModelManager.getInstance().getSurfaceId(stateControl, stateConfiguration, menu));

                        // Each surface must hold at least one text item. Only the first gets the
                        // loading label; the other text items are untouched.
                        textItem = surface.textItems.get(0);

                        textItem.label = getInstance().LoadingItemLabel;
                    }
                }
            }

            // Every slider item, not only the ones backed by data, goes back to state 0.
            for(OSSliderItem item : sliderItems)
            {
                stateControl = menu.stateContolList.get(item.stateControlOffset);
                stateControl.currentState = 0;
            }
            slider.activeSliderItem = 0xFFFF;
            slider.activeSliderItemSequence = 0xFFFF;
            slider.numberOfItemsOnSlider = 0;

            //Clear old dynamic data on display text
            clearDynamicDataItems();
        }

        setIsAtPlay(false);
        setIsDataReady(false);
    }


    /**
     * Puts the top dynamic slider into an empty state: stored items cleared, no active item, count
     * 0, all items deactivated, and the no-items label on each of its surfaces. It sends no
     * refresh; loadDynamicData refreshes right after calling it. Without a top dynamic slider or
     * menu it does nothing.
     */
    public void fillNoItemDisplayTableText()
    {
        OSSlider dynamicSlider = getTopDynamicSlider();
        OSMenu menu = getTopDynamicMenu();

        if((dynamicSlider == null) || (menu == null))
        {
            return;
        }

        //Clear old dynamic data on display text
        clearDynamicDataItems();
        dynamicSlider.activeSliderItem = 0xFFFF;
        dynamicSlider.activeSliderItemSequence = 0xFFFF;                        //Set sequence value to out of range value
        dynamicSlider.numberOfItemsOnSlider = 0;                                //Set number of items on slider to 0
        dynamicSlider.deactivateAllSliderItems(menu);

        OSStateControl stateControl;
        OSStateConfiguration stateConfiguration;
        OSSurface               surface;
        OSTextItem              textItem;


        // Set the "No Items" text on every surface of the dynamic slider
        for (int index = 0; index < menu.stateContolList.size(); index++)
        {
            stateControl = menu.stateContolList.get(index);
            if(stateControl.hasSlider && (dynamicSlider.sliderNumber == stateControl.stateConfigurationList.get(0).sliderNumber))    //Identify surface(s) to update
            {
                for (int jdx = 0; jdx < stateControl.stateConfigurationList.size(); jdx++)
                {
                    stateConfiguration = stateControl.stateConfigurationList.get(jdx);
                    // Surfaces are looked up by displayTableID here, not through getSurfaceId.
                    // Each one must have at least one text item, and only the first is relabeled.
                    surface = OSModelManager.getInstance().getSurfaceForId(stateConfiguration.displayTableID);

                    textItem = surface.textItems.get(0);

                    textItem.label = getInstance().noItemLabel;
                }
            }
        }

    }


    /**
     * Handles one list-entry feedback message. A message whose slider type (1, 2 or 3) differs
     * from the active device type is dropped; type 4 is accepted for any device. Types 2, 3 and 4,
     * and type 1 with a unique ID other than -1, are stored as list entries. Every other case,
     * including type 1 with ID -1, resets all dynamic data. The first entry of a new list creates
     * count empty slots, each entry fills its slot by sequence number, and the list is shown once
     * no slot is missing.
     */
    public void loadDynamicData(OSCommandUtilities.DynamicFeedbackMessage feedbackMessage, int dynamicDataSliderType)
    {
        OSDynamicDataActiveDevice dynamicDataActiveDeviceInfo = OSDynamicDataActiveDevice.getInstance();

        OSDynamicData dynamicDataInstance = OSDynamicData.getInstance();
        OSController controllerInstance = OSController.getInstance();

        //Ignore data whose slider type does not match the active device
        int activeDynamicDeviceType = dynamicDataActiveDeviceInfo.getDeviceType();
        // && binds tighter than ||, so this reads as three separate tests of the form "slider type
        // X but active device not X".
        if((dynamicDataSliderType == 2)  && (activeDynamicDeviceType != 2) ||
                (dynamicDataSliderType == 1) && (activeDynamicDeviceType != 1) ||
                (dynamicDataSliderType == 3) && (activeDynamicDeviceType != 3))
        {
            return;
        }

        // Read before the branch, because a type 1 message with unique ID -1 goes to the reset
        // path.
        int uniqueId = feedbackMessage.getUniqueId();

        // Looked up once, before the list is changed. It is reused both for the restart check and
        // for the final fill.
        OSSlider dynamicSlider = getTopDynamicSlider();

        if((dynamicDataSliderType == 2) || (dynamicDataSliderType == 3) || (dynamicDataSliderType == 4) || ((dynamicDataSliderType == 1)   &&
                                                                                                                              (uniqueId != -1)))
        {
            int count = feedbackMessage.getCount();
            int seqNum = feedbackMessage.getSequenceNumber();
            Log.d("loadDynamicData", "Sequence Number: " + seqNum);

            // The level is taken from every accepted message, including one later dropped for a
            // bad sequence number.
            dynamicDataInstance.setLevel(feedbackMessage.getLevel());

            // A message that arrives after a list was completed starts the list over.
            // initializeDisplayTableText clears isDataReady and, when a top dynamic menu exists,
            // the stored items, so this message is handled as the first of a new list.
            if(dynamicDataInstance.isDataReady() && (dynamicSlider != null))
            {
                OSDynamicData.getInstance().initializeDisplayTableText();
            }

            if(!dynamicDataInstance.isDataReady())
            {
                OSDynamicDataItem dynamicDataItem;
                // A count of 0 shows the no-items label instead of building a list.
                if(count > 0)
                {
                    ArrayList<OSDynamicDataItem> dynamicDataItems= dynamicDataInstance.getDynamicDataItems();

                    // Slots are created only when the stored list is empty, that is, for the first
                    // message of a list. Later messages keep the slot count set by that first
                    // message.
                    if((dynamicDataItems != null) && (dynamicDataItems.size() == 0))
                    { //build array to fill in
                        ArrayList<OSDynamicDataItem> newDynamicDataItems = new ArrayList<OSDynamicDataItem>();
                        for (int i = 0; i < count; i++)
                        {
                            dynamicDataItem = OSDynamicDataItem.getEmptyDynamicDataItem();
                            newDynamicDataItems.add(dynamicDataItem);
                        }
                        dynamicDataInstance.setDynamicDataItems(newDynamicDataItems);
                    }

                    // Read again because the stored list may have just been replaced by the new
                    // empty slots, while the earlier copy would still be empty.
                    dynamicDataItems= dynamicDataInstance.getDynamicDataItems();

                    // A sequence number of 65535 refers to the last item of the list
                    if(seqNum == 0xFFFF)
                        seqNum = dynamicDataItems.size()-1;

                    // Example: with a count of 8, a sequence number of 0xFFFF points at index 7,
                    // while 8 or more is logged and dropped.
                    if(seqNum < dynamicDataItems.size())
                    {
                        // This item is a copy. The unique ID, length and name written here reach
                        // the shared list only through the setDynamicDataItems call below.
                        dynamicDataItem  = dynamicDataItems.get(seqNum);                //Insert the new entry in the data
                        dynamicDataItem.setUniqueID(uniqueId);
                        dynamicDataItem.setLength(feedbackMessage.getLength());

                        //Protect against overflow if there is an invalid length
                        if((dynamicDataSliderType != 3) && (dynamicDataItem.getLength() > 20))
                        {
                            // Example: a type 2 entry that claims length 30 is cut to 20 before
                            // the name is read. Type 3 lengths are used as given.
                            dynamicDataItem.setLength(20);
                        }

                        //The item name starts at byte 35 of the message
                        dynamicDataItem.setName(new String(feedbackMessage.messageBuffer,35,dynamicDataItem.getLength()));

                        dynamicDataInstance.setDynamicDataItems(dynamicDataItems);

                        dynamicDataItems = dynamicDataInstance.getDynamicDataItems();                       // get a local copy again now that all items are set with their names

                        int missingCount = 0;
                        int totalItemsReceived;
                        for(int jdx = 0; jdx < dynamicDataItems.size(); jdx++)
                        {
                            dynamicDataItem = dynamicDataItems.get(jdx);
                            // Any slot still at length 0 counts as missing, including an entry
                            // that was received with length 0.
                            if(dynamicDataItem.length == MISSING_DYNAMIC_ITEM)          //Check for optional items that are missing
                            {
                                if(dynamicDataSliderType == 1)                             //Only count missing items for slider type 1
                                    missingCount++;
                            }
                        }

                        Log.d("loadDynamicData", "Missing count: " + missingCount);

                        // For slider types other than 1, missingCount stays 0, so the first stored
                        // entry already completes the list.
                        totalItemsReceived = dynamicDataItems.size() - missingCount;

                        // Progress is reported only while the type 1 source is expecting data, and
                        // its request timer is restarted on each entry. The dialog opens when the
                        // first entry arrives and is updated afterwards. Example: a count of 4
                        // with one slot filled opens it at 1 of 4, and the next entry updates it
                        // to 2 of 4.
                        if((dynamicDataSliderType == 1) && (OSiPodDynamicData.getInstance().isExpectingDynamicData()))
                        {
                            OSiPodDynamicData.getInstance().startiPodRequestTimer();

                            if(totalItemsReceived == 1)
                            {
                                controllerInstance.sendDisplayProgressDialogMessage("Media Dock", "Loading Data...", count, totalItemsReceived);
                            }
                            else
                            {
                                controllerInstance.sendUpdateProgressDialogMessage("Media Dock", "Loading Data...", count, totalItemsReceived);
                            }

                        }

                        // On completion, the play flag is taken from this last message and the
                        // progress dialog and request timer are stopped. The slider is filled if
                        // both slider and menu exist. The list is then marked ready, so the next
                        // message restarts it.
                        if(missingCount == 0)
                        {
                            dynamicDataInstance.setIsAtPlay(feedbackMessage.isAtPlay());

                            if(dynamicDataSliderType == 1)
                            {
                                OSiPodDynamicData.getInstance().setExpectingDynamicData(false);
                            }
                            controllerInstance.sendDismissDisplayProgressDialogMessage();
                            OSiPodDynamicData.getInstance().stopiPodRequestTimer();
                            OSMenu menu = OSDynamicData.getTopDynamicMenu();

                            if((dynamicSlider != null) && (menu != null))
                            {
                                fillDisplayTableTextWithDynamicData(menu, dynamicSlider);
                            }

                            dynamicDataInstance.setIsDataReady(true);
                        }
                    }
                    else
                    {
                        Log.d("loadDynamicData","Wrong sequence number");
                    }
                }
                else
                {
                    dynamicDataInstance.setIsAtPlay(false);
                    fillNoItemDisplayTableText();
                    controllerInstance.sendDisplayRefreshMessage();
                }
            }
        }
        else
        {
            //Clear dynamic data when changing between devices
            resetDynamicData();
            controllerInstance.sendDisplayRefreshMessage();
        }
    }

    /**
     * Returns the top dynamic slider's active sequence. This is 0xFFFF both when no item is active
     * and when there is no dynamic slider.
     */
    public int getActiveDynamicDataSequenceNumber()
    {
        OSSlider dynamicSlider = getTopDynamicSlider();

        if(dynamicSlider == null)                                                                           //detect for invalid case where list data was not fully loaded at time of action
            return 0xFFFF;

        return dynamicSlider.activeSliderItemSequence;
    }

    /**
     * Returns 0 when there is no dynamic slider or no item at the active sequence, so 0 also
     * serves as the no-selection answer.
     */
    public int getActiveDynamicDataUniqueId()
    {
        int uniqueId = 0;
        ArrayList<OSDynamicDataItem> dynDataItems;
        OSSlider dynamicSlider = getTopDynamicSlider();

        if(dynamicSlider == null)                                                                           //detect for invalid case where list data was not fully loaded at time of action
            return uniqueId;

		dynDataItems = OSDynamicData.getInstance().getDynamicDataItems();

		if((dynDataItems.size() > 0) && (dynamicSlider.activeSliderItemSequence < dynamicDataItems.size()))
		{
			OSDynamicDataItem dynamicDataItem = dynamicDataItems.get(dynamicSlider.activeSliderItemSequence);
			if(dynamicDataItem != null)
			{
				uniqueId = dynamicDataItem.uniqueID;			//Track title Unique ID
		    }
        }
        return uniqueId;
    }

    /**
     * Returns null when there is no dynamic slider, the list is empty, or the active sequence is
     * past the end, as with the 0xFFFF no-selection value.
     */
    public OSDynamicDataItem getActiveDynamicDataItem()
    {
        OSDynamicDataItem dynamicDataItem = null;
        ArrayList<OSDynamicDataItem> dynDataItems;
        OSSlider dynamicSlider = getTopDynamicSlider();

        if(dynamicSlider == null)                                                                           //detect for invalid case where list data was not fully loaded at time of action
            return dynamicDataItem;

        dynDataItems = getDynamicDataItems();

        if((dynDataItems.size() > 0) && (dynamicSlider.activeSliderItemSequence < dynamicDataItems.size()))
        {
            dynamicDataItem = dynamicDataItems.get(dynamicSlider.activeSliderItemSequence);
        }
        return dynamicDataItem;
    }

    /**
     * Reacts to a stream-switch message and always clears the artwork request flag first. Message
     * id 256 carries a stream ID. A valid ID with known stream info records the audio or video
     * stream, resets the list display, updates the active device from the stream and sets the
     * artwork flag again; an invalid ID clears the device info. Ids 1616, 1664 and 1632 set the
     * device type to 3, 5 and 1 directly, and any other id changes nothing else.
     */
    public void checkStreamUpdateForDynamicDevice(OSCommandUtilities.SwitchToStreamMessage message)
    {
        int streamId;
        int streamIdMSB;
        int streamIdLSB;
        int function;
        int INVALID_AUDIO_STREAM = 0x00FFFF;

        if(message == null)
            return;

        OSModelManager modelInstance = OSModelManager.getInstance();

        //Use the device that sent the switch to stream message to set the active dynamic data device
        OSDynamicDataActiveDevice dynamicDataDeviceInfo = OSDynamicDataActiveDevice.getInstance();
        OSDynamicData dynamicDataInstance = OSDynamicData.getInstance();

        dynamicDataInstance.setPerformInitialArtworkRequest(false);

        function = message.getMessageId();

        if(function == 256)
        {
            streamId = INVALID_AUDIO_STREAM;
            // Example: LSB 0x12 and MSB 0x03 give 0x0312. When both bytes are 0xFF, the ID stays
            // at the invalid value 0x00FFFF.
            streamIdMSB = message.getStreamIdMSB();
            streamIdLSB = message.getStreamIdLSB();

            //A byte value of 0xFF means that byte is not used
            if(streamIdLSB != 0xFF)
            {
                streamId = streamIdLSB;
            }
            if(streamIdMSB != 0xFF)
            {
                streamId |= (streamIdMSB << 8);
            }

            if(INVALID_AUDIO_STREAM != streamId)
            {
                OSStreamItem streamItem = modelInstance.getStreamingInformation(streamId);
                if(streamItem != null)
                {
                    //Update display text table item with current stream item info for a dynamic data capable device
                    switch(dynamicDataDeviceInfo.getDeviceType())
                    {
                        // The switch uses the device type recorded before this message. The list
                        // display is reset only if that earlier device is type 1, 2, 3 or 5.
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        {
                            if(message.getAudioVideoSelector() == 2) //If Audio Stream
                            {
                                dynamicDataInstance.setAudioStreamID(streamId);
                            }
                            else if(message.getAudioVideoSelector() == 1)//If Video Stream
                            {
                                dynamicDataInstance.setVideoStreamID(streamId);
                            }

                            dynamicDataInstance.initializeDisplayTableText();
                            break;
                        }
                    }
                    // The device type is read again after this update, so the type 2 check below
                    // applies to the device the stream belongs to.
                    dynamicDataDeviceInfo.updateActiveDeviceFromStream(streamItem);
                    int dynamicDataDeviceType = dynamicDataDeviceInfo.getDeviceType();
                    dynamicDataInstance.setPerformInitialArtworkRequest(true);

                    if(dynamicDataDeviceType == 2)    //If stream device type is XM immediately update play level text
                    {
                        updatePlayLevelText();
                    }
                }
            }
            else
            {
                dynamicDataInstance.initActiveDeviceInfo();
            }
        }
        else if(function == 1616)
        {
            dynamicDataDeviceInfo.setDeviceType(3);
        }
        else if(function == 1664)
        {
            dynamicDataDeviceInfo.setDeviceType(5);
        }
        else if(function == 1632)
        {
            dynamicDataDeviceInfo.setDeviceType(1);
        }
    }

    /**
     * Asks the active device to go back one list level. Returns false when device type 1, 2, 3 or
     * 5 took the request, and true for any other type, since no case cleared the flag.
     */
    public static boolean sendPrevLevelCommand()
    {
        boolean bMoreWorkLeft = true;
        OSDynamicDataActiveDevice dynamicDataActiveDeviceInstance = OSDynamicDataActiveDevice.getInstance();
        OSCommandUtilities.EthernetMessage message;

        message = new OSCommandUtilities.EthernetMessage();
        // The header is addressed to the active device's hardware type and ID, and its length is
        // fixed at 40 bytes before the device-specific fields are set.
        OSCommandUtilities.loadEthernetHeaderLocalSource(message);
        OSCommandUtilities.loadEthernetHeaderDestination(message, dynamicDataActiveDeviceInstance.getHardwareType(), dynamicDataActiveDeviceInstance.getDeviceID());

        message.setType(0);
        message.setConnectionType(2);
        message.setMessagePriority(2);
        message.setMsgLength(40);                                                               //Total message length is 40 bytes

        switch(dynamicDataActiveDeviceInstance.getDeviceType())
        {
            case 1:
            {
                OSiPodDynamicData ipodDynamicDataInstance = OSiPodDynamicData.getInstance();
                message.setMessageId(1632);
                message.setByteValue(26,2);                                                         //Previous level request

                OSIOManager.getInstance().sendEthernetMessage(message.messageBuffer);
                ipodDynamicDataInstance.setExpectingDynamicData(true);                              //Will send dynamic data request on response
                bMoreWorkLeft = false;
                break;
            }
            case 2:
            {
                // Type 2 reuses the same buffer as a play message and passes it to the type 2
                // source's loadDynamicData, rather than sending it through the IO manager here.
                OSCommandUtilities.XMPlayMessage xmPlayMessage = new OSCommandUtilities.XMPlayMessage(message.messageBuffer);
                xmPlayMessage.setMessageId(1648);
                xmPlayMessage.setXmInstance(dynamicDataActiveDeviceInstance.getXmChannel());
                xmPlayMessage.setAction(0x10);
                OSXmDynamicData.getInstance().loadDynamicData(xmPlayMessage);
                bMoreWorkLeft = false;
                break;
            }
            case 3:
            {
				OSMIUDynamicData.sendPrevPlayLevelCommand();
                bMoreWorkLeft = false;
                break;
            }
            case 5:
            {
                bMoreWorkLeft = false;
                OSAVODDynamicData avodDynamicDataInstance = OSAVODDynamicData.getInstance();
                avodDynamicDataInstance.processAVODBackButtonPressed();
                break;
            }
        }

        return bMoreWorkLeft;
    }

    /**
     * Returns art from the sources for types 1, 3 and 5; type 2 and any other type get null.
     */
    public static Bitmap getAlbumArtWork()
    {
        OSDynamicDataActiveDevice dynamicDataActiveDevice = OSDynamicDataActiveDevice.getInstance();
        int activeDeviceType = dynamicDataActiveDevice.getDeviceType();

        if(activeDeviceType == 1)
        {
            return OSiPodDynamicData.getInstance().getAlbumArtBitmap();
        }
        else if(activeDeviceType == 3)
        {
            return  OSMIUDynamicData.getInstance().getAlbumArtBitmap();
        }
        else if(activeDeviceType == 5)
        {
            return  OSAVODDynamicData.getInstance().getAVODArtWorkImage();
        }

        return null;
    }

	//Getters and Setters
	public int getAudioStreamID()
	{
		return audioStreamID;
	}

	public void setAudioStreamID(int audioStreamID)
	{
		this.audioStreamID = audioStreamID;
	}

	public int getVideoStreamID()
	{
		return videoStreamID;
	}

	public void setVideoStreamID(int videoStreamID)
	{
		this.videoStreamID = videoStreamID;
	}

	public int getLanguageID()
	{
		return languageID;
	}

	public void setLanguageID(int languageID)
	{
		this.languageID = languageID;
	}

	/**
	 * One list entry as stored by loadDynamicData: the unique ID from the feedback message, the
	 * name read from the message and its byte length, plus language and art fields.
	 */
	public static class OSDynamicDataItem
    {
        private int uniqueID;
        private int languageID;
        private String name;
        /**
         * Byte length of the name. A value of 0 (MISSING_DYNAMIC_ITEM) means the slot has not been
         * filled yet.
         */
        private int length;
        private int albumArtID;                                                                   //0xFFFF means album art is not available
        private Bitmap albumArt;

        //Constructor(s)
        public OSDynamicDataItem()
        {

        }

        /**
         * Field-by-field copy used by getDynamicDataItems. The ints are copied, while the name
         * String and the Bitmap are shared references.
         */
        public OSDynamicDataItem(OSDynamicDataItem item)
        {
            this.uniqueID = item.uniqueID;
            this.languageID = item.languageID;
            this.name = item.name;
            this.length = item.length;
            this.albumArtID = item.albumArtID;
            this.albumArt = item.albumArt;
        }

        public void setUniqueID(int ID)
        {
            uniqueID = ID;
        }

        public int getUniqueID()
        {
            return uniqueID;
        }

        public void setLanguageID(int ID)
        {
            languageID = ID;
        }

        public int getLanguageID()
        {
            return languageID;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public void setLength(int length)
        {
            this.length = length;
        }

        public int getLength()
        {
            return length;
        }

        public void setAlbumArtID(int ID)
        {
            albumArtID = ID;
        }

        public int getAlbumArtID()
        {
            return albumArtID;
        }

        public Bitmap getAlbumArt()
        {
            return albumArt;
        }

        public void setAlbumArt(Bitmap albumArt)
        {
            this.albumArt = albumArt;
        }

        //Static method to create an empty dynamic data item
        public static OSDynamicDataItem getEmptyDynamicDataItem()
        {
            // loadDynamicData creates count of these for each new list. The name starts as ""
            // rather than null, so getName on an unfilled slot returns an empty string.
            OSDynamicDataItem dynamicdataItem = new OSDynamicDataItem();
            dynamicdataItem.setName("");
            dynamicdataItem.setLanguageID(0);
            dynamicdataItem.setUniqueID(0);
            dynamicdataItem.setLength(0);                                                             //A length of 0 marks an item that has not been received
            dynamicdataItem.setAlbumArtID(0xFFFF);                                                    //No AlbumArtID

            return dynamicdataItem;
        }
    }

}
