/*
 * Maps dimension names to fixed int ids as compile-time constants that javac copies into each
 * class that reads them, so a changed value reaches those classes only after they are recompiled.
 * The 54 rows are sorted by name as text, and each value is one more than the row above, running
 * from 2131165184 to 2131165237 with no gaps or duplicates.
 */
package com.renlavel.lottedutyfreeEng;

public final class DimenResources {
    public static final int dimen_0px = 2131165184;
    /**
     * Names compare character by character, so dimen_100px sorts before dimen_10px and gets
     * 2131165185 against 2131165186; the digits inside a name do not say which id is larger.
     */
    public static final int dimen_100px = 2131165185;
    public static final int dimen_10px = 2131165186;
    public static final int dimen_110px = 2131165187;
    public static final int dimen_116px = 2131165188;
    public static final int dimen_11px = 2131165189;
    public static final int dimen_12px = 2131165190;
    public static final int dimen_13px = 2131165191;
    public static final int dimen_14px = 2131165192;
    public static final int dimen_15px = 2131165193;
    public static final int dimen_16px = 2131165194;
    public static final int dimen_17px = 2131165195;
    public static final int dimen_180px = 2131165196;
    public static final int dimen_18px = 2131165197;
    public static final int dimen_198px = 2131165198;
    public static final int dimen_19px = 2131165199;
    public static final int dimen_1px = 2131165200;
    public static final int dimen_208px = 2131165201;
    public static final int dimen_20px = 2131165202;
    public static final int dimen_21px = 2131165203;
    public static final int dimen_220px = 2131165204;
    public static final int dimen_22px = 2131165205;
    public static final int dimen_23px = 2131165206;
    public static final int dimen_24px = 2131165207;
    public static final int dimen_26px = 2131165208;
    public static final int dimen_28px = 2131165209;
    public static final int dimen_2px = 2131165210;
    public static final int dimen_30px = 2131165211;
    public static final int dimen_34px = 2131165212;
    public static final int dimen_352px = 2131165213;
    public static final int dimen_35px = 2131165214;
    public static final int dimen_360px = 2131165215;
    public static final int dimen_36px = 2131165216;
    public static final int dimen_3px = 2131165217;
    public static final int dimen_40px = 2131165218;
    public static final int dimen_420px = 2131165219;
    public static final int dimen_45px = 2131165220;
    public static final int dimen_4px = 2131165221;
    public static final int dimen_55px = 2131165222;
    public static final int dimen_5px = 2131165223;
    public static final int dimen_61px = 2131165224;
    public static final int dimen_64px = 2131165225;
    public static final int dimen_6px = 2131165226;
    /**
     * Worked case: dimen_720px is row 43 counted from zero, so its id is 2131165184 + 43 =
     * 2131165227.
     */
    public static final int dimen_720px = 2131165227;
    public static final int dimen_7px = 2131165228;
    public static final int dimen_85px = 2131165229;
    public static final int dimen_8px = 2131165230;
    public static final int dimen_96px = 2131165231;
    public static final int dimen_9px = 2131165232;
    /**
     * The popup_ and popupicon_ names sort after every dimen_ name and carry on the same run,
     * 2131165233 to 2131165237.
     */
    public static final int popup_first_text = 2131165233;
    public static final int popup_sec_text = 2131165234;
    public static final int popup_third_text = 2131165235;
    public static final int popupicon_height = 2131165236;
    public static final int popupicon_width = 2131165237;
}
