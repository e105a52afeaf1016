package com.honeywell.aero.library.cabincontrol.View.Carousel;

import android.graphics.Bitmap;

/**
 * Holds one carousel entry: an image, its caption and the size to show it at. Nothing here checks
 * the width and height against the bitmap. Any field may be null or zero, and the bitmap and text
 * are kept as references.
 */
public class OSCarouselDataItem {
    private String mText;
    private int mWidth;
    private int mHeight;
    private Bitmap mImage;

    /**
     * Default constructor
     */
    public OSCarouselDataItem(){

    }

    /**
     * Constructor
     * @param image
     * @param text
     * @param w
     * @param h
     */
    public OSCarouselDataItem( Bitmap image, String text, int w, int h ){
        mImage = image;
        mText = text;
        mWidth = w;
        mHeight = h;
    }

    /**
     * setImage
     * @param bmp
     */
    public void setImage( Bitmap bmp ){
        mImage = bmp;
    }

    /**
     * getImage
     * @return
     */
    public Bitmap getImage( ){
        return mImage;
    }

    /**
     * setText
     * @param text
     */
    public void setText( String text ){
        mText = text;
    }

    /**
     * getText
     * @return
     */
    public String getText( ){
        return mText;
    }

    /**
     * setWidth
     * @param w
     */
    public void setWidth( int w ){
        mWidth = w;
    }

    /**
     * getWidth
     * @return
     */
    public int getWidth( ){
        return mWidth;
    }

    /**
     * setHeight
     * @param h
     */
    public void setHeight( int h ){
        mHeight = h;
    }

    /**
     * getHeight
     * @return
     */
    public int getHeight( ){
        return mHeight;
    }
}
