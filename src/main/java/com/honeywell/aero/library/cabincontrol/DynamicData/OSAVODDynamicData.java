/*
 * Keeps one shared store of AVOD data: it decodes binary playlist, media inventory and album-art
 * buffers into objects, keeps separate wired and wireless copies, and walks the playlist tree to
 * feed display items into OSDynamicData. buildAVODPlaylist compares the incoming 8-byte version
 * with the stored one. When they differ it rebuilds the tree and clears the inventory and
 * album-art built flags. loadAVODInventoryAndAlbumArt then loads whichever of those two pieces is
 * not built from files in the app's files directory and checks that the inventory version equals
 * the playlist version. A retry timer re-requests the missing pieces for three rounds. Navigation
 * keeps parent levels on the selectedPlaylists stack: processAVODEvent pushes, the back handlers
 * pop, rollbackAVODCarouselLevel clears, and loadAVODDynamicData turns the current level into
 * display items and requests a refresh.
 */
package com.honeywell.aero.library.cabincontrol.DynamicData;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.honeywell.aero.library.cabincontrol.Controller.OSController;
import com.honeywell.aero.library.cabincontrol.IO.OSIOManager;
import com.honeywell.aero.library.cabincontrol.Model.OSMenu;
import com.honeywell.aero.library.cabincontrol.Model.OSModelManager;
import com.honeywell.aero.library.cabincontrol.Model.OSSlider;
import com.honeywell.aero.library.cabincontrol.OSConstants;
import com.honeywell.aero.library.cabincontrol.OSSystemConfiguration;
import com.honeywell.aero.library.cabincontrol.Util.OSCommandUtilities;
import com.honeywell.aero.library.cabincontrol.Util.OSUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class OSAVODDynamicData {

    /**
     * Set by processAVODPlayInfo to the matched item's contentURL, which buildInventory has
     * already cut down to the text after the first colon.
     */
    public String videoContentPath = null;

    /**
     * One element of the playlist tree: a node holding child elements, or a leaf holding a track
     * and language. As an inner class it needs an enclosing OSAVODDynamicData instance to be
     * created.
     */
    public class AVODPlaylistElementType
    {
        /**
         * playlistID is not read from the data: it is the element's position among its siblings,
         * passed in by the parent's loop.
         */
        int playlistID, trackID, languageID, albumArtID;
        String playlistName;
        boolean isNode;
        ArrayList<OSAVODDynamicData.AVODPlaylistElementType> childrenPlaylist;

        /**
         * Decodes one element at currentPositionIndex, recursing into children, and returns the
         * offset just past the element and all its descendants so the caller can chain records.
         * Layout: 64-byte UTF-16LE name, 2-byte album-art ID, 2-byte child count, 1-byte flag,
         * then either the children or a 2-byte track ID and a 1-byte language ID. A leaf is 72
         * bytes, so a node with two leaves starting at 12 is 69 + 144 bytes long and returns 225.
         */
        public int buildPlaylist(byte[] data, int currentPositionIndex, int playlistID)
        {
            try {
                int i = currentPositionIndex;
                // The name field is always 64 bytes (32 UTF-16 characters). Padding inside the
                // field is kept in the decoded string, because no trimming is done.
                playlistName = new String(data, i, 64, "UTF-16LE");
                i += 64;
                albumArtID = OSUtilities.readShort(data, i);
                i += 2;
                // The child count is used only when the element turns out to be a node.
                int subCounterLength = OSUtilities.readShort(data, i);
                i += 2;

                // A flag byte of zero marks a node. Any other value marks a leaf.
                isNode = (data[i++] == 0);
                this.playlistID = playlistID;

                if (isNode) {
                    childrenPlaylist = new ArrayList<AVODPlaylistElementType>();
                    for (int j = 0; j < subCounterLength; j++) {
                        AVODPlaylistElementType childrenPlaylistElement = new AVODPlaylistElementType();
                        i = childrenPlaylistElement.buildPlaylist(data, i, j);
                        childrenPlaylist.add(childrenPlaylistElement);
                    }
                }
                else {
                    trackID = OSUtilities.readShort(data, i);
                    i += 2;
                    // This is a single signed byte, so raw values 128 to 255 arrive as negative
                    // IDs.
                    languageID = data[i++];
                }

                return i;
            } catch (Exception ex) {
                Log.e("AVOD", "Exception while reading playlist");
                // Any exception, such as reading past the end of the array, is logged and 0 is
                // returned as the next offset.
                return 0;
            }
        }
    }

    /**
     * Root of one playlist tree: the top-level elements plus the version bytes that identify the
     * data they came from.
     */
    public class AVODPlaylistType {
        ArrayList<AVODPlaylistElementType> playlistElements = null;
        /**
         * Holds the first 8 bytes of the playlist buffer. Arrays.equals compares it with incoming
         * playlist versions and with the inventory version.
         */
        byte[] version = new byte[8];

        /**
         * Header: 8 version bytes, 2 bytes skipped, a 2-byte element count at offsets 10–11, and
         * elements from offset 12. The existing list object is cleared and refilled rather than
         * replaced, so currentLevelPlaylist, which may point at the same list, sees the new
         * contents.
         */
        public void buildAVODPlaylist(byte[] data) {
            try {
                int i = 0;

                System.arraycopy(data, i, this.version, 0, 8);
                i += 8;

                // The outer buildAVODPlaylist reads offset 8 as the wired/wireless type. This
                // parser ignores those two bytes.
                i += 2;
                // The count is assembled low byte first from two signed bytes: 0x03, 0x00 gives 3.
                // A low byte of 0x80 or more contributes a negative value.
                int totalLength = data[i] + (data[i + 1] << 8);
                i += 2;

                if (this.playlistElements == null) {
                    this.playlistElements = new ArrayList<AVODPlaylistElementType>();
                } else {
                    this.playlistElements.clear();
                }

                for (int j = 0; j < totalLength; j++) {
                    AVODPlaylistElementType playlistElement = new AVODPlaylistElementType();
                    i = playlistElement.buildPlaylist(data, i, j);
                    this.playlistElements.add(playlistElement);
                }

            } catch (Exception ex) {
                Log.e("AVOD", "Exception while reading playlist");
            }
        }
    }

    /**
     * One decoded content record, stored in AVODMediaInventoryType.inventoryItems under its unique
     * ID.
     */
    public static class AVODMediaInventoryItem {
        public static class LanguageRecordType {
            int ID;
            String name;
            String title;
            String description;
        }

        public static class GenreType {
            int ID;
            String name;
        }

        /**
         * Hour, minute and second, each taken from one signed byte by buildInventory.
         */
        public static class DurationType {
            Integer hour;
            Integer min;
            Integer sec;

            DurationType() {}
        }

        DurationType contentLength;
        String trailerURL;
        String contentURL;
        boolean trailerAvailable;
        ArrayList<LanguageRecordType> languages;
        int ratingID;
        String ratingName;
        ArrayList<GenreType> genreList;
        String startDate;
        String endDate;
        String movieYear;
        String directors;
        String cast;
        String writers;

        /**
         * Joins the three parts with " : " and no zero padding, so 1, 5, 9 gives "1 : 5 : 9".
         * contentLength must already be set, as buildInventory does for every item it decodes.
         */
        public String getDuration() {
            String timeStr =  new String(new String(contentLength.hour.toString())
                    + " : "
                    + new String(contentLength.min.toString())
                    + " : "
                    + new String(contentLength.sec.toString()));
            return timeStr;
        }

    }

    /**
     * Decoded media inventory for one blade type: version, base URL and the items keyed by unique
     * ID.
     */
    public static class AVODMediaInventoryType {
        public byte[] version = new byte[8];
        public String baseURL = null;
        /**
         * Keyed by the 2-byte unique ID. A repeated ID replaces the earlier item, because
         * HashMap.put overwrites.
         */
        HashMap<Integer, AVODMediaInventoryItem> inventoryItems;
        public AVODMediaInventoryType() {
            inventoryItems = new HashMap<Integer, AVODMediaInventoryItem>();
        }

        /**
         * Header: 8 version bytes, 2 bytes skipped (read by buildAVODMediaInventory as the type),
         * a 2-byte byte-length, the base URL, then a 2-byte item count. String lengths are byte
         * counts, so 20 bytes of UTF-16LE give 10 characters. The map is not cleared first, so
         * items from an earlier call stay unless a new item has the same ID.
         */
        public void buildInventory(byte[] data) {
            try {
                int i = 0;
                System.arraycopy(data, i, this.version, 0, 8);
                i += 8;
                i += 2;

                //Read the base URL length
                int totalLength = OSUtilities.readShort(data, i);
                i += 2;
                baseURL = new String(data, i, totalLength, "UTF-16LE");
                i += totalLength;

                //Read the total number of inventory items
                int numberOfInventoryItems = OSUtilities.readShort(data, i);
                i += 2;

                for (int item = 0; item < numberOfInventoryItems; item++) {
                    AVODMediaInventoryItem avodInventoryItem = new AVODMediaInventoryItem();
                    Integer uniqueID = OSUtilities.readShort(data, i);
                    i += 2;

                    // Only the value 1 marks a trailer as available.
                    avodInventoryItem.trailerAvailable = (data[i++] == 1) ? true : false;

                    int stringLength = OSUtilities.readShort(data, i);
                    i += 2;

                    avodInventoryItem.contentURL = new String(data, i, stringLength, "UTF-16LE");
                    // Keeps only the text between the first and second colon: "x:y:z" becomes "y".
                    // A URL with no colon is kept whole.
                    if(avodInventoryItem.contentURL.contains(":")){
                        avodInventoryItem.contentURL = avodInventoryItem.contentURL.split(":")[1];
                    }
                    i += stringLength;

                    stringLength = OSUtilities.readShort(data, i);
                    i += 2;

                    avodInventoryItem.trailerURL = new String(data, i, stringLength, "UTF-16LE");
                    i += stringLength;

                    AVODMediaInventoryItem.DurationType duration = new AVODMediaInventoryItem.DurationType();
                    // Each duration part is one signed byte.
                    duration.hour = new Integer(data[i++]);
                    duration.min = new Integer(data[i++]);
                    duration.sec = new Integer(data[i++]);
                    avodInventoryItem.contentLength = duration;

                    // Language count is a single signed byte.
                    int subCount = data[i++];
                    avodInventoryItem.languages = new ArrayList<AVODMediaInventoryItem.LanguageRecordType>();
                    for (int k=0;k<subCount;k++) {
                        AVODMediaInventoryItem.LanguageRecordType language = new AVODMediaInventoryItem.LanguageRecordType();
                        // Language ID is one byte, and the language name is a fixed 32-byte field.
                        language.ID = data[i++];
                        language.name = new String(data, i, 32, "UTF-16LE");
                        i += 32;

                        // The title length takes one byte, unlike the description length that
                        // follows, which takes two.
                        stringLength = data[i++];
                        language.title = new String(data, i, stringLength, "UTF-16LE");
                        i += stringLength;

                        stringLength = OSUtilities.readShort(data, i);
                        i += 2;
                        language.description = new String(data, i, stringLength, "UTF-16LE");
                        i += stringLength;

                        avodInventoryItem.languages.add(language);
                    }

                    // Rating ID is one byte, and the rating name is a fixed 16-byte field.
                    avodInventoryItem.ratingID = data[i++];
                    avodInventoryItem.ratingName = new String(data, i, 16, "UTF-16LE");
                    i += 16;

                    // Genre Info
                    subCount = data[i++];
                    avodInventoryItem.genreList = new ArrayList<AVODMediaInventoryItem.GenreType>();
                    for (int m=0;m<subCount;m++) {
                        AVODMediaInventoryItem.GenreType genre = new AVODMediaInventoryItem.GenreType();
                        genre.ID = data[i++];
                        genre.name = new String(data, i, 32, "UTF-16LE");
                        i += 32;

                        avodInventoryItem.genreList.add(genre);
                    }

                    // Start and End Date Fields
                    avodInventoryItem.startDate = new String(data, i, 24, "UTF-16LE");
                    i += 24;

                    avodInventoryItem.endDate = new String(data, i, 24, "UTF-16LE");
                    i += 24;

                    // Movie year
                    avodInventoryItem.movieYear = new String(data, i, 8, "UTF-16LE");
                    i += 8;

                    // Directors
                    stringLength = data[i++];
                    avodInventoryItem.directors = new String(data, i, stringLength, "UTF-16LE");
                    i += stringLength;

                    // Cast list
                    stringLength = OSUtilities.readShort(data, i);
                    i += 2;

                    avodInventoryItem.cast = new String(data, i, stringLength, "UTF-16LE");
                    i += stringLength;

                    //Writers
                    stringLength = OSUtilities.readShort(data, i);
                    i += 2;

                    avodInventoryItem.writers = new String(data, i, stringLength, "UTF-16LE");
                    i += stringLength;

                    inventoryItems.put(uniqueID, avodInventoryItem);
                }
            } catch (Exception ex)
            {
                Log.e("AVOD", "Exception while decoding Media inventory");
            }
        }

    }

    /**
     * The inventory and album-art flags are cleared by buildAVODPlaylist when the playlist version
     * changes. They are set after a cached file is read and handed to its builder, and the retry
     * timer and loadAVODInventoryAndAlbumArt check them.
     */
    private boolean avodPlaylistDatabaseBuilt = false;
    private boolean avodMediaInventoryBuilt = false;
    private boolean avodAlbumArtDatabaseBuilt = false;

    public boolean isAVODPlaylistDatabasebuilt() {
        return avodPlaylistDatabaseBuilt;
    }

    public void setAVODPlaylistDatabaseBuilt(boolean avodPlaylistDatabaseBuilt) {
        this.avodPlaylistDatabaseBuilt = avodPlaylistDatabaseBuilt;
    }

    public boolean isAVODMediaInventoryDatabaseBuilt() {
        return avodMediaInventoryBuilt;
    }

    public void setAVODMediaInventoryDatabaseBuilt(boolean avodMediaInventoryBuilt) {
        this.avodMediaInventoryBuilt = avodMediaInventoryBuilt;
    }

    public boolean isAVODAlbumArtDatabaseBuilt() {
        return avodAlbumArtDatabaseBuilt;
    }

    public void setAVODAlbumArtDatabaseBuilt(boolean avodAlbumArtDatabaseBuilt) {
        this.avodAlbumArtDatabaseBuilt = avodAlbumArtDatabaseBuilt;
    }

    public boolean getRequestingAVODWirelessBlade() {
        return requestingAVODWirelessBlade;
    }

    public void setRequestingAVODWirelessBlade(boolean requestingAVODWirelessBlade) {
        this.requestingAVODWirelessBlade = requestingAVODWirelessBlade;
    }


    public boolean getRequestingAVODWiredBlade() {
        return requestingAVODWiredBlade;
    }

    public void setRequestingAVODWiredBlade(boolean requestingAVODWiredBlade) {
        this.requestingAVODWiredBlade = requestingAVODWiredBlade;
    }

    /**
     * Decide which playlist type buildAVODPlaylist accepts, which cached files
     * loadAVODInventoryAndAlbumArt reads, and the wireless flag in outgoing requests.
     */
    private boolean requestingAVODWirelessBlade = false;
    private boolean requestingAVODWiredBlade = false;

    /**
     * Eagerly created single instance. The constructor is private, so getInstance is the only
     * access.
     */
    static private OSAVODDynamicData sharedAVODDynamicData = new OSAVODDynamicData();

    public String getSmbServerIPAddress() {
        return smbServerIPAddress;
    }

    public void setSmbServerIPAddress(String smbServerIPAddress) {
        this.smbServerIPAddress = smbServerIPAddress;
    }

    private String smbServerIPAddress = null;

    private OSAVODDynamicData() {}

    public static OSAVODDynamicData getInstance() {
        return sharedAVODDynamicData;
    }

    /**
     * Separate data for the wired (type 0) and wireless (type 1) blades.
     */
    public AVODPlaylistType wiredPlaylist = new AVODPlaylistType();
    public AVODPlaylistType wirelessPlaylist = new AVODPlaylistType();

    public AVODMediaInventoryType wiredInventory = new AVODMediaInventoryType();
    public AVODMediaInventoryType wirelessInventory = new AVODMediaInventoryType();

    /**
     * Raw stack of parent-level element lists. The top is the level directly above
     * currentLevelPlaylist.
     */
    private Stack selectedPlaylists = new Stack();
    /**
     * The element list currently shown. It points into a playlist tree rather than holding a copy.
     */
    private ArrayList<AVODPlaylistElementType> currentLevelPlaylist = null;

    /**
     * 0 selects the wired playlist and inventory. Any other value selects the wireless ones.
     */
    private int activeAVODType;
    private int playlistID;
    private int trackID;
    private int languageID;

    /**
     * Gets one entry for each decoded album art. buildAVODAlbumArtDatabase does not clear it,
     * unlike AVODAlbumArts.
     */
    private ArrayList<String> AlbumArtNames = new ArrayList<String>();
    /**
     * Maps a numeric album-art ID to its decoded bitmap. A value may be null when decoding fails.
     */
    private HashMap<Integer, Bitmap> AVODAlbumArts = new HashMap<Integer, Bitmap>();

    /**
     * Reads byte 8 as the type: 0 is wired and 1 is wireless, each accepted only while the
     * matching requesting flag is set. If the type is not accepted or the version differs, the
     * inventory and album-art flags are cleared. Only an accepted type with a new version is
     * rebuilt, which sets isInitialPlaylistObtained[0] to true (a one-element array used as an
     * out-parameter) and resets currentLevelPlaylist to the root. Example: type 1 while only wired
     * is requested clears both flags, builds nothing and returns 1.
     */
    public int buildAVODPlaylist(byte[] buffer, boolean[] isInitialPlaylistObtained) {
        int i = 0;
        byte playlistVersion[] = new byte[8];

        System.arraycopy(buffer, i, playlistVersion, 0, 8);
        i += 8;

        // Signed byte, so only the values 0 and 1 match below.
        int avodType = buffer[i];
        boolean isCurrentVersionType = false;

        //Check if the version matches to the correct one we have
        if (avodType == 0x00 && this.getRequestingAVODWiredBlade() )
            isCurrentVersionType = Arrays.equals(playlistVersion, wiredPlaylist.version);
        else if (avodType == 0x01 && this.getRequestingAVODWirelessBlade() )
            isCurrentVersionType = Arrays.equals(playlistVersion, wirelessPlaylist.version);

        if (isCurrentVersionType == false)
        {
            setAVODMediaInventoryDatabaseBuilt(false);
            setAVODAlbumArtDatabaseBuilt(false);
        }

        if (isCurrentVersionType == false) {
            AVODPlaylistType playlist = null;
            if (avodType == 0x00 && this.getRequestingAVODWiredBlade())
                playlist = wiredPlaylist;
            else if (avodType == 0x01 && this.getRequestingAVODWirelessBlade())
                playlist = wirelessPlaylist;

            if (playlist != null) {
                playlist.buildAVODPlaylist(buffer);

                isInitialPlaylistObtained[0] = true;
                // Points the current level at the rebuilt root list. selectedPlaylists is left as
                // it was.
                this.setCurrentLevelPlaylist(playlist.playlistElements);
            }
        }
        return avodType;
    }

    /**
     * Returns null for an ID with no decoded art.
     */
    public Bitmap getAlbumArtForKey(Integer key){
        Bitmap image = AVODAlbumArts.get(key);
        return image;
    }

    /**
     * Reads the type from offsets 8–9. 0 fills wiredInventory, 1 fills wirelessInventory, and
     * other values are ignored. Unlike playlists, the requesting flags are not checked. The type
     * is returned in every case.
     */
    public int buildAVODMediaInventory(byte[] buffer) {
        int index = 8;
        int avodType = OSUtilities.readShort(buffer, index);

        AVODMediaInventoryType inventory = null;
        if (avodType == 0x0000)
            inventory = wiredInventory;
        else if (avodType == 0x0001)
            inventory = wirelessInventory;

        if (inventory != null)
            inventory.buildInventory(buffer);

        return avodType;
    }

    /**
     * Clears the art map, then reads a 2-byte count at offset 1 and skips header fields so entries
     * start at offset 16. Each entry takes 24 bytes: a 9-byte name, a 4-byte absolute start
     * offset, a 4-byte size and 7 skipped bytes. The returned value is always 0.
     */
    public int buildAVODAlbumArtDatabase(byte[] buffer) {
        int avodType = 0;
        try {
            int i = 0;
            if (!AVODAlbumArts.isEmpty()){
                AVODAlbumArts.clear();
            }

            i++;
            int subCountLength = OSUtilities.readBigEndianShort(buffer, i);
            i += 2;
            // Skip the remaining fixed-size header fields
            i += 2;
            i += 11;

            for (int k = 0; k < subCountLength; k++) {
                // Decoded with the platform default charset.
                String albumArtName = new String(buffer, i, 9);
                i += 9;
                int albumArtStartLocation = OSUtilities.readBigEndianInt(buffer, i);
                i += 4;
                int albumArtSize = OSUtilities.readBigEndianInt(buffer, i);
                i += 4;
                // Rejects entries whose range would fall outside the buffer. The throw ends the
                // loop through the catch below, so entries decoded before it remain in the map.
                if (albumArtStartLocation < 0 || albumArtSize < 0
                        || albumArtStartLocation > buffer.length - albumArtSize) {
                    throw new IndexOutOfBoundsException("Album art entry out of range");
                }
                byte[] albumArtBuffer = new byte[albumArtSize];
                System.arraycopy(buffer, albumArtStartLocation, albumArtBuffer, 0, albumArtSize);
                Bitmap albumArtBitmap = bitmapPurgeableMethod(albumArtBuffer, albumArtName, albumArtSize);
                this.AlbumArtNames.add(albumArtName);
                // Drops the last four characters and parses the rest as the key: a name starting
                // with "00042" gives key 42. A non-numeric prefix throws NumberFormatException and
                // stops the remaining entries.
                albumArtName = albumArtName.substring(0,albumArtName.length()-4);
                Integer id =  Integer.valueOf(albumArtName);
                AVODAlbumArts.put(id,albumArtBitmap);
                i = i + 7;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("AVOD", "Error decoding Album arts file");
        }

        return avodType;
    }

    /**
     * Decodes the first thumbnailDataSize bytes with purgeable, input-shareable options.
     * BitmapFactory returns null when the bytes are not a decodable image.
     */
    private Bitmap bitmapPurgeableMethod(byte[] photoData, String previewFileName, int thumbnailDataSize){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(photoData,
                0, thumbnailDataSize,options);
        return bitmap;
    }

    /**
     * Chooses wired when wired is requested, otherwise wireless. Loads only the pieces whose built
     * flag is false, from cached files in the app's files directory. Returns false if a needed
     * file is missing or if both pieces are built but their versions differ. An exception is
     * logged and the value reached so far is returned.
     */
    public boolean loadAVODInventoryAndAlbumArt() {
        boolean isInitialMediaInventoryObtained = true;
        try {
            Context context = OSController.getInstance().getApplicationContext();
            File filesDir = context.getFilesDir();

            int avodType = 0x1;
            if (getRequestingAVODWiredBlade() == true)
                avodType = 0x0000;

            //Read serialized AVOD Media Info
            if (this.isAVODMediaInventoryDatabaseBuilt() == false) {
                String inventoryFileName = "AVOD_WIRED_MEDIA_INVENTORY.bin";
                if (avodType != 0x0000)
                    inventoryFileName = "AVOD_WIRELESS_MEDIA_INVENTORY.bin";

                File inventoryFile = new File(filesDir, inventoryFileName);
                if (inventoryFile.exists()) {
                    byte[] buffer = new byte[(int) inventoryFile.length()];
                    FileInputStream fileStream = new FileInputStream(inventoryFile);
                    fileStream.read(buffer, 0, (int) inventoryFile.length());
                    fileStream.close();

                    this.buildAVODMediaInventory(buffer);
                    // Set to true after the call even if decoding failed inside, because
                    // buildInventory catches its own exceptions.
                    this.setAVODMediaInventoryDatabaseBuilt(true);
                } else {
                    this.setAVODMediaInventoryDatabaseBuilt(false);
                    isInitialMediaInventoryObtained = false;
                }
            }

            //Read serialized AVOD Media Album Art
            if (this.isAVODAlbumArtDatabaseBuilt() == false) {
                String albumArtFileName = "AVOD_WIRED_ALBUM_ART.bin";

                if (getRequestingAVODWiredBlade() == false)
                    albumArtFileName = "AVOD_WIRELESS_ALBUM_ART.bin";

                File albumArtFile = new File(filesDir, albumArtFileName);

                if (albumArtFile.exists()) {
                    byte[] buffer = new byte[(int) albumArtFile.length()];

                    FileInputStream fileStream = new FileInputStream(albumArtFile);
                    fileStream.read(buffer, 0, (int) albumArtFile.length());
                    fileStream.close();

                    this.buildAVODAlbumArtDatabase(buffer);
                    this.setAVODAlbumArtDatabaseBuilt(true);
                } else {
                    this.setAVODAlbumArtDatabaseBuilt(false);
                    isInitialMediaInventoryObtained = false;
                }
            }

            // Example: both flags true but inventory version different from the playlist version
            // makes the result false while leaving both flags set.
            if (this.isAVODAlbumArtDatabaseBuilt() && this.isAVODMediaInventoryDatabaseBuilt()) {
                //Check if the version for the Inventory is same as the playlist version
                AVODMediaInventoryType inventory =
                        avodType == 0x0000 ? OSAVODDynamicData.getInstance().wiredInventory :
                                OSAVODDynamicData.getInstance().wirelessInventory;

                AVODPlaylistType playlist =
                        avodType == 0x0000 ? OSAVODDynamicData.getInstance().wiredPlaylist :
                                OSAVODDynamicData.getInstance().wirelessPlaylist;

                if (Arrays.equals(inventory.version, playlist.version) == false)
                    isInitialMediaInventoryObtained = false;
            }
        } catch (Exception ex) {
            Log.e("AVOD", "Exception while checking for Album art/Inventory load status");
        }
        return isInitialMediaInventoryObtained;
    }

    /**
     * Non-null while a retry schedule is running. start checks it so only one timer exists.
     */
    private Timer avodInventoryAlbumArtRequestTimer;
    /**
     * First tick after 5000 ms, then every 5000 ms. Ticks at 5, 10 and 15 seconds request
     * whichever pieces are still unbuilt, and the fourth tick at 20 seconds stops the timer. Runs
     * on the Timer's own thread. After a stop, a new call starts a fresh timer with its counter at
     * zero.
     */
    public void startAVODInventoryAlbumArtRequestTimer() {
        if (avodInventoryAlbumArtRequestTimer == null) {
            avodInventoryAlbumArtRequestTimer = new Timer();
            avodInventoryAlbumArtRequestTimer.scheduleAtFixedRate(new TimerTask() {
                                                               private int counter = 0;

                                                               @Override
                                                               public void run() {
                                                                   // Execute the timer only three times, if there is not valid response
                                                                   // do not continue...
                                                                   if (counter < 3) {
                                                                       if (OSAVODDynamicData.getInstance().isAVODMediaInventoryDatabaseBuilt() == false) {
                                                                           OSAVODDynamicData.requestAVODMediaInventory();
                                                                       }

                                                                       if (OSAVODDynamicData.getInstance().isAVODAlbumArtDatabaseBuilt() == false) {
                                                                           OSAVODDynamicData.requestAlbumArtList();
                                                                       }

                                                                       counter = counter + 1;
                                                                   } else {
                                                                       // Stop retrying after three attempts
                                                                       OSAVODDynamicData.this.stopAVODMediaInventoryAlbumArtRequestTimer();
                                                                   }
                                                               }
                                                           },
                    5000, 5000);
        }
    }

    /**
     * Synchronized so concurrent callers do not both cancel. Nulling the field lets start create a
     * new timer. Cancelling from inside the running task, as the fourth tick does, is permitted by
     * Timer.
     */
    public synchronized void stopAVODMediaInventoryAlbumArtRequestTimer() {
        if (avodInventoryAlbumArtRequestTimer != null) {
            avodInventoryAlbumArtRequestTimer.cancel();
            avodInventoryAlbumArtRequestTimer = null;
        }
    }

    /**
     * Builds and sends one request. The destination comes from deviceID and hardwareID, which
     * default to 0 until set. It differs from requestAlbumArtList only in setting the playlist
     * flags instead of the album-art flags. The wireless flag is 1 when the wireless blade is
     * requested.
     */
    public static void requestAVODMediaInventory() {
        OSCommandUtilities.AVODPlaylistMessage mediaInfoRequest = new OSCommandUtilities.AVODPlaylistMessage(
                new OSCommandUtilities.EthernetMessage());

        mediaInfoRequest.setDestinationDeviceID(OSAVODDynamicData.getInstance().getDeviceID());
        mediaInfoRequest.setDestinationHardwareType(OSAVODDynamicData.getInstance().getHardwareID());

        OSCommandUtilities.loadEthernetHeaderLocalSource(mediaInfoRequest);
        OSCommandUtilities.loadEthernetMessageHeader(mediaInfoRequest, 0);
        mediaInfoRequest.setMessageId(0x0680);
        mediaInfoRequest.setPlaylistFlags(0x1);
        mediaInfoRequest.setAVODPlaylistWirelessBladeFlag
                (OSAVODDynamicData.getInstance().getRequestingAVODWirelessBlade() ? 1 : 0);

        OSIOManager.getInstance().sendEthernetMessage(mediaInfoRequest.messageBuffer);
    }

    /**
     * Same request as requestAVODMediaInventory, but with the album-art flags set in place of the
     * playlist flags.
     */
    public static void requestAlbumArtList() {
        OSCommandUtilities.AVODPlaylistMessage totalAlbumArtInfoListReq = new OSCommandUtilities.AVODPlaylistMessage(
                new OSCommandUtilities.EthernetMessage());

        totalAlbumArtInfoListReq.setDestinationDeviceID(OSAVODDynamicData.getInstance().getDeviceID());
        totalAlbumArtInfoListReq.setDestinationHardwareType(OSAVODDynamicData.getInstance().getHardwareID());

        OSCommandUtilities.loadEthernetHeaderLocalSource(totalAlbumArtInfoListReq);
        OSCommandUtilities.loadEthernetMessageHeader(totalAlbumArtInfoListReq, 0);
        totalAlbumArtInfoListReq.setMessageId(0x0680);
        totalAlbumArtInfoListReq.setAlbumArtFlags(0x1);
        totalAlbumArtInfoListReq.setAVODPlaylistWirelessBladeFlag
                (OSAVODDynamicData.getInstance().getRequestingAVODWirelessBlade() ? 1 : 0);

        OSIOManager.getInstance().sendEthernetMessage(totalAlbumArtInfoListReq.messageBuffer);
    }

    /**
     * With a parent level stacked, restores it, steps OSDynamicData back a level, reloads the
     * items and returns true. With an empty stack it sets the level to 0 and returns false,
     * leaving the caller to handle the back press.
     */
    public boolean processAVODBackButtonPressed()
    {
        boolean isBackButtonProcessed = false;
        if (selectedPlaylists.isEmpty() == false) {
            currentLevelPlaylist = (ArrayList<AVODPlaylistElementType>)selectedPlaylists.pop();
            OSDynamicData.getInstance().setPreviousLevel();
            loadAVODDynamicData(false);
            isBackButtonProcessed = true;
        } else
        {
            OSDynamicData.getInstance().setLevel(0);
        }

        return isBackButtonProcessed;
    }

    /**
     * Acts only when the level is above zero. The stack must then hold an entry, because Stack.pop
     * throws EmptyStackException on an empty stack. The playlist-level flag set here is recomputed
     * by loadAVODDynamicData from the first element of the restored list.
     */
    public void processBackButton()
    {
        OSDynamicData dynamicData = OSDynamicData.getInstance();
        int currentLevel = dynamicData.getLevel();

        if (currentLevel > 0 ) {
            dynamicData.setAtPlaylistLevel(true);

            currentLevelPlaylist = (ArrayList<AVODPlaylistElementType>)selectedPlaylists.pop();
            dynamicData.setLevel(currentLevel - 1);
            this.loadAVODDynamicData(false);
        }
    }

    /**
     * Looks up the item's unique ID in the active inventory, finds the language record whose ID
     * matches the item's language, and copies its fields into OSDynamicData. Title goes to the
     * track name, duration to the album name, description to the artist name, language name to the
     * playlist name and rating name to the genre name, which getTextForSwitchFunction reads back.
     * If the media or language is not found, nothing changes, including videoContentPath.
     */
    private void processAVODPlayInfo(OSDynamicData.OSDynamicDataItem dynamicDataItem)
    {
        OSDynamicData dynamicData = OSDynamicData.getInstance();
        AVODMediaInventoryType inventory = this.getActiveAVODType() == 0x00 ? OSAVODDynamicData.getInstance().wiredInventory : OSAVODDynamicData.getInstance().wirelessInventory;
                    /* Locate the language record corresponding to the languageID.
                    */
        OSAVODDynamicData.AVODMediaInventoryItem media = inventory.inventoryItems.get(dynamicDataItem.getUniqueID());
        if (media == null)
            return;
        OSAVODDynamicData.AVODMediaInventoryItem.LanguageRecordType languageRecord = null;
        for (OSAVODDynamicData.AVODMediaInventoryItem.LanguageRecordType language : media.languages) {
            if (language.ID == dynamicDataItem.getLanguageID()) {
                languageRecord = language;

                videoContentPath = media.contentURL;
                break;
            }
        }
        AVODMediaInventoryItem mediaItem = null;
        if (languageRecord != null) {
            mediaItem = inventory.inventoryItems.get(dynamicDataItem.getUniqueID());
            dynamicData.setTrackName(languageRecord.title);
            dynamicData.setAlbumName(mediaItem.getDuration());
            dynamicData.setArtistName(languageRecord.description);
            dynamicData.setPlaylistName(languageRecord.name);
            dynamicData.setGenreName(mediaItem.ratingName);
            dynamicData.setLanguageID(languageRecord.ID);
            dynamicData.setTrackID(dynamicDataItem.getUniqueID());
        }
    }

    /**
     * Acts only on function 0x411 from a device whose ID and hardware type both differ from this
     * one, while the active device type is 0x5. Bit 0 of the play flags means playing. The display
     * updates only when the stream matches this unit's stream and the content or language has
     * changed, which avoids redundant refreshes.
     */
    public void processAVODMessages(OSCommandUtilities.EthernetMessage message)
    {
        if (message.getFunction() == 0x411 &&
                message.getSourceDeviceID() != OSSystemConfiguration.getInstance().getDeviceID() &&
                (message.getSourceHardwareType() != OSSystemConfiguration.getInstance().getHardwareType()) &&
                (OSDynamicDataActiveDevice.getInstance().getDeviceType() == 0x5))
        {
            OSCommandUtilities.AVODFeedbackMessage playInfoMessage = new OSCommandUtilities.AVODFeedbackMessage(message);
            int playStatus = playInfoMessage.getPlayFlags();

            boolean isPlaying = (playStatus & 0x1) == 0x1 ? true : false;
            if (isPlaying) {
                int videoStreamID = playInfoMessage.getVideoStreamID();
                int contentID = playInfoMessage.getContentID();
                int languageID = playInfoMessage.getLanguageID();

                OSDynamicData dynamicData = OSDynamicData.getInstance();

                // If the playing device is same as the active stream from AVOD, Update the AVOD controller UI
                if (videoStreamID == dynamicData.getVideoStreamID() &&
                        (contentID != dynamicData.getTrackID() || languageID!=dynamicData.getLanguageID())) {
                    // Update the Title for the active passenger...
                    dynamicData.setTrackID(contentID);
                    dynamicData.setLanguageID(languageID);
                    processAVODPlayInfo(dynamicData.getActiveDynamicDataItem());

                    OSDynamicData.updatePlayLevelText();
                }
            }
        }
    }

    /**
     * Only value 1 does anything. Off the playlist level, it records the active item's track and
     * language and fills the play info. On the playlist level, a sequence number of 0xFFFF means
     * no selection and an index past the list is ignored. A valid index pushes the current list
     * and descends into that element's children. In every playlist-level case the items are
     * reloaded.
     */
    public void processAVODEvent(int value)
    {

        if(value == 1) {
            OSDynamicData dynamicData = OSDynamicData.getInstance();

            if (dynamicData.isAtPlaylistLevel() == false) {
                OSDynamicData.OSDynamicDataItem dynamicDataItem = dynamicData.getActiveDynamicDataItem();
                if (dynamicDataItem != null) {
                    this.setTrackID(dynamicDataItem.getUniqueID());
                    this.setLanguageID(dynamicDataItem.getLanguageID());
                    processAVODPlayInfo(dynamicDataItem);
                }
            } else {
                if (dynamicData.getActiveDynamicDataSequenceNumber() != 0xFFFF) {
                    int pId = dynamicData.getActiveDynamicDataSequenceNumber();
                    if (pId >= currentLevelPlaylist.size()) {
                        // Invalid playlist ID
                    } else {
                        this.setPlaylistID(pId);

                        int currentLevel = dynamicData.getLevel();
                        // Post-increment passes the old value, so the level is unchanged here. The
                        // +1 on the line that follows is the real step: level 2 is set to 2, then
                        // 3.
                        dynamicData.setLevel(currentLevel++);

                        selectedPlaylists.push(currentLevelPlaylist);
                        currentLevelPlaylist = currentLevelPlaylist.get(this.getPlaylistID()).childrenPlaylist;

                        dynamicData.setLevel(dynamicData.getLevel() + 1);
                    }
                }
                this.loadAVODDynamicData(false);
            }
        }
    }

    /**
     * Decides the level type from the first element only: a node means playlist level, a leaf
     * means item level. An empty list leaves the flag as it was.
     */
    private void checkAndSetPlaylistLevel()
    {
        OSDynamicData dynamicData = OSDynamicData.getInstance();
        if (currentLevelPlaylist.isEmpty())
            return;
        AVODPlaylistElementType playlistElement = currentLevelPlaylist.get(0);

        if (playlistElement.isNode == true)
        {
            dynamicData.setAtPlaylistLevel(true);
        } else
        {
            dynamicData.setAtPlaylistLevel(false);
        }
    }

    /**
     * Rebuilds the display items from currentLevelPlaylist. The true branch runs only when
     * playlistID is not 0xFFFF and leaves out language IDs. The false branch, used by every caller
     * in this class, always clears and rebuilds. Items are published and the slider table filled
     * only when at least one exists, and a display refresh is sent in every case.
     */
    public void loadAVODDynamicData(boolean isAtPlayListLevel) {
        OSMenu dynamicMenu = OSDynamicData.getTopDynamicMenu();
        OSDynamicData dynamicData = OSDynamicData.getInstance();

        // Resets the top menu's table text before new items are filled in.
        if(dynamicMenu != null)
            OSDynamicData.getInstance().initializeDisplayTableTextForMenu(dynamicMenu);

        ArrayList<OSDynamicData.OSDynamicDataItem> dynamicDataItems = new ArrayList<OSDynamicData.OSDynamicDataItem>();

        if (isAtPlayListLevel)
        {
            if (this.getPlaylistID() != 0xFFFF) {
                dynamicData.clearDynamicDataItems();

                AVODPlaylistType playlist =
                        this.getActiveAVODType() == 0x00 ? OSAVODDynamicData.getInstance().wiredPlaylist :
                                OSAVODDynamicData.getInstance().wirelessPlaylist;

                ArrayList<AVODPlaylistElementType> playlistElements = this.getCurrentLevelPlaylist();

                for (int counter = 0, size = playlistElements.size(); counter < size; counter++) {
                    OSAVODDynamicData.AVODPlaylistElementType playlistElement =
                            playlistElements.get(counter);

                    OSDynamicData.OSDynamicDataItem dynamicDataItem = new OSDynamicData.OSDynamicDataItem();
                    dynamicDataItem.setName(playlistElement.playlistName);
                    // Set the TrackID as the Unique ID for the Dynamic Data Item
                    dynamicDataItem.setUniqueID(playlistElement.trackID);

                    // Set the Album Art ID for the Dynamic Data Item
                    dynamicDataItem.setAlbumArtID(playlistElement.albumArtID);
                    Bitmap albumArt = OSAVODDynamicData.getInstance().getAlbumArtForKey(playlistElement.albumArtID);
                    dynamicDataItem.setAlbumArt(albumArt);
                    dynamicDataItems.add(dynamicDataItem);
                }
            }
        }
        else
        {
            dynamicData.clearDynamicDataItems();
            ArrayList<OSAVODDynamicData.AVODPlaylistElementType> playlistElements =
                    this.getCurrentLevelPlaylist();

            for (int counter = 0, size = playlistElements.size(); counter < size; counter++) {
                OSAVODDynamicData.AVODPlaylistElementType playlistElement =
                        playlistElements.get(counter);

                OSDynamicData.OSDynamicDataItem dynamicDataItem = new OSDynamicData.OSDynamicDataItem();
                // Node elements carry the default 0 for both language and track ID, because
                // buildPlaylist sets them only for leaves.
                dynamicDataItem.setLanguageID(playlistElement.languageID);
                dynamicDataItem.setName(playlistElement.playlistName);
                dynamicDataItem.setUniqueID(playlistElement.trackID);

                dynamicDataItem.setAlbumArtID(playlistElement.albumArtID);
                Bitmap albumArt = OSAVODDynamicData.getInstance().getAlbumArtForKey(playlistElement.albumArtID);
                dynamicDataItem.setAlbumArt(albumArt);
                dynamicDataItems.add(dynamicDataItem);
            }
        }

        int numberOfItems = dynamicDataItems.size();

        checkAndSetPlaylistLevel();


        if (numberOfItems > 0) {
            dynamicData.setDynamicDataItems(dynamicDataItems);
            dynamicData.setIsDataReady(true);

            OSMenu dynamicSliderMenu = OSDynamicData.getTopDynamicMenu();
            OSSlider dynamicSlider = OSDynamicData.getTopDynamicSlider();
            if (dynamicSliderMenu != null && dynamicSlider != null ) {
                dynamicData.fillDisplayTableTextWithDynamicData(dynamicSliderMenu, dynamicSlider);
            }
        }

        OSController.getInstance().sendDisplayRefreshMessage();
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Plain text fields that clearAVODTextItems sets to null together.
     */
    private String duration;
    private String description;
    private String language;
    private String rating;
    private String title;



    /**
     * Resets navigation to the root of the active tree, clears the parent stack and reloads.
     * Nothing happens while that tree has not been built. The level number kept by OSDynamicData
     * is not changed here.
     */
    public void rollbackAVODCarouselLevel() {
        // Rollback to the Root Level...
        currentLevelPlaylist =
                this.getActiveAVODType() == 0x00 ? OSAVODDynamicData.getInstance().wiredPlaylist.playlistElements :
                        OSAVODDynamicData.getInstance().wirelessPlaylist.playlistElements;

        if (currentLevelPlaylist != null) {
            selectedPlaylists.clear();
            OSDynamicData.getInstance().setAtPlaylistLevel(true);
            OSAVODDynamicData.getInstance().loadAVODDynamicData(false);
        }
    }

    /**
     * Static helper that clears the text fields on the shared instance.
     */
    public static void clearAVODTextItems()
    {
        OSAVODDynamicData dynamicData = OSAVODDynamicData.getInstance();

        dynamicData.setTitle(null);
        dynamicData.setLanguage(null);
        dynamicData.setDuration(null);
        dynamicData.setDescription(null);
        dynamicData.setRating(null);
    }

    /**
     * Maps the configured text field for a switch function to the OSDynamicData value that
     * processAVODPlayInfo filled. An unknown field is logged and returns null.
     */
    public static String getTextForSwitchFunction(int switchFunction){
        String title = null;
        byte textField = OSModelManager.getInstance().getDynamicData().avodTextFieldForSwitchFunction(switchFunction);
        OSDynamicData dynamicData = OSDynamicData.getInstance();

        switch(textField){
            case OSConstants.AVOD_TEXT_TITLE:
                title = dynamicData.getTrackName();
                break;
            case OSConstants.AVOD_TEXT_LANGUAGE:
                title = dynamicData.getPlaylistName();
                break;
            case OSConstants.AVOD_TEXT_DURATION:
                title = dynamicData.getAlbumName();
                break;
            case OSConstants.AVOD_TEXT_DESCRIPTION:
                title = dynamicData.getArtistName();
                break;
            case OSConstants.AVOD_TEXT_RATING:
                title = dynamicData.getGenreName();
                break;
            default:
                Log.e(OSMIUDynamicData.class.getSimpleName(), "Unknown AVOD Category requested");
        }
        return title;
    }

    /**
     * Returns the label configured in the model for the switch function.
     */
    public static String getTitleForSwitchFunction(int switchFunction){
        String title;
        title = OSModelManager.getInstance().getDynamicData().avodTitleForSwitchFunction(switchFunction);
        return title;
    }

    public int getActiveAVODType() {
        return activeAVODType;
    }

    public void setActiveAVODType(int activeAVODType) {
        this.activeAVODType = activeAVODType;
    }

    public void setTrackID(int trackID) {
        this.trackID = trackID;
    }

    public Bitmap getAVODArtWorkImage() {
        return AVODArtWorkImage;
    }

    public void setAVODArtWorkImage(Bitmap AVODArtWorkImage) {
        this.AVODArtWorkImage = AVODArtWorkImage;
    }

    private Bitmap AVODArtWorkImage;

    public int getPlaylistID() {
        return playlistID;
    }

    public void setPlaylistID(int playlistID) {
        this.playlistID = playlistID;
    }

    public int getTrackID() {
        return trackID;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AVODPlaylistElementType> getCurrentLevelPlaylist() {
        return currentLevelPlaylist;
    }

    public void setCurrentLevelPlaylist(ArrayList<AVODPlaylistElementType> currentLevelPlaylist) {
        this.currentLevelPlaylist = currentLevelPlaylist;
    }

    /**
     * Used as the destination device and hardware type of both outgoing requests.
     */
    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getHardwareID() {
        return hardwareID;
    }

    public void setHardwareID(int hardwareID) {
        this.hardwareID = hardwareID;
    }

    private int deviceID, hardwareID;

    /**
     * Exposes the live art map. The setter replaces the map that getAlbumArtForKey and
     * buildAVODAlbumArtDatabase use.
     */
    public HashMap<Integer, Bitmap> getAVODAlbumArts(){return AVODAlbumArts;}
    public void setAVODAlbumArts(HashMap<Integer, Bitmap> AVODAlbumArts){this.AVODAlbumArts = AVODAlbumArts;}

    public int getLanguageID() {
        return languageID;
    }

    public void setLanguageID(int languageID) {
        this.languageID = languageID;
    }



}
