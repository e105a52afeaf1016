/*
 * Draws a black screen with the white text "Paging In Progress" centred in the view, using a
 * larger font size when the configured hardware type equals the iPad tablet constant.
 */
package com.honeywell.aero.library.cabincontrol.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;

public class OSPagingDisplay extends View  {
	public OSPagingDisplay(Context context) {
		super(context);
	}

	public OSPagingDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OSPagingDisplay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		OSSystemConfiguration config = OSSystemConfiguration.getInstance();
		int hwType = config.getHardwareType();

		// Fills the whole view black behind the text on every draw.
		setBackgroundColor(Color.BLACK);

		//Determine text size value to be used
		Paint textPaint = new Paint();
		textPaint.setARGB(0xff,255,255,255);
		textPaint.setTextAlign(Paint.Align.CENTER);
		if(hwType == OSConstants.OS_TABLET_HARDWARE_TYPE_IPAD)
		{
			textPaint.setTextSize(50);
		}
		else
			textPaint.setTextSize(25);


		int xPos = (canvas.getWidth()/2);
		// The text is drawn at a baseline, so the centre is shifted by half of (descent + ascent);
		// with height 400, ascent -40 and descent 10, yPos = 200 - (-30 / 2) = 215, which puts the
		// glyphs' visual middle on the centre line.
		int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2)) ;

		canvas.drawText("Paging In Progress", xPos, yPos, textPaint);
	}
}
