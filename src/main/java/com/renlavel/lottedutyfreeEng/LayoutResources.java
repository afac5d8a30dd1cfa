/*
 * Maps layout names to fixed int ids as compile-time constants. The 17 rows are sorted by name,
 * and each value is one above the row before, from 2130903040 for activity_input_barcode to
 * 2130903056 for wxentryactivity, so tutorial1, tutorial2 and tutorial_activity hold three
 * adjacent ids.
 */
package com.renlavel.lottedutyfreeEng;

public final class LayoutResources {
    public static final int activity_input_barcode = 2130903040;
    public static final int alert_popupbanner = 2130903041;
    public static final int alert_pushpopup = 2130903042;
    public static final int capture = 2130903043;
    public static final int dialog_scroll = 2130903044;
    public static final int locationterm_activity = 2130903045;
    public static final int main = 2130903046;
    public static final int messagelist_activity = 2130903047;
    public static final int popup = 2130903048;
    public static final int popup_msgbox = 2130903049;
    public static final int push = 2130903050;
    public static final int setting_activity = 2130903051;
    public static final int tutorial1 = 2130903052;
    public static final int tutorial2 = 2130903053;
    public static final int tutorial_activity = 2130903054;
    public static final int webview_activity = 2130903055;
    public static final int wxentryactivity = 2130903056;
}
