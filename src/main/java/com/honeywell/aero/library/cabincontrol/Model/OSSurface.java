/*
 * Parses one surface description from a byte array of tagged records into a frame, a graphic frame
 * with its image ID, a touch area, a tab indicator area and a list of text items. Each record
 * starts with a 2-byte tag read at the current offset, and the constructor advances the offset by
 * that record's size. Parsing stops at an unknown tag, when the remaining length runs out, or when
 * a caught index or null error is logged, keeping whatever fields were already filled. Graphic and
 * text records read the frame, so the frame record must come first. The graphic record also looks
 * up the active skin's graphics set through the model manager singleton to size itself.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;

public class OSSurface {
	public OSUtilities.OSRect frame;
	public OSUtilities.OSRect TouchArea;
	public OSUtilities.OSRect graphicFrame;
	
	public OSUtilities.OSRect tabIndiacator;
	
	public int graphicItemID;
	
	public ArrayList<OSTextItem> textItems;
	public int surfaceHeight;
	public int surfaceWidth;
	
	public OSSurface(byte[] array, int setIndex, OSConfiguration configuration) {
		// Holds the most recent tag so the null-pointer handler can report which record type was
		// being parsed.
		int Tag = 0;// used for catch
		textItems = new ArrayList<OSSurface.OSTextItem>();
		// Counts down the bytes not yet consumed; each record subtracts its size, and the loop
		// ends once this reaches zero or below.
		int dataLength = array.length;
		int arrayOffset = 0;
		try {
			do {
				OSUtilities.OSRect tempFrame ;
				OSTextItem textTag;

				Tag = OSUtilities.readIntFrom2Bytes(array, arrayOffset);
				switch (Tag) {
				
				case 0xFFF0:
					// (1) frame
					
					tempFrame = new OSUtilities.OSRect();
					tempFrame.size.width		= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 2);
					tempFrame.size.height		= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 4);
					tempFrame.origin.y			= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 6);
					tempFrame.origin.x			= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 8);
					
					if (tempFrame.origin.x == 0xFFFF){
						tempFrame.origin.x = tempFrame.origin.y=0;
					}
					OSUtilities.scaleFrame(tempFrame);

					frame = tempFrame;
					
					// The frame record is 12 bytes, though only the tag and four values at offsets
					// 2 through 9 are read.
					dataLength -= 12;
					arrayOffset += 12;
					break;
					
				case 0xFFF2:
					// image ID
					tempFrame = new OSUtilities.OSRect();
					
					int imageID						= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 2);
					tempFrame.origin.y				= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 4);
					tempFrame.origin.x				= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 6);
		
					OSUtilities.scaleFrame(tempFrame);

					//get the actual graphic frame
					String grpahic = null;
					ArrayList<ArrayList<String>> graphicSets = configuration.graphicsSet;
					
					// The image ID indexes into the active skin's graphics set; with no sets, a
					// negative skin index or an ID past the set's end, no name is found and the
					// graphic frame keeps its scaled origin with the size it was constructed with.
					if (graphicSets != null && graphicSets.size() > 0 && OSModelManager.getInstance().mActiveSkin >=0){
						ArrayList<String> set = graphicSets.get(OSModelManager.getInstance().mActiveSkin);
						
						if (set != null && set.size()>0 && imageID < set.size()) {
							grpahic = set.get(imageID);
						}
						
					}
					
					
					if (grpahic != null){
						OSUtilities.OSRect.sizeType graphicSize = OSModelManager.getInstance().getGraphicSize(grpahic);
					
						// When compare returns -1 against the graphic size, the surface frame
						// takes the graphic's width and height; this reads frame, so without an
						// earlier frame record a NullPointerException ends parsing.
						if (graphicSize != null && (frame.size.compare(graphicSize)) == -1){
							frame.size.width = graphicSize.width;
							frame.size.height = graphicSize.height;
						}
						
						if (graphicSize != null){
							tempFrame.size.width = graphicSize.width;
							tempFrame.size.height  = graphicSize.height;
						}

					}
					
					
					graphicFrame = tempFrame;
					graphicItemID = imageID;

					dataLength -= 10;
					arrayOffset += 10;
					break;					
				
				case 0xFFF4:
					
					// the TouchArea
					tempFrame = new OSUtilities.OSRect();
					tempFrame.origin.y		= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 2);
					tempFrame.origin.x		= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 4);
					// Touch area values are stored as top, left, bottom, right, so size is the
					// difference: top 10 and bottom 50 give height 40 before scaling.
					tempFrame.size.height	= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 6) - tempFrame.origin.y ;
					tempFrame.size.width	= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 8) - tempFrame.origin.x ;

					OSUtilities.scaleFrame(tempFrame);
					
					TouchArea = tempFrame;

					dataLength -= 12;
					arrayOffset += 12;
					break;					
				case 0xFFF6:
					
					// the tab Indicator Area
					tempFrame = new OSUtilities.OSRect();

					tempFrame.origin.y		= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 2);
					tempFrame.origin.x		= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 4);
					// Same top, left, bottom, right layout and 12-byte record size as the touch
					// area.
					tempFrame.size.height	= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 6) - tempFrame.origin.y ;
					tempFrame.size.width	= OSUtilities.readIntFrom2Bytes(array, arrayOffset + 8) - tempFrame.origin.x ;

					OSUtilities.scaleFrame(tempFrame);

					tabIndiacator = tempFrame;

					dataLength -= 12;
					arrayOffset += 12;
					break;
					
				case 0xFFF8:
					
					textTag = new OSTextItem();

					tempFrame = new OSUtilities.OSRect();

					tempFrame.origin.y		= OSUtilities.readIntFrom2Bytes	(array, arrayOffset + 2);
					tempFrame.origin.x		= OSUtilities.readIntFrom2Bytes	(array, arrayOffset + 4);
					tempFrame.size.height	= OSUtilities.readIntFrom2Bytes	(array, arrayOffset + 6) - tempFrame.origin.y ;
					tempFrame.size.width	= OSUtilities.readIntFrom2Bytes	(array, arrayOffset + 8) - tempFrame.origin.x ;	
					OSUtilities.scaleFrame(tempFrame);
					
					// Text rectangles are stored relative to the surface, so the scaled frame
					// origin is added after the text rectangle is scaled.
					tempFrame.origin.y += frame.origin.y; 
					tempFrame.origin.x += frame.origin.x; 

					textTag.frame = tempFrame;
					
					// Color, type and justification are single bytes at offsets 10 to 12, making
					// the fixed part 13 bytes; fontSize and fontWeight are not set here.
					textTag.fontColor				= (array[arrayOffset + 10]);
					textTag.fontType				= (array[arrayOffset + 11]);
					textTag.fontJustification		= (array[arrayOffset + 12]);

					dataLength -= 13;
					arrayOffset += 13;

					// Read string
					textTag.label =  OSUtilities.readString(array,arrayOffset,256);

					// The string takes its length plus 2 bytes, so a label "ON" advances the
					// offset by 4, for a 17-byte record in all.
					dataLength -= textTag.label.length() + 2;
					arrayOffset += textTag.label.length() + 2;
					
					textItems.add(textTag);
					break;

				default:
					// An unrecognized tag ends the loop, leaving any later bytes unread.
					dataLength =0;
					break;
				}
				
			} while (dataLength > 0);
		}catch(IndexOutOfBoundsException indexOut) {
			// Running past the array ends parsing but keeps the fields already set; fields never
			// reached stay null.
			Log.i("Parsing Surface Data", indexOut.toString());			

		}catch(NullPointerException NullPointer) {
			Log.i("Parsing Surface Data - Null Pointer exception","surface Type : " + Integer.toString(Tag));			

		}
	}
	
	/**
	 * Copies the scalar fields and builds a new OSRect for each rectangle, but starts with an
	 * empty textItems list instead of copying other's items.
	 */
	public OSSurface(OSSurface other) {
		this.graphicItemID = other.graphicItemID;
		this.surfaceHeight = other.surfaceHeight;
		this.surfaceWidth = other.surfaceWidth;
		
		this.frame = new OSUtilities.OSRect(other.frame);
		this.TouchArea = new OSUtilities.OSRect(other.TouchArea);
		this.graphicFrame = new OSUtilities.OSRect(other.graphicFrame);
		this.tabIndiacator = new OSUtilities.OSRect(other.tabIndiacator);
		
		textItems = new ArrayList<OSTextItem>();
	}
	
	public static class OSTextItem{
		public OSUtilities.OSRect frame;
		
		public byte fontType;
		public byte fontSize;
		public byte fontColor;
		public byte fontJustification;
		public int fontWeight;
		
		public String label;

		
		public OSTextItem() {}
		
		/**
		 * Gives the copy its own OSRect for frame, while the immutable label string is shared.
		 */
		public OSTextItem(OSTextItem other) {
			this.frame = new OSUtilities.OSRect(other.frame);
			fontType = other.fontType;
			fontColor = other.fontColor;
			fontJustification = other.fontJustification;
			fontSize = other.fontSize;
			fontWeight = other.fontWeight;
			label = other.label;
		}
	}
	
	
}
