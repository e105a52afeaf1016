package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.OvationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.DatagramSocket;
import java.nio.file.Files;

/**
 * Issue 6, job 1: a .bin e-mail attachment (file scheme at start, content scheme while running) switches the app
 * to the C-series and shows its page; then job 2 on a tablet without IR emitter (the emitter is fixed per JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class CSeriesAttachmentTest {

    /** An ACTION_VIEW intent for a file attachment NAME holding the master package of this configuration. */
    static Intent attachment(ConfigBuilder config, String name) throws IOException {
        // Only the name's extension decides whether the app takes the file;
        // CSeriesIgnoredAttachmentTest sends the same bytes as ".pdf".
        File mail = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(mail.toPath(), config.masterPackage());
        return new Intent(Intent.ACTION_VIEW, Uri.fromFile(mail));
    }

    /** An ACTION_VIEW intent for a content Uri as a mail app gives it: display name NAME, the master package as contents. */
    static Intent contentAttachment(ConfigBuilder config, String name) {
        // No provider stands behind this Uri. The shadow resolver supplies both its contents and
        // its query result.
        Uri uri = Uri.parse("content://mail/attachment/7");
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // The supplier builds a fresh stream each time, so the app may open the Uri more than
        // once.
        resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(config.masterPackage()));
        // The cursor answers only what a display-name lookup needs. Any other column gives -1, and
        // every string is the name.
        resolver.setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return column.equals(MediaStore.MediaColumns.DISPLAY_NAME) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return name;
            }
        });
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /** Whether the app holds its UDP port 8000 (network I/O running). */
    static boolean udp8000InUse() throws IOException {
        // The probe is closed at once so it never holds the port itself. Any other holder of port
        // 8000 would also count as in use.
        try (DatagramSocket probe = new DatagramSocket(8000)) {
            return false;
        } catch (BindException e) {
            return true;
        }
    }

    @Test
    public void binAttachmentAtStartAndWhileRunningShowsItsPage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConfigBuilder first = new ConfigBuilder("c", 4321, 3);
        ActivityController<CabinControlActivity> controller = AppHarness.start(attachment(first, "cabin.bin"));
        CabinControlActivity activity = controller.get();
        File saved = new File(app.getFilesDir(), "C_Series_MasterPackage");
        assertArrayEquals(first.masterPackage(), Files.readAllBytes(saved.toPath()));
        // The preference defaults to 1 here, so reading 2 shows that the attachment wrote it.
        assertEquals(2, app.getSharedPreferences(OvationActivity.PREFS_NAME, 0).getInt(OvationActivity.SHARED_CONNECTED_SYSTEM_KEY, 1));
        // The C-series reports hardware type 58, against 48 for the default page.
        assertEquals(58, OSSystemConfiguration.getInstance().getHardwareType());
        assertEquals(2, OSSystemConfiguration.getInstance().getConnectedSystem());
        // Spinner position 1 goes with connected system 2.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.system_support_spinner)).getSelectedItemPosition());
        // UDP port 8000 is checked before agree: the C-series does not start network I/O.
        assertFalse(udp8000InUse());
        AppHarness.agree(activity);
        // Plane and device IDs are read only after agree, and they match the builder's 4321 and 3.
        assertEquals(4321, OSSystemConfiguration.getInstance().getPlaneID());
        assertEquals(3, OSSystemConfiguration.getInstance().getDeviceID());
        assertEquals("Cabin Lights", AppHarness.label(AppHarness.controls(activity).get(0)));

        // while it runs: another package, through the mail app's content provider, with one more button
        ConfigBuilder second = new ConfigBuilder("c", 5678, 3);
        second.addToMenu(ConfigBuilder.MAIN_MENU, second.button(ConfigBuilder.SW_TOGGLE, 720, 120, "Reading Light", 0, 1, ConfigBuilder.NONE));
        controller.newIntent(contentAttachment(second, "cabin2.bin"));
        // The second package has one more control than the first page, so 6 shows it has been
        // loaded.
        AppHarness.waitFor("the second page", 20000, () -> AppHarness.controls(activity).size() == 6);
        assertArrayEquals(second.masterPackage(), Files.readAllBytes(saved.toPath()));
        assertEquals(5678, OSSystemConfiguration.getInstance().getPlaneID());
        assertEquals("Reading Light", AppHarness.label(AppHarness.controls(activity).get(2)));

        // the user leaves and comes back: the package opened last stays, and is not taken in again
        assertTrue(saved.setLastModified(1000));
        // The activity still holds the content intent, and this round trip through the lifecycle
        // must not import it again.
        controller.pause().stop().restart().resume();
        assertEquals(1000, saved.lastModified());
        assertArrayEquals(second.masterPackage(), Files.readAllBytes(saved.toPath()));
        // The idle lets any delayed reload run before the page is checked.
        AppHarness.idle(3000);
        AppHarness.waitFor("the second page again", 20000,
                () -> OSSystemConfiguration.getInstance().getPlaneID() == 5678 && AppHarness.controls(activity).size() == 6);

        // job 2's other half: this tablet has no IR emitter, so a press says so
        AppHarness.press(activity, AppHarness.controls(activity).get(2), 150);
        AppHarness.waitFor("the alert", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("No IR Emitter", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
