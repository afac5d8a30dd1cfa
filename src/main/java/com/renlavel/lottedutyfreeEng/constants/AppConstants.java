package com.renlavel.lottedutyfreeEng.constants;

import java.util.Arrays;
import java.util.List;

/**
 * LOGIN_CLEAR_KEYS comes from Arrays.asList, so it is fixed-size: add or remove throws
 * UnsupportedOperationException.
 */
public class AppConstants {

    /** Files whose presence marks a rooted phone (the splash refuses it). */
    public static final String[] ROOT_CHECK_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su",
            "/system/app/Superuser.apk",
    };

    /** Names of the site's log-in cookies, left out when the cookies are put back. */
    public static final List<String> LOGIN_CLEAR_KEYS = Arrays.asList(
            "JSESSIONID", "loginId", "autoLogin", "autoLoginKey");
}
