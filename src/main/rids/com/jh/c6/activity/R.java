package com.jh.c6.activity;

public final class R {
	public static final class array {
		public static final int fileEndingAudio=0x7f0b000b;
		public static final int fileEndingExcel=0x7f0b0011;
		public static final int fileEndingImage=0x7f0b000a;
		public static final int fileEndingPPT=0x7f0b0012;
		public static final int fileEndingPackage=0x7f0b000d;
		public static final int fileEndingPdf=0x7f0b0013;
		public static final int fileEndingText=0x7f0b000f;
		public static final int fileEndingVideo=0x7f0b000c;
		public static final int fileEndingWebText=0x7f0b000e;
		public static final int fileEndingWord=0x7f0b0010;
		public static final int group_operation=0x7f0b0008;
		public static final int taskTypes=0x7f0b0009;
		public static final int setting_sysn_time=0x7f0b0001;
		public static final int wf_grid_column=0x7f0b0000;
		public static final int diary_function_all=0x7f0b0003;
		public static final int diary_function_attention=0x7f0b0005;
		public static final int diary_function_noSee=0x7f0b0002;
		public static final int diary_function_personal=0x7f0b0006;
		public static final int diary_function_save=0x7f0b0004;
		public static final int manger_download_file=0x7f0b0007;
	}

	public static final class anim {
		public static final int pop_up=0x7f040007;
		public static final int pop_down=0x7f040006;
		public static final int activity_enter=0x7f040001;
		public static final int activity_exit=0x7f040002;
		public static final int push_right_in=0x7f04000b;
		public static final int push_right_out=0x7f04000c;
		public static final int push_left_in=0x7f040009;
		public static final int push_left_out=0x7f04000a;
		public static final int dialog_enter=0x7f040004;
		public static final int dialog_exit=0x7f040005;
		public static final int accelerate_interpolator=0x7f040000;
		public static final int decelerate_interpolator=0x7f040003;
		public static final int recording_anim=0x7f04000d;
		public static final int progressbar=0x7f040008;
	}

	public static final class attr {
		public static final int selector_title_save_bg=0x7f010000;
		public static final int login_all_background_color=0x7f010006;
		public static final int login_username_edit_background=0x7f010002;
		public static final int login_password_edit_background=0x7f010003;
		public static final int login_username_background=0x7f010005;
		public static final int login_password_background=0x7f010001;
		public static final int login_btn_background=0x7f010004;
		public static final int login_title_background=0x7f010007;
		public static final int login_title_back_background=0x7f010008;
		public static final int login_title_registerbutton_background=0x7f010009;
		public static final int login_sendbutton_fontcolor=0x7f01000a;
		public static final int login_input_text_color=0x7f01000b;
		public static final int login_forget_pass_fontcolor=0x7f01000c;
		public static final int login_remembe_rpass_fontcolor=0x7f01000d;
		public static final int login_back_visiable=0x7f01000e;
		public static final int logincheckbox=0x7f01000f;
		public static final int login_back_text=0x7f010010;
		public static final int login_register_text=0x7f010011;
		public static final int login_checkbox=0x7f010012;
		public static final int login_title_text_color=0x7f010013;
		public static final int login_title_cancel_button_fontcolor=0x7f010014;
		public static final int login_title_register_button_fontcolor=0x7f010015;
		public static final int login_title_button_up_down_margin=0x7f010016;
		public static final int login_title_button_left_right_margin=0x7f010017;
		public static final int login_title_button_fontsize=0x7f010018;
		public static final int login_title_title_font_size=0x7f010019;
		public static final int login_title_button_type=0x7f01001a;
		public static final int registerallbackground=0x7f01001b;
		public static final int registercheckbox=0x7f01001c;
		public static final int registertitlebackground=0x7f01001d;
		public static final int registertitlecancelbackground=0x7f01001e;
		public static final int registerregisterbackground=0x7f01001f;
		public static final int registertpasswordimagebackground=0x7f010020;
		public static final int registerpasswordeditbackground=0x7f010021;
		public static final int registercheckboxbackground=0x7f010022;
		public static final int registerintroducefontcolorbackground=0x7f010023;
		public static final int register_sendbutton_color=0x7f010024;
		public static final int register_sendbutton_unclick_color=0x7f010025;
		public static final int registerinputfontcolorbackground=0x7f010027;
		public static final int registertitlelefttext=0x7f010026;
		public static final int register_title_text_color=0x7f010028;
		public static final int register_title_cancel_color=0x7f010029;
		public static final int register_send_button_textsize=0x7f01002a;
		public static final int register_title_button_up_down_margin=0x7f01002c;
		public static final int register_title_button_left_right_margin=0x7f01002b;
		public static final int register_title_button_fontsize=0x7f01002d;
		public static final int register_title_title_font_size=0x7f01002e;
		public static final int register_title_button_type=0x7f01002f;
		public static final int mailregisterallbackground=0x7f010030;
		public static final int mailregistercheckbox=0x7f010031;
		public static final int mailregistertitlebackground=0x7f010032;
		public static final int mailregistertitlecancelbackground=0x7f010033;
		public static final int mailregistermailregisterbackground=0x7f010034;
		public static final int mailregistertpasswordimagebackground=0x7f010035;
		public static final int mailregisterpasswordeditbackground=0x7f010036;
		public static final int mailregistercheckboxbackground=0x7f010037;
		public static final int mailregisterintroducefontcolorbackground=0x7f010038;
		public static final int mailregister_sendbutton_color=0x7f010039;
		public static final int mailregister_sendbutton_unclick_color=0x7f01003a;
		public static final int mailregisterinputfontcolorbackground=0x7f01003c;
		public static final int mailregistertitlelefttext=0x7f01003b;
		public static final int mailregister_title_text_color=0x7f01003d;
		public static final int mailregister_title_cancel_color=0x7f01003e;
		public static final int mailregister_send_button_textsize=0x7f01003f;
		public static final int mailregister_title_button_up_down_margin=0x7f010041;
		public static final int mailregister_title_button_left_right_margin=0x7f010040;
		public static final int mailregister_title_button_fontsize=0x7f010042;
		public static final int mailregister_title_title_font_size=0x7f010043;
		public static final int mailregister_title_button_type=0x7f010044;
		public static final int mailregistermailcounteditbackground=0x7f010046;
		public static final int mailregistertmailcountimagebackground=0x7f010045;
		public static final int mailregister_input_text_color=0x7f010047;
		public static final int accountmanager_allbackground=0x7f010059;
		public static final int accountmanager_titlebackground=0x7f01005a;
		public static final int accountmanager_titlecancelbackground=0x7f01005b;
		public static final int accountmanager_usernamebackground=0x7f01005c;
		public static final int accountmanager_passwordbackground=0x7f01005d;
		public static final int accountmanager_unregisterbackground=0x7f01005e;
		public static final int accountmanager_titleandsendbuttonfontcolor=0x7f01005f;
		public static final int accountmanager_textviewfontcolor=0x7f010060;
		public static final int accountmanager_titlelefttext=0x7f010061;
		public static final int accountmanager_titlecancelmargin_left=0x7f010062;
		public static final int accountmanager_logout_visiable=0x7f010063;
		public static final int accountmanager_safe_title_cancel_font_size=0x7f010064;
		public static final int accountmanager_logout_button_font_size=0x7f010067;
		public static final int accountmanager_title_button_left_right_margin=0x7f010066;
		public static final int accountmanager_title_button_up_down_margin=0x7f010065;
		public static final int accountmanager_title_title_fontsize=0x7f010068;
		public static final int accountmanager_title_button_type=0x7f010069;
		public static final int accountsafeallbackground=0x7f010048;
		public static final int accountsafetitlebackground=0x7f010049;
		public static final int accountsafetitlecancelbackground=0x7f01004a;
		public static final int accountsafeusernamebackground=0x7f01004b;
		public static final int accountsafepasswordbackground=0x7f01004c;
		public static final int accountsafeunregisterbackground=0x7f01004d;
		public static final int accountsafetitleandsendbuttonfontcolor=0x7f01004e;
		public static final int accountsafetextviewfontcolor=0x7f01004f;
		public static final int accountsafetitlelefttext=0x7f010050;
		public static final int accountsafetitlecancelmargin_left=0x7f010051;
		public static final int accountsafe_logout_visiable=0x7f010052;
		public static final int account_safe_title_cancel_font_size=0x7f010053;
		public static final int accountsafe_logout_button_font_size=0x7f010056;
		public static final int accountsafe_title_button_left_right_margin=0x7f010055;
		public static final int accountsafe_title_button_up_down_margin=0x7f010054;
		public static final int accountsafe_title_title_fontsize=0x7f010057;
		public static final int accountsafe_title_button_type=0x7f010058;
		public static final int feebackllbackground=0x7f01006a;
		public static final int feebacktitlebackground=0x7f01006b;
		public static final int feebacktitlecancelbackground=0x7f01006c;
		public static final int feebacktitlefontcolor=0x7f01006d;
		public static final int feeback_title_title_fontcolor=0x7f01006e;
		public static final int feebacktitlesendbackground=0x7f01006f;
		public static final int feebackinstructionfontcolor=0x7f010070;
		public static final int feebacktitlelefttext=0x7f010071;
		public static final int feebacktiltrighttext=0x7f010072;
		public static final int feebackbottompicbackground=0x7f010073;
		public static final int feebacktitlelefttextmarginleft=0x7f010075;
		public static final int feebacktitlelefttextsize=0x7f010074;
		public static final int feebacktitlerighttextsize=0x7f010076;
		public static final int feebacktitlerighttextmarginright=0x7f010077;
		public static final int feeback_title_button_up_down_margin=0x7f010078;
		public static final int feeback_title_button_left_right_margin=0x7f010079;
		public static final int feeback_title_title_font_size=0x7f01007a;
		public static final int feeback_hint_txt=0x7f01007b;
		public static final int feedback_title_txt=0x7f01007c;
		public static final int feeback_title_button_type=0x7f01007d;
		public static final int feedbacksendselector=0x7f01007e;
		public static final int feedback_bottom_background=0x7f01007f;
		public static final int feedback_send_button_type=0x7f010080;
		public static final int feeback_sendbutton_text_color=0x7f010081;
		public static final int feeback_sendbutton_text_size=0x7f010082;
		public static final int feeback_imagebutton_sendbutton_backgroundselector=0x7f010083;
		public static final int feedback_hint_textcolor=0x7f010085;
		public static final int feedback_input_text_color=0x7f010084;
		public static final int feedback_input_text_size=0x7f010086;
		public static final int feedback_title_rightbutton_visible=0x7f010087;
		public static final int feedback_sendbutton_visible=0x7f010088;
		public static final int findpassbtnbackground=0x7f010089;
		public static final int findpasstitlebackground=0x7f01008a;
		public static final int findpasstitlecancelbackground=0x7f01008c;
		public static final int findpasstitlerightbackground=0x7f01008d;
		public static final int findpassallbackground=0x7f01008b;
		public static final int findpasstitleandsendbuttonfontcolorbackground=0x7f01008e;
		public static final int findpassintroducefontcolorbackground=0x7f01008f;
		public static final int findpasspassimagebackground=0x7f010090;
		public static final int findpasspassiedittextbackground=0x7f010091;
		public static final int findpasspasstitlelefttext=0x7f010092;
		public static final int findpassinputfontcolor=0x7f010093;
		public static final int findpass_send_button_background=0x7f010094;
		public static final int findpass_title_button_up_down_margin=0x7f010095;
		public static final int findpass_title_button_left_right_margin=0x7f010096;
		public static final int findpass_title_button_fontsize=0x7f010098;
		public static final int findpass_title_title_font_size=0x7f010097;
		public static final int findpass_title_button_type=0x7f01009a;
		public static final int findpass_title_title_font_color=0x7f01009b;
		public static final int findpass_title_button_fontcolor=0x7f010099;
		public static final int findpass_mail_allbackground=0x7f01009e;
		public static final int findpass_mail_btnbackground=0x7f01009c;
		public static final int findpass_mail_titlebackground=0x7f01009d;
		public static final int findpass_mail_titlecancelbackground=0x7f01009f;
		public static final int findpass_mail_titlerightbackground=0x7f0100a0;
		public static final int findpass_mail_titleandsendbuttonfontcolorbackground=0x7f0100a1;
		public static final int findpass_mail_introducefontcolorbackground=0x7f0100a2;
		public static final int findpass_mail_passimagebackground=0x7f0100a3;
		public static final int findpass_mail_passiedittextbackground=0x7f0100a4;
		public static final int findpass_mail_passtitlelefttext=0x7f0100a5;
		public static final int findpass_mail_inputfontcolor=0x7f0100a6;
		public static final int findpass_mail_send_button_background=0x7f0100a7;
		public static final int findpass_mail_title_button_up_down_margin=0x7f0100a8;
		public static final int findpass_mail_title_button_left_right_margin=0x7f0100a9;
		public static final int findpass_mail_title_button_fontsize=0x7f0100ab;
		public static final int findpass_mail_title_title_font_size=0x7f0100aa;
		public static final int findpass_mail_title_button_type=0x7f0100ad;
		public static final int findpass_mail_title_title_font_color=0x7f0100ae;
		public static final int findpass_mail_title_button_fontcolor=0x7f0100ac;
		public static final int findpass_phone_allbackground=0x7f0100b1;
		public static final int findpass_phone_btnbackground=0x7f0100af;
		public static final int findpass_phone_titlebackground=0x7f0100b0;
		public static final int findpass_phone_titlecancelbackground=0x7f0100b2;
		public static final int findpass_phone_titlerightbackground=0x7f0100b3;
		public static final int findpass_phone_titleandsendbuttonfontcolorbackground=0x7f0100b4;
		public static final int findpass_phone_introducefontcolorbackground=0x7f0100b5;
		public static final int findpass_phone_passimagebackground=0x7f0100b6;
		public static final int findpass_phone_passiedittextbackground=0x7f0100b7;
		public static final int findpass_phone_passtitlelefttext=0x7f0100b8;
		public static final int findpass_phone_inputfontcolor=0x7f0100b9;
		public static final int findpass_phone_send_button_background=0x7f0100ba;
		public static final int findpass_phone_title_button_up_down_margin=0x7f0100bb;
		public static final int findpass_phone_title_button_left_right_margin=0x7f0100bc;
		public static final int findpass_phone_title_button_fontsize=0x7f0100be;
		public static final int findpass_phone_title_title_font_size=0x7f0100bd;
		public static final int findpass_phone_title_button_type=0x7f0100c0;
		public static final int findpass_phone_title_title_font_color=0x7f0100c1;
		public static final int findpass_phone_title_button_fontcolor=0x7f0100bf;
		public static final int mailbinding_allbackground=0x7f0100c4;
		public static final int mailbinding_btnbackground=0x7f0100c2;
		public static final int mailbinding_titlebackground=0x7f0100c3;
		public static final int mailbinding_titlecancelbackground=0x7f0100c5;
		public static final int mailbinding_titlerightbackground=0x7f0100c6;
		public static final int mailbinding_titleandsendbuttonfontcolorbackground=0x7f0100c7;
		public static final int mailbinding_introducefontcolorbackground=0x7f0100c8;
		public static final int mailbinding_passimagebackground=0x7f0100c9;
		public static final int mailbinding_passiedittextbackground=0x7f0100ca;
		public static final int mailbinding_passtitlelefttext=0x7f0100cb;
		public static final int mailbinding_inputfontcolor=0x7f0100cc;
		public static final int mailbinding_send_button_background=0x7f0100cd;
		public static final int mailbinding_title_button_up_down_margin=0x7f0100ce;
		public static final int mailbinding_title_button_left_right_margin=0x7f0100cf;
		public static final int mailbinding_title_button_fontsize=0x7f0100d1;
		public static final int mailbinding_title_title_font_size=0x7f0100d0;
		public static final int mailbinding_title_button_type=0x7f0100d3;
		public static final int mailbinding_title_title_font_color=0x7f0100d4;
		public static final int mailbinding_title_button_fontcolor=0x7f0100d2;
		public static final int phonebinding_all_background_color=0x7f010119;
		public static final int phonebinding_username_edit_background=0x7f010115;
		public static final int phonebinding_password_edit_background=0x7f010116;
		public static final int phonebinding_username_background=0x7f010118;
		public static final int phonebinding_password_background=0x7f010114;
		public static final int phonebinding_btn_background=0x7f010117;
		public static final int phonebinding_title_background=0x7f01011a;
		public static final int phonebinding_title_back_background=0x7f01011b;
		public static final int phonebinding_title_registerbutton_background=0x7f01011c;
		public static final int phonebinding_sendbutton_fontcolor=0x7f01011d;
		public static final int phonebinding_input_text_color=0x7f01011e;
		public static final int phonebinding_forget_pass_fontcolor=0x7f01011f;
		public static final int phonebinding_remembe_rpass_fontcolor=0x7f010120;
		public static final int phonebinding_back_visiable=0x7f010121;
		public static final int phonebinding_back_text=0x7f010122;
		public static final int phonebinding_register_text=0x7f010123;
		public static final int phonebinding_checkbox=0x7f010124;
		public static final int phonebinding_title_text_color=0x7f010125;
		public static final int phonebinding_title_cancel_button_fontcolor=0x7f010126;
		public static final int phonebinding_title_register_button_fontcolor=0x7f010127;
		public static final int phonebinding_title_button_up_down_margin=0x7f010128;
		public static final int phonebinding_title_button_left_right_margin=0x7f010129;
		public static final int phonebinding_title_button_fontsize=0x7f01012a;
		public static final int phonebinding_title_title_font_size=0x7f01012b;
		public static final int phonebinding_title_button_type=0x7f01012c;
		public static final int phonebinding_introduce_text_color=0x7f01012d;
		public static final int global_titlebar_bg=0x7f01012e;
		public static final int mypopwindow=0x7f01012f;
		public static final int passwordimage_bg=0x7f01010f;
		public static final int usernameimage_bg=0x7f010113;
		public static final int retu_bg=0x7f010111;
		public static final int send_selector_bg=0x7f010112;
		public static final int top_background_bg=0x7f010110;
		public static final int share_title_title_text=0x7f01010e;
		public static final int uep_allbackground_color=0x7f0100da;
		public static final int uep_title_background=0x7f0100db;
		public static final int uep_title_back_background=0x7f0100dc;
		public static final int uep_title_text_color=0x7f0100dd;
		public static final int uep_checkbox=0x7f0100de;
		public static final int uep_bottom_button_background=0x7f0100df;
		public static final int uep_bottom_item_background=0x7f0100e0;
		public static final int uep_bottom_button_text_color=0x7f0100e1;
		public static final int uep_bottom_textview_color=0x7f0100e2;
		public static final int uep_title_button_up_down_margin=0x7f0100e3;
		public static final int uep_title_button_left_right_margin=0x7f0100e4;
		public static final int uep_back_visiable=0x7f0100e5;
		public static final int uep_back_text=0x7f0100e6;
		public static final int uep_back_text_color=0x7f0100e7;
		public static final int uep_back_text_size=0x7f0100e8;
		public static final int uep_title_title_text_size=0x7f0100e9;
		public static final int qrcode_allbackground_color=0x7f0100f4;
		public static final int qrcode_title_background=0x7f0100f5;
		public static final int qrcode_title_back_background=0x7f0100f6;
		public static final int qrcode_title_text_color=0x7f0100f7;
		public static final int qrcode_title_button_up_down_margin=0x7f0100f8;
		public static final int qrcode_title_button_left_right_margin=0x7f0100f9;
		public static final int qrcode_back_visiable=0x7f0100fa;
		public static final int qrcode_back_text=0x7f0100fb;
		public static final int qrcode_back_text_color=0x7f0100fc;
		public static final int qrcode_title_title_text_size=0x7f0100fd;
		public static final int qrcode_title_title_text=0x7f0100fe;
		public static final int qrcode_qrcodeimage=0x7f0100ff;
		public static final int qrcode_uptext=0x7f010100;
		public static final int qrcode_uptext_color=0x7f010101;
		public static final int qrcode_back_text_size=0x7f010104;
		public static final int qrcode_downtext=0x7f010102;
		public static final int qrcode_downtext_color=0x7f010103;
		public static final int qrcode_title_button_type=0x7f010105;
		public static final int qrcode_title_title_font_size=0x7f010106;
		public static final int qrcode_uptext_fontsize=0x7f010107;
		public static final int qrcode_downtext_fontsize=0x7f010108;
		public static final int qrcode_leftlineimage=0x7f010109;
		public static final int qrcode_sharefriend_fontsize=0x7f01010c;
		public static final int qrcode_rightlineimage=0x7f01010d;
		public static final int qrcode_sharefriend_text=0x7f01010a;
		public static final int qrcode_sharefriend_color=0x7f01010b;
		public static final int ula_allbackground_color=0x7f0100ea;
		public static final int ula_title_background=0x7f0100eb;
		public static final int ula_title_back_background=0x7f0100ec;
		public static final int ula_title_text_color=0x7f0100ed;
		public static final int ula_title_back_text=0x7f0100ee;
		public static final int ula_title_cancel_button_fontcolor=0x7f0100f3;
		public static final int ula_title_button_fontsize=0x7f0100f1;
		public static final int ula_title_button_left_right_margin=0x7f0100f0;
		public static final int ula_title_button_up_down_margin=0x7f0100ef;
		public static final int ula_back_visiable=0x7f0100f2;
		public static final int function_introduce_allbackground_color=0x7f0100d5;
		public static final int function_introduce_title_background=0x7f0100d6;
		public static final int function_introduce_title_back_background=0x7f0100d7;
		public static final int function_introduce_title_text_color=0x7f0100d8;
		public static final int function_introduce_title_back_text=0x7f0100d9;
	}

	public static final class drawable {
        public static final int main_bg_attachment=0x7f020107;
        public static final int main_bg_callnoread=0x7f020108;
        public static final int main_bg_callsend=0x7f020109;
        public static final int main_bg_contacts=0x7f02010a;
        public static final int main_bg_diary=0x7f02010b;
        public static final int main_bg_eights=0x7f02010c;
        public static final int main_bg_eleven=0x7f02010d;
        public static final int main_bg_fifteen=0x7f02010e;
        public static final int main_bg_five=0x7f02010f;
        public static final int main_bg_four=0x7f020110;
        public static final int main_bg_fourteen=0x7f020111;
        public static final int main_bg_home=0x7f020112;
        public static final int main_bg_knowledge=0x7f020113;
        public static final int main_bg_message1=0x7f020114;
        public static final int main_bg_message10=0x7f020115;
        public static final int main_bg_message11=0x7f020116;
        public static final int main_bg_message12=0x7f020117;
        public static final int main_bg_message13=0x7f020118;
        public static final int main_bg_message14=0x7f020119;
        public static final int main_bg_message15=0x7f02011a;
        public static final int main_bg_message16=0x7f02011b;
        public static final int main_bg_message17=0x7f02011c;
        public static final int main_bg_message18=0x7f02011d;
        public static final int main_bg_message19=0x7f02011e;
        public static final int main_bg_message2=0x7f02011f;
        public static final int main_bg_message20=0x7f020120;
        public static final int main_bg_message21=0x7f020121;
        public static final int main_bg_message3=0x7f020122;
        public static final int main_bg_message4=0x7f020123;
        public static final int main_bg_message5=0x7f020124;
        public static final int main_bg_message6=0x7f020125;
        public static final int main_bg_message7=0x7f020126;
        public static final int main_bg_message8=0x7f020127;
        public static final int main_bg_message9=0x7f020128;
        public static final int main_bg_nine=0x7f020129;
        public static final int main_bg_one=0x7f02012a;
        public static final int main_bg_setting=0x7f02012b;
        public static final int main_bg_seven=0x7f02012c;
        public static final int main_bg_sitemanage=0x7f02012d;
        public static final int main_bg_six=0x7f02012e;
        public static final int main_bg_task=0x7f02012f;
        public static final int main_bg_ten=0x7f020130;
        public static final int main_bg_thirteen=0x7f020131;
        public static final int main_bg_three=0x7f020132;
        public static final int main_bg_toberead=0x7f020133;
        public static final int main_bg_twelve=0x7f020134;
        public static final int main_bg_two=0x7f020135;
        public static final int main_bg_wfdealt=0x7f020136;
        public static final int main_bg_wfstart=0x7f020137;
        public static final int main_bg_wftodo=0x7f020138;
        public static final int main_callnoread_bg=0x7f020139;
        public static final int main_color_callnoread_nor=0x7f02013a;
        public static final int main_color_callnoread_press=0x7f02013b;
        public static final int main_color_eight_nor=0x7f02013c;
        public static final int main_color_eight_press=0x7f02013d;
        public static final int main_color_eleven_nor=0x7f02013e;
        public static final int main_color_eleven_press=0x7f02013f;
        public static final int main_color_fifteen_nor=0x7f020140;
        public static final int main_color_fifteen_press=0x7f020141;
        public static final int main_color_five_nor=0x7f020142;
        public static final int main_color_five_press=0x7f020143;
        public static final int main_color_four_nor=0x7f020144;
        public static final int main_color_four_press=0x7f020145;
        public static final int main_color_fourteen_nor=0x7f020146;
        public static final int main_color_fourteen_press=0x7f020147;
        public static final int main_color_nine_nor=0x7f020148;
        public static final int main_color_nine_press=0x7f020149;
        public static final int main_color_one_nor=0x7f02014a;
        public static final int main_color_one_press=0x7f02014b;
        public static final int main_color_seven_nor=0x7f02014c;
        public static final int main_color_seven_press=0x7f02014d;
        public static final int main_color_six_nor=0x7f02014e;
        public static final int main_color_six_press=0x7f02014f;
        public static final int main_color_ten_nor=0x7f020150;
        public static final int main_color_ten_press=0x7f020151;
        public static final int main_color_thirteen_nor=0x7f020152;
        public static final int main_color_thirteen_press=0x7f020153;
        public static final int main_color_three_nor=0x7f020154;
        public static final int main_color_three_press=0x7f020155;
        public static final int main_color_twelve_nor=0x7f020156;
        public static final int main_color_twelve_press=0x7f020157;
        public static final int main_color_two_nor=0x7f020158;
        public static final int main_color_two_press=0x7f020159;
        public static final int main_icon_apps=0x7f02015a;
        public static final int main_icon_apps_big=0x7f02015b;
        public static final int main_icon_attacment=0x7f02015c;
        public static final int main_icon_attacment_big=0x7f02015d;
        public static final int main_icon_call=0x7f02015e;
        public static final int main_icon_call_big=0x7f02015f;
        public static final int main_icon_contacts=0x7f020160;
        public static final int main_icon_contacts_big=0x7f020161;
        public static final int main_icon_dealt=0x7f020162;
        public static final int main_icon_dealt_big=0x7f020163;
        public static final int main_icon_default=0x7f020164;
        public static final int main_icon_default_big=0x7f020165;
        public static final int main_icon_diary=0x7f020166;
        public static final int main_icon_diary_big=0x7f020167;
        public static final int main_icon_home=0x7f020168;
        public static final int main_icon_home_big=0x7f020169;
        public static final int main_icon_knowledge=0x7f02016a;
        public static final int main_icon_knowledge_big=0x7f02016b;
        public static final int main_icon_setting=0x7f02016c;
        public static final int main_icon_setting_big=0x7f02016d;
        public static final int main_icon_sitemanage=0x7f02016e;
        public static final int main_icon_sitemanage_big=0x7f02016f;
        public static final int main_icon_task=0x7f020170;
        public static final int main_icon_task_big=0x7f020171;
        public static final int main_icon_toberead=0x7f020172;
        public static final int main_icon_toberead_big=0x7f020173;
        public static final int main_icon_workflow_dealing=0x7f020174;
        public static final int main_icon_workflow_dealing_big=0x7f020175;
        public static final int main_icon_workflow_start=0x7f020176;
        public static final int main_icon_workflow_start_big=0x7f020177;
        public static final int main_top_background=0x7f020178;
        public static final int mainbackground=0x7f020179;
        public static final int maintoptextback=0x7f02017a;
        public static final int manager_search=0x7f02017b;
        public static final int managernote_group_bg=0x7f02017c;
        public static final int member_add=0x7f02017d;
        public static final int member_add_normal=0x7f02017e;
        public static final int member_add_pressed=0x7f02017f;
        public static final int microphone=0x7f020180;
        public static final int middle=0x7f020181;
        public static final int middle_final=0x7f020182;
        public static final int middleclick=0x7f020183;
        public static final int mobile_360_assistance=0x7f020184;
        public static final int moreandlog=0x7f020185;
        public static final int moreandlogclick=0x7f020186;
        public static final int mstz=0x7f020187;
        public static final int my_shape_wf=0x7f020188;
        public static final int new_home_call=0x7f020189;
        public static final int new_home_diary=0x7f02018a;
        public static final int new_home_portal=0x7f02018b;
        public static final int news_big_qrcode=0x7f02018c;
        public static final int news_qrcode=0x7f02018d;
        public static final int nextselector=0x7f02018e;
        public static final int number_border_shape=0x7f02018f;
        public static final int org_item_bg_all=0x7f020190;
        public static final int org_item_bg_all_pressed=0x7f020191;
        public static final int org_item_bg_down=0x7f020192;
        public static final int org_item_bg_down_pressed=0x7f020193;
        public static final int org_item_bg_middle=0x7f020194;
        public static final int org_item_bg_middle_pressed=0x7f020195;
        public static final int org_item_bg_up=0x7f020196;
        public static final int org_item_bg_up_pressed=0x7f020197;
        public static final int page_next_click=0x7f020198;
        public static final int page_next_nor=0x7f020199;
        public static final int page_off=0x7f02019a;
        public static final int page_on=0x7f02019b;
        public static final int page_previous_click=0x7f02019c;
        public static final int page_previous_nor=0x7f02019d;
        public static final int papernormal=0x7f02019e;
        public static final int papernormal_white=0x7f02019f;
        public static final int passwordimage=0x7f0201a0;
        public static final int phone_phone=0x7f0201a1;
        public static final int picture=0x7f0201a2;
        public static final int popup_side=0x7f0201a3;
        public static final int port_module_background=0x7f0201a4;
        public static final int port_module_nor=0x7f0201a5;
        public static final int port_module_select=0x7f0201a6;
        public static final int portal_list_item_selector=0x7f0201a7;
        public static final int portal_listview_item_bg=0x7f0201a8;
        public static final int portal_news_list_click=0x7f0201a9;
        public static final int portal_overlay_radio=0x7f0201aa;
        public static final int portal_select_black_bg=0x7f0201ab;
        public static final int portal_select_click=0x7f0201ac;
        public static final int portal_select_listitem=0x7f0201ad;
        public static final int portal_title_seletor=0x7f0201ae;
        public static final int pressandspeakclick=0x7f0201af;
        public static final int pressspeakbackground=0x7f0201b0;
        public static final int pressspeakbackground_click=0x7f0201b1;
        public static final int previousselector=0x7f0201b2;
        public static final int process_dialog_background=0x7f0201b3;
        public static final int process_dialog_circle_background=0x7f0201b4;
        public static final int progress=0x7f0201b5;
        public static final int protal_arrow_down=0x7f0201b6;
        public static final int protal_arrow_up=0x7f0201b7;
        public static final int pulltorefresh_down_arrow=0x7f0201b8;
        public static final int pulltorefresh_up_arrow=0x7f0201b9;
        public static final int qrcode_leftline=0x7f0201ba;
        public static final int qrcode_rightline=0x7f0201bb;
        public static final int querybackground=0x7f0201bc;
        public static final int radiobackgroundeffect=0x7f0201bd;
        public static final int radiotextcoloreffect=0x7f0201be;
        public static final int recording_image=0x7f0201bf;
        public static final int refrush_click=0x7f0201c0;
        public static final int refrush_nor=0x7f0201c1;
        public static final int related_no=0x7f0201c2;
        public static final int related_yes=0x7f0201c3;
        public static final int retu=0x7f0201c4;
        public static final int samll_call=0x7f0201c5;
        public static final int samll_msm=0x7f0201c6;
        public static final int search=0x7f0201c7;
        public static final int search_bg=0x7f0201c8;
        public static final int search_btn=0x7f0201c9;
        public static final int search_click=0x7f0201ca;
        public static final int search_layout_bg=0x7f0201cb;
        public static final int search_select=0x7f0201cc;
        public static final int searchimage=0x7f0201cd;
        public static final int select_check=0x7f0201ce;
        public static final int select_check_off_nor=0x7f0201cf;
        public static final int select_check_on_nor=0x7f0201d0;
        public static final int selectall_no=0x7f0201d1;
        public static final int selectall_yes=0x7f0201d2;
        public static final int selectreceiver=0x7f0201d3;
        public static final int selectreceiverclick=0x7f0201d4;
        public static final int selectreceiverclickkk=0x7f0201d5;
        public static final int send_massages=0x7f0201d6;
        public static final int server_list_btn=0x7f0201d7;
        public static final int server_list_button_click=0x7f0201d8;
        public static final int server_list_button_nor=0x7f0201d9;
        public static final int settab=0x7f0201da;
        public static final int settab_select=0x7f0201db;
        public static final int settab_unselect=0x7f0201dc;
        public static final int setting=0x7f0201dd;
        public static final int setting_frame_all=0x7f0201de;
        public static final int setting_frame_down=0x7f0201df;
        public static final int setting_frame_middle=0x7f0201e0;
        public static final int setting_frame_up=0x7f0201e1;
        public static final int setting_middle=0x7f0201e2;
        public static final int settingmiddlclick=0x7f0201e3;
        public static final int showmore=0x7f0201e4;
        public static final int showmore_click=0x7f0201e5;
        public static final int site_default_load=0x7f0201e6;
        public static final int site_shang=0x7f0201e7;
        public static final int site_xia=0x7f0201e8;
        public static final int sitemanage=0x7f0201e9;
        public static final int sitesearch_bg1=0x7f0201ea;
        public static final int sitesearch_bg2=0x7f0201eb;
        public static final int sms_add_call=0x7f0201ec;
        public static final int sms_append_r_bottom=0x7f0201ed;
        public static final int sms_append_r_click=0x7f0201ee;
        public static final int sms_append_r_normal=0x7f0201ef;
        public static final int sms_append_w_bottom=0x7f0201f0;
        public static final int sms_append_w_click=0x7f0201f1;
        public static final int sms_append_w_normal=0x7f0201f2;
        public static final int sms_btn_addn=0x7f0201f3;
        public static final int sms_btn_deleten=0x7f0201f4;
        public static final int sms_btn_h_click=0x7f0201f5;
        public static final int sms_btn_h_normal=0x7f0201f6;
        public static final int sms_btton_background=0x7f0201f7;
        public static final int sms_call_background=0x7f0201f8;
        public static final int sms_down=0x7f0201f9;
        public static final int sms_first_bg=0x7f0201fa;
        public static final int sms_h_add=0x7f0201fb;
        public static final int sms_receiver_text_bg=0x7f0201fc;
        public static final int sms_select_all=0x7f0201fd;
        public static final int sms_send=0x7f0201fe;
        public static final int sms_send_text_bg=0x7f0201ff;
        public static final int sms_timing_mark=0x7f020200;
        public static final int smsacceptbackground=0x7f020201;
        public static final int smsfunctionbgselect=0x7f020202;
        public static final int smssendappellation=0x7f020203;
        public static final int smssendcamera=0x7f020204;
        public static final int smssendclick=0x7f020205;
        public static final int smssendclickkk=0x7f020206;
        public static final int smssendcontent=0x7f020207;
        public static final int smssendfunctiondown=0x7f020208;
        public static final int smssendfunctionup=0x7f020209;
        public static final int smssendnor=0x7f02020a;
        public static final int smssendsignature=0x7f02020b;
        public static final int smssendsound=0x7f02020c;
        public static final int smssendtiming=0x7f02020d;
        public static final int smstab=0x7f02020e;
        public static final int smstab_select=0x7f02020f;
        public static final int smstab_unselect=0x7f020210;
        public static final int smswbottombackground=0x7f020211;
        public static final int smswbottombackground_new=0x7f020212;
        public static final int startcall_1=0x7f020213;
        public static final int startcall_2=0x7f020214;
        public static final int startcallclick=0x7f020215;
        public static final int store_check=0x7f020216;
        public static final int store_star=0x7f020217;
        public static final int system_cancel=0x7f020218;
        public static final int system_cancel_click=0x7f020219;
        public static final int system_cancel_click_gray=0x7f02021a;
        public static final int system_cancel_selector=0x7f02021b;
        public static final int tab_1_click=0x7f02021c;
        public static final int tab_1_nor=0x7f02021d;
        public static final int tab_bg_nor=0x7f02021e;
        public static final int tab_bg_select=0x7f02021f;
        public static final int tab_mid_nor2=0x7f020220;
        public static final int tabitem_back=0x7f020221;
        public static final int tabmain_item_icon_bg=0x7f020222;
        public static final int tabmain_itemclick=0x7f020223;
        public static final int tabwidget_bg=0x7f020224;
        public static final int tanchu=0x7f020225;
        public static final int tanchubeijing=0x7f020226;
        public static final int task_icon=0x7f020227;
        public static final int task_offline_icon=0x7f020228;
        public static final int text_edit_bg=0x7f020229;
        public static final int time_setting_log=0x7f02022a;
        public static final int time_setting_split=0x7f02022b;
        public static final int title_bg=0x7f02022c;
        public static final int title_button_back_click=0x7f02022d;
        public static final int title_button_back_nor=0x7f02022e;
        public static final int title_button_click=0x7f02022f;
        public static final int title_button_left_click=0x7f020230;
        public static final int title_button_left_nor=0x7f020231;
        public static final int title_button_nor=0x7f020232;
        public static final int titlerightbutton=0x7f020233;
        public static final int titlerightbuttonclick=0x7f020234;
        public static final int top=0x7f020235;
        public static final int top_back_btn=0x7f020236;
        public static final int top_background=0x7f020237;
        public static final int top_button_select=0x7f020238;
        public static final int towritemessageclickbt=0x7f020239;
        public static final int towritemessagenor=0x7f02023a;
        public static final int towritemessagesclick=0x7f02023b;
        public static final int trackmapicon=0x7f02023c;
        public static final int trackmapicon_end=0x7f02023d;
        public static final int trackmapicon_start=0x7f02023e;
        public static final int trackmappopbackground=0x7f02023f;
        public static final int trendsmsg=0x7f020240;
        public static final int u49_line=0x7f020241;
        public static final int unreadbai=0x7f020242;
        public static final int unreadblue=0x7f020243;
        public static final int unstore_start=0x7f020244;
        public static final int up=0x7f020245;
        public static final int upclick=0x7f020246;
        public static final int updateicon=0x7f020247;
        public static final int user_head_bg=0x7f020248;
        public static final int usernameimage=0x7f020249;
        public static final int voicesendmike=0x7f02024a;
        public static final int voicesendmikefive=0x7f02024b;
        public static final int voicesendmikefour=0x7f02024c;
        public static final int voicesendmikeone=0x7f02024d;
        public static final int voicesendmikesix=0x7f02024e;
        public static final int voicesendmikethee=0x7f02024f;
        public static final int voicesendmikethree=0x7f020250;
        public static final int voicesendmiketwo=0x7f020251;
        public static final int wf_button_click=0x7f020252;
        public static final int wf_button_disable=0x7f020253;
        public static final int wf_button_effect=0x7f020254;
        public static final int wf_detaion_pop_item=0x7f020255;
        public static final int wf_down_null=0x7f020256;
        public static final int wf_down_selector=0x7f020257;
        public static final int wf_dwon_click=0x7f020258;
        public static final int wf_listitem_selector=0x7f020259;
        public static final int wf_listview_item_bg=0x7f02025a;
        public static final int wf_listview_item_click=0x7f02025b;
        public static final int wf_move_down=0x7f02025c;
        public static final int wf_move_down_disable=0x7f02025d;
        public static final int wf_move_up=0x7f02025e;
        public static final int wf_move_up_disable=0x7f02025f;
        public static final int wf_radio_click=0x7f020260;
        public static final int wf_radio_nor=0x7f020261;
        public static final int wf_radio_selector=0x7f020262;
        public static final int wfbuttonbackground=0x7f020263;
        public static final int wfbuttonbackground_click=0x7f020264;
        public static final int wfbuttonclick=0x7f020265;
        public static final int wfbuttongroupbackground=0x7f020266;
        public static final int wfdetail_pop_background=0x7f020267;
        public static final int wfdetail_pop_divide=0x7f020268;
        public static final int wfsearchbtnbackground=0x7f020269;
        public static final int work_arrow_left=0x7f02026a;
        public static final int workflowdealt=0x7f02026b;
        public static final int workflownew=0x7f02026c;
        public static final int workflowstart=0x7f02026d;
        public static final int xiallabottom=0x7f02026e;
        public static final int xiallamiddle=0x7f02026f;
        public static final int xiallaup=0x7f020270;
        public static final int zhedie=0x7f020271;
        public static final int zhengshi1=0x7f020272;
        public static final int zhengshi2=0x7f020273;
    }
	public static final class id {
        public static final int Account_security_but_return=0x7f0a0156;
        public static final int Account_security_registration=0x7f0a0020;
        public static final int Account_security_registration_rl=0x7f0a0023;
        public static final int Account_security_registration_text=0x7f0a0179;
        public static final int Account_security_registration_text_1=0x7f0a0024;
        public static final int RPitemLL=0x7f0a010e;
        public static final int TextView01=0x7f0a0466;
        public static final int TextView02=0x7f0a0469;
        public static final int TextView03=0x7f0a046c;
        public static final int about_wv_introfunction=0x7f0a017e;
        public static final int accessory_0=0x7f0a01ae;
        public static final int account_pro_item_delete=0x7f0a003d;
        public static final int account_pro_item_mactype=0x7f0a003e;
        public static final int account_pro_item_module=0x7f0a003f;
        public static final int account_protect_checkbox=0x7f0a0040;
        public static final int account_protect_listview=0x7f0a0041;
        public static final int account_regg=0x7f0a001f;
        public static final int account_safe_back=0x7f0a0007;
        public static final int account_safe_back_imagebutton=0x7f0a0008;
        public static final int account_safe_password=0x7f0a000e;
        public static final int account_safe_phone=0x7f0a000b;
        public static final int account_safe_top=0x7f0a0006;
        public static final int account_security_proid=0x7f0a001d;
        public static final int accountzone=0x7f0a002c;
        public static final int action_settings=0x7f0a05a5;
        public static final int add=0x7f0a0185;
        public static final int addBottomLayout=0x7f0a03fa;
        public static final int add_btn=0x7f0a0352;
        public static final int add_more_rl=0x7f0a015c;
        public static final int add_moredata_tv=0x7f0a015d;
        public static final int add_mores_pb=0x7f0a015e;
        public static final int additionRl=0x7f0a0044;
        public static final int additionalwebview=0x7f0a0047;
        public static final int additionbar=0x7f0a0042;
        public static final int additiontxt=0x7f0a0043;
        public static final int address=0x7f0a03c1;
        public static final int agreement=0x7f0a001e;
        public static final int allBtn=0x7f0a03c8;
        public static final int alpha=0x7f0a00dc;
        public static final int androidVersion=0x7f0a0421;
        public static final int anim=0x7f0a01c7;
        public static final int appendLine=0x7f0a03fc;
        public static final int appendPeopleName=0x7f0a03fd;
        public static final int appfactory_gridview=0x7f0a0048;
        public static final int arrenger=0x7f0a0448;
        public static final int arrengerName=0x7f0a0449;
        public static final int attachment=0x7f0a029b;
        public static final int adjunct=0x7f0a01ba;
        public static final int administrator=0x7f0a00f5;
        public static final int author=0x7f0a00f7;
        public static final int author_text=0x7f0a01aa;
        public static final int authors=0x7f0a00f6;
        public static final int b_wf_appbtn=0x7f0a0566;
        public static final int back=0x7f0a0136;
        public static final int back_num_nsvalue=0x7f0a0556;
        public static final int back_num_signUser=0x7f0a0555;
        public static final int back_num_text=0x7f0a0554;
        public static final int bt_back=0x7f0a017d;
        public static final int bt_cancle_account=0x7f0a036b;
        public static final int bt_gohome=0x7f0a02da;
        public static final int bt_site_mange_location=0x7f0a03ae;
        public static final int bt_site_manger=0x7f0a03a6;
        public static final int bt_site_own=0x7f0a03ab;
        public static final int bt_site_workermate=0x7f0a03a7;
        public static final int btnAllDate=0x7f0a02a6;
        public static final int btnLinear=0x7f0a02b0;
        public static final int btnPs=0x7f0a02b2;
        public static final int btnSc=0x7f0a02b3;
        public static final int btnSelectDate=0x7f0a02a7;
        public static final int btnYw=0x7f0a02b4;
        public static final int btnZf=0x7f0a02b1;
        public static final int birthday=0x7f0a00c9;
        public static final int birthday_lay=0x7f0a00c8;
        public static final int bottom=0x7f0a03c6;
        public static final int bottom_lay=0x7f0a0184;
        public static final int bottom_relative=0x7f0a04b1;
        public static final int brotherbt=0x7f0a0109;
        public static final int btRC=0x7f0a010a;
        public static final int btRP=0x7f0a010c;
        public static final int btnscDel=0x7f0a02b5;
        public static final int btn_cancle=0x7f0a008a;
        public static final int btn_noteOver=0x7f0a03ba;
        public static final int btn_ok=0x7f0a0089;
        public static final int btn_qiandao=0x7f0a046e;
        public static final int btn_search_task=0x7f0a031f;
        public static final int btn_share_grid=0x7f0a036c;
        public static final int btn_sure=0x7f0a037e;
        public static final int call_detail_bottom=0x7f0a006d;
        public static final int call_detail_collect=0x7f0a0078;
        public static final int call_detail_collectrl=0x7f0a0077;
        public static final int call_detail_collecttv=0x7f0a0079;
        public static final int call_detail_delete=0x7f0a007b;
        public static final int call_detail_deleterl=0x7f0a007a;
        public static final int call_detail_deletetv=0x7f0a007c;
        public static final int call_detail_detelead=0x7f0a0081;
        public static final int call_detail_detelerl=0x7f0a0080;
        public static final int call_detail_deteletv=0x7f0a0082;
        public static final int call_detail_forwarding=0x7f0a0075;
        public static final int call_detail_forwardingrl=0x7f0a0074;
        public static final int call_detail_forwardingtv=0x7f0a0076;
        public static final int call_detail_haveread=0x7f0a007e;
        public static final int call_detail_havereadrl=0x7f0a007d;
        public static final int call_detail_havereadtv=0x7f0a007f;
        public static final int call_detail_replay=0x7f0a006f;
        public static final int call_detail_replayall=0x7f0a0072;
        public static final int call_detail_replayallrl=0x7f0a0071;
		public static final int call_detail_replayalltv = 0x7f0a0073;
		public static final int call_detail_replayrl = 0x7f0a006e;
		public static final int call_detail_replaytv = 0x7f0a0070;
		public static final int call_lay = 0x7f0a00b1;
		public static final int call_list_Sendbt = 0x7f0a0060;
		public static final int call_list_allreceivedbt = 0x7f0a0061;
		public static final int call_list_bottombt = 0x7f0a005e;
		public static final int call_list_collectbt = 0x7f0a0062;
		public static final int call_list_index = 0x7f0a0058;
		public static final int call_list_item_RC_content = 0x7f0a006b;
		public static final int call_list_item_RC_from = 0x7f0a0069;
		public static final int call_list_item_RC_time = 0x7f0a006a;
		public static final int call_list_item_content = 0x7f0a0067;
		public static final int call_list_item_firstrelatedcall = 0x7f0a0068;
		public static final int call_list_item_from = 0x7f0a0066;
		public static final int call_list_item_relatedpeople = 0x7f0a006c;
		public static final int call_list_item_time = 0x7f0a0065;
		public static final int call_list_listview = 0x7f0a0063;
		public static final int call_list_searchet = 0x7f0a005c;
		public static final int call_list_searchib = 0x7f0a005d;
		public static final int call_list_searchzone = 0x7f0a005b;
		public static final int call_list_startcall = 0x7f0a0059;
		public static final int call_list_title = 0x7f0a005a;
		public static final int call_list_top = 0x7f0a0057;
		public static final int call_list_unreadbt = 0x7f0a005f;
		public static final int call_name = 0x7f0a00b2;
		public static final int call_phone = 0x7f0a03bf;
		public static final int callphone = 0x7f0a00ca;
		public static final int cancel = 0x7f0a048e;
		public static final int cancelbut = 0x7f0a01c5;
		public static final int cb = 0x7f0a01b1;
		public static final int cb_auto_login1 = 0x7f0a01d7;
		public static final int cellphone_binding_img = 0x7f0a0033;
		public static final int cellphone_binding_rl = 0x7f0a0031;
		public static final int cellphone_binding_tv = 0x7f0a0032;
		public static final int cellphone_binding_tv_show = 0x7f0a0034;
		public static final int center = 0x7f0a00f4;
		public static final int changePassword = 0x7f0a000c;
		public static final int changePhoneNumber = 0x7f0a0009;
		public static final int change_account_active_code_region = 0x7f0a0148;
		public static final int change_account_active_code_tv = 0x7f0a0149;
		public static final int change_account_getactive_code_region = 0x7f0a014c;
		public static final int change_account_line = 0x7f0a0147;
		public static final int change_account_line_four = 0x7f0a014b;
		public static final int change_account_line_three = 0x7f0a0153;
		public static final int change_account_line_two = 0x7f0a014e;
		public static final int change_account_national_code = 0x7f0a0146;
		public static final int change_account_new_account = 0x7f0a0144;
		public static final int change_account_new_account_region = 0x7f0a0143;
		public static final int change_account_title_tv = 0x7f0a0142;
		public static final int change_account_two_button_region = 0x7f0a0154;
		public static final int change_dealpass_rl = 0x7f0a003b;
		public static final int change_dealpass_tv = 0x7f0a003c;
		public static final int change_longinpass_rl = 0x7f0a0039;
		public static final int change_longinpass_tv = 0x7f0a003a;
		public static final int change_pass_text = 0x7f0a000d;
		public static final int changeorg_item_name = 0x7f0a02ce;
		public static final int changeorg_plus_minus_icon = 0x7f0a02cb;
		public static final int changeorg_rightzone = 0x7f0a02cd;
		public static final int changepawword_new = 0x7f0a0083;
		public static final int changepawword_newPass = 0x7f0a0084;
		public static final int changepawword_ok = 0x7f0a0085;
		public static final int checkBox = 0x7f0a0473;
		public static final int checkBox_notice = 0x7f0a0088;
		public static final int check_layout = 0x7f0a04b3;
		public static final int check_send = 0x7f0a0415;
		public static final int check_update_cancel = 0x7f0a0093;
		public static final int check_update_content = 0x7f0a0091;
		public static final int chenck_update_confirm = 0x7f0a0092;
		public static final int cmera = 0x7f0a0299;
		public static final int code_list = 0x7f0a01af;
		public static final int comments_linear_layout = 0x7f0a02c0;
		public static final int common_about_textview_disclar = 0x7f0a008b;
		public static final int common_app_tag_first = 0x7f0a0000;
		public static final int common_app_tag_second = 0x7f0a0001;
		public static final int common_app_tag_third = 0x7f0a0002;
		public static final int common_feedback_header_name = 0x7f0a015f;
		public static final int common_feedback_return = 0x7f0a0163;
		public static final int common_feedback_return_imagebutton = 0x7f0a0162;
		public static final int common_feedback_send = 0x7f0a0161;
		public static final int common_head_bg_img = 0x7f0a00a3;
		public static final int common_head_bg_tv = 0x7f0a00a4;
		public static final int common_head_st_img = 0x7f0a00a5;
		public static final int common_search_auto_text_content = 0x7f0a00a8;
		public static final int common_search_delete = 0x7f0a00a9;
		public static final int common_search_igbt_sound = 0x7f0a00a6;
		public static final int common_search_result = 0x7f0a00a7;
		public static final int common_select_content = 0x7f0a009b;
		public static final int common_select_imageview_onclick = 0x7f0a0003;
		public static final int common_select_message_content = 0x7f0a009a;
		public static final int common_select_title_content = 0x7f0a0099;
		public static final int common_textView1 = 0x7f0a0160;
		public static final int company = 0x7f0a00c5;
		public static final int company_lay = 0x7f0a00c4;
		public static final int completion_criteria = 0x7f0a0460;
		public static final int confim_password = 0x7f0a0150;
		public static final int contacs_layout_cancel = 0x7f0a00e5;
		public static final int contacs_layout_listView = 0x7f0a00e8;
		public static final int contacs_layout_listView2 = 0x7f0a00e9;
		public static final int contacs_layout_save = 0x7f0a00e6;
		public static final int contacs_layout_title = 0x7f0a00e7;
		public static final int contactName = 0x7f0a018a;
		public static final int contact_create = 0x7f0a00ed;
		public static final int contact_layout = 0x7f0a00cf;
		public static final int contact_layout_cancel = 0x7f0a00ec;
		public static final int contact_listView = 0x7f0a00d7;
		public static final int contacts_item_checkbox = 0x7f0a00dd;
		public static final int contacts_item_depart = 0x7f0a00e1;
		public static final int contacts_item_layout_callphone = 0x7f0a00e0;
		public static final int contacts_item_layout_sendmessage = 0x7f0a00df;
		public static final int contacts_item_name = 0x7f0a00de;
		public static final int contacts_item_selectpeoplecheckbox = 0x7f0a00e2;
		public static final int contacts_layout_lianxiren = 0x7f0a00ea;
		public static final int contacts_layout_zuzhijiegou = 0x7f0a00eb;
		public static final int contacts_select = 0x7f0a00d9;
		public static final int contacts_tab = 0x7f0a00d4;
		public static final int contacttab_below = 0x7f0a00d5;
		public static final int content = 0x7f0a03cc;
		public static final int content_layout = 0x7f0a01b0;
		public static final int content_scrollview = 0x7f0a049c;
		public static final int content_view_image = 0x7f0a048f;
		public static final int content_view_progress = 0x7f0a0491;
		public static final int content_view_text1 = 0x7f0a0490;
		public static final int curent_pass = 0x7f0a0157;
		public static final int custom_content_loading = 0x7f0a004c;
		public static final int custom_content_loading_faild = 0x7f0a004e;
		public static final int custom_content_loading_image = 0x7f0a004d;
		public static final int custom_ll = 0x7f0a0049;
		public static final int custom_return_home = 0x7f0a004a;
		public static final int custom_title = 0x7f0a004b;
		public static final int custom_webview = 0x7f0a004f;
		public static final int datePicker = 0x7f0a0478;
		public static final int datePickerCtrl = 0x7f0a00fa;
		public static final int datepicker = 0x7f0a0097;
		public static final int delete = 0x7f0a017f;
		public static final int delete_layout_inflater = 0x7f0a009c;
		public static final int demend = 0x7f0a01ab;
		public static final int depart = 0x7f0a01a8;
		public static final int department = 0x7f0a00ef;
		public static final int department_text = 0x7f0a01a9;
		public static final int departrment = 0x7f0a03be;
		public static final int des = 0x7f0a02c9;
		public static final int description = 0x7f0a048c;
		public static final int detail_call_layout_KnowledgeMap_image = 0x7f0a035a;
		public static final int detail_call_layout_callcontenttv = 0x7f0a0106;
		public static final int detail_call_layout_cancel = 0x7f0a00fe;
		public static final int detail_call_layout_cellphonecall = 0x7f0a011b;
		public static final int detail_call_layout_cellphonesendmsg = 0x7f0a011c;
		public static final int detail_call_layout_dividerrrr = 0x7f0a0105;
		public static final int detail_call_layout_dividerrrr2 = 0x7f0a010d;
		public static final int detail_call_layout_homephonecall = 0x7f0a0120;
		public static final int detail_call_layout_homephonesendmsg = 0x7f0a0121;
		public static final int detail_call_layout_peopleandtiem = 0x7f0a0102;
		public static final int detail_call_layout_phonecall = 0x7f0a0125;
		public static final int detail_call_layout_phonesendmsg = 0x7f0a0126;
		public static final int detail_call_layout_relatedcall_image = 0x7f0a0357;
		public static final int detail_call_layout_relatedpeople_image = 0x7f0a0367;
		public static final int detail_call_layout_sendertv = 0x7f0a0103;
		public static final int detail_call_layout_timetv = 0x7f0a0104;
		public static final int detail_call_layout_title = 0x7f0a0101;
		public static final int detail_call_layout_top = 0x7f0a00fd;
		public static final int detail_call_slave = 0x7f0a0108;
		public static final int detail_call_slave_title = 0x7f0a0107;
		public static final int detail_contactdzzzz_mailzone = 0x7f0a0127;
		public static final int detail_contacts_layout_cancel = 0x7f0a0110;
		public static final int detail_contacts_layout_cellphone = 0x7f0a0119;
		public static final int detail_contacts_layout_cellphonenum = 0x7f0a011a;
		public static final int detail_contacts_layout_cellphonerl = 0x7f0a0118;
		public static final int detail_contacts_layout_dividerrrr = 0x7f0a0116;
		public static final int detail_contacts_layout_duty = 0x7f0a0117;
		public static final int detail_contacts_layout_homephone = 0x7f0a011e;
		public static final int detail_contacts_layout_homephonenum = 0x7f0a011f;
		public static final int detail_contacts_layout_homephonerl = 0x7f0a011d;
		public static final int detail_contacts_layout_mailtextContent = 0x7f0a0129;
		public static final int detail_contacts_layout_peopleandtiem = 0x7f0a0114;
		public static final int detail_contacts_layout_phone = 0x7f0a0123;
		public static final int detail_contacts_layout_phonenum = 0x7f0a0124;
		public static final int detail_contacts_layout_phonerl = 0x7f0a0122;
		public static final int detail_contacts_layout_save = 0x7f0a0111;
		public static final int detail_contacts_layout_sendertv = 0x7f0a0115;
		public static final int detail_contacts_layout_textmail = 0x7f0a0128;
		public static final int detail_contacts_layout_title = 0x7f0a0112;
		public static final int detail_contacts_layout_top = 0x7f0a010f;
		public static final int diaryTitle = 0x7f0a012b;
		public static final int diary_back = 0x7f0a02a0;
		public static final int diary_function_tv = 0x7f0a012a;
		public static final int diary_instru_appIdea = 0x7f0a0131;
		public static final int diary_instru_selectLayout = 0x7f0a012d;
		public static final int diary_instru_selectuser = 0x7f0a012e;
		public static final int diary_instru_workuser = 0x7f0a0130;
		public static final int diary_instru_workusertext = 0x7f0a012f;
		public static final int diary_item_content = 0x7f0a0133;
		public static final int diary_item_headImage = 0x7f0a02a8;
		public static final int diary_item_title = 0x7f0a0132;
		public static final int diary_listview = 0x7f0a02a5;
		public static final int diary_slave_scroll = 0x7f0a02ad;
		public static final int diary_slave_title = 0x7f0a02ac;
		public static final int diary_style_image = 0x7f0a02a4;
		public static final int diary_style_select = 0x7f0a02a2;
		public static final int diary_style_title = 0x7f0a02a3;
		public static final int diary_write = 0x7f0a02a1;
		public static final int diaryfunction_listview = 0x7f0a012c;
		public static final int discla_txt = 0x7f0a0134;
		public static final int distance = 0x7f0a03c3;
		public static final int dowload_current_listview = 0x7f0a013a;
		public static final int dowload_current_right = 0x7f0a0138;
		public static final int dowload_current_task = 0x7f0a0137;
		public static final int dowload_current_txt = 0x7f0a0139;
		public static final int dowload_finished_task = 0x7f0a013b;
		public static final int download_finished_listview = 0x7f0a013e;
		public static final int download_finished_right = 0x7f0a013c;
		public static final int download_finished_txt = 0x7f0a013d;
		public static final int duty = 0x7f0a00c7;
		public static final int duty_lay = 0x7f0a00c6;
		public static final int editText1 = 0x7f0a01db;
		public static final int editText_end_content = 0x7f0a03c4;
		public static final int edit_depts = 0x7f0a0320;
		public static final int edit_endTime = 0x7f0a0323;
		public static final int edit_manHour = 0x7f0a0450;
		public static final int edit_progress = 0x7f0a044e;
		public static final int edit_remark = 0x7f0a046d;
		public static final int edit_remarks = 0x7f0a046a;
		public static final int edit_startTime = 0x7f0a0322;
		public static final int edit_taskContent = 0x7f0a0318;
		public static final int edit_taskName = 0x7f0a0321;
		public static final int edit_taskType = 0x7f0a0316;
		public static final int edit_task_content = 0x7f0a044a;
		public static final int edit_users = 0x7f0a0314;
		public static final int edittextbar = 0x7f0a0416;
		public static final int emptyline = 0x7f0a0167;
		public static final int end_note_layout = 0x7f0a039b;
		public static final int end_rl = 0x7f0a03b1;
		public static final int end_siteAddress = 0x7f0a03b3;
		public static final int end_siteImage = 0x7f0a03a0;
		public static final int end_siteNoteContent = 0x7f0a03b4;
		public static final int end_siteTime = 0x7f0a03b2;
		public static final int end_time = 0x7f0a045e;
		public static final int et_companyName = 0x7f0a0382;
		public static final int et_number_active_code = 0x7f0a014a;
		public static final int et_number_new = 0x7f0a0145;
		public static final int et_password_new = 0x7f0a015a;
		public static final int et_password_old = 0x7f0a0158;
		public static final int et_password_sure = 0x7f0a015b;
		public static final int favor = 0x7f0a00d0;
		public static final int feedbackEdittext = 0x7f0a0168;
		public static final int feedback_progress = 0x7f0a016b;
		public static final int feedbackanswer = 0x7f0a016f;
		public static final int feedbackbottom = 0x7f0a0164;
		public static final int feedbackcontenttv = 0x7f0a016d;
		public static final int feedbackcontenttvreceive = 0x7f0a0170;
		public static final int feedbacklistview = 0x7f0a016a;
		public static final int feedbackquestion = 0x7f0a016c;
		public static final int feedbacksendbut = 0x7f0a0165;
		public static final int feedbacksendbut_imagebutton_send = 0x7f0a0166;
		public static final int feedbacktime = 0x7f0a016e;
		public static final int feedbacktimereceive = 0x7f0a0171;
		public static final int fieldValue_layout = 0x7f0a0472;
		public static final int filelist = 0x7f0a0173;
		public static final int filesize = 0x7f0a0172;
		public static final int find_new_password = 0x7f0a017b;
		public static final int findback_password_mail = 0x7f0a0178;
		public static final int findback_password_phone = 0x7f0a0177;
		public static final int findback_password_send = 0x7f0a017c;
		public static final int findbackpasswordimage = 0x7f0a017a;
		public static final int finish_size = 0x7f0a0141;
		public static final int firstSms = 0x7f0a03d9;
		public static final int firstSmsTime = 0x7f0a03da;
		public static final int first_tag = 0x7f0a0004;
		public static final int fl_cicleview = 0x7f0a01e3;
		public static final int fogetpasswordregion = 0x7f0a01cd;
		public static final int foldemange = 0x7f0a029c;
		public static final int folder = 0x7f0a029d;
		public static final int foottextview = 0x7f0a01c3;
		public static final int forget_password = 0x7f0a01cf;
		public static final int get_gps_address = 0x7f0a0370;
		public static final int getactivecode = 0x7f0a014d;
		public static final int getauth = 0x7f0a02d6;
		public static final int gotograde_cancel = 0x7f0a00a0;
		public static final int group = 0x7f0a00b0;
		public static final int groupName = 0x7f0a0188;
		public static final int group_lay = 0x7f0a00ad;
		public static final int group_layout = 0x7f0a00cc;
		public static final int group_list = 0x7f0a0182;
		public static final int group_manage = 0x7f0a00ee;
		public static final int group_name = 0x7f0a00ce;
		public static final int group_operation = 0x7f0a0180;
		public static final int group_title = 0x7f0a00ae;
		public static final int groupname = 0x7f0a0181;
		public static final int grouptime_layout = 0x7f0a0392;
		public static final int head_arrowImageView = 0x7f0a018d;
		public static final int head_contentLayout = 0x7f0a018c;
		public static final int head_gallery = 0x7f0a02ef;
		public static final int head_lastUpdatedTextView = 0x7f0a0190;
		public static final int head_progressBar = 0x7f0a018e;
		public static final int head_tipsTextView = 0x7f0a018f;
		public static final int headback = 0x7f0a0045;
		public static final int headlayout = 0x7f0a00e4;
		public static final int headpic = 0x7f0a00ab;
		public static final int headtitle = 0x7f0a0046;
		public static final int hidden_sigin = 0x7f0a0378;
		public static final int hintText = 0x7f0a0192;
		public static final int history_reportall_layout = 0x7f0a0430;
		public static final int history_reports_layout = 0x7f0a0432;
		public static final int home_call = 0x7f0a00bf;
		public static final int home_phone = 0x7f0a00c1;
		public static final int home_title = 0x7f0a00c0;
		public static final int homephone_lay = 0x7f0a00be;
		public static final int hot_knowledge = 0x7f0a01a2;
		public static final int huifuLine = 0x7f0a03e2;
		public static final int huifu_below = 0x7f0a03de;
		public static final int huifu_layout = 0x7f0a03dc;
		public static final int huifu_tab = 0x7f0a03dd;
		public static final int iamgeview_jiantou = 0x7f0a008f;
		public static final int image = 0x7f0a0064;
		public static final int imageView1 = 0x7f0a02dd;
		public static final int imageView_select = 0x7f0a0439;
		public static final int image_searchManager = 0x7f0a03a9;
		public static final int image_src = 0x7f0a019b;
		public static final int image_user_head = 0x7f0a0393;
		public static final int imageback = 0x7f0a0193;
		public static final int importView = 0x7f0a0383;
		public static final int include_nav_save_button_save = 0x7f0a019a;
		public static final int infoCont = 0x7f0a03db;
		public static final int ipaddr = 0x7f0a0354;
		public static final int isfold = 0x7f0a00cd;
		public static final int item = 0x7f0a00aa;
		public static final int itemvalue = 0x7f0a01b3;
		public static final int iu_binding_img = 0x7f0a002f;
		public static final int iu_binding_rl = 0x7f0a002d;
		public static final int iu_binding_tv = 0x7f0a002e;
		public static final int iu_binding_tv_show = 0x7f0a0030;
		public static final int iv_delete = 0x7f0a0051;
		public static final int iv_image = 0x7f0a0050;
		public static final int iv_left = 0x7f0a0295;
		public static final int iv_news_showphoto_title_tv1 = 0x7f0a0197;
		public static final int iv_news_showphoto_title_tv2 = 0x7f0a0198;
		public static final int iv_news_showphoto_title_tv3 = 0x7f0a0199;
		public static final int iv_right = 0x7f0a0297;
		public static final int ivec = 0x7f0a01b4;
		public static final int ivicon = 0x7f0a01b2;
		public static final int jcs_image_icon = 0x7f0a019c;
		public static final int jcs_text = 0x7f0a019d;
		public static final int jcs_trendsmsg = 0x7f0a019e;
		public static final int jiantou_right = 0x7f0a00af;
		public static final int know_title = 0x7f0a01a5;
		public static final int knowledge_accessory_content_layout = 0x7f0a01bc;
		public static final int knowledge_accessory_layout = 0x7f0a01b9;
		public static final int knowledge_content_layout = 0x7f0a01b8;
		public static final int knowledge_map = 0x7f0a01a3;
		public static final int knowledge_related_content_layout = 0x7f0a01c0;
		public static final int knowledge_related_layout = 0x7f0a01bd;
		public static final int knowledge_title = 0x7f0a01a6;
		public static final int knowledge_title_text = 0x7f0a01a7;
		public static final int lastReport_all_layout = 0x7f0a042b;
		public static final int lastReports_layout = 0x7f0a042f;
		public static final int layout = 0x7f0a00f2;
		public static final int layout_about_imageview_appicon = 0x7f0a008c;
		public static final int layout_about_textview_appname = 0x7f0a008d;
		public static final int lb_pishi = 0x7f0a0443;
		public static final int letterView = 0x7f0a00d8;
		public static final int letterdisaplay_textview = 0x7f0a01c1;
		public static final int letterdisplay_imageview = 0x7f0a01c2;
		public static final int line = 0x7f0a01b7;
		public static final int line1 = 0x7f0a01bb;
		public static final int line2 = 0x7f0a01bf;
		public static final int linearLayout1 = 0x7f0a0052;
		public static final int linearLayout2 = 0x7f0a01d3;
		public static final int linearLayout7 = 0x7f0a02ae;
		public static final int linear_comment_report_layout = 0x7f0a02bb;
		public static final int linear_endnote_fieldInfos_layout = 0x7f0a039e;
		public static final int linear_endnote_imageAndSound_layout = 0x7f0a039f;
		public static final int linear_endnote_soundRecord_layout = 0x7f0a03a1;
		public static final int linear_note_fieldInfos_layout = 0x7f0a0398;
		public static final int linear_note_imageAndSound_layout = 0x7f0a0399;
		public static final int linear_note_soundRecord_layout = 0x7f0a039a;
		public static final int lines1 = 0x7f0a04ae;
		public static final int lines2 = 0x7f0a04b2;
		public static final int lineview = 0x7f0a0426;
		public static final int listView = 0x7f0a03b5;
		public static final int listView1 = 0x7f0a02e2;
		public static final int listView_outtasktype = 0x7f0a0372;
		public static final int liyou = 0x7f0a00f8;
		public static final int ll_bottom_mune = 0x7f0a0298;
		public static final int ll_company = 0x7f0a0381;
		public static final int load_account = 0x7f0a0018;
		public static final int load_buttong = 0x7f0a01d0;
		public static final int load_password = 0x7f0a001c;
		public static final int loadingbg = 0x7f0a01c4;
		public static final int location_layout = 0x7f0a0151;
		public static final int location_text = 0x7f0a0152;
		public static final int locationmap_bmapView = 0x7f0a01c8;
		public static final int login_btn = 0x7f0a01d8;
		public static final int login_cb_remember_psw_1 = 0x7f0a01d6;
		public static final int login_editText_account = 0x7f0a01d4;
		public static final int login_editText_passswd = 0x7f0a01d5;
		public static final int login_ipaddress = 0x7f0a05a4;
		public static final int login_linearlayout = 0x7f0a01d2;
		public static final int login_set_ip = 0x7f0a01da;
		public static final int logincheckbox = 0x7f0a01ce;
		public static final int loginfragmentll = 0x7f0a0014;
		public static final int logout = 0x7f0a000f;
		public static final int logout_bak = 0x7f0a0010;
		public static final int mail = 0x7f0a00c3;
		public static final int mail_binding_img = 0x7f0a0037;
		public static final int mail_binding_rl = 0x7f0a0035;
		public static final int mail_binding_tv = 0x7f0a0036;
		public static final int mail_binding_tv_show = 0x7f0a0038;
		public static final int mail_lay = 0x7f0a00c2;
		public static final int mail_register_title_region = 0x7f0a0011;
		public static final int mailregister_tv = 0x7f0a002b;
		public static final int main_body = 0x7f0a028a;
		public static final int main_call_firstinfo = 0x7f0a01e1;
		public static final int main_module_typetwo_four = 0x7f0a01ff;
		public static final int main_module_typetwo_four_imageview = 0x7f0a0201;
		public static final int main_module_typetwo_four_name = 0x7f0a0202;
		public static final int main_module_typetwo_four_number = 0x7f0a0200;
		public static final int main_module_typetwo_one = 0x7f0a01f3;
		public static final int main_module_typetwo_one_imageview = 0x7f0a01f5;
		public static final int main_module_typetwo_one_name = 0x7f0a01f6;
		public static final int main_module_typetwo_one_number = 0x7f0a01f4;
		public static final int main_module_typetwo_three = 0x7f0a01fb;
		public static final int main_module_typetwo_three_imageview = 0x7f0a01fd;
		public static final int main_module_typetwo_three_name = 0x7f0a01fe;
		public static final int main_module_typetwo_three_number = 0x7f0a01fc;
		public static final int main_module_typetwo_two = 0x7f0a01f7;
		public static final int main_module_typetwo_two_imageview = 0x7f0a01f9;
		public static final int main_module_typetwo_two_name = 0x7f0a01fa;
		public static final int main_module_typetwo_two_number = 0x7f0a01f8;
		public static final int main_noread_call_number = 0x7f0a01e2;
		public static final int main_today_time = 0x7f0a01e0;
		public static final int main_top_companyname = 0x7f0a0289;
		public static final int main_top_layout = 0x7f0a0288;
		public static final int main_user_name = 0x7f0a01df;
		public static final int mainmodule_typeeight_smallone = 0x7f0a0203;
		public static final int mainmodule_typeeight_smallone_image = 0x7f0a0204;
		public static final int mainmodule_typeeight_smallone_name = 0x7f0a0205;
		public static final int mainmodule_typeeight_smallone_number = 0x7f0a0206;
		public static final int mainmodule_typeeight_smallthree = 0x7f0a020b;
		public static final int mainmodule_typeeight_smallthree_image = 0x7f0a020c;
		public static final int mainmodule_typeeight_smallthree_name = 0x7f0a020d;
		public static final int mainmodule_typeeight_smallthree_number = 0x7f0a020e;
		public static final int mainmodule_typeeight_smalltwo = 0x7f0a0207;
		public static final int mainmodule_typeeight_smalltwo_image = 0x7f0a0208;
		public static final int mainmodule_typeeight_smalltwo_name = 0x7f0a0209;
		public static final int mainmodule_typeeight_smalltwo_number = 0x7f0a020a;
		public static final int mainmodule_typefive_smallfour = 0x7f0a021b;
		public static final int mainmodule_typefive_smallfour_image = 0x7f0a021c;
		public static final int mainmodule_typefive_smallfour_name = 0x7f0a021d;
		public static final int mainmodule_typefive_smallfour_number = 0x7f0a021e;
		public static final int mainmodule_typefive_smallone = 0x7f0a020f;
		public static final int mainmodule_typefive_smallone_image = 0x7f0a0210;
		public static final int mainmodule_typefive_smallone_name = 0x7f0a0211;
	}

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
