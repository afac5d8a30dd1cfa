/*
 * Holds the app's constants: identifiers, local file names, server hosts and handler paths, tuning
 * values and flags. It also has one helper that builds the query suffix appended to app requests.
 * The two base URLs are built from the scheme prefixes and the host. getQuerySuffix reads the
 * registration id and version name from static fields of the application class each time it is
 * called, so its result depends on whether those fields have been set yet.
 */
package com.renlavel.lottedutyfreeEng;

public class AppConfig {

    // ==================== 앱 식별 ====================
    public static final String APP_ID_LOWER = "lottedutyfreeeng";
    public static final String QR_CODE_TYPE = "qrcode";
    public static final String PACKAGE_NAME = "com.renlavel.lottedutyfreeEng";
    public static final String MARKET_URL = "market://details?id=com.renlavel.lottedutyfreeEng";
    public static final String NOTIFICATION_ACTION = "com.renlavel.lottedutyfreeEng.notification";

    // ==================== 파일 ====================
    public static final String INFO_FILE_NAME = "dutyfree_en_info.ini";
    public static final String DB_FILE_NAME = "DB.db";
    public static final String TERMS_FILE_NAME = "terms.txt";
    public static final String BRIDGE_NAME = "androidbridge";

    // ==================== 서버 ====================
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String MOBILE_HOST = "m.shop.example";
    public static final String HOST = "eng.lottedfs.com";
    /**
     * Built by joining the scheme prefix and MOBILE_HOST, so changing the host changes both base
     * URLs.
     */
    public static final String MOBILE_BASE_URL = HTTP_PREFIX + MOBILE_HOST;
    public static final String MOBILE_BASE_URL_SECURE = HTTPS_PREFIX + MOBILE_HOST;
    public static final String VERSION_INFO_URL = "http://enimg.lottedfs.com/static-root/mdfs_en_version.ini";

    // ==================== URL 경로 ====================
    public static final String HOME_PATH = "/handler/Index-Start?tracking=TAP_home";
    public static final String CART_PATH = "/handler/BasketView-Start?tracking=TAP_cart";
    public static final String TODAY_PATH = "/handler/BasketView?IS_TODAY_MODE=1&tracking=TAP_today";
    public static final String WISH_PATH = "/handler/BasketView-WishProduct?tracking=TAP_wish";
    public static final String MYPAGE_PATH = "/handler/Mypage-Main?tracking=TAP_mypage";
    public static final String ORDER_TIME_PATH = "/handler/Mypage-TimeCheck?tracking=TAP_ordertime";
    public static final String ORDER_LIST_PATH = "/handler/Mypage-OrderList?tracking=TAP_orderlist";
    public static final String SHOPPING_GUIDE_PATH = "/handler/ShoppingGuide-ShoppingGuide?tracking=TAP_guid";
    public static final String SHOPPING_NOTICE_URL = "file:///android_asset/shopping_notice.html";
    public static final String COUNSEL_PATH = "/handler/Customer-Counsel?tracking=TAP_counsel";
    public static final String SETTINGS_PATH = "/handler/Member-AutoLogin?tracking=TAP_settings&page=App_setting";
    public static final String PUSH_PATH = "handler/Push";
    public static final String ERROR_NOTICE_PATH = "/notice/error_notice.htm";

    // 외부 URL
    public static final String TUTORIAL_URL = "http://tutorial-host.example/en/index_tutorial_app.html";

    // ==================== 설정 ====================
    public static final int UPDATE_INTERVAL_MS = 600000;      // 10분
    public static final int BATCH_SIZE = 50;
    public static final int MAX_CACHE_SIZE = 100;
    public static final boolean DEBUG_MODE = false;
    /**
     * Follows DEBUG_MODE, so turning debug on also turns logging on.
     */
    public static final boolean LOG_ENABLED = DEBUG_MODE;
    public static final boolean TEST_SERVER = false;

    // ============================================================
    // 앱 코드
    // ============================================================
    
    public static final String APP_CODE = "lottedutyfreeeng";
    public static final String ALT_APP_CODE = "lottedutyfreeseng";

    // Computed
    public static String getQuerySuffix(boolean simple) {
        // With simple set, only "?" is returned, which is the separator that starts a fresh query.
        if (simple) return "?";
        // Otherwise the suffix starts with "&" to extend a query the path already has; for
        // registration id "abc" and version "1.0" it yields
        // "&checkApp=App&PhoneType=Android&regId=abc&appVer=1.0&maketV=G". The values are joined
        // without URL encoding, and a field that is still null appears as the text "null".
        return "&checkApp=App&PhoneType=Android&regId=" +
                LotteDfsApplication.registrationId +
                "&appVer=" + LotteDfsApplication.versionName +
                "&maketV=G";
    }
}
