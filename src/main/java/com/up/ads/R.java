package com.up.ads;

public final class R {

	public static final class style {
		public static final int PlayableAdTranslucentStyle = 2131296480;
		public static final int Theme_NendAd_Interstitial = 2131296551;
		public static final int UpAlertDialogStyle = 2131296560;
		public static final int UpDialogStyle = 2131296561;
	}
	
	public static final class string {
		/***************************** Playable AD **********************************************/
		public static final int ad_close_tip = 2131165237;
		
		/***************************** Apps Ads **********************************************/
		// title of Apps Ads page
		public static final int ad_apps_title = 2131165253;
		// appkey of Apps Ads
	    public static final int ad_app_key = 2131165252;
	    
		/***************************** end for Apps Ads **********************************************/
	    // exit title
	    public static final int ad_exit_game = 2131165255;
	    // exit more button text
	    public static final int ad_exit_more = 2131165256;
	    // exit "no" button text
	    public static final int ad_exit_no = 2131165257;
	    // exit "yes" button text
	    public static final int ad_exit_yes = 2131165258;
	    // exit free text
	    public static final int ad_exit_free = 2131165254;
	    // inner ad play text
	    public static final int ad_inner_play = 2131165263;
	    public static final int ad_inner_close = 2131165262;

		// for gdpr start
		/** gdpr accept btn*/
		public static final int ad_gdpr_accept = 2131165259;
		public static final int ad_gdpr_define = 2131165260;
        /** gdpr dialog message*/
        public static final int ad_gdpr_message = 2131165261;
		// for gdpr end
	}
	
	public static final class layout {
		/****************************** Debug activity *******************************************/
		
		// debug activity
		public static final int ad_activity_debug = 2130903068;
		// header view of debug activity
		public static final int ad_activity_debug_header = 2130903070;
		// video view of debug activity
		public static final int ad_activity_debug_video = 2130903072;
		// interstitial view of debug activity
		public static final int ad_activity_debug_interstitial = 2130903071;
		
		// play fragment of debug activity
		public static final int ad_play_fragment_debug = 2130903080;
		public static final int ad_play_fragment_debug_item = 2130903081;
		// debug log show view
		public static final int ad_item_debug_log_view = 2130903079;
		
		// sdk fragment of debug activity
		public static final int ad_sdk_fragment_debug = 2130903082;
		public static final int ad_sdk_fragment_debug_item = 2130903083;
		// union ad info view
		public static final int ad_item_debug_ad_union = 2130903078;
		
		// explain page of debug activity
		public static final int ad_activity_debug_explain = 2130903069;
		
		/***************************** end for Debug activity **********************************************/
		
		/***************************** for Interstitial **********************************************/
		public static final int ad_activity_inner = 2130903077;
		public static final int ad_activity_exit_list = 2130903074;
		public static final int ad_activity_exit_list_item = 2130903075;
		public static final int ad_activity_exit_single = 2130903076;
		public static final int ad_activity_apps_ads = 2130903067;
		
		/***************************** end for Interstitial **********************************************/
		public static final int ad_view_icon_ads = 2130903084;
		/** for dialog activity */
		public static final int ad_activity_dialog = 2130903073;
	}

	public static final class id {
		public static final int adUnionLayout = 2131492977;
		public static final int ad_apps_ads_close = 2131492967;
		public static final int ad_apps_ads_title = 2131492968;
		public static final int ad_apps_ads_webview = 2131492969;
		public static final int ad_debug_explain = 2131492979;
		public static final int ad_debug_header = 2131492976;
		public static final int ad_debug_layout = 2131493010;
		public static final int ad_debug_listView = 2131493009;
		public static final int ad_debug_placement = 2131493008;
		public static final int ad_debug_ready = 2131493012;
		public static final int ad_debug_sdk = 2131493014;
		public static final int ad_debug_server = 2131493015;
		public static final int ad_debug_status = 2131492971;
		public static final int ad_debug_title = 2131492970;
		public static final int ad_debug_token = 2131493011;
		public static final int ad_debug_union = 2131493013;
		public static final int ad_debug_viewpager = 2131492972;
		public static final int ad_dialog_msg = 2131492980;
		public static final int ad_dialog_ok = 2131492981;
		public static final int ad_inner_close = 2131493000;
		public static final int ad_inner_close_text = 2131493001;
		public static final int ad_inner_exit_confirm_text = 2131492987;
		public static final int ad_inner_exit_list_bottom_layout = 2131492983;
		public static final int ad_inner_exit_list_button_cancel = 2131492986;
		public static final int ad_inner_exit_list_button_more = 2131492984;
		public static final int ad_inner_exit_list_button_yes = 2131492985;
		public static final int ad_inner_exit_list_close = 2131492982;
		public static final int ad_inner_exit_list_item_desc = 2131492992;
		public static final int ad_inner_exit_list_item_free = 2131492990;
		public static final int ad_inner_exit_list_item_icon = 2131492989;
		public static final int ad_inner_exit_list_item_title = 2131492991;
		public static final int ad_inner_exit_list_list = 2131492988;
		public static final int ad_inner_exit_single_bottom_layout = 2131492993;
		public static final int ad_inner_exit_single_button_cancel = 2131492996;
		public static final int ad_inner_exit_single_button_more = 2131492994;
		public static final int ad_inner_exit_single_button_yes = 2131492995;
		public static final int ad_inner_exit_single_image = 2131492997;
		public static final int ad_inner_image = 2131492998;
		public static final int ad_inner_play = 2131492999;
		public static final int ad_name = 2131493005;
		public static final int ad_union_layout = 2131493002;
		public static final int ad_version = 2131493006;
		public static final int iconButton = 2131493017;
		public static final int iconClickArea = 2131493016;
		public static final int iconGifImageView = 2131493019;
		public static final int iconTitle = 2131493018;
		public static final int icon_ad_explain = 2131492973;
		public static final int icon_ad_refresh = 2131492975;
		public static final int icon_ad_state = 2131493003;
		public static final int layout_ad_play = 2131493004;
		public static final int logMessageLayout = 2131492978;
		public static final int log_message = 2131493007;
		public static final int txt_ad_type = 2131492974;
	}
	
	public static final class drawable {
		/***************************** for playable ad **********************************************/

		// play ad play icon
		public static final int ad_icon_play_white = 2130837596;

		/***************************** end for playable ad **********************************************/
		// close button
					public static final int ad_fbn_close = 2130837589;
			
					// ad icon
					public static final int ad_fbn_ad_icon = 2130837588;
		
		/***************************** for icon ads **********************************************/

		// play icon
		public static final int ad_icon_play_orange = 2130837593;
		// refresh button icon
		public static final int ad_icon_play_refresh = 2130837594;
		// unlink icon
		public static final int ad_icon_play_unlink = 2130837595;
		
		/***************************** end for icon ads **********************************************/

		public static final int ad_dialog_bg = 2130837587;
		public static final int ad_icon_approved = 2130837590;
		public static final int ad_icon_error = 2130837591;
		public static final int ad_icon_expand = 2130837592;
		public static final int ad_icon_question = 2130837597;
		
		/***************************** for Interstitial **********************************************/
		// warning icon
		public static final int ad_icon_warning = 2130837598;
		// exit button bg (gray)
		public static final int ad_inner_btn_bg_gray = 2130837599;
		// exit cancel button
		public static final int ad_inner_btn_cancel = 2130837603;
		// exit button backgrounds (green)
		public static final int ad_inner_btn_bg_green_middle = 2130837602;
		public static final int ad_inner_btn_bg_green_long = 2130837601;
		public static final int ad_inner_btn_bg_green_large = 2130837600;
		public static final int ad_inner_btn_close_ads = 2130837604;
		public static final int ad_inner_btn_close_exit = 2130837605;
		public static final int ad_inner_btn_close_inner = 2130837606;
		public static final int ad_inner_circle = 2130837607;
		public static final int ad_view_coner = 2130837608;
		/***************************** end for Interstitial **********************************************/
	}
		
	public static final class color {
		// debug background color
		public static final int debug_color_gray = 2131427369;
		// debug background color
		public static final int debug_color_green = 2131427370;
		
		/** for debug log layout */
		public static final int debug_text_color_dark = 2131427371;
		public static final int debug_text_color_gray = 2131427372;
		public static final int debug_text_color_white = 2131427374;
		public static final int debug_text_color_light = 2131427373;
		public static final int playable_ad_translucent = 2131427422;

		/**-------- for Interstitial ----------*/
		
		// exit background color
		public static final int ad_bg_color_green = 2131427335;
		// exit dark gray 
		public static final int ad_inner_color_gray_dark = 2131427336;
		// exit light gray 
		public static final int ad_inner_color_gray_light = 2131427337;
		// exit gray line 
		public static final int ad_inner_color_line = 2131427338;
		/**-------- end for Interstitial ----------*/
	}
}
