/*
 * Loads one hand-built 64-byte list feedback message as slider type 3 for active device type 3 and
 * checks that the item's name is read back.
 */
package com.honeywell.aero.library.cabincontrol.DynamicData;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dynamic data lists fed by list feedback (one message per item). */
@RunWith(RobolectricTestRunner.class)
public class OSDynamicDataTest {

    @Test
    public void aListOfSliderTypeThreeLoadsForTheDeviceOfTypeThree() {
        // The device type is set before loading so that it matches the slider type 3 passed below.
        OSDynamicDataActiveDevice.getInstance().setDeviceType(3);
        byte[] item = new byte[64];
        item[27] = 42;                          // unique ID
        item[29] = 5;                           // name length
        item[34] = 1;                           // count; sequence number 0
        // Five name bytes at offset 35 match the length 5 in byte 29.
        System.arraycopy("Radio".getBytes(), 0, item, 35, 5);
        OSDynamicData.getInstance().loadDynamicData(new OSCommandUtilities.DynamicFeedbackMessage(item), 3);
        assertEquals("Radio", OSDynamicData.getInstance().getDynamicDataItems().get(0).getName());
    }
}
