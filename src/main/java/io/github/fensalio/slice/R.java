package io.github.fensalio.slice;

/**
 * Utility class that aggregates all resource IDs in the library.
 */
public final class R {
  private R() {
  }

  public static final class styleable {
    public static final int[] FontFamily = {
      R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, 2130968878, R.attr.fontWeight, 2130969315};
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

    private styleable() {
    }
  }

  public static final class attr {
    public static final int font = 2130968869;
    public static final int fontProviderAuthority = 2130968871;
    public static final int fontProviderCerts = 2130968872;
    public static final int fontProviderFetchStrategy = 2130968873;
    public static final int fontProviderFetchTimeout = 2130968874;
    public static final int fontProviderPackage = 2130968875;
    public static final int fontProviderQuery = 2130968876;
    public static final int fontStyle = 2130968877;
    public static final int fontWeight = 2130968879;

    private attr() {
    }
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 2131034112;

    private bool() {
    }
  }

  public static final class color {
    public static final int notification_action_color_filter = 2131099925;
    public static final int notification_icon_bg_color = 2131099926;
    public static final int notification_material_background_media_default_color = 2131099927;
    public static final int primary_text_default_material_dark = 2131099946;
    public static final int ripple_material_light = 2131099952;
    public static final int secondary_text_default_material_dark = 2131099955;
    public static final int secondary_text_default_material_light = 2131099956;

    private color() {
    }
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165271;
    public static final int compat_button_inset_vertical_material = 2131165272;
    public static final int compat_button_padding_horizontal_material = 2131165273;
    public static final int compat_button_padding_vertical_material = 2131165274;
    public static final int compat_control_corner_material = 2131165275;
    public static final int notification_action_icon_size = 2131165400;
    public static final int notification_action_text_size = 2131165401;
    public static final int notification_big_circle_margin = 2131165402;
    public static final int notification_content_margin_start = 2131165403;
    public static final int notification_large_icon_height = 2131165404;
    public static final int notification_large_icon_width = 2131165405;
    public static final int notification_main_column_padding_top = 2131165406;
    public static final int notification_media_narrow_margin = 2131165407;
    public static final int notification_right_icon_size = 2131165408;
    public static final int notification_right_side_padding_top = 2131165409;
    public static final int notification_small_icon_background_padding = 2131165410;
    public static final int notification_small_icon_size_as_large = 2131165411;
    public static final int notification_subtext_size = 2131165412;
    public static final int notification_top_pad = 2131165413;
    public static final int notification_top_pad_large_text = 2131165414;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int notification_action_background = 2131231181;
    public static final int notification_bg = 2131231182;
    public static final int notification_bg_low = 2131231183;
    public static final int notification_bg_low_normal = 2131231184;
    public static final int notification_bg_low_pressed = 2131231185;
    public static final int notification_bg_normal = 2131231186;
    public static final int notification_bg_normal_pressed = 2131231187;
    public static final int notification_icon_background = 2131231188;
    public static final int notification_template_icon_bg = 2131231189;
    public static final int notification_template_icon_low_bg = 2131231190;
    public static final int notification_tile_bg = 2131231191;
    public static final int notify_panel_notification_icon_bg = 2131231192;

    private drawable() {
    }
  }

  public static final class id {
    public static final int action0 = 2131296266;
    public static final int action_container = 2131296277;
    public static final int action_divider = 2131296279;
    public static final int action_image = 2131296280;
    public static final int action_text = 2131296292;
    public static final int actions = 2131296294;
    public static final int async = 2131296312;
    public static final int blocking = 2131296332;
    public static final int cancel_action = 2131296381;
    public static final int chronometer = 2131296395;
    public static final int end_padder = 2131296446;
    public static final int forever = 2131296503;
    public static final int icon = 2131296542;
    public static final int icon_group = 2131296548;
    public static final int info = 2131296571;
    public static final int italic = 2131296574;
    public static final int line1 = 2131296762;
    public static final int line3 = 2131296763;
    public static final int media_actions = 2131296810;
    public static final int normal = 2131296829;
    public static final int notification_background = 2131296830;
    public static final int notification_main_column = 2131296831;
    public static final int notification_main_column_container = 2131296832;
    public static final int right_icon = 2131296888;
    public static final int right_side = 2131296891;
    public static final int status_bar_latest_event_content = 2131296976;
    public static final int text = 2131296996;
    public static final int text2 = 2131296997;
    public static final int time = 2131297021;
    public static final int title = 2131297023;

    private id() {
    }
  }

  public static final class integer {
    public static final int cancel_button_image_alpha = 2131361797;
    public static final int status_bar_notification_info_maxnum = 2131361808;

    private integer() {
    }
  }

  public static final class layout {
    public static final int notification_action = 2131493119;
    public static final int notification_action_tombstone = 2131493120;
    public static final int notification_media_action = 2131493121;
    public static final int notification_media_cancel_action = 2131493122;
    public static final int notification_template_big_media = 2131493123;
    public static final int notification_template_big_media_custom = 2131493124;
    public static final int notification_template_big_media_narrow = 2131493125;
    public static final int notification_template_big_media_narrow_custom = 2131493126;
    public static final int notification_template_custom_big = 2131493127;
    public static final int notification_template_icon_group = 2131493128;
    public static final int notification_template_lines_media = 2131493129;
    public static final int notification_template_media = 2131493130;
    public static final int notification_template_media_custom = 2131493131;
    public static final int notification_template_part_chronometer = 2131493132;
    public static final int notification_template_part_time = 2131493133;

    private layout() {
    }
  }

  public static final class string {
    public static final int app_name = 2131820586;
    public static final int status_bar_notification_info_overflow = 2131820789;

    private string() {
    }
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131886400;
    public static final int TextAppearance_Compat_Notification_Info = 2131886401;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131886402;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131886403;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886404;
    public static final int TextAppearance_Compat_Notification_Media = 2131886405;
    public static final int TextAppearance_Compat_Notification_Time = 2131886406;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131886407;
    public static final int TextAppearance_Compat_Notification_Title = 2131886408;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131886409;
    public static final int Widget_Compat_NotificationActionContainer = 2131886582;
    public static final int Widget_Compat_NotificationActionText = 2131886583;

    private style() {
    }
  }
}
