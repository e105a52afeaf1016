package com.honeywell.aero.library.cabincontrol.IO;

import android.content.Context;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities.DownloadMessage;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * ===============================================================================================
 * This class handles the download of files sent by the Media Server
 * ===============================================================================================
 */
public class OSDownloadHandler {

	//==============================================================================================
	// Local Variables
	//==============================================================================================
	private static String TAG = OSDownloadHandler.class.getSimpleName();

	/**
	 * Supplies the files directory. processDownloadRequest does nothing while this is null.
	 */
	private Context mContext = null;

	/**
	 * Callbacks are made from the worker threads, not from the caller's thread.
	 */
	private DownloadListener mDownloadListener = null;

	private TCPClientThread mClientThread;
	private DownloadThread mDownloadThread;

	/**
	 * Holds the last accepted request. The worker threads and error reporting read its file type,
	 * size and CRC.
	 */
	private DownloadMessage mDownloadMessage;

	/**
	 * One read fills at most 65536 bytes.
	 */
	private final int BUFFER_SIZE = 0x10000; // 65536 bytes

	//==============================================================================================
	// Inner classes
	//==============================================================================================

	/**
	 * ===========================================================================================
	 * Interface used for letting external clients know about the state of a download
	 * ===========================================================================================
	 */
	public interface DownloadListener {

		/**
		 * ================================================================
		 * Method invoked when a download is started
		 * ================================================================
		 */
		void onDownloadStarted(int fileType);

		/**
		 * ================================================================
		 * Method invoked when a download is in progress
		 * ================================================================
		 */
		void onDownloadInProgress();

		/**
		 * ================================================================
		 * Method invoked when a download is finished
		 * ================================================================
		 */
		void onDownloadFinished(int fileType);

		/**
		 * ================================================================
		 * Method invoked when a download fails
		 * ================================================================
		 */
		void onDownloadError(int fileType);

	}

	//==============================================================================================
	// Download handler implementation
	//==============================================================================================

	/**
	 * ===============================================================================================
	 * Class Constructor
	 * ===============================================================================================
	 */
	public OSDownloadHandler(Context context) {

		mContext = context;
	}

	/**
	 * ===============================================================================================
	 * Method for connecting the download listener
	 * @param listener 	; Download listener object
	 * ===============================================================================================
	 */
	public void setDownloadListener(DownloadListener listener) {

		mDownloadListener = listener;
	}

	/**
	 * ===============================================================================================
	 * Method which initiates a file download (TCP file transfer) from the media server
	 * @param message ; The OSPD download message received from the server (which has information on the download)
	 * ===============================================================================================
	 */
	public void processDownloadRequest(DownloadMessage message) {

		// Skips the download for a null message, a missing context, or a local file whose size and
		// CRC already match the message.
		if (message!=null && mContext!=null && isFileDownloadRequired(message)) {

			// Get the information about the File that has to be downloaded
			int downloadServerIPAddress = message.getIpAddress();
			// The address arrives as a little-endian int. A null string from the conversion means
			// nothing is sent to the PD and no connection is made.
			int downloadServerPortNumber = message.getPortAddress();

			// Since the Server IP addresses are encoded in little endian format, convert the Address in Big Endian format
			String downloadServerIPAddressString = OSUtilities.intToIpFromLittleEndian(downloadServerIPAddress);

			// Initiate Download Request
			if (downloadServerIPAddressString != null) {

				// Send a Download started message to the PD
				OSCommandUtilities.sendDownloadMessage(message, OSConstants.ETH_MSG_TYPE_STATUS_DOWNLOAD_IN_PROGRESS);

				// Create a Client socket to initiate download
				connect(downloadServerIPAddressString, downloadServerPortNumber);

				mDownloadMessage = message;
			}
		}
	}



	/**
	 * =============================================================================================
	 * Method to get if the file download is required, by comparing the file with existing local file
	 * =============================================================================================
	 */
	private boolean isFileDownloadRequired(DownloadMessage message) {

		// Defaults to true, so an unknown file type, a missing file, or a size or CRC mismatch all
		// lead to a download.
		boolean downloadStatus = true;

		if(mContext != null) {

			// Get the path of master directory, where the file has to be saved
			String fileDirPath = mContext.getFilesDir().getPath();
			String filePath = null;

			// Only these three types map to a local file. Any other type leaves filePath null and
			// is always downloaded.
			int fileType = message.getFileType();

			// Switch for file type
			switch (fileType) {
			case OSConstants.DOWNLOAD_FILE_TYPE_CONFIGURATION: // Config File
				filePath = fileDirPath + File.separator + "Config.bin";
				break;
			case OSConstants.DOWNLOAD_FILE_TYPE_GRAPHICS_LIBRARY: // Graphics File
				filePath = fileDirPath + File.separator + "Graphics.bin";
				break;
			case OSConstants.DOWNLOAD_FILE_TYPE_MASTER_PACKAGE: // Master Package File
				filePath = fileDirPath + File.separator + "MasterPackage.bin";
				break;
			}

			if(filePath != null){
				File file = new File(filePath);
				long downloadFileSize = message.getFileSize();
				if (file.exists()) {
					long localFileSize = file.length();
					// The file is only already present if both size and CRC match
					if (localFileSize == downloadFileSize) {
						// The CRC is computed only when the sizes already match, which avoids
						// reading a file that cannot be identical.
						long downloadFileCRC = message.getFileCRC();
						long existingFileCRC = OSUtilities.getCRC32Checksum(file);
						if (downloadFileCRC == existingFileCRC) {
							downloadStatus = false;
							Log.i(TAG, "Rejecting download as file already present");
						}
					}
				}
			}

		}
		return downloadStatus;
	}


	/**
	 * ===============================================================================================
	 * Method for connecting to the media server for download
	 * The server IP address and port number for download are plased in the download message
	 * @param serverIpAddress
	 * @param port
	 * ===============================================================================================
	 */
	public synchronized void connect(String serverIpAddress, int port) {

		// Cancel any thread currently running a connection
		if (mClientThread != null) {

			// A client thread cancelled while still connecting is not stopped here, because its
			// cancel only closes a connected socket.
			mClientThread.cancel();
			mClientThread = null;
		}

		// Cancel any thread currently running a previous DownloadThread
		if (mDownloadThread != null) {

			mDownloadThread.cancel();
			mDownloadThread = null;
		}

		// Start the thread to initiate Client connection
		mClientThread = new TCPClientThread(serverIpAddress, port);
		// Connecting runs on its own thread. On success it calls connected(), and on failure it
		// reports the error itself.
		mClientThread.start();

	}

	/**
	 * ===============================================================================================
	 * Method for starting the DownloadThread to receive the file
	 * @param socket
	 * ===============================================================================================
	 */
	private void connected(Socket socket) {

		// Cancel the thread that completed the connection
		if (mClientThread != null) {

			// Runs on the client thread and is not synchronized. The client thread clears
			// mClientThread before calling, so this branch only sees a thread started by a later
			// connect().
			mClientThread.cancel();
			mClientThread = null;
		}

		// Cancel any download thread
		if (mDownloadThread != null) {

			mDownloadThread.cancel();
			mDownloadThread = null;
		}

		// Create the temporary file to be used for Download
		File file = new File(mContext.getFilesDir() + File.separator + "DownloadedFile.tmp");
		if (file != null ) {
			if(file.exists()) {
				file.delete();
			}
		}

		// Start the thread to receive and save the file data
		mDownloadThread = new DownloadThread(socket, file);
		// The download thread now owns the socket and closes it in closeStreams.
		mDownloadThread.start();

	}

	/**
	 * ===============================================================================================
	 * Method is invoked when the download completes, and checks if the Downloaded file is correct
	 * ===============================================================================================
	 * @param downloadedfile ; Downloaded File
	 */
	private void downloadCompleted(File downloadedfile) {

		// Status goes to the PD in this order: completed, then CRC passed or CRC failed, then
		// saved or save failed.
		if (downloadedfile != null) {

			// Send a Download Completed message to the PD
			OSCommandUtilities.sendDownloadMessage(mDownloadMessage, OSConstants.ETH_MSG_TYPE_STATUS_DOWNLOAD_COMPLETED);

			// The received file must match the CRC in the message. On a mismatch the existing
			// local file is left untouched and the temporary file stays.
			long presentDownloadFileCrc= mDownloadMessage.getFileCRC();
			long calculatedDownloadCrc= OSUtilities.getCRC32Checksum(downloadedfile);
			if(presentDownloadFileCrc==calculatedDownloadCrc) {

				// Send a Checking completed (Correct CRC) Message to the PD
				OSCommandUtilities.sendDownloadMessage(mDownloadMessage, OSConstants.ETH_MSG_TYPE_STATUS_DOWNLOAD_CRC_CHECK_PASSED);

				// Save the downloaded file
				if(saveDownloadedFile(downloadedfile)) {
					// Send a File Saved message to the PD
					OSCommandUtilities.sendDownloadMessage(mDownloadMessage, OSConstants.ETH_MSG_TYPE_STATUS_DOWNLOAD_SAVED);
				}
				else{
					sendDownloadErrorMessage(OSConstants.ETH_MSG_TYPE_ERROR_DOWNLOAD_SAVED_FAILED);
				}
			}
			else{
				sendDownloadErrorMessage(OSConstants.ETH_MSG_TYPE_ERROR_DOWNLOAD_CRC_FAILED);
			}
		}
	}

	/**
	 * ===============================================================================
	 * This method saves the downloaded file under the name for its file type
	 * ===============================================================================
	 * @return		; If the file was saved or not
	 */
	private boolean saveDownloadedFile(File downloadedfile) {

		// Returns false for a null file, an unknown type, or a failed delete or rename.
		boolean saveStatus = false;

		if(downloadedfile == null) {
			return saveStatus;
		}

		int filetype = mDownloadMessage.getFileType();
		switch (filetype) {

		case OSConstants.DOWNLOAD_FILE_TYPE_CONFIGURATION: // Config File

			// Config keeps one backup. The current Config.bin becomes ConfigLast.bin, replacing
			// any earlier backup, and then the temporary file is renamed in.
			String filePath = mContext.getFilesDir() + File.separator + "Config.bin";
			File configfile = new File(filePath);

			String backupfilePath = mContext.getFilesDir() + File.separator + "ConfigLast.bin";
			File configfileBackup = new File(backupfilePath);

			// Move the current config file to the backup config file
			if(configfile.exists()) {

				if(configfileBackup.exists()) {

					configfileBackup.delete();
				}

				configfile.renameTo(configfileBackup);

				// Rename the downloaded config file to the config file name
				saveStatus = downloadedfile.renameTo(new File(filePath));
			}
			else{
				// Rename the downloaded config file to the config file name
				saveStatus = downloadedfile.renameTo(configfile);
			}

			break;

		case OSConstants.DOWNLOAD_FILE_TYPE_GRAPHICS_LIBRARY: // Graphics File

			String filePathGraphics = mContext.getFilesDir() + File.separator + "Graphics.bin";
			File graphicfile = new File(filePathGraphics);

			// Graphics has no backup. If the old file cannot be deleted, saveStatus stays false
			// and the temporary file is left in place.
			if(graphicfile.exists()) {

				if(graphicfile.delete())
					saveStatus = downloadedfile.renameTo(graphicfile);
			}
			else{
				saveStatus = downloadedfile.renameTo(graphicfile);
			}

			break;

		case OSConstants.DOWNLOAD_FILE_TYPE_MASTER_PACKAGE: // Master Package File

			String filePathMP = mContext.getFilesDir() + File.separator + "MasterPackage.bin";
			File mpfile = new File(filePathMP);

			// Same replace-without-backup rule as the graphics file.
			if(mpfile.exists()) {

				if(mpfile.delete())
					saveStatus = downloadedfile.renameTo(mpfile);
			}
			else{
				saveStatus = downloadedfile.renameTo(mpfile);
			}

			break;

		// For an unknown type the temporary file is kept and false is returned.
		default: // Unknown
			Log.e(TAG," Couldn't handle File Type "+filetype);
			break;
		}
		return saveStatus;

	}

	/**
	 * ===============================================================================================
	 * Method which sends the downlaod error type to the PD and the Download Listener
	 * ===============================================================================================
	 */
	private void sendDownloadErrorMessage(int errtype) {


		// Tells both the PD and the listener. Both read mDownloadMessage, so it must be set before
		// any error is reported.
		OSCommandUtilities.SendDownloadError(mDownloadMessage, errtype);

		if (mDownloadListener != null) {

			mDownloadListener.onDownloadError(mDownloadMessage.getFileType());
		}
	}


	/**
	 * ===============================================================================================
	 * This class is the client thread running for setting up a TCP connection to a server
	 * ===============================================================================================
	 */
	public class TCPClientThread extends Thread {

		//Socket object
		private Socket mSocket;

		//Server IP Address
		private String mServerIPAddress;

		//Server Port to connect
		private int port;

		private String TAG = TCPClientThread.class.getSimpleName();

		private boolean connected = false;

		//Constructor for this class
		public TCPClientThread(String serverIPAddress, int port){

			this.mServerIPAddress = serverIPAddress;
			this.port = port;
		}

		@Override
		public void run() {

			try {

				InetAddress serverAddr = InetAddress.getByName(mServerIPAddress);

				mSocket = new Socket();

				Log.d(TAG, "Client: Connecting...");

				// Binding to null picks an ephemeral local port on any local address.
				mSocket.bind(null);

				// Waits up to 20000 ms (20 s) for the server to accept.
				int timeoutms = 20000;
				mSocket.connect((new InetSocketAddress(serverAddr, port)), timeoutms);

				Log.d(TAG, "Client: Connected...");


				// The finally block uses this flag to choose between handing off the socket and
				// reporting a failure.
				connected = true;
				Log.d(TAG, "TCP socket rx buffer size " + mSocket.getReceiveBufferSize());

			} catch (SocketTimeoutException e){
				Log.e(TAG, "Socket timeout exception");
				connected = false;
			}catch (Exception e) {
				Log.e(TAG, "Error Connecting...", e);
				e.printStackTrace();
				connected = false;
			} finally{
				// Start the connected thread
				if (connected) {
					// The handler reference is cleared under the handler lock before the hand-off.
					// Otherwise connected() would cancel this thread and close the socket it is
					// about to use.
					synchronized (OSDownloadHandler.this) {
						mClientThread = null;
					}
					// connected
					connected(mSocket);
				} else {
					// Close the socket, because of connection timeout or error
					cancel();
					// Send a Connection failed message to the PD
					sendDownloadErrorMessage(OSConstants.ETH_MSG_TYPE_ERROR_DOWNLOAD_TCPIP_CONNECTION_FAILED);

				}
			}
		}

		/**
		 * Closes the socket only if it is connected. A socket that was created but never connected
		 * is not closed here.
		 */
		public void cancel() {
			try {
				if (mSocket != null ) {
					if(mSocket.isConnected()) {
						mSocket.close();
					}
				}

				Log.d(TAG, "Client: Connection Closed.");
			} catch (IOException e) {
				Log.e(TAG, "Client: Error closing connection.", e);
			}
		}

	};


	/**
	 * ===============================================================================================
	 * This class is the download thread class which runs the download
	 * ===============================================================================================
	 */
	public class DownloadThread extends Thread {

		private Socket mSocket = null;

		private InputStream mInStream = null;

		FileOutputStream mOutStream = null;

		private File mFile = null;

		private String TAG = DownloadThread.class.getSimpleName();

		private boolean downloadStatus = false;

		/**
		 * If either argument is null or opening fails, the streams stay null and run() writes
		 * nothing. It then reports an error unless the expected size is zero.
		 */
		public DownloadThread(Socket socket, File file) {

			if(socket != null && file != null) {

				try {

					mSocket = socket;
					mFile = file;

					mInStream = mSocket.getInputStream();
					// Creates the temporary file, or truncates it if it exists.
					mOutStream = new FileOutputStream(mFile);

				} catch (FileNotFoundException e) {

					Log.e(TAG, "Exception when File opening for writing");
					e.printStackTrace();

				} catch (IOException e) {

					Log.e(TAG, "Error while get Input stream");
					e.printStackTrace();
				}
			}
		}

		public void run() {

			byte[] rxBuffer = new byte [BUFFER_SIZE];

			// Length of the file read till the moment
			int fileLength = 0;

			// Expected length of the file being downloaded
			long fileSize = mDownloadMessage.getFileSize();

			try {
				// Read only if the streams are valid
				if (mInStream != null && mOutStream != null) {
					// Notify the listener that the download started
					if (mDownloadListener != null) {
						mDownloadListener.onDownloadStarted(mDownloadMessage.getFileType());
					}

					// Run a loop until all the file data is received
					while (true) {

						// Read the data into the buffer
						int bytesReceived = mInStream.read(rxBuffer);

						// Detect a TCP (FIN)
						if (bytesReceived == -1) {

							// End of stream counts as success whatever the byte count. A short or
							// long file is caught later by the CRC check.
							downloadStatus = true;
							break;
						}

						// Write the File data to the File
						mOutStream.write(rxBuffer, 0 , bytesReceived);
						// Flushed after every chunk, so data already received is on disk if the
						// connection drops.
						mOutStream.flush();

						fileLength += bytesReceived;
					}
				}
			} catch(Exception e) {
				// Any read or write exception, including one caused by cancel() closing the
				// socket, ends the loop with downloadStatus false. The finally block then decides
				// from the byte count.
				e.printStackTrace();

			}	finally {
				// If download is not completed, send the download error
				if (!downloadStatus && fileLength != fileSize) {
					sendDownloadErrorMessage(OSConstants.ETH_MSG_TYPE_ERROR_DOWNLOAD_TCPIP_CONNECTION_FAILED);
					// On this path the listener gets onDownloadError but never onDownloadFinished.
					closeStreams();

				} else {
					if (!downloadStatus && fileLength == fileSize) {
						// Reaching the else branch always leaves downloadStatus true, so
						// downloadCompleted always runs here.
						downloadStatus = true;
					}

					// Close the streams
					closeStreams();
					// Call Download Completed method
					if (downloadStatus) {
						// Download completed
						downloadCompleted(mFile);
					}
					// Send a Download Finished message to listeners
					if (mDownloadListener != null) {
						// Sent even when the CRC check or the save fails, after any
						// onDownloadError raised by downloadCompleted.
						mDownloadListener.onDownloadFinished(mDownloadMessage.getFileType());
					}
				}
			}
		}

		private void closeStreams() {

			try {
				// Closes the socket, then flushes and closes the file, then closes the input. An
				// IOException at any step skips the remaining steps.
				if (mSocket != null ) {
					if(mSocket.isConnected()) {
						mSocket.close();
					}
				}

				if (mOutStream != null) {

					mOutStream.flush();
					mOutStream.close();
				}
				if (mInStream != null) {
					mInStream.close();
				}
			}	catch(IOException e) {

				Log.e(TAG, "Error in close stream");
			}
		}

		/**
		 * Called from another thread. Closing the socket makes the blocked read throw, so a
		 * cancelled download reports a connection failure unless the byte count already matched.
		 */
		public void cancel() {

			closeStreams();
		}
	};
}
