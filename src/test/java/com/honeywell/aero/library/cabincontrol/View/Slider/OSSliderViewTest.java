/*
 * Gives horizontal and vertical sliders indicator views but no items, then calls addContentViews.
 * The right indicator must end up invisible.
 */
package com.honeywell.aero.library.cabincontrol.View.Slider;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RelativeLayout;

import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sliders with indicators, as a dynamic list draws them before its items arrive. */
@RunWith(RobolectricTestRunner.class)
public class OSSliderViewTest {

    private static OSSliderView emptyWithIndicators(OSSliderView slider) {
        slider.setLayoutParams(new RelativeLayout.LayoutParams(200, 200));
        // The fields are set directly to reach the state a dynamic list is in before its items
        // arrive.
        slider.mIndicatorPresent = true;
        slider.mLeftIndicatorView = new OSSurfaceView(slider.getContext());
        slider.mRightIndicatorView = new OSSurfaceView(slider.getContext());
        slider.addContentViews();
        return slider;
    }

    @Test
    public void emptySlidersHideTheirIndicators() {
        // The same helper runs on both slider subclasses.
        assertEquals(View.INVISIBLE, emptyWithIndicators(new OSHorizontalSliderView(RuntimeEnvironment.getApplication())).mRightIndicatorView.getVisibility());
        assertEquals(View.INVISIBLE, emptyWithIndicators(new OSVerticalSliderView(RuntimeEnvironment.getApplication())).mRightIndicatorView.getVisibility());
    }
}
