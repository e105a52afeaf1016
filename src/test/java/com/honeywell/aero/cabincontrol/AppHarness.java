package com.honeywell.aero.cabincontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.IConsumerIrService;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.honeywell.aero.library.cabincontrol.View.OSPagingDisplay;
import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;
import com.honeywell.aero.library.cabincontrol.View.OSTextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does, on a Wi-Fi that points every send at 127.0.0.2 only,
 * and drives it through its views while the main looper runs.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /** Wi-Fi 127.0.0.2 with netmask 255.255.255.255, connected: the app then sends to 127.0.0.2 alone. */
    public static void setUpWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName("127.0.0.2"));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0xFFFFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static CabinControlActivity start() throws Exception {
        return start(null).get();
    }

    /** Starts the launcher activity with this launching intent (null: the launcher's own). */
    public static ActivityController<CabinControlActivity> start(Intent intent) throws Exception {
        setUpWifi();
        return Robolectric.buildActivity(CabinControlActivity.class, intent).setup();
    }

    /** Gives the tablet an IR emitter (before the app's first IR command) that hands each carrier frequency and pattern sent to ir. */
    public static void irEmitter(BiConsumer<Integer, int[]> ir) {
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, new IConsumerIrService.Default() {
            @Override
            public boolean hasIrEmitter() {
                return true;
            }

            @Override
            public void transmit(String packageName, int carrierFrequency, int[] pattern) {
                ir.accept(carrierFrequency, pattern.clone());
            }
        });
    }

    /** The system's broadcast that the Wi-Fi supplicant lost (false) or regained (true) its connection. */
    public static void wifi(Activity activity, boolean connected) {
        activity.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                .putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, connected));
    }

    /** Runs the main looper for about ms milliseconds of real time, so that the app's threads get on too. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds, or fails after timeoutMs. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(100);
        }
    }

    /** Accepts the licence agreement through its own button, once the gate shows. */
    public static void agree(Activity activity) {
        View gate = activity.findViewById(R.id.main_layout);
        waitFor("the EULA gate", 20000, () -> gate.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.agree_and_continue).performClick();
        waitFor("the page", 20000, () -> !controls(activity).isEmpty());
    }

    public static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.status_message_textview)).getText().toString();
    }

    /** Whether the "Paging In Progress" screen covers the page. */
    public static boolean pagingShown(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof OSPagingDisplay && content.getChildAt(i).isShown()) {
                return true;
            }
        }
        return false;
    }

    /** Presses a view at its centre through the window, holding it for holdMs. */
    public static void press(Activity activity, View view, long holdMs) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Idles until the app's user-event thread has handled the presses queued so far (it runs beside the main looper). */
    public static void userEventsHandled() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            CountDownLatch done = new CountDownLatch(1);
            if (thread.getName().equals("User Event Thread")
                    && new Handler(((HandlerThread) thread).getLooper()).post(done::countDown)) {
                waitFor("the presses handled", 20000, () -> done.getCount() == 0);
            }
        }
    }

    /** The page's controls, in drawing order. */
    public static List<OSSurfaceView> controls(Activity activity) {
        List<OSSurfaceView> found = new ArrayList<>();
        collect(activity.findViewById(R.id.ovation_view), found);
        return found;
    }

    private static void collect(View view, List<OSSurfaceView> found) {
        if (view instanceof OSSurfaceView && view.isShown()) {
            found.add((OSSurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    /** The first label of a control, or "". */
    public static String label(OSSurfaceView control) {
        for (int i = 0; i < control.getTextViewsCount(); i++) {
            OSTextView text = control.getTextViewAt(i);
            if (text != null) {
                return text.getText().toString().trim();
            }
        }
        return "";
    }

    /** The control whose state control has this id, on the page now. */
    public static OSSurfaceView control(Activity activity, int stateControlId) {
        for (OSSurfaceView control : controls(activity)) {
            if (control.getStateControlId() == stateControlId) {
                return control;
            }
        }
        throw new AssertionError("no control " + stateControlId);
    }
}
