package android.support.viewpager;

public final class R {
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755286;
        public static final int TextAppearance_Compat_Notification_Info = 2131755287;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755289;
        public static final int TextAppearance_Compat_Notification_Time = 2131755292;
        public static final int TextAppearance_Compat_Notification_Title = 2131755294;
        public static final int Widget_Compat_NotificationActionContainer = 2131755460;
        public static final int Widget_Compat_NotificationActionText = 2131755461;
    }
    
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }
    
    public static final class color {
        public static final int notification_action_color_filter = 2131099893;
        public static final int notification_icon_bg_color = 2131099894;
        public static final int ripple_material_light = 2131099911;
        public static final int secondary_text_default_material_light = 2131099913;
    }
    
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165304;
        public static final int compat_button_inset_vertical_material = 2131165305;
        public static final int compat_button_padding_horizontal_material = 2131165306;
        public static final int compat_button_padding_vertical_material = 2131165307;
        public static final int compat_control_corner_material = 2131165308;
        public static final int notification_action_icon_size = 2131165555;
        public static final int notification_action_text_size = 2131165556;
        public static final int notification_big_circle_margin = 2131165557;
        public static final int notification_content_margin_start = 2131165558;
        public static final int notification_large_icon_height = 2131165559;
        public static final int notification_large_icon_width = 2131165560;
        public static final int notification_main_column_padding_top = 2131165561;
        public static final int notification_media_narrow_margin = 2131165562;
        public static final int notification_right_icon_size = 2131165563;
        public static final int notification_right_side_padding_top = 2131165564;
        public static final int notification_small_icon_background_padding = 2131165565;
        public static final int notification_small_icon_size_as_large = 2131165566;
        public static final int notification_subtext_size = 2131165567;
        public static final int notification_top_pad = 2131165568;
        public static final int notification_top_pad_large_text = 2131165569;
    }
    
    public static final class drawable {
        public static final int notification_action_background = 2131231026;
        public static final int notification_bg = 2131231028;
        public static final int notification_bg_low = 2131231029;
        public static final int notification_bg_low_normal = 2131231030;
        public static final int notification_bg_low_pressed = 2131231031;
        public static final int notification_bg_normal = 2131231032;
        public static final int notification_bg_normal_pressed = 2131231033;
        public static final int notification_icon_background = 2131231035;
        public static final int notification_template_icon_bg = 2131231036;
        public static final int notification_template_icon_low_bg = 2131231037;
        public static final int notification_tile_bg = 2131231038;
        public static final int notify_panel_notification_icon_bg = 2131231039;
    }
    
    public static final class id {
        public static final int action_container = 2131296277;
        public static final int action_divider = 2131296279;
        public static final int action_image = 2131296280;
        public static final int action_text = 2131296295;
        public static final int actions = 2131296296;
        public static final int async = 2131296308;
        public static final int blocking = 2131296316;
        public static final int chronometer = 2131296368;
        public static final int forever = 2131296425;
        public static final int icon = 2131296449;
        public static final int icon_group = 2131296450;
        public static final int info = 2131296464;
        public static final int italic = 2131296473;
        public static final int line1 = 2131296492;
        public static final int line3 = 2131296493;
        public static final int normal = 2131296593;
        public static final int notification_background = 2131296594;
        public static final int notification_main_column = 2131296595;
        public static final int notification_main_column_container = 2131296596;
        public static final int right_icon = 2131296631;
        public static final int right_side = 2131296632;
        public static final int tag_transition_group = 2131296706;
        public static final int text = 2131296707;
        public static final int text2 = 2131296708;
        public static final int time = 2131296720;
        public static final int title = 2131296721;
    }
    
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361812;
    }
    
    public static final class layout {
        public static final int notification_action = 2131493006;
        public static final int notification_action_tombstone = 2131493007;
        public static final int notification_template_custom_big = 2131493014;
        public static final int notification_template_icon_group = 2131493015;
        public static final int notification_template_part_chronometer = 2131493019;
        public static final int notification_template_part_time = 2131493020;
    }
    
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131689703;
    }
    
    public static final class styleable {
        public static final int[] FontFamily;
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
        public static final int[] FontFamilyFont;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        
        static {
            FontFamily = new int[] { 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968895 };
            FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968888, 2130968896, 2130968897, 2130968898, 2130969274 };
        }
    }
    
    public static final class attr {
        public static final int font = 2130968888;
        public static final int fontProviderAuthority = 2130968890;
        public static final int fontProviderCerts = 2130968891;
        public static final int fontProviderFetchStrategy = 2130968892;
        public static final int fontProviderFetchTimeout = 2130968893;
        public static final int fontProviderPackage = 2130968894;
        public static final int fontProviderQuery = 2130968895;
        public static final int fontStyle = 2130968896;
        public static final int fontVariationSettings = 2130968897;
        public static final int fontWeight = 2130968898;
        public static final int ttcIndex = 2130969274;
    }
}
