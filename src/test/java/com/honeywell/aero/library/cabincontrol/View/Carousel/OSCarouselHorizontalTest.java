/*
 * Checks that an item to the left of the coverflow centre is turned about the Y axis only. The
 * carousel's camera is replaced by one that records each rotate call as text.
 */
package com.honeywell.aero.library.cabincontrol.View.Carousel;

import static org.junit.Assert.assertEquals;

import android.graphics.Camera;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rotating coverflow of a horizontal carousel. */
@RunWith(RobolectricTestRunner.class)
public class OSCarouselHorizontalTest {

    @Test
    public void offCentreItemsTurnSideways() {
        OSCarouselHorizontal carousel = new OSCarouselHorizontal(RuntimeEnvironment.getApplication());
        carousel.setCarouselType(OSCarousel.CarouselType.NON_OVERLAPPING_ROTATE);
        // The centre is at x=200 while the item spans 0-50 with its middle at 25, so the item is
        // well off centre.
        carousel.mCoverflowCenter = 200;
        StringBuilder turns = new StringBuilder();
        // Only rotateX and rotateY are recorded. Every other camera call keeps its normal
        // behaviour.
        carousel.mCamera = new Camera() {
            @Override
            public void rotateX(float deg) {
                turns.append("about x ").append(deg);
            }

            @Override
            public void rotateY(float deg) {
                turns.append("about y ").append(deg);
            }
        };
        OSCarouselItemView item = new OSCarouselItemView(RuntimeEnvironment.getApplication(), 50, 50);
        item.layout(0, 0, 50, 50);
        carousel.getChildStaticTransformation(item, new Transformation());
        // Expects exactly one rotation, 60 degrees about Y, and none about X.
        assertEquals("about y 60.0", turns.toString());
    }
}
