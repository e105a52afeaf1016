package com.honeywell.aero.library.cabincontrol.Controller.Pronto;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is class is a utility class to create the IR commands in the Android Format
 * from the Pronto Code specification.
 */
public class OSProntoIRGenerator {
    public static final int IR_DATA_FREQUENCY_MULTIPLIER_INDEX = 0;
    public static final int IR_DATA_GROUP_NUMBER_BYTES_INDEX = 0;
    public static final int IR_DATA_COMMAND_BYTES_INDEX = 12;
    public static final int IR_DATA_FOOTER_INDEX = 24;
    public static final int IR_COMMAND_BYTES = 6; // address
    public static final int IR_GROUP_BYTES = 6; // group
    public static final int MIN_ADDRESS_NUMBER = 0;
    public static final int MAX_ADDRESS_NUMBER = 63;


    public static final int MIN_GROUP_NUMBER = 8;
    public static final int MAX_GROUP_NUMBER = 20;



    public static final int IR_DATA_SINGLE_BURST_COUNT_INDEX = 0;
    public static final int IR_DATA_REPEAT_BURST_COUNT_INDEX = 0;

    /**
     * The 26 entries hold the six group bits at indices 0 to 11 and the six address bits at 12 to
     * 23, each bit as a pair. The footer fills 24 and 25.
     */
    public static final int IR_DATA_STRUCTURE_SIZE = 26;
    /**
     * The zero and one patterns share the first value and differ only in the second.
     */
    public  static final int[] IR_DATA_BINARY_ZERO_PATTERN = { 6, 187 };
    public  static final int[] IR_DATA_BINARY_ONE_PATTERN =  { 6, 277 };
    public static final int[] REPEAT_FOOTER = { 0x06, 0x900 };
    public static final int[] SINGLE_FOOTER = { 0x06, 0x115 };
    private boolean isIREmitterAvailable;
    ConsumerIrManager irManager;


    /**
     * Must equal the row count of CODE_TO_COMMAND_MAP, because the lookup loop reads this many
     * rows.
     */
    public static final int IR_COOK_BOOK_ENTRIES = 13;

    /**
     * Column 0 is a group number from 8 to 20 and column 1 is the value encoded in its place.
     * Every group in that range has a row, and every encoded value is below 0x40, so it fits in
     * six bits.
     */
    public static final byte CODE_TO_COMMAND_MAP[][] =
    { { 0x08, 0x30 } ,
      { 0x09, 0x38 } ,
      { 0x0A, 0x34 } ,
      { 0x0B, 0x3C } ,
      { 0x0C, 0x31 } ,
      { 0x0D, 0x39 } ,
      { 0x0E, 0x35 } ,
      { 0x0F, 0x3D } ,
      { 0x10, 0x3A } ,
      { 0x11, 0x36 } ,
      { 0x12, 0x3E } ,
      { 0x13, 0x37 } ,
      { 0x14, 0x3F } } ;


    public static final int[] BURST_COUNT_ZERO = new int[1];
    public static final int[] BURST_COUNT_NON_ZERO = {13};
    /**
     * Built when the class loads, so the emitter check runs once, using the application context
     * OSController holds at that moment.
     */
    private static final OSProntoIRGenerator sharedInstance = new OSProntoIRGenerator();

    public static OSProntoIRGenerator getInstance() {
        return sharedInstance;
    }

    /**
     * Initializer for OsProntoIRGenerator
     */
    private OSProntoIRGenerator() {
        irInit();
    }

    /**
     * Initialize the ability to send IR commands. hasIREmitter boolean will indicate true or false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void irInit() {
        // getSystemService can return null, which is treated as no emitter.
        irManager = (ConsumerIrManager) OSController.getInstance().getApplicationContext().getSystemService(Context.CONSUMER_IR_SERVICE);
        //Check for IR Emitters
        if ((irManager != null) && irManager.hasIrEmitter()) {
            isIREmitterAvailable=true;
        }
        else
            isIREmitterAvailable=false;
    }

    /**
     * Sends data through the IR emitter to control the IR of the Ovation System
     * @param carrierFrequency - The frequency in Hz of the IR signal,(ex: 37.9kHz = 37900) ,will be used to encode the data in IR signals.
     * @param data - decimalCodes parsed from pronto hex of the IR command.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void irSend(int carrierFrequency, int[] data) {
        // Without an emitter, or with null data, the call does nothing and writes no log entry.
        if (isIREmitterAvailable) {
            if (data != null) {
                int[] mOvationRemote = new int[]{0x0154,0x00AC,0x0016,0x0016,0x0016,0x0041,0x0016,0x0041,0x0016,0x0041,0x0016,0x0016,
                        0x0016,0x0041,0x0016,0x0041,0x0016,0x0041,0x0016,0x0041,0x0016,0x0041,0x0016,0x0040,
                        0x0016,0x0017,0x0016,0x0016,0x0016,0x0016,0x0016,0x0017,0x0016,0x0041,0x0016,0x0016,
                        0x0016,0x0041,0x0016,0x0041,0x0016,0x0016,0x0016,0x0016,0x0016,0x0016,0x0016,0x0016,
                        0x0016,0x0017,0x0016,0x0016,0x0016,0x0016,0x0016,0x0016,0x0016,0x0040,0x0016,0x0016,
                        0x0016,0x0016,0x0016,0x0016,0x0016,0x0017,0x0016,0x0640,0x0155,0x0056,0x0016,0x0E5D,
                        0x0155,0x0056,0x0016,0x016F};
                // data is the alternating on/off pattern that ConsumerIrManager.transmit expects.
                // It is logged only after transmit returns.
                irManager.transmit(carrierFrequency, data);
                OSUtilities.writeToLogFile("IR Commands Sent: isIREmitterAvailable   " + isIREmitterAvailable + "data   " + Arrays.toString(data), OSUtilities.getLogFile("IR_Log.txt"));
            }
        }
    }

    /**
     *
     * @return Whether an IR emitter is available on the device
     */
    public boolean hasIREmitter(){return isIREmitterAvailable;}

    /**
     * Words must be separated by single spaces. Of the first four words only the second, the
     * frequency word, is kept. Fewer than four words, or a non-hex word, throws.
     */
    protected String hex2dec(String IRdata){
        //Parse out Preamble and unneeded elements:
        List<String> codes = new ArrayList<String>(Arrays.asList(IRdata.split(" ")));
        codes.remove(0);
        int frequency_index = Integer.parseInt(codes.remove(0), 16); // frequency word
        codes.remove(0);
        codes.remove(0);

        // Convert the remaining hex words to decimal
        for (int i = 0; i < codes.size();i++){

            codes.set(i, Integer.toString(Integer.parseInt(codes.get(i), 16)));

        }
        // For a frequency word of 0x006D (109), 1000000 / (109 * 0.241246) is about 38028.9, which
        // truncates to 38028 Hz. A word of 0 divides to infinity, which casts to
        // Integer.MAX_VALUE.
        codes.add(0, (Integer.toString((int) (1000000 / (frequency_index *0.241246)) ))); // carrier frequency in Hz
        String mOutput ="";

        for (String ms : codes){
            // Every value, the frequency included, is followed by a comma, so the string ends with
            // one.
            mOutput=mOutput+ms+",";
        }
        return mOutput;
    }

    public static  int[] generateIRPattern(int freqMultiplier,int gON,int aON,boolean isUIDown)
    {
        int[] irDataPattern = new int[IR_DATA_STRUCTURE_SIZE];

        // Sanity checks
        if (gON < MIN_GROUP_NUMBER || gON > MAX_GROUP_NUMBER ||aON < MIN_ADDRESS_NUMBER || aON > MAX_ADDRESS_NUMBER ||freqMultiplier <0)
        { return irDataPattern;}


        // Figure out group number
        // Should be able to just find in the lookup table
        for (int i = 0 ; i < IR_COOK_BOOK_ENTRIES; i++) {
            if (gON == CODE_TO_COMMAND_MAP[i][0]) {
                // Any group that passed the range check always finds a row here.
                gON = CODE_TO_COMMAND_MAP[i][1];
                break;
            }
        }

        // Group bits MSB to LSB
        for (int i = 0; i < IR_GROUP_BYTES; i++)
        {
            // Group bit i lands at index 10 - 2*i, so bit 0 fills indices 10 and 11 and bit 5
            // fills 0 and 1, most significant first.
            if (1 == ((gON & (1 << i)) >> i)) {
                System.arraycopy(IR_DATA_BINARY_ONE_PATTERN, 0, irDataPattern, IR_DATA_COMMAND_BYTES_INDEX - (i * 2) - 2, IR_DATA_BINARY_ONE_PATTERN.length);
            }else{
                System.arraycopy(IR_DATA_BINARY_ZERO_PATTERN, 0, irDataPattern, IR_DATA_COMMAND_BYTES_INDEX - (i * 2) - 2, IR_DATA_BINARY_ZERO_PATTERN.length);
            }
        }

        //Address bits MSB to LSB
        for (int i = 0; i < IR_COMMAND_BYTES; i++) {
            // Same layout shifted by 12: address bit 0 fills 22 and 23, bit 5 fills 12 and 13. For
            // aON = 1 only indices 22 and 23 get {6, 277}.
            if (1 == ((aON & (1 << i)) >> i)) {
                System.arraycopy(IR_DATA_BINARY_ONE_PATTERN, 0, irDataPattern, IR_DATA_FOOTER_INDEX - (i * 2) - 2, IR_DATA_BINARY_ONE_PATTERN.length);
            } else {
                System.arraycopy(IR_DATA_BINARY_ZERO_PATTERN, 0, irDataPattern, IR_DATA_FOOTER_INDEX - (i * 2) - 2, IR_DATA_BINARY_ZERO_PATTERN.length);
            }
        }

        // A held button gets REPEAT_FOOTER; otherwise SINGLE_FOOTER is used.
        if (isUIDown) {
            System.arraycopy(REPEAT_FOOTER, 0, irDataPattern, IR_DATA_FOOTER_INDEX, REPEAT_FOOTER.length);
        } else {
            System.arraycopy(SINGLE_FOOTER, 0, irDataPattern, IR_DATA_FOOTER_INDEX, SINGLE_FOOTER.length);
        }
        return irDataPattern;
    }
}
