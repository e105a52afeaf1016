package com.honeywell.aero.library.cabincontrol.DynamicData;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Parses dynamic-data buffers for XM, MIU, AVOD and iPod sources into title and text-field lists,
 * plus a 64-byte play command per source.
 */
public class OSDynamicDataInfo 
{	
	private final int MAX_NUM_CATEGORES = 9;
	/**
	 * Length limit in bytes. Titles are UTF-16LE, so 32 bytes hold at most 16 characters.
	 */
	private final int VALID_TITLE_LENGTH = 32;
	private static final int MAXTITLES = 6;
	
	public OSDynamicDataCategory miuCategoryData;
	public ArrayList<OSDynamicDataCategory> iPodCategoryData;
	public OSDynamicDataCategory avodCategoryData;
	public OSDynamicDataCategory xmCategoryData;
	
	private byte miuPlayCommand[];
	private byte xmPlayCommand[];
	
	private byte iPodPlayCommand[];
	
	/**
	 * AVOD play command.
	 */
	private byte avodPlayCommand[];
	
	/**
	 * Extracts the 'Play' command to control the XM content to be played
	 * 
	 * @return  command to play the XM contents
	 */
	public byte[] getXmPlayCommand()
	{
		return xmPlayCommand;
	}
	
	/**
	 * Class constructor to initialize the member collections.
	 */
	public OSDynamicDataInfo()
	{
		this.miuCategoryData = null;
		this.iPodCategoryData = null;
		this.avodCategoryData = null;
		this.xmCategoryData = null;
	}
	
	/**
	 * Add the article to the XM collection.
	 * 
	 * @param data data or article to add to the collection.
	 */
	public void loadXMCategoryData(byte[] data)
	{
		// Layout: six entries of [text field (1), length (1), title (length)], then a 64-byte play
		// command. Example: six 8-byte titles end at offset 60, so data needs at least 124 bytes.
		xmCategoryData = this.new OSDynamicDataCategory();
		int ii = 0;
		int offset = 0;
		Integer textField;
		byte[] value = new byte[VALID_TITLE_LENGTH];
		int numBytes;
		String rawValue = null;			// Raw title from XM
		// Generate 6 XM title/text field entries and extract the XM 'Play' command.
		for (ii = 0; ii < MAXTITLES; ii++)
		{
			// Extract the title properties: [tf_type (1), len (1), title (0 - 32)]
			textField = new Integer(data[offset++]); 
			// The length is a signed byte. Values of 0x80 and up read as negative, and arraycopy
			// then throws out of this method.
			numBytes = data[offset++];
			
			//need to limit for max invalid title length
			if (numBytes > VALID_TITLE_LENGTH )
			{
				// Leaves the titles added so far in place and xmPlayCommand unchanged from any
				// earlier load.
				return;
			}
			
			// The buffer is reused across entries. Only the first numBytes are decoded, so bytes
			// left from a longer earlier title are ignored.
			System.arraycopy(data, offset, value, 0, numBytes);
			rawValue = null;
			
			try 
			{
				rawValue = new String(value, 0, numBytes, "UTF-16LE");
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
				rawValue = new String("No title");
			}
			
			// Set the title.
			offset += numBytes;
			xmCategoryData.textFields.add(textField);
			xmCategoryData.titleFields.add(rawValue);			
		}// end for loop
		
		// Pull out the XM 'play'.
		xmPlayCommand = new byte[64];
		System.arraycopy(data, offset, xmPlayCommand, 0, 64);
	}

	/**
	 * Local accessor for retrieving the XM title relative the switch number resolved to a switch identifier.
	 * 
	 * The OverLay switch Item local value is resolved relative to the OverlayHwType.
	 * The OverLay switch item local value is determined by subtracting the unique switch ID number form the torso.
	 * The resultant value represents the local switch identifier used in the title array lookup.
	 * 
	 * @param switchItem The switch item pressed.
	 * @return A reference to the XM title relative to the switch item.
	 */
	public String getXmTitleForSwitchFunction(int switchItem)
	{
		String title = null;
		int resolvedOverlaySwitchID = 0;

		// Reduce switch number to local device switch ID for correct title identifier (titles start at switch 176).
		resolvedOverlaySwitchID = (switchItem - OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_1);
		// Only the upper bound is checked. A switch below TITLE_1, a category not yet loaded, or
		// fewer than six parsed titles makes the lookup throw.
		if (resolvedOverlaySwitchID < MAXTITLES)
			title =  xmCategoryData.titleFields.get(resolvedOverlaySwitchID);
		return title;
	}

	/**
	 * Gets the tesxt field value for the specified switch function.
	 * 
	 * @param switchItem
	 * @return 
	 */
	public byte getXmTextFieldForSwitchFunction(int switchItem)
	{
		byte textField = 0;
		int resolvedOverlaySwitchID = 0;
		
		// Text fields start at switch 170.
		resolvedOverlaySwitchID = (switchItem - OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_1);

		if (resolvedOverlaySwitchID < MAXTITLES)
			textField = xmCategoryData.textFields.get(resolvedOverlaySwitchID).byteValue();
		return textField;
	}

	/**
	 * Add the article to the MIU collection.
	 * 
	 * @param data data or article to add to the collection.
	 */
	public void loadMIUCategoryData(byte[] data)
	{
		miuCategoryData = this.new OSDynamicDataCategory ();
		int ii = 0;
		int offset = 0;
		Integer textField;
		byte[] value = new byte[this.VALID_TITLE_LENGTH];
		int numBytes;
		String rawValue = null;			// Raw title from MIU
		// Generate 6 MIU title/text field entries and extract the MIU 'Play' command.
		for (ii = 0; ii < OSDynamicDataInfo.MAXTITLES; ii++)
		{
			// Extract the title properties: [tf_type (1), len (1), title (0 - 32)]
			textField = new Integer(data[offset++]); 
			// The same signed-length rule and layout as loadXMCategoryData apply here.
			numBytes = data[offset++];
			
			if (numBytes > VALID_TITLE_LENGTH)
			{
				// Partial titles stay, and miuPlayCommand keeps its earlier value.
				return;
			}
		
			
			System.arraycopy(data, offset, value, 0, numBytes);
			rawValue = null;
			
			try 
			{
				rawValue = new String(value, 0, numBytes, "UTF-16LE");
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
				rawValue = new String("No title");
			}
			
			// Set the title.
			offset += numBytes;
			miuCategoryData.textFields.add(textField);
			miuCategoryData.titleFields.add(rawValue);
		}
		
		// Pull out the MIU 'play'.
		miuPlayCommand = new byte[64];
		System.arraycopy(data, offset, miuPlayCommand, 0, 64);
	}

	/**
	 * Local accessor for retrieving the MIU title relative the switch number
	 * resolved to a switch identifier. The Overlay switch Item local value is
	 * resolved relative to the Overlay Hardware Type. The Overlay switch item
	 * local value is determined by subtracting the unique switch ID number form
	 * the torso. The resultant value represents the local switch identifier 
	 * used in the title array lookup.
	 * 
	 * @param switchItem The switch item pressed.
	 * @return A reference to the MIU title relative to the switch item.
	 */
	public String miuTitleForSwitchFunction(int switchItem)
	{
		String title = null;
		int resolvedOverlaySwitchID = 0;
		
		resolvedOverlaySwitchID = (switchItem - OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_1);

		if (resolvedOverlaySwitchID < MAXTITLES )
			title = miuCategoryData.titleFields.get(resolvedOverlaySwitchID);
		return title;
	}
	
	/**
	 * Gets the tesxt field value for the specified MIU switch function.
	 * 
	 * @param switchItem
	 * @return 
	 */
	public byte miuTextFieldForSwitchFunction(int switchItem)
	{
		byte textField = 0;
		int resolvedOverlaySwitchID = 0;
		resolvedOverlaySwitchID = (switchItem - OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_1);
		
		if (resolvedOverlaySwitchID < MAXTITLES)
			textField = miuCategoryData.textFields.get(resolvedOverlaySwitchID).byteValue();
		return textField;
	}
	
	/**
	 * Parses the titles of LPI and QEL-10 are parsed from the LPI and QEL-10
	 * player and stored in iPodCategoryData.
	 * 
	 * @param data Array data needs to be parsed
	 */
	public void loadiPodCategoryData(byte[] data)
	{
		if (data != null)
		{
			int offset = 0;
			try
			{
				this.iPodCategoryData = new ArrayList<OSDynamicDataCategory>();
				if (iPodPlayCommand != null)
				{
					// Dropped before parsing so a failed parse cannot leave the previous play
					// command in place.
					iPodPlayCommand = null;
				}
				
				// Generate the category element for X (MAX_NUM_CATEGORES) types.
				for (int ii = 0; ii < this.MAX_NUM_CATEGORES; ii++)
				{
					OSDynamicDataCategory tempCategory = this.new OSDynamicDataCategory();
					byte[] value = new byte[VALID_TITLE_LENGTH];
					
					// Pull out the category ID.
					// This value will uniquely identifier the category
					tempCategory.category = OSUtilities.readShort(data, offset);
					offset += 2;
					
					// Generate 6 title/text field entries per category.
					for (int jj = 0; jj < OSDynamicDataInfo.MAXTITLES; jj++)
					{
						tempCategory.textFields.add(Integer.valueOf(data[offset++]));
						int numBytes = data[offset++];
						if (numBytes > VALID_TITLE_LENGTH)
						{
							// The category being parsed is not added. Earlier complete categories
							// remain, and iPodPlayCommand stays null.
							return;
						}
						System.arraycopy(data, offset, value, 0, numBytes);
						offset += numBytes;
						// There is no local catch, so an encoding failure lands in the outer catch
						// and stops the whole parse.
						String rawValue = new String(value, 0, numBytes, "UTF-16LE");
						tempCategory.titleFields.add(rawValue);
					}// end of for loop
					
					// Add category to collection.
					this.iPodCategoryData.add(tempCategory);
				}// end of for loop

				// The remaining bytes should be exactly the 64-byte play command.
				int remainingBytes= data.length - offset;
				// A mismatch is only logged. The copy still runs, and a short buffer throws into
				// the catch, leaving iPodPlayCommand null.
				if (remainingBytes!=64)
				{
					Log.e("loadiPodCategoryData", "Error in reading");
				}
				// Pull out the "Play" command.
				iPodPlayCommand = new byte[64];
				
				System.arraycopy(data, offset, iPodPlayCommand, 0, 64);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return;
	}
	
	/**
	 * This method just accesses the title relative to the switch function.
	 * 
	 * @param category The current display catetgory.
	 * @param switchFunction The switch function pressed
	 * @return Title string to return based on the switch function
	 */
	public String getiPodTitle(int category, int switchFunction)
	{
		String title = null;
		int titleIndex = (switchFunction - OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_1);
		if (iPodCategoryData != null)
		{
			if (iPodCategoryData.size() != 0)
			{
				for (int i = 0; i < iPodCategoryData.size(); i++) 
				{
					OSDynamicDataCategory tempCategory = iPodCategoryData.get(i);
					// The first category with a matching ID wins. Returns null when none matches
					// or the index is past that category's titles.
					if (tempCategory != null && 
						tempCategory.category == category &&
						titleIndex < tempCategory.titleFields.size())
					{
						title = tempCategory.titleFields.get(titleIndex);
						break;
					}
				}// end for loop
			}// an array size check
		}// iPodCategoryData check
		
		return title;
	}
	
	/**
	 * Gets the Text Field the item needs to be drawn
	 * 
	 * @param category Category of the LPI Parse buffer
	 * @param switchFunction Switch function whose text field needs to be extracted
	 * @return Text Field Value
	 */	
	public int getiPodTextField(int category, int switchFunction)
	{
		int textFieldValue = 0;
		{
			int textFieldIndex = (switchFunction - OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_1);
			if(iPodCategoryData != null)
			{
				if (iPodCategoryData.size() != 0)
				{
					for (OSDynamicDataCategory tempCategory : iPodCategoryData) 
					{
						if (tempCategory != null && 
							tempCategory.category == category && 
							textFieldIndex < tempCategory.textFields.size())
						{
							// 0 is returned when nothing matches, which cannot be told apart from
							// a stored text field of 0.
							textFieldValue = tempCategory.textFields.get(textFieldIndex);
							break;
						}
					}//for loop
				}//an array check for zero size
			}//iPodCategoryData !=null
		}
		
		return textFieldValue;
	}
    
    /**
	 * Parses the item received from the instance of AVOD.
	 * 
	 * @param data Item to parse.
	 */
	public void loadAVODCategoryData(byte[] data)
	{
		// Null data is ignored and the previous AVOD data is kept.
		if (data != null)
		{
			// Inside this try, a negative length or short buffer is logged instead of thrown.
			// Entries parsed before the failure stay in avodCategoryData.
			try
			{
				this.avodCategoryData = this.new OSDynamicDataCategory();
				int pos= 0;
				Integer textField;
				byte[] value = new byte[VALID_TITLE_LENGTH];
				int numBytes;
				String rawValue = null;			// Raw title from AVOD
				// Generate 6 AVOD title/text field entries and extract the AVOD 'Play' command.
				for (int ii = 0; ii < OSDynamicDataInfo.MAXTITLES; ii++)
				{
					// Extract the title properties: [tf_type (1), len (1), title (0 - 32)]
					textField = new Integer(data[pos++]); 
					numBytes = data[pos++];
					
					if (numBytes > VALID_TITLE_LENGTH)
					{
						// Returns with partial titles, and avodPlayCommand unchanged from any
						// earlier load.
						return;
					}
				
					
					System.arraycopy(data, pos, value, 0, numBytes); 
					rawValue = null;
					
					try 
					{
						rawValue = new String(value, 0, numBytes, "UTF-16LE");
					} 
					catch (UnsupportedEncodingException e) 
					{
						e.printStackTrace();
						rawValue = new String("No title");
					}
					// Set the title.
					pos += numBytes;
					avodCategoryData.textFields.add(textField);
					avodCategoryData.titleFields.add(rawValue);
				}// end of for loop
				// Pull out the AVOD 'play'.
				this.avodPlayCommand = new byte[64];
				// arraycopy checks bounds before copying, so a short tail leaves avodPlayCommand
				// as a new all-zero array.
				System.arraycopy(data, pos, this.avodPlayCommand, 0, 64);
		    }
			catch (Exception e) 
			{
				Log.e("AVOD", "Failed loading AVOD category data");
			}
			
		}
	}

	/**
	 * Local accessor for retrieving the AVOD title relative the switch number resolved to a switch identifier.
	 * 
	 * The OverLay switch Item local value is resolved relative to the OverlayHwType.
	 * The OverLay switch item local value is determined by subtracting the unique switch ID number form the torso.
	 * The resultant value represents the local switch identifier used in the title array lookup.
	 * 
	 * @param switchItem The switch item pressed.
	 * @return A reference to the AVOD title relative to the switch item.
	 */
	public String avodTitleForSwitchFunction(int switchItem)
	{
		String title = null;
		int resolvedOverlaySwitchID = 0;

		// Reduce switch number to local device switch ID for correct title identifier.
		resolvedOverlaySwitchID = (switchItem - OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_1);

		if (resolvedOverlaySwitchID < MAXTITLES)
			title = avodCategoryData.titleFields.get(resolvedOverlaySwitchID);
		
		return title;
	}

	/**
	 * Gets the text field value for the specified switch function.
	 * 
	 * @param switchItem
	 * @return 
	 */
	public byte avodTextFieldForSwitchFunction(int switchItem)
	{
		byte textField = 0;
		int resolvedLocalSwitchID = 0;
		resolvedLocalSwitchID = (switchItem - OSConstants.SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_1);
		
		if (resolvedLocalSwitchID < MAXTITLES)
			textField = avodCategoryData.textFields.get(resolvedLocalSwitchID).byteValue();
		
		return textField;
	}

	/**
	 * Inner class, so instances are created through an outer instance (this.new). category stays 0
	 * for XM, MIU and AVOD; only the iPod parser sets it.
	 */
	public class OSDynamicDataCategory 
	{
    	public int category;
    	public ArrayList<Integer> textFields;
    	public ArrayList<String> titleFields;

		public OSDynamicDataCategory()
		{
			this.category = 0;
			this.textFields = new ArrayList<Integer>();
			this.titleFields = new ArrayList<String>();
		}
	}

}
