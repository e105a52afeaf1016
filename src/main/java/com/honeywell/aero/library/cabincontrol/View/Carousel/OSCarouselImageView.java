package com.honeywell.aero.library.cabincontrol.View.Carousel;

import android.content.Context;

import com.honeywell.aero.library.cabincontrol.View.OSGraphicsView;

/**************************************************************************************
 @Description:
 Class that represents the graphics view of a carousel item, of a fixed size
 **************************************************************************************/
public class OSCarouselImageView extends OSGraphicsView {

	private final int mWidth;
	private final int mHeight;

	public OSCarouselImageView(Context context, int width, int height) {
		super(context);
		mWidth = width;
		mHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mWidth, mHeight);
	}
}
