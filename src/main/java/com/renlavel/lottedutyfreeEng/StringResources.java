/*
 * Maps string names to fixed int ids as compile-time constants that javac inlines into the classes
 * that read them. The 95 values fill 2131034112 to 2131034206 once each, but not in row order. The
 * 29 names beginning common_ take the lowest block, 2131034112 to 2131034140, and every other name
 * follows in name order from 2131034141 upward.
 */
package com.renlavel.lottedutyfreeEng;

public final class StringResources {
    /**
     * agree opens the upper block at 2131034141, one past common_signin_button_text_long at
     * 2131034140, and agree1 comes next because agree is its prefix.
     */
    public static final int agree = 2131034141;
    public static final int agree1 = 2131034142;
    public static final int app_name = 2131034143;
    public static final int auth_google_play_services_client_facebook_display_name = 2131034144;
    public static final int auth_google_play_services_client_google_display_name = 2131034145;
    public static final int barcode_recognition_error = 2131034146;
    public static final int cancel = 2131034147;
    /**
     * com_crashlytics_android_build_id sorts before the common_ names, because its fourth
     * character _ comes before m. Yet it sits in the upper block at 2131034148, which shows that
     * the lower block holds only names beginning common_.
     */
    public static final int com_crashlytics_android_build_id = 2131034148;
    /**
     * Within the lower block the values rise by one per row in name order, so
     * common_google_play_services_enable_text, third in the block, is 2131034112 + 2 = 2131034114.
     */
    public static final int common_google_play_services_api_unavailable_text = 2131034112;
    public static final int common_google_play_services_enable_button = 2131034113;
    public static final int common_google_play_services_enable_text = 2131034114;
    public static final int common_google_play_services_enable_title = 2131034115;
    public static final int common_google_play_services_install_button = 2131034116;
    public static final int common_google_play_services_install_text_phone = 2131034117;
    public static final int common_google_play_services_install_text_tablet = 2131034118;
    public static final int common_google_play_services_install_title = 2131034119;
    public static final int common_google_play_services_invalid_account_text = 2131034120;
    public static final int common_google_play_services_invalid_account_title = 2131034121;
    public static final int common_google_play_services_network_error_text = 2131034122;
    public static final int common_google_play_services_network_error_title = 2131034123;
    public static final int common_google_play_services_notification_ticker = 2131034124;
    public static final int common_google_play_services_restricted_profile_text = 2131034125;
    public static final int common_google_play_services_restricted_profile_title = 2131034126;
    public static final int common_google_play_services_sign_in_failed_text = 2131034127;
    public static final int common_google_play_services_sign_in_failed_title = 2131034128;
    public static final int common_google_play_services_unknown_issue = 2131034129;
    public static final int common_google_play_services_unsupported_text = 2131034130;
    public static final int common_google_play_services_unsupported_title = 2131034131;
    public static final int common_google_play_services_update_button = 2131034132;
    public static final int common_google_play_services_update_text = 2131034133;
    public static final int common_google_play_services_update_title = 2131034134;
    public static final int common_google_play_services_updating_text = 2131034135;
    public static final int common_google_play_services_updating_title = 2131034136;
    public static final int common_google_play_services_wear_update_text = 2131034137;
    public static final int common_open_on_phone = 2131034138;
    public static final int common_signin_button_text = 2131034139;
    public static final int common_signin_button_text_long = 2131034140;
    /**
     * From dataNetwork on, values again rise by one per row, so a row's id is 2131034149 plus its
     * distance below dataNetwork; for example ok, 22 rows down, is 2131034171.
     */
    public static final int dataNetwork = 2131034149;
    public static final int deviceReg = 2131034150;
    public static final int dutyfree = 2131034151;
    public static final int error_barcode_length = 2131034152;
    public static final int finish = 2131034153;
    public static final int finishMassage = 2131034154;
    public static final int hello = 2131034155;
    public static final int internet = 2131034156;
    public static final int isPush = 2131034157;
    public static final int ispInstall = 2131034158;
    /**
     * The more_menu_ names hold seven adjacent ids, 2131034159 to 2131034165, in name order, so
     * inquiry is lowest and shopping_notification is highest.
     */
    public static final int more_menu_inquiry = 2131034159;
    public static final int more_menu_order_list = 2131034160;
    public static final int more_menu_order_time = 2131034161;
    public static final int more_menu_qrcode_search = 2131034162;
    public static final int more_menu_settings = 2131034163;
    public static final int more_menu_shopping_guide = 2131034164;
    public static final int more_menu_shopping_notification = 2131034165;
    public static final int move = 2131034166;
    public static final int networkError = 2131034167;
    public static final int no = 2131034168;
    public static final int not_camera = 2131034169;
    public static final int offline_shop = 2131034170;
    public static final int ok = 2131034171;
    public static final int online_shop = 2131034172;
    public static final int order_out_msg = 2131034173;
    public static final int pageError = 2131034174;
    /**
     * The permission_ names fill 2131034175 to 2131034188 in name order, which puts the two
     * permission_waring entries last. permission_waring2_msg comes before permission_waring_msg
     * because 2 sorts before _.
     */
    public static final int permission_alert_title = 2131034175;
    public static final int permission_camera_msg = 2131034176;
    public static final int permission_error_msg = 2131034177;
    public static final int permission_location_msg = 2131034178;
    public static final int permission_lowversion_msg = 2131034179;
    public static final int permission_phonecall_msg = 2131034180;
    public static final int permission_setting_camera_msg = 2131034181;
    public static final int permission_setting_location_msg = 2131034182;
    public static final int permission_setting_phonecall_msg = 2131034183;
    public static final int permission_setting_storage_msg = 2131034184;
    public static final int permission_setting_title = 2131034185;
    public static final int permission_storage_msg = 2131034186;
    public static final int permission_waring2_msg = 2131034187;
    public static final int permission_waring_msg = 2131034188;
    public static final int pms_error_msg = 2131034189;
    public static final int popupbanner_text = 2131034190;
    public static final int popupbanner_title = 2131034191;
    public static final int pushError = 2131034192;
    /**
     * push_popup_agree to push_popup_title take 2131034193 to 2131034197, with desc1 and desc2
     * between them. pushError sits just before them at 2131034192, because uppercase E sorts ahead
     * of _.
     */
    public static final int push_popup_agree = 2131034193;
    public static final int push_popup_desc1 = 2131034194;
    public static final int push_popup_desc2 = 2131034195;
    public static final int push_popup_refuse = 2131034196;
    public static final int push_popup_title = 2131034197;
    /**
     * The qrcode_ names run from 2131034198 to 2131034202, and update and update_notice close the
     * list at 2131034205 and 2131034206.
     */
    public static final int qrcode_camera_error = 2131034198;
    public static final int qrcode_flash = 2131034199;
    public static final int qrcode_info = 2131034200;
    public static final int qrcode_not_supported_device_function = 2131034201;
    public static final int qrcode_title = 2131034202;
    public static final int reject = 2131034203;
    public static final int rooting_warningMassage = 2131034204;
    public static final int update = 2131034205;
    public static final int update_notice = 2131034206;
}
