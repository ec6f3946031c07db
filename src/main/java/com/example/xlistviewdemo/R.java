package com.example.xlistviewdemo;

public final class R {
    public static final class anim {
        public static final int rotate = 2130968581;
        public static final int view_push_left_in = 2130968595;
        public static final int view_push_left_out = 2130968596;
        public static final int view_push_right_in = 2130968597;
        public static final int view_push_right_out = 2130968598;
    }

    public static final class attr {
        public static final int border_color = 2130771969;
        public static final int border_width = 2130771968;
        public static final int sidebuffer = 2130771970;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int header_footer_left_right_padding = 2131099653;
        public static final int header_footer_top_bottom_padding = 2131099654;
        public static final int indicator_corner_radius = 2131099651;
        public static final int indicator_internal_padding = 2131099652;
        public static final int indicator_right_padding = 2131099650;
    }

    public static final class drawable {
        public static final int bg_main_title_1 = 2130837516;
        public static final int bg_progress = 2130837517;
        public static final int bg_toast_util = 2130837518;
        public static final int guide_point1 = 2130837555;
        public static final int guide_point2 = 2130837556;
        public static final int head_logol = 2130837559;
        public static final int ic_launcher = 2130837564;
        public static final int load_failed = 2130837583;
        public static final int util_loading = 2130837867;
        public static final int xlistview_arrow = 2130837875;
    }

    public static final class id {
        public static final int action_settings = 2131296809;
        public static final int id_tv_loadingmsg = 2131296746;
        public static final int imgView = 2131296475;
        public static final int indicator = 2131296586;
        public static final int loadingImageView = 2131296745;
        public static final int progress = 2131296587;
        public static final int refresh_hint = 2131296588;
        public static final int refresh_time = 2131296590;
        public static final int refresh_time_layout = 2131296589;
        public static final int refreshable_list_arrow = 2131296515;
        public static final int refreshable_list_header = 2131296514;
        public static final int refreshable_list_progress = 2131296516;
        public static final int refreshable_list_text = 2131296517;
        public static final int textView1 = 2131296343;
        public static final int textView2 = 2131296512;
        public static final int xlistview_footer_content = 2131296800;
        public static final int xlistview_footer_hint_textview = 2131296802;
        public static final int xlistview_footer_progressbar = 2131296801;
        public static final int xlistview_header_arrow = 2131296807;
        public static final int xlistview_header_content = 2131296803;
        public static final int xlistview_header_hint_textview = 2131296805;
        public static final int xlistview_header_progressbar = 2131296808;
        public static final int xlistview_header_text = 2131296804;
        public static final int xlistview_header_time = 2131296806;
    }

    public static final class layout {
        public static final int image_item = 2130903083;
        public static final int messagelist_head = 2130903095;
        public static final int refresh_top_item = 2130903109;
        public static final int util_progresslayout = 2130903149;
        public static final int viewflowitem = 2130903150;
        public static final int xlistview_footer = 2130903154;
        public static final int xlistview_header = 2130903155;
    }

    public static final class menu {
        public static final int main = 2131492868;
    }

    public static final class string {
        public static final int action_settings = 2131165185;
        public static final int app_name = 2131165184;
        public static final int crash = 2131165204;
        public static final int hello = 2131165187;
        public static final int hello_world = 2131165186;
        public static final int http_msg_arg2_input_prarm_error = 2131165200;
        public static final int http_msg_arg2_other_error = 2131165199;
        public static final int http_msg_arg2_pass_error = 2131165203;
        public static final int http_msg_arg2_pri_prohibit = 2131165198;
        public static final int http_msg_arg2_session_invalid = 2131165201;
        public static final int http_msg_arg2_unknown_error = 2131165202;
        public static final int loadfinish = 2131165197;
        public static final int network_timeout = 2131165196;
        public static final int server_host_debug = 2131165195;
        public static final int server_host_release = 2131165194;
        public static final int xlistview_footer_hint_normal = 2131165192;
        public static final int xlistview_footer_hint_ready = 2131165193;
        public static final int xlistview_header_hint_loading = 2131165190;
        public static final int xlistview_header_hint_normal = 2131165188;
        public static final int xlistview_header_hint_ready = 2131165189;
        public static final int xlistview_header_last_time = 2131165191;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }

    public static final class styleable {
        public static final int[] CircleImageView = { 2130771968, 2130771969 };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int[] ViewFlow = { 2130771970 };
        public static final int ViewFlow_sidebuffer = 0;
    }
}
