/*
 * Maps four style names to consecutive int ids, 2131361792 to 2131361795, as compile-time
 * constants.
 */
package com.renlavel.lottedutyfreeEng;

public final class StyleResources {
    public static final int AppBaseTheme = 2131361792;
    public static final int AppTheme = 2131361793;
    public static final int Holo_Light_FullScreen_Webview = 2131361794;
    public static final int push_popup_theme = 2131361795;
}
