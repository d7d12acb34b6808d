package com.teldalin.cronus;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int scene_entry_popin = 2130912512;
        public static int slide_in_left = 2130903068;
        public static int slide_out_right = 2130903073;

        private anim() {
        }
    }

    public static final class attr {
        public static int color_page_indicator = 2130772100;
        public static int color_refresh_count_bg = 2130772101;
        public static int color_square_indicator = 2130772102;
        public static int sfv_center_in_parent = 2130781449;
        public static int sfv_close_image = 2130781446;
        public static int sfv_image = 2130781440;
        public static int sfv_image_height = 2130781442;
        public static int sfv_image_left = 2130781448;
        public static int sfv_image_top = 2130781447;
        public static int sfv_image_width = 2130781441;
        public static int sfv_push_height = 2130781445;
        public static int sfv_push_image = 2130781443;
        public static int sfv_push_width = 2130781444;

        private attr() {
        }
    }

    public static final class color {
        public static int color_app_main = 2131034153;
        public static int color_center_avatar_shadow = 2131034154;
        public static int color_center_item_divider = 2131034155;
        public static int color_center_item_title = 2131034156;
        public static int color_center_login_parent = 2131034157;
        public static int color_center_register_divider = 2131034158;
        public static int color_center_version_about = 2131034159;
        public static int color_dialog_button = 2131034160;
        public static int color_dialog_text_yellow = 2131034161;
        public static int color_dialog_title = 2131034162;
        public static int color_feed_image_bg = 2131034163;
        public static int color_feed_origin = 2131034164;
        public static int color_feed_title = 2131034165;
        public static int color_footer_load = 2131034166;
        public static int color_item_divider = 2131034167;
        public static int color_main_tab = 2131034168;
        public static int color_page_divider = 2131034169;
        public static int color_refresh_load = 2131034173;
        public static int color_top_title = 2131034175;
        public static int main_tab_text_color = 2131034186;
        public static int tab_indicator_text = 2131034221;
        public static int user_gender_text = 2131034224;

        private color() {
        }
    }

    public static final class dimen {
        public static int feed_item_margin = 2131101661;
        public static int feed_item_tile_extra = 2131101662;
        public static int x50 = 2131109120;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int about_mail_icon = 2131165263;
        public static int about_qq_icon = 2131165264;
        public static int about_wechat_icon = 2131165265;
        public static int app_logo_icon = 2131165266;
        public static int center_delete_icon = 2131165282;
        public static int center_login_default = 2131165283;
        public static int center_logout_icon = 2131165284;
        public static int center_next_icon = 2131165285;
        public static int comment_assist_grey = 2131165286;
        public static int comment_assist_icon = 2131165287;
        public static int comment_assist_light = 2131165288;
        public static int comment_copy_popup = 2131165289;
        public static int comment_count_icon = 2131165290;
        public static int comment_emoticon_icon = 2131165291;
        public static int comment_empty_icon = 2131165292;
        public static int comment_image_close = 2131165293;
        public static int comment_image_icon = 2131165294;
        public static int comment_image_resend = 2131165295;
        public static int comment_loader_icon = 2131165296;
        public static int comment_reply_bg = 2131165297;
        public static int comment_reply_empty = 2131165298;
        public static int comment_send_button = 2131165299;
        public static int comment_send_checked = 2131165300;
        public static int comment_send_uncheck = 2131165301;
        public static int comment_tag_icon = 2131165302;
        public static int custom_dialog_button_bg = 2131165303;
        public static int custom_dialog_content_bg = 2131165304;
        public static int custom_dialog_icon = 2131165305;
        public static int detail_back_icon = 2131165306;
        public static int detail_home_icon = 2131165307;
        public static int detail_more = 2131165308;
        public static int detail_more_white = 2131165309;
        public static int dialog_content_bg = 2131165310;
        public static int edit_cursor_drawable = 2131165311;
        public static int feed_default_image = 2131165312;
        public static int feed_delete_icon = 2131165313;
        public static int feed_item_video_cover = 2131165314;
        public static int feed_item_video_icon = 2131165315;
        public static int feed_video_duration_bg = 2131165316;
        public static int feed_video_title_bg = 2131165317;
        public static int feedback_editor_bg = 2131165318;
        public static int feedback_qq_icon = 2131165319;
        public static int footer_loading_anim = 2131165320;
        public static int footer_loading_image1 = 2131165321;
        public static int footer_loading_image2 = 2131165322;
        public static int footer_loading_image3 = 2131165323;
        public static int gender_boy_normal = 2131165324;
        public static int gender_boy_selected = 2131165325;
        public static int gender_girl_normal = 2131165326;
        public static int gender_girl_selected = 2131165327;
        public static int image_stamp_green = 2131174659;
        public static int image_stamp_yellow = 2131174658;
        public static int image_theme_blue = 2131174656;
        public static int image_theme_item_bg = 2131174660;
        public static int image_theme_red = 2131174657;
        public static int login_editor_bg = 2131165331;
        public static int login_qq_icon = 2131165332;
        public static int login_weibo_icon = 2131165333;
        public static int login_weixin_icon = 2131165334;
        public static int news_detail_comment = 2131165335;
        public static int news_detail_count_bg = 2131165336;
        public static int news_detail_editor_bg = 2131165337;
        public static int news_detail_share = 2131165338;
        public static int option_collect_choose = 2131165351;
        public static int option_collect_default = 2131165352;
        public static int option_collect_icon = 2131165353;
        public static int option_copy_link_icon = 2131165354;
        public static int option_report_icon = 2131165355;
        public static int option_share_circle_icon = 2131165356;
        public static int option_share_qq_icon = 2131165357;
        public static int option_share_qzone_icon = 2131165358;
        public static int option_share_wechat_icon = 2131165359;
        public static int option_share_weibo_icon = 2131165360;
        public static int page_tab_center = 2131165372;
        public static int page_tab_news = 2131165373;
        public static int page_tab_video = 2131165374;
        public static int report_editor_bg = 2131165384;
        public static int report_item_bg = 2131165385;
        public static int share_options_bg = 2131165392;
        public static int splash_jump_icon = 2131165393;
        public static int splash_window_bg = 2131165394;
        public static int splash_window_bottom = 2131165395;
        public static int splash_window_top = 2131165396;
        public static int square_color_selector = 2131165397;
        public static int tab_main_checked = 2131165398;
        public static int tab_main_refresh = 2131165399;
        public static int tab_main_uncheck = 2131165400;
        public static int tab_mine_checked = 2131165401;
        public static int tab_mine_uncheck = 2131165402;
        public static int tab_video_checked = 2131165403;
        public static int tab_video_uncheck = 2131165404;
        public static int turns_image_title_bg = 2131165408;
        public static int update_version_bg = 2131165409;
        public static int user_avatar_camera_icon = 2131165410;
        public static int user_avatar_shadow_bg = 2131165411;
        public static int user_gender_boy_bg = 2131165412;
        public static int user_gender_boy_icon = 2131165413;
        public static int user_gender_girl_bg = 2131165414;
        public static int user_gender_girl_icon = 2131165415;
        public static int user_login_button_bg = 2131165416;
        public static int version_up_indicator = 2131165417;
        public static int version_update_image = 2131165418;
        public static int video_duration_icon = 2131165420;
        public static int video_item_time_icon = 2131165422;
        public static int video_play_default = 2131165424;
        public static int video_play_small = 2131165425;
        public static int video_remove_icon = 2131165429;
        public static int web_loading_progress = 2131165440;
        public static int young_mode = 2131165443;
        public static int young_mode_button_bg = 2131165444;

        private drawable() {
        }
    }

    public static final class id {
        public static int activity_feedback_commit = 2131230786;
        public static int activity_feedback_contact_info = 2131230787;
        public static int activity_feedback_content = 2131230788;
        public static int activity_feedback_enter_qq_group = 2131230789;
        public static int advert_container = 2131230791;
        public static int agree_button = 2131230792;
        public static int app_logo_icon = 2131230802;
        public static int app_version_text = 2131230803;
        public static int auditing_avatar_text = 2131230806;
        public static int base_feedback_text = 2131230813;
        public static int bottom_list = 2131230820;
        public static int bottom_operation_layout = 2131230821;
        public static int bottom_page_divider = 2131230822;
        public static int button_divider = 2131230828;
        public static int button_enter_normal = 2131230829;
        public static int button_enter_young = 2131230830;
        public static int button_negative = 2131230831;
        public static int button_positive = 2131230832;
        public static int button_stamp = 2131240192;
        public static int button_theme = 2131240193;
        public static int cancel_button = 2131230835;
        public static int center_collect_layout = 2131230840;
        public static int center_collect_title = 2131230841;
        public static int center_feedback_layout = 2131230842;
        public static int center_logout_layout = 2131230843;
        public static int center_setting_layout = 2131230844;
        public static int center_user_avatar = 2131230845;
        public static int center_user_info_layout = 2131230846;
        public static int center_user_name = 2131230847;
        public static int center_user_name_auditing = 2131230848;
        public static int children_feedback_text = 2131230855;
        public static int close_view = 2131240194;
        public static int collect_list = 2131230860;
        public static int comment_assist_icon = 2131230861;
        public static int comment_assist_layout = 2131230862;
        public static int comment_assist_num = 2131230863;
        public static int comment_avatar = 2131230864;
        public static int comment_content = 2131230865;
        public static int comment_count_layout = 2131230866;
        public static int comment_count_num = 2131230867;
        public static int comment_delete = 2131230868;
        public static int comment_divider = 2131230869;
        public static int comment_edit_layout = 2131230870;
        public static int comment_editor = 2131230871;
        public static int comment_emoticon_button = 2131230872;
        public static int comment_emoticon_indicator = 2131230873;
        public static int comment_emoticon_layout = 2131230874;
        public static int comment_emoticon_pager = 2131230875;
        public static int comment_empty_icon = 2131230876;
        public static int comment_gif_status = 2131230877;
        public static int comment_image_close = 2131230878;
        public static int comment_image_layout = 2131230879;
        public static int comment_image_loading = 2131230880;
        public static int comment_image_resend = 2131230881;
        public static int comment_image_status = 2131230882;
        public static int comment_image_view = 2131230883;
        public static int comment_item_image = 2131230884;
        public static int comment_list = 2131230885;
        public static int comment_nickname = 2131230886;
        public static int comment_recycle_view = 2131230887;
        public static int comment_reply_count = 2131230888;
        public static int comment_reply_empty = 2131230889;
        public static int comment_reply_layout = 2131230890;
        public static int comment_reply_parent = 2131230891;
        public static int comment_send_button = 2131230892;
        public static int comment_time = 2131230893;
        public static int comment_title_text = 2131230894;
        public static int comment_top_tag = 2131230895;
        public static int container_fine = 2131230897;
        public static int custom_title_bar = 2131240195;
        public static int default_image = 2131230910;
        public static int describe_title = 2131230913;
        public static int detail_bottom_layout = 2131230914;
        public static int details_comment_count = 2131230915;
        public static int details_comment_count_layout = 2131230916;
        public static int details_comment_editor = 2131230917;
        public static int details_share_layout = 2131230918;
        public static int et_report_content = 2131240196;
        public static int features_layout = 2131230943;
        public static int feed_delete_icon = 2131230944;
        public static int feed_item_assist = 2131230945;
        public static int feed_item_divider = 2131230946;
        public static int feed_item_icon = 2131230947;
        public static int feed_item_image = 2131230948;
        public static int feed_item_image2 = 2131230949;
        public static int feed_item_image3 = 2131230950;
        public static int feed_item_origin = 2131230951;
        public static int feed_item_time = 2131230952;
        public static int feed_item_title = 2131230953;
        public static int feed_list = 2131230954;
        public static int feed_loader_text = 2131230955;
        public static int fine_image_text = 2131230956;
        public static int fragments = 2131230966;
        public static int header_assist_icon = 2131230974;
        public static int header_assist_layout = 2131230975;
        public static int header_assist_num = 2131230976;
        public static int header_title = 2131230977;
        public static int header_title_layout = 2131230978;
        public static int imageView = 2131230989;
        public static int image_picker_camera = 2131230990;
        public static int image_picker_cancel = 2131230991;
        public static int image_picker_gallery = 2131230992;
        public static int image_picker_layout = 2131230993;
        public static int image_themes = 2131240197;
        public static int image_view = 2131240198;
        public static int img_center_title_bar_back = 2131240199;
        public static int img_center_title_bar_edit = 2131240200;
        public static int img_image_show_download = 2131240201;
        public static int img_image_show_return = 2131240202;
        public static int img_image_show_share = 2131240203;
        public static int img_detail_loading_logo = 2131241472;
        public static int img_title_back = 2131230994;
        public static int img_title_close = 2131230995;
        public static int img_title_more = 2131230996;
        public static int indicator = 2131231000;
        public static int ll_image_show_bar = 2131240204;
        public static int loader_icon = 2131231016;
        public static int loader_text = 2131231017;
        public static int loading_image = 2131231018;
        public static int loading_progress = 2131231019;
        public static int loading_text = 2131231020;
        public static int login_button = 2131231021;
        public static int login_img_qq = 2131231022;
        public static int login_img_wb = 2131231023;
        public static int login_img_wx = 2131231024;
        public static int login_phone_text = 2131231025;
        public static int login_pwd_text = 2131231026;
        public static int login_txt_forget = 2131231027;
        public static int login_txt_reg = 2131231028;
        public static int news_pager = 2131231038;
        public static int news_tabs = 2131231039;
        public static int nickname_clear_icon = 2131231040;
        public static int nickname_parent = 2131231041;
        public static int option_dialog_items = 2131241474;
        public static int option_icon = 2131231052;
        public static int option_text = 2131231053;
        public static int options_list = 2131231054;
        public static int pager_image_show = 2131240205;
        public static int privacy_button1 = 2131231072;
        public static int privacy_button2 = 2131231073;
        public static int privacy_subtitle = 2131231074;
        public static int prompt = 2131241473;
        public static int prompt_text = 2131231078;
        public static int push_view = 2131240206;
        public static int reg_btn_complete = 2131231086;
        public static int reg_btn_verify = 2131231087;
        public static int reg_txt_agreement = 2131231088;
        public static int reg_txt_pwd = 2131231089;
        public static int reg_txt_telnum = 2131231090;
        public static int reg_txt_verify = 2131231091;
        public static int register_dialog_cancel = 2131231092;
        public static int register_dialog_submit = 2131231093;
        public static int related_video_list = 2131231094;
        public static int report_content = 2131231095;
        public static int report_list = 2131231096;
        public static int save_image = 2131240207;
        public static int send_image = 2131240208;
        public static int setting_cache_size = 2131231117;
        public static int setting_children_feedback = 2131231118;
        public static int setting_clear_cache = 2131231119;
        public static int setting_copyright_state = 2131231120;
        public static int setting_logoff_agree = 2131231121;
        public static int setting_logoff_button = 2131231122;
        public static int setting_logout_button = 2131231123;
        public static int setting_person_recommend = 2131231124;
        public static int setting_privacy_policy = 2131231125;
        public static int setting_user_agreement = 2131231126;
        public static int setting_version_info = 2131231127;
        public static int setting_version_update = 2131231128;
        public static int share_controller = 2131231129;
        public static int share_controller_item = 2131231130;
        public static int shared_content = 2131240209;
        public static int shared_image = 2131240210;
        public static int splash_jump = 2131231143;
        public static int submit_report = 2131231162;
        public static int switch_person_recommend = 2131231168;
        public static int tab_center_icon = 2131231172;
        public static int tab_center_text = 2131231173;
        public static int tab_main_icon = 2131231174;
        public static int tab_main_layout = 2131231175;
        public static int tab_main_text = 2131231176;
        public static int tab_refresh_icon = 2131231177;
        public static int tab_video = 2131231178;
        public static int tab_video_icon = 2131231179;
        public static int tab_video_text = 2131231180;
        public static int text_detail = 2131231198;
        public static int text_title = 2131231199;
        public static int text_title_edit = 2131231200;
        public static int text_title_word = 2131231201;
        public static int theme_image = 2131240211;
        public static int title_bar_back = 2131240212;
        public static int title_bar_layout = 2131231206;
        public static int top_list = 2131231211;
        public static int tv_refresh_note = 2131231215;
        public static int txt_center_title_bar_title = 2131240213;
        public static int txt_image_show_page_number = 2131240214;
        public static int update_button = 2131231219;
        public static int update_info = 2131231220;
        public static int update_next = 2131231221;
        public static int user_age_text = 2131231223;
        public static int user_avatar_resend = 2131231224;
        public static int user_bind_phone = 2131231225;
        public static int user_gender_boy = 2131231226;
        public static int user_gender_girl = 2131231227;
        public static int user_nickname = 2131231228;
        public static int user_nickname_auditing = 2131231229;
        public static int user_phone_text = 2131231230;
        public static int user_profession_text = 2131231231;
        public static int version_contact_mail = 2131231232;
        public static int version_contact_qq = 2131231233;
        public static int version_contact_wechat = 2131231234;
        public static int version_up_indicator = 2131231235;
        public static int video_comment_list = 2131231246;
        public static int video_cover_layout = 2131231247;
        public static int video_duration = 2131231248;
        public static int video_item_player = 2131231250;
        public static int video_item_time = 2131231251;
        public static int video_next_cancel = 2131231253;
        public static int video_next_layout = 2131231254;
        public static int video_next_tips = 2131231255;
        public static int video_pager = 2131231256;
        public static int video_player_layout = 2131231257;
        public static int video_remove_layout = 2131231263;
        public static int video_tabs = 2131231270;
        public static int video_top_bar = 2131240215;
        public static int video_view = 2131240216;
        public static int view_pager = 2131231277;
        public static int web_container = 2131231285;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_collect = 2131427356;
        public static int activity_comment_list = 2131427357;
        public static int activity_feedback = 2131427359;
        public static int activity_imageedit = 2131436800;
        public static int activity_imageshare = 2131436801;
        public static int activity_login = 2131427360;
        public static int activity_main = 2131427361;
        public static int activity_news_details = 2131427362;
        public static int activity_register = 2131427363;
        public static int activity_report = 2131427364;
        public static int activity_report2 = 2131427365;
        public static int activity_report_feedback = 2131436802;
        public static int activity_setting = 2131427366;
        public static int activity_splash = 2131427367;
        public static int activity_user_extra = 2131427368;
        public static int activity_user_info = 2131427369;
        public static int activity_version = 2131427370;
        public static int activity_video_details = 2131427371;
        public static int activity_web = 2131427372;
        public static int activity_web_embed = 2131427373;
        public static int app_custom_dialog = 2131427374;
        public static int app_title_bar = 2131427375;
        public static int comment_empty_layout = 2131427376;
        public static int comment_header_title = 2131427377;
        public static int comment_image_layout = 2131427378;
        public static int comment_item_view = 2131427379;
        public static int comment_loader_view = 2131427380;
        public static int comment_title_view = 2131427381;
        public static int details_imageshow = 2131436803;
        public static int dialog_young_mode = 2131427384;
        public static int feed_bottom_status_bar = 2131427385;
        public static int feed_item_big_image = 2131427386;
        public static int feed_item_footer = 2131427387;
        public static int feed_item_header = 2131427388;
        public static int feed_item_loader = 2131427389;
        public static int feed_item_text_image = 2131427390;
        public static int feed_item_three_image = 2131427391;
        public static int feed_item_turns_image = 2131427392;
        public static int feed_item_video_view = 2131427393;
        public static int feed_item_words_text = 2131427394;
        public static int fragment_center = 2131427395;
        public static int fragment_comment_editor = 2131427396;
        public static int fragment_feed = 2131427397;
        public static int fragment_fine = 2131427398;
        public static int fragment_news = 2131427399;
        public static int fragment_share_options = 2131427400;
        public static int fragment_video = 2131427401;
        public static int image_theme_stamp = 2131436804;
        public static int loading_dialog_prompt = 2131438081;
        public static int news_detail_title_bar = 2131427403;
        public static int news_loading_layout = 2131438080;
        public static int option_dialog = 2131438082;
        public static int page_detail_bottom_view = 2131427410;
        public static int register_privacy_dialog = 2131427414;
        public static int register_privacy_dialog2 = 2131427415;
        public static int relate_video_item_view = 2131427416;
        public static int related_video_layout = 2131427417;
        public static int share_option_item = 2131427421;
        public static int single_finger_view = 2131436805;
        public static int turns_image_item = 2131427423;
        public static int version_update_layout = 2131427424;
        public static int video_cover_layout = 2131427425;
        public static int video_player_view = 2131436806;
        public static int video_top_bar_view2 = 2131436807;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int detail_loading_error = 2131503616;
        public static int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_contact_mail = 2131558428;
        public static int app_contact_qq = 2131558429;
        public static int app_contact_wechat = 2131558430;
        public static int app_copyright_cn = 2131558431;
        public static int app_copyright_en = 2131558432;
        public static int app_introduce = 2131558433;
        public static int app_name = 2131558434;
        public static int center_avatar_auditing = 2131558435;
        public static int center_avatar_resend = 2131558436;
        public static int center_login_text = 2131558437;
        public static int click_back_app = 2131558438;
        public static int comment_assisted_text = 2131558439;
        public static int comment_bind_phone = 2131558440;
        public static int comment_bind_phone_text = 2131558441;
        public static int comment_editor_detail_text = 2131558442;
        public static int comment_editor_hint1 = 2131558443;
        public static int comment_editor_hint2 = 2131558444;
        public static int comment_hot_text = 2131558445;
        public static int comment_reply_content = 2131558446;
        public static int comment_reply_count = 2131558447;
        public static int comment_reply_text = 2131558448;
        public static int comment_send_empty = 2131558449;
        public static int comment_send_finish = 2131558450;
        public static int comment_send_judge = 2131558451;
        public static int comment_send_repetition = 2131558452;
        public static int delete_title_text = 2131558464;
        public static int detail_loading = 2131569152;
        public static int enter_young_mode = 2131558465;
        public static int feed_refresh_list = 2131558466;
        public static int fine_no_update_msg = 2131558467;
        public static int footer_load_completed = 2131558468;
        public static int footer_load_error = 2131558469;
        public static int footer_loading_alert = 2131558470;
        public static int i_know = 2131558471;
        public static int logoff_user_text = 2131558475;
        public static int news_fine_name = 2131558477;
        public static int news_report_tip = 2131558478;
        public static int no_update_msg = 2131558479;
        public static int play_abort_text = 2131558482;
        public static int play_continue_text = 2131558483;
        public static int prompt_copy_success = 2131558484;
        public static int report_fail_msg = 2131558489;
        public static int select_cancel_text = 2131558491;
        public static int select_confirm_text = 2131558492;
        public static int share_cancel_text = 2131558494;
        public static int share_failure_text = 2131558495;
        public static int share_success_text = 2131558497;
        public static int tab_center_text = 2131558503;
        public static int tab_main_text = 2131558504;
        public static int tab_refresh_text = 2131558505;
        public static int tab_video_text = 2131558506;
        public static int update_new_count = 2131558508;
        public static int user_info_editor = 2131558509;
        public static int user_privacy_dialog_title = 2131558510;
        public static int user_register_agreement = 2131558511;
        public static int user_register_dialog_button1 = 2131558512;
        public static int user_register_dialog_button2 = 2131558513;
        public static int user_register_dialog_cancel = 2131558514;
        public static int user_register_dialog_msg = 2131558515;
        public static int user_register_dialog_submit = 2131558516;
        public static int user_register_dialog_title = 2131558517;
        public static int user_register_text = 2131558518;
        public static int version_update_btn = 2131558519;
        public static int version_update_msg = 2131558520;
        public static int version_update_title = 2131558521;
        public static int video_charge_network = 2131558522;
        public static int video_next_tips = 2131558524;
        public static int video_remove_text = 2131558525;
        public static int young_mode = 2131558527;
        public static int young_mode_detail = 2131558528;
        public static int wx_app_id = 2131558529;
        public static int wx_app_secret = 2131558530;
        public static int qq_app_id = 2131558531;
        public static int weibo_app_key = 2131558532;
        public static int weibo_redirect_url = 2131558533;

        private string() {
        }
    }

    public static final class style {
        public static int App_Theme_Black = 2131623941;
        public static int App_Theme_White = 2131623942;
        public static int Theme_Splash = 2131624206;
        public static int popup_share_anim = 2131624294;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] SingleFingerView = {
            2130781440, 2130781441, 2130781442, 2130781443, 2130781444, 2130781445, 2130781446, 2130781447, 2130781448, 2130781449
        };

        private styleable() {
        }
    }

    public static final class xml {
        public static int security_config = 2131755009;

        private xml() {
        }
    }
}
