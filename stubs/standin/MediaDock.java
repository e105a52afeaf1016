/*
 * Stand-in for an iPod docking station (hardware type 11, 0x0B) with an iPod in it, plugged into the
 * stand-in cabin system (cabin.add(dock)). It is NOT a real dock and is not derived from one: it is a
 * plain peer written from the wire protocol (shared/docs/protocol.md, media dock rows of §2.1, checked
 * against the app's OSiPodDynamicData, OSDynamicData and OSProtocolDecoderOperation).
 *
 * It answers from the music library it is given (artist / album / track), with no canned answers:
 * - 0x0660 with a category at 24-25 (256 artists, 512 albums): announces the category, then sends the
 *   category's top list, one type-1 entry per item (24-27 uniqueId BE, 28 level, 29 name length,
 *   30 at-play, 31-32 sequence BE, 33-34 count BE, 35-54 name, 55 = 0);
 * - 0x0660 byte 26 = 1 with uniqueId at 28-31: opens that item and sends the next level's list;
 *   byte 26 = 2: back to the previous level's list; byte 27 = 1: sends the list again, 2: entry 32-33;
 * - 0x0660 byte 34 = 1 artist / 2 album / 8 track: the playing track's text (35-54, 55 = that type);
 * - 0x0370 byte 24 = 2 with uniqueId at 28-31: plays that track and sends 0x0371 feedback
 *   (24 = 1 playing, 30-31 its sequence in the list it was played from).
 * Line commands: dock add ARTIST / ALBUM / TRACK | dock lose SEQ (the link loses every entry with that
 * sequence; -1: none) | dock next (the playing track ends, the next one of its list plays) | dock (its state).
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class MediaDock implements CabinSystem.Device {
    public static final int HW = 0x0B, FN_LIST = 0x0660, FN_PLAY = 0x0370, FN_FEEDBACK = 0x0371;
    private static final int ARTISTS = 256, ALBUMS = 512;

    private final int id;
    private final List<String[]> tracks = new ArrayList<>();          // artist, album, track
    private final Map<String, Integer> uniqueIds = new HashMap<>();    // item key -> uniqueId (1, 2, ...)
    private int category;
    private final List<String> path = new ArrayList<>();               // keys of the items opened
    private List<Item> playList = List.of();                           // the list the playing track came from
    private int playing = -1;                                          // its sequence there, -1 = none
    private byte[] player;                                             // the play request (who to report to)
    private int lose = -1;                                             // the sequence the link loses, -1 = none

    /** One item of a list: its key, name, and the track it plays (-1 for an item that opens a level). */
    private record Item(String key, String name, int track) { }

    public MediaDock(int id) { this.id = id; }

    @Override
    public synchronized boolean handle(CabinSystem cabin, byte[] f) throws IOException {
        int fn = CabinSystem.u16(f, 12);
        if (CabinSystem.hw(f, 5) != HW || CabinSystem.u16(f, 8) != id || CabinSystem.u16(f, 14) != 0
                || (fn != FN_LIST && fn != FN_PLAY)) return false;
        if (fn == FN_PLAY) {
            if (f[24] == 2) play(cabin, f, list(), find(f));
            return true;
        }
        int requested = CabinSystem.u16(f, 24), info = f[34] & 0xFF;
        if (requested == ARTISTS || requested == ALBUMS) {
            category = requested;
            path.clear();
            byte[] a = answer(f, FN_LIST, 1);
            CabinSystem.put(a, 24, category, 2);
            cabin.send(a);
            sendList(cabin, f);
        } else if (f[26] == 1) {
            Item item = find(f);
            if (item == null || item.track >= 0) return true;
            path.add(item.key);
            sendList(cabin, f);
        } else if (f[26] == 2) {
            if (!path.isEmpty()) path.remove(path.size() - 1);
            sendList(cabin, f);
        } else if (f[27] == 1) {
            sendList(cabin, f);
        } else if (f[27] == 2) {
            List<Item> items = list();
            int seq = CabinSystem.u16(f, 32);
            if (seq < items.size()) sendEntry(cabin, f, items, seq);
        } else if (playing >= 0 && (info == 1 || info == 2 || info == 8)) {
            String[] t = tracks.get(playList.get(playing).track);
            byte[] a = answer(f, FN_LIST, 1);
            putName(a, info == 1 ? t[0] : info == 2 ? t[1] : t[2]);
            a[55] = (byte) info;
            cabin.send(a);
        }
        return true;
    }

    @Override
    public synchronized boolean command(CabinSystem cabin, String[] w) throws IOException {
        if (!w[0].equalsIgnoreCase("dock")) return false;
        String rest = String.join(" ", Arrays.copyOfRange(w, Math.min(2, w.length), w.length));
        String[] t = rest.split(" / ");
        if (w.length > 1 && w[1].equals("add") && t.length == 3) {
            tracks.add(t);
        } else if (w.length > 2 && w[1].equals("lose")) {
            lose = Integer.parseInt(w[2]);
        } else if (w.length > 1 && w[1].equals("next") && playing >= 0 && playing + 1 < playList.size()) {
            play(cabin, player, playList, playList.get(playing + 1));
        } else if (w.length > 1) {
            log("commands: dock add ARTIST / ALBUM / TRACK | dock lose SEQ | dock next | dock");
        }
        log("%d tracks, category %d, path %s, playing %s", tracks.size(), category, path,
                playing < 0 ? "nothing" : playList.get(playing).name);
        return true;
    }

    /** Plays the track item of list (if it is one) and reports it with 0x0371 feedback. */
    private void play(CabinSystem cabin, byte[] f, List<Item> list, Item item) throws IOException {
        if (item == null || item.track < 0) return;
        player = f;
        playList = list;
        playing = list.indexOf(item);
        byte[] a = answer(f, FN_FEEDBACK, 2);
        a[24] = 1;
        CabinSystem.put(a, 30, playing, 2);
        cabin.send(a);
        log("playing %s", item.name);
    }

    /** The items of the current level: the library's tracks under the path, grouped by the next key. */
    private List<Item> list() {
        Map<String, Item> items = new LinkedHashMap<>();
        for (int i = 0; i < tracks.size(); i++) {
            String[] t = tracks.get(i);
            List<String> keys = new ArrayList<>(List.of("album\0" + t[0] + "\0" + t[1], "track\0" + i));
            List<String> names = new ArrayList<>(List.of(t[1], t[2]));
            if (category == ARTISTS) { keys.add(0, "artist\0" + t[0]); names.add(0, t[0]); }
            int depth = path.size();
            if (depth < keys.size() && keys.subList(0, depth).equals(path))
                items.putIfAbsent(keys.get(depth), new Item(keys.get(depth), names.get(depth), depth == keys.size() - 1 ? i : -1));
        }
        return new ArrayList<>(items.values());
    }

    private Item find(byte[] f) {
        int uniqueId = CabinSystem.u16(f, 28) << 16 | CabinSystem.u16(f, 30);
        for (Item item : list()) if (uniqueId(item) == uniqueId) return item;
        return null;
    }

    private int uniqueId(Item item) { return uniqueIds.computeIfAbsent(item.key, k -> uniqueIds.size() + 1); }

    private void sendList(CabinSystem cabin, byte[] f) throws IOException {
        List<Item> items = list();
        for (int seq = 0; seq < items.size(); seq++) sendEntry(cabin, f, items, seq);
    }

    private void sendEntry(CabinSystem cabin, byte[] f, List<Item> items, int seq) throws IOException {
        Item item = items.get(seq);
        int uniqueId = uniqueId(item);
        if (seq == lose) { log("entry %d (%s) lost", seq, item.name); return; }
        byte[] a = answer(f, FN_LIST, 1);
        CabinSystem.put(a, 24, uniqueId, 4);
        a[28] = (byte) path.size();
        a[29] = (byte) putName(a, item.name);
        a[30] = (byte) (item.track >= 0 ? 1 : 0);
        CabinSystem.put(a, 31, seq, 2);
        CabinSystem.put(a, 33, items.size(), 2);
        cabin.send(a);
    }

    /** Writes up to 20 ASCII bytes of name at 35; returns how many. */
    private static int putName(byte[] a, String name) {
        byte[] b = name.getBytes(StandardCharsets.US_ASCII);
        int n = Math.min(b.length, 20);
        System.arraycopy(b, 0, a, 35, n);
        return n;
    }

    /** A frame from the dock back to the sender of f. */
    private byte[] answer(byte[] f, int fn, int type) {
        return CabinSystem.frame(HW, id, CabinSystem.hw(f, 0), CabinSystem.u16(f, 3), fn, type);
    }

    private static void log(String fmt, Object... args) { System.out.println("[dock] " + String.format(fmt, args)); }
}
