package com.brimemex.base;

public final class R {

	public static final class color {
		public static final int title_bar_bg = 2131099736;
		public static final int black = 2131099658;
		public static final int app_blue = 2131099655;
		public static final int black_normal = 2131099659;
		public static final int app_bg_btn = 2131099653;
		public static final int text_normal = 2131099735;
		public static final int app_bg_gray = 2131099654;
		public static final int app_line_gray = 2131099656;
		public static final int white = 2131099747;
		public static final int color_blue = 2131099663;
		public static final int recommend_white_background = 2131099728;
		public static final int main_bg = 2131099708;
		public static final int main_green_bg = 2131099712;
		public static final int main_title_bar = 2131099717;
		public static final int color_red = 2131099666;
		public static final int color_gray = 2131099665;
		public static final int sub_color_blue = 2131099732;
		public static final int text_grey = 2131099734;

		public static final int title_bar_text_color = 2131099737;
		public static final int common_title_bg = 2131099669;

		// login
		public static final int login_btn_color = 2131099702;
		public static final int login_edit_hint_color = 2131099703;
		public static final int login_edit_text_color = 2131099704;
		public static final int login_miss_password_color = 2131099705;
		public static final int login_register_info_color = 2131099706;
		public static final int login_un_clickable_btn_color = 2131099707;

	}

	public static final class dimen {
		public static final int default_text_size = 2131230729;
		public static final int default_title_size = 2131230738;
		public static final int third_login_title_size = 2131230761;
		public static final int login_margin_sides = 2131230754;
		public static final int login_edit_height = 2131230753;
		public static final int login_btn_height = 2131230752;
		public static final int title_bar_height = 2131230762;
		public static final int title_left_margin = 2131230765;
		public static final int title_bar_top_margin = 2131230764;
		public static final int title_bar_left_margin = 2131230763;
		public static final int login_padding_sides = 2131230755;
	}

	public static final class drawable {

		public static final int default_square_icon = 2130837553;
		public static final int default_rect_icon = 2130837552;

		// 个性化头像
		public static final int default_avatar = 2130837546;
		public static final int unlogin_usericon = 2130837743;
		public static final int unlogin_usericon_pressed = 2130837744;

		public static final int default_game_icon = 2130837548;
		public static final int default_game_preview_icon = 2130837549;
		public static final int default_circle_icon = 2130837547;

		// edittext边框
		public static final int edittext_margin = 2130837557;
		public static final int edittext_margin_no_right = 2130837558;
		public static final int edittext_margin_no_top = 2130837559;
		public static final int edittext_margin_normal = 2130837560;
		public static final int edittext_margin_normal_no_right = 2130837561;
		public static final int edittext_margin_normal_no_top = 2130837562;

		public static final int login_btn_background = 2130837647;
		public static final int register_btn_background = 2130837702;
		public static final int unclickable_btn_background = 2130837742;

		public static final int search_btn_normal = 2130837708;
		public static final int search_btn_pressed = 2130837709;
		public static final int main_news_sepretor = 2130837655;
		public static final int miss_pass_button_enabled = 2130837673;

		public static final int load_fail_img = 2130837643;
		public static final int user_register_phone_draw = 2130837751;
		public static final int user_login_icon_qq = 2130837749;
		public static final int user_login_icon_sina = 2130837750;
		public static final int refresh_btn_normal = 2130837701;
		public static final int user_edit_draw = 2130837746;
		public static final int pass_edit_draw = 2130837677;
		public static final int user_idcode_draw = 2130837747;
		public static final int pulltorefresh_arrow = 2130837695;
		public static final int user_edit_delete = 2130837745;
		public static final int miss_password_bg = 2130837674;
		public static final int user_login_default_avator_ico = 2130837748;

		// top bar
		public static final int btn_back = 2130837526;
		public static final int btn_back_selected = 2130837528;
		public static final int btn_back_selector = 2130837529;
		public static final int btn_search_blue = 2130837537;
		public static final int btn_white_normal = 2130837541;
		
		public static final int ic_launcher = 2130837625;
		public static final int popbox_loading_bg = 2130837694;

		public static final int search_btn_selector = 2130837710;
		public static final int head_btn_selector = 2130837583;

		public static final int shape_loading = 2130837719;
		public static final int no_data_icon = 2130837676;
		public static final int hero_list_item_default = 2130837603;
		public static final int full_image_back_arrow = 2130837565;
		public static final int full_image_title_bg = 2130837566;

		public static final int tip_network_error = 2130837739;

		public static final int register_new_bg = 2130837703;
		
	}

	public static final class layout {
		public static final int widget_loading = 2130903161;
		public static final int activity_full_image = 2130903043;
		public static final int base_fragment = 2130903060;
		
		public static final int view_base_top = 2130903159;

		public static final int user_activity_register = 2130903152;
		public static final int user_activity_complete_register = 2130903149;
		public static final int include_top_bar = 2130903104;
		public static final int common_loading_layout = 2130903073;

		public static final int user_activity_bind_phone = 2130903147;

		public static final int common_net_error = 2130903074;
		public static final int user_activity_retrieve_pass_mail = 2130903153;
		public static final int user_activity_retrieve_pass_pre = 2130903155;
		public static final int user_activity_retrieve_pass_phone = 2130903154;

		public static final int user_activity_retrieve_pass_reset = 2130903156;
		public static final int user_activity_retrieve_pass_type = 2130903157;
		public static final int common_retry_layout = 2130903077;
		public static final int user_activity_login = 2130903150;

		public static final int user_activity_complete_bind = 2130903148;

		public static final int loading_dialog = 2130903116;

		public static final int include_top_bar_no_close = 2130903105;
		
		public static final int refresh_listview_refresh_header = 2130903132;
		
		public static final int user_activity_qq_login_webview = 2130903151;
		public static final int common_no_data = 2130903075;

		public static final int loading = 2130903114;

	}

	public static final class anim {

		public static final int slide_right_in = 2130968584;
		public static final int slide_left_out = 2130968581;
		public static final int slide_left_in = 2130968580;
		public static final int slide_right_out = 2130968585;
		public static final int loading_animation = 2130968576;

	}

	public static final class id {

		// 所有的autoload的布局
		public static final int loading_progressbar = 2131165316;
		public static final int loading_progressbar_text = 2131165317;
		public static final int error_message = 2131165318;
		public static final int retry_sync = 2131165319;
		public static final int no_data_icon = 2131165320;
		public static final int no_data_tv = 2131165321;

		// 通用的网络重试的控件
		public static final int common_retry_img = 2131165324;
		public static final int common_retry_layout = 2131165323;
		public static final int common_retry_tv = 2131165325;

		public static final int top_back_text = 2131165581;

		public static final int top_title_text = 2131165582;
		public static final int edit_login_clear = 2131165229;

		public static final int pull_listview_refresh_tips = 2131165497;

		public static final int top_bar = 2131165204;

		public static final int progress_bar = 2131165424;

		public static final int user_name = 2131165543;
		public static final int user_avator = 2131165483;

		public static final int dialog_view = 2131165427;
		public static final int tipTextView = 2131165429;

		public static final int img = 2131165428;

		public static final int content_parent_linear = 2131165270;

		public static final int full_image_view_pager = 2131165213;

		public static final int full_image_back_img = 2131165214;

		public static final int full_image_count_text = 2131165215;
		
		public static final int title_bar = 2131165269;
		public static final int top_back_image = 2131165580;
		public static final int top_next_text = 2131165583;
		public static final int top_next_image = 2131165584;
		public static final int topbar_white = 2131165579;
		public static final int edit_register_phone = 2131165536;
		public static final int edit_register_phone_idcode = 2131165537;
		public static final int button_register_send_idcode = 2131165538;
		public static final int button_register_common = 2131165539;
		public static final int edit_register_name = 2131165554;
		public static final int edit_register_pass = 2131165555;
		public static final int button_bind_existed = 2131165542;
		public static final int button_bind_common = 2131165544;
		public static final int edit_bind_name = 2131165540;
		public static final int edit_bind_pass = 2131165541;
		public static final int login_layout = 2131165545;
		public static final int edit_login_name = 2131165546;
		public static final int edit_login_pass = 2131165547;
		public static final int text_login_miss_pass = 2131165548;
		public static final int text_login_register_now = 2131165552;
		public static final int button_login_common = 2131165549;
		public static final int button_login_qq = 2131165550;
		public static final int button_login_sina = 2131165551;
		public static final int webview_common = 2131165553;
		public static final int text_retrieve_band_tips = 2131165556;
		public static final int text_retrieve_band_mail = 2131165557;
		public static final int button_retrieve_send = 2131165559;
		public static final int text_retrieve_mail_sended = 2131165558;
		public static final int edit_retrieve_idcode = 2131165562;
		public static final int layout_retrieve_phone_sended = 2131165561;
		public static final int text_retrieve_band_phone = 2131165560;
		public static final int button_retrieve_phone_next = 2131165563;
		public static final int button_retrieve_msg_send = 2131165564;
		public static final int text_retrieve_user = 2131165565;
		public static final int edit_retrieve_user = 2131165566;
		public static final int text_retrieve_error_tips = 2131165567;
		public static final int button_retrieve_next = 2131165568;
		public static final int edit_retrieve_reset = 2131165569;
		public static final int text_retrieve_bind_phone = 2131165572;
		public static final int text_retrieve_bind_email = 2131165573;
		public static final int text_retrieve_username = 2131165571;
		public static final int text_retrieve_type_tips = 2131165574;
		public static final int button_retrieve_type_phone = 2131165575;
		public static final int button_retrieve_type_mail = 2131165576;
		public static final int text_retrieve_unresolved_tips = 2131165577;
		public static final int button_retrieve_confirm = 2131165570;
		
		public static final int loading_progress = 2131165587;
		public static final int loading_text = 2131165586;
		
		public static final int common_loading_layout = 2131165315;
		
		public static final int head_arrowImageView = 2131165498;
		public static final int head_tipsTextView = 2131165500;
		public static final int head_progressBar = 2131165499;
		
		public static final int text_top_title = 2131165397;
		public static final int text_top_right = 2131165398;
		public static final int img_top_back = 2131165396;
		public static final int img_top_right = 2131165399;
	}

	public static final class string {
		public static final int app_name = 2131361803;
		public static final int last_update_at = 2131361862;
		public static final int network_error = 2131361894;
		public static final int retry_sync = 2131361984;
		public static final int no_account_info = 2131361900;
		public static final int str_loading = 2131362001;
		public static final int str_no_data = 2131362002;
		public static final int task_loading = 2131362004;
		public static final int task_retry = 2131362006;
		public static final int task_null_content = 2131362005;

		// auth
		public static final int wechatmoments = 2131362032;
		public static final int tencentweibo = 2131362007;
		public static final int sinaweibo = 2131362000;
		public static final int qzone = 2131361937;
		public static final int qq = 2131361935;
		public static final int auth_cancel = 2131361807;
		public static final int login_qq = 2131361877;
		public static final int login_sina_weibo = 2131361879;
		public static final int wechat = 2131362030;
		public static final int wechat_client_inavailable = 2131362031;
		public static final int qq_client_inavailable = 2131361936;
		public static final int auth_complete = 2131361808;
		public static final int instagram_client_inavailable = 2131361859;
		public static final int google_plus_client_inavailable = 2131361842;
		public static final int confirm = 2131361828;
		public static final int website = 2131362029;
		public static final int pinterest_client_inavailable = 2131361926;
		public static final int auth_error = 2131361809;

		// share
		public static final int weibo_upload_content = 2131362034;
		public static final int weibo_oauth_regiseter = 2131362033;

		// pull refresh header-----------------------
		public static final int pull_to_refresh_pull_label = 2131361931;
		public static final int pull_to_refresh_refreshing_label = 2131361932;
		public static final int pull_to_refresh_release_label = 2131361933;
		public static final int pull_to_refresh_tap_label = 2131361934;

		// net_status ---------------------------------------
		public static final int network_status_mobile = 2131361895;
		public static final int network_status_non = 2131361896;
		public static final int network_status_wifi = 2131361897;

		// net_error-----------------------
		public static final int result_error_default_retry_tips = 2131361963;
		public static final int result_empty = 2131361962;
		public static final int net_error_retry_tips = 2131361893;
		public static final int no_result_retry_tips = 2131361902;
		public static final int reLogin_retry_tips = 2131361938;

		// common--------------------
		public static final int check_network = 2131361822;

		// retrieve password
		public static final int retrieve_type_bind_phone = 2131361978;
		public static final int retrieve_type_bind_email = 2131361977;
		public static final int retrieve_type_username = 2131361980;
		public static final int retrieve_type_tips = 2131361979;

		public static final int retrieve_unresolved_tips = 2131361981;
		public static final int retrieve_resend_msg = 2131361974;
		public static final int retrieve_resend_mail = 2131361973;
		public static final int retrieve_send_msg = 2131361976;

		public static final int third_login = 2131362009;
		public static final int retrieve_pass = 2131361970;
		public static final int retrieve_send_mail = 2131361975;
		public static final int retrieve_pass_mail_tips = 2131361971;
		public static final int retrieve_pass_phone_tips = 2131361972;
		public static final int third_login_title = 2131362010;
		public static final int retrieve_input_msg = 2131361967;

		public static final int retrieve_band_mail = 2131361964;
		public static final int retrieve_band_phone = 2131361965;
		public static final int retrieve_edit_user_hints = 2131361966;
		public static final int retrieve_mail_sended = 2131361968;
		public static final int retrieve_next = 2131361969;
		public static final int retrieve_user_tips = 2131361982;
		public static final int retrieve_welcome = 2131361983;
		public static final int reset_new_pass = 2131361961;
		public static final int user_not_exists = 2131362027;
		public static final int userid_found = 2131362028;

		// bind phone
		public static final int bind_phone_title = 2131361816;
		public static final int bind_phone_edit = 2131361815;
		public static final int bind_phone_code_edit = 2131361814;
		public static final int bind_new_phone = 2131361813;

		// third bind
		public static final int third_bind_title = 2131362008;
		public static final int bind_existed_user = 2131361811;
		public static final int bind_complete_user = 2131361810;
		public static final int bind_name_hint = 2131361812;

		// login
		public static final int login_title = 2131361881;
		public static final int login = 2131361867;
		public static final int logining = 2131361882;
		public static final int logout = 2131361883;
		public static final int not_login = 2131361903;
		public static final int miss_pass = 2131361890;
		public static final int login_btn_text = 2131361868;
		public static final int login_name_hint_all = 2131361871;
		public static final int login_name_empty = 2131361870;
		public static final int login_name_illegal = 2131361872;
		public static final int login_pass_empty = 2131361873;
		public static final int login_pass_hint = 2131361874;
		public static final int login_error_all = 2131361869;
		public static final int login_qq_failed = 2131361878;
		public static final int login_suc = 2131361880;
		public static final int login_pass_simple = 2131361876;
		public static final int login_pass_seq_num = 2131361875;
		public static final int register = 2131361940;
		
		public static final int register_phone_error = 2131361954;
		public static final int register_phone_empty = 2131361953;
		public static final int register_idcode_error = 2131361944;
		public static final int register_idcode_empty = 2131361943;
		public static final int id_code_sent = 2131361856;
		public static final int register_resend_idcode = 2131361956;
		public static final int register_idcode_send = 2131361946;
		public static final int register_idcode_hint = 2131361945;
		public static final int register_phone_hint = 2131361955;
		public static final int register_name_hint = 2131361947;
		public static final int register_third_name_hint = 2131361957;
		public static final int register_pass_hint = 2131361952;
		public static final int register_complete_btn = 2131361941;
		public static final int register_finish = 2131361942;
		public static final int register_new_info = 2131361948;
		public static final int register_now = 2131361949;
		public static final int register_or = 2131361950;
		public static final int register_or_bind = 2131361951;
		public static final int register_title = 2131361958;
		public static final int register_welcome = 2131361959;
		
		public static final int bind_welcome = 2131361817;

	}
}
