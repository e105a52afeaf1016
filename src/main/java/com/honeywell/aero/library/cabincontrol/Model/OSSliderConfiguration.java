package com.honeywell.aero.library.cabincontrol.Model;

import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

/**
 * This class is a representation for the Slider Configuration record in the xlo file.
 */
public class OSSliderConfiguration {
    /**
     * Frame of the whole slider.
     */
    public OSUtilities.OSRect frame = new OSUtilities.OSRect();
    /**
     * Slider number.
     */
    public int sliderNumber;
    /**
     * Slider type.
     */
    public byte sliderType;
    /**
     * Enabling or disabling wrapping in the slider.
     */
    public Boolean wrapping;

    /**
     * Enabling the indication of the active item centered on the slider.
     */
    public byte activeItemCentered;
    /**
     * Inhibits sliding.
     */
    public byte inhibitSlidingWhenPossible;
    /**
     * record index indicating the record of the indication to be used when the slider starts.
     */
    public int startIndicatorRecord;
    /**
     * record index indicating the record of the indication to be used when the slider ends.
     */
    public int stopIndicatorRecord;
    /**
     * Scaled arrow margin value.
     */
    public int arrowMarginValue;
    /**
     * Flag indicating whether we have indicator.
     */
    public Boolean indicatorPresent;
    /**
     * Spacing between the slider items.
     */
    public int sliderSpacing;
    /**
     * Inactive icon fill color field X.
     */
    public int iconInactiveX;
    /**
     * Inactive icon fill color field Y.
     */
    public int iconInactiveY;
    /**
     * Active icon fill color field X.
     */
    public int iconActiveX;
    /**
     * Active icon fill color field Y.
     */
    public int iconActiveY;
    /**
     * Time-out field.
     */
    public int timeOut;
    /**
     * Flag indicating whether the slider uses dynamic data or not.
     */
    public Boolean dynamicData;
    /**
     * Label text frame.
     */
    public OSUtilities.OSRect labelFrame;
    /**
     * Slider frame.
     */
    public OSUtilities.OSRect sliderItemFrame;
    /**
     * Icon color delta X.
     */
    public float iconDeltaX;
    /**
     * Icon color delta Y.
     */
    public float iconDeltaY;

    /**
     * Slider Configuration constructor.
     * @param dataBuffer
     *              Byte buffer containing the slider configuration data from the xlo file.
     */
    public OSSliderConfiguration(byte[] dataBuffer) {

        // Layout: bytes 0 to 3, 16-bit fields at even offsets 4 to 28, and a byte at 30, so the
        // buffer needs at least 31 bytes. Java bytes are signed, so raw values of 0x80 or more
        // read as negative.
        sliderNumber = dataBuffer[0];
        sliderType = dataBuffer[1];
        // Only a positive byte enables wrapping, so raw values 0x80 to 0xFF disable it.
        wrapping = dataBuffer[2] > 0;

        byte flagField = dataBuffer[3];
        // Bit 0 is the centered flag and bit 1 is inhibit sliding; each is reduced to 0 or 1.
        activeItemCentered = (byte) (flagField & 0x01);
        inhibitSlidingWhenPossible = (byte) ((flagField & 0x02) >> 1);

        startIndicatorRecord = OSUtilities.readShort(dataBuffer, 4);
        stopIndicatorRecord = OSUtilities.readShort(dataBuffer, 6);
        // The margin is scaled and truncated before the check. For example, a margin of 3 at scale
        // 0.25 gives (int) 0.75 = 0, so no indicator.
        arrowMarginValue = (int) (OSUtilities.readShort(dataBuffer, 8) * OSSystemConfiguration.mScaleFactor);
        indicatorPresent = arrowMarginValue > 0;

        OSUtilities.OSRect rect = new OSUtilities.OSRect();
        // The file stores right and bottom edges; width and height are found by subtraction, then
        // the frame is scaled. For example, left 10 and right 110 give width 100.
        rect.origin.x = OSUtilities.readShort(dataBuffer, 10);
        rect.size.width = OSUtilities.readShort(dataBuffer, 12) - rect.origin.x;
        rect.origin.y = OSUtilities.readShort(dataBuffer, 14);
        rect.size.height = OSUtilities.readShort(dataBuffer, 16) - rect.origin.y;

        OSUtilities.scaleFrame(rect);

        frame = rect;

        sliderSpacing = (int) (OSUtilities.readShort(dataBuffer, 18) * OSSystemConfiguration.mScaleFactor);
        iconInactiveX = (int) (OSUtilities.readShort(dataBuffer, 20) * OSSystemConfiguration.mScaleFactor);
        iconInactiveY = (int) (OSUtilities.readShort(dataBuffer, 22) * OSSystemConfiguration.mScaleFactor);
        iconActiveX = (int) (OSUtilities.readShort(dataBuffer, 24) * OSSystemConfiguration.mScaleFactor);
        iconActiveY = (int) (OSUtilities.readShort(dataBuffer, 26) * OSSystemConfiguration.mScaleFactor);

        // The time-out is not scaled, unlike the size and spacing fields.
        timeOut = OSUtilities.readShort(dataBuffer, 28);
        dynamicData = dataBuffer[30] > 0;
        // Dynamic sliders never wrap, whatever byte 2 says.
        if (dynamicData) {
            wrapping = false;
        }

        // Each delta is half the gap between the active and inactive scaled values. For example,
        // inactive 10 and active 30 give 10.0.
        iconDeltaX = (iconActiveX - iconInactiveX) / 2f;
        iconDeltaY = (iconActiveY - iconInactiveY) / 2f;

    }
}
