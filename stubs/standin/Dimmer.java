/*
 * Stand-in for a lighting dimmer unit behind the cabin system, used to run and test the Ovation app's
 * slider bars against a unit that is slower than the finger. It is NOT a real unit and is not derived
 * from one: a plain peer written from the wire protocol (shared/docs/protocol.md).
 *
 * It takes the commands (type 0) addressed to its hardware type and ID, applies them one after another,
 * each taking its settle time, and reports each applied level back to the tablet as feedback (type 2)
 * carrying the command's function and data. Plugs into CabinSystem: cabin.add(new Dimmer(hw, id, ms)).
 */
package standin;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Dimmer implements CabinSystem.Device {
    private final int hw, id;
    private final long settleMs;
    private final AtomicInteger applied = new AtomicInteger();
    private final ExecutorService unit = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "dimmer");
        t.setDaemon(true);
        return t;
    });

    public Dimmer(int hw, int id, long settleMs) {
        this.hw = hw;
        this.id = id;
        this.settleMs = settleMs;
    }

    @Override
    public boolean handle(CabinSystem cabin, byte[] frame) {
        if (CabinSystem.u16(frame, 14) != 0 || CabinSystem.hw(frame, 5) != hw || CabinSystem.u16(frame, 8) != id) return false;
        unit.execute(() -> apply(cabin, frame));
        return true;
    }

    private void apply(CabinSystem cabin, byte[] command) {
        try {
            Thread.sleep(settleMs);
            byte[] f = CabinSystem.frame(hw, id, cabin.tabletHw(), cabin.tabletId(), CabinSystem.u16(command, 12), 2);
            System.arraycopy(command, 24, f, 24, 40);
            cabin.send(f);
            applied.incrementAndGet();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            System.out.println("[dimmer] feedback failed: " + e);
        }
    }

    /** How many commands it has applied (and reported) so far. */
    public int applied() { return applied.get(); }
}
