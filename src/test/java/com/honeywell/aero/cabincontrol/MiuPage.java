package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.NONE;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.be16;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.cat;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.le16;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.state;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.surface;
import static com.honeywell.aero.cabincontrol.ConfigBuilder.text;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The MIU configuration (Select tablet, plane 1234, seat 1): the page of ConfigBuilder with a first source "Music"
 * that switches to the MIU's stream, asks the MIU for its playlists (0x0650) and opens the MIU menu (a main menu):
 * a dynamic slider of four items (each a loop-back 0x8000 command), the now-playing texts (track, artist, album,
 * playlist) and a back button. Unit setup: stream table 1552, MIU dynamic data 1561, match records for 0x1110,
 * 0x0341 and 0x8000. {@code main(dir)} writes Config.bin, Graphics.bin and MasterPackage.bin for the start command.
 */
public final class MiuPage {
    /**
     * Used as the MIU's ID in its commands, in the stream table and for the Miu added in MiuSteps;
     * all of these must agree.
     */
    public static final int MIU_ID = 3;
    private static final int SEAT = 1, STREAM = 5;
    /** Switch function of the first text (track); artist, album and playlist follow. */
    private static final int TEXT_TRACK = 0xAA;

    /** State controls of the MIU menu, as ConfigBuilder numbers them. */
    public static int music, back;
    public static final int[] items = new int[4], texts = new int[4];

    private MiuPage() {
    }

    public static ConfigBuilder build() {
        ConfigBuilder c = new ConfigBuilder("select", 1234, SEAT);
        int stream = seat(c, c.command(0x0100, 0x19, 7, 0, 2, 0xFF, STREAM));        // switch to the MIU's audio stream
        int request = seat(c, c.command(0x0650, 0x1A, MIU_ID, 0, 0x02));             // playlists and inventory, please
        int select = seat(c, c.command(0x8000, 48, SEAT, 0, 0x02));                  // loop-back: a list item chosen
        int play = seat(c, c.command(0x0340, 0x1A, MIU_ID));
        // Byte 44 of the play command is set to 1; MiuPlayTest expects exactly this at play[44].
        c.records.get(11).get(play)[44] = 1;

        int menu = c.menu(ConfigBuilder.MENU_MAIN);
        int off = c.add(4, surface(0, 0, 180, 80, ConfigBuilder.SLIDER_OFF), text(0, 0, 180, 80, 0, 0, 0, "Music"));
        int on = c.add(4, surface(0, 0, 180, 80, ConfigBuilder.SLIDER_ON), text(0, 0, 180, 80, 1, 0, 0, "Music"));
        // State 1 runs the stream switch, then the playlist request, and opens the MIU menu; state
        // 0 sends nothing.
        music = c.stateControl(ConfigBuilder.SW_SLIDER, 0, 1, c.add(7, state(NONE, off, NONE, NONE, 0),
                state(c.commandList(stream, request), on, menu, NONE, 0)));
        // Replaces the main menu's record so that the Music control sits in its list between the
        // other entries.
        c.records.get(5).set(ConfigBuilder.MAIN_MENU, cat(le16(ConfigBuilder.MENU_MAIN, 0, 0), be16(0, 1, music, 2, 3, 4)));

        int selectList = c.commandList(select);
        // All four items share one command list, so every item press sends the same 0x8000
        // loop-back; the items differ only by their place in the list.
        for (int i = 0; i < items.length; i++) {
            items[i] = c.sliderItem(1, "", selectList, false);
        }
        for (int i = 0; i < texts.length; i++) {
            // Three texts to a row: i = 0..2 sit at x 80, 340 and 600 on y 620, and i = 3 sits at
            // x 80 on y 680.
            int s = c.add(4, surface(80 + 260 * (i % 3), 620 + 60 * (i / 3), 240, 50, NONE), text(0, 0, 240, 50, 0, 0, 2, ""));
            // Switch functions TEXT_TRACK + 0..3 keep texts[] in the order track, artist, album,
            // playlist, which MiuPlayTest compares against.
            texts[i] = c.stateControl(c.switchCfg(0, TEXT_TRACK + i, 0), 0, 0, c.add(7, state(NONE, s, NONE, NONE, NONE)));
        }
        back = c.button(c.switchCfg(1, ConfigBuilder.FN_BACK, 0), 880, 520, "Back", NONE, NONE, NONE);
        c.addToMenu(menu, items);
        c.addToMenu(menu, texts);
        c.addToMenu(menu, back);

        // Slider 1, the slider that the items above were given.
        byte[] dynamic = ConfigBuilder.slider(1, 1, 80, 860, 520, 600);
        dynamic[30] = 1;
        c.addSetup(1539, dynamic);
        // The MIU (0x1A, MIU_ID) on STREAM, the same stream the Music command switches to.
        c.addSetup(1552, le16(0x1A, MIU_ID, STREAM, 0, 0, 0));
        c.addSetup(1561, title(1, "Track"), title(8, "Artist"), title(4, "Album"), title(2, "Playlist"), title(16, "Genre"),
                title(0, ""), c.records.get(11).get(play));
        c.match(0x1110, 11, 0);
        c.match(0x0341, 16, 0);
        c.match(0x8000, 15, 0);
        return c;
    }

    /** The command as the seat's own (source ID SEAT), as a configuration tool writes it. */
    private static int seat(ConfigBuilder c, int command) {
        // Changes the stored command record in place; bytes 3 and 4 hold the source ID high byte
        // first, so SEAT 1 gives 0x00, 0x01.
        byte[] m = c.records.get(11).get(command);
        m[3] = (byte) (SEAT >> 8);
        m[4] = (byte) SEAT;
        return command;
    }

    private static byte[] title(int selector, String title) {
        // The length byte counts bytes, not characters: "Track" gives 10. From 128 characters on
        // the byte wraps, so 128 characters give 0.
        byte[] t = title.getBytes(StandardCharsets.UTF_16LE);
        return cat(new byte[] {(byte) selector, (byte) t.length}, t);
    }

    /** Writes the configuration into the directory given (default target/miu), for {@code push 16 DIR/MasterPackage.bin}. */
    public static void main(String[] args) {
        // With no argument the files go to target/miu, relative to the working directory.
        build().writeTo(new File(args.length > 0 ? args[0] : "target/miu"));
    }
}
