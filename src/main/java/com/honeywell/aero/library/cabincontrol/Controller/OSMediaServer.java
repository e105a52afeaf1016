/*
 * Finds local MediaStore playlists that contain mp3 songs and pushes a chosen playlist to the
 * media target device whose type and id come from the model manager. getLocalMusicPlaylistItems
 * fills the cached list, and transferMusicFiles searches only that list, so it must be called
 * first. transferMusicFiles starts a ServerThread that handles one song at a time: it broadcasts a
 * file-download command carrying this device's IP, the listening port, the size and the CRC, then
 * accepts the target's connection on that port and streams a name header plus the file.
 * bTransferring and mServerThread are shared between the caller and that worker thread.
 */
package com.honeywell.aero.library.cabincontrol.Controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * <p/>
 * Provides a client-server style implementation that allows local music playlists and their metadata to be pushed
 * to the target media device.
 */
public class OSMediaServer {

    private final String TAG = OSMediaServer.class.getSimpleName();

    private Context mContext;

    /**
     * The socket in sendFile binds this port, and the same value is sent to the target in every
     * download message, so the two cannot drift apart.
     */
    private final int PORT_NUMBER = 8000;

    /**
     * Replaced on every getLocalMusicPlaylistItems call; transferMusicFiles ignores any playlist
     * id that is not in the most recent query result.
     */
    private ArrayList<MusicPlaylistItem> mMusicPlaylistItems = new ArrayList<MusicPlaylistItem>();

    /**
     * Written by the worker thread in run() and by stop() on the caller's thread; isTransferring
     * reports it.
     */
    private boolean bTransferring = false;

    private ServerThread mServerThread = null;

    public final static int TRANSFER_LOCAL_PLAYLIST = 1;
    public final static int GET_LOCAL_PLAYLIST = 2;
    public final static int DELETE_ALL_PLAYLIST = 32;
    public final static int MASTER_AUDIO = 1;

    public OSMediaServer(Context context) {
        mContext = context;
    }

    public boolean isTransferring() {
        return bTransferring;
    }

    /**
     * Stops any running transfer first, so at most one worker started here is active. Nothing
     * starts when the id is 0, when the target type or instance is 0, or when no cached playlist
     * matches. Only the first playlist with a matching id is sent.
     */
    public void transferMusicFiles(int playlistId) {

        stop();

        if (mMusicPlaylistItems != null && playlistId != 0) {
            // get target server's info
            OSModelManager modelManager = OSModelManager.getInstance();
            int hardwareType = modelManager.getLoadMediaTargetDeviceType();
            int hardwareInstance = modelManager.getLoadMediaTargetDeviceId();

            if (hardwareType != 0 && hardwareInstance != 0) {
                // find the playlist with the specified id and send its files
                for (int index = 0; index < mMusicPlaylistItems.size(); index++) {

                    MusicPlaylistItem mediaPlaylistItem = mMusicPlaylistItems.get(index);

                    if (mediaPlaylistItem != null && mediaPlaylistItem.getPlaylistId() == playlistId) {
                        // start the server to send the content of this music playlist
                        mServerThread = new ServerThread(mediaPlaylistItem);
                        mServerThread.start();
                        break;
                    }

                }
            }
        }

    }

    /**
     * Closing the worker's server socket through cancel() makes a blocked accept() fail, so the
     * worker stops waiting for the target. The progress dialog is dismissed even when no transfer
     * was running.
     */
    public void stop() {
        bTransferring = false;

        if (mServerThread != null) {
            mServerThread.cancel();
            mServerThread = null;
        }

        OSController.getInstance().sendDismissDisplayProgressDialogMessage();
    }

    /**
     * Clearing the old list before replacing it also empties any list a caller got from an earlier
     * call. The returned list is the cached object itself, so changes a caller makes to it affect
     * what transferMusicFiles can find.
     */
    public ArrayList<MusicPlaylistItem> getLocalMusicPlaylistItems() {
        mMusicPlaylistItems.clear();
        mMusicPlaylistItems = queryMusicPlaylist();
        return mMusicPlaylistItems;
    }

    /**
     * Names come out in the same order as the cached items; the result is empty when no query has
     * run yet or no playlist matched.
     */
    private ArrayList<String> getLocalMusicPlaylistNames() {
        ArrayList<String> localPlaylist = new ArrayList<String>();
        try {
            if (mMusicPlaylistItems.size() > 0) {
                for (int index = 0; index < mMusicPlaylistItems.size(); index++) {
                    localPlaylist.add(mMusicPlaylistItems.get(index).getPlaylistName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localPlaylist;
    }

    /**
     * Runs two levels of queries: first every playlist in external MediaStore storage, then the
     * members of each playlist, filtered by is_music != 0. Playlists with a null or empty name are
     * skipped, and a playlist is returned only if at least one of its songs is an mp3.
     */
    private ArrayList<MusicPlaylistItem> queryMusicPlaylist() {

        ArrayList<MusicPlaylistItem> musicPlaylistItems = new ArrayList<MusicPlaylistItem>();

        String playListNameColumnString = "name";
        String playListIDColumnString = "_id";
        String songNameColumnString = "title";
        String songPathColumnString = "_data";
        String songSizeColumnString = "_size";

        ContentResolver contentResolver = mContext.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = {playListNameColumnString, playListIDColumnString};

        String[] songProjection = {songPathColumnString, songNameColumnString, songSizeColumnString};
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = null;

        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            boolean hasPlayLists = cursor.moveToFirst();
            while (hasPlayLists) {
                // Playlist ids are read as int and are reused below to build each playlist's
                // member URI.
                int playListId = cursor.getInt(cursor.getColumnIndex(playListIDColumnString));
                String playListName = cursor.getString(cursor.getColumnIndex(playListNameColumnString));

                if (playListName != null && !playListName.isEmpty()) {

                    MusicPlaylistItem musicPlaylistItem = new MusicPlaylistItem();
                    musicPlaylistItem.setPlaylistName(playListName);
                    musicPlaylistItem.setPlaylistId(playListId);

                    Log.i(TAG, "Playlist Id " + playListId);

                    // A separate member query for each playlist id yields the path, title and size
                    // of that playlist's songs.
                    Uri playListUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playListId);
                    Cursor songCursor = contentResolver.query(playListUri, songProjection, "is_music != 0 ", null, null);

                    if (songCursor != null) {

                        ArrayList<MusicPlaylistItem.SongItem> songPlaylistItems = new ArrayList<MusicPlaylistItem.SongItem>();
                        musicPlaylistItem.setSongItems(songPlaylistItems);

                        // iterate through all the songs, keeping only mp3 files
                        boolean hasSongs = songCursor.moveToFirst();
                        while (hasSongs) {
                            String songName = songCursor.getString(songCursor.getColumnIndex(songNameColumnString));
                            String songPath = songCursor.getString(songCursor.getColumnIndex(songPathColumnString));
                            // _size is read as an int and later sent to the target as the file
                            // size.
                            int size = songCursor.getInt(songCursor.getColumnIndex(songSizeColumnString));
                            if (songPath != null && !songPath.isEmpty()) {
                                Log.i("songName", songName);
                                Log.i("songPath", songPath);
                                String audioExt = "";
                                // Example: "/sdcard/Music/a.MP3" gives the suffix ".MP3", which
                                // matches once lowercased. "/sdcard/song" has no dot, so pos is
                                // -1, the suffix stays empty and the song is rejected.
                                int pos = songPath.lastIndexOf('.');

                                if (pos > 0) {
                                    audioExt = songPath.substring(pos, songPath.length());
                                }

                                if (audioExt.toLowerCase().equals(".mp3")) {
                                    MusicPlaylistItem.SongItem songItem = new MusicPlaylistItem.SongItem();
                                    songItem.setSongName(songName);
                                    songItem.setSongPath(songPath);
                                    songItem.setSize(size);

                                    songPlaylistItems.add(songItem);
                                }
                            }
                            hasSongs = songCursor.moveToNext();
                        }

                        // Playlists whose members include no mp3 files are dropped here, so no
                        // returned playlist has an empty song list.
                        if (songPlaylistItems.size() > 0) {
                            musicPlaylistItems.add(musicPlaylistItem);
                        }

                        if (songCursor != null) {
                            songCursor.close();
                        }
                    } else {
                        Log.e(TAG, "Found no music.");
                    }
                }
                hasPlayLists = cursor.moveToNext();
            }

            if (cursor != null) {
                cursor.close();
            }

        } else {
            Log.e(TAG, "Found no playlists");
        }

        return musicPlaylistItems;
    }

    /**
     * Sends a single command to the configured target and writes the payload byte 128 at the data
     * offset. Nothing is sent while the target type or instance is 0.
     */
    public void sendDeleteAllPlaylistMessage() {
        // get target server's info
        OSModelManager modelManager = OSModelManager.getInstance();
        int hardwareType = modelManager.getLoadMediaTargetDeviceType();
        int hardwareInstance = modelManager.getLoadMediaTargetDeviceId();

        if (hardwareType != 0 && hardwareInstance != 0) {

            // setup media delete all playlist message content
            OSCommandUtilities.EthernetMessage ethernetMessage = new OSCommandUtilities.EthernetMessage();

            // update local source info to ethernet header
            OSCommandUtilities.loadEthernetHeaderLocalSource(ethernetMessage);

            // update target server's info to ethernet header
            OSCommandUtilities.loadEthernetHeaderDestination(ethernetMessage, hardwareType, hardwareInstance);

            // update media command header
            ethernetMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_COMMAND);
            ethernetMessage.setMessageId(OSConstants.ETH_MSG_HEADER_ID_MIU_SERV);
            ethernetMessage.setProtocolVersion(OSConstants.ETH_MSG_HEADER_PROTOCOL_VERSION);
            ethernetMessage.setConnectionType(OSConstants.ETH_MSG_HEADER_CONNECTION_TYPE_BROADCAST);
            ethernetMessage.setMessagePriority(OSConstants.ETH_MSG_HEADER_PRIORITY_NORMAL);
            ethernetMessage.setMsgLength(OSConstants.ETH_MSG_HEADER_LENGTH_DEFAULT);

            ethernetMessage.setByteValue(OSConstants.OS_MESSAGE_DATA_OFFSET, 128);

            OSIOManager.getInstance().sendEthernetMessage(ethernetMessage.messageBuffer);

        }
    }

    /**
     * Announces one song to the target before sendFile opens the socket it will connect to. The
     * call returns without sending when either argument is null or when the target type or
     * instance is 0.
     */
    private void sendDownloadMediaMessage(String playlistName, MusicPlaylistItem.SongItem songItem) {

        // get target server's info
        OSModelManager modelManager = OSModelManager.getInstance();
        int hardwareType = modelManager.getLoadMediaTargetDeviceType();
        int hardwareInstance = modelManager.getLoadMediaTargetDeviceId();

        if (playlistName == null || songItem == null) {
            return;
        }

        File songFile = new File(songItem.getSongPath());
        if (songFile == null) {
            return;
        }

        if (hardwareType != 0 && hardwareInstance != 0) {

            // setup media download message content
            OSCommandUtilities.GeneralDownloadMessage downloadMessage = new OSCommandUtilities.GeneralDownloadMessage();

            // update local source info to ethernet header
            OSCommandUtilities.loadEthernetHeaderLocalSource(downloadMessage);

            // update target server's info to ethernet header
            OSCommandUtilities.loadEthernetHeaderDestination(downloadMessage, hardwareType, hardwareInstance);

            // update message header
            downloadMessage.setType(OSConstants.ETH_MSG_HEADER_TYPE_COMMAND);
            downloadMessage.setMessageId(OSConstants.ETH_MSG_HEADER_ID_GENERAL_FILE_DOWNLOAD);
            downloadMessage.setProtocolVersion(OSConstants.ETH_MSG_HEADER_PROTOCOL_VERSION);
            downloadMessage.setConnectionType(OSConstants.ETH_MSG_HEADER_CONNECTION_TYPE_BROADCAST);
            downloadMessage.setMessagePriority(OSConstants.ETH_MSG_HEADER_PRIORITY_NORMAL);
            downloadMessage.setMsgLength(OSConstants.ETH_MSG_HEADER_LENGTH_DEFAULT);

            downloadMessage.setFileType((byte) 0x0E);
            downloadMessage.setStatus((byte) 0x00);
            downloadMessage.setError(0);
            // Leaves the IP field as it was when this device's address cannot be split into the
            // expected number of parts.
            updateIpAddress(downloadMessage);
            downloadMessage.setPortAddress(PORT_NUMBER);
            // The advertised size is the MediaStore size. The stream sent by sendFile also starts
            // with the playlist and song name bytes, whose lengths are set separately below.
            downloadMessage.setFileSize(songItem.getSize());
            // The CRC covers the whole file on disk, so the file is read once here and again while
            // it is streamed.
            long crcValue = OSUtilities.getCRC32Checksum(songFile);
            downloadMessage.setFileCRC(crcValue);
            downloadMessage.setStorageType((byte) 0x01);
            // Lengths use the platform default charset and are cast to a byte, so a 300-byte name
            // is sent as length 44.
            downloadMessage.setPlayListNameLength((byte) playlistName.getBytes().length);
            downloadMessage.setFileNameLength((byte) songItem.getSongName().getBytes().length);
            downloadMessage.setAlbumArtHeight(0);
            downloadMessage.setAlbumArtWidth(0);
            downloadMessage.setCRCCalcRequired(1);

            OSIOManager.getInstance().sendEthernetMessage(downloadMessage.messageBuffer);
        }
    }

    private void updateIpAddress(OSCommandUtilities.GeneralDownloadMessage downloadMessage) {

        String ipAddress = OSUtilities.intToIpFromBigEndian(OSIOManager.getInstance().getIpAddress());

        if (ipAddress != null) {

            String[] ipAddressParts = ipAddress.split(("\\."));

            if (ipAddressParts.length == downloadMessage.ETH_MSG_HB_IP_ADDR_LENGTH) {

                byte[] ipBytes = new byte[downloadMessage.ETH_MSG_HB_IP_ADDR_LENGTH];

                for (int index = 0; index < ipBytes.length; index++) {
                    Integer ipAddressPartTemp = Integer.parseInt(ipAddressParts[index]);
                    byte ipAddressByteTemp = ipAddressPartTemp.byteValue();
                    ipBytes[index] = ipAddressByteTemp;
                }

                downloadMessage.setIpAddress(ipBytes);
            }
        }
    }

    /**
     * Music Playlist Item.
     */
    public static class MusicPlaylistItem {

        private String mPlaylistName;
        private int mPlaylistId;

        /**
         * Null until the query sets it; run() sends nothing for a playlist whose list is null.
         */
        private ArrayList<SongItem> mSongItems;

        public String getPlaylistName() {
            return mPlaylistName;
        }

        public void setPlaylistName(String playlistName) {
            this.mPlaylistName = playlistName;
        }

        public ArrayList<SongItem> getSongItems() {
            return mSongItems;
        }

        public void setSongItems(ArrayList<SongItem> songItems) {
            this.mSongItems = songItems;
        }

        public int getPlaylistId() {
            return mPlaylistId;
        }

        public void setPlaylistId(int playlistId) {
            this.mPlaylistId = playlistId;
        }

        /**
         * Holds each song item's information.
         */
        public static class SongItem {

            private String mSongName;
            private String mSongPath;
            /**
             * Size in bytes as read from MediaStore's _size column.
             */
            private int mSize;

            public String getSongName() {
                return mSongName;
            }

            public void setSongName(String songName) {
                this.mSongName = songName;
            }

            public String getSongPath() {
                return mSongPath;
            }

            public void setSongPath(String songPath) {
                this.mSongPath = songPath;
            }

            public int getSize() {
                return mSize;
            }

            public void setSize(int size) {
                this.mSize = size;
            }
        }
    }

    /**
     * This thread establishes a TCP-IP communication connection and transfers the collateral via a client-server connection.
     */
    public class ServerThread extends Thread {

        private ServerSocket mServerSocket;
        private Socket mClientSocket;
        private FileInputStream fis = null;
        private OutputStream os = null;

        private MusicPlaylistItem mMusicPlaylistItem = null;

        /**
         * Volatile so that cancel(), called from another thread, is seen by the song loop in
         * run().
         */
        private volatile boolean bCancelled = false;

        public ServerThread(MusicPlaylistItem musicPlaylistItem) {
            mMusicPlaylistItem = musicPlaylistItem;
        }

        /**
         * Songs are handled strictly in order: announce, then block in sendFile until the target
         * connects and the file is written, then report progress. With 5 songs, progress reads 3
         * of 5 after the third. A cancel takes effect before the next song starts.
         */
        public void run() {

            if (mMusicPlaylistItem != null) {

                bTransferring = false;

                OSController controller = OSController.getInstance();
                ArrayList<MusicPlaylistItem.SongItem> songItems = mMusicPlaylistItem.getSongItems();
                if (songItems != null) {

                    controller.sendDisplayProgressDialogMessage("Load Media", "Transferring Music...", songItems.size(), 0);

                    for (int index = 0; index < songItems.size() && !bCancelled; index++) {

                        bTransferring = true;

                        MusicPlaylistItem.SongItem songItem = songItems.get(index);
                        if (songItem != null) {

                            sendDownloadMediaMessage(mMusicPlaylistItem.getPlaylistName(), songItem);

                            sendFile(songItem);

                            controller.sendUpdateProgressDialogMessage("Load Media", "Transferring Music...", songItems.size(), index + 1);
                        }
                    }

                    bTransferring = false;
                }
            }
        }

        /**
         * A new server socket is bound for each song and closed in finally, so the next song can
         * bind the same port again. The stream holds the playlist name bytes, the song name bytes
         * with no separator between them, and then the raw file in reads of up to 1024 bytes. If
         * the two names together exceed 1024 bytes, arraycopy throws and the exception is only
         * printed.
         */
        private void sendFile(MusicPlaylistItem.SongItem songItem) {
            try {

                File myFile = new File(songItem.getSongPath());
                if (myFile == null) {
                    return;
                }

                mServerSocket = new ServerSocket(PORT_NUMBER);
                mServerSocket.setReuseAddress(true);
                mClientSocket = mServerSocket.accept();

                long length = myFile.length();
                byte[] myArray = new byte[1024];
                int noOfBytesRead = 0;
                int totalNoOfBytesRead = 0;

                os = mClientSocket.getOutputStream();
                fis = new FileInputStream(myFile);

                boolean bFinishedReading = false;
                while (totalNoOfBytesRead < length && !bFinishedReading) {

                    noOfBytesRead = 0;

                    // The query only keeps non-empty playlist names, so the header is at least one
                    // byte and this branch runs only on the first pass.
                    if (totalNoOfBytesRead == 0) {
                        // the first chunk carries the playlist name followed by the song name
                        byte[] playlistNameArray = mMusicPlaylistItem.getPlaylistName().getBytes();
                        System.arraycopy(playlistNameArray, 0, myArray, 0, playlistNameArray.length);

                        byte[] fileNameArray = songItem.getSongName().getBytes();
                        System.arraycopy(fileNameArray, 0, myArray, playlistNameArray.length, fileNameArray.length);

                        noOfBytesRead += playlistNameArray.length + fileNameArray.length;

                        // Extends the target by the header size. Example: playlist "Road" (4
                        // bytes), song "Hey" (3 bytes) and a 2000-byte file give a 7-byte first
                        // write, a length of 2007, then reads of 1024 and 976 bytes, after which
                        // the loop ends.
                        length += playlistNameArray.length + fileNameArray.length;
                    } else {
                        noOfBytesRead = fis.read(myArray);
                    }

                    // send when there is more to send
                    if (noOfBytesRead >= 0) {
                        os.write(myArray, 0, noOfBytesRead);
                        totalNoOfBytesRead += noOfBytesRead;
                    } else if (noOfBytesRead < 0) {
                        bFinishedReading = true;
                    }
                }

                os.flush();

            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                close();
            }
        }

        /**
         * Sets the flag before closing, so when the blocked accept or write fails in sendFile,
         * run() stops before starting another song.
         */
        public void cancel() {
            bCancelled = true;
            close();
        }

        /**
         * Closes the file stream, the socket's output stream and the server socket in that order.
         * An IOException is logged, and any close after the failing one in this sequence is
         * skipped.
         */
        private void close() {
            try {

                if (fis != null) {
                    fis.close();
                }

                if (os != null) {
                    os.close();
                }

                if (mServerSocket != null) {
                    mServerSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }

    }
}
