package com.jallania.mybabydrum;

/* Application and library resource IDs. */
public final class R {
    public static final class styleable {

        public static final int[] AdsAttrs;
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        /** Attributes that can be used with a ImageButton. */
        public static final int[] ImageButton;
        public static final int ImageButton_Image = 2;
        public static final int ImageButton_android_layout_height = 1;
        public static final int ImageButton_android_layout_width = 0;
        public static final int[] ImageToggleButten;
        public static final int ImageToggleButten_Image = 3;
        public static final int ImageToggleButten_Image_checked = 2;
        public static final int ImageToggleButten_android_layout_height = 1;
        public static final int ImageToggleButten_android_layout_width = 0;
        /** Attributes that can be used with a ImageView. */
        public static final int[] ImageView;
        public static final int ImageView_Image = 2;
        public static final int ImageView_android_layout_height = 1;
        public static final int ImageView_android_layout_width = 0;
        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        static {
            AdsAttrs = new int[] {
                0x7f010000, 0x7f010001, 0x7f010002
            };
            ImageButton = new int[] {
                0x010100f4, 0x010100f5, 0x7f010004
            };
            ImageToggleButten = new int[] {
                0x010100f4, 0x010100f5, 0x7f010003, 0x7f010004
            };
            ImageView = new int[] {
                0x010100f4, 0x010100f5, 0x7f010004
            };
            LoadingImageView = new int[] {
                0x7f010005, 0x7f010006, 0x7f010007
            };
            SignInButton = new int[] {
                0x7f010008, 0x7f010009, 0x7f01000a
            };
        }
    }

    public static final class style {
        public static final int Theme_IAPTheme = 0x7f0a0000;
    }

    public static final class string {
        public static final int accept = 0x7f050000;
        public static final int app_name = 0x7f05001b;
        public static final int common_google_play_services_enable_button = 0x7f050001;
        public static final int common_google_play_services_enable_text = 0x7f050002;
        public static final int common_google_play_services_enable_title = 0x7f050003;
        public static final int common_google_play_services_install_button = 0x7f050004;
        public static final int common_google_play_services_install_text = 0x7f050005;
        public static final int common_google_play_services_install_title = 0x7f050006;
        public static final int common_google_play_services_notification_ticker = 0x7f050007;
        public static final int common_google_play_services_unknown_issue = 0x7f050008;
        public static final int common_google_play_services_unsupported_text = 0x7f050009;
        public static final int common_google_play_services_update_button = 0x7f05000a;
        public static final int common_google_play_services_update_text = 0x7f05000b;
        public static final int common_google_play_services_update_title = 0x7f05000c;
        public static final int common_google_play_services_updating_text = 0x7f05000d;
        public static final int common_google_play_services_wear_update_text = 0x7f05000e;
        public static final int common_open_on_phone = 0x7f05000f;
        public static final int common_signin_button_text = 0x7f050010;
        public static final int common_signin_button_text_long = 0x7f050011;
        public static final int create_calendar_message = 0x7f050012;
        public static final int create_calendar_title = 0x7f050013;
        public static final int debug_menu_ad_information = 0x7f050014;
        public static final int debug_menu_creative_preview = 0x7f050015;
        public static final int debug_menu_title = 0x7f050016;
        public static final int debug_menu_troubleshooting = 0x7f050017;
        public static final int decline = 0x7f050018;
        public static final int default_web_client_id = 0x7f05001c;
        public static final int err_sound_make = 0x7f05001d;
        public static final int exit = 0x7f05001e;
        public static final int firebase_database_url = 0x7f05001f;
        public static final int gcm_defaultSenderId = 0x7f050020;
        public static final int google_api_key = 0x7f050021;
        public static final int google_app_id = 0x7f050022;
        public static final int google_crash_reporting_api_key = 0x7f050023;
        public static final int google_storage_bucket = 0x7f050024;
        public static final int locked = 0x7f050025;
        public static final int store_picture_message = 0x7f050019;
        public static final int store_picture_title = 0x7f05001a;
        public static final int update = 0x7f050026;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }

    public static final class layout {
        public static final int activity_main = 0x7f040000;
        public static final int main = 0x7f040001;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f090000;
    }

    public static final class id {
        public static final int adLayout = 0x7f08000a;
        public static final int adjust_height = 0x7f080001;
        public static final int adjust_width = 0x7f080002;
        public static final int arraw = 0x7f080014;
        public static final int auto = 0x7f080007;
        public static final int btnDrum = 0x7f080010;
        public static final int btnExit = 0x7f080015;
        public static final int btnFillin = 0x7f080011;
        public static final int btnLayout = 0x7f08000d;
        public static final int btnLock = 0x7f080012;
        public static final int btnParent = 0x7f08000b;
        public static final int btnSong = 0x7f08000f;
        public static final int btnStop = 0x7f08000e;
        public static final int btnVibe = 0x7f080016;
        public static final int crash_reporting_present = 0x7f080000;
        public static final int dark = 0x7f080008;
        public static final int drumSet = 0x7f08000c;
        public static final int exitBg = 0x7f080013;
        public static final int icon_only = 0x7f080004;
        public static final int light = 0x7f080009;
        public static final int none = 0x7f080003;
        public static final int standard = 0x7f080005;
        public static final int toggleButton1 = 0x7f080017;
        public static final int toggleButton2 = 0x7f080018;
        public static final int toggleButton3 = 0x7f080019;
        public static final int toggleButton4 = 0x7f08001a;
        public static final int wide = 0x7f080006;
    }

    public static final class raw {
        public static final int apig = 0x7f0b0000;
        public static final int butterfly = 0x7f0b0001;
        public static final int comingupthesunisround = 0x7f0b0002;
        public static final int dapig = 0x7f0b0003;
        public static final int dbutterfly = 0x7f0b0004;
        public static final int dcomingupthesunisround = 0x7f0b0005;
        public static final int dlittlestar = 0x7f0b0006;
        public static final int drumset1 = 0x7f0b0007;
        public static final int drumset2 = 0x7f0b0008;
        public static final int drumset3 = 0x7f0b0009;
        public static final int drumset4 = 0x7f0b000a;
        public static final int drumset5 = 0x7f0b000b;
        public static final int drumset6 = 0x7f0b000c;
        public static final int dspider = 0x7f0b000d;
        public static final int dthreebears = 0x7f0b000e;
        public static final int littlestar = 0x7f0b000f;
        public static final int spider = 0x7f0b0010;
        public static final int threebears = 0x7f0b0011;
    }

    public static final class drawable {
        public static final int arrow = 0x7f020000;
        public static final int common_full_open_on_phone = 0x7f020001;
        public static final int common_google_signin_btn_icon_dark = 0x7f020002;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020003;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020004;
        public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f020005;
        public static final int common_google_signin_btn_icon_disabled = 0x7f020006;
        public static final int common_google_signin_btn_icon_light = 0x7f020007;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f020008;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f020009;
        public static final int common_google_signin_btn_icon_light_normal_background = 0x7f02000a;
        public static final int common_google_signin_btn_text_dark = 0x7f02000b;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f02000c;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f02000d;
        public static final int common_google_signin_btn_text_dark_normal_background = 0x7f02000e;
        public static final int common_google_signin_btn_text_disabled = 0x7f02000f;
        public static final int common_google_signin_btn_text_light = 0x7f020010;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020011;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020012;
        public static final int common_google_signin_btn_text_light_normal_background = 0x7f020013;
        public static final int googleg_disabled_color_18 = 0x7f020014;
        public static final int googleg_standard_color_18 = 0x7f020015;
        public static final int roundrect = 0x7f020016;
    }

    public static final class dimen {
        public static final int button_fill_size_height = 0x7f060000;
        public static final int button_fill_size_width = 0x7f060001;
        public static final int button_m_size = 0x7f060002;
        public static final int button_s_size = 0x7f060003;
        public static final int margine_l = 0x7f060004;
        public static final int margine_m = 0x7f060005;
        public static final int margine_s = 0x7f060006;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 0x7f070008;
        public static final int common_google_signin_btn_text_dark_default = 0x7f070000;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f070001;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f070002;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f070003;
        public static final int common_google_signin_btn_text_light = 0x7f070009;
        public static final int common_google_signin_btn_text_light_default = 0x7f070004;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f070005;
        public static final int common_google_signin_btn_text_light_focused = 0x7f070006;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f070007;
        public static final int common_google_signin_btn_tint = 0x7f07000a;
    }

    public static final class attr {
        public static final int Image = 0x7f010004;
        public static final int Image_checked = 0x7f010003;
        public static final int adSize = 0x7f010000;
        public static final int adSizes = 0x7f010001;
        public static final int adUnitId = 0x7f010002;
        public static final int buttonSize = 0x7f010008;
        public static final int circleCrop = 0x7f010007;
        public static final int colorScheme = 0x7f010009;
        public static final int imageAspectRatio = 0x7f010006;
        public static final int imageAspectRatioAdjust = 0x7f010005;
        public static final int scopeUris = 0x7f01000a;
    }
}
