/*
 * Stand-in for the MIU (media interface unit, hw type 26 / 0x1A), the cabin's music server, plugged into the
 * stand-in cabin system as a device. It is NOT a real unit and is not derived from one: it is a plain peer written
 * from shared/docs/protocol.md (§2.1 general downloads and MIU feedback, §2.3 files) and the app's MIU code.
 *
 * It works on the music list it is given (one track a line: "playlist | track | artist | album | genre"): it
 * numbers the tracks and playlists (every ID byte below 0x80), builds the playlist file (general-download file
 * type 4) and the inventory file (type 1), offers both to the tablet that asks with function 0x0650
 * (byte 25 = 0x02) by function 0x1110 and serves them on its own TCP server on 127.0.0.1, and answers play
 * commands 0x0340 (44 play flags, 55-58 playlist ID BE, 59-60 track ID BE) with feedback 0x0341
 * (33 play flags, 55-58 playlist ID, 59-60 track ID); when the playing track ends ("miu next") the playlist's
 * next track plays and the feedback says so.
 *
 * Line commands: miu list FILE (a music list file; an empty file empties the library) | miu next | miu show
 */
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class Miu implements CabinSystem.Device {
    public static final int FN_PLAY = 0x0340;
    private static final int HW = 0x1A, FN_REQUEST = 0x0650, FN_FEEDBACK = 0x0341;
    private static final int NAME = 16;

    private final int id;
    private volatile Library library = new Library(List.of());
    private volatile int[] playing;                                // playlist, track, tablet hw, tablet ID

    public Miu(int id) { this.id = id; }

    /** Replaces the music list: lines "playlist | track | artist | album | genre" (blank and # lines skipped). */
    public void list(List<String> lines) {
        library = new Library(lines);
        log("library: %d playlists, %d tracks", library.playlists.size(), library.tracks.size());
    }

    @Override
    public boolean handle(CabinSystem cabin, byte[] f) throws IOException {
        int fn = CabinSystem.u16(f, 12), type = CabinSystem.u16(f, 14);
        if (CabinSystem.hw(f, 5) != HW || CabinSystem.u16(f, 8) != id) return false;
        int tabletHw = CabinSystem.hw(f, 0), tabletId = CabinSystem.u16(f, 3);
        if (fn == FN_REQUEST && type == 0 && f[25] == 0x02) {
            Library l = library;
            cabin.offerGeneralDownload(HW, id, tabletHw, tabletId, 4, l.playlistFile());
            cabin.offerGeneralDownload(HW, id, tabletHw, tabletId, 1, l.inventoryFile());
        } else if (fn == FN_PLAY && type == 0) {
            int playlist = (int) be(f, 55, 4), track = (int) be(f, 59, 2);
            boolean play = (f[44] & 1) != 0 && library.playlists.getOrDefault(playlist, List.of()).contains(track);
            playing = play ? new int[] {playlist, track, tabletHw, tabletId} : null;
            log("play command flags 0x%02X playlist %d track %d: %s", f[44], playlist, track, play ? "playing " + library.title(track) : "not playing");
            feedback(cabin, tabletHw, tabletId, playlist, track, play);
        } else if (fn == CabinSystem.FN_GENERAL_DOWNLOAD && type == 3) {
            log("tablet reports file type %d: %s", f[24], f[26] == 0 ? "received" : "error " + f[26]);
        }
        return true;
    }

    @Override
    public boolean command(CabinSystem cabin, String[] w) throws IOException {
        if (!w[0].equalsIgnoreCase("miu")) return false;
        int[] p = playing;
        if (w.length > 2 && w[1].equals("list")) list(Files.readAllLines(Path.of(w[2])));
        else if (w.length > 1 && w[1].equals("next") && p != null) {     // the track ends: the playlist's next one plays
            List<Integer> tracks = library.playlists.get(p[0]);
            p[1] = tracks.get((tracks.indexOf(p[1]) + 1) % tracks.size());
            log("playing %s", library.title(p[1]));
            feedback(cabin, p[2], p[3], p[0], p[1], true);
        } else if (w.length > 1 && w[1].equals("show")) {
            library.playlists.forEach((id, t) -> log("playlist %d %s: tracks %s", id, library.playlistNames.get(id), t));
            log(p == null ? "not playing" : "playing playlist " + p[0] + " track " + p[1]);
        } else log("miu commands: miu list FILE | miu next (when playing) | miu show");
        return true;
    }

    /** 0x0341 to the tablet: 33 play flags (bit 0 playing), 55-58 playlist ID, 59-60 track ID. */
    private void feedback(CabinSystem cabin, int tabletHw, int tabletId, int playlist, int track, boolean play) throws IOException {
        byte[] r = CabinSystem.frame(HW, id, tabletHw, tabletId, FN_FEEDBACK, 2);
        r[33] = (byte) (play ? 1 : 0);
        CabinSystem.put(r, 55, playlist, 4);
        CabinSystem.put(r, 59, track, 2);
        cabin.send(r);
    }

    /** The music list numbered: tracks (one per title, artist and album) and playlists in order of appearance. */
    private static final class Library {
        final Map<Integer, String[]> tracks = new LinkedHashMap<>();          // ID -> track, artist, album, genre
        final Map<Integer, String> playlistNames = new LinkedHashMap<>();
        final Map<Integer, List<Integer>> playlists = new LinkedHashMap<>();  // ID -> track IDs

        Library(List<String> lines) {
            Map<String, Integer> trackIds = new HashMap<>(), playlistIds = new HashMap<>();
            for (String line : lines) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] c = Arrays.copyOf(line.split("\\s*\\|\\s*", -1), 5);
                for (int i = 0; i < 5; i++) c[i] = c[i] == null ? "" : c[i].trim();
                int t = trackIds.computeIfAbsent(c[1] + '|' + c[2] + '|' + c[3], k -> id7(trackIds.size() + 1));
                tracks.putIfAbsent(t, Arrays.copyOfRange(c, 1, 5));
                int p = playlistIds.computeIfAbsent(c[0], k -> id7(playlistIds.size() + 1));
                playlistNames.putIfAbsent(p, c[0]);
                playlists.computeIfAbsent(p, k -> new ArrayList<>()).add(t);
            }
        }

        String title(int track) { return tracks.containsKey(track) ? tracks.get(track)[0] : "?"; }

        /** LE u16 count; each: 16-byte name, LE s32 ID, LE u16 track count, LE u16 track IDs. */
        byte[] playlistFile() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            le(out, playlists.size(), 2);
            playlists.forEach((p, t) -> {
                out.writeBytes(name(playlistNames.get(p)));
                le(out, p, 4);
                le(out, t.size(), 2);
                t.forEach(x -> le(out, x, 2));
            });
            return out.toByteArray();
        }

        /** LE u16 count; each: LE u16 track ID, then track, artist, album, genre as 16-byte names. */
        byte[] inventoryFile() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            le(out, tracks.size(), 2);
            tracks.forEach((t, c) -> { le(out, t, 2); for (String s : c) out.writeBytes(name(s)); });
            return out.toByteArray();
        }
    }

    /** The n-th ID with every byte below 0x80 (the app's getters sign-extend). */
    private static int id7(int n) { return (n / 128) << 8 | n % 128; }

    private static byte[] name(String s) { return Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), NAME); }

    private static void le(ByteArrayOutputStream out, long v, int n) { for (int i = 0; i < n; i++) out.write((int) (v >> (8 * i))); }

    private static long be(byte[] f, int o, int n) { long v = 0; for (int i = 0; i < n; i++) v = v << 8 | (f[o + i] & 0xFF); return v; }

    private static void log(String fmt, Object... args) { System.out.println("[miu] " + String.format(fmt, args)); }
}
