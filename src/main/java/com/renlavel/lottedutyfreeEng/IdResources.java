/*
 * Maps id names to fixed int ids as compile-time constants that javac inlines into the classes
 * that read them. The 125 rows are sorted by name, but the values follow a separate order.
 * Together they fill every number from 2131230720 to 2131230844 exactly once, so the ids are
 * distinct, yet a row's place in this list says nothing about its value.
 */
package com.renlavel.lottedutyfreeEng;

public final class IdResources {
    /**
     * adjust_height and adjust_width hold 2131230730 and 2131230731, ten above the lowest value.
     * The ten lower numbers, 2131230720 to 2131230729, go to auto_focus, decode, decode_failed,
     * decode_succeeded, launch_product_query, quit, restart_preview, return_scan_result and the
     * two search_book_contents names.
     */
    public static final int adjust_height = 2131230730;
    public static final int adjust_width = 2131230731;
    public static final int alert_push_cancel = 2131230748;
    public static final int alert_push_ok = 2131230749;
    public static final int auto = 2131230740;
    public static final int auto_focus = 2131230720;
    /**
     * The digit in borderN does not track the value: border1 and border2 are 2131230805 and
     * 2131230806, but border7 at 2131230810 is lower than border3 at 2131230820, so no border id
     * can be worked out from another by arithmetic.
     */
    public static final int border1 = 2131230805;
    public static final int border2 = 2131230806;
    public static final int border3 = 2131230820;
    public static final int border4 = 2131230824;
    public static final int border5 = 2131230828;
    public static final int border6 = 2131230831;
    public static final int border7 = 2131230810;
    public static final int border8 = 2131230813;
    public static final int border9 = 2131230816;
    /**
     * bottom_frame_N follows the same pattern: bottom_frame_5 at 2131230808 is the lowest of the
     * seven, and bottom_frame_1 comes later at 2131230817, so each one has to be looked up by
     * name.
     */
    public static final int bottom_frame_1 = 2131230817;
    public static final int bottom_frame_2 = 2131230821;
    public static final int bottom_frame_3 = 2131230825;
    public static final int bottom_frame_4 = 2131230829;
    public static final int bottom_frame_5 = 2131230808;
    public static final int bottom_frame_6 = 2131230811;
    public static final int bottom_frame_7 = 2131230814;
    public static final int bottom_main_menu = 2131230804;
    public static final int bottom_menu = 2131230803;
    public static final int close = 2131230753;
    public static final int confirm_button = 2131230797;
    /**
     * customerBadge is one above customerButton, and the todayProduct and interstProduct pairs
     * work the same way. In value order each Badge directly follows its Button, even though Badge
     * sorts first by name.
     */
    public static final int customerBadge = 2131230819;
    public static final int customerButton = 2131230818;
    public static final int dark = 2131230741;
    public static final int decode = 2131230721;
    public static final int decode_failed = 2131230722;
    public static final int decode_succeeded = 2131230723;
    public static final int dummy_view = 2131230799;
    public static final int flash_check = 2131230757;
    public static final int homeButton = 2131230815;
    /**
     * hybrid, none, normal, satellite and terrain take the block 2131230732 to 2131230736, whose
     * value order (none, hybrid, normal, satellite, terrain) differs from the row order.
     */
    public static final int hybrid = 2131230733;
    public static final int icon_only = 2131230737;
    public static final int input_barcode = 2131230756;
    public static final int instructions_view = 2131230759;
    public static final int interstProductBadge = 2131230827;
    public static final int interstProductButton = 2131230826;
    public static final int launch_product_query = 2131230724;
    public static final int layout_dim = 2131230802;
    public static final int light = 2131230742;
    public static final int ll_text_bottom = 2131230777;
    public static final int ll_text_bottom_img = 2131230778;
    public static final int ll_text_middle = 2131230774;
    public static final int ll_text_top = 2131230771;
    public static final int ll_text_top_img = 2131230772;
    public static final int location = 2131230794;
    public static final int location_arrow = 2131230796;
    public static final int location_title = 2131230795;
    public static final int login = 2131230783;
    public static final int login_check = 2131230786;
    public static final int login_info = 2131230785;
    public static final int login_title = 2131230784;
    public static final int message_webview = 2131230764;
    public static final int moreButton = 2131230832;
    /**
     * The more_ names are not consecutive in value. more_popup_menu is 2131230833, popup_top and
     * scroll sit next at 2131230834 and 2131230835, and more_ordertime through more_setting fill
     * 2131230836 to 2131230842 in an order unlike the rows.
     */
    public static final int more_counsel = 2131230840;
    public static final int more_guide = 2131230838;
    public static final int more_message = 2131230839;
    public static final int more_orderlist = 2131230837;
    public static final int more_ordertime = 2131230836;
    public static final int more_popup_menu = 2131230833;
    public static final int more_qrcode = 2131230841;
    public static final int more_setting = 2131230842;
    public static final int myLotteButton = 2131230830;
    public static final int nextButton = 2131230812;
    public static final int none = 2131230732;
    public static final int normal = 2131230734;
    public static final int pager = 2131230798;
    public static final int popbanner_cancel_btn = 2131230746;
    public static final int popbanner_image = 2131230745;
    public static final int popbanner_ok_btn = 2131230747;
    public static final int popbanner_x_btn = 2131230744;
    public static final int popup_bottom = 2131230843;
    public static final int popup_top = 2131230834;
    public static final int preview_view = 2131230750;
    public static final int previousButton = 2131230809;
    public static final int progress_horizontal = 2131230801;
    public static final int push = 2131230787;
    public static final int push_check = 2131230789;
    public static final int push_icon = 2131230780;
    public static final int push_info = 2131230788;
    public static final int push_message = 2131230782;
    public static final int push_title = 2131230781;
    public static final int quit = 2131230725;
    public static final int restart_preview = 2131230726;
    public static final int return_scan_result = 2131230727;
    public static final int satellite = 2131230735;
    public static final int scroll = 2131230835;
    public static final int search_book_contents_failed = 2131230728;
    public static final int search_book_contents_succeeded = 2131230729;
    public static final int standard = 2131230738;
    public static final int store = 2131230790;
    public static final int store_check = 2131230793;
    public static final int store_info = 2131230792;
    public static final int store_title = 2131230791;
    public static final int systemMenuLayout = 2131230807;
    public static final int terrain = 2131230736;
    public static final int textView1 = 2131230755;
    public static final int title = 2131230761;
    public static final int title_back = 2131230762;
    public static final int title_text = 2131230752;
    public static final int todayProductBadge = 2131230823;
    public static final int todayProductButton = 2131230822;
    public static final int top_layout = 2131230751;
    public static final int type_image = 2131230765;
    public static final int type_image_close = 2131230768;
    public static final int type_image_content = 2131230769;
    public static final int type_image_header_img = 2131230767;
    public static final int type_image_header_layout = 2131230766;
    public static final int type_text = 2131230770;
    public static final int type_text_close = 2131230773;
    public static final int type_text_content_main = 2131230775;
    public static final int type_text_content_sub = 2131230776;
    public static final int type_text_go = 2131230779;
    public static final int updatetext = 2131230760;
    public static final int updateview = 2131230758;
    public static final int version_info = 2131230763;
    public static final int viewfinder_view = 2131230754;
    /**
     * webView and webview are separate constants because Java names are case sensitive. They hold
     * different ids, 2131230743 and 2131230800, so using one in place of the other compiles
     * without error but gives a different id.
     */
    public static final int webView = 2131230743;
    public static final int webview = 2131230800;
    public static final int webview_intro = 2131230844;
    public static final int wide = 2131230739;
}
