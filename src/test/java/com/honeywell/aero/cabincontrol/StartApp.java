package com.honeywell.aero.cabincontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.honeywell.aero.library.cabincontrol.View.OSSurfaceView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.AvodServer;
import standin.CabinSystem;
import standin.XmTuner;
import standin.Miu;
import standin.MediaDock;
import standin.MediaTarget;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The README's start command: runs the launcher activity under Robolectric as a 10-inch landscape
 * tablet on the loopback Wi-Fi, for the seconds given, and prints what the screen shows.
 * The stand-in cabin system runs beside it, in the same process.
 * Arguments: seconds, then commands separated by commas, run in turn: agree, licence, accept, decline,
 * ok, no, yes, back, press ID (a control's state control id), wifi off|on, wait SECONDS, avod LIST (plugs in the AVOD
 * server stand-in with that video list); any other command goes to the stand-in (page start 1,
 * inhibit set 01, push 8 FILE, tcp, ...). Lines on standard input are commands too.
 * open FILE hands FILE to the app as an e-mail attachment; ir gives the tablet an IR emitter that
 * prints what it sends; playlist NAME FILE... adds a playlist of these files to the tablet's music library.
 * A media target (MIU 26, device ID 1) plugs into the stand-in (loadmedia list, send, delete, ...).
 * Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader: hand the arguments over as a property
        System.setProperty("start.args", String.join(" ", args));
        // The exit status is 0 only if the run finished without an exception.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] sArgs = (System.getProperty("start.args", "") + " ").trim().split("\\s*,\\s*");
        // With no arguments the app runs for 30 seconds.
        if (sArgs[0].isEmpty()) {
            sArgs[0] = "30";
        }
        // Everything after the seconds is a command, run in the given order.
        Deque<String> commands = new ArrayDeque<>(Arrays.asList(sArgs).subList(1, sArgs.length));
        CabinSystem cabin = new CabinSystem();
        cabin.add(new XmTuner());
        cabin.add(new Miu(MiuPage.MIU_ID));
        cabin.add(new MediaDock(1));
        cabin.start();
        cabin.add(new MediaTarget(26, 1));
        // Standard input feeds the same queue. The lock is needed because the main loop polls it
        // from another thread.
        Thread stdin = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    synchronized (commands) {
                        commands.add(line.trim());
                    }
                }
            } catch (Exception ignored) {
            }
        });
        // As a daemon, this reader does not keep the JVM alive once the run ends.
        stdin.setDaemon(true);
        stdin.start();

        ActivityController<CabinControlActivity> controller = AppHarness.start(null);
        Activity activity = controller.get();
        long end = System.currentTimeMillis() + Long.parseLong(sArgs[0]) * 1000;
        // A resume time of 0 lets commands run at once. Only "wait" pushes it into the future.
        long resume = 0;
        String shown = "";
        while (System.currentTimeMillis() < end) {
            // The screen is checked every 250 ms and printed only when its description changes.
            AppHarness.idle(250);
            String screen = describe(activity);
            if (!screen.equals(shown)) {
                System.out.println("---- screen at " + new java.util.Date() + "\n" + screen);
                shown = screen;
            }
            String command;
            synchronized (commands) {
                // During a wait no command is taken, so commands queued behind it keep their
                // order.
                command = System.currentTimeMillis() >= resume ? commands.poll() : null;
            }
            if (command != null && !command.isEmpty()) {
                System.out.println(">> " + command);
                resume = run(controller, cabin, command);
            }
        }
        // The screenshot matches the 1280 by 800 landscape tablet that the app runs on.
        Bitmap shot = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        cabin.stop();
    }

    /** Carries out one command; returns when the next one may run. */
    private static long run(ActivityController<CabinControlActivity> controller, CabinSystem cabin, String command) {
        Activity activity = controller.get();
        // Splits the command into a verb and the rest, so file names and lists keep their spaces.
        String[] words = command.split("\\s+", 2);
        // The dialog is read before the command runs, so ok, yes and no answer the dialog on
        // screen now.
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (words[0]) {
            case "agree": click(activity, R.id.agree_and_continue); break;
            case "licence": click(activity, R.id.license_and_agreement); break;
            case "accept": click(activity, R.id.eula_accept); break;
            case "decline": click(activity, R.id.eula_decline); break;
            case "ok": case "yes": case "no":
                // Nothing happens unless a showing alert is up. "no" presses its negative button,
                // "ok" and "yes" its positive one.
                if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
                    ((android.app.AlertDialog) dialog).getButton(words[0].equals("no")
                            ? android.app.AlertDialog.BUTTON_NEGATIVE : android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                }
                break;
            case "back":
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            // Holds the control for 150 ms. The id is the state control id that describe prints.
            case "press": AppHarness.press(activity, AppHarness.control(activity, Integer.parseInt(words[1])), 150); break;
            // Delivers the file as a new intent to the running activity.
            case "open": controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(words[1])))); break;
            case "playlist":
                String[] files = words[1].split("\\s+");
                LoadMediaListTest.Library.add(files[0], Arrays.stream(files, 1, files.length).map(File::new).toArray(File[]::new));
                break;
            // Every later IR send is printed with its frequency and pattern.
            case "ir": AppHarness.irEmitter((hz, pattern) -> System.out.println("IR sent: " + hz + " Hz " + Arrays.toString(pattern))); break;
            case "wifi": AppHarness.wifi(activity, words[1].equals("on")); break;
            // The only command that delays the next one. The returned time is in milliseconds.
            case "wait": return System.currentTimeMillis() + Long.parseLong(words[1]) * 1000;
            case "avod":
                // A failure to start the server is printed, and the run goes on.
                try { new AvodServer(cabin, java.nio.file.Path.of(words[1]), "media"); } catch (java.io.IOException e) { System.out.println(e); }
                break;
            default: cabin.command(command);
        }
        return 0;
    }

    private static void click(Activity activity, int id) {
        View button = activity.findViewById(id);
        // Clicks only a shown view, so hidden buttons are not pressed by mistake.
        if (button.isShown()) {
            button.performClick();
        } else {
            System.out.println("not shown");
        }
    }

    static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder();
        screen.append("status: ").append(AppHarness.status(activity)).append('\n');
        if (activity.findViewById(R.id.main_layout).isShown()) {
            screen.append("EULA gate: [License and Agreement] [Agree and Continue]\n");
        }
        if (activity.findViewById(R.id.eula_layout).isShown()) {
            screen.append("EULA: ").append(((TextView) activity.findViewById(R.id.eula_header)).getText())
                    .append(" [Accept] [Decline]\n");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("dialog: ").append(org.robolectric.Shadows.shadowOf(dialog).getTitle());
            if (dialog instanceof android.app.AlertDialog) {
                screen.append(" - ").append(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) dialog).getMessage());
            }
            screen.append('\n');
        }
        if (AppHarness.pagingShown(activity)) {
            screen.append("paging display: Paging In Progress\n");
        }
        for (OSSurfaceView control : AppHarness.controls(activity)) {
            // A control with no state control is printed with state -1.
            screen.append(String.format("control %d \"%s\" state %d at %.0f,%.0f %dx%d%n", control.getStateControlId(),
                    AppHarness.label(control), control.getStateControl() == null ? -1 : control.getStateControl().currentState,
                    control.getX(), control.getY(), control.getWidth(), control.getHeight()));
        }
        return screen.toString();
    }
}
