/*
 * Collects the numeric and string codes shared across the cabin-control code: wire message types
 * and function types, message header IDs and hardware-type codes, download status and error codes,
 * master-package and unit-setup record types and lengths, switch, menu and slider codes, media
 * flag masks, file names and timer periods. Every member is a public static final constant, so
 * there is no state and no call order; callers read the values directly. Several groups reuse the
 * same numbers with different meanings, so a value only makes sense next to the field or message
 * it came from.
 */
package com.honeywell.aero.library.cabincontrol;

/**
 * The class is final and every field is a constant expression of a primitive or String type, so
 * javac copies the values into each class that uses them. After changing a value, recompile every
 * user, or it keeps the old number.
 */
public final class OSConstants {
	/**
	 * 0x27 is binary 0010 0111, so masking keeps COMMAND 0x01, RESPONSE 0x02, FEEDBACK 0x04 and
	 * COMMAND_NO_ACK 0x20. It clears ERROR 0x08, HEARTBEAT 0x10 and EXTENDED_LOG 0x40. Example:
	 * 0x24 & 0x27 = 0x24, while 0x10 & 0x27 = 0. The value is below 0x80, so it fits a signed byte
	 * without a cast.
	 */
	public static final byte DEFAULT_MESSAGE_TYPE_MASK          = (0x27);		/* Use for calculating message type (if it is command,feedback,etc) */
	/**
	 * As an int this is 65535, not -1. A 16-bit field read into a Java short and widened to int
	 * becomes -1 and never equals INVALID. Mask first: ((short) 0xFFFF & 0xFFFF) == INVALID is
	 * true, but (short) 0xFFFF == INVALID is false.
	 */
	public static final int INVALID                             = 0xFFFF;	/* can be used to mark a variable 16 bits or less as INVALID */
	public static final int PORTRAIT_ORIENTATION                = 1;
	public static final int LANDSCAPE_ORIENTATION               = 0;
	
	public static final int INHIBIT_ACTION_CLEAR                = 0;
	public static final int INHIBIT_ACTION_SET                  = 1;
	
	/**
	 * The error codes start at 1, so 0 is not among them, and the four values 1 to 4 are distinct.
	 */
	public static final int TCP_CLIENT_ERROR_CODE_UNABLE_TO_GET_PORT    = 1;
	public static final int TCP_CLIENT_ERROT_CODE_MAX_CONN_REACHED      = 2;
	public static final int TCP_CLIENT_ERROR_CODE_CONN_FAILED   		= 3;
	public static final int TCP_CLIENT_ERROR_CODE_ALREADY_CONNECTED 	= 4;

    /**
     * The five flag values are consecutive from 0 to 4, so an array indexed by them needs exactly
     * five slots. Adding a flag means using 5 and growing any such array.
     */
    public static final int INHIBIT_FLAGS_PAGE_LOCK_OUT                     = 0;
    public static final int INHIBIT_FLAGS_SEND_SAVE_COMMAND                 = 1;
    public static final int INHIBIT_FLAGS_SEND_RESTORE_COMMAND              = 2;
    public static final int INHIBIT_FLAGS_SAVE_RESTORE_STATE                = 3;
    public static final int INHIBIT_FLAGS_UPDATE_SLIDER                     = 4;

	/**
	 * A float; 7.0f is exactly representable, so comparing it with a float or double measurement
	 * has no rounding at the boundary itself.
	 */
	public static final float ANDROID_TABLET_MIN_SIZE_IN_INCHES				= 7.0f;

	/**
	 * Two fixed pixel sizes: 1024 x 748 and 960 x 600. Code that picks between them must use the
	 * width and height pair together.
	 */
	public static final int MCT_TABLET_SCREEN_WIDTH							= 1024;
	public static final int MCT_TABLET_SCREEN_HEIGHT						= 748;
	public static final int MCT_PHONE_SCREEN_WIDTH							= 960;
	public static final int MCT_PHONE_SCREEN_HEIGHT							= 600;

    /**
     * These tablet hardware-type numbers equal header hardware-type codes declared below. 48 is
     * 0x30 (ETH_MSG_HEADER_HW_TYPE_IPAD), 9, 8, 7 and 6 are the four PCU codes, and 25 is 0x19
     * (ETH_MSG_HEADER_HW_TYPE_OST_SBC). A tablet type can therefore be compared directly with a
     * header hardware-type field.
     */
    public static final int OS_TABLET_HARDWARE_TYPE_IPAD                	= 48;
    public static final int OS_TABLET_HARDWARE_TYPE_IPHONE              	= 49;
    /**
     * 57 (0x39) and 58 (0x3A) match no ETH_MSG_HEADER_HW_TYPE_ value in this class.
     */
    public static final int OS_TABLET_HARDWARE_TYPE_C_SERIES_IPHONE     	= 57;
    public static final int OS_TABLET_HARDWARE_TYPE_C_SERIES_IPAD       	= 58;
    public static final int OS_TABLET_HARDWARE_TYPE_PCU_100_LEFT        	= 9;

    public static final int OS_TABLET_HARDWARE_TYPE_OST                 	= 25;
    public static final int OS_TABLET_HARDWARE_TYPE_PCU_100_RIGHT       	= 8;
    public static final int OS_TABLET_HARDWARE_TYPE_PCU_200_LEFT        	= 7;
    public static final int OS_TABLET_HARDWARE_TYPE_PCU_200_RIGHT       	= 6;
	/**
	 * The maximum packet size as a plain count, 1600. Buffers sized from it hold one packet of at
	 * most this length.
	 */
	public static final int ETHERNET_MAX_PACKET_SIZE						= 1600;

	public static final int BUTTON_STATE_OFF								= 0;
	public static final int BUTTON_STATE_ON									= 1;
	
	/**
	 * Four distinct press phases, 0 to 3, separate from the on/off button state above, which also
	 * uses 0 and 1.
	 */
	public static final int BUTTON_PRESS_CANCELLED							= 0;
	public static final int BUTTON_PRESS_DOWN								= 1;
	public static final int BUTTON_PRESS_UP_INSIDE							= 2;
	public static final int BUTTON_PRESS_UP_OUTSIDE							= 3;
	
	//File names
	public static final String CONFIG_FILE_NAME                             = "Config.bin";
	/**
	 * File names are String constants. Compare them with equals, because a name built at run time
	 * is not guaranteed to be the same object as the literal.
	 */
	public static final String CONFIG_FILE_NAME_LAST                        = "ConfigLast.bin";
	public static final String GRAPHICS_FILE_NAME                           = "Graphics.bin";
	public static final String MASTERPACKAGE_FILE_NAME                      = "MasterPackage.bin";
	public static final String DEFAULT_IPAD_CONFIG_FILE_NAME                = "DEFAULT_IPAD_Config.bin";
	public static final String DEFAULT_IPAD_GRAPHICS_FILE_NAME              = "DEFAULT_IPAD_Graphics.bin";
	public static final String DEFAULT_IPHONE_CONFIG_FILE_NAME              = "DEFAULT_IPHONE_Config.bin";
	public static final String DEFAULT_IPHONE_GRAPHICS_FILE_NAME            = "DEFAULT_IPHONE_Graphics.bin";
	/**
	 * This one has no ".bin" extension, unlike the other file names here, so code that matches on
	 * extension treats it differently.
	 */
	public static final String C_SERIES_MASTERPACKAGE_FILE_NAME             = "C_Series_MasterPackage";

	/**
	 * Unlike the numeric codes, this is a String; equals, not ==, gives a reliable match against a
	 * value received at run time.
	 */
	public static final String LRU_STATUS_REQUEST							= "com.honeywell.aero.cabincontrol.action.LRU_STATUS_REQUEST";

	public static final String GENERIC_FILE_NAME                            = "DownloadedFile.tmp";

	/**
	 * Three lockout modes, 0 to 2, where 0 means no lockout.
	 */
	public static final int PAGE_LOCKOUT_NONE                               = 0;
	public static final int PAGE_LOCKOUT_FULL                               = 1;
	public static final int PAGE_LOCKOUT_SELECTED                           = 2;
	/**
	 * 256 entries means an entry index runs from 0 to 255 and fits one unsigned byte. The
	 * master-table entry IDs declared further down use only 0 to 17.
	 */
	public static final int MAX_MENU_LEVELS                                 = 32;
	public static final int MAX_MASTER_TABLE_ENTRIES                        = 256;
	/**
	 * Small offsets 0, 1 and 2, counted from the start of the heartbeat's extended data, not from
	 * the message start.
	 */
	public static final int HEARTBEAT_EXTENDED_INFO_OFFSET                  = 0;
	public static final int HEARTBEAT_SECURITY__FLAGS_OFFSET                = 1;
	public static final int HEARTBEAT_PACKAGE_INSTALLING_OFFSET             = 2;

	/**
	 * 0x38 is 56, far beyond the 0 to 2 offsets above, so it indexes a different position from
	 * those.
	 */
	public static final int HEARTBEAT_FLAGS_INFO_OFFSET          			= 0x38;

	public static final int LANGUAGE_ID_ITEMS_OFFSET                        = 1;
	/**
	 * Three match modes, 0 to 2, where 0 accepts anything.
	 */
	public static final int MATCH_TYPE_DONT_CARE                            = 0;
	public static final int MATCH_TYPE_EXACT                                = 1;
	public static final int MATCH_TYPE_MASTER                               = 2;

	/**
	 * Four alignment modes, 0 to 3, and 0 centres both ways.
	 */
	public static final int TEXT_CENTRE_VERT_HORZ                           = 0;
	public static final int TEXT_CENTRE_HORZ                                = 1;
	public static final int TEXT_LEFT_JUSTIFY                               = 2;
	public static final int TEXT_RIGHT_JUSTIFY                              = 3;

	/**
	 * Two weight values, 150 and 900, at opposite ends of the range they are compared against.
	 */
	public static final int FW_NORMAL_REGULAR                               = 150;
	public static final int FW_HEAVY_BLACK                                  = 900;
	//---Widget definition---//
	public static final int HORIZONTAL_SLIDER                               = 1;
	/**
	 * Slider kinds 1 to 4; 0 is not used, so a zero field matches none of them.
	 */
	public static final int VERTICAL_SLIDER                                 = 2;
	public static final int HORIZONTAL_SLIDER_CAROUSEL                      = 3;
	public static final int VERTICAL_SLIDER_CAROUSEL                        = 4;
	//----OS Cabin Control message types-----------//
	public static final byte MESSAGE_TYPE_COMMAND                           = 0x01;
	/**
	 * The message types are single bits from 0x01 to 0x40, so they can be combined with | and
	 * tested with &. All are below 0x80, so they fit a signed byte. A new 0x80 flag would need a
	 * cast, since 128 exceeds Byte.MAX_VALUE.
	 */
	public static final byte MESSAGE_TYPE_RESPONSE                          = 0x02;
	public static final byte MESSAGE_TYPE_FEEDBACK                          = 0x04;
	public static final byte MESSAGE_TYPE_ERROR                             = 0x08;
	public static final byte MESSAGE_TYPE_HEARTBEAT                         = 0x10;
	public static final byte MESSAGE_TYPE_COMMAND_NO_ACK                    = 0x20;
	public static final byte MESSAGE_TYPE_EXTENDED_LOG                      = 0x40;
	//----OS Cabin Control function types----------//
	public static final int FUNCTION_TYPE_STANDARD_COMMANDS                 = 0;
	/**
	 * The function types run 0 to 13, then 15 to 17 and 19, skipping 14 and 18. An array indexed
	 * by them needs 20 slots, and the two gaps match nothing.
	 */
	public static final int FUNCTION_TYPE_INHIBIT                           = 1;
	public static final int FUNCTION_TYPE_PAGE_MODE                         = 2;
	public static final int FUNCTION_TYPE_DOWNLOAD                          = 3;
	public static final int FUNCTION_TYPE_HEARTBEAT                         = 4;
	public static final int FUNCTION_TYPE_ADDITIONAL_INFO                   = 5;
	public static final int FUNCTION_TYPE_EXTENDED_INFO                     = 6;
	public static final int FUNCTION_TYPE_UNIT_STATUS_REQUEST               = 7;
	public static final int FUNCTION_TYPE_XM_FEEDBACK                       = 8;
	public static final int FUNCTION_TYPE_IPOD_FEEDBACK                     = 9;
	public static final int FUNCTION_TYPE_MEDIA_DOCK_COMMANDS               = 10;
	public static final int FUNCTION_TYPE_GENERAL_FILE_TRANSFER             = 11;
	public static final int FUNCTION_TYPE_XM_PLAY                           = 12;
	public static final int FUNCTION_TYPE_DIAGNOSTICS                       = 13;
	public static final int FUNCTION_TYPE_MIU_SERVER_COMMANDS               = 15;
	public static final int FUNCTION_TYPE_MIU_SERVER_FEEDBACK               = 16;
	public static final int FUNCTION_TYPE_AVOD_SERVER_COMMANDS              = 17;
	public static final int FUNCTION_TYPE_AVOD_SERVER_FEEDBACK              = 19;
	//----OS Cabin Control message ID--------------//
	public static final int ETH_MSG_HEADER_ID_AUDIO_LEVEL                   = 0x0040;
	/**
	 * The header IDs are 16-bit values and not all unique. Equal pairs are noted where they occur,
	 * and Java rejects two case labels with the same value in one switch.
	 */
	public static final int ETH_MSG_HEADER_ID_RELAYS                        = 0x0020;
	public static final int ETH_MSG_HEADER_ID_VAR_RESISTANCE                = 0x0060;
	public static final int ETH_MSG_HEADER_ID_PWM_LEVEL                     = 0x0050;
	public static final int ETH_MSG_HEADER_ID_LIGHTING_CONTRL               = 0x0070;
	public static final int ETH_MSG_HEADER_ID_AUDIO_VIDEO_SWITCH            = 0x0100;
	public static final int ETH_MSG_HEADER_ID_START_STREAM                  = 0x0101;
	public static final int ETH_MSG_HEADER_ID_BACKLIGHT                     = 0x0390;
	public static final int ETH_MSG_HEADER_ID_INHIBIT                       = 0x0500;
	public static final int ETH_MSG_HEADER_ID_HDAVI_TRANSPORT               = 0x0380;
	public static final int ETH_MSG_HEADER_ID_LRU_STATUS                    = 0x0510;
	public static final int ETH_MSG_HEADER_ID_MIU_TRSP                      = 0x0341;
	public static final int ETH_MSG_HEADER_ID_MIU_TRANSPORT                 = 0x0340;
	public static final int ETH_MSG_HEADER_ID_MIU_PLAY                      = 0x0650;
	public static final int ETH_MSG_HEADER_ID_MIU_SERV                      = 0x0600;
	/**
	 * Same value, 0x0341, as ETH_MSG_HEADER_ID_MIU_TRSP, so a received ID cannot tell these two
	 * names apart.
	 */
	public static final int ETH_MSG_HEADER_ID_MIU_FEEDBACK                  = 0x0341;
	public static final int ETH_MSG_HEADER_ID_IPOD_DEST                     = 0x0335;
	public static final int ETH_MSG_HEADER_ID_IPOD_TRANSPORT                = 0x0370;
	public static final int ETH_MSG_HEADER_ID_IPOD_FEEDBACK                 = 0x0371;
	public static final int ETH_MSG_HEADER_ID_IPOD_PLAY                     = 0x0660;
	public static final int ETH_MSG_HEADER_ID_XM_TRANSPORT                  = 0x0350;
	public static final int ETH_MSG_HEADER_ID_XM_FEEDBACK                   = 0x0351;
	public static final int ETH_MSG_HEADER_ID_XM_PLAY                       = 0x0670;
	public static final int ETH_MSG_HEADER_ID_RC_DEVICE_DISCOVERY           = 0x4110;
	public static final int ETH_MSG_HEADER_ID_DEVICE_POE                    = 0x1080;
	public static final int ETH_MSG_HEADER_ID_AVOD_VIDEO_TRANSPORT          = 0x0410;
	/**
	 * 0x8000 is 32768, above Short.MAX_VALUE. If the ID is read into a short it becomes -32768, so
	 * mask with 0xFFFF before comparing. ETH_MSG_HEADER_ID_MIU_PLAYLIST_LPBK has the same value.
	 */
	public static final int ETH_MSG_HEADER_ID_MEDIA_SERVER                  = 0x8000;
	/**
	 * Same value, 0x0410, as ETH_MSG_HEADER_ID_AVOD_VIDEO_TRANSPORT.
	 */
	public static final int ETH_MSG_HEADER_ID_AVOD_SERVER_TRANSPORT         = 0x0410;
	public static final int ETH_MSG_HEADER_ID_AVOD_SERVER_FEEDBACK          = 0x0411;
	public static final int ETH_MSG_HEADER_ID_MIU_PLAYLIST_LPBK             = 0x8000;
	public static final int ETH_MSG_HEADER_ID_AVOD_VIDEO_PLAYLIST          = 0x0680;
	public static final int ETH_MSG_HEADER_ID_WIRELESS_CONNECTION_REQUEST   = 0x1120;
	public static final int ETH_MSG_HEADER_ID_DOWNLOAD                      = 0x1100;
	public static final int ETH_MSG_HEADER_ID_GENERAL_FILE_DOWNLOAD         = 0x1110;
	public static final int ETH_MSG_HEADER_ID_EXTENDED_INFO                 = 0x1520;
	public static final int ETH_MSG_HEADER_ID_STATUS_MESSAGE                = 0x4100;
	public static final int ETH_MSG_HEADER_ID_DIAGNOSTICS_UPDATE            = 0x3000;
	public static final int ETH_MSG_HEADER_ID_ADDITIONAL_INFO               = 0x1510;
	public static final int ETH_MSG_HEADER_ID_HEARTBEAT                     = 0x1500;
	/**
	 * These two IDs carry no HEADER_ in their names but share the 16-bit range of the header IDs
	 * above.
	 */
	public static final int ETH_MSG_ID_MIU                                  = 0x6070;
	public static final int ETH_MSG_ID_UIO                                  = 0x6050;
	public static final int ETH_MSG_HEADER_ID_PAGE_MODE                     = 0x1050; 

	/**
	 * General-download progress uses 0x01, while the other download statuses below sit in 0x48 to
	 * 0x4E. The two sets do not overlap.
	 */
	public static final int ETH_MSG_TYPE_STATUS_GEN_DOWNLOAD_IN_PROGRESS    = 0x01;
	
	/**
	 * The trailing decimals restate the hex values: 0x4A = 74, 0x49 = 73, 0x48 = 72, 0x4C = 76,
	 * 0x4E = 78.
	 */
	public static final int ETH_MSG_TYPE_STATUS_DOWNLOAD_COMPLETED          = 0x4A;		//74
	public static final int ETH_MSG_TYPE_STATUS_DOWNLOAD_IN_PROGRESS        = 0x49;		//73
	public static final int ETH_MSG_TYPE_STATUS_DOWNLOAD_ASSIGN             = 0x48;		//72
	public static final int ETH_MSG_TYPE_STATUS_DOWNLOAD_CRC_CHECK_PASSED   = 0x4C;		//76
	public static final int ETH_MSG_TYPE_STATUS_DOWNLOAD_SAVED              = 0x4E;		//78

	/**
	 * 0 means no error, 1 a connection failure and 2 a CRC failure. The constants are declared out
	 * of numeric order, but all three values are distinct.
	 */
	public static final int ETH_MSG_TYPE_ERROR_GEN_DOWNLOAD_NO_ERROR                   = 0x00;
	public static final int ETH_MSG_TYPE_ERROR_GEN_DOWNLOAD_CRC_FAILED                 = 0x02;
	public static final int ETH_MSG_TYPE_ERROR_GEN_DOWNLOAD_TCPIP_CONN_FAILED          = 0x01;

	/**
	 * These values overlap the status codes above. 0x4A is also
	 * ETH_MSG_TYPE_STATUS_DOWNLOAD_COMPLETED and 0x49 is also
	 * ETH_MSG_TYPE_STATUS_DOWNLOAD_IN_PROGRESS. A code can only be read as status or error once
	 * you know which kind of message carried it, and the two cannot share one switch.
	 */
	public static final int ETH_MSG_TYPE_ERROR_DOWNLOAD_CRC_FAILED              	   = 0x4A;	//74
	public static final int ETH_MSG_TYPE_ERROR_DOWNLOAD_TCPIP_CONNECTION_FAILED        = 0x49;	//73
	public static final int ETH_MSG_TYPE_ERROR_DOWNLOAD_SAVED_FAILED              	   = 0x4D;	//77

	/**
	 * Two status categories, 1 and 2.
	 */
	public static final int ETH_SYSTEM_STATUS_CONTROL										= 1;
	public static final int ETH_SYSTEM_STATUS_OUTPUT										= 2;

	/**
	 * The header type codes are an enumeration (0 to 4, 7, 8), not the single-bit MESSAGE_TYPE_
	 * flags. A heartbeat is 4 here but 0x10 as a MESSAGE_TYPE_ flag, so converting between the two
	 * needs an explicit mapping, not a cast.
	 */
	public static final int ETH_MSG_HEADER_PROTOCOL_VERSION                 = 1;
	public static final int ETH_MSG_HEADER_TYPE_COMMAND                     = 0x0000;
	public static final int ETH_MSG_HEADER_TYPE_RESPONSE                    = 0x0001;
	public static final int ETH_MSG_HEADER_TYPE_FEEDBACK                    = 0x0002;
	public static final int ETH_MSG_HEADER_TYPE_ERROR                       = 0x0003;
	public static final int ETH_MSG_HEADER_TYPE_HEARTBEAT                   = 0x0004;
	public static final int ETH_MSG_HEADER_TYPE_EXTENTED_LOG                = 0x0008;
	public static final int ETH_MSG_HEADER_TYPE_COMMAND_NO_ACK              = 0x0007;
	/**
	 * 0xFFFF is the 16-bit all-ones pattern, the same value as INVALID, used here to address every
	 * destination.
	 */
	public static final int ETH_MSG_HEADER_CONNECTION_TYPE_BROADCAST        = 0x0001;
	public static final int ETH_MSG_HEADER_DESTINATION_ID_ALL               = 0xFFFF;
	/**
	 * Normal priority is 2, and a delay of 0 means no delay.
	 */
	public static final int ETH_MSG_HEADER_PRIORITY_NORMAL                  = 0x02;
	public static final int ETH_MSG_HEADER_DELAY_ZERO                       = 0;
	/**
	 * Across all ETH_MSG_HEADER_HW_TYPE_ names, including HW_TYPE_NULL at the end of the class,
	 * each value appears once. They cover every value from 0x00 to 0x29, then 0x30, 0x36, 0x3D and
	 * 0x3E, so a switch over them compiles. Declaration order is not numeric order.
	 */
	public static final int ETH_MSG_HEADER_HW_TYPE_ENCODER_DEV_BOARD        = 0x01;
	public static final int ETH_MSG_HEADER_HW_TYPE_DECODER_DEV_BOARD        = 0x02;
	public static final int ETH_MSG_HEADER_HW_TYPE_CIU_24                   = 0x03;
	public static final int ETH_MSG_HEADER_HW_TYPE_MIU_CORE4                = 0x04;
	public static final int ETH_MSG_HEADER_HW_TYPE_OST_CORE4                = 0x05;
	public static final int ETH_MSG_HEADER_HW_TYPE_PCU200_RIGHT             = 0x06;
	public static final int ETH_MSG_HEADER_HW_TYPE_PCU200_LEFT              = 0x07;
	public static final int ETH_MSG_HEADER_HW_TYPE_PCU100_RIGHT             = 0x08;
	public static final int ETH_MSG_HEADER_HW_TYPE_PCU100_LEFT              = 0x09;
	public static final int ETH_MSG_HEADER_HW_TYPE_DOCKING_STATION          = 0x0B;
	public static final int ETH_MSG_HEADER_HW_TYPE_PERSONAL_MONITOR         = 0x0C;
	public static final int ETH_MSG_HEADER_HW_TYPE_UTILITY_IO               = 0x0A;
	public static final int ETH_MSG_HEADER_HW_TYPE_ENCODER_TEST_BOARD       = 0x1E;
	public static final int ETH_MSG_HEADER_HW_TYPE_DECODER_TEST_BOARD       = 0x1F;
	public static final int ETH_MSG_HEADER_HW_TYPE_HUT_ATF                  = 0x20;
	public static final int ETH_MSG_HEADER_HW_TYPE_HAIVISION_ENC_TEST_BD    = 0x21;
	public static final int ETH_MSG_HEADER_HW_TYPE_HAIVISION_DEC_TEST_BD    = 0x22;
	public static final int ETH_MSG_HEADER_HW_TYPE_CAN_UIO_HOST             = 0x23;
	public static final int ETH_MSG_HEADER_HW_TYPE_CAN_AV_BRIEFER           = 0x24;
	public static final int ETH_MSG_HEADER_HW_TYPE_ROSEN_HD_SCALER          = 0x26;
	public static final int ETH_MSG_HEADER_HW_TYPE_ACS_MONITORS_42          = 0x25;
	public static final int ETH_MSG_HEADER_HW_TYPE_ACS_MONITORS_24          = 0x27;
	public static final int ETH_MSG_HEADER_HW_TYPE_ACS_MONITORS_32          = 0x28;
	public static final int ETH_MSG_HEADER_HW_TYPE_ACS_MONITORS_46          = 0x29;
	/**
	 * These are device IDs, a different header field from hardware types. 0x29 here equals
	 * ETH_MSG_HEADER_HW_TYPE_ACS_MONITORS_46 only by number.
	 */
	public static final int ETH_MSG_HEADER_DESTINATION_DEVICE_ID_XM         = 0xBF;
	public static final int ETH_MSG_HEADER_DESTINATION_DEVICE_ID_MIU        = 0x29;
	/**
	 * Response kinds: 1 for a general response, 0 for a download response.
	 */
	public static final int ETH_MSG_HEADER_GENERAL_RESPONSE                 = 0x01;
	public static final int ETH_MSG_HEADER_DOWNLOAD_RESPONSE                = 0x00;
	public static final int ETH_MSG_HEADER_DEVICE_ID_NULL                   = 0x00;
	public static final int ETH_MSG_HEADER_HW_TYPE_AMPLIFIER_SANS_PA        = 0x1C;
	public static final int ETH_MSG_HEADER_HW_TYPE_AMPLIFIER_WITH_PA        = 0x1D;
	public static final int ETH_MSG_HEADER_HW_TYPE_HD_AVI                   = 0x13;
	public static final int ETH_MSG_HEADER_HW_TYPE_HD_AVO                   = 0x14;
	public static final int ETH_MSG_HEADER_HW_TYPE_E_MHR                    = 0x12;
	public static final int ETH_MSG_HEADER_HW_TYPE_XM_RADIO_1               = 0x0E;
	public static final int ETH_MSG_HEADER_HW_TYPE_CAN_WIFI                 = 0x0F;
	public static final int ETH_MSG_HEADER_HW_TYPE_BLU_RAY_PLAYER           = 0x10;
	public static final int ETH_MSG_HEADER_HW_TYPE_NOT_USED_1               = 0x11;
	public static final int ETH_MSG_HEADER_HW_TYPE_XM_RADIO_2               = 0x15;
	public static final int ETH_MSG_HEADER_HW_TYPE_XM_RADIO_4               = 0x16;
	public static final int ETH_MSG_HEADER_HW_TYPE_XM_RADIO_8               = 0x17;
	public static final int ETH_MSG_HEADER_HW_TYPE_MIU_SBC                  = 0x1A;
	public static final int ETH_MSG_HEADER_HW_TYPE_NOT_USED_2               = 0x18;
	public static final int ETH_MSG_HEADER_HW_TYPE_OST_SBC                  = 0x19;
	public static final int ETH_MSG_HEADER_HW_TYPE_IPAD                     = 0x30;
	public static final int ETH_MSG_HEADER_HW_TYPE_AVOD_SERVER              = 0x36;
	public static final int ETH_MSG_HEADER_HW_TYPE_BULK_HEAD_MONITOR_17		= 0x0D;
	public static final int ETH_MSG_HEADER_HW_TYPE_BULK_HEAD_MONITOR_19     = 0x1B;
	public static final int ETH_MSG_HEADER_HW_TYPE_HLS_STREAMING_SERVER     = 0x3D;
	public static final int ETH_MSG_HEADER_HW_TYPE_VCAS_SERVER              = 0x3E;
	/**
	 * The destination hardware types reuse the hardware-type codes above. 0x0B equals
	 * DOCKING_STATION, 0x1A equals MIU_SBC, 0x36 equals AVOD_SERVER, and 0x15, 0x16 and 0x17 equal
	 * XM_RADIO_2, _4 and _8. The ALL value below is the 0xFFFF broadcast pattern.
	 */
	public static final int ETH_MSG_HEADER_DESTINATION_HARDWARE_TYPE_IPOD   = 0x0B;
	public static final int ETH_MSG_HEADER_DESTINATION_HARDWARE_TYPE_MIU    = 0x1A;
	public static final int ETH_MSG_HEADER_DESTINATION_HARDWARE_TYPE_AVOD   = 0x36;
	public static final int ETH_MSG_HEADER_DESTINATION_HARDWARE_TYPE_XM4CH  = 0x16;
	public static final int ETH_MSG_HEADER_DESTINATION_HARDWARE_TYPE_XM8CH  = 0x17;
	public static final int ETH_MSG_HEADER_DESTINATION_HARDWARE_TYPE_XM2CH  = 0x15;
	public static final int ETH_MSG_HEADER_DESTINATION_HARDWARE_TYPE_ALL 	= 0xFFFF;

	/**
	 * Video is 1 and audio is 2.
	 */
	public static final int ETH_MSG_AUDIOVIDEO_SWITCH_TYPE_VIDEO           = 0x01;
	public static final int ETH_MSG_AUDIOVIDEO_SWITCH_TYPE_AUDIO           	= 0x02;

	/**
	 * 0x0028 is 40.
	 */
	public static final int ETH_MSG_HEADER_LENGTH_DEFAULT                   = 0x0028;

	/**
	 * The control record sits at address 0 and the master table at 16, so anything written at the
	 * control-record address must stay within the 16 positions before the table.
	 */
	public static final int CONTROL_RECORD_FLASH_ADDR           = 0;
	public static final int MASTER_TABLE_FLASH_ADDR             = 16;
	//Master package entries---------------//
	public static final int MASTER_TABLE_ENTRY_ID_CONTROL           = 0;
	/**
	 * The entry IDs run consecutively from 0 to 17, so an array indexed by them needs 18 slots.
	 * That is well under MAX_MASTER_TABLE_ENTRIES (256).
	 */
	public static final int MASTER_TABLE_ENTRY_UNIT_SETUP_LIST      = 1;
	public static final int MASTER_TABLE_ENTRY_UNIT_SETUP           = 2;
	public static final int MASTER_TABLE_ENTRY_CHARACTER            = 3;
	public static final int MASTER_TABLE_ENTRY_DISPLAY              = 4;
	public static final int MASTER_TABLE_ENTRY_MENU_LIST            = 5;
	public static final int MASTER_TABLE_ENTRY_STATE_CONTROL        = 6;
	public static final int MASTER_TABLE_ENTRY_STATE_CONFIG         = 7;
	public static final int MASTER_TABLE_ENTRY_SWITCH_LIST          = 8;
	public static final int MASTER_TABLE_ENTRY_SWITCH_CONFIG        = 9;
	public static final int MASTER_TABLE_ENTRY_COMMAND_LIST         = 10;
	public static final int MASTER_TABLE_ENTRY_COMMAND_DATA         = 11;
	public static final int MASTER_TABLE_ENTRY_DEFAULT_COMMAND      = 12;
	public static final int MASTER_TABLE_ENTRY_GRAPHIC_OBJECT       = 13;
	public static final int MASTER_TABLE_ENTRY_INHIBIT_DATA         = 14;
	public static final int MASTER_TABLE_ENTRY_TRANS_RECORD_LIST    = 15;
	public static final int MASTER_TABLE_ENTRY_TRANS_OUTPUT_RECORD  = 16;
	public static final int MASTER_TABLE_ENTRY_TRANS_FIELD_OPERATIONS = 17;
	// Record lengths
	public static final int ID_CONTROL_RECORD_LENGTH                    = 6;
	/**
	 * Each length is a fixed record size. A parser steps from record to record by it, so a wrong
	 * value shifts every later record.
	 */
	public static final int INDEX_RECORD_LENGTH                         = 8;
	public static final int STATE_CONTROL_RECORD_LENGTH                 = 14;
	public static final int CONFIGURATION_CONTROL_RECORD_LENGTH         = 16;
	public static final int MASTER_PACKAGE_ENTRYDETAILS_RECORD_LENGTH   = 20;
	/**
	 * 0x100 is 256.
	 */
	public static final int MAX_TEXT_LENGTH                             = 0x100;
	public static final int STATE_CONFIG_RECORD_LENGTH                  = 10;
	public static final int MENU_LIST_RECORD_LENGTH                     =  2;
	/**
	 * A menu list has a 6-unit header followed by 2-unit records.
	 */
	public static final int MENU_LIST_HEADER_LENGTH                     =  6;
	public static final int SWITCH_LIST_RECORD_LENGTH                   =  2;
	public static final int SWITCH_CONFIG_RECORD_LENGTH                 = 10;
	public static final int COMMAND_LIST_RECORD_LENGTH                  = 10;
	public static final int DIAGNOSTIC_ERROR_HEADER_LENGTH              = 35;
	public static final int DIAGNOSTIC_ERROR_RECORD_LENGTH              =  2;
	/**
	 * 12288 is 12 x 1024.
	 */
	public static final int MAX_CONFIGURATION_RECORD_LENGTH             = 12288;
	/**
	 * The unit-setup record sizes vary from 1 to 44, so each record type must be paired with its
	 * own length, not a shared one.
	 */
	public static final int UNIT_SETUP_STREAM_LIST_CONFIG_LENGTH        = 12;
	public static final int UNIT_SETUP_SWITCH_LENGTH                    =  2;
	public static final int UNIT_SETUP_MENU_RECORD_LENGTH               =  2;
	public static final int UNIT_SETUP_GRAPHIC_RECORD_LENGTH            =  2;
	public static final int UNIT_SETUP_VOLUME_LENGTH                    =  3;
	public static final int UNIT_SETUP_TAB_INDICATOR_LENGTH             =  6;
	public static final int UNIT_SETUP_SLIDER_CONFIG_RECORD_LENGTH      = 31;
	public static final int UNIT_SETUP_LED_RECORD_LENGTH                =  3;
	public static final int UNIT_SETUP_RETURN_TO_HOME_CONFIG_LENGTH     =  3;
	public static final int UNIT_SETUP_PAGING_CONTROL_LENGTH            =  1;
	public static final int UNIT_SETUP_MATCH_DATA_RECORD_LENGTH         = 44;
	public static final int UNIT_SETUP_PIC_STATUS_RECORD_LENGTH         =  8;
	public static final int UNIT_SETUP_DEFAULT_COMMAND_LENGTH           =  2;
	public static final int UNIT_SETUP_PAGING_AUDIO_RECORD_LENGTH       =  1;
	public static final int UNIT_SETUP_BACKLIGHT_RECORD_LENGTH          =  2;
	public static final int UNIT_SETUP_TREBLE_LENGTH                    =  1;
	public static final int UNIT_SETUP_BASS_LENGTH                      =  1;
	public static final int UNIT_SETUP_SPEAKER_CONTROL_RECORD_LENGTH    =  6;
	public static final int UNIT_SETUP_AUDIO_CODEC_CONFIG_RECORD_LENGTH =  6;
	public static final int UNIT_SETUP_GRAPHIC_SURFACE_RECORD_LENGTH    =  2;
	public static final int UNIT_SETUP_DIAGNOSTIC_LIST_RECORD_LENGTH    =  2;
	public static final int UNIT_SETUP_NIGHT_MODE_CONFIG_RECORD_LENGTH  =  2;
	public static final int UNIT_SETUP_FONT_CONFIG_COLOR_LENGTH         =  3;

	public static final int UNIT_SETUP_ADD_HARDWARE_TYPE_RECORD_LENGTH  =  2; //Record contains 2 bytes Hardware Id

	// Unit setup record types
	public static final int UNIT_SETUP_FONT_DATA                        = 0x0601;
	/**
	 * Every unit-setup record type, including UNIT_SETUP_RECORD_AVOD_DATA further down, has high
	 * byte 0x06. So (type & 0xFF00) == 0x0600 holds for all of them, and only the low byte tells
	 * them apart. All values are distinct, though declared out of numeric order.
	 */
	public static final int UNIT_SETUP_FONT_COLOR                       = 0x0602;
	public static final int UNIT_SETUP_NIGHT_MODE                    	= 0x0609;
	public static final int UNIT_SETUP_AUDIO_CODEC_CONFIG             	= 0x060A;
	public static final int UNIT_SETUP_MENU_SLIDER              		= 0x0603;
	public static final int UNIT_SETUP_RECORD_BASS                      = 0x0605;
	public static final int UNIT_SETUP_RECORD_VOLUME                    = 0x0604;
	public static final int UNIT_SETUP_RECORD_TREBLE                    = 0x0606;
	public static final int UNIT_SETUP_RECORD_INHIBIT_DATA              = 0x0607;
	public static final int UNIT_SETUP_RECORD_TAB_INDICATOR             = 0x0608;
	public static final int UNIT_SETUP_RECORD_DISPLAY_LOAD              = 0x060c;
	public static final int UNIT_SETUP_RECORD_MATCH                     = 0x060D;
	public static final int UNIT_SETUP_RECORD_MENU                      = 0x060E;
	public static final int UNIT_SETUP_RECORD_START_MENU                = 0x060F;
	public static final int UNIT_SETUP_RECORD_TCP_MESSAGE_TYPE_MASK     = 0x0650;
	public static final int UNIT_SETUP_RECORD_STREAM_ID                 = 0x0610;
	public static final int UNIT_SETUP_RECORD_RETURN_TO_HOME            = 0x0620;
	public static final int UNIT_SETUP_RECORD_STATUS_INFORMATION        = 0x0612;
	public static final int UNIT_SETUP_RECORD_TEMP_THRESHOLD            = 0x0611;
	public static final int UNIT_SETUP_RECORD_DIAGNOSTIC_DATA           = 0x0618;
	public static final int UNIT_SETUP_RECORD_MIU_DATA         			= 0x0619;
	public static final int UNIT_SETUP_RECORD_IPOD_CONFIG_DATA          = 0x0616;
	public static final int UNIT_SETUP_RECORD_XM_CONFIG_DATA            = 0x0617;
	public static final int UNIT_SETUP_RECORD_GRAPHIC_LOAD              = 0x060B;
	public static final int UNIT_SETUP_RECORD_PAGING_AUDIO_LEVEL        = 0x0614;
	public static final int UNIT_SETUP_RECORD_BACKLIGHT_LEVEL           = 0x0613;
	public static final int UNIT_SETUP_RECORD_ZONE_INFORMATION          = 0x0615;
	/**
	 * Despite sitting among the record types, this is a length (4), not a 0x06xx type code.
	 */
	public static final int UNIT_SETUP_RECORD_LENGTH                    = 4;

	// Multi Stream Switch Types
	public static final int SWITCH_TYPE_LIMIT_STOP                      = 0x0000;
	/**
	 * Multi-stream switch types run 0 to 8.
	 */
	public static final int SWITCH_TYPE_LIMIT_WRAP                      = 0x0001;
	public static final int SWITCH_TYPE_REPEAT                          = 0x0002;
	public static final int SWITCH_TYPE_MOMENTARY_STATUS                = 0x0003;	
	public static final int SWITCH_TYPE_KEYPAD                          = 0x0004;
	public static final int SWITCH_TYPE_SLIDER_BAR                      = 0x0005;
	public static final int SWITCH_TYPE_IPOD                            = 0x0006;
	public static final int SWITCH_TYPE_DIAGNOSTIC                      = 0x0007;
	public static final int SWITCH_TYPE_XM                              = 0x0008;
	
    /**
     * This second switch-type set overlaps the one above. MOMENTARY and LIMIT_STOP are both 0, and
     * SINGLE and LIMIT_WRAP are both 1, so only the context of the field tells which set applies.
     * 0x000e is 14 and 0x0014 is 20.
     */
    public static final int SWITCH_TYPE_MOMENTARY                       = 0x0000;
    public static final int SWITCH_TYPE_SINGLE                          = 0x0001;
    public static final int SWITCH_TYPE_QUEUE_AND_FLASH_OLDEST          = 0x0009;
    public static final int SWITCH_TYPE_TABLET_MAP                      = 0x0014;
    public static final int SWITCH_TYPE_MULTISTATE						= 0x000e;
    /**
     * Slider data sources are 0 to 4, with XM 2, DIAGNOSTICS 3 and MIU 4. The DYN_DATA_DEVICE_ set
     * below swaps 3 and 4 and adds 5, so values cannot pass between the two sets unchanged.
     */
    public static final int SLIDER_DYNAMIC_DATA_TYPE_NONE               = 0;
    public static final int SLIDER_DYNAMIC_DATA_TYPE_IPOD               = 1;
    public static final int SLIDER_DYNAMIC_DATA_TYPE_XM                 = 2;
	public static final int SLIDER_DYNAMIC_DATA_TYPE_DIAGNOSTICS		= 3;
	public static final int SLIDER_DYNAMIC_DATA_TYPE_MIU				= 4;
	
	// MIU file types
	public static final int MIU_MEDIA_INVENTORY_FILE_TYPE				= 0x0001;
	/**
	 * File types 1 and 4.
	 */
	public static final int MIU_AUDIO_PLAYLIST_FILE_TYPE				= 0x0004;

	// MIU Text Field Flags
	public static final int MIU_TEXT_NONE								= 0x0000;
	/**
	 * Single-bit text flags that combine with |. For example, SONG | ARTIST = 0x0009, and (flags &
	 * MIU_TEXT_ARTIST) != 0 tests for the artist. MIU_TEXT_NONE (0) is the empty set.
	 */
	public static final int MIU_TEXT_SONG								= 0x0001;
	public static final int MIU_TEXT_PLAYLIST							= 0x0002;
	public static final int MIU_TEXT_ALBUM								= 0x0004;
	public static final int MIU_TEXT_ARTIST								= 0x0008;
	public static final int MIU_TEXT_GENRE								= 0x0010;
	
	// MIU Playlist Flags
	public static final int MIU_PLAYING_TRACK							= 0x0001;
	/**
	 * Playlist flag bits 0x01, 0x02 and 0x20, each a separate bit, so they combine with | and are
	 * tested with &.
	 */
	public static final int MIU_MASTER_AUDIO							= 0x0002;
	public static final int MIU_PLAYLIST_GET_ALBUMART					= 0x0020;
	
	// MIU Global Audio Flags
	public static final int MIU_GLOBAL_AUDIO_PLAY						= 0x0001;
	/**
	 * Eight single-bit audio flags, 0x01 to 0x80, fill exactly one byte. For example, PLAY |
	 * SHUFFLE = 0x21.
	 */
	public static final int MIU_GLOBAL_AUDIO_PAUSE						= 0x0002;
	public static final int MIU_GLOBAL_AUDIO_STOP						= 0x0004;
	public static final int MIU_GLOBAL_AUDIO_FF							= 0x0008;
	public static final int MIU_GLOBAL_AUDIO_RW							= 0x0010;
	public static final int MIU_GLOBAL_AUDIO_SHUFFLE					= 0x0020;
	public static final int MIU_GLOBAL_AUDIO_NXT_TRK					= 0x0040;
	public static final int MIU_GLOBAL_AUDIO_PRV_TRK					= 0x0080;

	// MIU Playlist Selection
	public static final int MIU_GET_PLAYLIST							= 0x0002;
	/**
	 * Selection bits 0x02, 0x04 and 0x08.
	 */
	public static final int MIU_GET_PLAYLIST_ITEMS						= 0x0004;
	public static final int MIU_GET_PREVIOUS_LEVEL						= 0x0008;
	/**
	 * Same value, 0x0002, as MIU_GET_PLAYLIST; the two are told apart only by where the value is
	 * read.
	 */
	public static final int MIU_END_OF_AUDIO_PLAYLIST					= 0x0002;	

	/**
	 * Keypad switch functions are single bits 8, 16 and 32, that is 0x08, 0x10 and 0x20.
	 */
	public static final int SWITCH_FUNCTION_KEYPAD_TEXT_BOX               	= 8;
	public static final int SWITCH_FUNCTION_KEYPAD_CHARACTER              	= 16;
	public static final int SWITCH_FUNCTION_KEYPAD_COMMAND                	= 32;

	// MUltiGraphics Raw IDs
	public static final int MULTIPLE_GRAPHIC_SET_SUPPORT					= 0xFFFA;
	// Keypad Types for Fast access
	public static final int SWITCH_KEYPAD_TEXTBOX_INT_TYPE                  = 0;
	/**
	 * Text-box value types are 0 for integer and 1 for string. Character control functions are 0
	 * for none and 1 for clear.
	 */
	public static final int SWITCH_KEYPAD_TEXTBOX_STRING_TYPE               = 1;
	public static final int SWITCH_KEYPAD_CHARACTER_CONTROL_FUNCTION_NONE   = 0;
	public static final int SWITCH_KEYPAD_CHARACTER_CONTROL_FUNCTION_CLEAR  = 1;
	/**
	 * INC 0x40, DEC 0x41, NO_UPDATE 0x42 and NO_UPDATE_ON_SEND_SKIP_TRACK 0x43 form a contiguous
	 * run from 0x40 to 0x43.
	 */
	public static final int SWITCH_FUNCTION_NO_UPDATE                       = 0x42;
	public static final int SWITCH_FUNCTION_NO_UPDATE_ON_SEND_SKIP_TRACK    = 0x43;
	public static final int SWITCH_FUNCTION_INC                             = 0x40;
	public static final int SWITCH_FUNCTION_DEC                             = 0x41;
	/**
	 * XM text functions run 0x10 to 0x13. 0x10 is 16, the same as
	 * SWITCH_FUNCTION_KEYPAD_CHARACTER, so those two cannot be case labels in one switch.
	 */
	public static final int SWITCH_FUNCTION_XM_CATEGORY_NAME                = 0x10;
	public static final int SWITCH_FUNCTION_XM_CHANNEL_NUMBER               = 0x11;
	public static final int SWITCH_FUNCTION_XM_SONG_TITLE                   = 0x12;
	public static final int SWITCH_FUNCTION_XM_ARTIST                       = 0x13;
	// Tablet map switch functions
	public static final int SWITCH_FUNCTION_TM_AIRCRAFT                     = 1;
	/**
	 * Tablet-map functions run 1 to 6.
	 */
	public static final int SWITCH_FUNCTION_TM_LEFTWINDOW                   = 2;
	public static final int SWITCH_FUNCTION_TM_RIGHTWINDOW                  = 3;
	public static final int SWITCH_FUNCTION_TM_COCKPIT                      = 4;
	public static final int SWITCH_FUNCTION_TM_TAIL                         = 5;
	public static final int SWITCH_FUNCTION_TM_MAP                          = 6;
	//-------Switches & Group related----//
	public static final int NO_CHILD_SELECTED                               = 0xffff;
	//---------------------------------//
	//Menu based
    public static final int ACTIVE_MENU_PULLUP_PULLOUT_OPEN               	= 1;
    /**
     * Menu actions are 0 to 5, with ADD_MENU being 0, while menu types use 0x50 to 0xC8. Action
     * codes and type codes are separate value spaces.
     */
    public static final int ACTIVE_MENU_PULLUP_PULLOUT_CLOSE             	= 2;
    public static final int ACTIVE_MENU_ADD_MENU_TYPE                   	= 3;
    public static final int ACTIVE_MENU_ADD_MENU                        	= 0;
    public static final int ACTIVE_MENU_TYPE_MAIN                       	= 0x80;
    public static final int ACTIVE_MENU_HISTORY_ADD                     	= 4;
    public static final int ACTIVE_MENU_HISTORY_DELETE                  	= 5;
    public static final int ACTIVE_MENU_TYPE_PULLUP_INACTIVE            	= 0xa0;
    /**
     * The inactive and active pull-up types, 0xa0 and 0xa1, differ only in bit 0.
     */
    public static final int ACTIVE_MENU_TYPE_PULLUP_ACTIVE              	= 0xa1;
    public static final int ACTIVE_SLIDER_OVERLAY                       	= 0x90;
    public static final int ACTIVE_MENU_TYPE_CONTROL                    	= 0x50;
    public static final int ACTIVE_MENU_TYPE_FRAME                      	= 0xB4;
    public static final int ACTIVE_MENU_TYPE_POPUP                      	= 0xC8;
    /**
     * 0xffff as an int is 65535, matching INVALID. The none-marker for the slider item below is -1
     * instead, and as ints -1 != 0xffff, so each marker must be tested against its own constant.
     */
    public static final int POP_UP_NO_MAIN_MENU                         	= 0xffff;
	public static final int POP_UP_NO_PARENT_MENU                       	= 0xffff;
	/**
	 * Stored into a 16-bit field, -1 becomes the 0xFFFF pattern, but widened back from a short it
	 * reads as -1 again, never 65535.
	 */
	public static final int POP_UP_NO_ACTIVE_SLIDER_ITEM                	=   -1;
    public static final int POP_UP_NO_CONTROL_MENU                      	= 0xffff;
	public static final int POP_UP_MENU_ENABLED_BIT                     	=    1;
	//------------------------------------//

	public static final int DEFAULT_SYSTEM_PLANE_ID             				= 0x25;
	public static final int DEFAULT_SYSTEM_PLANE_ID_PRO             			= 0x114;
	
	//Timers time periods
	public static final int DOWNLOAD_REQUEST_TIMEOUT_IN_SECS                    = 0x14;
	/**
	 * 0x3A98 = 15000 ms (15 s), 0x07D0 = 2000 ms and 0x1388 = 5000 ms. The download request
	 * timeout above, 0x14, is 20 and counted in seconds, so multiply it by 1000 before mixing it
	 * with these.
	 */
	public static final int FIFTEEN_SECONDS_IN_MILLI_SECONDS          			= 0x3A98;
	public static final int TWO_SECONDS_IN_MILLI_SECONDS						= 0x07D0;
	public static final int FIVE_SECONDS_IN_MILLI_SECONDS						= 0x1388;

	// Switch function types
	public static final int SWITCH_FUNCTION_GROUP               				= 0x80;
	/**
	 * 100 and 101 are 0x64 and 0x65, written in decimal but clear of the hex function codes around
	 * them.
	 */
	public static final int SWITCH_FUNCTION_AUDIO_SERVER        				= 100;
	public static final int SWITCH_FUNCTION_VIDEO_SERVER        				= 101;
	public static final int SWITCH_FUNCTION_VIDEO_PIP           				= 0x90;
	public static final int SWITCH_FUNCTION_TRACK_STATUS        				= 0x46;
	/**
	 * Title slots 1 to 6 are 0xB0 to 0xB5, so TITLE_n = 0xAF + n and a range check 0xB0 to 0xB5
	 * covers all six. TITLE_6 is declared further down but continues the run.
	 */
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_1				= 0xB0;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_2				= 0xB1;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_3				= 0xB2;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_4				= 0xB3;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_5				= 0xB4;
	/**
	 * Text slots 1 to 6 are 0xAA to 0xAF, so TEXT_n = 0xA9 + n; for example, TEXT_3 = 0xAC. The
	 * text and title ranges meet at 0xAF/0xB0 without overlap.
	 */
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_1				= 0xAA;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_2				= 0xAB;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_3				= 0xAC;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_4				= 0xAD;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_5				= 0xAE;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_ARTWORK				= 0xBE;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_LIST_ITEM				= 0xBF;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TITLE_6				= 0xB5;
	public static final int SWITCH_FUNCTION_DYNAMIC_DATA_TEXT_6				= 0xAF;
	/**
	 * Home and back are 0xA0 and 0xA1, menu up and down 0x60 and 0x61, and the horizontal and
	 * vertical slider bars 0x50 and 0x51. Each pair differs only in bit 0.
	 */
	public static final int SWITCH_FUNCTION_HOME								= 0xA0;
	public static final int SWITCH_FUNCTION_BACK								= 0xA1;
	public static final int SWITCH_FUNCTION_MENU_UP							= 0x60;
	public static final int SWITCH_FUNCTION_MENU_DOWN							= 0x61;
	public static final int SWITCH_FUNCTION_SLIDER_BAR_HORIZONTAL				= 0x50;
	public static final int SWITCH_FUNCTION_SLIDER_BAR_VERTICAL				= 0x51;

	public static final int UNIT_SETUP_RECORD_AVOD_DATA                                    	= 0x0625;		/* 1573 */
	/**
	 * System types 1 and 2.
	 */
	public static final int SYSTEM_TYPE_OVATION_SELECT_SERIES 		                        = 0x01;
	public static final int SYSTEM_TYPE_OVATION_C_SERIES 			                      = 0x02;


	/**
	 * Node and play item are 0 and 1. Wired and wireless below are also 0 and 1, matching the
	 * paired WIRED and WIRELESS file names further down.
	 */
	public static final int AVOD_NODE_ITEM = 0;
	public static final int AVOD_PLAY_ITEM = 1;

	public static final int AVOD_WIRED = 0;
	public static final int AVOD_WIRELESS = 1;

	/**
	 * Devices 0 to 5 with MIU at 3 and DIAGNOSTICS at 4, the reverse of the
	 * SLIDER_DYNAMIC_DATA_TYPE_ values.
	 */
	public static final int DYN_DATA_DEVICE_NONE = 0;
	public static final int DYN_DATA_DEVICE_IPOD = 1;
	public static final int DYN_DATA_DEVICE_XM = 2;
	public static final int DYN_DATA_DEVICE_MIU = 3;
	public static final int DYN_DATA_DEVICE_DIAGNOSTICS = 4;
  public static final int DYN_DATA_DEVICE_AVOD = 5;

	/**
	 * Request selectors reuse small numbers across request kinds. 1 is both media inventory and
	 * temperature, and 2 is both hardware and global playlist, so a selector is only meaningful
	 * with its request.
	 */
	public static final int GET_MEDIA_INVENTORY                                                         =1;
	public static final int GET_ADDITIONAL_INFO_TEMP                                                    = 1;
	public static final int GET_ADDITIONAL_INFO_HARDWARE                                                = 2;
	public static final int GET_AUDIO_PLAYLIST_GLOBAL                                                   = 2;
	public static final int GET_AUDIO_PLAYLIST_GLOBAL_UPDATE                                            = 16;

	public static final int AVOD_TEXT_NONE = (int)0x00;
	/**
	 * Single-bit text fields. TITLE | RATING = 0x11, and AVOD_TEXT_NONE (0) selects nothing.
	 */
	public static final int AVOD_TEXT_TITLE = (int)0x01;
	public static final int AVOD_TEXT_LANGUAGE = (int)0x02;
	public static final int AVOD_TEXT_DURATION = (int)0x04;
	public static final int AVOD_TEXT_DESCRIPTION = (int)0x08;
	public static final int AVOD_TEXT_RATING = (int)0x10;

	/**
	 * Three different masks share 0x01 and the genre mask is 0x08. Each mask applies only to its
	 * own flag field.
	 */
	public static final int AVOD_MEDIA_INVENTORY_MASK 			= (0x01);
	public static final String AVOD_WIRED_MEDIA_INVENTORY_FILE 	= "AVOD_WIRED_MEDIA_INVENTORY.bin";
	public static final String AVOD_WIRELESS_MEDIA_INVENTORY_FILE = "AVOD_WIRELESS_MEDIA_INVENTORY.bin";
	/**
	 * File-type numbers 25, 26, 28 and 17. Together with DOWNLOAD_FILE_TYPE_ (8, 15, 16) and
	 * GEN_DOWNLOAD_FILE_TYPE_PNG (18), no two of these file types share a value.
	 */
	public static final int AVOD_MEDIA_INVENTORY_FILE    		= 25;
	public static final int AVOD_PLAYLIST_BY_GENRE_FILE    		= 26;
	public static final int AVOD_PLAYLIST_BY_GENRE_MASK 		= (0x08);
	public static final int AVOD_ALBUM_ARTS_MASK 				= (0x01);
	public static final String AVOD_WIRED_ALBUM_ART_FILE 		= "AVOD_WIRED_ALBUM_ART.bin";
	public static final String AVOD_WIRELESS_ALBUM_ART_FILE 	= "AVOD_WIRELESS_ALBUM_ART.bin";
	public static final int AVOD_ALBUM_ART_LIST_FILE			= 28;
	public static final int ALBUM_ART_FILE						= 17;
	public static final int AVOD_PLAYLIST_WIRELESS_BLADE_MASK	= (0x01);
	public static final String AVOD_WIRED_PLAYLIST_FILE 		= "AVOD_WIRED_PLAYLIST.bin";
	public static final String AVOD_WIRELESS_PLAYLIST_FILE 		= "AVOD_WIRELESS_PLAYLIST.bin";
	/**
	 * Page actions run 1 to 3.
	 */
	public static final int PAGE_ACTION_RETURN_ORG_STREAM                                           = 0x01;
	public static final int PAGE_ACTION_SWITCH_TO_STREAM                                            = 0x02;
	public static final int PAGE_ACTION_NO_STREAM_UPDATE                                            = 0x03;
	public static final int MIU_MEDIA_INVENTORY_UPDATE_BIT                                         = 0x0001;
	/**
	 * The playlist name starts at offset 12 and is 64 long, so it spans 12 up to 12 + 64 = 76,
	 * exclusive.
	 */
	public static final int PLAYLIST_INVENTORY_VERSION_LENGTH                                                      = 8;
	public static final int PLAYLIST_INVENTORY_VERSION_OFFSET                                                      = 0;
	public static final int PLAYLIST_ITEMS_OFFSET                                                      = 2;
	public static final int PLAYLIST_ITEM_TYPE_OFFSET                                                      = 1;
	public static final int PLAYLIST_NAME_OFFSET                                                      = 12;
	public static final int PLAYLIST_NAME_LENGTH                                                      = 64;
	public static final int PLAYLIST_NUMBER_OF_ITEMS_LENGTH                                               = 2;

    /**
     * The type and album-art ID fields are each 2 long.
     */
    public static final int PLAYLIST_AVOD_TYPE_LENGTH   = 2;
	public static final int PLAYLIST_ALBUM_ART_ID_LENGTH   = 2;

	/**
	 * The string field lengths 8, 16, 24 and 32 are all multiples of 8.
	 */
	public static final int AVOD_MEDIA_INVENTORY_MOVIE_YEAR_LENGTH                                         = 8;
	public static final int AVOD_MEDIA_INVENTORY_RATING_NAME_LENGTH                                         = 16;
	public static final int AVOD_MEDIA_INVENTORY_DATE_LENGTH                                         = 24;
	public static final int AVOD_MEDIA_INVENTORY_GENERAL_STRING_LENGTH                                         = 32;
	/**
	 * Fixed sizes of 40 for data and 64 for commands.
	 */
	public static final int OS_DATA_LENGTH                                         = 40;
	public static final int OS_COMMAND_LENGTH                                      = 64;

	//Constants being used by IO manager
	public static final int IO_MANAGER_TCP_MODE_POLLING                     = 0;
	/**
	 * Four distinct TCP modes, 0 to 3.
	 */
	public static final int IO_MANAGER_TCP_MODE_PREPARE_CONNECTION          = 1;
	public static final int IO_MANAGER_TCP_MODE_WAITING_CONNECTION          = 2;
	public static final int IO_MANAGER_TCP_MODE_ACTIVE                      = 3;

	/**
	 * File types 18, 8, 15 and 16 are all distinct. The DOWNLOAD_TYPE_ values below repeat 8 and
	 * 15.
	 */
	public static final int GEN_DOWNLOAD_FILE_TYPE_PNG							= 18;
	public static final int DOWNLOAD_FILE_TYPE_CONFIGURATION                    = 8;
	public static final int DOWNLOAD_FILE_TYPE_GRAPHICS_LIBRARY                 = 15;
	public static final int DOWNLOAD_FILE_TYPE_MASTER_PACKAGE                   = 16;
	public static final int DOWNLOAD_PROCESSOR_TYPE_PRIMARY                     = 1;
	//File offsets for master package mapping
	public static final int FILE_OFFSET_CONFIGURATION                           = 0;
	/**
	 * The offsets run consecutively from 0 to 5, so a table indexed by them needs six slots.
	 */
	public static final int FILE_OFFSET_CONFIGURATION_LAST						= 1;
	public static final int FILE_OFFSET_GRAPHICS_LIBRARY                        = 2;
	public static final int FILE_OFFSET_MASTER_PACKAGE                          = 3;
	public static final int FILE_OFFSET_GENERIC_FILE                            = 4;
	public static final int FILE_OFFSET_C_SERIES_MASTER_PACKAGE                 = 5;
	/**
	 * These two equal DOWNLOAD_FILE_TYPE_CONFIGURATION (8) and DOWNLOAD_FILE_TYPE_GRAPHICS_LIBRARY
	 * (15), so either name yields the same number.
	 */
	public static final int DOWNLOAD_TYPE_CONFIGURATION                         = 8;
	public static final int DOWNLOAD_TYPE_GRAPHICS                              = 15;

	/**
	 * Play is 1, pause 2 and stop 3, declared out of numeric order.
	 */
	public static final int AVOD_PAUSE                                         = 2;
	public static final int AVOD_PLAY                                                 = 1;
	public static final int AVOD_STOP                                                 = 3;
	/**
	 * The header starts at 0 and is 24 long, so the data begins where the header ends: 0 + 24 =
	 * 24.
	 */
	public static final int OS_MESSAGE_DATA_OFFSET                                 = 24;
	public static final int OS_MESSAGE_HEADER_OFFSET                                 = 0;
	public static final int OS_MESSAGE_HEADER                                 = 24;

	/**
	 * 0x0000ffff is 65535, the same as INVALID. The leading zeros only show that the upper 16 bits
	 * are clear.
	 */
	public static final int SWITCH_PRESS_NO_SLIDER                                 = 0x0000ffff;
	public static final int SWITCH_PRESS_NO_MENU                                 = 0x0000ffff;
	public static final int SWITCH_PRESS_NO_SWITCH_ID                                 = 0x0000ffff;
	public static final int SWITCH_PRESS_NO_COMMANDS                                 = 0x0000ffff;

	/**
	 * 0 completes the contiguous 0x00 to 0x29 run of ETH_MSG_HEADER_HW_TYPE_ values and equals
	 * ETH_MSG_HEADER_DEVICE_ID_NULL.
	 */
	public static final int ETH_MSG_HEADER_HW_TYPE_NULL = 0;
}
