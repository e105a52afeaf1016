/*
 * Holds one carousel entry on top of OSSurfaceView, together with what the carousels need while
 * drawing: a maximum size, x/y/z values, a drawn flag and an index. Its natural order puts larger
 * z first, and getChildDrawingOrder uses that to paint deeper items before nearer ones. Image and
 * text children get fixed IDs when added, and the image is also set to centre-crop.
 */
package com.honeywell.aero.library.cabincontrol.View.Carousel;

import android.content.Context;
import android.widget.ImageView;

import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;
import com.honeywell.aero.library.cabincontrol.View.OSGraphicsView;
import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;
import com.honeywell.aero.library.cabincontrol.View.OSTextView;

public class OSCarouselItemView extends OSSurfaceView implements Comparable<OSCarouselItemView>
{

    /**
     * Every item gives its image child 100 and its text child 101, so these IDs tell the two apart
     * only within one item.
     */
    public final static int IMAGE_VIEW_ID = 100;
    public final static int TEXT_VIEW_ID  = 101;

    /**
     * These are kept apart from the View's own position. The carousels lay items out with setX and
     * setY, while z is written by the transform pass and read by compareTo.
     */
    private float x, y, z;
    /**
     * Cleared at the start of each drawing pass and set once the item has been handed out as the
     * next child to draw.
     */
    private boolean drawn;

    /**
     * Returned by getChildDrawingOrder as the child index, so it must equal the item's position
     * among its parent's children.
     */
    private int index;
    /**
     * The size given at construction, read back only through getMaxW and getMaxH.
     */
    int m_w, m_h;

    public OSCarouselItemView(Context context, int w, int h){
        super(context);
        this.m_w = w;
        this.m_h = h;
    }

    /**
     * getMaxW
     *
     */
    public int getMaxW(){
        return m_w;
    }
    /**
     * getMaxH
     *
     */
    public int getMaxH(){
        return m_h;
    }
    /**
     * setPosX
     *
     * @param x  float
     */
    public void setPosX(float x) {
        this.x = x;
    }
    /**
     * getPosX
     *
     */
    public float getPosX() {
        return x;
    }

    /**
     * setPosY
     *
     * @param y  float
     */
    public void setPosY(float y) {
        this.y = y;
    }

    /**
     * getPosY
     *
     */
    public float getPosY() {
        return y;
    }

    /**
     * setPosZ
     *
     * @param z  float
     */
    public void setPosZ(float z) {
        this.z = z;
    }

    /**
     * getPosZ
     *
     */
    public float getPosZ() {
        return z;
    }
    /**
     * setDrawn
     *
     * @param drawn  boolean
     */
    public void setDrawn(boolean drawn) {
        this.drawn = drawn;
    }

    /**
     * isDrawn
     *
     */
    public boolean isDrawn() {
        return drawn;
    }

    /**
     * setIndex
     *
     * @param index  int
     */

    public void setIndex(int index) {
        this.index = index;
    }
    /**
     * getIndex
     *
     */
    public int getIndex() {
        return index;
    }

    /**
     * compareTo
     *
     * @param another  OSCarouselItemView
     */
    @Override
    public int compareTo(OSCarouselItemView another)
    {
        // Sorts by descending z: with this.z at 180 and another.z at 60 the result is -120, so the
        // deeper item comes first. The difference is truncated to int, so depths less than 1 apart
        // compare equal.
        return (int)(another.z - this.z);

    }

    /**
     * addGraphicChildItem
     *
     * @param child  OSGraphicsView
     * @param childFrame  OSRect
     */
    @Override
    public void addGraphicChildItem(OSGraphicsView child, OSUtilities.OSRect childFrame)
    {
        // The base placement runs first, then the ID and centre-crop scaling are set on the child.
        super.addGraphicChildItem(child, childFrame);
        child.setId(IMAGE_VIEW_ID);
        child.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * addTextChildItem
     *
     * @param child  OSTextView
     * @param childFrame  OSRect
     */
    @Override
    public void addTextChildItem(OSTextView child, OSUtilities.OSRect childFrame)
    {
        super.addTextChildItem(child, childFrame);
        child.setId(TEXT_VIEW_ID);

    }
}
