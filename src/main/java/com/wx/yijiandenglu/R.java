package com.wx.yijiandenglu;

public final class R {

    public static final class anim {
        public static final int p_onekey_fade_in = 2130771972;
        public static final int p_onekey_fade_out = 2130771973;
        public static final int umcsdk_anim_loading = 2130771974;

        private anim() {
        }
    }

    public static final class color {
        public static final int p_onekey_bg = 2130837535;
        public static final int p_onekey_btn_text = 2130837536;
        public static final int p_onekey_main_color = 2130837537;
        public static final int p_onekey_main_color_light = 2130837538;
        public static final int p_onekey_text_press = 2130837539;

        private color() {
        }
    }

    public static final class drawable {
        public static final int p_onekey_account = 2130968615;
        public static final int p_onekey_checkbox_checked = 2130968616;
        public static final int p_onekey_checkbox_unchecked = 2130968617;
        public static final int p_onekey_close = 2130968618;
        public static final int p_onekey_help = 2130968619;
        public static final int p_onekey_kefu = 2130968620;
        public static final int p_onekey_loading = 2130968621;
        public static final int p_onekey_login_demo_loading = 2130968622;
        public static final int p_onekey_login_demo_loading_bg1 = 2130968623;
        public static final int p_onekey_private = 2130968624;
        public static final int p_onekey_selector_text = 2130968625;
        public static final int p_onekey_shape_bg_white = 2130968626;
        public static final int p_onekey_shape_graint_btn = 2130968627;
        public static final int p_onekey_shape_loading_bg = 2130968628;
        public static final int p_onekey_user = 2130968629;
        public static final int p_onekey_youke = 2130968630;
        public static final int umcsdk_check_image = 2130968659;
        public static final int umcsdk_load_dot_white = 2130968660;
        public static final int umcsdk_login_btn_bg = 2130968661;
        public static final int umcsdk_mobile_logo = 2130968662;
        public static final int umcsdk_return_bg = 2130968663;
        public static final int umcsdk_tongdun_authbackground = 2130968664;
        public static final int umcsdk_tongdun_btn_normal = 2130968665;
        public static final int umcsdk_tongdun_btn_press = 2130968666;
        public static final int umcsdk_tongdun_loading_bg = 2130968667;
        public static final int umcsdk_tongdun_progress_anim = 2130968668;
        public static final int umcsdk_tongdun_progress_bar_states = 2130968669;
        public static final int umcsdk_uncheck_image = 2130968670;

        private drawable() {
        }
    }

    public static final class id {
        public static final int login_dmeo_relative = 2131034117;
        public static final int login_dmeo_title = 2131034118;
        public static final int login_dmeo_view = 2131034119;
        public static final int login_dmeo_view1 = 2131034120;
        public static final int p_onekey_bt_other_phone_login = 2131034186;
        public static final int p_onekey_iv_account = 2131034187;
        public static final int p_onekey_iv_help = 2131034188;
        public static final int p_onekey_iv_kefu = 2131034189;
        public static final int p_onekey_iv_youke = 2131034190;
        public static final int p_onekey_ll_account = 2131034191;
        public static final int p_onekey_ll_kefu = 2131034192;
        public static final int p_onekey_ll_youke = 2131034193;
        public static final int tongdun_view_authority_finish = 2131034287;
        public static final int tongdun_view_baseweb_webview = 2131034288;
        public static final int tongdun_view_bt_one_key_login = 2131034289;
        public static final int tongdun_view_identify_tv = 2131034290;
        public static final int tongdun_view_loading = 2131034291;
        public static final int tongdun_view_loading_parent = 2131034292;
        public static final int tongdun_view_log_image = 2131034293;
        public static final int tongdun_view_login_boby = 2131034294;
        public static final int tongdun_view_login_layout = 2131034295;
        public static final int tongdun_view_navigationbar_back = 2131034296;
        public static final int tongdun_view_navigationbar_back_root = 2131034297;
        public static final int tongdun_view_navigationbar_include = 2131034298;
        public static final int tongdun_view_navigationbar_root = 2131034299;
        public static final int tongdun_view_navigationbar_title = 2131034300;
        public static final int tongdun_view_onkeylogin_loading = 2131034301;
        public static final int tongdun_view_privace_cancel = 2131034302;
        public static final int tongdun_view_privacy_checkbox = 2131034303;
        public static final int tongdun_view_privacy_checkbox_rootlayout = 2131034304;
        public static final int tongdun_view_privacy_ensure = 2131034305;
        public static final int tongdun_view_privacy_include = 2131034306;
        public static final int tongdun_view_privacy_layout = 2131034307;
        public static final int tongdun_view_privacy_rootlayout = 2131034308;
        public static final int tongdun_view_privacy_text = 2131034309;
        public static final int tongdun_view_slogan = 2131034310;
        public static final int tongdun_view_tv_per_code = 2131034311;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_tongdun_dialog_privacy = 2131099650;
        public static final int layout_tongdun_dialog_privacy_land = 2131099651;
        public static final int layout_tongdun_loading_item = 2131099652;
        public static final int layout_tongdun_login = 2131099653;
        public static final int layout_tongdun_privacy = 2131099654;
        public static final int layout_tongdun_privacy_item = 2131099655;
        public static final int layout_tongdunnavigationbar_item = 2131099656;
        public static final int p_onekey_login_demo_dialog_layout = 2131099670;
        public static final int p_onekey_other_binding = 2131099671;
        public static final int p_onekey_other_login = 2131099672;

        private layout() {
        }
    }

    public static final class style {
        public static final int OneKeyActivityDialogStyle = 2131230722;

        private style() {
        }
    }

    private R() {
    }
}
