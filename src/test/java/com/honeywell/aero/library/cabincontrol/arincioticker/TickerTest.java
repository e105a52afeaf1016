/*
 * Drives the singleton TickerTapeController against a 120x80 RelativeLayout in a Robolectric
 * activity and reads results from the views it adds: child 0 is the fixed item and child 1 is the
 * scrolling strip. The shared TickerTapeModel is cleared and given fresh Units before each test,
 * and the default locale is reset to US. Time moves only when idle advances the main looper, so
 * scroll steps are measured in 30 ms slices. Every test starts with four items: time to
 * destination in the fixed slot, then ground speed, temperature and altitude on the strip.
 */
package com.honeywell.aero.library.cabincontrol.arincioticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.honeywell.aero.library.cabincontrol.IO.FlightData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The ticker tape as a host screen uses it: start, new data, metric units, hiding, reordering, speed. */
@RunWith(RobolectricTestRunner.class)
public class TickerTest {

    private TickerTapeController ticker;
    private RelativeLayout layout;

    @Before
    public void host() {
        // The model and locale are process-wide, so an earlier test may have left items hidden or
        // reordered, or a metric locale set.
        TickerTapeModel.getInstance().tickerItems.clear();
        TickerTapeModel.getInstance().unit = new Units();
        Locale.setDefault(Locale.US);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RelativeLayout(activity);
        activity.setContentView(layout, new ViewGroup.LayoutParams(120, 80));
        ticker = TickerTapeController.getInstance();
        // The context and layout are given before initTicker, because fixed() and strip() read the
        // views from this layout.
        ticker.setApplicationContext(activity);
        ticker.setTickerLayout(layout);
    }

    private static FlightData flight(double groundSpeed, double temp, double alt) {
        FlightData data = new FlightData();
        data.mFlDataGroundSpeed = groundSpeed;
        data.mFlDataAirTemp = temp;
        data.mFlDataAlt = alt;
        // A constant string keeps the fixed text predictable: "Time to Destination 01:20".
        data.mFlDataTimeToDestination = "01:20";
        return data;
    }

    private void start(FlightData data) {
        // Wrapped in an ArrayList so the list can grow and shrink, since Arrays.asList alone is
        // fixed-size.
        ticker.initTicker(data, new ArrayList<>(Arrays.asList(
                new TickerItem("Time to Destination", "", "", TickerItem.kTimeToDestination),
                new TickerItem("Ground Speed", "", "", TickerItem.kGroundSpeed),
                new TickerItem("Temperature", "", "", TickerItem.kTemperature),
                new TickerItem("Altitude", "", "", TickerItem.kAltitude))));
        ticker.startTicker();
        // Lets 100 ms of posted work run so the views exist before the test reads them.
        idle(100);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private FixedTickerTape fixed() {
        return (FixedTickerTape) layout.getChildAt(0);
    }

    private ScrollableTickerTape strip() {
        return (ScrollableTickerTape) layout.getChildAt(1);
    }

    /** The strip's shown items, in order, as "name value". */
    private String shown() {
        // Items whose visibility is not VISIBLE are skipped, so a hidden item drops out of the
        // string.
        LinearLayout items = (LinearLayout) strip().getChildAt(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView item = (TextView) items.getChildAt(i);
            if (item.getVisibility() == View.VISIBLE) {
                // Each shown item appends " | ", so the string ends with a separator, as the
                // asserts expect.
                text.append(item.getText()).append(" | ");
            }
        }
        return text.toString();
    }

    /** The scroll steps seen over 20 ticks (a step is cut short where the strip ends). */
    private Set<Integer> steps() {
        Set<Integer> steps = new HashSet<>();
        for (int tick = 0; tick < 20; tick++) {
            // Each tick records the scroll position, advances 30 ms and keeps only a positive
            // difference. Backward jumps, such as a wrap to the start, are ignored.
            int from = strip().getScrollX();
            idle(30);
            if (strip().getScrollX() > from) {
                steps.add(strip().getScrollX() - from);
            }
        }
        return steps;
    }

    private static String text(View fixed) {
        // Child 1 of the fixed item's RelativeLayout is read as its text view.
        return ((TextView) ((RelativeLayout) fixed).getChildAt(1)).getText().toString();
    }

    @Test
    public void startsWithNamesValuesAndUnitsAndScrolls() {
        // Under the US locale, 455.4 shows as "455 knots", -40 as "-40°F" and 35000 as "35000 ft".
        start(flight(455.4, -40, 35000));
        assertEquals("Time to Destination 01:20", text(fixed()));
        assertEquals("Ground Speed 455 knots | Temperature -40°F | Altitude 35000 ft | ", shown());
        assertTrue(!steps().isEmpty());
    }

    @Test
    public void newFlightDataUpdatesTheValues() {
        start(flight(455.4, -40, 35000));
        // Nulls go to the other two arguments, so only the flight data changes.
        ticker.updateTickerItemsData(flight(470, -45, 37000), null, null);
        assertEquals("Ground Speed 470 knots | Temperature -45°F | Altitude 37000 ft | ", shown());
    }

    @Test
    public void metricLocaleConvertsTheValues() {
        // Set before start. The second update converts 212°F to 100°C and 32808 ft to 10000 Meters
        // (32808 × 0.3048 = 9999.9). Ground speed stays in knots.
        Locale.setDefault(Locale.GERMANY);
        start(flight(455.4, -40, 35000));
        ticker.updateTickerItemsData(flight(455.4, 212, 32808), null, null);
        assertEquals("Ground Speed 455 knots | Temperature 100°C | Altitude 10000 Meters | ", shown());
    }

    @Test
    public void hidingReorderingAndSpeed() {
        start(flight(455.4, -40, 35000));
        // At normal speed a 30 ms tick moves the strip 3 pixels. After setTickerSpeed(2), steps of
        // 7 appear and steps of 3 no longer do.
        assertTrue(steps().contains(3));
        ticker.setTickerSpeed(2);
        Set<Integer> fast = steps();
        assertTrue(fast.contains(7) && !fast.contains(3));

        ticker.updateTickerTape(TickerItem.kTemperature, false);
        assertEquals("Ground Speed 455 knots | Altitude 35000 ft | ", shown());
        // Hiding the fixed item moves the first strip item, ground speed, into the fixed slot.
        ticker.updateTickerTape(TickerItem.kTimeToDestination, false);
        assertEquals("Ground Speed 455 knots", text(fixed()));
        assertEquals("Altitude 35000 ft | ", shown());
        ticker.updateTickerTape(TickerItem.kTemperature, true);
        // Model order is time, speed, temperature, altitude. Moving index 3 to index 2 puts
        // altitude before temperature. reorderTicker then rebuilds the strip, and idling lets it
        // show.
        ticker.reorderTickerTapeModel(3, 2);
        ticker.reorderTicker();
        idle(100);
        assertEquals("Altitude 35000 ft | Temperature -40°F | ", shown());
    }

    @Test
    public void reorderedTickerTakesNewValues() {
        start(flight(455.4, -40, 35000));
        ticker.reorderTickerTapeModel(3, 2);
        ticker.reorderTicker();
        // Values must still reach their own items after a reorder, so -45°F lands after 37000 ft.
        ticker.updateTickerItemsData(flight(470, -45, 37000), null, null);
        assertEquals("Ground Speed 470 knots | Altitude 37000 ft | Temperature -45°F | ", shown());
    }

    @Test
    public void stoppedTickerStartsAgain() {
        start(flight(455.4, -40, 35000));
        RelativeLayout other = new RelativeLayout(layout.getContext());
        // A second tape on its own layout shares the controller's fixed item and the model's item
        // list.
        TickerTape tape = new TickerTape(layout.getContext(), other, ticker.getFixedItem(), TickerTapeModel.getInstance().tickerItems);
        tape.startTickerTape();
        tape.stopTickerTape();
        // After a stop and a restart, the layout must be visible with exactly two children, fixed
        // item and strip, not a second set.
        tape.startTickerTape();
        assertEquals(View.VISIBLE, other.getVisibility());
        assertEquals(2, other.getChildCount());
    }
}
