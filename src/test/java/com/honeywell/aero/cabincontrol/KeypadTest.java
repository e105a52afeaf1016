package com.honeywell.aero.cabincontrol;

import static com.honeywell.aero.cabincontrol.ConfigBuilder.*;
import static com.honeywell.aero.cabincontrol.PageSetup.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CabinSystem;

import java.util.Arrays;

/**
 * Keypads (switch type 4): character keys build the entry in the group's text box (function 8), the
 * command key (function 32) sends the number or the text in its command and resets the entry.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    /**
     * These are the switch type and switch functions written into the keypad's T9 records, plus
     * the two command functions the test waits for.
     */
    private static final int KEYPAD = 4, TEXT_BOX = 8, CHARACTER = 16, COMMAND = 32, FN_CHANNEL = 0x0350, FN_NAME = 0x0360;

    @Test
    public void keysBuildTheEntryAndTheCommandKeySendsIt() throws Exception {
        ConfigBuilder b = page();
        int menu = b.menu(MENU_MAIN);
        // Overwrites setup 1551 so the new menu, not the page's own, is the home menu the app
        // shows.
        b.setup.put(1551, be16(menu));              // the keypads' menu is the home menu
        // a number keypad (group 3): up to 4 digits, sent as 2 bytes from payload byte 1
        int number = keypad(b, menu, 3, 0x0004, 0x0201, FN_CHANNEL, 40, "1", "2", "3");
        // a text keypad (group 4): up to 8 characters, sent as 8 bytes from payload byte 0
        int text = keypad(b, menu, 4, 0x0108, 0x0800, FN_NAME, 300, "A", "B");
        CabinSystem cabin = new CabinSystem();
        Activity activity = start(b, cabin);
        try {
            press(activity, "Key 1");
            press(activity, "Key 2");
            press(activity, "Key 3");
            AppHarness.waitFor("the entry 123", 10000, () -> AppHarness.label(AppHarness.control(activity, number)).equals("123"));
            press(activity, "Enter 3");
            byte[] sent = cabin.await(FN_CHANNEL, 0, 5000);
            // Byte 24 keeps the command's own 5. 123 is written from byte 25 as two little-endian
            // bytes, 7B 00.
            assertArrayEquals(new byte[] {5, 123, 0, 0}, Arrays.copyOfRange(sent, 24, 28));
            // After sending, the entry resets to "0".
            AppHarness.waitFor("the entry reset", 10000, () -> AppHarness.label(AppHarness.control(activity, number)).equals("0"));

            press(activity, "Key B");
            press(activity, "Key A");
            AppHarness.waitFor("the entry BA", 10000, () -> AppHarness.label(AppHarness.control(activity, text)).equals("BA"));
            press(activity, "Enter 4");
            sent = cabin.await(FN_NAME, 0, 5000);
            // The text replaces the leading 5, and trim drops the zero bytes after "BA".
            assertEquals("BA", new String(sent, 24, 8).trim());
        } finally {
            cabin.stop();
        }
    }

    /**
     * A keypad in group g on the menu: a text box (application data: type and limit) and one key per
     * character in a row at y, and below them a command key (application data: length and offset)
     * whose command starts with byte 5. Returns the text box.
     */
    private static int keypad(ConfigBuilder b, int menu, int g, int box, int field, int function, int y, String... characters) {
        // The keypad reuses the T9 layout: type, function, limit, then the application data word
        // in the fourth field.
        int textBox = control(b, b.add(9, le16(KEYPAD, TEXT_BOX, 0, box, 0)), 20, y, "0", NONE, g, NONE);
        b.addToMenu(menu, textBox);
        for (int i = 0; i < characters.length; i++) {
            // A character key's application data is the character code, for example 'A' = 65.
            int key = b.add(9, le16(KEYPAD, CHARACTER, 0, characters[i].charAt(0), 0));
            // Keys are 250 px apart from x = 270, so the third key is at 770.
            b.addToMenu(menu, control(b, key, 270 + 250 * i, y, "Key " + characters[i], NONE, g, NONE, NONE));
        }
        // The keypad's command goes to 0x0A/4 with payload byte 0 set to 5. The command key writes
        // the entry into this payload.
        int send = b.commandList(b.command(function, 0x0A, 4, 5));
        b.addToMenu(menu, control(b, b.add(9, le16(KEYPAD, COMMAND, 0, field, 0)), 20, y + 120, "Enter " + g, NONE, g, send, send));
        return textBox;
    }
}
