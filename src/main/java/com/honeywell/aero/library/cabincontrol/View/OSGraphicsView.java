package com.honeywell.aero.library.cabincontrol.View;

import android.content.Context;
import android.widget.ImageView;

/**************************************************************************************
 @Description:
 Class that represents the graphics view inside a stateControl container
 **************************************************************************************/
public class OSGraphicsView extends ImageView {
	/**
	 * Adds no behaviour of its own over ImageView. It only gives the graphics of a state control a
	 * distinct type.
	 */
	public OSGraphicsView(Context context) {
		super(context);
	}
}
