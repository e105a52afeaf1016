package com.honeywell.aero.cabincontrol;

public final class R {
    public static final class array {
        public static final int systemSupport = 0x7f050000;
        public static final int systemSupportValues = 0x7f050001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int accordion_background = 0x7f060015;
        public static final int aqua = 0x7f060009;
        public static final int black = 0x7f06000f;
        public static final int blue = 0x7f06000d;
        public static final int eula_background = 0x7f060011;
        public static final int eula_text_color = 0x7f060012;
        public static final int fuchsia = 0x7f060002;
        public static final int gray = 0x7f060005;
        public static final int green = 0x7f06000c;
        public static final int lime = 0x7f06000a;
        public static final int list_background = 0x7f060010;
        public static final int maroon = 0x7f060008;
        public static final int navy = 0x7f06000e;
        public static final int olive = 0x7f060006;
        public static final int purple = 0x7f060007;
        public static final int red = 0x7f060003;
        public static final int settingslist_background = 0x7f060013;
        public static final int settingslist_selected = 0x7f060014;
        public static final int silver = 0x7f060004;
        public static final int teal = 0x7f06000b;
        public static final int white = 0x7f060000;
        public static final int yellow = 0x7f060001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090000;
        public static final int activity_vertical_margin = 0x7f090001;
    }
    public static final class drawable {
        public static final int aoamap = 0x7f020000;
        public static final int aoamap_video_mode = 0x7f020001;
        public static final int ba3_logo = 0x7f020002;
        public static final int back = 0x7f020003;
        public static final int button = 0x7f020004;
        public static final int cancel_white_scaled = 0x7f020005;
        public static final int close = 0x7f020006;
        public static final int closedarrow_grey = 0x7f020007;
        public static final int drawer_close = 0x7f020008;
        public static final int drawer_open = 0x7f020009;
        public static final int honeywell_text_landscape = 0x7f02000a;
        public static final int ic_launcher = 0x7f02000b;
        public static final int map_fullview_exit = 0x7f02000c;
        public static final int openarrow_grey = 0x7f02000d;
        public static final int password_correct = 0x7f02000e;
        public static final int password_wrong = 0x7f02000f;
        public static final int pulloutbutton_close = 0x7f020010;
        public static final int pulloutbutton_small = 0x7f020011;
        public static final int pulloutbutton_small_old = 0x7f020012;
        public static final int settings_gear = 0x7f020013;
        public static final int settingsbutton_close = 0x7f020014;
        public static final int settingsbutton_open = 0x7f020015;
        public static final int shadow_tickeredge = 0x7f020016;
        public static final int slidebutton = 0x7f020017;
        public static final int splash_grey_bkgnd_landscape = 0x7f020018;
        public static final int splash_screen_landscape = 0x7f020019;
        public static final int splash_screen_landscape_org = 0x7f02001a;
        public static final int transparent_tab = 0x7f02001b;
        public static final int transparent_tab_cancel = 0x7f02001c;
        public static final int transparent_tab_hamburger = 0x7f02001d;
    }
    public static final class id {
        public static final int LinearLayout2 = 0x7f0b003a;
        public static final int about_eulalayout = 0x7f0b0001;
        public static final int about_header = 0x7f0b0002;
        public static final int about_header_two = 0x7f0b0004;
        public static final int action_settings = 0x7f0b0048;
        public static final int agree_and_continue = 0x7f0b0022;
        public static final int allrights_text = 0x7f0b0013;
        public static final int ba3credits_button = 0x7f0b0014;
        public static final int back_button = 0x7f0b0003;
        public static final int background_layout = 0x7f0b0018;
        public static final int bathree_text = 0x7f0b0011;
        public static final int button_close = 0x7f0b0032;
        public static final int buttons_layout = 0x7f0b000c;
        public static final int cancel = 0x7f0b0030;
        public static final int change_pwd = 0x7f0b0033;
        public static final int changepwd_textview = 0x7f0b002a;
        public static final int close_arrow_btn = 0x7f0b001d;
        public static final int config_text = 0x7f0b0046;
        public static final int configversion_no = 0x7f0b0047;
        public static final int contact_layout = 0x7f0b0008;
        public static final int content_header = 0x7f0b0006;
        public static final int copyright_text = 0x7f0b0012;
        public static final int credits_text = 0x7f0b000f;
        public static final int current_password_image = 0x7f0b002c;
        public static final int current_pwd_text = 0x7f0b0026;
        public static final int divider = 0x7f0b000e;
        public static final int editseat_location = 0x7f0b0041;
        public static final int enter_pwd = 0x7f0b0035;
        public static final int entercurrent_pwd = 0x7f0b002b;
        public static final int enternew_pwd = 0x7f0b002d;
        public static final int eula_accept = 0x7f0b0023;
        public static final int eula_decline = 0x7f0b0024;
        public static final int eula_header = 0x7f0b000a;
        public static final int eula_layout = 0x7f0b0009;
        public static final int eula_ok = 0x7f0b000d;
        public static final int eula_webview = 0x7f0b000b;
        public static final int expListView = 0x7f0b003c;
        public static final int honeywell_logo = 0x7f0b001f;
        public static final int image = 0x7f0b003e;
        public static final int imageview = 0x7f0b003b;
        public static final int layout_two = 0x7f0b0005;
        public static final int lblListHeader = 0x7f0b003d;
        public static final int lblListItem = 0x7f0b003f;
        public static final int licenseStatement = 0x7f0b0020;
        public static final int license_and_agreement = 0x7f0b0021;
        public static final int list_header = 0x7f0b0042;
        public static final int location_list = 0x7f0b0039;
        public static final int main_layout = 0x7f0b001e;
        public static final int maps_text = 0x7f0b0010;
        public static final int new_pwd_text = 0x7f0b0027;
        public static final int open_arrow_btn = 0x7f0b001a;
        public static final int ovation_text = 0x7f0b0007;
        public static final int ovation_view = 0x7f0b0019;
        public static final int password_image = 0x7f0b0036;
        public static final int pwd_textview = 0x7f0b0034;
        public static final int re_enterpassword_image = 0x7f0b002f;
        public static final int reenter_pwd_text = 0x7f0b0028;
        public static final int reenternew_pwd = 0x7f0b002e;
        public static final int rememberme_switch = 0x7f0b0037;
        public static final int rememberme_textview = 0x7f0b0038;
        public static final int restore_default = 0x7f0b0029;
        public static final int save = 0x7f0b0031;
        public static final int seat_location_text = 0x7f0b0040;
        public static final int settings_fragment = 0x7f0b001c;
        public static final int settings_fragment_container = 0x7f0b001b;
        public static final int smbvideoview = 0x7f0b0025;
        public static final int softwareversion_no = 0x7f0b0044;
        public static final int splash_screen_bgnd = 0x7f0b0015;
        public static final int status_message_textview = 0x7f0b0017;
        public static final int status_progressview = 0x7f0b0016;
        public static final int surface = 0x7f0b0000;
        public static final int version_divider = 0x7f0b0045;
        public static final int version_text = 0x7f0b0043;
    }
    public static final class layout {
        public static final int activity_aoamaps__test_acitvity = 0x7f030000;
        public static final int activity_cabin_control_main = 0x7f030001;
        public static final int activity_eula_cabincontrol = 0x7f030002;
        public static final int activity_eula_cabincontrol_pro = 0x7f030003;
        public static final int activity_ovation = 0x7f030004;
        public static final int activity_video_player = 0x7f030005;
        public static final int change_password = 0x7f030006;
        public static final int dummy = 0x7f030007;
        public static final int edit_location = 0x7f030008;
        public static final int location_select = 0x7f030009;
        public static final int ossettings = 0x7f03000a;
        public static final int ossettings_listgroup = 0x7f03000b;
        public static final int ossettings_listitem = 0x7f03000c;
        public static final int seat_location = 0x7f03000d;
        public static final int version_layout = 0x7f03000e;
    }
    public static final class menu {
        public static final int cabin_control_main = 0x7f0a0000;
    }
    public static final class string {
        public static final int AutoMode = 0x7f070005;
        public static final int License_and_Agreement = 0x7f070022;
        public static final int OKButton = 0x7f070008;
        public static final int about_headertext = 0x7f070029;
        public static final int about_text = 0x7f070030;
        public static final int action_settings = 0x7f07003d;
        public static final int appVersion_preference = 0x7f07000b;
        public static final int app_name = 0x7f070000;
        public static final int ba3credits_text = 0x7f07003a;
        public static final int background_screen = 0x7f070003;
        public static final int cabinenvt_text = 0x7f07002c;
        public static final int cfg_version_key = 0x7f07000e;
        public static final int change_password = 0x7f070015;
        public static final int change_password_key = 0x7f07001b;
        public static final int close_text = 0x7f07002f;
        public static final int config_select = 0x7f070012;
        public static final int configselection_key = 0x7f070011;
        public static final int configuration_selected = 0x7f070013;
        public static final int configuration_version = 0x7f07000f;
        public static final int contact_text = 0x7f070032;
        public static final int contact_text_one = 0x7f070033;
        public static final int content_header = 0x7f07002a;
        public static final int credits_text = 0x7f070034;
        public static final int current_password = 0x7f070016;
        public static final int eula_accepttext = 0x7f070025;
        public static final int eula_declinetext = 0x7f070026;
        public static final int eula_header = 0x7f070027;
        public static final int eula_text = 0x7f07002e;
        public static final int hello_world = 0x7f070001;
        public static final int honeywell_header = 0x7f070031;
        public static final int inflight_text = 0x7f07002b;
        public static final int kNoWiFiTitle = 0x7f070006;
        public static final int kNoWifiMessage = 0x7f070007;
        public static final int letterbox_key = 0x7f070009;
        public static final int letterbox_preference = 0x7f07000a;
        public static final int location_preference = 0x7f070010;
        public static final int main_no_items = 0x7f070024;
        public static final int menu_settings = 0x7f070002;
        public static final int new_password = 0x7f070017;
        public static final int password_preference = 0x7f070014;
        public static final int password_text = 0x7f07001c;
        public static final int pref_system_support = 0x7f070021;
        public static final int pref_system_support_category = 0x7f07001f;
        public static final int pref_system_support_key = 0x7f070020;
        public static final int productivity_text = 0x7f07002d;
        public static final int ps_header = 0x7f070028;
        public static final int reenter_password = 0x7f070018;
        public static final int remember_me_text = 0x7f07001d;
        public static final int restore_default = 0x7f070019;
        public static final int save_txt = 0x7f07001e;
        public static final int set_password = 0x7f07001a;
        public static final int settings_activity = 0x7f070004;
        public static final int settings_header = 0x7f07003b;
        public static final int settings_text = 0x7f070035;
        public static final int software_version = 0x7f07000d;
        public static final int sw_version_key = 0x7f07000c;
        public static final int text_four = 0x7f070039;
        public static final int text_one = 0x7f070036;
        public static final int text_three = 0x7f070038;
        public static final int text_two = 0x7f070037;
        public static final int title_activity_tablet_map = 0x7f070023;
        public static final int title_activity_video_player = 0x7f07003c;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
    }
    public static final class xml {
        public static final int accessory_filter = 0x7f040000;
        public static final int settingspreference = 0x7f040001;
    }
}
