/*
 * Builds the single-item ticker panel: an edge image on the left and a text view to its right, on
 * a fixed background colour, aligned to the end of its parent. The constructor assembles the views
 * and layout rules once. Later, updateItemValue rewrites only the text of the same TextView. Both
 * paths format the text as "<b>name</b>  " followed by value and unit and pass it through
 * Html.fromHtml, so markup in any of these strings is interpreted.
 */
package com.honeywell.aero.library.cabincontrol.arincioticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.honeywell.aero.library.cabincontrol.R;

public class FixedTickerTape extends RelativeLayout {

	private TextView fixedTxtView;

	public FixedTickerTape(Context mapContext, TickerItem fixedTickerItem) {
		super(mapContext);

		LayoutParams paramsFixedTickerItemImage = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		Bitmap icon = BitmapFactory.decodeResource(mapContext.getResources(), R.drawable.shadow_tickeredge);

		ImageView tickerEdgeImageView = new ImageView(mapContext);
		tickerEdgeImageView.setImageBitmap(icon);
		tickerEdgeImageView.setLayoutParams(paramsFixedTickerItemImage);
		tickerEdgeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The ID exists so the RIGHT_OF rule below can reference this image. Any ID unique among
		// this layout's children would work.
		tickerEdgeImageView.setId(1);

		String fixedItem = fixedTickerItem.itemName;
		// Value and unit are joined with no separator, so value "350" with unit "kt" renders as
		// "350kt" after the bold name and two spaces.
		Spanned spannedText = Html.fromHtml("<b>" + fixedItem+"</b>  "+fixedTickerItem.itemValue + fixedTickerItem.itemUnit);

		fixedTxtView = new TextView(mapContext);
		fixedTxtView.setText(spannedText);
		fixedTxtView.setTextSize(25);
		fixedTxtView.setTextColor(Color.BLACK);
		fixedTxtView.setPadding(12, 0, 0, 0);

		LayoutParams paramsFixedTickerItems = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsFixedTickerItems.addRule(RelativeLayout.RIGHT_OF, tickerEdgeImageView.getId());
		fixedTxtView.setLayoutParams(paramsFixedTickerItems);

		this.addView(tickerEdgeImageView);
		this.addView(fixedTxtView);
		this.setBackgroundColor(Color.parseColor("#FF98BBDC"));

		LayoutParams paramsFixedTicker = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// ALIGN_PARENT_END only takes effect inside a RelativeLayout parent, which is the
		// container TickerTape adds this view to.
		paramsFixedTicker.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
		this.setLayoutParams(paramsFixedTicker);
	}

	public void updateItemValue(TickerItem fixedTickerItem) {
		// A null item leaves the previously shown text in place, which covers the controller's
		// getFixedItem returning null when no item is marked fixed.
		if(fixedTickerItem != null){
			String fixedItem = fixedTickerItem.itemName;
			Spanned	spannedText = Html.fromHtml("<b>" + fixedItem+"</b>  " + fixedTickerItem.itemValue + fixedTickerItem.itemUnit);
			fixedTxtView.setText(spannedText);
		}
	}
}
