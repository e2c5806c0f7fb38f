/*
 * Maps each drawable name to a fixed int identifier. The identifiers are public static final
 * fields on a final class that cannot be instantiated, so every read is a static access such as
 * R$drawable.circle. Each field is initialized with an int literal, which makes it a compile-time
 * constant that Java copies into every class that reads it. Names run in character-code order and
 * the values climb by exactly one per name, from 0x7f070006 up to 0x7f07017c. That gives 375
 * distinct identifiers sharing the same upper 16 bits. There are no methods and no state that
 * changes after class loading.
 */
package me.garleria.app.songbook;

/**
 * Final, with a private constructor and only static members, the class works purely as a
 * namespace. Nothing can subclass it, create it or reassign its fields, so every reader sees the
 * same values for the life of the process.
 */
public final class R$drawable {
  /**
   * Every value here is a positive int, because the leading byte 0x7f leaves the sign bit clear.
   * This first one is 2131165190 in decimal and the last is 2131165564, so none of them equals 0
   * or -1. Subtracting 0x7f070006 from any value gives that field's position in the list, counting
   * from 0; for this field that is 0.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
  /**
   * Each value is exactly one more than the one before, so no two fields share an identifier and
   * looking a value up in reverse yields a single name. The value 0x7f070007 here sits at position
   * 1.
   */
  public static final int abc_action_bar_item_background_material = 0x7f070007;
  /**
   * As compile-time constants, these fields can be used directly as case labels in a switch over
   * an int. The flip side is that a class compiled against this file keeps the copied number, so a
   * later change to a value here does not reach that class until it is compiled again.
   */
  public static final int abc_btn_borderless_material = 0x7f070008;
  public static final int abc_btn_check_material = 0x7f070009;
  public static final int abc_btn_check_material_anim = 0x7f07000a;
  /**
   * The suffixes _000 and _015 are compared as characters, not as numbers. They still land in
   * numeric order because both are three digits wide with leading zeros, so _000 takes 0x7f07000b
   * and _015 the next value, 0x7f07000c.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000b;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000c;
  public static final int abc_btn_colored_material = 0x7f07000d;
  public static final int abc_btn_default_mtrl_shape = 0x7f07000e;
  public static final int abc_btn_radio_material = 0x7f07000f;
  public static final int abc_btn_radio_material_anim = 0x7f070010;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f070011;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070012;
  /**
   * The same character comparison orders _00001 before _00012. The first three digits match, then
   * 0 (48) is lower than 1 (49), giving 0x7f070013 to the first and 0x7f070014 to the second.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070013;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070014;
  public static final int abc_cab_background_internal_bg = 0x7f070015;
  public static final int abc_cab_background_top_material = 0x7f070016;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070017;
  public static final int abc_control_background_material = 0x7f070018;
  public static final int abc_dialog_material_background = 0x7f070019;
  public static final int abc_edit_text_material = 0x7f07001a;
  public static final int abc_ic_ab_back_material = 0x7f07001b;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001c;
  public static final int abc_ic_clear_material = 0x7f07001d;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001e;
  public static final int abc_ic_go_search_api_material = 0x7f07001f;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f070020;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f070021;
  public static final int abc_ic_menu_overflow_material = 0x7f070022;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070023;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070024;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070025;
  public static final int abc_ic_search_api_material = 0x7f070026;
  public static final int abc_ic_voice_search_api_material = 0x7f070027;
  public static final int abc_item_background_holo_dark = 0x7f070028;
  public static final int abc_item_background_holo_light = 0x7f070029;
  public static final int abc_list_divider_material = 0x7f07002a;
  public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
  public static final int abc_list_focused_holo = 0x7f07002c;
  public static final int abc_list_longpressed_holo = 0x7f07002d;
  public static final int abc_list_pressed_holo_dark = 0x7f07002e;
  public static final int abc_list_pressed_holo_light = 0x7f07002f;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
  public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
  public static final int abc_list_selector_holo_dark = 0x7f070034;
  public static final int abc_list_selector_holo_light = 0x7f070035;
  /**
   * A worked check of the position rule: 0x7f070036 minus 0x7f070006 is 0x30, which is 48. Exactly
   * 48 entries precede this one, from abc_ab_share_pack_mtrl_alpha through
   * abc_list_selector_holo_light.
   */
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
  public static final int abc_popup_background_mtrl_mult = 0x7f070037;
  public static final int abc_ratingbar_indicator_material = 0x7f070038;
  public static final int abc_ratingbar_material = 0x7f070039;
  public static final int abc_ratingbar_small_material = 0x7f07003a;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
  public static final int abc_seekbar_thumb_material = 0x7f070040;
  public static final int abc_seekbar_tick_mark_material = 0x7f070041;
  public static final int abc_seekbar_track_material = 0x7f070042;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
  public static final int abc_spinner_textfield_background_material = 0x7f070044;
  public static final int abc_star_black_48dp = 0x7f070045;
  public static final int abc_star_half_black_48dp = 0x7f070046;
  public static final int abc_switch_thumb_material = 0x7f070047;
  public static final int abc_switch_track_mtrl_alpha = 0x7f070048;
  public static final int abc_tab_indicator_material = 0x7f070049;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004a;
  public static final int abc_text_cursor_material = 0x7f07004b;
  public static final int abc_text_select_handle_left_mtrl = 0x7f07004c;
  public static final int abc_text_select_handle_middle_mtrl = 0x7f07004d;
  public static final int abc_text_select_handle_right_mtrl = 0x7f07004e;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f07004f;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f070050;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070051;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070052;
  public static final int abc_textfield_search_material = 0x7f070053;
  /**
   * This is the last name with the abc_ prefix, and the values carry straight on into the next
   * prefix without a gap: 0x7f070054 here, 0x7f070055 on the following field. The numbering
   * depends only on sorted position, not on grouping by prefix.
   */
  public static final int abc_vector_test = 0x7f070054;
  /**
   * admob_ sorts ahead of admobile_ because, after the shared letters admob, underscore (95) is
   * lower than i (105). That is why the two admob_ entries take 0x7f070055 and 0x7f070056 before
   * the admobile_ run starts at 0x7f070057.
   */
  public static final int admob_ad_install_icon = 0x7f070055;
  public static final int admob_ad_scheme_icon = 0x7f070056;
  public static final int admobile_icon_back = 0x7f070057;
  public static final int admobile_icon_play = 0x7f070058;
  public static final int admobile_reward_close = 0x7f070059;
  public static final int admobile_reward_mute = 0x7f07005a;
  public static final int admobile_reward_voice = 0x7f07005b;
  public static final int admobile_with_text_ad_logo = 0x7f07005c;
  /**
   * Although this name looks like the adsuyi_ entries that follow, its fifth letter i (105) is
   * lower than y (121). It therefore sorts before all of them and takes 0x7f07005d, one below
   * adsuyi_admobile_icon_close.
   */
  public static final int adsuiyi_gdt_download_confirm_background_confirm = 0x7f07005d;
  public static final int adsuyi_admobile_icon_close = 0x7f07005e;
  public static final int adsuyi_admobile_platform_icon = 0x7f07005f;
  public static final int adsuyi_admobile_round_icon_close = 0x7f070060;
  public static final int adsuyi_gdt_download_confirm_background_landscape = 0x7f070061;
  public static final int adsuyi_gdt_download_confirm_background_portrait = 0x7f070062;
  public static final int adsuyi_gdt_ic_download_confirm_close = 0x7f070063;
  public static final int adsuyi_gdt_inner_notice = 0x7f070064;
  public static final int adsuyi_gdt_inner_notice_dark = 0x7f070065;
  public static final int adsuyi_gdt_platform_icon = 0x7f070066;
  /**
   * Characters inside a name, such as the digit and letter runs here, take part only in sorting.
   * The value 0x7f070067 comes from the field's position and has no link to those characters.
   */
  public static final int adsuyi_gdt_shape_27292d_radius8 = 0x7f070067;
  public static final int adsuyi_gdt_shape_fafbfc_radius8 = 0x7f070068;
  public static final int adsuyi_icon_close = 0x7f070069;
  public static final int adsuyi_shape_27292d_radius8 = 0x7f07006a;
  public static final int adsuyi_shape_75000000_radius20 = 0x7f07006b;
  public static final int adsuyi_shape_fafbfc_radius8 = 0x7f07006c;
  public static final int adsuyi_toutiao_platform_icon = 0x7f07006d;
  public static final int autoscroll = 0x7f07006e;
  public static final int avd_hide_password = 0x7f07006f;
  public static final int avd_show_password = 0x7f070070;
  public static final int btn_checkbox_checked_mtrl = 0x7f070071;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f070072;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f070073;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f070074;
  public static final int btn_radio_off_mtrl = 0x7f070075;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f070076;
  public static final int btn_radio_on_mtrl = 0x7f070077;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f070078;
  /**
   * Mixed-case names sit in the same single sequence as the others. buttonDisabled follows
   * btn_radio_on_to_off_mtrl_animation because at the second letter u (117) is higher than t
   * (116), and it precedes chord because b is lower than c.
   */
  public static final int buttonDisabled = 0x7f070079;
  public static final int chord = 0x7f07007a;
  /**
   * A name that is a prefix of longer names comes first. So circle at 0x7f07007b precedes
   * circle_button, which precedes circle_button_qq, circle_button_weibo and circle_button_wx;
   * those three are ordered by the letters after their final underscore.
   */
  public static final int circle = 0x7f07007b;
  public static final int circle_button = 0x7f07007c;
  public static final int circle_button_qq = 0x7f07007d;
  public static final int circle_button_weibo = 0x7f07007e;
  public static final int circle_button_wx = 0x7f07007f;
  public static final int circle_gray = 0x7f070080;
  public static final int circle_light_gray = 0x7f070081;
  public static final int circle_qq = 0x7f070082;
  public static final int circle_weibo = 0x7f070083;
  public static final int circle_white = 0x7f070084;
  public static final int circle_wx = 0x7f070085;
  public static final int default_avatar = 0x7f070086;
  public static final int design_bottom_navigation_item_background = 0x7f070087;
  public static final int design_fab_background = 0x7f070088;
  public static final int design_ic_visibility = 0x7f070089;
  public static final int design_ic_visibility_off = 0x7f07008a;
  public static final int design_password_eye = 0x7f07008b;
  public static final int design_snackbar_background = 0x7f07008c;
  public static final int drag_down_arrow = 0x7f07008d;
  public static final int female = 0x7f07008e;
  public static final int gdt_ic_back = 0x7f07008f;
  public static final int gdt_ic_browse = 0x7f070090;
  public static final int gdt_ic_download = 0x7f070091;
  public static final int gdt_ic_enter_fullscreen = 0x7f070092;
  public static final int gdt_ic_exit_fullscreen = 0x7f070093;
  public static final int gdt_ic_express_back_to_port = 0x7f070094;
  public static final int gdt_ic_express_close = 0x7f070095;
  public static final int gdt_ic_express_enter_fullscreen = 0x7f070096;
  public static final int gdt_ic_express_pause = 0x7f070097;
  public static final int gdt_ic_express_play = 0x7f070098;
  public static final int gdt_ic_express_volume_off = 0x7f070099;
  public static final int gdt_ic_express_volume_on = 0x7f07009a;
  public static final int gdt_ic_gesture_arrow_down = 0x7f07009b;
  public static final int gdt_ic_gesture_arrow_right = 0x7f07009c;
  public static final int gdt_ic_gesture_hand = 0x7f07009d;
  public static final int gdt_ic_native_back = 0x7f07009e;
  public static final int gdt_ic_native_download = 0x7f07009f;
  public static final int gdt_ic_native_volume_off = 0x7f0700a0;
  public static final int gdt_ic_native_volume_on = 0x7f0700a1;
  public static final int gdt_ic_pause = 0x7f0700a2;
  public static final int gdt_ic_play = 0x7f0700a3;
  public static final int gdt_ic_progress_thumb_normal = 0x7f0700a4;
  public static final int gdt_ic_replay = 0x7f0700a5;
  public static final int gdt_ic_seekbar_background = 0x7f0700a6;
  public static final int gdt_ic_seekbar_progress = 0x7f0700a7;
  public static final int gdt_ic_video_detail_close = 0x7f0700a8;
  public static final int gdt_ic_volume_off = 0x7f0700a9;
  public static final int gdt_ic_volume_on = 0x7f0700aa;
  public static final int grid_view_item = 0x7f0700ab;
  public static final int ic_clock_black_24dp = 0x7f0700ac;
  public static final int ic_keyboard_black_24dp = 0x7f0700ad;
  public static final int ic_launcher_background = 0x7f0700ae;
  public static final int ic_mtrl_checked_circle = 0x7f0700af;
  public static final int ic_mtrl_chip_checked_black = 0x7f0700b0;
  public static final int ic_mtrl_chip_checked_circle = 0x7f0700b1;
  public static final int ic_mtrl_chip_close_circle = 0x7f0700b2;
  public static final int instrument = 0x7f0700b3;
  public static final int male = 0x7f0700b4;
  public static final int material_cursor_drawable = 0x7f0700b5;
  public static final int material_ic_calendar_black_24dp = 0x7f0700b6;
  public static final int material_ic_clear_black_24dp = 0x7f0700b7;
  public static final int material_ic_edit_black_24dp = 0x7f0700b8;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0700b9;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0700ba;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0700bb;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0700bc;
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0700bd;
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0700be;
  public static final int mtrl_dialog_background = 0x7f0700bf;
  public static final int mtrl_dropdown_arrow = 0x7f0700c0;
  public static final int mtrl_ic_arrow_drop_down = 0x7f0700c1;
  public static final int mtrl_ic_arrow_drop_up = 0x7f0700c2;
  public static final int mtrl_ic_cancel = 0x7f0700c3;
  public static final int mtrl_ic_error = 0x7f0700c4;
  public static final int mtrl_popupmenu_background = 0x7f0700c5;
  public static final int mtrl_popupmenu_background_dark = 0x7f0700c6;
  public static final int mtrl_tabs_default_indicator = 0x7f0700c7;
  public static final int navigation_empty_icon = 0x7f0700c8;
  /**
   * The notification_ names fill 0x7f0700c9 through 0x7f0700d3 without interruption because
   * nothing else sorts between them. notification_bg precedes notification_bg_low and
   * notification_bg_normal by the prefix-first rule. notify_panel_notification_icon_bg comes after
   * the whole run because, at the sixth letter, i is lower than y.
   */
  public static final int notification_action_background = 0x7f0700c9;
  public static final int notification_bg = 0x7f0700ca;
  public static final int notification_bg_low = 0x7f0700cb;
  public static final int notification_bg_low_normal = 0x7f0700cc;
  public static final int notification_bg_low_pressed = 0x7f0700cd;
  public static final int notification_bg_normal = 0x7f0700ce;
  public static final int notification_bg_normal_pressed = 0x7f0700cf;
  public static final int notification_icon_background = 0x7f0700d0;
  public static final int notification_template_icon_bg = 0x7f0700d1;
  public static final int notification_template_icon_low_bg = 0x7f0700d2;
  public static final int notification_tile_bg = 0x7f0700d3;
  public static final int notify_panel_notification_icon_bg = 0x7f0700d4;
  /**
   * Capital letters have lower codes than both underscore and lowercase letters. So
   * primaryButtonDefault (B is 66) and primaryButtonPressed come before primary_button (underscore
   * is 95), which takes 0x7f0700d7, two above this field.
   */
  public static final int primaryButtonDefault = 0x7f0700d5;
  public static final int primaryButtonPressed = 0x7f0700d6;
  public static final int primary_button = 0x7f0700d7;
  public static final int ranking = 0x7f0700d8;
  public static final int rectangle_edit_text = 0x7f0700d9;
  public static final int red_circle = 0x7f0700da;
  public static final int retry_btn_default = 0x7f0700db;
  public static final int retry_btn_press = 0x7f0700dc;
  public static final int retry_btn_selector = 0x7f0700dd;
  public static final int ring = 0x7f0700de;
  public static final int rounded_border = 0x7f0700df;
  public static final int rounded_corner_accent = 0x7f0700e0;
  public static final int rounded_corner_primary = 0x7f0700e1;
  /**
   * The capitals-before-underscore rule repeats here: secondaryButtonDefault and
   * secondaryButtonPressed take 0x7f0700e2 and 0x7f0700e3, and secondary_button follows at
   * 0x7f0700e4.
   */
  public static final int secondaryButtonDefault = 0x7f0700e2;
  public static final int secondaryButtonPressed = 0x7f0700e3;
  public static final int secondary_button = 0x7f0700e4;
  public static final int selector_admobile_blue_pressed = 0x7f0700e5;
  public static final int shape_admobile_75cccccc_circle = 0x7f0700e6;
  public static final int shape_admobile_ff3790ef_radius36 = 0x7f0700e7;
  public static final int shape_admobile_ffffffff_radius4 = 0x7f0700e8;
  /**
   * tabPressed, tabSelected and tabUnselected are ordered among themselves by their capitals P
   * (80), S (83) and U (85). All three precede tab_button for the same capital-before-underscore
   * reason.
   */
  public static final int tabPressed = 0x7f0700e9;
  public static final int tabSelected = 0x7f0700ea;
  public static final int tabUnselected = 0x7f0700eb;
  public static final int tab_button = 0x7f0700ec;
  public static final int test_custom_background = 0x7f0700ed;
  public static final int tooltip_frame_dark = 0x7f0700ee;
  public static final int tooltip_frame_light = 0x7f0700ef;
  /**
   * Another worked position: 0x7f0700f0 minus 0x7f070006 is 0xea, which is 234, so 234 fields
   * precede this one. With tt_ad_backup_bk2 next at 0x7f0700f1, a longer name again follows the
   * name it extends.
   */
  public static final int tt_ad_backup_bk = 0x7f0700f0;
  public static final int tt_ad_backup_bk2 = 0x7f0700f1;
  public static final int tt_ad_cover_btn_begin_bg = 0x7f0700f2;
  public static final int tt_ad_cover_btn_draw_begin_bg = 0x7f0700f3;
  public static final int tt_ad_download_progress_bar_horizontal = 0x7f0700f4;
  public static final int tt_ad_logo = 0x7f0700f5;
  public static final int tt_ad_logo_background = 0x7f0700f6;
  public static final int tt_ad_logo_reward_full = 0x7f0700f7;
  public static final int tt_ad_logo_small = 0x7f0700f8;
  public static final int tt_ad_logo_small_rectangle = 0x7f0700f9;
  public static final int tt_ad_skip_btn_bg = 0x7f0700fa;
  /**
   * This name comes after every tt_ad_ name because at the sixth character i (105) is higher than
   * underscore (95). It therefore takes 0x7f0700fb, directly after tt_ad_skip_btn_bg.
   */
  public static final int tt_adinfo_dialog_corner_bg = 0x7f0700fb;
  public static final int tt_app_detail_back_btn = 0x7f0700fc;
  public static final int tt_app_detail_bg = 0x7f0700fd;
  public static final int tt_app_detail_black = 0x7f0700fe;
  public static final int tt_app_detail_info = 0x7f0700ff;
  public static final int tt_appdownloader_action_bg = 0x7f070100;
  public static final int tt_appdownloader_action_new_bg = 0x7f070101;
  public static final int tt_appdownloader_ad_detail_download_progress = 0x7f070102;
  public static final int tt_appdownloader_detail_download_success_bg = 0x7f070103;
  public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f070104;
  public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f070105;
  public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f070106;
  public static final int tt_back_video = 0x7f070107;
  /**
   * The single-digit suffixes _1 and _2 compare as the characters 1 (49) and 2 (50). So
   * tt_backup_btn_1 takes 0x7f070108 and tt_backup_btn_2 the next value; with suffixes of unequal
   * width, character order could differ from numeric order.
   */
  public static final int tt_backup_btn_1 = 0x7f070108;
  public static final int tt_backup_btn_2 = 0x7f070109;
  public static final int tt_browser_download_selector = 0x7f07010a;
  public static final int tt_browser_progress_style = 0x7f07010b;
  public static final int tt_circle_solid_mian = 0x7f07010c;
  public static final int tt_close_move_detail = 0x7f07010d;
  public static final int tt_close_move_details_normal = 0x7f07010e;
  public static final int tt_close_move_details_pressed = 0x7f07010f;
  public static final int tt_comment_tv = 0x7f070110;
  public static final int tt_common_download_bg = 0x7f070111;
  public static final int tt_common_download_btn_bg = 0x7f070112;
  public static final int tt_custom_dialog_bg = 0x7f070113;
  public static final int tt_detail_video_btn_bg = 0x7f070114;
  public static final int tt_dislike_bottom_seletor = 0x7f070115;
  public static final int tt_dislike_cancle_bg_selector = 0x7f070116;
  public static final int tt_dislike_dialog_bg = 0x7f070117;
  public static final int tt_dislike_flowlayout_tv_bg = 0x7f070118;
  public static final int tt_dislike_icon = 0x7f070119;
  /**
   * A digit sorts before underscore, 2 (50) against 95. That puts tt_dislike_icon2 at 0x7f07011a,
   * between tt_dislike_icon and tt_dislike_icon_inter_night rather than after the _night names.
   */
  public static final int tt_dislike_icon2 = 0x7f07011a;
  public static final int tt_dislike_icon_inter_night = 0x7f07011b;
  public static final int tt_dislike_icon_night = 0x7f07011c;
  public static final int tt_dislike_middle_seletor = 0x7f07011d;
  public static final int tt_dislike_son_tag = 0x7f07011e;
  public static final int tt_dislike_top_bg = 0x7f07011f;
  public static final int tt_dislike_top_seletor = 0x7f070120;
  public static final int tt_download_btn_bg = 0x7f070121;
  public static final int tt_download_corner_bg = 0x7f070122;
  public static final int tt_download_dialog_btn_bg = 0x7f070123;
  public static final int tt_draw_back_bg = 0x7f070124;
  public static final int tt_enlarge_video = 0x7f070125;
  public static final int tt_forward_video = 0x7f070126;
  public static final int tt_install_bk = 0x7f070127;
  public static final int tt_install_btn_bk = 0x7f070128;
  public static final int tt_leftbackbutton_titlebar_photo_preview = 0x7f070129;
  public static final int tt_leftbackicon_selector = 0x7f07012a;
  public static final int tt_leftbackicon_selector_for_dark = 0x7f07012b;
  public static final int tt_lefterbackicon_titlebar = 0x7f07012c;
  public static final int tt_lefterbackicon_titlebar_for_dark = 0x7f07012d;
  public static final int tt_lefterbackicon_titlebar_press = 0x7f07012e;
  public static final int tt_lefterbackicon_titlebar_press_for_dark = 0x7f07012f;
  public static final int tt_mute = 0x7f070130;
  public static final int tt_mute_btn_bg = 0x7f070131;
  public static final int tt_new_pause_video = 0x7f070132;
  public static final int tt_new_pause_video_press = 0x7f070133;
  public static final int tt_new_play_video = 0x7f070134;
  public static final int tt_normalscreen_loading = 0x7f070135;
  public static final int tt_open_app_detail_download_btn_bg = 0x7f070136;
  public static final int tt_open_app_detail_list_item = 0x7f070137;
  public static final int tt_play_movebar_textpage = 0x7f070138;
  public static final int tt_playable_btn_bk = 0x7f070139;
  public static final int tt_playable_l_logo = 0x7f07013a;
  public static final int tt_playable_progress_style = 0x7f07013b;
  public static final int tt_refreshing_video_textpage = 0x7f07013c;
  public static final int tt_refreshing_video_textpage_normal = 0x7f07013d;
  public static final int tt_refreshing_video_textpage_pressed = 0x7f07013e;
  public static final int tt_reward_countdown_bg = 0x7f07013f;
  public static final int tt_reward_dislike_icon = 0x7f070140;
  public static final int tt_reward_full_new_bar_bg = 0x7f070141;
  public static final int tt_reward_full_new_bar_btn_bg = 0x7f070142;
  public static final int tt_reward_full_video_backup_btn_bg = 0x7f070143;
  public static final int tt_reward_video_download_btn_bg = 0x7f070144;
  public static final int tt_right_arrow = 0x7f070145;
  public static final int tt_seek_progress = 0x7f070146;
  public static final int tt_seek_thumb = 0x7f070147;
  public static final int tt_seek_thumb_fullscreen = 0x7f070148;
  public static final int tt_seek_thumb_fullscreen_press = 0x7f070149;
  public static final int tt_seek_thumb_fullscreen_selector = 0x7f07014a;
  /**
   * After the shared tt_seek_thumb_, f (102) is lower than n (110). So the three fullscreen
   * variants take 0x7f070148 through 0x7f07014a, and this field follows at 0x7f07014b.
   */
  public static final int tt_seek_thumb_normal = 0x7f07014b;
  public static final int tt_seek_thumb_press = 0x7f07014c;
  public static final int tt_shadow_btn_back = 0x7f07014d;
  public static final int tt_shadow_btn_back_withoutnight = 0x7f07014e;
  public static final int tt_shadow_fullscreen_top = 0x7f07014f;
  public static final int tt_shadow_lefterback_titlebar = 0x7f070150;
  public static final int tt_shadow_lefterback_titlebar_press = 0x7f070151;
  public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 0x7f070152;
  public static final int tt_shadow_lefterback_titlebar_withoutnight = 0x7f070153;
  public static final int tt_shrink_fullscreen = 0x7f070154;
  public static final int tt_shrink_video = 0x7f070155;
  public static final int tt_skip_text_bg = 0x7f070156;
  public static final int tt_splash_ad_backup_bg = 0x7f070157;
  public static final int tt_splash_ad_backup_btn_bg = 0x7f070158;
  public static final int tt_splash_ad_logo = 0x7f070159;
  public static final int tt_splash_click_bar_go = 0x7f07015a;
  public static final int tt_splash_click_bar_style = 0x7f07015b;
  public static final int tt_splash_mute = 0x7f07015c;
  public static final int tt_splash_unmute = 0x7f07015d;
  public static final int tt_star_empty_bg = 0x7f07015e;
  public static final int tt_star_full_bg = 0x7f07015f;
  public static final int tt_stop_movebar_textpage = 0x7f070160;
  public static final int tt_suggestion_logo = 0x7f070161;
  public static final int tt_titlebar_close_drawable = 0x7f070162;
  public static final int tt_titlebar_close_for_dark = 0x7f070163;
  public static final int tt_titlebar_close_press = 0x7f070164;
  public static final int tt_titlebar_close_press_for_dark = 0x7f070165;
  public static final int tt_titlebar_close_seletor = 0x7f070166;
  public static final int tt_titlebar_close_seletor_for_dark = 0x7f070167;
  /**
   * tt_unmute at 0x7f070168 and tt_splash_unmute at 0x7f07015d share an ending but sit eleven
   * apart, since sorting compares names from their first character.
   */
  public static final int tt_unmute = 0x7f070168;
  public static final int tt_video_black_desc_gradient = 0x7f070169;
  public static final int tt_video_close_drawable = 0x7f07016a;
  public static final int tt_video_loading_progress_bar = 0x7f07016b;
  public static final int tt_video_progress_drawable = 0x7f07016c;
  public static final int tt_video_traffic_continue_play_bg = 0x7f07016d;
  public static final int tt_white_lefterbackicon_titlebar = 0x7f07016e;
  public static final int tt_white_lefterbackicon_titlebar_press = 0x7f07016f;
  /**
   * ttdownloader_ names follow every tt_ name because at the third character d (100) is higher
   * than underscore (95). The run therefore begins at 0x7f070170, right after
   * tt_white_lefterbackicon_titlebar_press.
   */
  public static final int ttdownloader_bg_appinfo_btn = 0x7f070170;
  public static final int ttdownloader_bg_appinfo_dialog = 0x7f070171;
  public static final int ttdownloader_bg_button_blue_corner = 0x7f070172;
  public static final int ttdownloader_bg_kllk_btn1 = 0x7f070173;
  public static final int ttdownloader_bg_kllk_btn2 = 0x7f070174;
  public static final int ttdownloader_bg_transparent = 0x7f070175;
  public static final int ttdownloader_bg_white_corner = 0x7f070176;
  public static final int ttdownloader_dash_line = 0x7f070177;
  public static final int ttdownloader_icon_back_arrow = 0x7f070178;
  public static final int ttdownloader_icon_download = 0x7f070179;
  public static final int ttdownloader_icon_yes = 0x7f07017a;
  public static final int weibosdk_common_shadow_top = 0x7f07017b;
  /**
   * This is the highest value, 0x7f07017c or 2131165564 in decimal. It lies 0x176, which is 374,
   * above the first field, which matches 375 fields in all with no gaps.
   */
  public static final int weibosdk_empty_failed = 0x7f07017c;

  /**
   * The private constructor stops any code outside the class from creating an instance. Since
   * every field is static and the class is final, an instance would carry nothing that static
   * access does not already give.
   */
  private R$drawable() {}
}
