/*
 * Stand-in for the aircraft's cabin management system and the cabin units behind it, used to run and
 * test the Ovation app on one host. It is NOT a real unit and is not derived from one: it is a plain
 * peer written from the wire protocol (shared/docs/protocol.md, checked against the app's IO code).
 *
 * It works on what it is given, with no canned answers: it keeps the outputs the app commands and
 * reports them back, serves the files it is told to push, and opens the TCP push channel on request.
 *
 * Loopback only: UDP bound to 127.0.0.2:8000 (the app, given Wi-Fi IP 127.0.0.2 / mask 255.255.255.255,
 * sends everything there), frames go to the app at 127.0.0.1:8000, TCP servers bind 127.0.0.1, and it
 * connects only to 127.x.x.x. Frames are 64 bytes: src hw LE 0-1, src id BE 3-4, dst hw LE 5-6,
 * dst id BE 8-9, version 10-11, function BE 12-13, type BE 14-15, conn 16, prio 17, length 22-23, data 24-63.
 */
package standin;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.zip.CRC32;

public class CabinSystem {
    public static final int PORT = 8000;
    /** The cabin unit this stand-in speaks as (heartbeats, pages, inhibits, downloads, TCP channel). */
    public static final int UNIT_HW = 0x19, UNIT_ID = 7;
    public static final int FN_INHIBIT = 0x0500, FN_PAGE = 0x1050, FN_DOWNLOAD = 0x1100, FN_GENERAL_DOWNLOAD = 0x1110,
            FN_TCP = 0x1120, FN_HEARTBEAT = 0x1500, FN_STATUS = 0x4100, FN_DISCOVERY = 0x4110;
    /** Functions that are protocol exchanges, never outputs of a device. */
    private static final Set<Integer> PROTOCOL = Set.of(FN_DOWNLOAD, FN_GENERAL_DOWNLOAD, FN_TCP, FN_HEARTBEAT, FN_STATUS, FN_DISCOVERY);
    private static final InetAddress OWN = ip(127, 0, 0, 2), APP = ip(127, 0, 0, 1);

    private DatagramSocket udp;
    private volatile boolean running;
    private volatile int tabletHw = -1, tabletId = -1;
    private volatile boolean tabletFromHeartbeat;
    private final Map<Long, byte[]> outputs = new LinkedHashMap<>();     // (hw, id, function) -> 40 data bytes
    private final List<byte[]> received = new ArrayList<>();             // every frame received
    private final List<byte[]> unclaimed = new ArrayList<>();            // received, not yet returned by await
    private final List<ServerSocket> servers = Collections.synchronizedList(new ArrayList<>());
    private volatile Socket tcp;            // TCP push channel to the app, when up
    private volatile int tcpPort = -1;      // port offered to the app (pending or up)
    private volatile int tcpMask;           // message-type mask from the app's 0x1120 request
    private final List<Device> devices = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A device stand-in beside the cabin system: it sees each frame first, and the frames it takes get no generic answer. */
    public interface Device {
        boolean handle(CabinSystem cabin, byte[] frame) throws IOException;

        /** A line of the line protocol meant for this device; false when it is not. */
        default boolean command(CabinSystem cabin, String[] words) throws IOException { return false; }
    }

    public void add(Device device) { devices.add(device); }

    // ------------------------------------------------------------------ life cycle

    public synchronized void start() throws IOException {
        udp = new DatagramSocket(null);
        try {
            udp.setReuseAddress(true);
            udp.bind(new InetSocketAddress(OWN, PORT));
        } catch (IOException e) { close(udp); throw e; }
        running = true;
        daemon("cabin-udp-rx", this::receiveLoop);
        log("listening on udp 127.0.0.2:8000, sending to 127.0.0.1:8000, speaking as unit hw %d id %d", UNIT_HW, UNIT_ID);
    }

    public synchronized void stop() {
        if (!running) return;
        running = false;
        closeTcp();
        close(udp);
        synchronized (servers) { servers.forEach(CabinSystem::close); servers.clear(); }
        synchronized (received) { received.notifyAll(); }
        log("stopped");
    }

    // ------------------------------------------------------------------ receiving

    private void receiveLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try { udp.receive(p); } catch (IOException e) { if (running) log("udp receive: %s", e); continue; }
            for (int off = 0; off + 64 <= p.getLength(); off += 64) handle(Arrays.copyOfRange(buf, off, off + 64));
        }
    }

    private void handle(byte[] f) {
        int fn = u16(f, 12), type = u16(f, 14), sHw = hw(f, 0), sId = u16(f, 3), dHw = hw(f, 5), dId = u16(f, 8);
        log("RX %s", describe(f));
        boolean heartbeat = fn == FN_HEARTBEAT && type == 4;
        if (heartbeat || (!tabletFromHeartbeat && PROTOCOL.contains(fn) && (sHw == 48 || sHw == 49 || sHw == 57 || sHw == 58))) {
            if (sHw != tabletHw || sId != tabletId) log("tablet is hw %d id 0x%04X", sHw, sId);
            tabletHw = sHw; tabletId = sId;
            tabletFromHeartbeat |= heartbeat;
        }
        try {
            boolean taken = false;
            for (Device d : devices) taken |= d.handle(this, f);
            if (taken) { }
            else if (type == 0 && fn == FN_TCP && f[24] == 1 && isUnitOrAll(dHw, dId)) onTcpRequest(f);
            else if (type == 0 && fn == FN_STATUS) onStatusRequest(f);
            else if (type == 0 && !PROTOCOL.contains(fn) && dHw != 0xFFFF && dId != 0xFFFF
                    && !(dHw == tabletHw && dId == tabletId)) onCommand(f);
        } catch (IOException e) { log("handling failed: %s", e); }
        synchronized (received) { received.add(f); unclaimed.add(f); received.notifyAll(); }
    }

    /** A command to a device sets that output; the device answers with feedback carrying its new state. */
    private void onCommand(byte[] f) throws IOException {
        int hw = hw(f, 5), id = u16(f, 8), fn = u16(f, 12);
        byte[] data = Arrays.copyOfRange(f, 24, 64);
        synchronized (outputs) { outputs.put(key(hw, id, fn), data); }
        send(feedback(hw, id, fn, data));
    }

    /** 0x4100: one feedback per output held for the addressed device, or all of them for FFFF/FFFF with byte 25 = 2. */
    private void onStatusRequest(byte[] f) throws IOException {
        int dHw = hw(f, 5), dId = u16(f, 8);
        boolean all = dHw == 0xFFFF && dId == 0xFFFF;
        if (all && f[25] != 2) return;
        List<byte[]> replies = new ArrayList<>();
        synchronized (outputs) {
            outputs.forEach((k, data) -> {
                int hw = (int) (k >>> 32), id = (int) (k >>> 16) & 0xFFFF, fn = (int) (k & 0xFFFF);
                if (all || (hw == dHw && id == dId)) replies.add(feedback(hw, id, fn, data));
            });
        }
        for (byte[] r : replies) send(r);
    }

    /** 0x1120 request: answer type 1 with a TCP port, then connect to the tablet's IP:port. */
    private void onTcpRequest(byte[] f) throws IOException {
        byte[] ip = Arrays.copyOfRange(f, 27, 31);
        if ((ip[0] & 0xFF) != 127) { log("TCP request for %s refused: not a loopback address", dotted(ip, 0)); return; }
        int port = tcpPort;
        if (tcp != null || port < 0) {          // nothing pending: (re)start the channel on a fresh port
            closeTcp();
            port = freePort();
            tcpPort = port;
            tcpMask = f[25] & 0xFF;
            int p = port;
            daemon("cabin-tcp-connect", () -> connectTcp(ip, p));
        }                                       // else: a repeated request while connecting gets the same port
        byte[] r = f.clone();
        header(r, UNIT_HW, UNIT_ID, hw(f, 0), u16(f, 3), FN_TCP, 1);
        put(r, 31, port, 2);
        send(r);
    }

    private void connectTcp(byte[] ip, int port) {
        long end = System.currentTimeMillis() + 10_000;
        while (running && tcpPort == port && System.currentTimeMillis() < end) {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(InetAddress.getByAddress(ip), port), 1000);
                tcp = s;
                log("TCP push channel up to %s:%d (mask 0x%02X)", dotted(ip, 0), port, tcpMask);
                InputStream in = s.getInputStream();   // the app never writes: read only to see it close
                while (in.read() >= 0) { }
                if (tcp == s) { log("TCP push channel closed by the app"); closeTcp(); }
                return;
            } catch (IOException e) {
                close(s);
                if (tcp == s) { closeTcp(); return; }
                sleep(200);
            }
        }
        if (tcpPort == port && tcp == null) { log("TCP push channel: could not connect to port %d", port); tcpPort = -1; }
    }

    private void closeTcp() {
        Socket s = tcp;
        tcp = null;
        tcpPort = -1;
        close(s);
    }

    // ------------------------------------------------------------------ sending

    /** Sends a 64-byte frame to the app: over the TCP channel if it is up and the type is masked, else UDP. */
    public void send(byte[] f) throws IOException {
        Socket s = tcp;
        if (s != null && (tcpMask & typeBit(u16(f, 14))) != 0) {
            try {
                synchronized (s) { s.getOutputStream().write(f, 0, 64); s.getOutputStream().flush(); }
                log("TX tcp %s", describe(f));
                return;
            } catch (IOException e) { log("TCP write failed (%s), back to UDP", e); closeTcp(); }
        }
        udp.send(new DatagramPacket(f, 64, APP, PORT));
        log("TX udp %s", describe(f));
    }

    /** Heartbeat 0x1500 type 4 from the unit; offerTcp sets byte 58 bit 5 (wireless TCP link available). */
    public void heartbeat(boolean offerTcp) throws IOException { heartbeat(offerTcp ? 0x20 : 0); }

    /** Heartbeat with the given flags byte 58 (0x20 TCP offered, 0x08 paging active). */
    public void heartbeat(int flags58) throws IOException {
        byte[] f = frame(UNIT_HW, UNIT_ID, 0xFFFF, 0xFFFF, FN_HEARTBEAT, 4);
        f[24] = 0x02; f[29] = (byte) UNIT_HW;              // MAC 02:00:00:00:00:19
        Arrays.fill(f, 30, 50, (byte) 0xFF);               // versions unknown
        f[58] = (byte) flags58;
        System.arraycopy(APP.getAddress(), 0, f, 60, 4);   // own IP
        send(f);
    }

    /** Page start: 0x1050 type 0, byte 24 = 2, byte 30 = lockout (0 none, 1 full, 2 flagged switches). */
    public void pageStart(int lockout) throws IOException {
        byte[] f = frame(UNIT_HW, UNIT_ID, 0xFFFF, 0xFFFF, FN_PAGE, 0);
        f[24] = 2; f[30] = (byte) lockout;
        send(f);
    }

    /** Page end: 0x1050 type 0, byte 24 = 1. */
    public void pageEnd() throws IOException {
        byte[] f = frame(UNIT_HW, UNIT_ID, 0xFFFF, 0xFFFF, FN_PAGE, 0);
        f[24] = 1;
        send(f);
    }

    /** System inhibit 0x0500 type 0: byte 24 = 1 set / 0 clear, group bit-mask bytes from 25. */
    public void inhibit(boolean set, byte... groups) throws IOException {
        byte[] f = frame(UNIT_HW, UNIT_ID, 0xFFFF, 0xFFFF, FN_INHIBIT, 0);
        f[24] = (byte) (set ? 1 : 0);
        System.arraycopy(groups, 0, f, 25, Math.min(groups.length, 39));
        send(f);
    }

    /** Offers a file (8 Config.bin, 15 Graphics.bin, 16 MasterPackage.bin); returns the TCP port serving it. */
    public int push(int fileType, byte[] file) throws IOException { return push(fileType, file, crc32(file)); }

    /** As push(fileType, file), announcing the given CRC-32 (a wrong one for the refused-CRC test). */
    public int push(int fileType, byte[] file, long crc) throws IOException {
        if (tabletHw < 0) log("warning: tablet not known yet, download sent to FFFF/FFFF (the app ignores it)");
        int port = serveOnce(fileType, file);
        byte[] f = frame(UNIT_HW, UNIT_ID, tabletHwOrAll(), tabletIdOrAll(), FN_DOWNLOAD, 0);
        f[26] = 1;                                  // processor type
        f[27] = (byte) fileType;
        put(f, 28, 0x0048, 2);                      // status "assign"
        System.arraycopy(APP.getAddress(), 0, f, 32, 4);
        put(f, 36, port, 2);
        put(f, 38, crc, 4);
        put(f, 42, file.length, 4);
        send(f);
        return port;
    }

    /**
     * A device's general download (0x1110, type 0) from srcHw/srcId to the tablet dstHw/dstId: file type,
     * 127.0.0.1 and the port serving the file once, CRC-32, size, CRC check required.
     */
    public void offerGeneralDownload(int srcHw, int srcId, int dstHw, int dstId, int fileType, byte[] file) throws IOException {
        byte[] f = frame(srcHw, srcId, dstHw, dstId, FN_GENERAL_DOWNLOAD, 0);
        f[24] = (byte) fileType;
        System.arraycopy(APP.getAddress(), 0, f, 27, 4);
        put(f, 31, serveOnce(fileType, file), 2);
        put(f, 33, crc32(file), 4);
        put(f, 37, file.length, 4);
        f[48] = 1;
        send(f);
    }

    /** Serves the file once on a port of 127.0.0.1 (closed by stop()); returns the port. */
    private int serveOnce(int fileType, byte[] file) throws IOException {
        ServerSocket ss = new ServerSocket(0, 1, APP);
        servers.add(ss);
        ss.setSoTimeout(60_000);
        daemon("cabin-download-" + ss.getLocalPort(), () -> serve(ss, fileType, file));
        return ss.getLocalPort();
    }

    private void serve(ServerSocket ss, int fileType, byte[] file) {
        try (ss; Socket s = ss.accept()) {
            s.getOutputStream().write(file);
            log("download: served %d bytes of file type %d on port %d", file.length, fileType, ss.getLocalPort());
        } catch (SocketTimeoutException e) {
            log("download: the app did not connect to port %d (file already present?)", ss.getLocalPort());
        } catch (IOException e) {
            if (running) log("download on port %d: %s", ss.getLocalPort(), e);
        } finally { servers.remove(ss); }
    }

    // ------------------------------------------------------------------ for tests

    /** Presets the tablet's address (normally learnt from its frames). */
    public void setTablet(int hw, int id) { tabletHw = hw; tabletId = id; }
    public int tabletHw() { return tabletHw; }
    public int tabletId() { return tabletId; }
    public boolean tcpConnected() { return tcp != null; }

    /** The 40 data bytes last commanded for that device output, or null. */
    public byte[] output(int hw, int id, int function) {
        synchronized (outputs) { byte[] d = outputs.get(key(hw, id, function)); return d == null ? null : d.clone(); }
    }

    /** All frames received so far, in order. */
    public List<byte[]> received() { synchronized (received) { return new ArrayList<>(received); } }

    public void clearReceived() { synchronized (received) { received.clear(); unclaimed.clear(); } }

    /** Waits for a frame with that function and type (type < 0: any) not yet returned by await; null on timeout. */
    public byte[] await(int function, int type, long timeoutMs) throws InterruptedException {
        return await(f -> u16(f, 12) == function && (type < 0 || u16(f, 14) == type), timeoutMs);
    }

    public byte[] await(Predicate<byte[]> match, long timeoutMs) throws InterruptedException {
        long end = deadline(timeoutMs);
        synchronized (received) {
            while (true) {
                for (Iterator<byte[]> it = unclaimed.iterator(); it.hasNext(); ) {
                    byte[] f = it.next();
                    if (match.test(f)) { it.remove(); return f; }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0 || !running) return null;
                received.wait(left);
            }
        }
    }

    /** Waits until the tablet's address is known. */
    public boolean awaitTablet(long timeoutMs) throws InterruptedException {
        long end = deadline(timeoutMs);
        synchronized (received) {
            while (tabletHw < 0 && running && System.currentTimeMillis() < end) received.wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return tabletHw >= 0;
    }

    // ------------------------------------------------------------------ line protocol

    private static final String HELP = "commands: page start [lockout] | page end | inhibit set|clear HEX.. | push TYPE PATH | "
            + "pushbad TYPE PATH | heartbeat | tcp | tablet HW ID | show | quit   (TYPE 8 config, 15 graphics, 16 master package)";

    /** Runs one line of the stdin protocol; returns false after quit. */
    public boolean command(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0].toLowerCase()) {
                case "": break;
                case "page":
                    if (w.length > 1 && w[1].equals("start")) pageStart(w.length > 2 ? Integer.decode(w[2]) : 1);
                    else if (w.length > 1 && w[1].equals("end")) pageEnd();
                    else log(HELP);
                    break;
                case "inhibit":
                    if (w.length > 2 && (w[1].equals("set") || w[1].equals("clear")))
                        inhibit(w[1].equals("set"), hex(String.join("", Arrays.copyOfRange(w, 2, w.length))));
                    else log(HELP);
                    break;
                case "push": case "pushbad":
                    byte[] file = Files.readAllBytes(Path.of(w[2]));
                    int type = Integer.decode(w[1]);
                    if (w[0].equalsIgnoreCase("push")) push(type, file); else push(type, file, crc32(file) ^ 0xFFFFFFFFL);
                    break;
                case "heartbeat": heartbeat(false); break;
                case "tcp": heartbeat(true); break;
                case "tablet": setTablet(Integer.decode(w[1]), Integer.decode(w[2])); break;
                case "show":
                    log("tablet hw %d id 0x%04X, tcp %s, %d frames received", tabletHw, tabletId & 0xFFFF,
                            tcp != null ? "up on port " + tcpPort : "down", received().size());
                    synchronized (outputs) {
                        outputs.forEach((k, d) -> log("output hw %d id 0x%04X fn 0x%04X = %s", k >>> 32, (k >>> 16) & 0xFFFF, k & 0xFFFF, hex(d)));
                    }
                    break;
                case "quit": case "exit": stop(); return false;
                default:
                    boolean known = false;
                    for (Device d : devices) known |= d.command(this, w);
                    if (!known) log(HELP);
            }
        } catch (Exception e) { log("'%s' failed: %s", line.trim(), e); }
        return true;
    }

    /** Optional args: pairs TYPE PATH, pushed once the tablet is known. Then reads commands from stdin. */
    public static void main(String[] args) throws Exception {
        CabinSystem cs = new CabinSystem();
        cs.start();
        log(HELP);
        if (args.length > 1) daemon("cabin-initial-push", () -> {
            try {
                if (cs.awaitTablet(Long.MAX_VALUE))
                    for (int i = 0; i + 1 < args.length; i += 2) cs.command("push " + args[i] + " " + args[i + 1]);
            } catch (InterruptedException ignored) { }
        });
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) if (!cs.command(line)) return;
        while (cs.running) Thread.sleep(1000);      // stdin closed: keep serving until killed
    }

    // ------------------------------------------------------------------ frames and helpers

    private byte[] feedback(int hw, int id, int fn, byte[] data) {
        byte[] f = frame(hw, id, tabletHwOrAll(), tabletIdOrAll(), fn, 2);
        System.arraycopy(data, 0, f, 24, 40);
        return f;
    }

    public static byte[] frame(int sHw, int sId, int dHw, int dId, int fn, int type) {
        byte[] f = new byte[64];
        header(f, sHw, sId, dHw, dId, fn, type);
        return f;
    }

    private static void header(byte[] f, int sHw, int sId, int dHw, int dId, int fn, int type) {
        f[0] = (byte) sHw; f[1] = (byte) (sHw >> 8); f[2] = 0; put(f, 3, sId, 2);
        f[5] = (byte) dHw; f[6] = (byte) (dHw >> 8); f[7] = 0; put(f, 8, dId, 2);
        put(f, 10, 1, 2); put(f, 12, fn, 2); put(f, 14, type, 2);
        f[16] = 1; f[17] = 2; put(f, 18, 0, 2); put(f, 22, 40, 2);
    }

    public static String describe(byte[] f) {
        String s = String.format("src %s dst %s fn 0x%04X type %d data %s",
                who(hw(f, 0), u16(f, 3)), who(hw(f, 5), u16(f, 8)), u16(f, 12), u16(f, 14), hex(Arrays.copyOfRange(f, 24, 64)));
        if (u16(f, 12) == FN_DOWNLOAD)
            s += String.format("  [download file %d status 0x%04X error 0x%04X]", f[27] & 0xFF, u16(f, 28), u16(f, 30));
        return s;
    }

    private static String who(int hw, int id) { return (hw == 0xFFFF ? "FFFF" : String.valueOf(hw)) + "/" + String.format("%04X", id); }
    private int tabletHwOrAll() { return tabletHw < 0 ? 0xFFFF : tabletHw; }
    private int tabletIdOrAll() { return tabletHw < 0 ? 0xFFFF : tabletId; }
    private static boolean isUnitOrAll(int hw, int id) { return (hw == UNIT_HW && id == UNIT_ID) || (hw == 0xFFFF && id == 0xFFFF); }
    private static long key(int hw, int id, int fn) { return ((long) hw << 32) | ((long) id << 16) | fn; }
    public static int hw(byte[] f, int o) { return (f[o] & 0xFF) | (f[o + 1] & 0xFF) << 8; }
    public static int u16(byte[] f, int o) { return (f[o] & 0xFF) << 8 | (f[o + 1] & 0xFF); }
    public static void put(byte[] f, int o, long v, int n) { for (int i = 0; i < n; i++) f[o + i] = (byte) (v >> (8 * (n - 1 - i))); }
    private static String dotted(byte[] b, int o) { return (b[o] & 0xFF) + "." + (b[o + 1] & 0xFF) + "." + (b[o + 2] & 0xFF) + "." + (b[o + 3] & 0xFF); }

    private static int typeBit(int type) {
        switch (type) { case 0: return 0x01; case 1: return 0x02; case 2: return 0x04; case 3: return 0x08;
            case 4: return 0x10; case 7: return 0x20; case 8: return 0x40; default: return 0; }
    }

    public static long crc32(byte[] b) { CRC32 c = new CRC32(); c.update(b); return c.getValue(); }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] hex(String s) {
        if (s.length() % 2 != 0) s = "0" + s;
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** A TCP port below 32768 (the app reads it as a signed short) that is free on 127.0.0.1. */
    private static int freePort() throws IOException {
        for (int i = 0; i < 500; i++) {
            int candidate = i == 0 ? 0 : ThreadLocalRandom.current().nextInt(20000, 32768);   // port 0 is usually >= 32768 on Linux
            try (ServerSocket s = new ServerSocket()) {
                s.bind(new InetSocketAddress(APP, candidate));
                if (s.getLocalPort() < 32768) return s.getLocalPort();
            } catch (IOException busy) { }
        }
        throw new IOException("no free TCP port below 32768");
    }

    private static InetAddress ip(int a, int b, int c, int d) {
        try { return InetAddress.getByAddress(new byte[] {(byte) a, (byte) b, (byte) c, (byte) d}); }
        catch (UnknownHostException e) { throw new IllegalStateException(e); }
    }

    private static long deadline(long ms) { return ms >= Long.MAX_VALUE / 2 ? Long.MAX_VALUE : System.currentTimeMillis() + ms; }
    private static void daemon(String name, Runnable r) { Thread t = new Thread(r, name); t.setDaemon(true); t.start(); }
    private static void close(Closeable c) { try { if (c != null) c.close(); } catch (IOException ignored) { } }
    private static void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } }
    private static void log(String fmt, Object... args) { System.out.println("[cabin] " + String.format(fmt, args)); }
}
