/*
 * Checks that the singleton OSModelManager answers menu queries without a configuration. Each test
 * sets the configuration to null first, because the singleton may keep state from an earlier test
 * in the same process.
 */
package com.honeywell.aero.library.cabincontrol.Model;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OSModelManager's menu queries before a configuration is loaded. */
@RunWith(RobolectricTestRunner.class)
public class ModelManagerTest {

    @Test
    public void noOverlaySliderWithoutConfiguration() {
        OSModelManager.getInstance().setConfiguration(null);
        assertFalse(OSModelManager.getInstance().isOverlaySliderActive());
    }

    @Test
    public void noFrameMenuWithoutConfiguration() {
        OSModelManager.getInstance().setConfiguration(null);
        assertFalse(OSModelManager.getInstance().isFrameMenuActive());
    }

    @Test
    public void markingAMenuDirtyWithoutConfigurationDoesNothing() {
        OSModelManager.getInstance().setConfiguration(null);
        // This passes as long as no exception is thrown, so there is nothing to assert.
        OSModelManager.getInstance().setActiveMenuDirty(new OSMenu());
    }
}
