package com.priravan.sbb;

public final class R {
  private R() {
  }

  public static final class anim {
    private anim() {
    }

    public static final int bottom_from_in = 2130837516;

    public static final int exit_chat = 2130837552;

    public static final int in_from_bottom = 2130837563;

    public static final int login_in = 2130837564;

    public static final int login_out = 2130837565;

    public static final int login_slient = 2130837566;
  }

  public static final class array {
    private array() {
    }

    public static final int country_code_hot_ch = 2130903040;

    public static final int country_code_list_ch = 2130903041;

    public static final int country_code_list_en = 2130903042;
  }

  public static final class attr {
    private attr() {
    }

    public static final int IndicatorGravity = 2130771968;

    public static final int angle = 2130772035;

    public static final int app_skin_common_title_text_color = 2130772039;

    public static final int arrowHeight = 2130772043;

    public static final int arrowLocation = 2130772044;

    public static final int arrowPosition = 2130772045;

    public static final int arrowWidth = 2130772047;

    public static final int bubbleColor = 2130772105;

    public static final int gravity = 2130772387;

    public static final int horizontal_Space = 2130772407;

    public static final int indicatorColor = 2130772425;

    public static final int indicatorColorSelected = 2130772426;

    public static final int indicatorWidth = 2130772431;

    public static final int isFull = 2130772434;

    public static final int qmui_skin_support_popup_bg = 2130772986;

    public static final int sb_background = 2130773143;

    public static final int sb_border_width = 2130773144;

    public static final int sb_button_color = 2130773145;

    public static final int sb_checked = 2130773146;

    public static final int sb_checked_color = 2130773147;

    public static final int sb_checkline_color = 2130773148;

    public static final int sb_checkline_width = 2130773149;

    public static final int sb_effect_duration = 2130773150;

    public static final int sb_enable_effect = 2130773151;

    public static final int sb_shadow_color = 2130773152;

    public static final int sb_shadow_effect = 2130773153;

    public static final int sb_shadow_offset = 2130773154;

    public static final int sb_shadow_radius = 2130773155;

    public static final int sb_show_indicator = 2130773156;

    public static final int sb_uncheck_color = 2130773157;

    public static final int sb_uncheckcircle_color = 2130773158;

    public static final int sb_uncheckcircle_radius = 2130773159;

    public static final int sb_uncheckcircle_width = 2130773160;

    public static final int vertical_Space = 2130773360;
  }

  public static final class color {
    private color() {
    }

    public static final int black = 2131099681;

    public static final int blue = 2131099682;

    public static final int gray = 2131099756;

    public static final int gray2 = 2131099757;

    public static final int gray3 = 2131099758;

    public static final int gray4 = 2131099759;

    public static final int gray_999 = 2131099760;

    public static final int green = 2131099761;

    public static final int green2 = 2131099762;

    public static final int primary = 2131099877;

    public static final int purple = 2131099886;

    public static final int purple_200 = 2131099887;

    public static final int purple_500 = 2131099888;

    public static final int purple_700 = 2131099889;

    public static final int red = 2131099934;

    public static final int red2 = 2131099935;

    public static final int teal_200 = 2131099948;

    public static final int teal_700 = 2131099949;

    public static final int transparent = 2131099954;

    public static final int white = 2131099955;

    public static final int yellow = 2131099956;

    public static final int yellow2 = 2131099957;
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int album = 2131230813;

    public static final int animated_loading = 2131230814;

    public static final int background_me = 2131230817;

    public static final int camera = 2131230826;

    public static final int chat_audio_animation_left = 2131230827;

    public static final int chat_audio_animation_right = 2131230828;

    public static final int chat_end_order = 2131230829;

    public static final int chat_image = 2131230830;

    public static final int chat_popup_triangle = 2131230831;

    public static final int chat_receive = 2131230832;

    public static final int chat_reward = 2131230833;

    public static final int chat_send = 2131230834;

    public static final int chat_voice_anim = 2131230835;

    public static final int close = 2131230836;

    public static final int close_white = 2131230837;

    public static final int cursor_color = 2131230838;

    public static final int custom_ask = 2131230839;

    public static final int dashi_detail_attestation = 2131230840;

    public static final int dashi_detail_case = 2131230841;

    public static final int dashi_detail_check = 2131230842;

    public static final int dashi_detail_eva = 2131230843;

    public static final int dashi_detail_intro = 2131230844;

    public static final int dashi_detail_profession = 2131230845;

    public static final int dashi_detail_safeguard = 2131230846;

    public static final int dashi_detail_select = 2131230847;

    public static final int dashi_detail_shushu = 2131230848;

    public static final int default_head = 2131230914;

    public static final int fail = 2131230920;

    public static final int filter = 2131230921;

    public static final int fold = 2131230922;

    public static final int home_aqbd = 2131230923;

    public static final int home_banner = 2131230924;

    public static final int home_banner2 = 2131230925;

    public static final int home_dzsx = 2131230926;

    public static final int home_grcz = 2131230927;

    public static final int home_gxkt = 2131230928;

    public static final int home_qbwz = 2131230929;

    public static final int home_qjyc = 2131230930;

    public static final int home_qwtl = 2131230931;

    public static final int home_srxx = 2131230932;

    public static final int home_xzqs = 2131230933;

    public static final int home_zcjy = 2131230934;

    public static final int ic_launcher_background = 2131230937;

    public static final int ic_launcher_foreground = 2131230938;

    public static final int ic_volume_0 = 2131230943;

    public static final int ic_volume_1 = 2131230944;

    public static final int ic_volume_2 = 2131230945;

    public static final int ic_volume_3 = 2131230946;

    public static final int ic_volume_4 = 2131230947;

    public static final int ic_volume_5 = 2131230948;

    public static final int ic_volume_6 = 2131230949;

    public static final int ic_volume_7 = 2131230950;

    public static final int ic_volume_8 = 2131230951;

    public static final int ic_volume_cancel = 2131230952;

    public static final int ic_volume_wraning = 2131230953;

    public static final int icon_back = 2131230954;

    public static final int icon_back1 = 2131230955;

    public static final int icon_button_checked = 2131230956;

    public static final int icon_button_unchecked = 2131230957;

    public static final int icon_bzhh = 2131230958;

    public static final int icon_ckqb = 2131230959;

    public static final int icon_close = 2131230960;

    public static final int icon_gray_dot = 2131230961;

    public static final int icon_grid_assets_manager = 2131230962;

    public static final int icon_hlgq = 2131230963;

    public static final int icon_im_face = 2131230964;

    public static final int icon_im_ht = 2131230965;

    public static final int icon_im_keyboard = 2131230966;

    public static final int icon_im_more = 2131230967;

    public static final int icon_im_voice = 2131230968;

    public static final int icon_kf = 2131230969;

    public static final int icon_kwkd = 2131230970;

    public static final int icon_lnys = 2131230971;

    public static final int icon_msg = 2131230972;

    public static final int icon_myxp = 2131230973;

    public static final int icon_qmgm = 2131230974;

    public static final int icon_qzxp = 2131230975;

    public static final int icon_red_dot = 2131230976;

    public static final int icon_right = 2131230977;

    public static final int icon_service = 2131230978;

    public static final int icon_set = 2131230979;

    public static final int icon_sxqx = 2131230980;

    public static final int icon_sycy = 2131230981;

    public static final int icon_system = 2131230982;

    public static final int icon_tabbar_ask = 2131230983;

    public static final int icon_tabbar_ask_selected = 2131230984;

    public static final int icon_tabbar_computer = 2131230985;

    public static final int icon_tabbar_computer_selected = 2131230986;

    public static final int icon_tabbar_consultant = 2131230987;

    public static final int icon_tabbar_consultant_selected = 2131230988;

    public static final int icon_tabbar_home = 2131230989;

    public static final int icon_tabbar_home_selected = 2131230990;

    public static final int icon_tabbar_member = 2131230991;

    public static final int icon_tabbar_member_selected = 2131230992;

    public static final int icon_tabbar_plus = 2131230993;

    public static final int icon_unchecked = 2131230994;

    public static final int icon_wytw = 2131230995;

    public static final int icon_yyjk = 2131230996;

    public static final int icon_zbsg = 2131230997;

    public static final int icon_zzxs = 2131230998;

    public static final int kuaida_comma = 2131231006;

    public static final int kuaida_content = 2131231007;

    public static final int kuaida_mode = 2131231008;

    public static final int kuaida_oval = 2131231009;

    public static final int kuaida_people = 2131231010;

    public static final int kuaida_question = 2131231011;

    public static final int layer_list_left_primary = 2131231012;

    public static final int layer_list_underline = 2131231013;

    public static final int main_selector_ask = 2131231014;

    public static final int main_selector_computer = 2131231015;

    public static final int main_selector_consultant = 2131231016;

    public static final int main_selector_home = 2131231017;

    public static final int main_selector_member = 2131231018;

    public static final int main_selector_text = 2131231019;

    public static final int member_ask = 2131231030;

    public static final int member_coin = 2131231031;

    public static final int member_computer = 2131231032;

    public static final int member_consultant = 2131231033;

    public static final int member_coupon = 2131231034;

    public static final int member_minggao = 2131231035;

    public static final int member_point = 2131231036;

    public static final int member_voucher = 2131231037;

    public static final int nav = 2131231048;

    public static final int order_ask = 2131231064;

    public static final int order_computer = 2131231065;

    public static final int order_consultant = 2131231066;

    public static final int order_minggao = 2131231067;

    public static final int pay_coin = 2131231068;

    public static final int pay_voucher = 2131231069;

    public static final int pay_wx = 2131231070;

    public static final int pay_zfb = 2131231071;

    public static final int plus = 2131231072;

    public static final int popup_plus_ask = 2131231073;

    public static final int popup_plus_computer = 2131231074;

    public static final int popup_plus_consultant = 2131231075;

    public static final int popup_plus_teacher = 2131231076;

    public static final int reward = 2131231110;

    public static final int round = 2131231111;

    public static final int round_check = 2131231112;

    public static final int search = 2131231115;

    public static final int service_error = 2131231117;

    public static final int service_null = 2131231118;

    public static final int shape_border_0_solid_gray = 2131231119;

    public static final int shape_border_0_solid_primary = 2131231120;

    public static final int shape_border_15_solid_gray = 2131231121;

    public static final int shape_border_15_solid_white = 2131231122;

    public static final int shape_border_5_solid_gray = 2131231123;

    public static final int shape_border_8_solid_gray = 2131231124;

    public static final int shape_border_8_solid_primary = 2131231125;

    public static final int shape_border_8_solid_red = 2131231126;

    public static final int shape_corners_0_solid_primary = 2131231127;

    public static final int shape_corners_0_solid_transparent = 2131231128;

    public static final int shape_corners_10_solid_black = 2131231129;

    public static final int shape_corners_10_solid_gray = 2131231130;

    public static final int shape_corners_15_solid_gray2 = 2131231131;

    public static final int shape_corners_15_solid_gray3 = 2131231132;

    public static final int shape_corners_15_solid_green = 2131231133;

    public static final int shape_corners_15_solid_primary = 2131231134;

    public static final int shape_corners_15_solid_white = 2131231135;

    public static final int shape_corners_20_top_solid_white = 2131231136;

    public static final int shape_corners_210_solid_blue = 2131231137;

    public static final int shape_corners_25_solid_green = 2131231138;

    public static final int shape_corners_25_solid_red = 2131231139;

    public static final int shape_corners_8_solid_gray = 2131231140;

    public static final int shape_corners_8_solid_gray2 = 2131231141;

    public static final int shape_corners_8_solid_red = 2131231142;

    public static final int shape_corners_circle_solid_primary = 2131231143;

    public static final int shape_corners_left_80_solid_primary = 2131231144;

    public static final int shape_corners_right_80_solid_yellow = 2131231145;

    public static final int shape_session_btn_voice = 2131231146;

    public static final int shape_sign_in = 2131231147;

    public static final int time = 2131231164;

    public static final int tip = 2131231165;

    public static final int unfold = 2131231169;

    public static final int vip = 2131231170;

    public static final int xuanze = 2131231172;
  }

  public static final class id {
    private id() {
    }

    public static final int account_security_back = 2131296308;

    public static final int account_security_name = 2131296309;

    public static final int account_security_password = 2131296310;

    public static final int account_security_phone = 2131296311;

    public static final int account_security_quit = 2131296312;

    public static final int article_back = 2131296341;

    public static final int article_contentViewPager = 2131296342;

    public static final int article_list = 2131296343;

    public static final int article_tabSegment = 2131296344;

    public static final int article_title = 2131296345;

    public static final int ask_web_view = 2131296347;

    public static final int asset_coin = 2131296348;

    public static final int asset_coin_all = 2131296349;

    public static final int asset_coupon = 2131296350;

    public static final int asset_coupon_all = 2131296351;

    public static final int asset_point = 2131296352;

    public static final int asset_point_all = 2131296353;

    public static final int asset_voucher = 2131296354;

    public static final int asset_voucher_all = 2131296355;

    public static final int big_container = 2131296368;

    public static final int big_image = 2131296369;

    public static final int bivPic = 2131296370;

    public static final int bottom = 2131296372;

    public static final int center = 2131296391;

    public static final int chat_all_img = 2131296399;

    public static final int chat_all_order = 2131296400;

    public static final int chat_all_reward = 2131296401;

    public static final int chat_back = 2131296402;

    public static final int chat_bottom = 2131296403;

    public static final int chat_bottom_layout = 2131296404;

    public static final int chat_bottom_show = 2131296405;

    public static final int chat_content = 2131296406;

    public static final int chat_emoji = 2131296407;

    public static final int chat_emoji_face = 2131296408;

    public static final int chat_emoji_ind = 2131296409;

    public static final int chat_endOrder_no = 2131296410;

    public static final int chat_endOrder_yes = 2131296411;

    public static final int chat_end_order = 2131296412;

    public static final int chat_end_order_img = 2131296413;

    public static final int chat_end_order_judge = 2131296414;

    public static final int chat_end_order_result = 2131296415;

    public static final int chat_end_order_text = 2131296416;

    public static final int chat_evaluate = 2131296417;

    public static final int chat_face = 2131296418;

    public static final int chat_face_content = 2131296419;

    public static final int chat_img = 2131296420;

    public static final int chat_item_content_text = 2131296421;

    public static final int chat_item_fail = 2131296422;

    public static final int chat_item_header = 2131296423;

    public static final int chat_item_layout_content = 2131296424;

    public static final int chat_item_progress = 2131296425;

    public static final int chat_item_time = 2131296426;

    public static final int chat_list = 2131296427;

    public static final int chat_more = 2131296428;

    public static final int chat_more_content = 2131296429;

    public static final int chat_refresh = 2131296430;

    public static final int chat_reward = 2131296431;

    public static final int chat_reward_img = 2131296432;

    public static final int chat_reward_text = 2131296433;

    public static final int chat_send = 2131296434;

    public static final int chat_single_emoji = 2131296435;

    public static final int chat_teacher = 2131296436;

    public static final int chat_text_input = 2131296437;

    public static final int chat_title = 2131296438;

    public static final int chat_voice = 2131296439;

    public static final int chat_voice_input = 2131296440;

    public static final int chat_voice_status_img = 2131296441;

    public static final int chat_voice_status_text = 2131296442;

    public static final int close = 2131296461;

    public static final int common_tester_add = 2131296463;

    public static final int common_tester_back = 2131296464;

    public static final int common_tester_list = 2131296465;

    public static final int common_tester_null_tip = 2131296466;

    public static final int computer_detail_back = 2131296467;

    public static final int computer_detail_bottom = 2131296468;

    public static final int computer_detail_case = 2131296469;

    public static final int computer_detail_consultant = 2131296470;

    public static final int computer_detail_cur_price = 2131296471;

    public static final int computer_detail_head = 2131296472;

    public static final int computer_detail_info = 2131296473;

    public static final int computer_detail_intro = 2131296474;

    public static final int computer_detail_name = 2131296475;

    public static final int computer_detail_ori_price = 2131296476;

    public static final int computer_detail_select = 2131296477;

    public static final int computer_detail_tabbar = 2131296478;

    public static final int computer_list_back = 2131296479;

    public static final int computer_list_category = 2131296480;

    public static final int computer_list_list = 2131296481;

    public static final int computer_list_sort_image = 2131296482;

    public static final int computer_list_sort_text = 2131296483;

    public static final int computer_list_sort_type = 2131296484;

    public static final int computer_list_tabbar = 2131296485;

    public static final int computer_recommend_des = 2131296486;

    public static final int computer_recommend_img = 2131296487;

    public static final int computer_recommend_img2 = 2131296488;

    public static final int computer_recommend_img2_img = 2131296489;

    public static final int computer_recommend_img2_text = 2131296490;

    public static final int computer_recommend_img3 = 2131296491;

    public static final int computer_recommend_img3_img = 2131296492;

    public static final int computer_recommend_img3_text = 2131296493;

    public static final int computer_recommend_name = 2131296494;

    public static final int computer_recommend_use = 2131296495;

    public static final int confirm_order_back = 2131296497;

    public static final int confirm_order_coupon = 2131296498;

    public static final int confirm_order_des = 2131296499;

    public static final int confirm_order_final_discount = 2131296500;

    public static final int confirm_order_final_price = 2131296501;

    public static final int confirm_order_head = 2131296502;

    public static final int confirm_order_icon = 2131296503;

    public static final int confirm_order_name = 2131296504;

    public static final int confirm_order_order = 2131296505;

    public static final int confirm_order_price = 2131296506;

    public static final int confirm_order_remark = 2131296507;

    public static final int confirm_order_submit = 2131296508;

    public static final int confirm_order_tabbar = 2131296509;

    public static final int confirm_order_teacher = 2131296510;

    public static final int confirm_order_tester = 2131296511;

    public static final int confirm_order_tester1_add = 2131296512;

    public static final int confirm_order_tester1_info = 2131296513;

    public static final int confirm_order_tester2 = 2131296514;

    public static final int confirm_order_tester2_add = 2131296515;

    public static final int confirm_order_tester2_address = 2131296516;

    public static final int confirm_order_tester2_all = 2131296517;

    public static final int confirm_order_tester2_date = 2131296518;

    public static final int confirm_order_tester2_face = 2131296519;

    public static final int confirm_order_tester2_face_text = 2131296520;

    public static final int confirm_order_tester2_info = 2131296521;

    public static final int confirm_order_tester2_left = 2131296522;

    public static final int confirm_order_tester2_left_text = 2131296523;

    public static final int confirm_order_tester2_name = 2131296524;

    public static final int confirm_order_tester2_right = 2131296525;

    public static final int confirm_order_tester2_right_text = 2131296526;

    public static final int confirm_order_tester2_sex = 2131296527;

    public static final int confirm_order_tester2_xiang_shu = 2131296528;

    public static final int confirm_order_tester2_xing = 2131296529;

    public static final int confirm_order_tester_address = 2131296530;

    public static final int confirm_order_tester_all = 2131296531;

    public static final int confirm_order_tester_date = 2131296532;

    public static final int confirm_order_tester_face = 2131296533;

    public static final int confirm_order_tester_face_text = 2131296534;

    public static final int confirm_order_tester_left = 2131296535;

    public static final int confirm_order_tester_left_text = 2131296536;

    public static final int confirm_order_tester_name = 2131296537;

    public static final int confirm_order_tester_right = 2131296538;

    public static final int confirm_order_tester_right_text = 2131296539;

    public static final int confirm_order_tester_sex = 2131296540;

    public static final int confirm_order_tester_xiang_shu = 2131296541;

    public static final int confirm_order_tester_xing = 2131296542;

    public static final int confirm_order_type = 2131296543;

    public static final int consultant_ask = 2131296544;

    public static final int consultant_contentViewPager = 2131296545;

    public static final int consultant_hot = 2131296546;

    public static final int consultant_minggao = 2131296547;

    public static final int consultant_minggao_des = 2131296548;

    public static final int consultant_minggao_image = 2131296549;

    public static final int consultant_minggao_tag = 2131296550;

    public static final int consultant_minggao_title = 2131296551;

    public static final int consultant_question = 2131296552;

    public static final int consultant_recommend = 2131296553;

    public static final int consultant_remove_ad = 2131296554;

    public static final int consultant_search = 2131296555;

    public static final int consultant_tabSegment = 2131296556;

    public static final int consultant_tags = 2131296557;

    public static final int consultant_tags_item_image = 2131296558;

    public static final int consultant_tags_item_name = 2131296559;

    public static final int country_back = 2131296569;

    public static final int country_catalog = 2131296570;

    public static final int country_dialog = 2131296571;

    public static final int country_lv_list = 2131296572;

    public static final int country_name = 2131296573;

    public static final int country_number = 2131296574;

    public static final int country_sidebar = 2131296575;

    public static final int custom_ask_back = 2131296582;

    public static final int custom_ask_next = 2131296583;

    public static final int custom_ask_ques = 2131296584;

    public static final int custom_ask_shushu = 2131296585;

    public static final int custom_ask_shushu_text = 2131296586;

    public static final int custom_ask_submit = 2131296587;

    public static final int custom_ask_tabbar = 2131296588;

    public static final int custom_ask_tip = 2131296589;

    public static final int custom_ask_type = 2131296590;

    public static final int dashi_address = 2131296592;

    public static final int dashi_comment_content = 2131296593;

    public static final int dashi_comment_head = 2131296594;

    public static final int dashi_comment_name = 2131296595;

    public static final int dashi_comment_product = 2131296596;

    public static final int dashi_comment_time = 2131296597;

    public static final int dashi_count = 2131296598;

    public static final int dashi_des = 2131296599;

    public static final int dashi_detail_address = 2131296600;

    public static final int dashi_detail_answer = 2131296601;

    public static final int dashi_detail_aptitude = 2131296602;

    public static final int dashi_detail_ask = 2131296603;

    public static final int dashi_detail_back = 2131296604;

    public static final int dashi_detail_background = 2131296605;

    public static final int dashi_detail_bottom = 2131296606;

    public static final int dashi_detail_btn = 2131296607;

    public static final int dashi_detail_case = 2131296608;

    public static final int dashi_detail_comment = 2131296609;

    public static final int dashi_detail_consultant = 2131296610;

    public static final int dashi_detail_eva_go = 2131296611;

    public static final int dashi_detail_eva_img = 2131296612;

    public static final int dashi_detail_eva_list = 2131296613;

    public static final int dashi_detail_eva_more = 2131296614;

    public static final int dashi_detail_eva_text = 2131296615;

    public static final int dashi_detail_head = 2131296616;

    public static final int dashi_detail_image = 2131296617;

    public static final int dashi_detail_name = 2131296618;

    public static final int dashi_detail_pro_img = 2131296619;

    public static final int dashi_detail_pro_text = 2131296620;

    public static final int dashi_detail_safeguard = 2131296621;

    public static final int dashi_detail_safeguard_1 = 2131296622;

    public static final int dashi_detail_safeguard_2 = 2131296623;

    public static final int dashi_detail_safeguard_3 = 2131296624;

    public static final int dashi_detail_safeguard_4 = 2131296625;

    public static final int dashi_detail_safeguard_img = 2131296626;

    public static final int dashi_detail_safeguard_text = 2131296627;

    public static final int dashi_detail_select = 2131296628;

    public static final int dashi_detail_shushu = 2131296629;

    public static final int dashi_detail_shushu_img = 2131296630;

    public static final int dashi_detail_shushu_text = 2131296631;

    public static final int dashi_detail_tabbar = 2131296632;

    public static final int dashi_detail_text = 2131296633;

    public static final int dashi_detail_title = 2131296634;

    public static final int dashi_detail_year = 2131296635;

    public static final int dashi_head = 2131296636;

    public static final int dashi_list = 2131296637;

    public static final int dashi_list_back = 2131296638;

    public static final int dashi_list_filter = 2131296639;

    public static final int dashi_list_filter_reset = 2131296640;

    public static final int dashi_list_filter_sex = 2131296641;

    public static final int dashi_list_filter_sex_detail = 2131296642;

    public static final int dashi_list_filter_shuShu = 2131296643;

    public static final int dashi_list_filter_shuShu_detail = 2131296644;

    public static final int dashi_list_filter_status = 2131296645;

    public static final int dashi_list_filter_status_detail = 2131296646;

    public static final int dashi_list_filter_sure = 2131296647;

    public static final int dashi_list_sort = 2131296648;

    public static final int dashi_list_sort_img = 2131296649;

    public static final int dashi_list_sort_names = 2131296650;

    public static final int dashi_list_sort_text = 2131296651;

    public static final int dashi_list_tags = 2131296652;

    public static final int dashi_list_tags_img = 2131296653;

    public static final int dashi_list_tags_names = 2131296654;

    public static final int dashi_list_tags_text = 2131296655;

    public static final int dashi_msg = 2131296656;

    public static final int dashi_msg2 = 2131296657;

    public static final int dashi_name = 2131296658;

    public static final int dashi_skilled = 2131296659;

    public static final int dashi_year = 2131296660;

    public static final int des = 2131296701;

    public static final int edit_tester_address = 2131296728;

    public static final int edit_tester_address_text = 2131296729;

    public static final int edit_tester_back = 2131296730;

    public static final int edit_tester_birth1 = 2131296731;

    public static final int edit_tester_birth1_text = 2131296732;

    public static final int edit_tester_birth2 = 2131296733;

    public static final int edit_tester_birth2_text = 2131296734;

    public static final int edit_tester_default = 2131296735;

    public static final int edit_tester_default_switch = 2131296736;

    public static final int edit_tester_ming = 2131296737;

    public static final int edit_tester_ming_text = 2131296738;

    public static final int edit_tester_sex = 2131296739;

    public static final int edit_tester_sex_man = 2131296740;

    public static final int edit_tester_sex_woman = 2131296741;

    public static final int edit_tester_solar = 2131296742;

    public static final int edit_tester_solar_no = 2131296743;

    public static final int edit_tester_solar_yes = 2131296744;

    public static final int edit_tester_submit = 2131296745;

    public static final int edit_tester_xing = 2131296746;

    public static final int edit_tester_xing_text = 2131296747;

    public static final int fragment_container = 2131296780;

    public static final int fragment_others_list = 2131296781;

    public static final int fragment_recommend_list = 2131296782;

    public static final int free_ask = 2131296783;

    public static final int go_to_use = 2131296789;

    public static final int head_img = 2131296806;

    public static final int home_indicator = 2131296811;

    public static final int home_read_article_author = 2131296812;

    public static final int home_read_article_des = 2131296813;

    public static final int home_read_article_head = 2131296814;

    public static final int home_read_article_image = 2131296815;

    public static final int home_read_article_list = 2131296816;

    public static final int home_read_article_name = 2131296817;

    public static final int home_read_article_other = 2131296818;

    public static final int home_read_article_title = 2131296819;

    public static final int home_read_hot = 2131296820;

    public static final int home_read_recommend = 2131296821;

    public static final int home_read_top = 2131296822;

    public static final int home_recommend_web = 2131296823;

    public static final int home_teacher_count = 2131296824;

    public static final int home_teacher_des = 2131296825;

    public static final int home_teacher_head = 2131296826;

    public static final int home_teacher_id = 2131296827;

    public static final int home_teacher_list = 2131296828;

    public static final int home_teacher_name = 2131296829;

    public static final int home_teacher_teacher = 2131296830;

    public static final int home_teacher_title = 2131296831;

    public static final int home_title = 2131296832;

    public static final int home_viewpager = 2131296833;

    public static final int hot_sort = 2131296836;

    public static final int hot_title = 2131296837;

    public static final int id = 2131296844;

    public static final int image = 2131296848;

    public static final int ivAudio = 2131296862;

    public static final int kf = 2131296865;

    public static final int kuaida_comment_item_content = 2131296866;

    public static final int kuaida_comment_item_dashi = 2131296867;

    public static final int kuaida_comment_item_dashi_head = 2131296868;

    public static final int kuaida_comment_item_dashi_label = 2131296869;

    public static final int kuaida_comment_item_dashi_name = 2131296870;

    public static final int kuaida_comment_item_dashi_year = 2131296871;

    public static final int kuaida_comment_item_head = 2131296872;

    public static final int kuaida_comment_item_info = 2131296873;

    public static final int kuaida_comment_item_name = 2131296874;

    public static final int kuaida_detail_ask = 2131296875;

    public static final int kuaida_detail_back = 2131296876;

    public static final int kuaida_detail_bottom = 2131296877;

    public static final int kuaida_detail_case = 2131296878;

    public static final int kuaida_detail_comment = 2131296879;

    public static final int kuaida_detail_comment_list = 2131296880;

    public static final int kuaida_detail_comment_more = 2131296881;

    public static final int kuaida_detail_comment_more_img = 2131296882;

    public static final int kuaida_detail_consultant = 2131296883;

    public static final int kuaida_detail_cur_price = 2131296884;

    public static final int kuaida_detail_des = 2131296885;

    public static final int kuaida_detail_des_name = 2131296886;

    public static final int kuaida_detail_des_title = 2131296887;

    public static final int kuaida_detail_head = 2131296888;

    public static final int kuaida_detail_info = 2131296889;

    public static final int kuaida_detail_intro = 2131296890;

    public static final int kuaida_detail_name = 2131296891;

    public static final int kuaida_detail_ori_price = 2131296892;

    public static final int kuaida_detail_select = 2131296893;

    public static final int kuaida_detail_tabbar = 2131296894;

    public static final int kuaida_list_back = 2131296895;

    public static final int kuaida_list_category = 2131296896;

    public static final int kuaida_list_category_item = 2131296897;

    public static final int kuaida_list_custom_ask = 2131296898;

    public static final int kuaida_list_item_cur_price = 2131296899;

    public static final int kuaida_list_item_image = 2131296900;

    public static final int kuaida_list_item_ori_price = 2131296901;

    public static final int kuaida_list_item_title = 2131296902;

    public static final int kuaida_list_list = 2131296903;

    public static final int kuaida_list_sort_image = 2131296904;

    public static final int kuaida_list_sort_item_text = 2131296905;

    public static final int kuaida_list_sort_text = 2131296906;

    public static final int kuaida_list_sort_type = 2131296907;

    public static final int kuaida_list_tabbar = 2131296908;

    public static final int left = 2131296913;

    public static final int ll_text_receive = 2131296923;

    public static final int ll_text_send = 2131296924;

    public static final int loading = 2131296929;

    public static final int login_agreement = 2131296933;

    public static final int login_agreement_checked = 2131296934;

    public static final int login_area = 2131296935;

    public static final int login_back = 2131296936;

    public static final int login_bool = 2131296937;

    public static final int login_close = 2131296938;

    public static final int login_code = 2131296939;

    public static final int login_country_text = 2131296940;

    public static final int login_fast = 2131296941;

    public static final int login_fast_btn = 2131296942;

    public static final int login_go_password = 2131296943;

    public static final int login_name_text = 2131296944;

    public static final int login_password = 2131296945;

    public static final int login_password_btn = 2131296946;

    public static final int login_password_text = 2131296947;

    public static final int login_phone = 2131296948;

    public static final int login_send = 2131296949;

    public static final int member_all = 2131296974;

    public static final int member_sign_in = 2131296975;

    public static final int message_back = 2131296978;

    public static final int message_content = 2131296979;

    public static final int message_dot = 2131296980;

    public static final int message_img = 2131296981;

    public static final int message_list = 2131296982;

    public static final int message_name = 2131296983;

    public static final int message_product = 2131296984;

    public static final int message_tabbar = 2131296985;

    public static final int message_time = 2131296986;

    public static final int minggao_detail_ask = 2131296990;

    public static final int minggao_detail_back = 2131296991;

    public static final int minggao_detail_bottom = 2131296992;

    public static final int minggao_detail_case = 2131296993;

    public static final int minggao_detail_comment = 2131296994;

    public static final int minggao_detail_comment_list = 2131296995;

    public static final int minggao_detail_comment_more = 2131296996;

    public static final int minggao_detail_comment_more_img = 2131296997;

    public static final int minggao_detail_consultant = 2131296998;

    public static final int minggao_detail_cur_price = 2131296999;

    public static final int minggao_detail_head = 2131297000;

    public static final int minggao_detail_info = 2131297001;

    public static final int minggao_detail_intro = 2131297002;

    public static final int minggao_detail_name = 2131297003;

    public static final int minggao_detail_ori_price = 2131297004;

    public static final int minggao_detail_select = 2131297005;

    public static final int minggao_detail_spec = 2131297006;

    public static final int minggao_detail_spec_submit = 2131297007;

    public static final int minggao_detail_spec_title = 2131297008;

    public static final int minggao_detail_tabbar = 2131297009;

    public static final int msg = 2131297020;

    public static final int msg_copy = 2131297021;

    public static final int msg_withdraw = 2131297022;

    public static final int name = 2131297047;

    public static final int pay_order_back = 2131297080;

    public static final int pay_order_icon = 2131297081;

    public static final int pay_order_item_check = 2131297082;

    public static final int pay_order_item_icon = 2131297083;

    public static final int pay_order_item_remark = 2131297084;

    public static final int pay_order_item_type = 2131297085;

    public static final int pay_order_pay = 2131297086;

    public static final int pay_order_tabbar = 2131297087;

    public static final int pay_order_text = 2131297088;

    public static final int pay_order_type = 2131297089;

    public static final int popup_ask = 2131297095;

    public static final int popup_computer = 2131297096;

    public static final int popup_consultant = 2131297097;

    public static final int popup_main = 2131297098;

    public static final int popup_teacher = 2131297099;

    public static final int progress_loading = 2131297106;

    public static final int r1 = 2131297130;

    public static final int r2 = 2131297131;

    public static final int radio_group = 2131297133;

    public static final int rd_ask = 2131297138;

    public static final int rd_computer = 2131297139;

    public static final int rd_consultant = 2131297140;

    public static final int rd_home = 2131297141;

    public static final int rd_member = 2131297142;

    public static final int reward_back = 2131297147;

    public static final int reward_item_price = 2131297148;

    public static final int reward_massage = 2131297149;

    public static final int reward_price = 2131297150;

    public static final int reward_price_spec = 2131297151;

    public static final int reward_submit = 2131297152;

    public static final int reward_text = 2131297153;

    public static final int reward_text2 = 2131297154;

    public static final int reward_title = 2131297155;

    public static final int right = 2131297157;

    public static final int rlAudio = 2131297162;

    public static final int scroll = 2131297174;

    public static final int search_cancel = 2131297182;

    public static final int search_clear_history = 2131297183;

    public static final int search_close = 2131297184;

    public static final int search_content = 2131297186;

    public static final int search_content_focus = 2131297187;

    public static final int search_history = 2131297190;

    public static final int search_history_item_content = 2131297191;

    public static final int search_history_item_remove = 2131297192;

    public static final int search_history_item_time = 2131297193;

    public static final int search_history_list = 2131297194;

    public static final int search_history_text = 2131297195;

    public static final int search_hot = 2131297196;

    public static final int search_icon = 2131297197;

    public static final int search_input = 2131297198;

    public static final int search_result = 2131297201;

    public static final int search_result_item_go = 2131297202;

    public static final int search_result_item_img = 2131297203;

    public static final int search_result_item_text = 2131297204;

    public static final int search_result_tab = 2131297205;

    public static final int search_result_view = 2131297206;

    public static final int search_tip = 2131297208;

    public static final int search_tip_item_content = 2131297209;

    public static final int search_tip_item_time = 2131297210;

    public static final int search_tip_list = 2131297211;

    public static final int select_service_back = 2131297216;

    public static final int select_service_img = 2131297217;

    public static final int select_service_item = 2131297218;

    public static final int select_service_list = 2131297219;

    public static final int select_service_name = 2131297220;

    public static final int select_service_plantime = 2131297221;

    public static final int select_service_price = 2131297222;

    public static final int select_service_submit = 2131297223;

    public static final int select_service_tabbar = 2131297224;

    public static final int select_service_time = 2131297225;

    public static final int select_service_week = 2131297226;

    public static final int select_teacher_back = 2131297227;

    public static final int select_teacher_item_checked = 2131297228;

    public static final int select_teacher_item_des = 2131297229;

    public static final int select_teacher_item_head = 2131297230;

    public static final int select_teacher_item_name = 2131297231;

    public static final int select_teacher_item_price = 2131297232;

    public static final int select_teacher_item_title = 2131297233;

    public static final int select_teacher_item_year = 2131297234;

    public static final int select_teacher_list = 2131297235;

    public static final int select_teacher_shushu = 2131297236;

    public static final int select_teacher_shushu_text = 2131297237;

    public static final int select_teacher_submit = 2131297238;

    public static final int select_teacher_tabbar = 2131297239;

    public static final int select_teacher_top = 2131297240;

    public static final int service_all = 2131297244;

    public static final int service_ask = 2131297245;

    public static final int service_computer = 2131297246;

    public static final int service_consultant = 2131297247;

    public static final int service_minggao = 2131297248;

    public static final int set = 2131297249;

    public static final int set_account = 2131297250;

    public static final int set_advice = 2131297251;

    public static final int set_back = 2131297252;

    public static final int set_member = 2131297253;

    public static final int set_quit = 2131297255;

    public static final int set_us = 2131297256;

    public static final int sort_check = 2131297278;

    public static final int sort_name = 2131297279;

    public static final int tab_indicator = 2131297312;

    public static final int tab_title = 2131297313;

    public static final int tab_view = 2131297314;

    public static final int tag_name = 2131297319;

    public static final int tester_address = 2131297333;

    public static final int tester_date = 2131297334;

    public static final int tester_default = 2131297335;

    public static final int tester_name = 2131297336;

    public static final int tester_sex = 2131297337;

    public static final int tester_update = 2131297338;

    public static final int tester_xing = 2131297339;

    public static final int textView = 2131297347;

    public static final int thumb_image = 2131297361;

    public static final int title = 2131297364;

    public static final int top = 2131297368;

    public static final int tvDuration = 2131297379;

    public static final int tv_toast_clear = 2131297390;

    public static final int web_view = 2131297406;

    public static final int web_view_back = 2131297407;

    public static final int web_view_close = 2131297408;

    public static final int web_view_return = 2131297409;
  }

  public static final class layout {
    private layout() {
    }

    public static final int acitivity_minggao_detail_spec = 2131492892;

    public static final int activity_account_security = 2131492893;

    public static final int activity_article = 2131492894;

    public static final int activity_article_list = 2131492895;

    public static final int activity_article_list_item = 2131492896;

    public static final int activity_big_image = 2131492897;

    public static final int activity_chat = 2131492898;

    public static final int activity_chat_voice_status = 2131492899;

    public static final int activity_common_tester = 2131492900;

    public static final int activity_common_tester_item = 2131492901;

    public static final int activity_computer_detail = 2131492902;

    public static final int activity_computer_list = 2131492903;

    public static final int activity_confirm_order = 2131492904;

    public static final int activity_country = 2131492905;

    public static final int activity_country_item = 2131492906;

    public static final int activity_custom_ask = 2131492907;

    public static final int activity_dashi_comment_item = 2131492908;

    public static final int activity_dashi_item = 2131492909;

    public static final int activity_dashi_list = 2131492910;

    public static final int activity_dashi_list_filter = 2131492911;

    public static final int activity_dashi_list_sort = 2131492912;

    public static final int activity_dashi_list_sort_item = 2131492913;

    public static final int activity_dashi_list_tags = 2131492914;

    public static final int activity_dashi_list_tags_item = 2131492915;

    public static final int activity_edit_common_tester = 2131492916;

    public static final int activity_explain_coin = 2131492917;

    public static final int activity_kuaida_comment_item = 2131492918;

    public static final int activity_kuaida_detail = 2131492919;

    public static final int activity_kuaida_detail_des_item = 2131492920;

    public static final int activity_kuaida_list = 2131492921;

    public static final int activity_kuaida_list_category_item = 2131492922;

    public static final int activity_kuaida_list_item = 2131492923;

    public static final int activity_kuaida_list_sort_item = 2131492924;

    public static final int activity_login = 2131492925;

    public static final int activity_login_password = 2131492926;

    public static final int activity_main = 2131492927;

    public static final int activity_message = 2131492928;

    public static final int activity_message_item = 2131492929;

    public static final int activity_minggao_detail = 2131492930;

    public static final int activity_msg = 2131492931;

    public static final int activity_pay_order = 2131492932;

    public static final int activity_pay_order_item = 2131492933;

    public static final int activity_reward = 2131492934;

    public static final int activity_reward_item = 2131492935;

    public static final int activity_search = 2131492936;

    public static final int activity_search_history_item = 2131492937;

    public static final int activity_search_result_all = 2131492938;

    public static final int activity_search_result_item = 2131492939;

    public static final int activity_search_tip_item = 2131492940;

    public static final int activity_select_service_time_item = 2131492941;

    public static final int activity_select_teacher = 2131492942;

    public static final int activity_select_teacher_item = 2131492943;

    public static final int activity_select_teacher_shushu_item = 2131492944;

    public static final int activity_service = 2131492945;

    public static final int activity_service_error = 2131492946;

    public static final int activity_service_item = 2131492947;

    public static final int activity_set = 2131492948;

    public static final int activity_teacher = 2131492949;

    public static final int activity_webview = 2131492950;

    public static final int chat_emoji_item = 2131492951;

    public static final int chat_emoji_page = 2131492952;

    public static final int chat_face_layout = 2131492953;

    public static final int chat_item_audio_receive = 2131492954;

    public static final int chat_item_audio_send = 2131492955;

    public static final int chat_item_endorder_receive = 2131492956;

    public static final int chat_item_endorder_send = 2131492957;

    public static final int chat_item_image_receive = 2131492958;

    public static final int chat_item_image_send = 2131492959;

    public static final int chat_item_text_receive = 2131492960;

    public static final int chat_item_text_send = 2131492961;

    public static final int chat_more_layout = 2131492962;

    public static final int chat_msg_popup = 2131492963;

    public static final int consultant_hot_item = 2131492964;

    public static final int dialog_loading = 2131493012;

    public static final int dialog_toast = 2131493013;

    public static final int fragment_ask = 2131493014;

    public static final int fragment_computer = 2131493015;

    public static final int fragment_computer_orthers = 2131493016;

    public static final int fragment_computer_orthers_item = 2131493017;

    public static final int fragment_computer_recommend = 2131493018;

    public static final int fragment_computer_recommend_item = 2131493019;

    public static final int fragment_consultant = 2131493020;

    public static final int fragment_consultant_minggao_item = 2131493021;

    public static final int fragment_consultant_tags_item = 2131493022;

    public static final int fragment_home = 2131493023;

    public static final int fragment_home_read = 2131493024;

    public static final int fragment_home_read_article = 2131493025;

    public static final int fragment_home_read_header = 2131493026;

    public static final int fragment_home_recommend = 2131493027;

    public static final int fragment_home_teacher = 2131493028;

    public static final int fragment_home_teacher_item = 2131493029;

    public static final int fragment_member = 2131493030;

    public static final int popup_main = 2131493103;

    public static final int splash_page = 2131493113;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static final int audio_animation_list_left_1 = 2131623936;

    public static final int audio_animation_list_left_2 = 2131623937;

    public static final int audio_animation_list_left_3 = 2131623938;

    public static final int audio_animation_list_right_1 = 2131623939;

    public static final int audio_animation_list_right_2 = 2131623940;

    public static final int audio_animation_list_right_3 = 2131623941;

    public static final int chat_emoji_delete = 2131623942;

    public static final int emotion_aini = 2131623952;

    public static final int emotion_aixin = 2131623953;

    public static final int emotion_aoman = 2131623954;

    public static final int emotion_baiyan = 2131623955;

    public static final int emotion_baobao = 2131623956;

    public static final int emotion_baoquan = 2131623957;

    public static final int emotion_bianbian = 2131623958;

    public static final int emotion_biezui = 2131623959;

    public static final int emotion_bishi = 2131623960;

    public static final int emotion_bizui = 2131623961;

    public static final int emotion_cahan = 2131623962;

    public static final int emotion_caidao = 2131623963;

    public static final int emotion_chajing = 2131623964;

    public static final int emotion_ciya = 2131623965;

    public static final int emotion_dabing = 2131623966;

    public static final int emotion_daku = 2131623967;

    public static final int emotion_dangao = 2131623968;

    public static final int emotion_dao = 2131623969;

    public static final int emotion_deyi = 2131623970;

    public static final int emotion_diaoxie = 2131623971;

    public static final int emotion_fadai = 2131623972;

    public static final int emotion_fakuang = 2131623973;

    public static final int emotion_fan = 2131623974;

    public static final int emotion_fanu = 2131623975;

    public static final int emotion_fendou = 2131623976;

    public static final int emotion_ganga = 2131623977;

    public static final int emotion_gouying = 2131623978;

    public static final int emotion_guzhang = 2131623979;

    public static final int emotion_haixiu = 2131623980;

    public static final int emotion_hanxiao = 2131623981;

    public static final int emotion_haqian = 2131623982;

    public static final int emotion_huaixiao = 2131623983;

    public static final int emotion_jie = 2131623984;

    public static final int emotion_jingkong = 2131623985;

    public static final int emotion_jingya = 2131623986;

    public static final int emotion_kafei = 2131623987;

    public static final int emotion_keai = 2131623988;

    public static final int emotion_kelian = 2131623989;

    public static final int emotion_koubi = 2131623990;

    public static final int emotion_ku = 2131623991;

    public static final int emotion_kuaikule = 2131623992;

    public static final int emotion_kulou = 2131623993;

    public static final int emotion_kun = 2131623994;

    public static final int emotion_lanqiu = 2131623995;

    public static final int emotion_lenghan = 2131623996;

    public static final int emotion_liuhan = 2131623997;

    public static final int emotion_liulei = 2131623998;

    public static final int emotion_liwu = 2131623999;

    public static final int emotion_meigui = 2131624000;

    public static final int emotion_nanguo = 2131624001;

    public static final int emotion_no = 2131624002;

    public static final int emotion_ok = 2131624003;

    public static final int emotion_pachong = 2131624004;

    public static final int emotion_pijiu = 2131624005;

    public static final int emotion_pingpang = 2131624006;

    public static final int emotion_qiang = 2131624007;

    public static final int emotion_qiaoda = 2131624008;

    public static final int emotion_qinqin = 2131624009;

    public static final int emotion_qiudale = 2131624010;

    public static final int emotion_quantou = 2131624011;

    public static final int emotion_ruo = 2131624012;

    public static final int emotion_se = 2131624013;

    public static final int emotion_shandian = 2131624014;

    public static final int emotion_shengli = 2131624015;

    public static final int emotion_shiai = 2131624016;

    public static final int emotion_shuai = 2131624017;

    public static final int emotion_shui = 2131624018;

    public static final int emotion_taiyang = 2131624019;

    public static final int emotion_tiaopi = 2131624020;

    public static final int emotion_touxiao = 2131624021;

    public static final int emotion_tu = 2131624022;

    public static final int emotion_weiqu = 2131624023;

    public static final int emotion_weixiao = 2131624024;

    public static final int emotion_woshou = 2131624025;

    public static final int emotion_xia = 2131624026;

    public static final int emotion_xigua = 2131624027;

    public static final int emotion_xinsui = 2131624028;

    public static final int emotion_xu = 2131624029;

    public static final int emotion_yingxian = 2131624030;

    public static final int emotion_yiwen = 2131624031;

    public static final int emotion_youhengheng = 2131624032;

    public static final int emotion_yueliang = 2131624033;

    public static final int emotion_yun = 2131624034;

    public static final int emotion_zaijian = 2131624035;

    public static final int emotion_zhadan = 2131624036;

    public static final int emotion_zhuakuang = 2131624037;

    public static final int emotion_zhuqiu = 2131624038;

    public static final int emotion_zhutou = 2131624039;

    public static final int emotion_zouma = 2131624040;

    public static final int emotion_zuohengheng = 2131624041;

    public static final int ic_launcher = 2131624042;

    public static final int ic_launcher_round = 2131624043;

    public static final int icon_1024 = 2131624044;

    public static final int splash = 2131624049;
  }

  public static final class string {
    private string() {
    }

    public static final int agreement = 2131755035;

    public static final int app_name = 2131755036;
  }

  public static final class style {
    private style() {
    }

    public static final int DialogTheme2 = 2131820788;

    public static final int DialogTheme2ActionContainerStyle = 2131820789;

    public static final int DialogTheme2ActionStyle = 2131820790;

    public static final int DialogTheme2MenuContainerStyle = 2131820791;

    public static final int DialogTheme2MenuItemStyle = 2131820792;

    public static final int DialogTheme2MessageContentStyle = 2131820793;

    public static final int DialogTheme2TitleStyle = 2131820794;

    public static final int Theme_FullscreenTheme = 2131821066;

    public static final int Theme_Sbb = 2131821116;

    public static final int Theme_Sbb1 = 2131821117;

    public static final int WarpLinearLayoutDefault = 2131821171;

    public static final int dialog_transparent = 2131821381;

    public static final int like_toast_dialog_style = 2131821383;

    public static final int loginStyle = 2131821384;

    public static final int popup_anim = 2131821387;

    public static final int tab_menu_item = 2131821389;

    public static final int text_size_13 = 2131821391;

    public static final int text_size_15 = 2131821392;

    public static final int text_size_20 = 2131821393;
  }

  public static final class styleable {
    private styleable() {
    }

    public static final int[] BubbleView = {2130772035, 2130772043, 2130772044, 2130772045, 2130772047, 2130772105};

    public static final int BubbleView_angle = 0;

    public static final int BubbleView_arrowHeight = 1;

    public static final int BubbleView_arrowLocation = 2;

    public static final int BubbleView_arrowPosition = 3;

    public static final int BubbleView_arrowWidth = 4;

    public static final int BubbleView_bubbleColor = 5;

    public static final int[] IndicatorView = {2130771968, 2130772425, 2130772426, 2130772431};

    public static final int IndicatorView_IndicatorGravity = 0;

    public static final int IndicatorView_indicatorColor = 1;

    public static final int IndicatorView_indicatorColorSelected = 2;

    public static final int IndicatorView_indicatorWidth = 3;

    public static final int[] SwitchButton = {2130773143, 2130773144, 2130773145, 2130773146, 2130773147, 2130773148, 2130773149, 2130773150, 2130773151, 2130773152, 2130773153, 2130773154, 2130773155, 2130773156, 2130773157, 2130773158, 2130773159, 2130773160};

    public static final int SwitchButton_sb_background = 0;

    public static final int SwitchButton_sb_border_width = 1;

    public static final int SwitchButton_sb_button_color = 2;

    public static final int SwitchButton_sb_checked = 3;

    public static final int SwitchButton_sb_checked_color = 4;

    public static final int SwitchButton_sb_checkline_color = 5;

    public static final int SwitchButton_sb_checkline_width = 6;

    public static final int SwitchButton_sb_effect_duration = 7;

    public static final int SwitchButton_sb_enable_effect = 8;

    public static final int SwitchButton_sb_shadow_color = 9;

    public static final int SwitchButton_sb_shadow_effect = 10;

    public static final int SwitchButton_sb_shadow_offset = 11;

    public static final int SwitchButton_sb_shadow_radius = 12;

    public static final int SwitchButton_sb_show_indicator = 13;

    public static final int SwitchButton_sb_uncheck_color = 14;

    public static final int SwitchButton_sb_uncheckcircle_color = 15;

    public static final int SwitchButton_sb_uncheckcircle_radius = 16;

    public static final int SwitchButton_sb_uncheckcircle_width = 17;

    public static final int[] WrapLinearLayout = {2130772387, 2130772407, 2130772434, 2130773360};

    public static final int WrapLinearLayout_gravity = 0;

    public static final int WrapLinearLayout_horizontal_Space = 1;

    public static final int WrapLinearLayout_isFull = 2;

    public static final int WrapLinearLayout_vertical_Space = 3;
  }

  public static final class xml {
    private xml() {
    }

    public static final int file_paths = 2131951617;
  }
}
