/*
 * Static helpers for the cabin-control library: rectangle and RGB colour types, frame scaling,
 * bounds-checked decoding of little- and big-endian numbers and 0xF9-terminated strings from byte
 * buffers, bitmap scaling and sampled decoding, IP address lookup and formatting, CRC32 checksums,
 * StrictMode setup, and log-file handling. The class keeps no per-call state; scaleFrame reads
 * OSSystemConfiguration.mScaleFactor each time it runs. Each fixed-width byte reader checks that
 * the requested span fits before reading and throws IndexOutOfBoundsException otherwise, so a
 * caller can walk a buffer field by field with a running index.
 */
package com.honeywell.aero.library.cabincontrol.Util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.OvationActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public final class OSUtilities {

	/**
	 * Widths in bytes of the fixed-size fields that the buffer readers decode; the bounds checks
	 * add them to the start index.
	 */
	public static final int SHORTSIZE = 2;
	public static final int BYTESIZE = 1;
	public static final int INTSIZE = 4;

	public static final class OSRect {
		public final class originType {
			public int x;
			public int y;
		}

		public static final class sizeType {
			public int height;
			public int width;

			/**
			 * Returns 0 when both sides match, 1 when both are strictly larger, -1 when both are
			 * strictly smaller, and 0xffff (65535) for any mixed case; for example, height 10 and
			 * width 20 against height 10 and width 30 gives 0xffff, not -1.
			 */
			public int compare(sizeType size) {
				if (height == size.height && width == size.width) {
					return 0;
				} else if (height > size.height && width > size.width) {
					return 1;
				} else if (height < size.height && width < size.width) {
					return -1;
				}
				return 0xffff;
			}
		}

		public originType origin = new originType();
		public sizeType size = new sizeType();

		/**
		 * The parameter order is x, y, height, width, so height comes before width.
		 */
		public OSRect(int x, int y, int height, int width) {
			origin.x = x;
			origin.y = y;
			size.width = width;
			size.height = height;
		}

		public OSRect() {
			origin.x = 0;
			origin.y = 0;
			size.width = 0;
			size.height = 0;
		}

		/**
		 * copy ignores a null source, so new OSRect(null) keeps Java's default of zero in every
		 * field.
		 */
		public OSRect(OSRect rect) {
			copy(rect);
		}

		public void copy(OSRect rect) {
			if (rect == null || rect.origin == null || rect.size == null) {
				return;
			}
			origin.x = rect.origin.x;
			origin.y = rect.origin.y;
			size.width = rect.size.width;
			size.height = rect.size.height;
		}

		/**
		 * The test is half-open: a rect at (10,10) with size 5x5 contains x and y from 10 to 14,
		 * not 15; a zero or negative width or height contains no point.
		 */
		public boolean contains(int x, int y) {
			int left = origin.x;
			int right = (left + size.width);
			int top = origin.y;
			int bottom = (top + size.height);

			return ((left < right) && (top < bottom)) && (x >= left) && (x < right) && (y >= top) && (y < bottom);
		}
	}

	public final static class ColorType {
		public int red;
		public int green;
		public int blue;

		/**
		 * Components are expected in 0..255; getRGB packs them with Color.rgb into an opaque ARGB
		 * int.
		 */
		public ColorType(int r, int g, int b) {
			red = r;
			green = g;
			blue = b;
		}

		public ColorType() {
			red = blue = green = 0;
		}

		public int getRGB() {
			return Color.rgb(red, green, blue);
		}
	}

	public static String cabinControl = "CABIN_CONTROL";
	public static String cabinControlPro = "CABIN_CONTROL_PRO";

	public static String launcherActivity;

	private static final String TAG = OSUtilities.class.getSimpleName();

	/**
	 * Scales the frame in place and rounds each field with Math.round; with a factor of 1.5, x = 7
	 * becomes 10.5, which rounds to 11. A second call scales the frame again.
	 */
	public static void scaleFrame(OSRect frame) {
		if (frame != null) {

			// Scale area first
			float scaleFactor = OSSystemConfiguration.mScaleFactor;
			frame.origin.x = Math.round(frame.origin.x * scaleFactor);
			frame.origin.y = Math.round(frame.origin.y * scaleFactor);
			frame.size.width = Math.round(frame.size.width * scaleFactor);
			frame.size.height = Math.round(frame.size.height * scaleFactor);
		}
	}

	/**
	 * Reads four bytes little-endian from index to index+3; bytes 01 02 03 04 give 0x04030201. The
	 * result is negative when the last byte is 0x80 or above.
	 */
	public static int readInt(byte[] buffer, int index) throws IndexOutOfBoundsException {
		if (buffer.length < index + INTSIZE) {
			throw new IndexOutOfBoundsException("Buffer Length :" + Integer.toString(buffer.length)
					+ ", trying to access index :" + Integer.toString(index + INTSIZE));
		}
		int incrementer = index;

		byte val1 = buffer[incrementer++];
		byte val2 = buffer[incrementer++];
		byte val3 = buffer[incrementer++];
		byte val4 = buffer[incrementer++];

		// Assemble the bytes in little endian order

		int int32b = ((val4 & 0xFF) << 24) | ((val3 & 0xFF) << 16) | ((val2 & 0xFF) << 8) | (val1 & 0xFF);

		int32b &= 0xFFFFFFFF;

		return int32b;
	}

	/**
	 * Returns an unsigned value in 0..65535 from two little-endian bytes; 0x34 then 0x12 gives
	 * 0x1234, which is 4660.
	 */
	public static int readShort(byte[] buffer, int index) throws IndexOutOfBoundsException {

		if (buffer.length < index + SHORTSIZE) {
			throw new IndexOutOfBoundsException("Buffer Length :" + Integer.toString(buffer.length)
					+ ", trying to access index :" + Integer.toString(index + SHORTSIZE));
		}

		// Little endian order
		int incrementer = index;

		byte val1 = buffer[incrementer++];
		byte val2 = buffer[incrementer++];

		int int16b = (val2 & 0xFF) << 8 | (val1 & 0xFF);

		int16b &= 0xFFFF;

		return int16b;
	}

	/**
	 * Decodes exactly like readShort; INTSIZE / 2 is 2, so it also reads two bytes.
	 */
	public static int readIntFrom2Bytes(byte[] buffer, int index) throws IndexOutOfBoundsException {

		if (buffer.length < index + INTSIZE / 2) {
			throw new IndexOutOfBoundsException("Buffer Length :" + Integer.toString(buffer.length)
					+ ", trying to access index :" + Integer.toString(index + INTSIZE / 2));
		}

		// Little endian order
		int incrementer = index;

		byte val1 = buffer[incrementer++];
		byte val2 = buffer[incrementer++];

		int int16b = (val2 & 0xFF) << 8 | (val1 & 0xFF);

		int16b &= 0xFFFF;

		return int16b;
	}

	/**
	 * Bytes 01 02 03 04 give 0x01020304, the most significant byte first.
	 */
	public static int readBigEndianInt(byte[] buffer, int index) throws IndexOutOfBoundsException {
		if (buffer.length < index + INTSIZE) {
			throw new IndexOutOfBoundsException("Buffer Length :" + Integer.toString(buffer.length)
					+ ", trying to access index :" + Integer.toString(index + INTSIZE));
		}
		int incrementer = index;

		byte val1 = buffer[incrementer++];
		byte val2 = buffer[incrementer++];
		byte val3 = buffer[incrementer++];
		byte val4 = buffer[incrementer++];

		// Assemble the bytes in big endian order

		int int32b = ((val1 & 0xFF) << 24) | ((val2 & 0xFF) << 16) | ((val3 & 0xFF) << 8) | (val4 & 0xFF);

		int32b &= 0xFFFFFFFF;

		return int32b;
	}

	/**
	 * Returns an unsigned value in 0..65535; 0x12 then 0x34 gives 0x1234.
	 */
	public static int readBigEndianShort(byte[] buffer, int index) throws IndexOutOfBoundsException {

		if (buffer.length < index + SHORTSIZE) {
			throw new IndexOutOfBoundsException("Buffer Length :" + Integer.toString(buffer.length)
					+ ", trying to access index :" + Integer.toString(index + SHORTSIZE));
		}

		// Big endian order
		int incrementer = index;

		byte val1 = buffer[incrementer++];
		byte val2 = buffer[incrementer++];

		int int16b = (val1 & 0xFF) << 8 | (val2 & 0xFF);

		int16b &= 0xFFFF;

		return int16b;
	}

	/**
	 * Returns a new array holding a copy, so later changes to ipBuffer do not reach it; length 0
	 * gives an empty array, and a negative length fails when the array is allocated.
	 */
	public static byte[] readBytes(byte[] ipBuffer, int index, int length) throws IndexOutOfBoundsException {
		if (ipBuffer.length < index + length) {
			throw new IndexOutOfBoundsException("Buffer Length :" + Integer.toString(ipBuffer.length)
					+ ", trying to access index :" + Integer.toString(index + length));
		}

		byte[] opBuffer = new byte[length];

		for (int i = 0; i < length; i++) {
			opBuffer[i] = ipBuffer[i + index];
		}

		return opBuffer;
	}

	/**
	 * Scans at most maxLength bytes from startIndex and stops at the first 0xF9 byte or at the end
	 * of the buffer; the text is decoded with the platform default charset.
	 */
	public static String readString(byte[] ipBuffer, int startIndex, int maxLength) throws IndexOutOfBoundsException {
		Boolean EOSReached = false;
		int i = 0;

		int length = ipBuffer.length;
		for (i = 0; (i < maxLength) && (EOSReached == false); i++) {

			if (i + startIndex < length) {
				if (ipBuffer[startIndex + i] == (byte) 0xF9) {
					EOSReached = true; // we hit the string terminate
				}
			} else {
				break;
			}
		}

		// When the terminator is hit, i has already been incremented past it, so one is
		// subtracted: for 'A','B',0xF9 the loop ends with i = 3 and the length is 2, giving "AB".
		// Without a terminator, i counts the bytes that were read.
		int stringLength = EOSReached ? i - 1 : i;
		// form the string
		return new String(ipBuffer, startIndex, stringLength);
	}

	/**
	 * Returns the input unchanged when it is null or either requested size is 0; otherwise returns
	 * a new filtered bitmap that ignores the aspect ratio.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
		if (bitmap == null || reqWidth == 0 || reqHeight == 0) {
			return bitmap;
		}

		// Create scaled bitmap
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);

		return scaledBitmap;
	}

	/**
	 * Draws the source through a scale matrix onto a new bitmap with the source's config; 100x50
	 * to 200x200 uses scale factors of 2.0 and 4.0, so the aspect ratio is not kept. filter turns
	 * bitmap filtering on or off.
	 */
	public static Bitmap CreateScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
		Matrix m = new Matrix();
		m.setScale((float) dstWidth / ((float) src.getWidth()), (float) dstHeight / ((float) src.getHeight()));
		Bitmap result = Bitmap.createBitmap(dstWidth, dstHeight, src.getConfig());
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		paint.setFilterBitmap(filter);
		canvas.drawBitmap(src, m, paint);
		return result;
	}

	// Calculate an inSampleSize for use in a BitmapFactory.Options
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// Reads the bounds that a bounds-only decode left in options; it returns 1 when the image
		// already fits. Otherwise it takes the smaller of the two rounded ratios, so 2000 wide by
		// 1000 high against 500x500 gives ratios 4 and 2, and returns 2.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int ret = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			ret = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return ret;
	}

	/**
	 * Returns null unless both requested sizes are positive. The first decode fills only outWidth
	 * and outHeight, and the second decodes the pixels with the computed sample size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		Bitmap rVal = null;
		if (reqWidth > 0 && reqHeight > 0) {
			// First decode with inJustDecodeBounds=true to check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Decode only the bounds to get the size
			rVal = BitmapFactory.decodeResource(res, resId, options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;
			// Turns off density scaling, so the result's size depends only on the sample size.
			options.inScaled = false;
			rVal = BitmapFactory.decodeResource(res, resId, options);
		}
		return rVal;
	}

	/*************************************************************************
	 * System Calls
	 ************************************************************************/

	/**
	 * Get device IP address.
	 * 
	 * @return A string object representing the device IP address.
	 */
	public static String getLocalIpAddress() {
		try {
			// Interfaces and addresses are checked in enumeration order, and the first
			// non-loopback address of either family is returned; null follows when there is none
			// or listing fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// The address is that of the first non-loopback address
						String ip = inetAddress.getHostAddress();
						Log.i(TAG, "***** IP = " + ip);
						return ip;
					}
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, ex.toString());
		}
		return null;
	}

	/**
	 * The comparison is strictly greater, so API 11 itself returns false and the result is true
	 * from API 12.
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB;
	}

	public static String intToIpFromBigEndian(int addr) {
		return new StringBuilder().append(addr & 0xFF).append(".").append((addr >>>= 8) & 0xFF).append(".")
				.append((addr >>>= 8) & 0xFF).append(".").append((addr >>>= 8) & 0xFF).toString();
	}

	public static String intToIpFromLittleEndian(int addr) {
		return new StringBuilder().append((addr >> 24) & 0xff).append(".").append((addr >> 16) & 0xff).append(".")
				.append((addr >> 8) & 0xff).append(".").append(addr & 0xff).toString();
	}

	/**
	 * Returns 0 for a null buffer or a zero length; two bytes 01 02 give 0x0102, which is 258. For
	 * lengths over 8, only the last 8 bytes remain in the value.
	 */
	public static long longFromBigEndianDataBytes(byte[] buffer, int offset, int length) {
		long value = 0;
		if (buffer == null) {
			return value;
		}
		// Any negative offset, length, end or remaining count sets the sign bit of the OR; this
		// also catches offset + length overflowing past Integer.MAX_VALUE.
		if ((offset | length | (offset + length) | (buffer.length - (offset + length))) < 0) {
			throw new IndexOutOfBoundsException();
		}
		if (length == 0) {
			return value;
		}
		for (int i = 0; i < length; i += 1) {
			value = (value << 8) + (buffer[offset + i] & 0x000000ff);
		}
		return value;
	}

	public static long longFromLittleEndianDataBytes(byte[] buffer, int offset, int length) {
		long value = 0x00000000;
		if (buffer == null) {
			return value;
		}
		if ((offset | length | (offset + length) | (buffer.length - (offset + length))) < 0) {
			throw new IndexOutOfBoundsException();
		}
		if (length == 0) {
			return value;
		}
		for (int i = 0; i < length; i += 1) {
			// Byte i is shifted into bit position 8*i, so 01 02 give 0x0201, which is 513.
			value += (buffer[offset + i] & 0x000000FFL) << (8 * i);
		}
		return value;
	}

	/**
	 * Depends on OSController.getInstance() supplying an application context. WifiInfo keeps the
	 * lowest address byte first, so it is printed first, and an address of 0 prints as 0.0.0.0.
	 * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
	 */
	public static String getDeviceIpAddress(boolean useIPv4) {
		WifiManager wifiMan = (WifiManager) OSController.getInstance().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		int ipAddress = wifiInf.getIpAddress();

		String ip = String.format(Locale.ENGLISH, "%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
		return ip;

	}

	/**
	 * Returns the CRC32 of the whole array as an unsigned value in a long; an empty array gives 0.
	 */
	public static long getCRC32Checksum(byte[] data) {

		long checksum = 0;
		CRC32 crcComputer = new CRC32();
		crcComputer.update(data, 0, data.length);
		checksum = crcComputer.getValue();
		return checksum;
	}

	/**
	 * The checksum is updated as bytes pass through CheckedInputStream, so the read loop only
	 * drains the file. The method returns 0 for a null file or when an IOException is caught.
	 */
	public static long getCRC32Checksum(File file) {

		long checksum = 0;

		if (file != null) {
			FileInputStream fi = null;
			CheckedInputStream check = null;
			BufferedInputStream in = null;
			try {
				fi = new FileInputStream(file);
				check = new CheckedInputStream(fi, new CRC32());
				in = new BufferedInputStream(check);
				byte[] buff = new byte[2048];
				while (in.read(buff) != -1) {
					;
				} // Read but discard data
				checksum = check.getChecksum().getValue();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing the streams
				try {
					if (fi != null) {
						fi.close();
					}
					if (check != null) {
						check.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return checksum;
	}

	/**
	 * Logs every thread and VM violation, flashes the screen on thread violations, and flags more
	 * than one live OvationActivity instance; the thread policy covers only the calling thread.
	 */
	public static void enableStrictMode() {
		StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder().detectAll()
				.penaltyLog();
		StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder().detectAll().penaltyLog();

		// Use flashscreen as a visual indicator that strictmode is violated
		threadPolicyBuilder.penaltyFlashScreen();
		vmPolicyBuilder.setClassInstanceLimit(OvationActivity.class, 1);
		StrictMode.setThreadPolicy(threadPolicyBuilder.build());
		StrictMode.setVmPolicy(vmPolicyBuilder.build());
	}

	/**
	 * Helper method to round off a float value to decimal places required
	 * 
	 * @param d
	 *            value
	 * @param decimalPlace
	 *            decimal places
	 */
	public static float round(float d, int decimalPlace) {
		// Going through Float.toString rounds the printed decimal rather than the binary value:
		// 2.675f becomes "2.675" and then 2.68, where the exact binary value would give 2.67. A
		// negative decimalPlace rounds to tens or hundreds, and NaN or infinity throws
		// NumberFormatException.
		return new BigDecimal(Float.toString(d)).setScale(decimalPlace, BigDecimal.ROUND_HALF_UP).floatValue();
	}

	/**
	 * This method is used to convert the byte array to unsigned decimal values
	 * and to print them to log
	 * 
	 * @param TAG
	 *            = log tag,
	 * @param msg
	 *            = message prefix
	 * @param bytes
	 *            = Array to be printed to log
	 * @return the tag, message and converted bytes, or null if any argument
	 *         is null
	 */
	public static String printBytesToString(String TAG, String msg, byte[] bytes) {
		// Bytes are written as unsigned decimals, each followed by a space, so {0x01, 0xFF} gives
		// "1 255 "; the returned string joins TAG and msg with no separator.
		if (bytes == null || TAG == null || msg == null) {
			return null;
		}
		String bytesInString = "";
		for (int i = 0; i < bytes.length; i++) {
			bytesInString = bytesInString + (bytes[i] & 0xff) + " ";
		}
		Log.i(TAG, msg + bytesInString);
		return TAG + msg + bytesInString;
	}

	/**
	 * This method tests whether the given bit of a value is set.
	 */
	public static boolean bitTest(int num, int bitNo) {
		// Bit 0 is the least significant bit; 5 (binary 101) gives true for bit 2 and false for
		// bit 1. The shift count is taken modulo 32, so bit 32 tests bit 0.
		int i = 1;
		return ((i << bitNo) & num) != 0;
	}

	/**
	 * The view must already have a nonzero width and height, since createBitmap rejects zero
	 * sizes. The background is drawn first so the view paints on top of it.
	 */
	public static Bitmap getBitmapFromView(View view) {

		// Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		// Get the view's background
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		else
			// does not have background drawable, then draw black background on
			// the canvas
			canvas.drawColor(Color.BLACK);
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap
		return returnedBitmap;
	}

	/**
	 * This method is used to check if external storage is available for
	 * read/write
	 * 
	 * @return True if external storage is mounted
	 */
	public static boolean isExternalStorageWritable() {
		// A read-only mount returns false; only MEDIA_MOUNTED counts.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			return true;
		}
		return false;
	}

	/**
	 * This method is used to delete the log file
	 * 
	 * @param fileName
	 *            : log file name
	 */
	public static void deleteLogFile(String fileName) {
		// Uses the same CabinControl folder as getLogFile; a missing file is left alone, and the
		// result of delete is ignored.
		File sdCard = Environment.getExternalStorageDirectory();
		File file = new File(sdCard + "/" + "CabinControl" + "/" + fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * This method is used to create log file & directory
	 * 
	 * @param fileName
	 *            : log file name
	 */
	public static File getLogFile(String fileName) {
		// mkdirs creates the folder when it is missing; the file itself is created only by the
		// first write to it.
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard + "/" + "CabinControl");
		dir.mkdirs();
		File file = new File(dir, fileName);

		return file;
	}

	/**
	 * This method is used to create a folder to store map graphics images
	 * 
	 */
	public static File getMapGraphicsDirectory(Context ctx) {
		// Uses the app's internal files directory, not external storage; calling mkdirs again on
		// an existing folder does nothing.
		File appDataDir = ctx.getFilesDir();

		File dir = new File(appDataDir + "/" + "MapGraphics");
		dir.mkdirs();

		return dir;
	}

	/**
	 * This method is used to write to log File
	 * 
	 * @param dataStr
	 *            : Data to be written to log file
	 * @param file
	 *            : file on which data is written
	 */
	public static void writeToLogFile(String dataStr, File file) {
		// Nothing is written when external storage is not mounted. Each call opens the file in
		// append mode and adds one line with a 12-hour timestamp that has no padding or AM/PM,
		// such as "3:5:9: text" ending in CR LF.
		OutputStream os;
		if (isExternalStorageWritable()) {
			try {
				os = new FileOutputStream(file, true);
				Calendar c = Calendar.getInstance();
				String date = c.get(Calendar.HOUR) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND) + ": ";
				os.write((date + dataStr + "\r\n").getBytes());

				os.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
}
