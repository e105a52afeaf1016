package com.honeywell.aero.cabincontrol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Test-data builder for Config.bin, Graphics.bin and MasterPackage.bin, written from the app's own
 * decoders (OSConfiguration and the Model classes, OSGraphicsDecoderOperation,
 * OSMasterPackageDecoderOperation) in the layout of shared/docs/files.md §1. Plain Java, no Android.
 *
 * <p>{@code new ConfigBuilder()} holds the page of shared/tools/gen_master_package.py, and its three
 * outputs are byte for byte those of the tool (C-series, plane 1234, device 1; see the other
 * constructor for its options). Default record numbers: switch configs {@link #SW_TOGGLE},
 * {@link #SW_MOMENTARY}, {@link #SW_SLIDER}; commands and one-item command lists 0-6 (button A
 * off/on = 0/1, button B off/on = 2/3, slider items = 4-6); state controls {@link #BUTTON_A},
 * {@link #BUTTON_B}, slider items 2-4 (slider 0); menu {@link #MAIN_MENU} (type 0x80, the home menu);
 * images {@link #BUTTON_OFF}..{@link #SLIDER_ON}; font 0, colours 0 (white) and 1 (black).
 *
 * <p>Tests extend the page with {@link #add} (any record of master-table type T, e.g. 14 inhibit:
 * {@code add(14, le16(flags, state, display), groups)}; a command-list item with an inhibit:
 * {@code add(10, le16(cmd, inhibit, delay, app1, app2))}), {@link #addSetup} (any unit-setup record,
 * raw bytes, appended) and the helpers below. At build time, unit-setup records 1547 (graphics),
 * 1548 (surfaces) and 1550 (menus) list every T13, T4 and T5 record in order, unless a test has
 * put them into {@link #setup}; 1549 (match table) and 1551 (home menus) are kept in {@link #setup}.
 */
public final class ConfigBuilder {
    /**
     * Written into u16 fields to mean "no record" (no menu, no inhibit, no status list); it
     * encodes as FF FF.
     */
    public static final int NONE = 0xFFFF;
    public static final int SW_TOGGLE = 0, SW_MOMENTARY = 1, SW_SLIDER = 2;
    public static final int BUTTON_A = 0, BUTTON_B = 1, MAIN_MENU = 0;
    public static final int BUTTON_OFF = 0, BUTTON_ON = 1, SLIDER_OFF = 2, SLIDER_ON = 3;
    public static final int MENU_CONTROL = 0x50, MENU_MAIN = 0x80, MENU_PULLUP = 0xA1, MENU_POPUP = 0xC8;
    public static final int FN_INC = 64, FN_HOME = 0xA0, FN_BACK = 0xA1;

    public final int unitType, planeId, deviceId;
    public final boolean cSeries;
    /** Config records by master-table type T (4 surface, 5 menu, 6 state control, ...); record n = index n. */
    public final Map<Integer, List<byte[]>> records = new TreeMap<>();
    /** Unit-setup records (T2 contents) by setup type: 1537 fonts, 1538 colours, 1539 sliders, 1549, 1551, ... */
    public final Map<Integer, byte[]> setup = new TreeMap<>();
    /** Graphics.bin images, in graphics-list order (image index k = T13 record k). */
    public final List<String> imageNames = new ArrayList<>();
    public final List<byte[]> images = new ArrayList<>();
    /** Seat locations: device ID to name ("SEAT 1" for deviceId); the master package lists them, Config.bin has an ID control record for each. */
    public final Map<Integer, String> seats = new LinkedHashMap<>();

    /** The tool's defaults: C-series (unit type 58), plane ID 1234, device ID 1. */
    public ConfigBuilder() {
        this("c", 1234, 1);
    }

    /** @param series "c" (unit type 58) or "select" (48), as the tool's --series */
    public ConfigBuilder(String series, int planeId, int deviceId) {
        // Only these two series are accepted, so a mistyped option fails here instead of producing
        // a unit type of 48.
        if (!series.equals("c") && !series.equals("select")) throw new IllegalArgumentException(series);
        this.cSeries = series.equals("c");
        this.unitType = cSeries ? 58 : 48;
        this.planeId = planeId;
        this.deviceId = deviceId;
        seats.put(deviceId, "SEAT 1");
        // These three calls must keep this order, because add returns the index and
        // SW_TOGGLE/SW_MOMENTARY/SW_SLIDER are fixed at 0/1/2.
        switchCfg(1, FN_INC, 1);                       // SW_TOGGLE: increment + wrap
        switchCfg(0, 0, 0);                            // SW_MOMENTARY
        switchCfg(1, 0, 0);                            // SW_SLIDER: state set by the slider logic
        // Command n and command list n are added together, so list n always holds command n. This
        // holds only while nothing else adds T10 or T11 records first.
        int[] cl = new int[7];
        for (int n = 0; n < 7; n++) {
            int c = cSeries ? command(0x0020, 0x0A, 1, 8 + n % 13, n & 0x3F, 0)   // IR group, code, no repeat
                            : command(0x0020, 0x0A, 1, n, 1);
            cl[n] = commandList(c);
        }
        // Buttons A and B become state controls 0 and 1, and the slider items become 2-4; BUTTON_A
        // and BUTTON_B depend on this order.
        int a = button(SW_TOGGLE, 80, 120, "Cabin Lights", cl[0], cl[1], NONE);
        int b = button(SW_MOMENTARY, 400, 120, "Shade (hold)", cl[2], cl[3], NONE);
        int[] items = new int[3];
        // Only the first item starts in state 1, so exactly one source is selected at start.
        for (int k = 0; k < 3; k++) items[k] = sliderItem(0, "Source " + (k + 1), cl[4 + k], k == 0);
        menu(MENU_MAIN, a, b, items[0], items[1], items[2]);
        // The order sets the image indices BUTTON_OFF=0 to SLIDER_ON=3.
        image("BUTTONOFF", png(240, 100, 90, 90, 90));
        image("BUTTONON1", png(240, 100, 40, 170, 60));
        image("SLIDEROFF", png(180, 80, 20, 40, 110));
        image("SLIDERON1", png(180, 80, 70, 140, 230));
        addSetup(1537, le16(0xFFFA), new byte[] {18}, le16(150), ascii("sans-serif"), le16(0xFFFB));
        // Two RGB triples: colour 0 is FF FF FF and colour 1 is 00 00 00.
        addSetup(1538, new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 0, 0});
        addSetup(1539, slider(0, 1, 80, 860, 400, 480));
        // With no parts, addSetup creates the record with zero bytes, so 1549 is still listed.
        addSetup(1549);                                // empty match table (must exist)
        addSetup(1551, be16(MAIN_MENU));               // home menu
    }

    // ------------------------------------------------------------------ records

    /** Appends a record of master-table type T (the parts concatenated); returns its record number. */
    public int add(int type, byte[]... parts) {
        // A record number is its position in the type's list. Records are never removed, so
        // returned numbers stay valid.
        List<byte[]> l = records.computeIfAbsent(type, t -> new ArrayList<>());
        l.add(cat(parts));
        return l.size() - 1;
    }

    /** Appends raw bytes to unit-setup record {@code type} (creates it, possibly empty). */
    public void addSetup(int type, byte[]... parts) {
        // This appends rather than replaces, so repeated calls (such as match) build up successive
        // entries in one record.
        setup.put(type, cat(setup.getOrDefault(type, new byte[0]), cat(parts)));
    }

    /**
     * Appends a 1549 match-table entry: u16 BE function, i8 functionCall (0 = update the model),
     * i8 localProcess, then one match type per command payload byte 24.. (0 any, 1 equal, 2 bits set);
     * the rest is 0.
     */
    public void match(int function, int functionCall, int localProcess, int... matchTypes) {
        // Each entry is 44 bytes: 2 for the function, 2 for the call and process, and 40 for match
        // types. Unused match types stay 0 ("any").
        if (matchTypes.length > 40) throw new IllegalArgumentException("at most 40 match types");
        byte[] m = new byte[40];
        for (int i = 0; i < matchTypes.length; i++) m[i] = (byte) matchTypes[i];
        addSetup(1549, be16(function), new byte[] {(byte) functionCall, (byte) localProcess}, m);
    }

    /** T9: switch type (0 momentary, 1 single, 2 repeat, 5 slider bar), function (64 inc, 0xA0 home, 0xA1 back), limit (0 stop, 1 wrap). */
    public int switchCfg(int type, int function, int limitType) {
        return add(9, le16(type, function, limitType, 0, 0));
    }

    /** T11: a 64-byte Ethernet command from this unit type (source ID 0) to dstHw/dstId, payload from byte 24. */
    public int command(int function, int dstHw, int dstId, int... payload) {
        byte[] m = new byte[64];
        // Fields mix byte orders: the hardware types are little-endian and the destination ID and
        // header words are big-endian.
        put(m, 0, le16(unitType));
        put(m, 5, le16(dstHw));
        put(m, 8, be16(dstId));
        put(m, 10, be16(1, function, 0));              // protocol version 1, function, type 0 = command
        m[16] = 1;                                     // connection type broadcast
        m[17] = 2;                                     // priority normal
        put(m, 22, be16(0x28));
        // The payload starts at byte 24 in a 64-byte frame, so more than 40 values throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < payload.length; i++) m[24 + i] = (byte) payload[i];
        return add(11, m);
    }

    /** T10: a command list, one item per T11 record (no inhibit, no delay). */
    public int commandList(int... commands) {
        byte[][] items = new byte[commands.length][];
        // Each item is 10 bytes: command, inhibit (NONE), delay 0, and two zero application words.
        for (int i = 0; i < commands.length; i++) items[i] = le16(commands[i], NONE, 0, 0, 0);
        return add(10, items);
    }

    /** T6: state control with 0xFFFF status list and update ID; limit = highest state index; stateList = T7. */
    public int stateControl(int switchCfg, int current, int limit, int stateList) {
        return add(6, le16(switchCfg, current, 0, limit, stateList, NONE, NONE));
    }

    /** T5: a menu (type 0x50, 0x80, 0xA0, 0xA1, 0xC8, ...) with these state controls; listed in 1550. */
    public int menu(int type, int... stateControls) {
        // The header is little-endian but the state-control list is big-endian, which matches what
        // addToMenu appends.
        return add(5, le16(type, 0, 0), be16(stateControls));
    }

    /** Appends state controls to menu record {@code menu}. */
    public void addToMenu(int menu, int... stateControls) {
        List<byte[]> l = records.get(5);
        // This replaces the menu record in place, so its number is unchanged. It throws if no T5
        // record exists or the menu number is out of range.
        l.set(menu, cat(l.get(menu), be16(stateControls)));
    }

    /**
     * A 240x100 two-state button at (x,y): state 0 = BUTTONOFF image, colour 0, offCmds;
     * state 1 = BUTTONON1, colour 1, onCmds, opens onMenu (or NONE). Returns the state control.
     */
    public int button(int switchCfg, int x, int y, String label, int offCmds, int onCmds, int onMenu) {
        int off = add(4, surface(x, y, 240, 100, BUTTON_OFF), text(0, 0, 240, 100, 0, 0, 0, label));
        int on = add(4, surface(x, y, 240, 100, BUTTON_ON), text(0, 0, 240, 100, 1, 0, 0, label));
        // The state list is one T7 record holding two 10-byte states; index 0 is off and index 1
        // is on, and limit 1 is the highest.
        return stateControl(switchCfg, 0, 1, add(7, state(offCmds, off, NONE, NONE, NONE), state(onCmds, on, onMenu, NONE, NONE)));
    }

    /** A 180x80 item of slider {@code slider}: state 1 sends onCmds; returns the state control. */
    public int sliderItem(int slider, String label, int onCmds, boolean selected) {
        int off = add(4, surface(0, 0, 180, 80, SLIDER_OFF), text(0, 0, 180, 80, 0, 0, 0, label));
        int on = add(4, surface(0, 0, 180, 80, SLIDER_ON), text(0, 0, 180, 80, 1, 0, 0, label));
        // Both states carry the slider number. The off state sends nothing (NONE), so only
        // selecting an item produces a command.
        return stateControl(SW_SLIDER, selected ? 1 : 0, 1, add(7, state(NONE, off, NONE, NONE, slider), state(onCmds, on, NONE, NONE, slider)));
    }

    /** Adds an image (exactly 9 upper-case ASCII characters) to Graphics.bin and T13; returns its image index. */
    public int image(String name, byte[] data) {
        // Graphics directory entries are 24 bytes: a 9-byte name plus 8 bytes of offset and
        // length. Digits pass the upper-case check.
        if (name.length() != 9 || !name.equals(name.toUpperCase())) throw new IllegalArgumentException(name);
        imageNames.add(name);
        images.add(data);
        return add(13, ascii(name));
    }

    // ------------------------------------------------------------------ record bytes

    /** T4 surface start: frame (x,y,w,h), image {@code image} at (0,0) unless NONE, touch area = frame. */
    public static byte[] surface(int x, int y, int w, int h, int image) {
        // Layout is 12 bytes of frame, then 10 bytes of image when present, then 12 bytes of touch
        // area. Touch coordinates are y,x,bottom,right, for example 120,80,220,320 for button A.
        return cat(le16(0xFFF0, w, h, y, x, 0), image == NONE ? new byte[0] : le16(0xFFF2, image, 0, 0, 0),
                le16(0xFFF4, y, x, y + h, x + w, 0));
    }

    /** T4 text item, relative to the frame; justification 0 centre, 1 centre H, 2 left, 3 right. */
    public static byte[] text(int x, int y, int w, int h, int colour, int font, int just, String label) {
        // Getting bytes as US-ASCII turns non-ASCII label characters into '?'. F9 00 ends the
        // item.
        return cat(le16(0xFFF8, y, x, y + h, x + w), new byte[] {(byte) colour, (byte) font, (byte) just},
                ascii(label), new byte[] {(byte) 0xF9, 0});
    }

    /** One T7 state configuration: command list (T10), display (T4), menu to open (T5), group, slider number. */
    public static byte[] state(int cmdList, int display, int menu, int group, int slider) {
        return le16(cmdList, display, menu, group, slider);
    }

    /** A 31-byte 1539 slider configuration (type 1 h-list, 2 v-list, 3/4 carousel), spacing 20. */
    public static byte[] slider(int number, int type, int left, int right, int top, int bottom) {
        // The result is 4 + 13×2 + 1 = 31 bytes.
        return cat(new byte[] {(byte) number, (byte) type, 0, 0},
                le16(NONE, NONE, 0, left, right, top, bottom, 20, 0, 0, 0, 0, 0), new byte[1]);
    }

    // ------------------------------------------------------------------ files

    /** Config.bin: header, 256-entry master table (offsets relative to 16), T0 ID control, indexed records. */
    public byte[] config() {
        Map<Integer, List<byte[]>> recs = new TreeMap<>();
        // Works on copies, so config() can run repeatedly without the T1/T2 records it adds piling
        // up in records.
        records.forEach((t, l) -> recs.put(t, new ArrayList<>(l)));
        Map<Integer, byte[]> u = new TreeMap<>(setup);
        // putIfAbsent lets lists a test has placed in setup override the generated 0..n-1 lists.
        u.putIfAbsent(1547, be16(range(recs, 13)));
        u.putIfAbsent(1548, be16(range(recs, 4)));
        u.putIfAbsent(1550, be16(range(recs, 5)));
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        // TreeMap order numbers the T2 records by ascending setup type. The T1 list pairs each
        // setup type with its T2 record number, both big-endian.
        for (Map.Entry<Integer, byte[]> e : u.entrySet()) {
            List<byte[]> t2 = recs.computeIfAbsent(2, t -> new ArrayList<>());
            t2.add(e.getValue());
            // Using t2.size() - 1 keeps numbering right even when a test already added its own T2
            // records.
            list.writeBytes(be16(e.getKey(), t2.size() - 1));
        }
        recs.computeIfAbsent(1, t -> new ArrayList<>()).add(list.toByteArray());
        ByteArrayOutputStream idControl = new ByteArrayOutputStream();
        // Each seat entry is 6 bytes (ID, the T1 record just added, NONE), so every seat points at
        // the same setup list.
        for (int id : seats.keySet()) idControl.writeBytes(le16(id, recs.get(1).size() - 1, NONE));

        // There are four ints per type: index offset, index size, data offset and data size. A
        // type of 256 or more overflows this table.
        int[] table = new int[256 * 4];
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The body starts right after the table: 256 types × 4 fields × 4 bytes = 4096, with
        // offsets counted from byte 16. T0 leaves its index fields at 0.
        table[2] = 4096;                               // T0 data: read directly, not indexed
        table[3] = idControl.size();
        body.writeBytes(idControl.toByteArray());
        for (Map.Entry<Integer, List<byte[]>> e : recs.entrySet()) {
            ByteArrayOutputStream idx = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
            for (byte[] r : e.getValue()) {
                // Each index entry is 8 bytes: offset within this type's data block, then length,
                // both little-endian.
                idx.writeBytes(le32(data.size(), r.length));
                data.writeBytes(r);
            }
            int t = e.getKey() * 4;
            table[t] = 4096 + body.size();
            table[t + 1] = idx.size();
            body.writeBytes(idx.toByteArray());
            table[t + 2] = 4096 + body.size();
            table[t + 3] = data.size();
            body.writeBytes(data.toByteArray());
        }
        // The header is 16 bytes: big-endian unit type, 1, 0, big-endian plane ID, then zero
        // padding.
        return cat(pad(cat(be16(unitType), new byte[] {1, 0}, be32(planeId)), 16), le32(table), body.toByteArray());
    }

    /** Graphics.bin (big-endian): one skin, header with plane ID, 24-byte directory, image data. */
    public byte[] graphics() {
        ByteArrayOutputStream dir = new ByteArrayOutputStream(), blobs = new ByteArrayOutputStream();
        // Image data follows the 16-byte header and the directory. For 4 images the first blob is
        // at 16 + 96 = 112.
        int off = 16 + 24 * images.size();
        for (int i = 0; i < images.size(); i++) {
            dir.writeBytes(pad(cat(ascii(imageNames.get(i)), be32(off + blobs.size(), images.get(i).length)), 24));
            blobs.writeBytes(images.get(i));
        }
        byte[] hdr = pad(cat(new byte[] {0}, be16(images.size()), new byte[] {1, 0}, be32(planeId)), 16);
        return cat(hdr, dir.toByteArray(), blobs.toByteArray());
    }

    /** MasterPackage.bin (little-endian): device types 48, 49, 57, 58, the {@link #seats}, config + graphics with CRC-32. */
    public byte[] masterPackage() {
        byte[] cfg = config(), gfx = graphics();
        int[] types = {48, 49, 57, 58};
        String[] names = {"OVATION SELECT TABLET", "OVATION SELECT PHONE", "OVATION C PHONE", "OVATION C TABLET"};
        // With 4 types and 1 seat: idsOff = 16 + 192 = 208, entOff = 240 and dataOff = 280. The
        // two file entries are 20 bytes each.
        int idsOff = 16 + 48 * types.length, entOff = idsOff + 32 * seats.size(), dataOff = entOff + 2 * 20;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(pad(cat(new byte[] {1, 0}, le16(types.length)), 16));
        for (int i = 0; i < types.length; i++) {
            // Each 48-byte type entry (47 bytes used) points at the same seat list and file
            // entries, so every device type gets the same files.
            out.writeBytes(pad(cat(le16(types[i]), new byte[] {2}, le32(entOff), le16(seats.size()), le32(idsOff), new byte[2],
                    pad(ascii(names[i]), 32)), 48));
        }
        // A seat name over 20 ASCII characters makes pad throw.
        seats.forEach((id, name) -> out.writeBytes(pad(cat(le16(id), pad(ascii(name), 20)), 32)));
        // Config goes before graphics, and dataOff + cfg.length relies on this write order.
        out.writeBytes(entry(8, dataOff, cfg));
        out.writeBytes(entry(15, dataOff + cfg.length, gfx));
        out.writeBytes(cfg);
        out.writeBytes(gfx);
        return out.toByteArray();
    }

    /** Writes Config.bin, Graphics.bin and MasterPackage.bin into dir (created if needed). */
    public void writeTo(File dir) {
        try {
            Files.createDirectories(dir.toPath());
            Files.write(new File(dir, "Config.bin").toPath(), config());
            Files.write(new File(dir, "Graphics.bin").toPath(), graphics());
            Files.write(new File(dir, "MasterPackage.bin").toPath(), masterPackage());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] entry(int downloadType, int offset, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // getValue returns the CRC in the low 32 bits of a long. The int cast keeps exactly those
        // bits.
        return cat(new byte[] {1, 0, 0, 0, 0, 0, 0, (byte) downloadType}, le32(offset, data.length, (int) crc.getValue()));
    }

    /** A solid-colour 8-bit RGB PNG, as the tool writes them. */
    public static byte[] png(int w, int h, int r, int g, int b) {
        // Each scanline is filter byte 0 plus 3 bytes per pixel. For w = 240 that is 721 bytes per
        // row.
        byte[] raw = new byte[(1 + 3 * w) * h];
        for (int i = 0; i < raw.length; i++) {
            int col = i % (1 + 3 * w);
            raw[i] = col == 0 ? 0 : (byte) new int[] {r, g, b}[(col - 1) % 3];
        }
        Deflater d = new Deflater(9);
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        return cat(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'},
                chunk("IHDR", cat(be32(w, h), new byte[] {8, 2, 0, 0, 0})), chunk("IDAT", z.toByteArray()),
                chunk("IEND", new byte[0]));
    }

    private static byte[] chunk(String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] td = cat(ascii(type), data);
        crc.update(td);
        // A PNG chunk is a big-endian length, then type and data, then a CRC over the type and
        // data only.
        return cat(be32(data.length), td, be32((int) crc.getValue()));
    }

    // ------------------------------------------------------------------ byte helpers

    public static byte[] le16(int... v) {
        byte[] b = new byte[2 * v.length];
        // Only the low 16 bits are kept, so values outside 0..0xFFFF wrap silently; for example -1
        // becomes FF FF.
        for (int i = 0; i < v.length; i++) { b[2 * i] = (byte) v[i]; b[2 * i + 1] = (byte) (v[i] >> 8); }
        return b;
    }

    public static byte[] be16(int... v) {
        byte[] b = new byte[2 * v.length];
        for (int i = 0; i < v.length; i++) { b[2 * i] = (byte) (v[i] >> 8); b[2 * i + 1] = (byte) v[i]; }
        return b;
    }

    public static byte[] le32(int... v) {
        byte[] b = new byte[4 * v.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (v[i / 4] >> (8 * (i % 4)));
        return b;
    }

    public static byte[] be32(int... v) {
        byte[] b = new byte[4 * v.length];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (v[i / 4] >> (8 * (3 - i % 4)));
        return b;
    }

    public static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    public static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    private static byte[] pad(byte[] b, int length) {
        // Throws NegativeArraySizeException when b is longer than length, instead of truncating.
        return cat(b, new byte[length - b.length]);
    }

    private static void put(byte[] dst, int at, byte[] src) {
        System.arraycopy(src, 0, dst, at, src.length);
    }

    private static int[] range(Map<Integer, List<byte[]>> recs, int type) {
        // A type with no records gives an empty array, which becomes a zero-length setup record.
        int[] r = new int[recs.getOrDefault(type, List.of()).size()];
        for (int i = 0; i < r.length; i++) r[i] = i;
        return r;
    }
}
