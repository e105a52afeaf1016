package com.honeywell.aero.library.cabincontrol.miu.io;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * This class manages the receiving of miu logs from the assets folder
 */

public class PlaybackManager implements Runnable {

    private static PlaybackManager sharedPlaybackManager = new PlaybackManager();
    private Object mPauseLock = new Object();
    private Object mStopLock = new Object();
    private boolean mPaused = false;
    private boolean mStarted = false;
    private boolean mStopped;

    /**
     * private constructor
     */
    private PlaybackManager() {

    }

    /**
     * method to return the instance of this class
     * @return PlaybackManager instance
     */
    public static PlaybackManager getInstance() {
            return sharedPlaybackManager;
    }

    /**
     * converts hex to dec at the given count
     * @param hex lowercase hex digits, two per output byte
     * @param decimal destination for the decoded bytes
     * @return number of bytes written to decimal
     */
    int hexToDec(byte[] hex, byte[] decimal) {
        int n = 0;      // position in hex array
        int in1;
        int in2;
        int i;
        int len = hex.length;
        for (i = 0; len > 0; len -= 2, i++) {
            // make number out of 1st & 2nd hex digit
            if (hex[n] >= 0x61)             // 'a'
                in1 = hex[n] - 0x61 + 0x0A;
            else                          // '0' - '9'
                in1 = hex[n] - 0x30;
            n++;
            if (hex[n] >= 0x61)             // 'a'
                in2 = hex[n] - 0x61 + 0x0A;
            else                          // '0' - '9'
                in2 = hex[n] - 0x30;
            n++;
            decimal[i] = (byte) (in1 * 16 + in2);        // add numbers
        }
        return i;
    }

    /**
     * pause method
     */
    public void pause() {
        synchronized (mPauseLock) {
            mPaused = true;
        }
    }

    /**
     * onresume method
     */
    public void onResume() {
        synchronized (mPauseLock) {
            mPaused = false;
            mPauseLock.notifyAll();
        }
    }

    /**
     * stop method
     */
    public void stop() {
        synchronized (mStopLock) {
            // Checked before each line is read, so a running replay ends only after its current 3
            // s sleep.
            mStopped = true;
            mStarted = false;
        }
        // Wakes a paused replay thread so it can leave the pause wait and see the stop flag.
        onResume();
    }

    /**
     * is started method
     * @return true while playback is running
     */
    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public void run() {
        // Also clears mStopped, so a stopped instance can be run again on a new thread.
        mStarted = true;
        mStopped = false;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        ArincIOQueueHandler rcvr = ArincIOQueueHandler.getInstance();
        BufferedReader br = null;
        try {
            InputStream is = OSController.getInstance().getApplicationContext().getAssets().open("miuLog.txt");
            br = new BufferedReader(new InputStreamReader(is));
            String sCurrentLine;
            while ((sCurrentLine = br.readLine()) != null) {
                synchronized (mStopLock) {
                    if (mStopped) {
                        break;
                    }
                }
                // Hex text is ASCII, so its UTF-8 bytes equal the character codes hexToDec
                // expects.
                byte[] inputBytes = sCurrentLine.getBytes(Charset.forName("UTF-8"));
                // Holds lines of up to 10000 hex digits; only the decoded length is forwarded.
                byte[] decimalArray = new byte[5000];
                int byteSize = hexToDec(inputBytes, decimalArray);
                byte[] bytes = Arrays.copyOf(decimalArray, byteSize);
                rcvr.receiveOvationPackets(bytes);
                try {
                    // Paces replay at one packet every 3 seconds.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Pause is honoured only between packets, after the current packet and its sleep.
                synchronized (mPauseLock) {
                    while (mPaused) {
                        try {
                            // Interrupts are ignored; the loop re-checks mPaused, so only onResume
                            // or stop ends the wait.
                            mPauseLock.wait();
                        } catch (InterruptedException e) {

                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

}
