package com.tencent.tmgp.underworld;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int black = 2131034113;
        public static final int notice_bg_color = 2131034117;
        public static final int notice_btn_bg_color = 2131034121;
        public static final int notice_btn_text_color = 2131034122;
        public static final int notice_content_text_color = 2131034119;
        public static final int notice_line_color = 2131034120;
        public static final int notice_main_bg_color = 2131034115;
        public static final int notice_main_title_text_color = 2131034116;
        public static final int notice_theme_page_bkg_normal = 2131034123;
        public static final int notice_title_text_color = 2131034118;
        public static final int notice_web_failed = 2131034125;
        public static final int notice_web_loading = 2131034124;
        public static final int transparent = 2131034112;
        public static final int white = 2131034114;
    }

    public static final class dimen {
        public static final int confirm_textsize = 2131099652;
        public static final int dialog_content_margin = 2131099663;
        public static final int folder_chooser_title_height = 2131099660;
        public static final int folder_chooser_title_image_margin_left = 2131099661;
        public static final int folder_chooser_title_image_margin_right = 2131099662;
        public static final int image_height_h = 2131099653;
        public static final int image_height_v = 2131099655;
        public static final int image_width_h = 2131099654;
        public static final int image_width_v = 2131099656;
        public static final int notice_content = 2131099649;
        public static final int notice_title = 2131099651;
        public static final int notice_width = 2131099648;
        public static final int roll_dialog_height = 2131099657;
        public static final int roll_height = 2131099659;
        public static final int roll_textsize = 2131099658;
        public static final int search_engine_dialog_item_height = 2131099666;
        public static final int share_dialog_icon_height = 2131099665;
        public static final int share_dialog_icon_width = 2131099664;
        public static final int share_to_item_margin = 2131099667;
        public static final int title = 2131099650;
        public static final int white_list_body_size = 2131099669;
        public static final int white_list_button_corner_radius = 2131099671;
        public static final int white_list_button_text_size = 2131099670;
        public static final int white_list_title_size = 2131099668;
    }

    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int icon = 2130837505;
        public static final int icon50x50 = 2130837506;
        public static final int icon_114 = 2130837507;
        public static final int push_icon_01 = 2130837508;
        public static final int push_icon_02 = 2130837509;
        public static final int push_icon_03 = 2130837510;
        public static final int push_icon_04 = 2130837511;
        public static final int push_icon_05 = 2130837512;
        public static final int push_icon_06 = 2130837513;
        public static final int transparent = 2130837514;
    }

    public static final class id {
        public static final int LinearLayout_use_account_register2 = 2131296256;
        public static final int LinearLayout_use_account_register2_01 = 2131296257;
        public static final int LinearLayout_use_account_register2_03 = 2131296259;
        public static final int LinearLayout_use_account_register2_04 = 2131296264;
        public static final int TextView_use_account_register2 = 2131296258;
        public static final int appIcon = 2131296276;
        public static final int app_account = 2131296261;
        public static final int app_name = 2131296260;
        public static final int app_period = 2131296262;
        public static final int app_system = 2131296263;
        public static final int cancle = 2131296266;
        public static final int description = 2131296282;
        public static final int myEditTxt = 2131296273;
        public static final int myEditTxtNum = 2131296272;
        public static final int myEditTxt_Eng = 2131296271;
        public static final int myEditTxt_EngNum = 2131296270;
        public static final int myEditTxt_None = 2131296267;
        public static final int myEditTxt_NoneSingleLine = 2131296268;
        public static final int myEditTxt_Number = 2131296269;
        public static final int notificationLayout = 2131296275;
        public static final int progress_bar = 2131296281;
        public static final int progress_bar_frame = 2131296280;
        public static final int progress_text = 2131296277;
        public static final int purchase = 2131296265;
        public static final int time_remaining = 2131296279;
        public static final int title = 2131296278;
        public static final int toast = 2131296274;
        public static final int videoView1 = 2131296283;
    }

    public static final class layout {
        public static final int dialog = 2130903040;
        public static final int editcontrol = 2130903041;
        public static final int main = 2130903042;
        public static final int status_bar_ongoing_event_progress_bar = 2130903043;
        public static final int video = 2130903044;
    }

    public static final class raw {
        public static final int android_kor = 2130968576;
        public static final int battle_buff = 2130968577;
        public static final int battle_debuff = 2130968578;
        public static final int bgm_event_fast = 2130968579;
        public static final int bgm_event_slow = 2130968580;
        public static final int bgm_map_area_1_2_3 = 2130968581;
        public static final int bgm_map_area_4 = 2130968582;
        public static final int bgm_map_battle_castle = 2130968583;
        public static final int bgm_map_battle_desert = 2130968584;
        public static final int bgm_map_battle_dungeon = 2130968585;
        public static final int bgm_map_battle_fight_boss = 2130968586;
        public static final int bgm_map_battle_ship = 2130968587;
        public static final int bgm_map_battle_snow_forest = 2130968588;
        public static final int bgm_map_battle_temple = 2130968589;
        public static final int bgm_map_world = 2130968590;
        public static final int bgm_title = 2130968591;
        public static final int cha_1_normal_attack_1_2 = 2130968592;
        public static final int cha_1_normal_attack_3 = 2130968593;
        public static final int cha_1_normal_attack_4 = 2130968594;
        public static final int cha_1_skill_0_fast_blow = 2130968595;
        public static final int cha_1_skill_10_11_12_common = 2130968596;
        public static final int cha_1_skill_1_wind_blow = 2130968597;
        public static final int cha_1_skill_2_break_blow = 2130968598;
        public static final int cha_1_skill_3_storm_blow = 2130968599;
        public static final int cha_1_skill_5_power_fury = 2130968600;
        public static final int cha_1_skill_6_blood_fury = 2130968601;
        public static final int cha_1_skill_7_wind_fury = 2130968602;
        public static final int cha_1_skill_8_quake_fury = 2130968603;
        public static final int cha_1_skill_9_storm_fury = 2130968604;
        public static final int cha_2_normal_attack_1 = 2130968605;
        public static final int cha_2_normal_attack_2 = 2130968606;
        public static final int cha_2_normal_attack_3 = 2130968607;
        public static final int cha_2_skill_0_flame_blade = 2130968608;
        public static final int cha_2_skill_10_11_12_13_common = 2130968609;
        public static final int cha_2_skill_1_ice_blade = 2130968610;
        public static final int cha_2_skill_2_thunder_blade = 2130968611;
        public static final int cha_2_skill_5_crush = 2130968612;
        public static final int cha_2_skill_6_sword_dance = 2130968613;
        public static final int cha_2_skill_7_death_blow = 2130968614;
        public static final int cha_2_skill_8_soul_chain = 2130968615;
        public static final int cha_2_skill_9_gravity = 2130968616;
        public static final int cha_run_dungeon = 2130968617;
        public static final int cha_run_normal = 2130968618;
        public static final int cha_rune_0_land_blade = 2130968619;
        public static final int cha_rune_10_thunder_tornado = 2130968620;
        public static final int cha_rune_11_thunder_storm = 2130968621;
        public static final int cha_rune_12_poison_fog = 2130968622;
        public static final int cha_rune_1_power_orb = 2130968623;
        public static final int cha_rune_2_5_common = 2130968624;
        public static final int cha_rune_3_fire_wall = 2130968625;
        public static final int cha_rune_4_meteor = 2130968626;
        public static final int cha_rune_6_8_common = 2130968627;
        public static final int cha_rune_7_ice_storm = 2130968628;
        public static final int cha_rune_9_thunder_blade = 2130968629;
        public static final int cha_rune_cast_repeat = 2130968630;
        public static final int eft_levelup = 2130968631;
        public static final int eft_man_voice_1 = 2130968632;
        public static final int eft_qeust_start = 2130968633;
        public static final int foundation = 2130968634;
        public static final int foundationlist = 2130968635;
        public static final int foundationsize = 2130968636;
        public static final int heavensclash = 2130968637;
        public static final int heavensclashlist = 2130968638;
        public static final int heavensclashsize = 2130968639;
        public static final int mon_damage_animal = 2130968640;
        public static final int mon_damage_insect = 2130968641;
        public static final int mon_damage_metal = 2130968642;
        public static final int mon_damage_normal = 2130968643;
        public static final int mon_damage_soft = 2130968644;
        public static final int mon_damage_stone = 2130968645;
        public static final int push_sound = 2130968646;
        public static final int respackver = 2130968647;
        public static final int ui_action_end = 2130968648;
        public static final int ui_action_gauge = 2130968649;
        public static final int ui_button_down = 2130968650;
        public static final int ui_cursor_move = 2130968651;
    }

    public static final class string {
        public static final int app_name = 2131165209;
        public static final int kilobytes_per_second = 2131165230;
        public static final int notice_action_settings = 2131165186;
        public static final int notice_btn_confirm = 2131165187;
        public static final int notice_btn_more = 2131165188;
        public static final int notice_roll_notice = 2131165185;
        public static final int notice_system_notice = 2131165184;
        public static final int notice_web_failed = 2131165190;
        public static final int notice_web_loading = 2131165189;
        public static final int notification_download_complete = 2131165210;
        public static final int notification_download_failed = 2131165211;
        public static final int state_completed = 2131165217;
        public static final int state_connecting = 2131165215;
        public static final int state_downloading = 2131165216;
        public static final int state_failed = 2131165229;
        public static final int state_failed_cancelled = 2131165228;
        public static final int state_failed_fetching_url = 2131165226;
        public static final int state_failed_sdcard_full = 2131165227;
        public static final int state_failed_unlicensed = 2131165225;
        public static final int state_fetching_url = 2131165214;
        public static final int state_idle = 2131165213;
        public static final int state_paused_by_request = 2131165220;
        public static final int state_paused_network_setup_failure = 2131165219;
        public static final int state_paused_network_unavailable = 2131165218;
        public static final int state_paused_roaming = 2131165223;
        public static final int state_paused_sdcard_unavailable = 2131165224;
        public static final int state_paused_wifi_disabled = 2131165222;
        public static final int state_paused_wifi_unavailable = 2131165221;
        public static final int state_unknown = 2131165212;
        public static final int time_remaining = 2131165231;
        public static final int time_remaining_notification = 2131165232;
        public static final int white_list_dlg_body = 2131165192;
        public static final int white_list_dlg_title = 2131165191;
        public static final int white_list_download_fail = 2131165202;
        public static final int white_list_negtive = 2131165201;
        public static final int white_list_negtive_known = 2131165206;
        public static final int white_list_network_error = 2131165208;
        public static final int white_list_network_not_connected = 2131165204;
        public static final int white_list_positive_continue = 2131165199;
        public static final int white_list_positive_download = 2131165195;
        public static final int white_list_positive_downloading = 2131165196;
        public static final int white_list_positive_install = 2131165198;
        public static final int white_list_positive_redirect = 2131165194;
        public static final int white_list_positive_retry = 2131165200;
        public static final int white_list_positive_retry_again = 2131165207;
        public static final int white_list_positive_update = 2131165197;
        public static final int white_list_server_error = 2131165205;
        public static final int white_list_submit = 2131165203;
        public static final int white_list_title = 2131165193;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230725;
        public static final int AppTheme = 2131230726;
        public static final int ButtonBackground = 2131230731;
        public static final int NotificationText = 2131230728;
        public static final int NotificationTextSecondary = 2131230732;
        public static final int NotificationTextShadow = 2131230729;
        public static final int NotificationTitle = 2131230730;
        public static final int layout_fix = 2131230720;
        public static final int layout_full = 2131230721;
        public static final int layout_horizontal = 2131230723;
        public static final int layout_vertical = 2131230724;
        public static final int layout_wrap = 2131230722;
        public static final int while_list_dialog = 2131230727;
    }
}
