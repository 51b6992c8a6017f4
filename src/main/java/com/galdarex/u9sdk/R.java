package com.galdarex.u9sdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int u9gc_ac_enter = 2130771970;
        public static final int u9gc_ac_exit = 2130771971;
        public static final int u9gc_loading = 2130771972;

        private anim() {
        }
    }

    public static final class color {
        public static final int u9_color_text_title = 2130837570;
        public static final int u9_color_title_back = 2130837571;
        public static final int u9gc_color_halftransparent = 2130837572;
        public static final int u9gc_color_quick_in_notice = 2130837573;
        public static final int u9gc_color_quick_in_title_notice_orange = 2130837574;
        public static final int u9gc_color_recharge_succeed_color = 2130837575;
        public static final int u9gc_color_scrollbar_thumb = 2130837576;
        public static final int u9gc_color_scrollbar_track = 2130837577;
        public static final int u9gc_color_user_name = 2130837578;
        public static final int u9gc_color_white = 2130837579;

        private color() {
        }
    }

    public static final class dimen {
        public static final int u9gc_popup_height = 2130903044;
        public static final int u9gc_popup_width = 2130903045;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int sp_pd_loading_bg = 2130968601;
        public static final int sp_pd_loading_img = 2130968602;
        public static final int u9gc_account_line = 2130968736;
        public static final int u9gc_add_nor = 2130968737;
        public static final int u9gc_add_pre = 2130968738;
        public static final int u9gc_agreement = 2130968739;
        public static final int u9gc_arrow_down = 2130968740;
        public static final int u9gc_bg_account = 2130968741;
        public static final int u9gc_bg_black = 2130968742;
        public static final int u9gc_bg_blue = 2130968743;
        public static final int u9gc_bg_btn_circle_black_common = 2130968744;
        public static final int u9gc_bg_common = 2130968745;
        public static final int u9gc_bg_common_question = 2130968746;
        public static final int u9gc_bg_content = 2130968747;
        public static final int u9gc_bg_et_circle_common = 2130968748;
        public static final int u9gc_bg_et_login_common = 2130968749;
        public static final int u9gc_bg_gray = 2130968750;
        public static final int u9gc_bg_green = 2130968751;
        public static final int u9gc_bg_ig_phone = 2130968752;
        public static final int u9gc_bg_ig_qq = 2130968753;
        public static final int u9gc_bg_quick_in_animation = 2130968754;
        public static final int u9gc_bg_recharge_bg = 2130968755;
        public static final int u9gc_bg_tag_air_blue_checked = 2130968756;
        public static final int u9gc_bg_tag_air_blue_unchecked = 2130968757;
        public static final int u9gc_bg_tag_green_checked = 2130968758;
        public static final int u9gc_bg_tag_green_unchecked = 2130968759;
        public static final int u9gc_bg_text_common = 2130968760;
        public static final int u9gc_bg_text_cs_feedback_content = 2130968761;
        public static final int u9gc_bg_title = 2130968762;
        public static final int u9gc_bg_toast = 2130968763;
        public static final int u9gc_bg_user_center = 2130968764;
        public static final int u9gc_bg_yellow = 2130968765;
        public static final int u9gc_check_null = 2130968766;
        public static final int u9gc_check_ok = 2130968767;
        public static final int u9gc_ic_ali_pay = 2130968768;
        public static final int u9gc_ic_img_title_text_bind_phone = 2130968769;
        public static final int u9gc_ic_img_title_text_common_question_help = 2130968770;
        public static final int u9gc_ic_img_title_text_cs_question_choice = 2130968771;
        public static final int u9gc_ic_img_title_text_find_password = 2130968772;
        public static final int u9gc_ic_img_title_text_guest_login = 2130968773;
        public static final int u9gc_ic_img_title_text_modify_password = 2130968774;
        public static final int u9gc_ic_img_title_text_more_game = 2130968775;
        public static final int u9gc_ic_img_title_text_recharge = 2130968776;
        public static final int u9gc_ic_img_title_text_recharge_history = 2130968777;
        public static final int u9gc_ic_img_title_text_third_login = 2130968778;
        public static final int u9gc_ic_login_account_delete = 2130968779;
        public static final int u9gc_ic_pull_loading_img = 2130968780;
        public static final int u9gc_ic_third_facebook_icon = 2130968781;
        public static final int u9gc_ic_third_qq_icon = 2130968782;
        public static final int u9gc_ic_third_sina_icon = 2130968783;
        public static final int u9gc_ic_third_wx_icon = 2130968784;
        public static final int u9gc_ic_union_pay = 2130968785;
        public static final int u9gc_img_user_tri = 2130968786;
        public static final int u9gc_line_title = 2130968787;
        public static final int u9gc_line_user_info = 2130968788;
        public static final int u9gc_logo = 2130968789;
        public static final int u9gc_radio_btn_nor = 2130968790;
        public static final int u9gc_radio_btn_sel = 2130968791;
        public static final int u9gc_title_back = 2130968792;
        public static final int u9gc_title_circle = 2130968793;
        public static final int u9gc_title_history = 2130968794;
        public static final int u9gc_title_register = 2130968795;
        public static final int u9gc_user_info = 2130968796;
        public static final int u9gc_xml_add = 2130968797;
        public static final int ylt_radio_btn_selector = 2130968800;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dialog_view = 2131034130;
        public static final int et_account = 2131034132;
        public static final int et_confirm_pwd = 2131034133;
        public static final int et_new_pwd = 2131034134;
        public static final int et_old_pwd = 2131034135;
        public static final int et_password = 2131034136;
        public static final int et_phone = 2131034137;
        public static final int et_pwd = 2131034138;
        public static final int et_pwd_reset = 2131034139;
        public static final int et_user_name = 2131034140;
        public static final int et_verify_code = 2131034141;
        public static final int iv_agreement = 2131034149;
        public static final int iv_arrow = 2131034150;
        public static final int iv_choose = 2131034151;
        public static final int iv_delete = 2131034152;
        public static final int iv_header_loading = 2131034153;
        public static final int iv_loading = 2131034154;
        public static final int iv_pay_card = 2131034155;
        public static final int iv_title_history = 2131034156;
        public static final int iv_title_logo = 2131034157;
        public static final int iv_title_text = 2131034158;
        public static final int ll_header = 2131034160;
        public static final int lv_account = 2131034163;
        public static final int lv_help = 2131034164;
        public static final int lv_info = 2131034165;
        public static final int lv_record = 2131034166;
        public static final int ly_account = 2131034167;
        public static final int ly_footer = 2131034168;
        public static final int ly_header = 2131034169;
        public static final int ly_size = 2131034170;
        public static final int ly_third = 2131034171;
        public static final int ly_verify_code = 2131034172;
        public static final int rg_pay = 2131034174;
        public static final int tv_account = 2131034365;
        public static final int tv_agreement = 2131034366;
        public static final int tv_amount = 2131034367;
        public static final int tv_answer = 2131034368;
        public static final int tv_bbs = 2131034369;
        public static final int tv_bug_problem = 2131034370;
        public static final int tv_button = 2131034371;
        public static final int tv_cancel = 2131034372;
        public static final int tv_check = 2131034373;
        public static final int tv_fb = 2131034374;
        public static final int tv_find = 2131034375;
        public static final int tv_footer = 2131034376;
        public static final int tv_game = 2131034377;
        public static final int tv_game_problem = 2131034378;
        public static final int tv_header = 2131034379;
        public static final int tv_help = 2131034380;
        public static final int tv_label = 2131034381;
        public static final int tv_loading = 2131034382;
        public static final int tv_login = 2131034383;
        public static final int tv_logout = 2131034384;
        public static final int tv_message = 2131034385;
        public static final int tv_name = 2131034386;
        public static final int tv_order_sn = 2131034387;
        public static final int tv_pay_msg = 2131034388;
        public static final int tv_pay_problem = 2131034389;
        public static final int tv_pay_time = 2131034390;
        public static final int tv_phone = 2131034391;
        public static final int tv_qq = 2131034392;
        public static final int tv_question = 2131034393;
        public static final int tv_register = 2131034394;
        public static final int tv_service = 2131034395;
        public static final int tv_sina = 2131034396;
        public static final int tv_status = 2131034397;
        public static final int tv_sure = 2131034398;
        public static final int tv_time = 2131034399;
        public static final int tv_title_back = 2131034400;
        public static final int tv_title_text = 2131034401;
        public static final int tv_tourists = 2131034402;
        public static final int tv_user_info = 2131034403;
        public static final int tv_user_name = 2131034404;
        public static final int tv_value = 2131034405;
        public static final int tv_ver = 2131034406;
        public static final int tv_verify_code = 2131034407;
        public static final int tv_wx = 2131034408;
        public static final int vw_line = 2131034409;
        public static final int wv_agreement = 2131034411;
        public static final int wv_bbs = 2131034412;
        public static final int wv_login = 2131034413;
        public static final int wv_pay = 2131034414;

        private id() {
        }
    }

    public static final class layout {
        public static final int u9gc_account_list = 2131165251;
        public static final int u9gc_account_list_item = 2131165252;
        public static final int u9gc_base_title = 2131165253;
        public static final int u9gc_base_toast = 2131165254;
        public static final int u9gc_bind_mobile_phone = 2131165255;
        public static final int u9gc_common_question_help_item = 2131165256;
        public static final int u9gc_dg_alert = 2131165257;
        public static final int u9gc_find_password = 2131165258;
        public static final int u9gc_game_bbs = 2131165259;
        public static final int u9gc_help = 2131165260;
        public static final int u9gc_help_contact_choice = 2131165261;
        public static final int u9gc_help_contact_up = 2131165262;
        public static final int u9gc_help_history = 2131165263;
        public static final int u9gc_loading = 2131165264;
        public static final int u9gc_login = 2131165265;
        public static final int u9gc_login_notice = 2131165266;
        public static final int u9gc_loginnotice_in_animation = 2131165267;
        public static final int u9gc_modify_password = 2131165268;
        public static final int u9gc_more_games = 2131165269;
        public static final int u9gc_quick_visit_in = 2131165270;
        public static final int u9gc_recharge_history = 2131165271;
        public static final int u9gc_recharge_history_item = 2131165272;
        public static final int u9gc_recharge_list = 2131165273;
        public static final int u9gc_recharge_list_item = 2131165274;
        public static final int u9gc_refresh_footer = 2131165275;
        public static final int u9gc_refresh_header = 2131165276;
        public static final int u9gc_register = 2131165277;
        public static final int u9gc_register_agreement = 2131165278;
        public static final int u9gc_third_account_login = 2131165279;
        public static final int u9gc_unbind_phone = 2131165280;
        public static final int u9gc_user_center = 2131165281;
        public static final int u9gc_user_info = 2131165282;
        public static final int u9gc_user_info_item = 2131165283;
        public static final int u9gc_web_view = 2131165284;

        private layout() {
        }
    }

    public static final class string {
        public static final int facebook_app_id = 2131296300;
        public static final int u9gc_app_version = 2131296353;
        public static final int u9gc_refresh_footer_no_more = 2131296354;
        public static final int u9gc_refresh_footer_normal = 2131296355;
        public static final int u9gc_refresh_footer_ready = 2131296356;
        public static final int u9gc_refresh_header_last_time = 2131296357;
        public static final int u9gc_refresh_header_loading = 2131296358;
        public static final int u9gc_refresh_header_normal = 2131296359;
        public static final int u9gc_refresh_header_ready = 2131296360;
        public static final int u9gc_str_feedback_hint = 2131296361;
        public static final int u9gc_str_feedback_hint_phone = 2131296362;
        public static final int u9gc_str_quick_in_notice = 2131296363;
        public static final int u9gc_str_register_hint_check_code = 2131296364;
        public static final int u9gc_str_register_to_agreement = 2131296365;

        private string() {
        }
    }

    public static final class style {
        public static final int U9BlueButtonStyle = 2131361797;
        public static final int U9EditLeftStyle = 2131361798;
        public static final int U9EditRightStyle = 2131361799;
        public static final int U9EditStyle = 2131361800;
        public static final int U9GrayButtonStyle = 2131361801;
        public static final int U9GreenButtonStyle = 2131361802;
        public static final int U9LineStyle = 2131361803;
        public static final int U9ListViewStyle01 = 2131361804;
        public static final int U9LoadingStyle = 2131361805;
        public static final int U9VerifyStyle = 2131361806;
        public static final int U9YellowButtonStyle = 2131361807;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2131427332;

        private xml() {
        }
    }
}
