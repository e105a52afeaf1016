/*
 * Stand-in for the cabin's AVOD (audio-video on demand) server, hardware type 54, used to run and test
 * the Ovation app on one host. It is NOT a real server and is not derived from one: a plain peer written
 * from the wire protocol and the file layouts the app reads (shared/docs/protocol.md §2.3 "Files",
 * DynamicData/OSAVODDynamicData). It plugs into the stand-in cabin system as a device.
 *
 * It works on the video list it is given: a text file, one title a line,
 *     folder | title | file | poster | h:mm:ss | language | rating | description
 * where file and poster are paths below the list's folder, which is the SMB share the real Samba serves
 * (the poster may be "-"). From it, it builds the wireless blade's playlist (type 26), media inventory
 * (type 25) and poster archive (type 28), all carrying the list's CRC as their version. It offers them as
 * general downloads (0x1110, served once each on a TCP port of 127.0.0.1) when the app asks with 0x0680
 * (byte 26 bit 3 playlist, bit 0 inventory; byte 27 bit 0 posters), answers a play command (0x0410, byte 24
 * bit 0) for a title of the list with a play command to the tablet and a 0x0411 feedback, and sends a
 * heartbeat every 3 s whose bytes 60-63 name the SMB server 127.0.0.1.
 */
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class AvodServer implements CabinSystem.Device {
    public static final int HW = 54, ID = 1;
    public static final int FN_PLAY = 0x0410, FN_FEEDBACK = 0x0411, FN_REQUEST = 0x0680;
    public static final int PLAYLIST = 26, INVENTORY = 25, POSTERS = 28;
    private static final byte[] SMB_SERVER = {127, 0, 0, 1};

    /** One title of the list; id is its content ID (its line number, from 1). */
    private static final class Video {
        int id, language, rating, genre, seconds;
        String[] f;     // folder, title, file, poster, duration, language, rating, description
    }

    private final List<Video> videos = new ArrayList<>();
    private final Map<Integer, byte[]> files = new HashMap<>();

    /** Reads the list, builds the three files, plugs into the cabin system and starts the heartbeat. */
    public AvodServer(CabinSystem cabin, Path list, String share) throws IOException {
        byte[] text = Files.readAllBytes(list);
        List<String> folders = new ArrayList<>(), languages = new ArrayList<>(), ratings = new ArrayList<>();
        for (String line : new String(text, StandardCharsets.UTF_8).split("\n")) {
            if (line.isBlank()) continue;
            Video v = new Video();
            v.f = line.split("\\s*\\|\\s*", 8);
            v.f[0] = v.f[0].trim();
            v.id = videos.size() + 1;
            v.genre = index(folders, v.f[0]);
            v.language = index(languages, v.f[5]);
            v.rating = index(ratings, v.f[6]);
            for (String part : v.f[4].split(":")) v.seconds = v.seconds * 60 + Integer.parseInt(part.trim());
            videos.add(v);
        }
        byte[] version = String.format("%08X", CabinSystem.crc32(text)).getBytes(StandardCharsets.US_ASCII);
        files.put(PLAYLIST, playlist(version, folders));
        files.put(INVENTORY, inventory(version, share + "/"));
        files.put(POSTERS, posters(list.getParent()));
        cabin.add(this);
        Thread beat = new Thread(() -> heartbeats(cabin), "avod-heartbeat");
        beat.setDaemon(true);
        beat.start();
        log("%d titles in %d folders, playlist/inventory/posters %d/%d/%d bytes, version %s", videos.size(), folders.size(),
                files.get(PLAYLIST).length, files.get(INVENTORY).length, files.get(POSTERS).length, new String(version));
    }

    @Override
    public boolean handle(CabinSystem cabin, byte[] f) throws IOException {
        if (CabinSystem.hw(f, 5) != HW) return false;
        int fn = CabinSystem.u16(f, 12);
        if (CabinSystem.u16(f, 14) != 0) return true;           // the app's answers to the offers
        if (fn == FN_REQUEST) {
            if ((f[26] & 0x08) != 0) offer(cabin, PLAYLIST);
            if ((f[26] & 0x01) != 0) offer(cabin, INVENTORY);
            if ((f[27] & 0x01) != 0) offer(cabin, POSTERS);
        } else if (fn == FN_PLAY && (f[24] & 1) == 1) {
            int content = CabinSystem.u16(f, 50);
            Video v = content >= 1 && content <= videos.size() ? videos.get(content - 1) : null;
            if (v == null) { log("play: no title with content ID %d", content); return true; }
            log("play '%s' (%s) on the tablet", v.f[1], v.f[2]);
            byte[] play = CabinSystem.frame(HW, ID, cabin.tabletHw(), cabin.tabletId(), FN_PLAY, 0);
            play[24] = 1;
            CabinSystem.put(play, 50, content, 2);
            play[56] = (byte) v.language;
            cabin.send(play);
            byte[] fb = CabinSystem.frame(HW, ID, 0xFFFF, 0xFFFF, FN_FEEDBACK, 2);
            fb[24] = 1;
            System.arraycopy(f, 52, fb, 40, 2);                 // video stream of the request
            CabinSystem.put(fb, 45, content, 2);
            fb[47] = (byte) v.language;
            cabin.send(fb);
        }
        return true;
    }

    /** Offers one file as a general download (0x1110) to the tablet, served once on a port of 127.0.0.1. */
    private void offer(CabinSystem cabin, int type) throws IOException {
        cabin.offerGeneralDownload(HW, ID, cabin.tabletHw(), cabin.tabletId(), type, files.get(type));
    }

    private void heartbeats(CabinSystem cabin) {
        byte[] f = CabinSystem.frame(HW, ID, 0xFFFF, 0xFFFF, CabinSystem.FN_HEARTBEAT, 4);
        System.arraycopy(SMB_SERVER, 0, f, 60, 4);
        try {
            while (true) {
                Thread.sleep(3000);
                cabin.send(f);
            }
        } catch (IOException | InterruptedException e) { log("heartbeat stopped: %s", e); }
    }

    // ------------------------------------------------------------------ files

    /** 8-byte version, type 1 (wireless), 0, LE root count; per folder its name, art 0, title count, kind 0, then its titles. */
    private byte[] playlist(byte[] version, List<String> folders) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(version);
        out.writeBytes(new byte[] {1, 0});
        le16(out, folders.size());
        for (int g = 1; g <= folders.size(); g++) {
            List<Video> titles = new ArrayList<>();
            for (Video v : videos) if (v.genre == g) titles.add(v);
            fixed(out, folders.get(g - 1), 64);
            le16(out, 0);
            le16(out, titles.size());
            out.write(0);
            for (Video v : titles) {
                fixed(out, v.f[1], 64);
                le16(out, v.f[3].equals("-") ? 0 : v.id);       // poster key
                le16(out, 0);
                out.write(1);
                le16(out, v.id);
                out.write(v.language);
            }
        }
        return out.toByteArray();
    }

    /** Version, LE type 1, base URL, LE count; per title the fields OSAVODDynamicData.buildInventory reads. */
    private byte[] inventory(byte[] version, String baseUrl) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(version);
        le16(out, 1);
        text(out, baseUrl, 2);
        le16(out, videos.size());
        for (Video v : videos) {
            le16(out, v.id);
            out.write(0);                                       // no trailer
            text(out, v.f[2], 2);
            text(out, "", 2);
            out.writeBytes(new byte[] {(byte) (v.seconds / 3600), (byte) (v.seconds / 60 % 60), (byte) (v.seconds % 60), 1});
            out.write(v.language);
            fixed(out, v.f[5], 32);
            text(out, v.f[1], 1);
            text(out, v.f[7], 2);
            out.write(v.rating);
            fixed(out, v.f[6], 16);
            out.writeBytes(new byte[] {1, (byte) v.genre});     // one genre: the folder
            fixed(out, v.f[0], 32);
            out.writeBytes(new byte[24 + 24 + 8 + 1 + 2 + 2]);  // start and end dates, year, directors, cast, writers
        }
        return out.toByteArray();
    }

    /** Byte 0, BE count, to 16; 24-byte entries "NNNNN.ext", BE offset, BE size; then the images. */
    private byte[] posters(Path dir) throws IOException {
        List<Video> with = new ArrayList<>();
        for (Video v : videos) if (!v.f[3].equals("-")) with.add(v);
        byte[] head = new byte[16 + 24 * with.size()];
        CabinSystem.put(head, 1, with.size(), 2);
        ByteArrayOutputStream images = new ByteArrayOutputStream();
        for (int i = 0; i < with.size(); i++) {
            Video v = with.get(i);
            byte[] image = Files.readAllBytes(dir.resolve(v.f[3]));
            String name = String.format("%05d%s", v.id, v.f[3].substring(v.f[3].length() - 4));
            System.arraycopy(name.getBytes(StandardCharsets.US_ASCII), 0, head, 16 + 24 * i, 9);
            CabinSystem.put(head, 16 + 24 * i + 9, head.length + images.size(), 4);
            CabinSystem.put(head, 16 + 24 * i + 13, image.length, 4);
            images.writeBytes(image);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head);
        out.writeBytes(images.toByteArray());
        return out.toByteArray();
    }

    private static int index(List<String> names, String name) {
        if (!names.contains(name)) names.add(name);
        return names.indexOf(name) + 1;
    }

    private static void le16(ByteArrayOutputStream out, int v) { out.write(v); out.write(v >> 8); }

    /** UTF-16LE, NUL padded or cut to n bytes. */
    private static void fixed(ByteArrayOutputStream out, String s, int n) {
        out.writeBytes(Arrays.copyOf(s.getBytes(StandardCharsets.UTF_16LE), n));
    }

    /** UTF-16LE after its byte length (1 byte or LE 2 bytes). */
    private static void text(ByteArrayOutputStream out, String s, int lengthBytes) {
        byte[] b = s.getBytes(StandardCharsets.UTF_16LE);
        if (lengthBytes == 1) out.write(b.length); else le16(out, b.length);
        out.writeBytes(b);
    }

    private static void log(String fmt, Object... args) { System.out.println("[avod] " + String.format(fmt, args)); }
}
