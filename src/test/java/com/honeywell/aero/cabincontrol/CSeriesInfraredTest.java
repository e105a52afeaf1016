package com.honeywell.aero.cabincontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Issue 6, job 2: on a C-series page a press sends its command as infrared through the tablet's IR emitter. */
@RunWith(RobolectricTestRunner.class)
public class CSeriesInfraredTest {

    /** Pronto burst pairs in carrier cycles: 6 group then 6 code bits, MSB first (0 = 6,187; 1 = 6,277), then the footer. */
    private static int[] pronto(int groupBits, int code, boolean repeat) {
        int[] pairs = new int[26];
        // The 12-bit word holds the group in its top 6 bits and the code in its low 6. For
        // example, group 0x38 with code 1 gives 0xE01.
        int bits = groupBits << 6 | code;
        for (int i = 0; i < 12; i++) {
            pairs[2 * i] = 6;
            // When i is 0 the word's bit 11 is taken, so the bits are sent most significant first.
            pairs[2 * i + 1] = (bits >> (11 - i) & 1) == 1 ? 277 : 187;
        }
        pairs[24] = 6;
        // Repeat selects the longer final gap, 0x900 against 0x115.
        pairs[25] = repeat ? 0x900 : 0x115;
        return pairs;
    }

    @Test
    public void buttonPressSendsItsCommandAsInfrared() throws Exception {
        // Lists that tolerate concurrent use, because the emitter callback fills them while
        // waitFor reads them.
        List<Integer> carriers = new CopyOnWriteArrayList<>();
        List<int[]> patterns = new CopyOnWriteArrayList<>();
        AppHarness.irEmitter((hz, pattern) -> {
            carriers.add(hz);
            patterns.add(pattern);
        });
        // button A's ON command: IR group 9, code 1, with repeat
        ConfigBuilder config = new ConfigBuilder("c", 4321, 3);
        config.records.get(11).get(1)[26] = 1;
        CabinControlActivity activity = AppHarness.start(CSeriesAttachmentTest.attachment(config, "cabin.bin")).get();
        AppHarness.agree(activity);
        AppHarness.press(activity, AppHarness.control(activity, ConfigBuilder.BUTTON_A), 150);
        AppHarness.waitFor("the IR command", 10000, () -> !patterns.isEmpty());
        // Exactly one transmission is expected, at a 38000 Hz carrier.
        assertEquals(List.of(38000), carriers);
        // group 9 is 0x38 in the Ovation IR code book
        assertArrayEquals(pronto(0x38, 1, true), patterns.get(0));
    }
}
