package com.honeywell.aero.library.cabincontrol.Controller;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;

import com.honeywell.aero.library.cabincontrol.Model.OSGraphicsObjects;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.apache.http.util.EncodingUtils;

/**
 * This class is used to decode the graphics binary file extracting its respective skins data. This operation will
 * be queued by the OSBinaryDecoderThread class and executed using the OSOperationThread class, which is why
 * this class is of Runnable type.
 *
 */
public class OSGraphicsDecoderOperation implements Runnable
{
	//Variable decleration
    private final int HEADER_BUFFER_SIZE = 16;
    /**
     * Each image record is 24 bytes: a 9-byte name, a 4-byte offset and a 4-byte size; the last 7
     * bytes are never read.
     */
    private final int IMAGEDETAILS_BUFFER_SIZE = 24;
    private OSGraphicsObjects mGraphicsObjects= null;

    private static final String TAG = OSGraphicsDecoderOperation.class.getSimpleName();

    OSGraphicsDecoderOperation()
    {
        // One graphics object per operation; running the same instance again adds into it.
        mGraphicsObjects = new OSGraphicsObjects();
    }

	/**
	 * This particular operation is critical time consuming. This method is invoked by using the runnable interface
	 * by passing an object to the queue. This method will invoke each time when task added into the binary files
	 * decoding queue. BitmapFactory is used with purgeable options to reduce memory usage.
	 */
	@Override
	public void run()
	{
		OSModelManager sharedModelManagerInstance = OSModelManager.getInstance();
		OSController sharedControllerInstance = OSController.getInstance();
		OSSystemConfiguration sharedSystemConfiguration = OSSystemConfiguration.getInstance();
		Context context = sharedControllerInstance.getApplicationContext();
		FileInputStream graphicsFileStream = null;
		FileChannel graphicsFileChannel = null;
		long sizeBeforeGraphicsDecode = 0;
		try
		{
			long startTime = System.currentTimeMillis();
			// Graphics.bin in the files dir acts as the cached copy; once it exists the bundled
			// asset is not read again.
			File graphicsFile = new File(context.getFilesDir(),"Graphics.bin");

			if (!graphicsFile.exists())
			{
				System.out.println ("Read from assets dir");
				AssetManager  asset = context.getAssets();

				String inputFileName = "";

				// Only these two hardware types have a default asset.
				switch(OSSystemConfiguration.getInstance().getHardwareType())
				{
				case OSConstants.OS_TABLET_HARDWARE_TYPE_IPAD:
					inputFileName = "DEFAULT_IPAD_Graphics.bin";
					break;
				case OSConstants.OS_TABLET_HARDWARE_TYPE_IPHONE:
					inputFileName = "DEFAULT_IPHONE_Graphics.bin";
					break;
				default:
					// Any other hardware type returns without decoding, without a status message
					// and without handing graphics objects to the model manager.
					return;
				}

				InputStream graphicsInputStream = asset.open(inputFileName);

				// Copy into a part file first, so that a failed copy leaves no Graphics.bin behind
				File file = new File(context.getFilesDir(),"Graphics.bin.part");
				OutputStream graphicsOutputStream = new FileOutputStream(file);

				ReadableByteChannel srcChannel = Channels.newChannel(graphicsInputStream);
				WritableByteChannel destChannel = Channels.newChannel(graphicsOutputStream);
				try {
					// The finally closes everything even if the copy throws; the exception then
					// reaches the outer catch and the part file is not renamed.
					ChannelTools.fastChannelCopy(srcChannel, destChannel);
				} finally {
					srcChannel.close();
					destChannel.close();

					graphicsInputStream.close();
					graphicsOutputStream.close();
				}
				file.renameTo(graphicsFile);

				long endTime = System.currentTimeMillis();
				System.out.println("Copy took " + (endTime- startTime) + " milliseconds");
			}
			else
			{
				System.out.println ("Read from files dir");
			}

			// Both branches open the same named file, so decoding never reads the asset stream
			// directly.
			graphicsFileStream = new FileInputStream(new File(context.getFilesDir(),"Graphics.bin"));
			graphicsFileChannel = graphicsFileStream.getChannel();

            // Baseline for measuring native heap growth during decoding.
            sizeBeforeGraphicsDecode = Debug.getNativeHeapAllocatedSize();

			//Decode Header
			graphicsFileChannel.position(0);
			// The header is 16 bytes, big-endian: skin count (1), image count (2), major (1),
			// minor (1), plane id (4); the remaining 7 bytes are unread.
			ByteBuffer headerBuff = ByteBuffer.allocate(HEADER_BUFFER_SIZE);
			graphicsFileChannel.read(headerBuff);
			// rewind, not flip: parsing always starts at byte 0, and a short file leaves the
			// unread tail as zeros.
			headerBuff.rewind();

			//Skin
			int skinCount = headerBuff.get();
			// The stored count is one more than the header byte: header 1 means 2 skins. The byte
			// is signed, so values above 127 come out negative.
			mGraphicsObjects.setNumberOfSkins(skinCount + 1);

			//Images
			int imageCount = headerBuff.getShort(); //2 bytes

            //Major version byte
            int majVersion = headerBuff.get ();
            sharedSystemConfiguration.setGraphicsLibraryMajorVersion(majVersion);

            //Minor version byte
            int minVersion = headerBuff.get();
            sharedSystemConfiguration.setGraphicsLibraryMinorVersion(minVersion);

            //Read the Header Graphics Plane Id
            int bytPlaneID = headerBuff.getInt();
            sharedSystemConfiguration.setPlaneID(bytPlaneID);

            //Check if the default configuration is loaded or not
            if (bytPlaneID == OSController.getInstance().tabletMapObj.getDefaultPlaneId())
                sharedSystemConfiguration.setDefaultConfigLoaded(true);
            else
                sharedSystemConfiguration.setDefaultConfigLoaded(false);

			// Records follow the header back to back, one per image per skin. Example: 2 skins and
			// 10 images give 20 records, 480 bytes at offsets 16 to 495.
			for (int loopIndex = 0;  loopIndex< mGraphicsObjects.getNumberOfSkins(); loopIndex++)
			{
				for(int loopIndex2 = 0; loopIndex2 < imageCount; loopIndex2++)
				{
					//Details Reading.
					byte[] imageNameBuff = new byte[9];
					String imageName = new String();
					System.out.println(loopIndex2+"innerLoop");
					ByteBuffer imageInfoBuff = ByteBuffer.allocate(IMAGEDETAILS_BUFFER_SIZE);
					graphicsFileChannel.read(imageInfoBuff);
					imageInfoBuff.rewind();
					// Saved after reading the record, so the next record is read from here after
					// jumping to the image data.
					long currentFilePointer = graphicsFileChannel.position();
					imageInfoBuff.get(imageNameBuff);
					// Names are a fixed 9 ASCII bytes; any padding stays part of the key.
					imageName = EncodingUtils.getAsciiString(imageNameBuff, 0, 9);
					//To set the Byte Position
                    int loc = imageInfoBuff.getInt();
                    int size = imageInfoBuff.getInt();

					//IMAGE READING
					byte [] imageData = new byte[size];
					// loc is an absolute file offset; size bytes are allocated as given, so a
					// negative size throws and ends decoding through the generic catch.
					ByteBuffer imageBuff = ByteBuffer.allocate(size);
					graphicsFileChannel.position(loc);
					graphicsFileChannel.read(imageBuff);
					imageBuff.rewind();
					// Restore the record position before the next record is read.
					graphicsFileChannel.position(currentFilePointer);
					imageBuff.get(imageData);

                    imageBuff.clear();

                    bitmapPurgeableMethod(imageData, imageName, size);

                    long nativeHeapAfterGraphicsDecode = Debug.getNativeHeapAllocatedSize();
                    long memoryAllotedForGraphicsDecode = nativeHeapAfterGraphicsDecode - sizeBeforeGraphicsDecode;
				}
			}

			// Reached only after every record is read; any exception skips this and the model
			// manager is not given these objects.
			mGraphicsObjects.setGraphicsFileReadStatus(true);

			sharedModelManagerInstance.setGraphicsObjects(mGraphicsObjects);
			long endTime = System.currentTimeMillis();
			System.out.println("It took " + (endTime- startTime) + " milliseconds");
			sharedControllerInstance.sendStatusMessage("Graphics decoding done");
		}
		catch (FileNotFoundException exception)
		{
			exception.printStackTrace();
			sharedControllerInstance.sendStatusMessage("Graphics file not found");
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			sharedControllerInstance.sendStatusMessage("Error in decoding graphics file");

		}
		finally
		{
            try
            {
                if (graphicsFileStream != null)
                    graphicsFileStream.close();
                if (graphicsFileChannel != null)
                    graphicsFileChannel.close();
            }
            catch(IOException exception)
            {
                exception.printStackTrace();
            }
		}
	}

    /**
     * Greatest common divisor, used to reduce the density ratio to its smallest components.
     * @param a indicates the density of the scaled bitmap width.
     * @param b indicates the density of the target device width.
     * @return indicates the logical gcd
     */
    private int gcd(int a, int b)
    {
        // Euclid's algorithm: gcd(160, 240) goes 240,160 then 160,80 then 80,0 and gives 80.
        // gcd(0, 0) is 0.
        return b==0 ? a : gcd(b, a%b);
    }

    /**
     * The method is invoked for setting the density of the image which should be used while scaling.
     * @param options is object of android built in class, which is used to provide the ration for scaling the bit map.
     * @param srcDensity indicates the density of the scaled bitmap width.
     * @param targetDensity indicates the density of the target device width.
     */
    private void setDensity(BitmapFactory.Options options, int srcDensity, int targetDensity)
    {
        if (null != options)
        {
            // Example: 160 and 240 reduce to 2 and 3, a 1.5 scale. If both are zero the divisions
            // below throw.
            int gcd = gcd (srcDensity, targetDensity);

            // reduce into its smallest components...the actual target scale
            // and target density
            options.inDensity = srcDensity / gcd;
            options.inTargetDensity = targetDensity / gcd;
        }
    }

    /**
     * Decodes the image with purgeable options, scales it by the screen scale factor (limited to the scaled
     * display size) and stores the bitmap and its size in the graphics objects.
     * @param imageData indicates the encoded image bytes.
     * @param imageName indicates the name of the image which is used in dynamic model manager to find its correct
     *                  location during display.
     * @param size indicates the number of bytes of the image data.
     */
    private void bitmapPurgeableMethod(byte[] imageData, String imageName, int size)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Purgeable pixels may be dropped by the system and re-decoded from the shared input array
        // when drawn.
        options.inPurgeable = true;
        options.inInputShareable = true;

        // Returns null for undecodable data; that image is then skipped with no size or bitmap
        // stored.
        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, size, options);
        float screenScale = OSSystemConfiguration.mScaleFactor;

        if (image != null)
        {
            int deviceWidth =  OSSystemConfiguration.mScaledDisplayWidth;
            int deviceHeight = OSSystemConfiguration.mScaledDisplayHeight;
            int currentWidth = image.getWidth();
            int currentHeight = image.getHeight();
            // Example: width 100 at scale 1.5 becomes 150. Each axis is clamped to the display on
            // its own, so the aspect ratio changes when only one axis is clamped.
            int scaledWidth = Math.round(currentWidth * screenScale);
            int scaledHeight = Math.round(currentHeight * screenScale);
            if (scaledWidth > deviceWidth)
                scaledWidth = deviceWidth;
            if (scaledHeight > deviceHeight)
                scaledHeight = deviceHeight;


            // Rescale only when a side differs; otherwise the decoded bitmap is kept as is.
            if ((currentWidth != scaledWidth) || (currentHeight != scaledHeight))
            {
                image = OSUtilities.scaleBitmap(image, scaledWidth, scaledHeight);
            }

            // The size is taken from the final bitmap, so it matches what is stored.
            OSUtilities.OSRect.sizeType graphicSize = new OSUtilities.OSRect.sizeType();
            graphicSize.width = image.getWidth();
            graphicSize.height = image.getHeight();
            mGraphicsObjects.addGraphicSizeSet(imageName, graphicSize);

            mGraphicsObjects.mBitmapFactory.put(imageName, image);
        }
    }

    /**
     * Reads only the image bounds, stores the scaled size (limited to the scaled display size) and keeps the
     * encoded image data in the graphics objects.
     * @param imageData indicates the encoded image bytes.
     * @param imageName indicates the name of the image which is used in dynamic model manager to find its correct
     *                  location during display.
     * @param size indicates the number of bytes of the image data.
     */
    private void bitmapGraphicsDataMethod(byte[] imageData, String imageName, int size)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, allocating no pixels; undecodable data leaves outWidth and
        // outHeight at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageData, 0, size, options);

        int width = options.outWidth;
        int height = options.outHeight;

        float screenScale = OSSystemConfiguration.mScaleFactor;
        int deviceWidth =  OSSystemConfiguration.mScaledDisplayWidth;
        int deviceHeight = OSSystemConfiguration.mScaledDisplayHeight;
        int currentWidth = width;
        int currentHeight = height;
        int scaledWidth = Math.round(currentWidth * screenScale);
        int scaledHeight = Math.round(currentHeight * screenScale);
        if (scaledWidth > deviceWidth)
            scaledWidth = deviceWidth;
        if (scaledHeight > deviceHeight)
            scaledHeight = deviceHeight;

        OSUtilities.OSRect.sizeType graphicSize = new OSUtilities.OSRect.sizeType();
        graphicSize.width = scaledWidth;
        graphicSize.height = scaledHeight;
        mGraphicsObjects.addGraphicSizeSet(imageName, graphicSize);

        // Keeps the encoded bytes, not a bitmap; no pixels are decoded here.
        mGraphicsObjects.mGraphicsPNGData.put(imageName, imageData);
    }

    /**
     * Decodes the image scaled through the density options of the bitmap factory and prints the resulting size.
     * @param imageData indicates the encoded image bytes.
     * @param imageName indicates the name of the image.
     * @param size indicates the number of bytes of the image data.
     */
    private void bitmapDensityScaleMethod(byte[] imageData, String imageName, int size)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeByteArray(imageData, 0, size, options);

        int width = options.outWidth;
        int height = options.outHeight;

        float screenScale = OSSystemConfiguration.mScaleFactor;
        int deviceWidth =  OSSystemConfiguration.mScaledDisplayWidth;
        int deviceHeight = OSSystemConfiguration.mScaledDisplayHeight;

        int currentWidth = width;
        int currentHeight = height;
        int scaledWidth = Math.round(currentWidth * screenScale);
        int scaledHeight = Math.round(currentHeight * screenScale);

        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inScaled = true;
        options.inJustDecodeBounds = false;

        if (scaledWidth > deviceWidth)
            scaledWidth = deviceWidth;
        if (scaledHeight > deviceHeight)
            scaledHeight = deviceHeight;

        // The scale ratio runs from original width to clamped width and applies to both axes: 200
        // to 300 gives inDensity 2, inTargetDensity 3.
        setDensity(options, width, scaledWidth);

        Bitmap image =  BitmapFactory.decodeByteArray(imageData, 0, size, options);

        int nw = image.getWidth();
        int nh = image.getHeight();
        System.out.println("New Width " +nw + "New Height " +nh);
    }

    public static final class ChannelTools
    {
        public static void fastChannelCopy( final ReadableByteChannel src, final WritableByteChannel dest ) throws IOException
        {
            // A 16 KB direct buffer reused for every chunk.
            final ByteBuffer buffer = ByteBuffer.allocateDirect( 16 * 1024 );
            while( src.read( buffer ) != -1 )
            {
                // flip then compact keeps bytes that a partial write left behind; they go out with
                // the next chunk.
                buffer.flip();
                dest.write( buffer );
                buffer.compact();
            }
            // After end of input, drain whatever is still buffered.
            buffer.flip();
            while( buffer.hasRemaining() )
            {
                dest.write( buffer );
            }
        }
    }
}
