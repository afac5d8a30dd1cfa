/*
 * Maps color names to fixed int ids as compile-time constants, so javac copies the numbers into
 * each class that reads them, and those classes must be recompiled before a changed value reaches
 * them.
 */
package com.renlavel.lottedutyfreeEng;

public final class ColorResources {
    /**
     * The 22 values form one unbroken run from 2131099648 to 2131099669 with no gaps or
     * duplicates, but they do not rise in row order. This entry takes the lowest value. The
     * sixteen names ending in default, disabled, focused or pressed take 2131099649 to 2131099664,
     * noti_bg_red takes 2131099665, and the four names ending at dark or light take the top four.
     */
    public static final int common_action_bar_splitter = 2131099648;
    public static final int common_google_signin_btn_text_dark = 2131099666;
    public static final int common_google_signin_btn_text_dark_default = 2131099649;
    public static final int common_google_signin_btn_text_dark_disabled = 2131099650;
    public static final int common_google_signin_btn_text_dark_focused = 2131099651;
    public static final int common_google_signin_btn_text_dark_pressed = 2131099652;
    public static final int common_google_signin_btn_text_light = 2131099667;
    public static final int common_google_signin_btn_text_light_default = 2131099653;
    public static final int common_google_signin_btn_text_light_disabled = 2131099654;
    public static final int common_google_signin_btn_text_light_focused = 2131099655;
    public static final int common_google_signin_btn_text_light_pressed = 2131099656;
    public static final int common_plus_signin_btn_text_dark = 2131099668;
    public static final int common_plus_signin_btn_text_dark_default = 2131099657;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131099658;
    public static final int common_plus_signin_btn_text_dark_focused = 2131099659;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131099660;
    public static final int common_plus_signin_btn_text_light = 2131099669;
    public static final int common_plus_signin_btn_text_light_default = 2131099661;
    public static final int common_plus_signin_btn_text_light_disabled = 2131099662;
    public static final int common_plus_signin_btn_text_light_focused = 2131099663;
    public static final int common_plus_signin_btn_text_light_pressed = 2131099664;
    public static final int noti_bg_red = 2131099665;
}
