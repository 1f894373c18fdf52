package com.jh.c6.activity;

/**
 * 应用所有元素 一般用在系统的所有资源的ID给定ID值。
 */
public final class R {

	/**
	 * 字符串资源值
	 */
	public static final class string {
		/** 搜索 **/
		public static final int search = 2131165749;

		/** 我的任务 **/
		public static final int myTask = 2131165750;

		public static final int phoneNumber = 2131165197;

		/** 已阅任务 **/
		public static final int readTask = 2131165752;
		/** 任务 **/
		public static final int task_type = 2131165766;
		/** 发送呼叫 **/
		public static final int sendCall = 2131165767;
		/** 模块ID **/
		public static final int moduleId = 2131165769;
		/** 模块名字 **/
		public static final int moduleName = 2131165770;
		/** 留言 **/
		public static final int message_delivery = 2131165771;
		/** 任务安排失败 **/
		public static final int task_arrenge_fail = 2131165772;
		/** 任务上报成功 **/
		public static final int task_arrenge_commit_success = 2131165773;
		/** 任务提交中 **/
		public static final int task_committing = 2131165774;

		/** 任务上报失败 **/
		public static final int task_arrenge_commit_fail = 2131165775;
		/** 未读任务 **/
		public static final int unreadTask = 2131165751;

		// 知识与推荐
		public static final int recommend = 2131165757;
		public static final int hot_knowledge = 2131165760;
		public static final int knowledge_map = 2131165761;
		public static final int post_knowledge = 2131165762;
		public static final int knowledge_title = 2131165763;
		public static final int knowledge_demand = 2131165764;
		public static final int track_map_info = 2131165765;

		/** Hello World! */
		public static final int hello_world = 2131165186;

		/** 加载 **/
		public static final int load = 2131165202;

		/** 注销 **/
		public static final int logout = 2131165201;

		/** 密码 **/
		public static final int password = 2131165208;

		/** 找回密码 **/
		public static final int password_findback = 2131165212;

		/** 密码重设成功 **/
		public static final int password_reset_success = 2131165213;

		/** 注册 **/
		public static final int register = 2131165203;

		/** 注册成功 **/
		public static final int register_success = 2131165204;

		/** 在网站登陆重设密码 **/
		public static final int register_reset = 2131165205;
		/** 电话验证码绑定 **/
		public static final int phonebindtokencode = 2131165211;
		/** 分享到 **/
		public static final int share_send = 2131165214;
		/*** 人人网 **/
		public static final int share_renren = 2131165215;
		/** 相册选择 **/
		public static final int share_getoldpic = 2131165216;
		/** 未选择图片 **/
		public static final int share_nooldpic = 2131165217;
		/** 相机拍摄 **/
		public static final int share_getpic_crame = 2131165218;
		/** 本地选择 **/
		public static final int share_getpic_local = 2131165219;
		/** 平台 **/
		public static final int platform = 2131165221;
		/** 字体 **/
		public static final int typefase = 2131165229;

		/** 登陆返回 */
		public static final int loginbacktext = 2131165230;
		/** 登陆注册文本 */
		public static final int loginregistertext = 2131165231;

		/** 可见 */
		public static final int visible = 2131165227;

		/** 更新文本 */
		public static final int updateinfo = 2131165232;

		/** 二维码 */
		public static final int qrcode = 2131165233;

		/** 更新效果 */
		public static final int up_text = 2131165234;

		/** 重新下载 */
		public static final int redownload = 2131165236;

		/** 重新更新 */
		public static final int reloadupdate = 2131165237;

		/** 需要更新 */
		public static final int needupdate = 2131165238;

		/** 查询 */
		public static final int querying = 2131165239;

		/** 不需要更新 */
		public static final int noneed_update = 2131165240;

		/** 无网络 */
		public static final int nonet = 2131165241;

		/** 分享文字 */
		public static final int sharefriendtext = 2131165243;

		/** 分享 */
		public static final int share = 2131165244;

		/** 下拉 */
		public static final int pull_to_refresh_footer_pull_label = 2131165247;
		/** 刷新 */
		public static final int pull_to_refresh_footer_refreshing_label = 2131165248;
		/** 释放 */
		public static final int pull_to_refresh_footer_release_label = 2131165246;

		/** 下拉刷新 */
		public static final int pull_to_refresh_pull_label = 2131165249;
		/** 下拉时间 */
		public static final int pull_to_refresh_pull_label_time = 2131165250;
		/** 释放刷新 */
		public static final int pull_to_refresh_release_label = 2131165251;
		/**刷新 */
		public static final int pull_to_refresh_refreshing_label = 2131165252;
		/** 点击 */
		public static final int pull_to_refresh_tap_label = 2131165253;

		/** 数字 **/
		public static final int xs1 = 2131165260;
		public static final int xs3 = 2131165261;
		public static final int xs5 = 2131165262;
		public static final int xs10 = 2131165263;
		public static final int xs20 = 2131165264;
		public static final int yue = 2131165265;
		public static final int ri = 2131165266;

		public static final int pleaseinputtext = 2131165269;
		public static final int tokencode = 2131165270;
		public static final int newnumber = 2131165271;
		public static final int gettokencode = 2131165272;
		public static final int newnumplace = 2131165274;
		public static final int get_version_fail_try_again = 2131165286;
		public static final int loading = 2131165284;
		public static final int getting_newst_version_info = 2131165285;
		public static final int no_function_introduce = 2131165289;
		public static final int new_version_introduce = 2131165290;

		/** 新的通知 **/
		public static final int new_notification = 2131165296;
		public static final int update_package_download = 2131165297;
		public static final int update_fail_please_update_hand = 2131165276;
		public static final int sdcard_full_reload = 2131165278;
		public static final int get_data_fail = 2131165279;
		public static final int sending = 2131165281;
		public static final int your_account_login_somewhere_else = 2131165293;
		public static final int user_no_login_get_session_exception = 2131165294;
		public static final int no_network = 2131165288;

		public static final int have_a_feedback_reply = 2131165283;

		public static final int operate_success = 2131165300;

		public static final int server_source_not_exist = 2131165299;
		public static final int get_pic_exception = 2131165301;
		public static final int parse_xml_exception = 2131165302;
		public static final int net_work_exception = 2131165303;
		public static final int record_not_exist = 2131165304;
		public static final int server_return_exception = 2131165306;
		public static final int get_location_exception = 2131165307;
		public static final int save_exception = 2131165308;
		public static final int pic_too_large = 2131165310;
		public static final int upload_file_error = 2131165309;
		public static final int get_authcode_fail = 2131165311;
		public static final int user_login_fail = 2131165312;
		public static final int server_address_exception = 2131165313;
		public static final int operate_timout_error = 2131165314;
		public static final int json_fortmat_exception = 2131165318;
		public static final int json_parse_exception = 2131165317;
		public static final int un_logined = 2131165325;
		public static final int logout_success = 2131165324;
		public static final int please_input_feedback_content = 2131165280;
		public static final int input_current_pass = 2131165326;
		public static final int get_authcode_success = 2131165378;
		public static final int input_6_12_current_pass = 2131165328;
		public static final int input_6_16_current_pass = 2131165327;
		public static final int input_6_16_char_pass = 2131165331;
		public static final int input_new_pass_again = 2131165332;
		public static final int input_new_pass_please = 2131165330;
		public static final int input_not_as_befor = 2131165333;
		public static final int new_old_can_not_same = 2131165334;
		public static final int input_new_number_please = 2131165339;
		public static final int input_correct_number_format = 2131165338;
		public static final int input_11_new_number = 2131165340;
		public static final int input_authcode_please = 2131165341;
		public static final int gettinging = 2131165346;// 正在获取
		public static final int logouting_pleaseholedon = 2131165345;// 正在退出

		public static final int no_network_no_findback = 2131165348;
		public static final int login_fail = 2131165350;
		public static final int login_first_back_again_logout = 2131165351;
		public static final int input_account_first_please = 2131165352;
		public static final int passlenth_less_6 = 2131165354;
		public static final int pass_lenth_morethan_16 = 2131165355;
		public static final int pass_lenth_morethan_12 = 2131165356;
		public static final int login_success = 2131165358;
		public static final int logining_holdon = 2131165357;
		public static final int login_first = 2131165359;
		public static final int mail_account_not_null = 2131165360;
		public static final int mail_account_format_incorrect = 2131165361;
		public static final int operating = 2131165362;
		public static final int goto_mailbox_bind_confirm = 2131165363;
		public static final int goto_mailbox_regist_confirm = 2131165372;
		public static final int get_auth_code_space = 2131165322;
		public static final int goto_mailbox_reset = 2131165367;
		public static final int input_input_mail_account = 2131165365;
		public static final int input_mail_account_format_incorrect = 2131165366;
		public static final int input_pass_please = 2131165368;
		public static final int pass_lenth_less6 = 2131165369;
		public static final int pass_lenth_mortth16 = 2131165370;
		public static final int read_agree_deal = 2131165371;
		public static final int regist_fail = 2131165373;

		public static final int i_have_read_agree = 2131165379;
		public static final int send_succes = 2131165380;
		public static final int send_fail = 2131165381;
		public static final int no_work_no_regist = 2131165382;
		public static final int no_sim = 2131165383;
		public static final int sending_message = 2131165384;
		public static final int sure = 2131165385;
		public static final int send_message_fail = 2131165387;
		public static final int version_num = 2131165408;
		public static final int version_size = 2131165409;

		public static final int yesterday = 2131165404;
		public static final int today = 2131165403;
		public static final int version_code = 2131165400;
		public static final int input_correct_authcode = 2131165398;
		public static final int source_file_not_exist = 2131165396;
		public static final int source_file_changed = 2131165397;

		public static final int yanzheng_fail = 2131165390;
		public static final int upgrage = 2131165394;
		public static final int upgrageornot = 2131165395;
		public static final int please_click_to_upgrage = 2131165393;
		public static final int ok = 2131165411;
		public static final int maxnum = 2131165407;
		public static final int submit = 2131165415;

		public static final int loadingMessage = 2131165427;
		public static final int loadingErrorMessage = 2131165428;

		public static final int more = 2131165405;
		public static final int getdatetime = 2131165420;
		public static final int updatesysdate = 2131165422;
		public static final int synccontacts = 2131165421;
		public static final int hours = 2131165417;
		public static final int minutes = 2131165418;

		public static final int new_callMessage = 2131165649;// 呼叫消息

		public static final int new_taskMessage = 2131165650;// 任务消息
		public static final int new_ToDoMessage = 2131165651;// 待办消息
		public static final int new_wkMessage = 2131165648;// 工单消息
		public static final int unreadcall = 2131165652;
		public static final int unreadwf = 2131165653;
		public static final int unreadtask = 2131165654;
		public static final int unreadmes = 2131165655;

		// uep new:
		public static final int phone = 2131165665;
		public static final int mail = 2131165666;
		public static final int sms = 2131165672;
		public static final int smsnocontent = 2131165667;

		public static final int smsnoaccept = 2131165668;

		public static final int smssendsuccess = 2131165669;
		public static final int smssendfaild = 2131165670;
		public static final int smssendtitle = 2131165671;
		public static final int smsContent = 2131165673;
		public static final int smsHuifuDetails = 2131165674;
		public static final int smsAppendPeople = 2131165675;
		public static final int smsSelectPe = 2131165676;
		public static final int opensound = 2131165677;
		public static final int openshake = 2131165678;
		public static final int portnomessage = 2131165679;
		public static final int wf_end_to_districopy = 2131165680;

		public static final int name_notnull = 2131165741;
		// 群组
		public static final int group = 2131165683;

		public static final int name = 2131165682;
		public static final int nogroup = 2131165684;
		public static final int sign_name = 2131165686;
		public static final int set_signname_hint = 2131165688;
		public static final int mobile = 2131165689;
		public static final int group_manage = 2131165705;
		public static final int get_group = 2131165711;
		public static final int get_group_member = 2131165712;
		public static final int has_group = 2131165713;

		public static final int set_callname_hint = 2131165687;
		public static final int save = 2131165681;
		public static final int settab = 2131165703;
		public static final int smstab = 2131165701;
		public static final int select_group = 2131165695;
		public static final int groupname_notnull = 2131165697;
		public static final int saving = 2131165698;
		public static final int homephone = 2131165664;
		public static final int lianxiren = 2131165661;
		public static final int zuzhijiegou = 2131165662;

		public static final int search_hint = 2131165742;

		public static final int phone_title = 2131165690;
		public static final int home_phone = 2131165691;
		public static final int mail_title = 2131165692;
		public static final int remove = 2131165717;
		public static final int sameas_prename = 2131165716;
		public static final int select_nomember = 2131165719;

		public static final int select_people_first_please = 2131165640;
		public static final int reply_call_layout_reply = 2131165642;
		public static final int reply_call_layout_replycall = 2131165643;
		public static final int reply_call_layout_reply_success = 2131165644;
		public static final int reply_call_layout_reply_failure = 2131165645;
		public static final int related_call_layout_relatedcall = 2131165646;
		public static final int related_callpeople_layout_relatedcallpeople = 2131165647;
		public static final int start_call_layout_start = 2131165633;
		public static final int start_call_layout_startcall = 2131165632;
		public static final int start_call_layout_receiver = 2131165634;
		public static final int start_call_layout_callcontent = 2131165636;
		public static final int start_call_layout_hint_input = 2131165637;
		public static final int start_call_layout_start_success = 2131165638;
		public static final int start_call_layout_start_failure = 2131165639;

		public static final int offline_notcreatecontact = 2131165744;
		public static final int offline_notallow = 2131165746;
		public static final int offline_notallow_operation = 2131165745;
		public static final int upload_image_failed = 2131165747;
		public static final int show_contact = 2131165737;
		public static final int searching = 2131165617;
		public static final int selectpeopleplease = 2131165635;
		public static final int selectall = 2131165625;
		public static final int selectallcancle = 2131165626;
		public static final int unselectall = 2131165627;
		public static final int related = 2131165630;
		public static final int relatedcancle = 2131165631;
		public static final int sms_write_accept = 2131165520;

		public static final int hello = 2131165406;

		public static final int login_username_text = 2131165554;
		public static final int login_password_text = 2131165555;
		public static final int login_button_text = 2131165556;
		public static final int login_remember_psw_text = 2131165557;
		public static final int login_auto_login_text = 2131165558;
		public static final int login_jcs_text = 2131165559;
		public static final int login_configuire_title_text = 2131165560;
		public static final int login_configuire_server_text = 2131165561;
		public static final int login_configuire_port_text = 2131165562;
		public static final int login_copyright = 2131165563;
		public static final int login_configuire_server_lst_text = 2131165564;

		public static final int loading_citem = 2131165551;
		public static final int loading_freesms = 2131165553;
		public static final int loading_datacollect = 2131165552;

		public static final int openandstopspeak = 2131165535;
		public static final int send_sms = 2131165733;
		public static final int sms_sending = 2131165734;
		public static final int sms_sending_time = 2131165735;

		public final static int stationselect = 2131165584;
		public final static int positionselect = 2131165585;

		public final static int nonewdata = 2131165590;
		public final static int nomorenewdatea = 2131165589;
		public final static int nounreadcallnow = 2131165588;

		public final static int nocallnow = 2131165591;
		public final static int notfoundrelatedcall = 2131165592;

		public final static int newokpassempty = 2131165497;
		public final static int newpassdiff = 2131165498;
		public final static int newpassempty = 2131165496;
		public final static int shangwei_login = 2131165344;

		// jcs
		public static final int jcs_login_download_success = 2131165539;
		public static final int jcs_login_download_fail = 2131165538;
		public static final int jcs_login_account_isnull = 2131165540;
		public static final int jcs_login_psw_isnull = 2131165541;
		public static final int jcs_login_configuire_server_isnull = 2131165542;
		public static final int jcs_login_configuire_server_format_iserror = 2131165543;
		public static final int jcs_login_configuire_port_isnull = 2131165544;
		public static final int jcs_login_configuire_port_wrong = 2131165545;
		public static final int jcs_login_configuire_server_wrong = 2131165546;
		public static final int jcs_login_configuire_success = 2131165547;
		public static final int jcs_login_configuire_menu_msg = 2131165548;
		public static final int jcs_login_update_msg = 2131165549;
		public static final int jcs_login_explain = 2131165550;
		// jcs
		public static final int jcs_loading_login_success = 2131165568;
		public static final int jcs_loading_login_out_msg = 2131165569;
		public static final int jcs_Portal = 2131165570;
		public static final int jcs_call = 2131165571;
		public static final int jcs_flow = 2131165572;
		public static final int jcs_setting = 2131165573;
		public static final int jcs_login_out_msg = 2131165574;
		public static final int jcs_setting_cancle_account_msg = 2131165575;
		public static final int jcs_setting_sysn_contact_msg = 2131165576;

		public static final int pressandspeak = 2131165534;
		public static final int pressrespeak = 2131165536;

		public static final int versionAkk = 2131165577;
		public static final int newstversion = 2131165578;
		public static final int versionsize = 2131165579;
		public static final int systemversion = 2131165580;
		public static final int syswfnetinfoservice = 2131165581;

		public static final int mainPageModuleset = 2131165582;

		public static final int jcs_no_news = 2131165620;
		public static final int jcs_portal_getfail = 2131165619;
		public static final int jcs_portal_news_loading = 2131165615;
		public static final int jcs_portal_no_news = 2131165621;
		public static final int jcs_portal_only = 2131165618;

		public static final int starting = 2131165616;
		public static final int nomore_group = 2131165725;
		public static final int more_group = 2131165723;
		public static final int load_contacts = 2131165726;

		// 配置的一些关于时间的选择

		public static final int time_setting = 2131165730;
		public static final int time_clear = 2131165732;

		public static final int wf = 2131165432;
		public static final int homePage = 2131165433;

		public static final int wf_detailInfo_text = 2131165429;
		public static final int wf_dealtInfo_text = 2131165430;
		public static final int wf_input_appidea = 2131165431;
		public static final int wf_sign_user = 2131165434;
		public static final int wf_getinsideidea = 2131165436;
		public static final int wf_selectsignuser = 2131165437;
		public static final int wf_appidea = 2131165438;
		public static final int wf_workpeople = 2131165439;
		public static final int wf_backstep = 2131165440;
		public static final int wf_backUser = 2131165441;
		public static final int wf_back = 2131165442;
		public static final int wf_referOk = 2131165443;
		public static final int wf_name = 2131165444;
		public static final int wf_getdata = 2131165445;
		public static final int wf_curstep_name = 2131165446;
		public static final int wf_app_title = 2131165447;
		public static final int wf_app_content = 2131165448;
		public static final int wf_app_slave = 2131165449;

		// 自办流程
		public static final int wf_nonew_info = 2131165456;
		public static final int wf_nomore_info = 2131165457;
		public static final int wf_nofunction = 2131165458;
		public static final int wf_nodata = 2131165459;

		public static final int wf_isreaddoing = 2131165461;
		public static final int wf_affirm_submit = 2131165460;
		public static final int wf_loading = 2131165453;
		public static final int wf_dealt_succeed = 2131165451;
		public static final int wf_dealt_fail = 2131165452;
		public static final int wf_dealing = 2131165450;
		public static final int wf_noacceptuser = 2131165454;
		public static final int wf_dealuser_select = 2131165455;
		public static final int wf_content_title = 2131165462;

		// 流程关押项内容string

		public static final int wf_isdealt = 2131165463;
		public static final int wf_revocation = 2131165464;
		public static final int wf_rds = 2131165465;
		public static final int wf_rds_user = 2131165466;
		public static final int wf_rds_time = 2131165467;
		public static final int wf_rds_idea = 2131165468;
		public static final int wf_rds_nodata = 2131165469;

		public static final int wf_other = 2131165470;
		public static final int wf_Integer = 2131165471;
		public static final int wf_handle_single = 2131165472;
		public static final int wf_handle_parallel = 2131165473;
		public static final int wf_handle_sequence = 2131165474;
		public static final int wf_nextstep_name = 2131165475;
		public static final int wf_no_stepInfo = 2131165476;

		public static final int wf_end_notic = 2131165478;
		public static final int wf_end = 2131165479;
		public static final int wf_accept_name = 2131165480;
		public static final int wf_prompt = 2131165481;
		public static final int wf_prompt_input = 2131165482;
		public static final int wf_correction = 2131165483;
		public static final int wf_taskdistribution = 2131165484;
		public static final int wf_call = 2131165487;
		public static final int wf_sms = 2131165486;
		public static final int wf_end_distri = 2131165477;
		public static final int wf_end_distrisms = 2131165488;
		public static final int wf_other_accept = 2131165491;

		// 该人员是否允许出差

		public static final int wf_allowout = 2131165485;

		// 弹出状态的搜素字符串
		public static final int wf_search_type = 2131165524;
		public static final int wf_search_titlecontent = 2131165525;
		public static final int wf_search_beginname = 2131165526;

		public static final int wf_search_begintime = 2131165527;
		public static final int wf_search_dealtime = 2131165528;
		public static final int wf_search_from = 2131165529;
		public static final int wf_search_to = 2131165530;
		public static final int wf_search_search = 2131165531;

		// 类型
		public static final int wf_category_title = 2131165532;
		public static final int wf_type_title = 2131165533;

		// 上传request流程

		public static final int wf_content_upload = 2131165523;
		public static final int wf_content_download = 2131165522;
		public static final int wf_detail_loading = 2131165537;

		public static final int wf_end_noticcontent = 2131165490;
		public static final int wf_end_districopy = 2131165489;

		public static final int wf_nextstep = 2131165492;
		public static final int wf_business_main = 2131165501;
		public static final int wf_business_sub = 2131165502;

		public static final int wf_new_title = 2131165503;
		public static final int wf_levae_type = 2131165504;
		public static final int wf_levae_date = 2131165505;
		public static final int wf_levae_datetime = 2131165506;
		public static final int wf_levae_datelimit = 2131165507;
		public static final int wf_levae_reason = 2131165508;
		public static final int wf_levae_daynum = 2131165509;
		public static final int wf_levae_cycle = 2131165510;
		public static final int wf_levae_range = 2131165511;
		public static final int wf_levae_interval = 2131165512;

		public static final int wf_out_date = 2131165513;
		public static final int wf_out_datetime = 2131165514;
		public static final int wf_out_backdate = 2131165515;
		public static final int wf_out_interday = 2131165516;
		public static final int wf_out_custom = 2131165517;
		public static final int wf_out_address = 2131165518;
		public static final int wf_out_reason = 2131165519;

	}

	/**
	 * 样式资源值
	 */
	public static final class style {
		/** 应用基础主题 */
		public static final int AppBaseTheme = 2131230720;

		/** 应用主题 */
		public static final int AppTheme = 2131230721;

		/** 欢迎页面 */
		public static final int welcome = 2131230722;

		/** 菜单 */
		public static final int menu_dialog = 2131230723;

		/** 处理过程 */
		public static final int process_dialog = 2131230724;

		/** 通知文本 */
		public static final int NotificationText = 2131230725;
		/** 通知标题 */
		public static final int NotificationTitle = 2131230727;
		/** 标题按钮样式 */
		public static final int title_button_style = 2131230726;
		/** 登陆 */
		public static final int login = 2131230728;
		/** 注册 */
		public static final int register = 2131230729;

		/** 邮箱注册 */
		public static final int mailregister = 2131230730;
		/** 安全账号 */
		public static final int accountsafe = 2131230731;
		/** 账号管理 */
		public static final int accountmanager = 2131230732;
		/** 反馈 */
		public static final int feeback = 2131230733;
		/** 查找密码_邮箱 */
		public static final int findpass_mail_ = 2131230734;
		/** 查找密码 */
		public static final int findpass = 2131230735;

		/** 查找密码_电话 */
		public static final int findpass_phone_ = 2131230736;
		/** 邮箱绑定 */
		public static final int mailbinding_ = 2131230737;
		/** 功能介绍 */
		public static final int function_introduce = 2131230738;
		/** ula */
		public static final int ula = 2131230739;
		/** uep */
		public static final int uep = 2131230740;
		/** 二维码 */
		public static final int qrcode = 2131230741;
		/** 电话绑定 */
		public static final int phonebinding = 2131230742;
		/** 公共评论复选框 */
		public static final int ppublic_comment_CheckBox = 2131230743;
		/** 自定义进度样式 */
		public static final int CustomProgressStyle = 2131230744;
		/** 反馈 */
		public static final int feedbackCustomProgressStyle = 2131230745;
		/** 对话标题文本视图 */
		public static final int AlertDialogTitleTextView = 2131230746;
		/** 提示对话框确认键 */
		public static final int AlertDialogConfirmButton = 2131230747;
		/** 提示对话框取消键 */
		public static final int AlertDialogCancleButton = 2131230748;

		public static final int dialog = 2131230749;

		public static final int dialog_qrcode = 2131230750;
		/** 红色主题 */
		public static final int ThemeRed = 2131230751;
		/** 蓝色主题 */
		public static final int ThemeBlue = 2131230752;
		/** 黑色主题 */
		public static final int ThemeBlack = 2131230753;

		public static final int ThemeGreen = 2131230754;
		/** 没有窗口的加载覆盖风格 */
		public static final int NoWindowContentOverlayTheme = 2131230755;
		/** 动画 */
		public static final int Animation = 2131230756;
		public static final int Animation_Dialog = 2131230757;
		public static final int DialogAnimationTheme = 2131230758;
		/** 动画_活动 */
		public static final int Animation_Activity = 2131230759;

		public static final int ActivityAnimationTheme = 2131230760;
		public static final int MyCheckBox = 2131230761;
		public static final int storeCheckBox = 2131230762;

		/** 我的单选按钮控制 */
		public static final int MyRadioButton = 2131230763;

		/**
		 * 我的登陆复选框 R.style.MyloginCheckBox
		 */
		public static final int MyloginCheckBox = 2131230764;

		/** 我的复选框登陆新 */
		public static final int MyloginCheckBoxNew = 2131230765;
		/** 端口模块选择  */
		public static final int port_module_select = 2131230766;
		/** 对话框 */
		public static final int dialog_theme = 2131230767;
		/** 文件查看器的对话框 */
		public static final int FileViewerDialog = 2131230768;
		/** 内容覆盖 */
		public static final int ContentOverlay = 2131230769;

	}

	/**
	 * xml文件资源值
	 */
	public static final class xml {

		public static final int ipfile = 2131034112;
	}

}
