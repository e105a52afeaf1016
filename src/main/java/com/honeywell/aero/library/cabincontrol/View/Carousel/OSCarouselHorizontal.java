/*
 * Lays carousel items out in one row and drives their scrolling, perspective and stacking order.
 * positionSliderItems places the children one after another starting at mStartOffset. onScroll
 * moves mStartOffset, then lays the items out again and redraws; onFling hands the motion to
 * mScroller. Both bound the motion so that the first and last items can at most reach the centre.
 * While drawing, getChildStaticTransformation turns each child's horizontal distance from
 * mCoverflowCenter into an angle. transformImageBitmap turns that angle into a camera depth and
 * stores it as the item's z. getChildDrawingOrder then sorts on that z so deeper items are drawn
 * first. mCoverflowCenter is set in onSizeChanged, and the angles are measured from it.
 */
package com.honeywell.aero.library.cabincontrol.View.Carousel;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.Collections;

public class OSCarouselHorizontal extends OSCarousel{

    /**
     * Constructor
     */
    public OSCarouselHorizontal( Context context )
    {
        super(context);
    }

    /**
     * onSizeChanged
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The centre is set before the base call, so anything the base does on a size change
        // already sees the new value; it is half the width, e.g. 400 for an 800-pixel view.
        mCoverflowCenter = getWidth() / 2;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * For reordering the objects according to their z position
     * @param childCount
     * @param i
     * @return
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The parent asks once for each drawing slot i. On each call the children are sorted by z,
        // deepest first, and the first item not yet flagged is marked and its stored index
        // returned. Over one pass this gives the deepest item first and the centred item (z 0)
        // last, so the centred item is painted on top. The value returned is getIndex(), not the
        // sorted position, so each item's index must match its child position.
        ArrayList<OSCarouselItemView> sl = new ArrayList<OSCarouselItemView>();
        for (int j = 0; j < childCount; j++){
            OSCarouselItemView civ = (OSCarouselItemView) getChildAt(j);
            // Flags are cleared only for the first slot, so each drawing pass starts with every
            // item undrawn.
            if(i == 0){
                civ.setDrawn(false);
            }
            sl.add(civ);
        }
        Collections.sort(sl);
        // If every item is already flagged, slot 0 is returned.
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

        // The angle scales with how many child widths the child's centre lies from the carousel
        // centre. With mCoverflowCenter 400, a child centre of 600, width 200 and
        // mMaxRotationAngle 60, it is (400 - 600) / 200 * 60 = -60. Items left of centre get
        // positive angles and items right of centre get negative ones.
        OSCarouselItemView itemView = ((OSCarouselItemView)child);
        final int childCenter = (int)itemView.getX() + itemView.getWidth() / 2;
        final int childWidth = itemView.getWidth();
        int rotationAngle = 0;

        // The Transformation object is reset to identity and limited to its matrix, so no state
        // from the previous child carries over.
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        if (childCenter == mCoverflowCenter){
            transformImageBitmap(itemView,t,0);
        } else {
            rotationAngle = (int)(((float)(mCoverflowCenter - childCenter)/ childWidth)*mMaxRotationAngle);
            transformImageBitmap(itemView,t,rotationAngle);
        }

        child.invalidate();

        // Returning true makes the parent apply t when drawing this child.
        return true;
    }

    /**
     * Depending upon the rotationAngle value, we transform the child bitmap and apply the zoom scale.
     * @param itemView
     * @param t
     * @param rotationAngle
     */
    private void transformImageBitmap(OSCarouselItemView itemView, Transformation t,int rotationAngle){
        // Camera state is saved here and restored at the end, so one child's translation and
        // rotation never carry into the next child.
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        final float centerX = getWidth()/2.0f;
        final float centerY = getHeight()/2.0f;

        float rotationCompensatorX = itemView.getX() + itemView.getWidth() / 2;
        float rotationCompensatorY = itemView.getY() + itemView.getHeight() / 2;

        // Depth is three units per degree of the absolute angle: -60 gives 180, which pushes the
        // item back and is stored for getChildDrawingOrder to sort on.
        int rotationScaler = Math.abs(rotationAngle);
        float zoom = rotationScaler * 3;
        itemView.setPosZ(zoom);

        mCamera.translate( 0.0f, 0.0f, zoom );

        // Only NON_OVERLAPPING_ROTATE tilts items about the Y axis; other types get depth alone.
        // The angle is first capped at plus or minus mMaxRotationAngle, so -150 becomes -60 with a
        // 60-degree maximum.
        if(mCarouselType == CarouselType.NON_OVERLAPPING_ROTATE){
            if( Math.abs( rotationAngle )  > mMaxRotationAngle) {
                if( rotationAngle < 0 ) {
                    rotationAngle = -mMaxRotationAngle;
                } else {
                    rotationAngle = mMaxRotationAngle;
                }
            }

            mCamera.rotateY(rotationAngle);
        }

        // The camera matrix pivots at the origin, so the pre/post translations move the pivot. It
        // goes to the carousel's centre for overlapping types and to the child's own centre for
        // the two non-overlapping types.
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
     * overriden method from base class
     * @return
     */
    @Override
    protected int getScrollerOffset()
    {
        return mScroller.getCurrX();
    }
    /**
     * overriden method from base class
     *
     */
    @Override
    protected void positionSliderItems()
    {
        // Children are placed in child order from mStartOffset, with a 10-pixel gap, and centred
        // vertically using layout-param heights. With offset 300, 200-wide items and a 400-high
        // carousel holding 200-high items, x runs 300, 510, 720 and y is 100.
        int sliderWidth = 0;
        int posX = mStartOffset;
        for( int index  = 0;  index < getChildCount(); index++)
        {

            OSCarouselItemView child = (OSCarouselItemView)getChildAt(index);
            child.setX(posX);

            int childY = getLayoutParams().height;
            child.setY(( childY - child.getLayoutParams().height) / 2);

            sliderWidth = child.getLayoutParams().width;

            posX = (int)child.getX() + sliderWidth + 10;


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
        // Each child's centre (getX plus half its width) is compared with mCoverflowCenter. With
        // no children null is returned, and on a tie the earlier child is kept because the
        // comparison is strict.
        OSCarouselItemView carouselItemViewNearToCenter = null;

        for(int i = 0; i < getChildCount(); i++) {

            OSCarouselItemView carouselItemView = (OSCarouselItemView) getChildAt(i);

            if (i == 0) {
                carouselItemViewNearToCenter = carouselItemView;
            }

            if (i == 0) continue;

            int carouselItemCenter = (int)carouselItemView.getX() + (carouselItemView.getWidth() / 2);
            int carouselItemViewNearToCenterCenter = (int) carouselItemViewNearToCenter.getX() + (carouselItemViewNearToCenter.getWidth() / 2);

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
        // The result is 0 with no children; otherwise it is the shift that would centre the
        // selected child. A child at x 510 and 200 wide has centre 610, which gives 400 - 610 =
        // -210 in an 800-wide carousel. Sizes come from layout params, not measured widths.
        int dx = 0;

        int childCount = getChildCount();

        if(childCount == 0 || mSelectedItemPosition > childCount) return dx;

        OSCarouselItemView child = (OSCarouselItemView)getChildAt( mSelectedItemPosition );
        if( null != child )
        {
            int childStartX = (int)child.getX();
            int childEndX = childStartX + child.getLayoutParams().width;
            int childCenterX = ( childEndX + childStartX )/2;
            int caroselCenterX = getLayoutParams().width/2;
            dx = caroselCenterX - childCenterX;
        }
        return dx;
    }


    /**
     * function to return in the difference between the center of slider and child item
     *
     */
    @Override
    protected int differenceBetweenCenterOfChildItemAndCarousel(OSCarouselItemView childView)
    {
        // This is the same measure as for the selected item but for a given child; null gives 0.
        int dx = 0;
        if(childView == null || childView == null) return  dx;
        if( null != childView )
        {
            int childStartX = (int)childView.getX();
            int childEndX = childStartX + childView.getLayoutParams().width;
            int childCenterX = ( childEndX + childStartX )/2;
            int caroselCenterX = getLayoutParams().width/2;
            dx = caroselCenterX - childCenterX;
        }
        return dx;
    }

    @Override
    protected boolean onDown( MotionEvent e )
    {
        // A touch stops any running fling at once.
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
        // startLimit is the offset that centres the first child. endLimit shifts the current
        // offset by how far the last child's right edge lies past its centred position. With an
        // 800-wide view, 200-wide end items, offset 300 and the last edge at 1500, startLimit is
        // 300 and endLimit is 300 - (1500 - 500) = -700.
        int scrollerWidth = getWidth();

        View firstChild    = getChildAt( 0 );
        View mostRightChild = getChildAt(getChildCount()-1);

        int lastChildWidth = (int)mostRightChild.getX() + mostRightChild.getWidth();

        int firstChildWidth = firstChild.getWidth();
        int mostRightChildWidth = mostRightChild.getWidth();

        int startLimit = scrollerWidth/2 - firstChildWidth/2;
        int endLimit   = ( mStartOffset - ( lastChildWidth - ( scrollerWidth/2 + mostRightChildWidth/2 ) ));


        mScroller.forceFinished( true );
        // The fling starts at mStartOffset and runs along x only, bounded by endLimit and
        // startLimit, with y held at 0.
        mScroller.fling(	mStartOffset, 0, (int) velocityX, 0 , endLimit,
                startLimit, 0 , 0);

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
        // A negative distance raises mStartOffset and moves the items right. The step is clipped
        // so the first child cannot pass its centred position and the last child's right edge
        // cannot pass its centred position. With centre 400 and a 200-wide first child at 250, a
        // dx of -100 becomes -50 and leaves that child at 300.
        View  rightChild    = getChildAt(getChildCount()-1);
        int rightChildWidth = (int)rightChild.getX() + rightChild.getWidth();
        View leftChild    = getChildAt( 0 );
        int leftChildX = (int)leftChild.getX();

        int dx              = (int)(distanceX);

        int scrollerCenter  = getWidth()/2;

        int firstChildWidth = leftChild.getWidth();
        int mostRightChildWidth = rightChild.getWidth();


        if (dx <0)
        {
            if(( leftChildX-dx ) > (scrollerCenter - firstChildWidth/2) )
            {
               dx= leftChildX - scrollerCenter  + firstChildWidth/2;
            }
        }
        else
        {
            if(dx > 0)
            {
                if(( rightChildWidth - dx ) < ( scrollerCenter + mostRightChildWidth/2 ))
                {
                    dx = rightChildWidth - scrollerCenter -  mostRightChildWidth/2;
                }
            }
        }

        // The offset is applied and the items laid out at once, without going through mScroller.
        mStartOffset      =   mStartOffset - dx;
        positionSliderItems();
        invalidate();
        return true;
    }
}
