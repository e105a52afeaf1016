package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSliderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** MIU job 1: entering the MIU menu asks the MIU for its files and shows the playlists, or "No Items". */
@RunWith(RobolectricTestRunner.class)
public class MiuBrowseTest {

    @Test
    public void enteringTheMiuMenuShowsThePlaylistsOrNoItems() throws Exception {
        CabinSystem cabin = new CabinSystem();
        try {
            Activity activity = MiuSteps.enter(cabin, "/dev/null", "No Items");

            cabin.command("miu list " + MiuSteps.MUSIC);
            MiuSteps.press(activity, MiuPage.back);                     // home: no list
            MiuSteps.press(activity, MiuPage.music, "Road Trip", "Chill");
        } finally {
            cabin.stop();
        }
    }

    /** The list's four items show the first four playlists; the fifth gets an item made like the last, off and on. */
    @Test
    public void aFifthPlaylistGetsAnItemThatLooksLikeTheOthers() throws Exception {
        Path music = Files.createTempFile("miu", ".txt");
        Files.write(music, List.of("P1 | T1 | A | B | G", "P2 | T2 | A | B | G", "P3 | T3 | A | B | G",
                "P4 | T4 | A | B | G", "P5 | T5 | A | B | G"));
        CabinSystem cabin = new CabinSystem();
        try {
            MiuSteps.enter(cabin, music.toString(), "P1", "P2", "P3", "P4");
            OSMenu menu = OSDynamicData.getTopDynamicMenu();
            List<OSSliderItem> items = OSDynamicData.getTopDynamicSlider().sliderItems;
            assertEquals(5, items.size());
            for (int state = 0; state < 2; state++) {
                assertEquals(textColour(menu, items.get(3), state), textColour(menu, items.get(4), state));
            }
        } finally {
            cabin.stop();
        }
    }

    private static int textColour(OSMenu menu, OSSliderItem item, int state) {
        int surface = menu.stateContolList.get(item.stateControlOffset).stateConfigurationList.get(state).displayTableID;
        return OSModelManager.getInstance().getSurfaceForId(surface).textItems.get(0).fontColor;
    }

    /** A playlist download that the MIU ends before the size it announced is answered with a download error. */
    @Test
    public void aDownloadCutShortIsReportedAsFailed() throws Exception {
        CabinSystem cabin = new CabinSystem();
        try (ServerSocket miu = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            MiuSteps.enter(cabin, MiuSteps.MUSIC, "Road Trip", "Chill");
            byte[] offer = CabinSystem.frame(0x1A, MiuPage.MIU_ID, cabin.tabletHw(), cabin.tabletId(), CabinSystem.FN_GENERAL_DOWNLOAD, 0);
            offer[24] = 4;                                              // file type: playlists
            System.arraycopy(miu.getInetAddress().getAddress(), 0, offer, 27, 4);
            CabinSystem.put(offer, 31, miu.getLocalPort(), 2);
            CabinSystem.put(offer, 37, 100, 4);                         // 100 bytes announced, 40 sent
            offer[48] = 1;
            cabin.send(offer);
            try (Socket app = miu.accept()) {
                app.getOutputStream().write(new byte[40]);
            }
            assertNotNull(cabin.await(f -> CabinSystem.u16(f, 12) == CabinSystem.FN_GENERAL_DOWNLOAD
                    && CabinSystem.u16(f, 14) == 3 && f[24] == 4 && f[26] == 1, 20000));
        } finally {
            cabin.stop();
        }
    }
}
