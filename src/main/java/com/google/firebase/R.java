package com.google.firebase;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int font = 2130969069;
        public static final int fontProviderAuthority = 2130969071;
        public static final int fontProviderCerts = 2130969072;
        public static final int fontProviderFetchStrategy = 2130969073;
        public static final int fontProviderFetchTimeout = 2130969074;
        public static final int fontProviderPackage = 2130969075;
        public static final int fontProviderQuery = 2130969076;
        public static final int fontStyle = 2130969078;
        public static final int fontWeight = 2130969080;
    }

    public static final class bool {
        private bool() {}

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131100077;
        public static final int notification_icon_bg_color = 2131100078;
        public static final int notification_material_background_media_default_color = 2131100079;
        public static final int primary_text_default_material_dark = 2131100092;
        public static final int ripple_material_light = 2131100107;
        public static final int secondary_text_default_material_dark = 2131100108;
        public static final int secondary_text_default_material_light = 2131100109;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131165325;
        public static final int compat_button_inset_vertical_material = 2131165326;
        public static final int compat_button_padding_horizontal_material = 2131165327;
        public static final int compat_button_padding_vertical_material = 2131165328;
        public static final int compat_control_corner_material = 2131165329;
        public static final int notification_action_icon_size = 2131165670;
        public static final int notification_action_text_size = 2131165671;
        public static final int notification_big_circle_margin = 2131165672;
        public static final int notification_content_margin_start = 2131165673;
        public static final int notification_large_icon_height = 2131165674;
        public static final int notification_large_icon_width = 2131165675;
        public static final int notification_main_column_padding_top = 2131165676;
        public static final int notification_media_narrow_margin = 2131165677;
        public static final int notification_right_icon_size = 2131165678;
        public static final int notification_right_side_padding_top = 2131165679;
        public static final int notification_small_icon_background_padding = 2131165680;
        public static final int notification_small_icon_size_as_large = 2131165681;
        public static final int notification_subtext_size = 2131165682;
        public static final int notification_top_pad = 2131165683;
        public static final int notification_top_pad_large_text = 2131165684;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131231308;
        public static final int notification_bg = 2131231309;
        public static final int notification_bg_low = 2131231310;
        public static final int notification_bg_low_normal = 2131231311;
        public static final int notification_bg_low_pressed = 2131231312;
        public static final int notification_bg_normal = 2131231313;
        public static final int notification_bg_normal_pressed = 2131231314;
        public static final int notification_icon_background = 2131231315;
        public static final int notification_template_icon_bg = 2131231316;
        public static final int notification_template_icon_low_bg = 2131231317;
        public static final int notification_tile_bg = 2131231318;
        public static final int notify_panel_notification_icon_bg = 2131231319;
    }

    public static final class id {
        private id() {}

        public static final int action0 = 2131296304;
        public static final int action_container = 2131296313;
        public static final int action_divider = 2131296315;
        public static final int action_image = 2131296317;
        public static final int action_text = 2131296324;
        public static final int actions = 2131296325;
        public static final int async = 2131296387;
        public static final int blocking = 2131296412;
        public static final int cancel_action = 2131296459;
        public static final int chronometer = 2131296512;
        public static final int end_padder = 2131296674;
        public static final int forever = 2131296746;
        public static final int icon = 2131296798;
        public static final int icon_group = 2131296801;
        public static final int info = 2131296866;
        public static final int italic = 2131296879;
        public static final int line1 = 2131296944;
        public static final int line3 = 2131296945;
        public static final int media_actions = 2131297032;
        public static final int normal = 2131297141;
        public static final int notification_background = 2131297146;
        public static final int notification_main_column = 2131297147;
        public static final int notification_main_column_container = 2131297148;
        public static final int right_icon = 2131297350;
        public static final int right_side = 2131297351;
        public static final int status_bar_latest_event_content = 2131297583;
        public static final int text = 2131297623;
        public static final int text2 = 2131297624;
        public static final int time = 2131297654;
        public static final int title = 2131297663;
    }

    public static final class integer {
        private integer() {}

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361801;
        public static final int status_bar_notification_info_maxnum = 2131361821;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131493246;
        public static final int notification_action_tombstone = 2131493247;
        public static final int notification_media_action = 2131493248;
        public static final int notification_media_cancel_action = 2131493249;
        public static final int notification_template_big_media = 2131493250;
        public static final int notification_template_big_media_custom = 2131493251;
        public static final int notification_template_big_media_narrow = 2131493252;
        public static final int notification_template_big_media_narrow_custom = 2131493253;
        public static final int notification_template_custom_big = 2131493254;
        public static final int notification_template_icon_group = 2131493255;
        public static final int notification_template_lines_media = 2131493256;
        public static final int notification_template_media = 2131493257;
        public static final int notification_template_media_custom = 2131493258;
        public static final int notification_template_part_chronometer = 2131493259;
        public static final int notification_template_part_time = 2131493260;
    }

    public static final class string {
        private string() {}

        public static final int common_google_play_services_unknown_issue = 2131755491;
        public static final int status_bar_notification_info_overflow = 2131756129;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131821010;
        public static final int TextAppearance_Compat_Notification_Info = 2131821011;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131821012;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131821013;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131821014;
        public static final int TextAppearance_Compat_Notification_Media = 2131821015;
        public static final int TextAppearance_Compat_Notification_Time = 2131821016;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131821017;
        public static final int TextAppearance_Compat_Notification_Title = 2131821018;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131821019;
        public static final int Widget_Compat_NotificationActionContainer = 2131821254;
        public static final int Widget_Compat_NotificationActionText = 2131821255;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] FontFamily = { 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077 };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamily_fontProviderSystemFontFamily = 6;

        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969069, 2130969078, 2130969079, 2130969080, 2130969735 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
