/*
 * Groups integer id constants by kind into nested holder classes, one each for layout ids, view
 * ids and string ids, so callers refer to them by name rather than by value.
 */
package unnamed;

public final class ResourceIds {
    /**
     * Each field here and below is a compile-time constant, so Java copies its value into every
     * class that reads it; changing a value means recompiling those callers too, not only this
     * file.
     */
    public static final class LayoutIds {
        public static final int rate_dialog_activity = 0x7f04004c;
    }

    /**
     * View id constants, kept in their own holder class apart from the layout and string ids.
     */
    public static final class ViewIds {

        public static final int tv_vote = 0x7f0f018f;
        public static final int rating_5_stars = 0x7f0f0190;
        public static final int btn_rate = 0x7f0f0191;
        public static final int btn_later = 0x7f0f0192;
    }

    /**
     * String ids are ordered by field name rather than by value, so neighbouring fields do not
     * carry neighbouring numbers; search by name when looking one up or editing it.
     */
    public final static class StringIds {
        public final static int about=0x7f0900f0;
        public final static int about_new_app=0x7f090137;
        public final static int about_update=0x7f090138;
        public final static int ac_lock=0x7f0900f1;
        public final static int ac_messager=0x7f0900f2;
        public final static int add_btn_add=0x7f0900f3;
        public final static int add_btn_cancel=0x7f0900f4;
        public final static int add_btn_del=0x7f0900f5;
        public final static int add_check_block_call=0x7f0900f6;
        public final static int add_check_block_notify=0x7f0900f7;
        public final static int add_check_block_sms=0x7f0900f8;
        public final static int add_check_block_sms_call=0x7f090139;
        public final static int add_contact_ac_add_from_call_dialog_title=0x7f0900f9;
        public final static int add_contact_ac_add_from_sms_dialog_title=0x7f0900fa;
        public final static int add_contact_ac_dialog_title=0x7f0900fb;
        public final static int add_contact_ac_from_call_log=0x7f0900fc;
        public final static int add_contact_ac_from_contact=0x7f0900fd;
        public final static int add_contact_ac_from_sms_log=0x7f0900fe;
        public final static int add_contact_ac_title=0x7f0900ff;
        public final static int add_content_sms=0x7f090100;
        public final static int add_content_title=0x7f090101;
        public final static int add_display_name=0x7f09013a;
        public final static int add_display_phone_number=0x7f09013b;
        public final static int add_layout_body=0x7f09013c;
        public final static int add_layout_name=0x7f090102;
        public final static int add_layout_phone=0x7f090103;
        public final static int add_layout_time=0x7f09013d;
        public final static int all_acll_setting_Discription=0x7f090141;
        public final static int all_call_description_disabled=0x7f090104;
        public final static int all_call_description_enabled=0x7f090105;
        public final static int all_call_enabled=0x7f090106;
        public final static int all_call_in_time=0x7f090107;
        public final static int all_call_off=0x7f090142;
        public final static int all_call_on=0x7f090143;
        public final static int all_call_setting_name=0x7f090108;
        public final static int all_sms_description_disabled=0x7f090109;
        public final static int all_sms_description_enabled=0x7f09010a;
        public final static int all_sms_enabled=0x7f09010b;
        public final static int all_sms_in_time=0x7f09010c;
        public final static int all_sms_setting_name=0x7f09010d;
        public final static int app_copyright=0x7f090144;
        public final static int app_copyright_year=0x7f090145;
        public final static int app_name=0x7f090017;
        public final static int app_version=0x7f090146;
        public final static int app_wall_smile_1_text=0x7f090147;
        public final static int app_wall_smile_2_text=0x7f090148;
        public final static int app_wall_smile_3_text=0x7f090149;
        public final static int app_wall_smile_4_text=0x7f09014a;
        public final static int app_wall_talk_1=0x7f09014b;
        public final static int app_wall_talk_all_installed=0x7f09014c;
        public final static int app_wall_title=0x7f09014d;
        public final static int auth_client_needs_enabling_title=0x7f0900de;
        public final static int auth_client_needs_installation_title=0x7f0900df;
        public final static int auth_client_needs_update_title=0x7f0900e0;
        public final static int auth_client_play_services_err_notification_msg=0x7f0900e1;
        public final static int auth_client_requested_by_msg=0x7f0900e2;
        public final static int auth_client_using_bad_version_title=0x7f0900e3;
        public final static int back=0x7f09014e;
        public final static int block_notification_title=0x7f09014f;
        public final static int btn_done=0x7f09010e;
        public final static int call_setting_ac=0x7f09010f;
        public final static int common_about=0x7f090152;
        public final static int common_about_content_fmt=0x7f090153;
        public final static int common_about_ok=0x7f090154;
        public final static int common_dialog_cancel=0x7f090155;
        public final static int common_dialog_continue=0x7f090156;
        public final static int common_dialog_exit=0x7f090157;
        public final static int common_dialog_later=0x7f09004b;
        public final static int common_dialog_never=0x7f09004c;
        public final static int common_dialog_ok=0x7f090158;
        public final static int common_dialog_rate_us=0x7f09004d;
        public final static int common_dialog_send_email=0x7f090159;
        public final static int common_exit_confirm=0x7f09015a;
        public final static int common_feedback=0x7f09015b;
        public final static int common_feedback_prompt=0x7f09015c;
        public final static int common_give_5_start_prompt=0x7f09004e;
        public final static int common_google_play_services_enable_button=0x7f09004f;
        public final static int common_google_play_services_enable_text=0x7f090050;
        public final static int common_google_play_services_enable_title=0x7f090051;
        public final static int common_google_play_services_install_button=0x7f090052;
        public final static int common_google_play_services_install_text_phone=0x7f0900e5;
        public final static int common_google_play_services_install_text_tablet=0x7f0900e6;
        public final static int common_google_play_services_install_title=0x7f090054;
        public final static int common_google_play_services_invalid_account_text=0x7f0900e7;
        public final static int common_google_play_services_invalid_account_title=0x7f0900e8;
        public final static int common_google_play_services_network_error_text=0x7f0900ea;
        public final static int common_google_play_services_network_error_title=0x7f0900eb;
        public final static int common_google_play_services_unknown_issue=0x7f090056;
        public final static int common_google_play_services_unsupported_date_text=0x7f0900ee;
        public final static int common_google_play_services_unsupported_text=0x7f090057;
        public final static int common_google_play_services_unsupported_title=0x7f0900ef;
        public final static int common_google_play_services_update_button=0x7f090058;
        public final static int common_google_play_services_update_text=0x7f090059;
        public final static int common_google_play_services_update_title=0x7f09005a;
        public final static int common_share=0x7f09015d;
        public final static int common_share_content=0x7f09015e;
        public final static int common_signin_button_text=0x7f09005e;
        public final static int common_signin_button_text_long=0x7f09005f;
        public final static int edit_pass=0x7f090110;
        public final static int history_callBlock=0x7f090111;
        public final static int history_callBlock1=0x7f090112;
        public final static int history_smsBlock=0x7f090113;
        public final static int home_ac_title_tap_black_list=0x7f090114;
        public final static int home_ac_title_tap_block_history=0x7f090115;
        public final static int input_pass=0x7f090116;
        public final static int notification_block_call=0x7f090160;
        public final static int notification_stopped_full_store=0x7f090161;
        public final static int pass_btn_save=0x7f090117;
        public final static int pass_confirm_pass=0x7f090118;
        public final static int pass_input_pass=0x7f090119;
        public final static int pass_old_pass=0x7f09011a;
        public final static int pass_setting_description_disabled=0x7f09011b;
        public final static int pass_setting_description_enabled=0x7f09011c;
        public final static int pass_setting_enabled=0x7f09011d;
        public final static int pass_setting_name=0x7f09011e;
        public final static int report_description=0x7f09011f;
        public final static int report_text_call=0x7f090120;
        public final static int report_text_sms=0x7f090121;
        public final static int sel_dir_dlg_cancel=0x7f090163;
        public final static int sel_dir_dlg_ok=0x7f090164;
        public final static int service_running=0x7f090122;
        public final static int set_time_block_begin=0x7f090123;
        public final static int set_time_block_end=0x7f090124;
        public final static int setpass_pass=0x7f090125;
        public final static int settime_all_call=0x7f090126;
        public final static int settime_all_sms=0x7f090127;
    }

}
