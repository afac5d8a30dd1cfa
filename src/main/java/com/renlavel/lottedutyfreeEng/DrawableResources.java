/*
 * Maps drawable names to fixed int ids as compile-time constants, which javac inlines into any
 * class that reads them. The 104 rows are sorted by name and the values climb by exactly one per
 * row, from 2130837504 for a00_intro_1 to 2130837607 for x_btn. No two names share an id, and
 * subtracting 2130837504 from any id gives its row position counted from zero.
 */
package com.renlavel.lottedutyfreeEng;

public final class DrawableResources {
    /**
     * The first row anchors the run. As a worked case, customer_selector is position 48 counted
     * from zero, and 2130837504 + 48 gives its value, 2130837552.
     */
    public static final int a00_intro_1 = 2130837504;
    public static final int badge = 2130837505;
    public static final int bg = 2130837506;
    public static final int bottom = 2130837507;
    public static final int btn_agree = 2130837508;
    public static final int btn_refuse = 2130837509;
    public static final int common_full_open_on_phone = 2130837510;
    /**
     * The common_google_signin_btn icon and text names come in groups of five: a bare dark or
     * light entry followed by disabled, focused, normal and pressed variants, each group taking
     * five consecutive ids. The bare name sorts first because it is a prefix of the other four.
     */
    public static final int common_google_signin_btn_icon_dark = 2130837511;
    public static final int common_google_signin_btn_icon_dark_disabled = 2130837512;
    public static final int common_google_signin_btn_icon_dark_focused = 2130837513;
    public static final int common_google_signin_btn_icon_dark_normal = 2130837514;
    public static final int common_google_signin_btn_icon_dark_pressed = 2130837515;
    public static final int common_google_signin_btn_icon_light = 2130837516;
    public static final int common_google_signin_btn_icon_light_disabled = 2130837517;
    public static final int common_google_signin_btn_icon_light_focused = 2130837518;
    public static final int common_google_signin_btn_icon_light_normal = 2130837519;
    public static final int common_google_signin_btn_icon_light_pressed = 2130837520;
    public static final int common_google_signin_btn_text_dark = 2130837521;
    public static final int common_google_signin_btn_text_dark_disabled = 2130837522;
    public static final int common_google_signin_btn_text_dark_focused = 2130837523;
    public static final int common_google_signin_btn_text_dark_normal = 2130837524;
    public static final int common_google_signin_btn_text_dark_pressed = 2130837525;
    public static final int common_google_signin_btn_text_light = 2130837526;
    public static final int common_google_signin_btn_text_light_disabled = 2130837527;
    public static final int common_google_signin_btn_text_light_focused = 2130837528;
    public static final int common_google_signin_btn_text_light_normal = 2130837529;
    public static final int common_google_signin_btn_text_light_pressed = 2130837530;
    public static final int common_ic_googleplayservices = 2130837531;
    /**
     * The common_plus_signin_btn names repeat the same five-entry shape as the Google ones, four
     * groups taking the twenty ids 2130837532 to 2130837551.
     */
    public static final int common_plus_signin_btn_icon_dark = 2130837532;
    public static final int common_plus_signin_btn_icon_dark_disabled = 2130837533;
    public static final int common_plus_signin_btn_icon_dark_focused = 2130837534;
    public static final int common_plus_signin_btn_icon_dark_normal = 2130837535;
    public static final int common_plus_signin_btn_icon_dark_pressed = 2130837536;
    public static final int common_plus_signin_btn_icon_light = 2130837537;
    public static final int common_plus_signin_btn_icon_light_disabled = 2130837538;
    public static final int common_plus_signin_btn_icon_light_focused = 2130837539;
    public static final int common_plus_signin_btn_icon_light_normal = 2130837540;
    public static final int common_plus_signin_btn_icon_light_pressed = 2130837541;
    public static final int common_plus_signin_btn_text_dark = 2130837542;
    public static final int common_plus_signin_btn_text_dark_disabled = 2130837543;
    public static final int common_plus_signin_btn_text_dark_focused = 2130837544;
    public static final int common_plus_signin_btn_text_dark_normal = 2130837545;
    public static final int common_plus_signin_btn_text_dark_pressed = 2130837546;
    public static final int common_plus_signin_btn_text_light = 2130837547;
    public static final int common_plus_signin_btn_text_light_disabled = 2130837548;
    public static final int common_plus_signin_btn_text_light_focused = 2130837549;
    public static final int common_plus_signin_btn_text_light_normal = 2130837550;
    public static final int common_plus_signin_btn_text_light_pressed = 2130837551;
    /**
     * Names ending in _selector are placed by their first word rather than grouped together, so
     * customer_selector at 2130837552 and today_selector at 2130837605 are far apart in value
     * although they share a suffix.
     */
    public static final int customer_selector = 2130837552;
    public static final int home_selector = 2130837553;
    public static final int ic_launcher = 2130837554;
    public static final int icon_alert = 2130837555;
    public static final int icon_alert_small = 2130837556;
    public static final int img_con = 2130837557;
    public static final int interest_selector = 2130837558;
    public static final int lotte_internet_top = 2130837559;
    public static final int lotte_top = 2130837560;
    public static final int middle = 2130837561;
    public static final int more_selector = 2130837562;
    public static final int mylotte_selector = 2130837563;
    /**
     * Each navi_ name comes in off and on forms, with off sorting before on, so each pair holds
     * two adjacent ids, such as 2130837564 and 2130837565 for navi_01.
     */
    public static final int navi_01_off = 2130837564;
    public static final int navi_01_on = 2130837565;
    public static final int navi_05_off = 2130837566;
    public static final int navi_05_on = 2130837567;
    public static final int navi_interest_off = 2130837568;
    public static final int navi_interest_on = 2130837569;
    public static final int navi_more_off = 2130837570;
    public static final int navi_more_on = 2130837571;
    public static final int navi_mylotte_off = 2130837572;
    public static final int navi_mylotte_on = 2130837573;
    /**
     * navi_next and navi_previous add a disable form, which sorts before off, so each has three
     * adjacent ids: 2130837574 to 2130837576 and 2130837577 to 2130837579.
     */
    public static final int navi_next_disable = 2130837574;
    public static final int navi_next_off = 2130837575;
    public static final int navi_next_on = 2130837576;
    public static final int navi_previous_disable = 2130837577;
    public static final int navi_previous_off = 2130837578;
    public static final int navi_previous_on = 2130837579;
    public static final int navi_today_off = 2130837580;
    public static final int navi_today_on = 2130837581;
    public static final int next_selector = 2130837582;
    public static final int popup_bottom = 2130837583;
    public static final int popup_middle = 2130837584;
    public static final int popup_top = 2130837585;
    /**
     * popupicon_1 to popupicon_6 hold 2130837586 to 2130837591, so the id for popupicon_n is
     * 2130837585 plus n for n from 1 to 6; the rule does not reach beyond that range.
     */
    public static final int popupicon_1 = 2130837586;
    public static final int popupicon_2 = 2130837587;
    public static final int popupicon_3 = 2130837588;
    public static final int popupicon_4 = 2130837589;
    public static final int popupicon_5 = 2130837590;
    public static final int popupicon_6 = 2130837591;
    public static final int previous_selector = 2130837592;
    public static final int push_image_close = 2130837593;
    public static final int push_image_title = 2130837594;
    public static final int push_text_close = 2130837595;
    public static final int push_text_go = 2130837596;
    /**
     * The qr_ names run from 2130837597 to 2130837603 in name order. selector_qr_flash sorts under
     * s, so it lands after them at 2130837604 instead of beside qr_flash_off and qr_flash_on.
     */
    public static final int qr_close = 2130837597;
    public static final int qr_flash_off = 2130837598;
    public static final int qr_flash_on = 2130837599;
    public static final int qr_frame = 2130837600;
    public static final int qr_icon = 2130837601;
    public static final int qr_input = 2130837602;
    public static final int qr_title_bg = 2130837603;
    public static final int selector_qr_flash = 2130837604;
    public static final int today_selector = 2130837605;
    public static final int tool_bar_shadow = 2130837606;
    public static final int x_btn = 2130837607;
}
