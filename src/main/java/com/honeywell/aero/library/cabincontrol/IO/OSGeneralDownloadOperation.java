/*
 * Downloads one file announced by a general download message over TCP and hands the checked bytes
 * to the subsystem that asked for it. run connects to the address and port carried in the message
 * and reads the announced file size into one buffer. It then closes the socket and, if every byte
 * arrived, passes the buffer to processDownloadedData. processDownloadedData compares the CRC-32
 * with the message, reports the result through sendGeneralDownloadErrorMessage, and routes the
 * data by source hardware type to the docking-station, AVOD or MIU singletons, which hold the
 * shared built flags and timers. Any outcome short of a complete read reports a TCP/IP connection
 * failure instead.
 */
package com.honeywell.aero.library.cabincontrol.IO;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSAVODDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSMIUDynamicData;
import com.honeywell.aero.library.cabincontrol.DynamicData.OSiPodDynamicData;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Each instance carries one download request and performs the whole transfer on whatever thread
 * calls run.
 */
public class OSGeneralDownloadOperation implements Runnable {
    private static final String TAG = OSGeneralDownloadOperation.class.getSimpleName();

    /**
     * The request being served. It supplies the server address and port, file size, CRC, file type
     * and source hardware type. A null request makes run do nothing at all.
     */
    private OSCommandUtilities.GeneralDownloadMessage mDownloadMessage;

    public OSGeneralDownloadOperation(OSCommandUtilities.GeneralDownloadMessage message) {
        mDownloadMessage = message;
    }

    /**
     * Works synchronously and blocks the calling thread for up to 20 seconds while connecting,
     * then until the reads finish or the stream ends. Nothing is returned: the outcome reaches the
     * requester only through the messages sent from the finally block or from
     * processDownloadedData.
     */
    @Override
    public void run() {
        Socket socket = null;
        InputStream inStream = null;
        // Becomes true only after connect succeeds, and is cleared again by either catch. The
        // finally block uses it, together with the byte count, to choose between processing the
        // data and reporting a failure.
        boolean connected = false;
        // Stays false throughout, so the failure branch in finally runs for every outcome other
        // than a complete download.
        boolean bFileTransferStatus = false;
        boolean didGetDownloadError;
        byte[] rxBuffer = null;
        int totalBytesReceived = 0;
        long fileSize = 0;

        if (mDownloadMessage != null) {
            // Sent before the address is decoded, so it goes out even when the conversion below
            // yields null.
            OSCommandUtilities.sendGeneralMessage(mDownloadMessage, 0);

            //Get the ip address
            int downloadServerIPAddress = mDownloadMessage.getIpAddress();
            int downloadServerPortNumber = mDownloadMessage.getPortAddress();

            // Get the ip address in a string format
            String downloadServerIPAddressString = OSUtilities.intToIpFromLittleEndian(downloadServerIPAddress);
            // A null string ends run silently: no connection is attempted and no error message is
            // sent.
            if (downloadServerIPAddressString != null) {

                // iPod source hardware
                if (mDownloadMessage.getSourceHardwareType() == OSConstants.ETH_MSG_HEADER_HW_TYPE_DOCKING_STATION) {
                    OSiPodDynamicData.getInstance().stopiPodArtWorkRequestTimer();
                }

                OSCommandUtilities.sendGeneralDownloadMessage(mDownloadMessage, 0x49);

                try {
                    InetAddress serverAddr = InetAddress.getByName(downloadServerIPAddressString);

                    socket = new Socket();
                    Log.d(TAG, "Client: Connecting...");
                    // Binding to null gives the socket an ephemeral local port on the wildcard
                    // address before connecting.
                    socket.bind(null);
                    int timeoutms = 20000;
                    // Connect waits at most 20 000 ms. Running out of time throws
                    // SocketTimeoutException, which is caught below and leaves connected false.
                    socket.connect((new InetSocketAddress(serverAddr, downloadServerPortNumber)), timeoutms);
                    Log.d(TAG, "Client: Connected...");
                    connected = true;
                    Log.d(TAG, "TCP socket rx buffer size " + socket.getReceiveBufferSize());
                    fileSize = mDownloadMessage.getFileSize();
                    // The whole file is held in memory in one array of the announced size. For
                    // example, a 40 000-byte file gets a 40 000-byte buffer that needs at least 25
                    // reads of at most 1600 bytes each.
                    rxBuffer = new byte[(int) fileSize];
                    inStream = socket.getInputStream();
                    Log.i("Client Download", "download started");

                    didGetDownloadError = false;

                    // read returns -1 once the server closes the stream. That sets
                    // didGetDownloadError and stops the loop, possibly short of fileSize.
                    while (totalBytesReceived < fileSize && !didGetDownloadError) {

                        byte[] tempBuffer = new byte[1600];

                        int currentPacketSize = inStream.read(tempBuffer);

                        if (currentPacketSize > 0) {
                            // Each chunk is placed right after the previous one, so rxBuffer ends
                            // up holding the file in arrival order.
                            System.arraycopy(tempBuffer, 0, rxBuffer, totalBytesReceived, currentPacketSize);
                            totalBytesReceived = totalBytesReceived + currentPacketSize;

                            Log.i(TAG, "bytes received " + currentPacketSize);
                            Log.i(TAG, "file length " + fileSize);
                        } else if (currentPacketSize <= 0) {
                            didGetDownloadError = true;
                        }
                    }

                    Log.i("Client Download", "download success");
                } catch (SocketTimeoutException e) {
                    Log.e(TAG, "Socket timeout exception");
                    // Clearing the flag sends finally down the failure path.
                    connected = false;
                } catch (Exception e) {
                    Log.e(TAG, "Error Connecting...", e);
                    e.printStackTrace();
                    connected = false;
                } finally {

                    // Streams are closed before the data is processed, so the connection is
                    // released even if processing is slow or throws.
                    try {
                        if (inStream != null) {
                            inStream.close();
                        }

                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Processing needs both a live connection and the exact byte count. For
                    // example, 39 000 of 40 000 bytes followed by end of stream falls through to
                    // the error branch.
                    if (connected && totalBytesReceived == fileSize) {
                        processDownloadedData(rxBuffer);
                    } else if (!connected || !bFileTransferStatus) {
                        if (mDownloadMessage.getSourceHardwareType() == OSConstants.ETH_MSG_HEADER_HW_TYPE_DOCKING_STATION) {
                            OSiPodDynamicData.getInstance().startiPodArtWorkRequestTimer();
                        }
                        sendGeneralDownloadErrorMessage(OSConstants.ETH_MSG_TYPE_ERROR_GEN_DOWNLOAD_TCPIP_CONN_FAILED);
                    }
                }
            }
        }
    }

    /**
     * Runs only after a complete read. It checks integrity first and sends the no-error status
     * before any parsing, then dispatches by source hardware type and, for AVOD and MIU, by file
     * type. Any exception thrown while parsing or writing files is logged and dropped, and no
     * further status is sent because success was already reported.
     */
    private void processDownloadedData(byte[] rxBuffer) {
        try {
            // A CRC-32 over the whole buffer must equal the CRC carried in the download message.
            long computedCRCCheck = OSUtilities.getCRC32Checksum(rxBuffer);

            if (computedCRCCheck == mDownloadMessage.getFileCRC()) {
                sendGeneralDownloadErrorMessage(OSConstants.ETH_MSG_TYPE_ERROR_GEN_DOWNLOAD_NO_ERROR);

                if (mDownloadMessage.getSourceHardwareType() == OSConstants.ETH_MSG_HEADER_HW_TYPE_DOCKING_STATION) {
                    // The bytes are decoded as an image. decodeByteArray returns null for
                    // undecodable data, and that null is passed on as the artwork.
                    Bitmap artWorkBitmap = BitmapFactory.decodeByteArray(rxBuffer, 0, rxBuffer.length);
                    OSiPodDynamicData.getInstance().setAlbumArtBitmap(artWorkBitmap);
                    // Marks the top dynamic menu dirty when there is one, then requests a
                    // redisplay so the new artwork appears.
                    OSMenu menu = OSDynamicData.getTopDynamicMenu();
                    if (menu != null) {
                        OSModelManager.getInstance().setActiveMenuDirty(menu);
                    }
                    OSController.getInstance().sendDisplayRefreshMessage();

                } else if (mDownloadMessage.getSourceHardwareType() == OSConstants.ETH_MSG_HEADER_HW_TYPE_AVOD_SERVER) {
                    Context context = OSController.getInstance().getApplicationContext();
                    OSAVODDynamicData avodDynamicData = OSAVODDynamicData.getInstance();

                    if (mDownloadMessage.getFileType() == OSConstants.AVOD_PLAYLIST_BY_GENRE_FILE) {
                        String playlistFileName;
                        // A one-element array lets buildAVODPlaylist report back whether the
                        // initial playlist was obtained. The raw file is saved only when that
                        // element comes back true.
                        boolean[] isInitialPlaylistObtained = {false};
                        int smbServerType = avodDynamicData.buildAVODPlaylist(rxBuffer, isInitialPlaylistObtained);
                        avodDynamicData.setAVODPlaylistDatabaseBuilt(true);
                        if (isInitialPlaylistObtained[0] == true) {
                            // The server type picks the file name, and any value other than
                            // AVOD_WIRED uses the wireless name.
                            if (smbServerType == OSConstants.AVOD_WIRED) {
                                playlistFileName = "AVOD_WIRED_PLAYLIST.bin";
                            } else {
                                playlistFileName = "AVOD_WIRELESS_PLAYLIST.bin";
                            }

                            // The file is saved in the app's private files directory.
                            // FileOutputStream truncates, so each download replaces the earlier
                            // copy with the same name.
                            File playlistDatabaseFile = new File(context.getFilesDir(), playlistFileName);

                            FileOutputStream fos = new FileOutputStream(playlistDatabaseFile);
                            fos.write(rxBuffer);
                            fos.close();
                        }
                        // If loading from what is stored fails, the inventory and album-art
                        // request timer is started.
                        if (!avodDynamicData.loadAVODInventoryAndAlbumArt()) {
                            avodDynamicData.startAVODInventoryAlbumArtRequestTimer();
                        }

                    } else if (mDownloadMessage.getFileType() == OSConstants.AVOD_MEDIA_INVENTORY_FILE) {
                        String playlistFileName;
                        int smbServerType = avodDynamicData.buildAVODMediaInventory(rxBuffer);
                        avodDynamicData.setAVODMediaInventoryDatabaseBuilt(true);
                        if (smbServerType == OSConstants.AVOD_WIRED) {
                            playlistFileName = "AVOD_WIRED_MEDIA_INVENTORY.bin";
                        } else {
                            playlistFileName = "AVOD_WIRELESS_MEDIA_INVENTORY.bin";
                        }

                        // Unlike the playlist, the inventory is saved every time it is processed.
                        File playlistDatabaseFile = new File(context.getFilesDir(), playlistFileName);

                        FileOutputStream fos = new FileOutputStream(playlistDatabaseFile);
                        fos.write(rxBuffer);
                        fos.close();
                    } else if (mDownloadMessage.getFileType() == OSConstants.AVOD_ALBUM_ART_LIST_FILE) {
                        int smbServerType = avodDynamicData.buildAVODAlbumArtDatabase(rxBuffer);
                        avodDynamicData.setAVODAlbumArtDatabaseBuilt(true);
                        String playlistFileName;
                        if (smbServerType == OSConstants.AVOD_WIRED) {
                            playlistFileName = "AVOD_WIRED_ALBUM_ART.bin";
                        } else {
                            playlistFileName = "AVOD_WIRELESS_ALBUM_ART.bin";
                        }

                        // Album art is saved in the same way, under a name chosen by the wired or
                        // wireless server type.
                        File playlistDatabaseFile = new File(context.getFilesDir(), playlistFileName);
                        FileOutputStream fos = new FileOutputStream(playlistDatabaseFile);
                        fos.write(rxBuffer);
                        fos.close();
                    }

                    // The built flags live in the AVOD singleton and persist across downloads, so
                    // the three files may arrive in any order. The AVOD screen loads only once all
                    // three have been processed.
                    if ((avodDynamicData.isAVODAlbumArtDatabaseBuilt() && (avodDynamicData.isAVODMediaInventoryDatabaseBuilt()))
                            && avodDynamicData.isAVODPlaylistDatabasebuilt()) {
                        // A successful load stops the request timer that was started when an
                        // earlier load attempt failed.
                        if (avodDynamicData.loadAVODInventoryAndAlbumArt()) {
                            avodDynamicData.stopAVODMediaInventoryAlbumArtRequestTimer();
                        }

                        // Load AVOD dynamic screen
                        avodDynamicData.loadAVODDynamicData(false);
                        OSDynamicData.updatePlayLevelText();
                    }

                } else if (mDownloadMessage.getSourceHardwareType() == OSConstants.ETH_MSG_HEADER_HW_TYPE_MIU_SBC) {
                    OSMIUDynamicData miuDynamicData = OSMIUDynamicData.getInstance();

                    // The playlist and the inventory each set their own flag. Artwork only updates
                    // the image and leaves the flags as they are.
                    if (mDownloadMessage.getFileType() == OSConstants.MIU_AUDIO_PLAYLIST_FILE_TYPE) {
                        miuDynamicData.buildMIUPlayList(rxBuffer);
                        OSDynamicData.updatePlayLevelText();
                        miuDynamicData.setPlaylistBuilt(true);
                        Log.i("MIU", "Processed Playlist");
                    } else if (mDownloadMessage.getFileType() == OSConstants.MIU_MEDIA_INVENTORY_FILE_TYPE) {
                        miuDynamicData.buildMIUMediaInventory(rxBuffer);
                        miuDynamicData.setInventoryDatabaseBuilt(true);
                        Log.i("MIU", "Processed Inventory");
                    } else if (mDownloadMessage.getFileType() == OSConstants.ALBUM_ART_FILE) {
                        Bitmap artWorkBitmap = BitmapFactory.decodeByteArray(rxBuffer, 0, rxBuffer.length);
                        miuDynamicData.setMIUArtworkImage(artWorkBitmap);
                    }

                    // The MIU screen reloads once both flags are set, and again after every later
                    // MIU file, because nothing here clears the flags.
                    if (miuDynamicData.isInventoryDatabaseBuilt() && miuDynamicData.isPlaylistBuilt()) {
                        miuDynamicData.loadMIUDynamicData(false);
                    }
                }
            } else {
                // On a mismatch only the CRC failure is reported, and nothing is parsed or stored.
                sendGeneralDownloadErrorMessage(OSConstants.ETH_MSG_TYPE_ERROR_GEN_DOWNLOAD_CRC_FAILED);
            }
        } catch (Exception e) {
            Log.e(TAG, "MIU: Exception while processing received data");
        }
    }

    /**
     * The single path for sending download status back to the requester, used for the no-error
     * status as well as for failures.
     */
    private void sendGeneralDownloadErrorMessage(int errorType) {
        OSCommandUtilities.SendGeneralDownloadError(mDownloadMessage, errorType);
    }
}
