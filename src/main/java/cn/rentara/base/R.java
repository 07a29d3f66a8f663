package cn.rentara.base;

public final class R {

    public static final class drawable {
        public static final int umeng_common_gradient_green = 2130838545;
        public static final int umeng_common_gradient_orange = 2130838546;
        public static final int umeng_common_gradient_red = 2130838547;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130838548;
        public static final int umeng_update_btn_check_off_holo_light = 2130838549;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130838550;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130838551;
        public static final int umeng_update_btn_check_on_holo_light = 2130838552;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130838553;
        public static final int umeng_update_button_cancel_bg_focused = 2130838554;
        public static final int umeng_update_button_cancel_bg_normal = 2130838555;
        public static final int umeng_update_button_cancel_bg_selector = 2130838556;
        public static final int umeng_update_button_cancel_bg_tap = 2130838557;
        public static final int umeng_update_button_check_selector = 2130838558;
        public static final int umeng_update_button_close_bg_selector = 2130838559;
        public static final int umeng_update_button_ok_bg_focused = 2130838560;
        public static final int umeng_update_button_ok_bg_normal = 2130838561;
        public static final int umeng_update_button_ok_bg_selector = 2130838562;
        public static final int umeng_update_button_ok_bg_tap = 2130838563;
        public static final int umeng_update_close_bg_normal = 2130838564;
        public static final int umeng_update_close_bg_tap = 2130838565;
        public static final int umeng_update_dialog_bg = 2130838566;
        public static final int umeng_update_title_bg = 2130838567;
        public static final int umeng_update_wifi_disable = 2130838568;

        public drawable() {
        }
    }

    public static final class id {
        public static final int umeng_common_icon_view = 2131494522;
        public static final int umeng_common_notification = 2131494526;
        public static final int umeng_common_notification_controller = 2131494523;
        public static final int umeng_common_progress_bar = 2131494529;
        public static final int umeng_common_progress_text = 2131494528;
        public static final int umeng_common_rich_notification_cancel = 2131494525;
        public static final int umeng_common_rich_notification_continue = 2131494524;
        public static final int umeng_common_title = 2131494527;
        public static final int umeng_update_content = 2131494532;
        public static final int umeng_update_id_cancel = 2131494535;
        public static final int umeng_update_id_check = 2131494533;
        public static final int umeng_update_id_close = 2131494531;
        public static final int umeng_update_id_ignore = 2131494536;
        public static final int umeng_update_id_ok = 2131494534;
        public static final int umeng_update_wifi_indicator = 2131494530;

        public id() {
        }
    }

    public static final class layout {
        public static final int umeng_common_download_notification = 2130903344;
        public static final int umeng_update_dialog = 2130903345;

        public layout() {
        }
    }

    public static final class string {
        public static final int UMAppUpdate = 2131165208;
        public static final int UMBreak_Network = 2131165200;
        public static final int UMDialog_InstallAPK = 2131165212;
        public static final int UMGprsCondition = 2131165206;
        public static final int UMIgnore = 2131165210;
        public static final int UMNewVersion = 2131165202;
        public static final int UMNotNow = 2131165209;
        public static final int UMTargetSize = 2131165205;
        public static final int UMToast_IsUpdating = 2131165211;
        public static final int UMUpdateCheck = 2131165213;
        public static final int UMUpdateContent = 2131165203;
        public static final int UMUpdateNow = 2131165207;
        public static final int UMUpdateSize = 2131165204;
        public static final int UMUpdateTitle = 2131165201;
        public static final int app_name = 2131165184;
        public static final int umeng_common_action_cancel = 2131165189;
        public static final int umeng_common_action_continue = 2131165188;
        public static final int umeng_common_action_info_exist = 2131165185;
        public static final int umeng_common_action_pause = 2131165187;
        public static final int umeng_common_download_failed = 2131165195;
        public static final int umeng_common_download_finish = 2131165196;
        public static final int umeng_common_download_notification_prefix = 2131165190;
        public static final int umeng_common_icon = 2131165199;
        public static final int umeng_common_info_interrupt = 2131165186;
        public static final int umeng_common_network_break_alert = 2131165194;
        public static final int umeng_common_patch_finish = 2131165197;
        public static final int umeng_common_pause_notification_prefix = 2131165191;
        public static final int umeng_common_silent_download_finish = 2131165198;
        public static final int umeng_common_start_download_notification = 2131165192;
        public static final int umeng_common_start_patch_notification = 2131165193;

        public string() {
        }
    }
}
