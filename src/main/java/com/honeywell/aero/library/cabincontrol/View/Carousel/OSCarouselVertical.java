/*
 * Arranges carousel items in one column and handles their vertical scrolling, tilt and stacking.
 * positionSliderItems stacks children downward from mStartOffset and centres each one across the
 * width. onScroll moves mStartOffset, then repositions the items and redraws; onFling passes the
 * motion to mScroller. Both keep the top and bottom items from travelling past the vertical
 * centre. When drawing, each child's vertical distance from mCoverflowCenter becomes an angle and
 * then a depth stored as the item's z. getChildDrawingOrder sorts on that z so the item nearest
 * the centre is painted last.
 */
package com.honeywell.aero.library.cabincontrol.View.Carousel;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.Collections;

public class OSCarouselVertical extends OSCarousel
{

    /**
     * Constructor
     */
    public OSCarouselVertical( Context context )
    {
        super(context);

    }

    /**
     * onSizeChanged
     *
     * @param w   int
     * @param h   int
     * @param oldw   int
     * @param oldh  int
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Half the height becomes the reference centre before the base call, e.g. 400 for an
        // 800-pixel-tall view.
        mCoverflowCenter = getHeight() / 2;
        super.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Overrides the method to reorder children according to their z position.
     * @param childCount
     * @param i
     * @return
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Called once per drawing slot. The first slot clears every drawn flag, and each call
        // sorts the items by z, largest first, and returns the stored index of the first unflagged
        // one. The deepest item is therefore drawn first and the centred item last, on top.
        // Because getIndex() is returned, each item's stored index must equal its child position.
        ArrayList<OSCarouselItemView> sl = new ArrayList<OSCarouselItemView>();
        for (int j = 0; j < childCount; j++){
            OSCarouselItemView civ = (OSCarouselItemView) getChildAt(j);
            if(i == 0){
                civ.setDrawn(false);
            }
            sl.add(civ);
        }
        Collections.sort(sl);
        // When no item remains unflagged, slot 0 is returned.
        int retVal = 0;

        for (OSCarouselItemView civ : sl) {
            if (!civ.isDrawn()) {
                civ.setDrawn(true);
                retVal = civ.getIndex();
                break;
            }
        }
        return retVal;
    }

    /**
     * We override the method to add the transformation while drawing the child.
     * @param child
     * @param t
     * @return
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {

        // The angle is the child's distance from centre measured in child heights, times
        // mMaxRotationAngle. With centre 400, a child centre of 250, height 150 and a 45-degree
        // maximum, it is (400 - 250) / 150 * 45 = 45. Items above centre get positive angles and
        // items below get negative ones.
        OSCarouselItemView itemView = ((OSCarouselItemView)child);
        final int childCenter = (int)itemView.getY() + itemView.getHeight() / 2;
        final int childHeight = itemView.getHeight();
        int rotationAngle = 0;

        // The reused Transformation is reset to identity and restricted to its matrix before this
        // child's matrix is written.
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        if (childCenter == mCoverflowCenter){
            transformImageBitmap(itemView,t,0);
        } else {
            rotationAngle = (int)(((float)(mCoverflowCenter - childCenter)/ childHeight)*mMaxRotationAngle);
            transformImageBitmap(itemView,t,rotationAngle);
        }

        child.invalidate();

        // Returning true makes the parent apply t to this child.
        return true;
    }

    /**
     * Depending upon the rotationAngle value, we transform the child bitmap and apply the z scale.
     * @param itemView
     * @param t
     * @param rotationAngle
     */
    private void transformImageBitmap(OSCarouselItemView itemView, Transformation t,int rotationAngle){
        // Saving and restoring the camera keeps one child's depth and tilt from building up into
        // the next child's matrix.
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        final float centerX = getWidth()/2.0f;
        final float centerY = getHeight()/2.0f;

        float rotationCompensatorX = itemView.getX() + itemView.getWidth() / 2;
        float rotationCompensatorY = itemView.getY() + itemView.getHeight() / 2;

        // Depth is three units per degree of absolute angle, so 45 degrees gives z 135. This both
        // pushes the item back and records its depth for drawing order.
        int rotationScaler = Math.abs(rotationAngle);
        float zoom = rotationScaler * 3;
        itemView.setPosZ(zoom);

        mCamera.translate( 0.0f, 0.0f, zoom );

        // Only NON_OVERLAPPING_ROTATE tilts items, here about the X axis, after capping the angle
        // at plus or minus mMaxRotationAngle; other types only change depth.
        if(mCarouselType == CarouselType.NON_OVERLAPPING_ROTATE){
            if( Math.abs( rotationAngle )  > mMaxRotationAngle) {
                if( rotationAngle < 0 ) {
                    rotationAngle = -mMaxRotationAngle;
                } else {
                    rotationAngle = mMaxRotationAngle;
                }
            }

            mCamera.rotateX(rotationAngle);
        }

        // The camera matrix pivots at the origin, so the surrounding translations move the pivot.
        // It goes to the carousel centre for overlapping types and to the child's centre for the
        // two non-overlapping ones.
        mCamera.getMatrix(imageMatrix);

        if(mCarouselType != CarouselType.NON_OVERLAPPING && mCarouselType != CarouselType.NON_OVERLAPPING_ROTATE) {
            imageMatrix.preTranslate(-centerX, -centerY);
            imageMatrix.postTranslate(centerX, centerY);
        } else {
            imageMatrix.preTranslate(-rotationCompensatorX, -rotationCompensatorY);
            imageMatrix.postTranslate(rotationCompensatorX, rotationCompensatorY);
        }
        mCamera.restore();

    }


    /**
     * function to return current y location of scroller
     *
     */
    @Override
    protected int getScrollerOffset()
    {
        return mScroller.getCurrY();
    }

    /**
     * function to position items in slider
     */

    @Override
    protected void positionSliderItems()
    {
        // Children are stacked in child order from mStartOffset with a 10-pixel gap and centred
        // horizontally using layout-param widths. With offset 300, 150-tall items, a 600-wide
        // carousel and 400-wide items, y runs 300, 460, 620 and x is 100.
        int sliderHeight = 0;
        int posY = mStartOffset;
        for( int index  = 0;  index < getChildCount(); index++)
        {

            OSCarouselItemView child = (OSCarouselItemView)getChildAt(index);
            child.setY(posY);

            int childX = getLayoutParams().width;
            child.setX(( childX - child.getLayoutParams().width) / 2);

            sliderHeight = child.getLayoutParams().height;

            posY = (int)child.getY() + sliderHeight + 10;


        }
    }

    @Override
    protected boolean canScroll()
    {
        return true;
    }

    @Override
    protected void setDisplayOffset()
    {

    }


    @Override
    protected void centerActiveItem( )
    {

    }


    /**
     * computeIndicatorsVisibility
     *
     */
    @Override
    protected void computeIndicatorsVisibility()
    {

    }


    /**
     * returns the difference between the center of active item and slider
     * @return int
     */
    @Override
    protected int differenceBetweenCenterOfActiveItemAndSlider()
    {
        return 0;
    }

    /**
     * This method gets the all visible child views of the scroller and returns the view which is nearest from the center
     *
     * @return OSCarouselItemView associated with the child nearest from the center
     */
    @Override
    protected OSCarouselItemView getChildItemNearestFromCenter()
    {
        // Each child's centre (getY plus half its height) is compared with mCoverflowCenter. The
        // result is null when there are no children, and ties keep the earlier child because the
        // comparison is strict.
        OSCarouselItemView carouselItemViewNearToCenter = null;

        for(int i = 0; i < getChildCount(); i++) {

            OSCarouselItemView carouselItemView = (OSCarouselItemView) getChildAt(i);

            if (i == 0) {
                carouselItemViewNearToCenter = carouselItemView;
            }

            if (i == 0) continue;

            int carouselItemCenter = (int)carouselItemView.getY() + (carouselItemView.getHeight() / 2);
            int carouselItemViewNearToCenterCenter = (int) carouselItemViewNearToCenter.getY() + (carouselItemViewNearToCenter.getHeight() / 2);

            if (Math.abs(mCoverflowCenter - carouselItemCenter) < Math.abs(mCoverflowCenter - carouselItemViewNearToCenterCenter)) {
                carouselItemViewNearToCenter = carouselItemView;
            }
        }

        return carouselItemViewNearToCenter;
    }

    /**
     * returns the difference between the selected item and slider
     * @return int
     */
    @Override
    protected int differenceBetweenCenterOfSelectedItemAndSlider()
    {
        // Gives 0 with no children; otherwise it is the vertical shift that would centre the
        // selected child. A child at y 460 and 150 tall has centre 535, so an 800-tall carousel
        // gives 400 - 535 = -135. Sizes come from layout params.
        int dy = 0;

        int childCount = getChildCount();

        if(childCount == 0 || mSelectedItemPosition > childCount) return  dy;

        OSCarouselItemView child = (OSCarouselItemView)getChildAt( mSelectedItemPosition );
        if( null != child )
        {
            int childStartY = (int)child.getY();
            int childEndY = childStartY + child.getLayoutParams().height;
            int childCenterY = ( childEndY + childStartY )/2;
            int caroselCenterY = getLayoutParams().height/2;
            dy = caroselCenterY - childCenterY;
        }
        return dy;
    }

    /**
     * function to return in the difference between the center of slider and child item
     *
     */
    @Override
    protected int differenceBetweenCenterOfChildItemAndCarousel(OSCarouselItemView childView)
    {
        // This is the same calculation for an arbitrary child; null gives 0.
        int dy = 0;
        if(childView == null || childView == null) return  dy;
        if( null != childView )
        {
            int childStartY = (int)childView.getY();
            int childEndY = childStartY + childView.getLayoutParams().height;
            int childCenterY = ( childEndY + childStartY )/2;
            int caroselCenterY = getLayoutParams().height/2;
            dy = caroselCenterY - childCenterY;
        }
        return dy;
    }


    @Override
    protected boolean onDown( MotionEvent e )
    {
        // Any fling still running is stopped as soon as a touch begins.
        mScroller.forceFinished( true );
        return true;

    }

    @Override
    protected boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
    {
        if( getChildCount()  == 0 )
        {
            return true;
        }
        // startLimit is the offset at which the top child is centred. endLimit moves the current
        // offset by how far the bottom child's lower edge lies past its centred position. With an
        // 800-tall view, 200-tall end items, offset 300 and the bottom edge at 1700, startLimit is
        // 300 and endLimit is 300 - (1700 - 500) = -900.
        int scrollerHeight = getHeight();

        View firstChild    = getChildAt( 0 );
        View mostRightChild = getChildAt(getChildCount()-1);

        int lastChildHeight = (int)mostRightChild.getY() + mostRightChild.getHeight();

        int firstChildHeight = firstChild.getHeight();
        int mostRightChildHeight = mostRightChild.getHeight();

        int startLimit = scrollerHeight/2 - firstChildHeight/2;
        int endLimit   = ( mStartOffset - ( lastChildHeight - ( scrollerHeight/2 + mostRightChildHeight/2 ) ));


        mScroller.forceFinished( true );
        // The fling runs along y only, starting at mStartOffset and bounded by endLimit and
        // startLimit, with x fixed at 0.
        mScroller.fling(	0, mStartOffset, 0,(int)(velocityY), 0,
                0, endLimit, startLimit);

        invalidate();
        return true;
    }

    @Override
    protected boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
    {
        if( getChildCount()  == 0 )
        {
            return true;
        }
        // A negative distance raises mStartOffset and moves the items down. The step is trimmed so
        // the top child stops at its centred position and the bottom child's lower edge stops at
        // its centred position. With centre 400 and a 200-tall top child at 280, a dy of -50 is
        // cut to -20 and leaves that child at 300.
        View  rightChild    = getChildAt(getChildCount()-1);
        int rightChildHeight = (int)rightChild.getY() + rightChild.getHeight();
        View leftChild    = getChildAt( 0 );
        int leftChildY = (int)leftChild.getY();

        int dy              = (int)(distanceY);

        int scrollerCenter  = getHeight()/2;

        int firstChildHeight = leftChild.getHeight();
        int mostRightChildHeight = rightChild.getHeight();


        if (dy <0)
        {
            if(( leftChildY-dy ) > (scrollerCenter - firstChildHeight/2) )
            {
                dy= leftChildY - scrollerCenter  + firstChildHeight/2;
            }
        }
        else
        {
            if(dy > 0)
            {
                if(( rightChildHeight - dy ) < ( scrollerCenter + mostRightChildHeight/2 ))
                {
                    dy = rightChildHeight - scrollerCenter -  mostRightChildHeight/2;
                }
            }
        }

        // The new offset is applied and the items repositioned directly, without going through
        // mScroller.
        mStartOffset      =   mStartOffset - dy;
        positionSliderItems();
        invalidate();
        return true;
    }


}
