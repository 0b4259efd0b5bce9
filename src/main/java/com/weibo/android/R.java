package com.weibo.android;

public final class R {

	public static final class drawable {
		public static final int bg_btn = 0x7f020006;
		public static final int bg_content = 0x7f020007;
		public static final int bg_delwords = 0x7f020008;
		public static final int bg_delwords_nor = 0x7f020009;
		public static final int bg_delwords_sel = 0x7f02000a;
		public static final int bg_title = 0x7f02000b;

		public static final int dialog_bg = 0x7f020043;
		public static final int dota = 0x7f020044;
		public static final int icon = 0x7f02004b;
		public static final int icon_delwords = 0x7f02004c;
		public static final int image_background = 0x7f02004d;

		public static final int title_logo = 0x7f02007f;

		public static final int close_selector = 0x7f020028;
		public static final int close_normal = 0x7f020026;
		public static final int close_press = 0x7f020027;
		public static final int del_pic = 0x7f020042;

	}

	public static final class layout {
		public static final int share_mblog_view = 0x7f03001d;
	}

	public static final class id {
		public static final int rlTitle = 0x7f09007a;
		public static final int btnClose = 0x7f09007b;
		public static final int btnSend = 0x7f09007c;
		
		public static final int llImage = 0x7f09007d;
		public static final int ll_text_limit_unit = 0x7f09007f;
		public static final int tv_text_limit = 0x7f090080;
		
		public static final int rlTotal = 0x7f09007e;
		public static final int flPic = 0x7f090081;
		
		public static final int etEdit = 0x7f090084;
		
		public static final int ivDelPic = 0x7f090083;
		public static final int ivImage = 0x7f090082;
	}

	public static final class string {
		public static final int hello = 0x7f070004;

		public static final int app_name = 0x7f070005;
		public static final int send = 0x7f070006;
		public static final int close = 0x7f070007;
		public static final int share_dialog_title = 0x7f070008;
		public static final int please_login = 0x7f070009;
		public static final int send_sucess = 0x7f07000a;
		public static final int send_failed = 0x7f07000b;
		public static final int del_pic = 0x7f07000c;
		
		public static final int delete_all = 0x7f070001;
		public static final int ok = 0x7f070002;
		public static final int cancel = 0x7f070003;
		public static final int attention = 0x7f070000; //提示
	}

	public static final class style {
		public static final int ContentOverlay = 0x7f080000;
	}

	public static final class color {
		public static final int transparent = 0x7f050000;
		public static final int text_num_gray = 0x7f050001;
		
		public static final int dialog_title_blue = 0x7f050002;
	}

	public static final class dimen {
		public static final int dialog_left_margin = 0x7f060000;
		public static final int dialog_top_margin = 0x7f060001;
		public static final int dialog_right_margin = 0x7f060002;
		public static final int dialog_bottom_margin = 0x7f060003;
		
		public static final int dialog_btn_close_right_margin= 0x7f060004;
		public static final int dialog_btn_close_top_margin = 0x7f060005;
		
		public static final int dialog_title_logo_left_margin = 0x7f060006; //标题logo间隔
		public static final int dialog_title_height = 0x7f060007;
	}

}
