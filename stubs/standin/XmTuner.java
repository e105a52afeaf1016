/*
 * Stand-in for an XM satellite radio tuner (receiver) on the cabin network, used to run and test the
 * Ovation app's XM pages beside the stand-in cabin system (a CabinSystem.Device). It is NOT a real tuner
 * and is not derived from one: it is a plain peer written from the frames the app sends and decodes.
 *
 * It works on the line-up it is given on the line protocol, with no canned answers:
 *   xm category NUMBER NAME                        a category, in list order
 *   xm channel NUMBER CATEGORY NAME|SONG|ARTIST    a channel of that category, in list order, with what it plays
 * A list request (0x0670 type 0 to the tuner: byte 26 action 2 categories / 8 channels, byte 30 = 0 the
 * whole list, n = element n) gets list elements (0x0670 type 1): 26 action, 28 channel, 29 category,
 * 30 sequence (1-based), 31 total, 32-47 name. A tune (0x0350 type 0 to the tuner, byte 25 = 1, byte 26
 * channel) gets now-playing feedback 0x0351 to all: 25 channel, 26-41 song, 42-57 artist, 58 signal.
 * Byte 24, the receiver instance (bit mask), is echoed.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XmTuner implements CabinSystem.Device {
    /** The tuner's address: hardware type 0x16 (an XM-capable player type for the app), device ID 0xBF. */
    public static final int HW = 0x16, ID = 0xBF;
    public static final int FN_PLAY = 0x0670, FN_TRANSPORT = 0x0350, FN_FEEDBACK = 0x0351;

    private record Category(int number, String name) { }
    private record Channel(int number, int category, String name, String song, String artist) { }

    private final List<Category> categories = new ArrayList<>();
    private final List<Channel> channels = new ArrayList<>();

    @Override
    public synchronized boolean handle(CabinSystem cabin, byte[] f) throws IOException {
        if (CabinSystem.hw(f, 5) != HW || CabinSystem.u16(f, 8) != ID || CabinSystem.u16(f, 14) != 0) return false;
        int fn = CabinSystem.u16(f, 12);
        if (fn == FN_PLAY && (f[26] == 2 || f[26] == 8)) {
            boolean cat = f[26] == 2;
            int total = cat ? categories.size() : channels.size(), seq = f[30] & 0xFF;
            for (int n = 1; n <= total; n++) {
                if (seq != 0 && seq != n) continue;
                byte[] r = CabinSystem.frame(HW, ID, CabinSystem.hw(f, 0), CabinSystem.u16(f, 3), FN_PLAY, 1);
                r[24] = f[24];
                r[26] = f[26];
                if (cat) {
                    r[29] = (byte) categories.get(n - 1).number;
                    text(r, 32, categories.get(n - 1).name);
                } else {
                    Channel c = channels.get(n - 1);
                    r[28] = (byte) c.number;
                    r[29] = (byte) c.category;
                    text(r, 32, c.name);
                }
                r[30] = (byte) n;
                r[31] = (byte) total;
                cabin.send(r);
            }
        } else if (fn == FN_TRANSPORT && f[25] == 1) {
            for (Channel c : channels) {
                if (c.number != (f[26] & 0xFF)) continue;
                byte[] r = CabinSystem.frame(HW, ID, 0xFFFF, 0xFFFF, FN_FEEDBACK, 2);
                r[24] = f[24];
                r[25] = f[26];
                text(r, 26, c.song);
                text(r, 42, c.artist);
                r[58] = 3;
                cabin.send(r);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean command(CabinSystem cabin, String[] w) {
        if (w.length < 4 || !w[0].equals("xm")) return false;
        String rest = String.join(" ", Arrays.copyOfRange(w, w[1].equals("channel") ? 4 : 3, w.length));
        if (w[1].equals("category")) {
            categories.add(new Category(Integer.parseInt(w[2]), rest));
        } else if (w[1].equals("channel") && w.length > 4) {
            String[] t = Arrays.copyOf(rest.split("\\|", 3), 3);
            channels.add(new Channel(Integer.parseInt(w[2]), Integer.parseInt(w[3]), t[0], t[1], t[2]));
        } else {
            return false;
        }
        return true;
    }

    /** Up to 16 ASCII characters at offset o, NUL padded. */
    private static void text(byte[] f, int o, String s) {
        byte[] b = (s == null ? "" : s.trim()).getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, f, o, Math.min(16, b.length));
    }
}
