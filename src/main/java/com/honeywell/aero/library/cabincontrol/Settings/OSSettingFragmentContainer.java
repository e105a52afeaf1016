package com.honeywell.aero.library.cabincontrol.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the settings fragment and slides it in and out from the left edge of the screen.
 * It is open when its x is 0 and closed, out of sight, at x = -width.
 */
public class OSSettingFragmentContainer extends FrameLayout {

	private static final long kSlideDuration = 300;

	public OSSettingFragmentContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Start closed
		if (oldw == 0)
			setX(-w);
	}

	/**
	 * Slides the container in from the left to x = 0.
	 */
	public void pullOutByAnimating() {
		animate().x(0).setDuration(kSlideDuration);
	}

	/**
	 * Slides the container back out of sight to the left.
	 */
	public void pullInByAnimating() {
		animate().x(-getWidth()).setDuration(kSlideDuration);
	}
}
