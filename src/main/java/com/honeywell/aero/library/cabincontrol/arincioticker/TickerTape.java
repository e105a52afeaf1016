/*
 * Combines a ScrollableTickerTape and a FixedTickerTape inside a RelativeLayout supplied by the
 * caller. The constructor builds both views but does not attach them. startTickerTape adds them
 * once and starts scrolling, and stopTickerTape cancels the scroll loop and hides the container.
 * Value updates go to both views, and then the scrolling view's width is recalculated so it fills
 * the screen width left beside the fixed panel.
 */
package com.honeywell.aero.library.cabincontrol.arincioticker;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class TickerTape {
	
	RelativeLayout tickerTapeLayout = null;
	FixedTickerTape fixedTicker;
	ScrollableTickerTape scrollableTicker;

	Context mContext;
	Point deviceSize;

	public TickerTape(Context mapContext,
			RelativeLayout tickerTapeLayout,
			TickerItem fixedTickerItem,
			ArrayList<TickerItem> tickerItems) {

		//init the layout, context ,views
		this.tickerTapeLayout = tickerTapeLayout;
		mContext = mapContext;
		scrollableTicker = new ScrollableTickerTape(mapContext, tickerItems);
		// This must run before any other scrollable-ticker call, because it creates the inner
		// layout those calls use.
		scrollableTicker.addItemsToScrollableTicker();		
		fixedTicker = new FixedTickerTape(mapContext, fixedTickerItem);

	}


	public void setScrollingTickerSpeed(int speed) {
		scrollableTicker.setScrollingSpeed(speed);
	}


	public void reorderScrollingTickerItems() {
		scrollableTicker.updateTicker();
	}


	public void stopTickerTape() {
		scrollableTicker.stopScrolling();
		// INVISIBLE keeps the container's space in the surrounding layout, and startTickerTape
		// makes it visible again.
		tickerTapeLayout.setVisibility(View.INVISIBLE);
	}

	public void startTickerTape() {
		scrollableTicker.startScrollingTicker();
		// The fixed view's parent marks whether both views have been added. This stops a repeated
		// start from calling addView on views that already have a parent.
		if(fixedTicker.getParent() == null) {
			tickerTapeLayout.addView(fixedTicker);
			tickerTapeLayout.addView(scrollableTicker);
		}
		tickerTapeLayout.setVisibility(View.VISIBLE);
	}



	public void updateTickerTape(int currentItemIndex, int fixedItemIndex, boolean selected, TickerItem fixedItem) {
		//hide/show the current scrollable ticker item
		scrollableTicker.updateTickerItem(currentItemIndex, fixedItemIndex, selected);
		//update the fixed ticker text
		fixedTicker.updateItemValue(fixedItem);

	}


	public void updateTickerTapeItemsValue(RelativeLayout tickerLayout, TickerItem fixedItem, ArrayList<TickerItem> tickerItems) {
		fixedTicker.updateItemValue(fixedItem);
		scrollableTicker.updateTickerItemsValue();
		updatescrollableTickerWidth(mContext);

		tickerLayout.requestLayout();
	}
	
	
	public void updatescrollableTickerWidth(Context mContext) {
		// Set display width of scrollableTicker tape
		if(deviceSize == null) {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			deviceSize = new Point();
			display.getSize(deviceSize);
		}

		ViewGroup.LayoutParams scrollableTickerParams= scrollableTicker.getLayoutParams();
		ViewGroup.LayoutParams fixedTickerParams= fixedTicker.getLayoutParams();
		
		// For a 1280 px display and a 300 px fixed panel, the width is 1280 - 300 - 5 = 975 px.
		scrollableTickerParams.width = deviceSize.x - fixedTicker.getWidth() - 5; // space left beside the fixed ticker, minus the scrollable ticker's x offset
		// The fixed panel takes the scrolling strip's current height. Both params are changed in
		// place, so a later requestLayout, as in updateTickerTapeItemsValue, applies them.
		fixedTickerParams.height = scrollableTicker.getHeight();
	
	}
}
