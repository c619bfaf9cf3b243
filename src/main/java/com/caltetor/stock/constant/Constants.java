/*
 * Gathers app-wide values in one class: broadcast actions, login-origin tags, user type tags,
 * payment result codes, statistics event names, list limits, tip texts, preference keys and
 * storage paths. Several fields are not final. Playback details, the current tab, the floating
 * window view, the hotline and the cookie act as mutable global state that any code in the process
 * can read and overwrite. The storage directories are computed once, from the external storage
 * directory, when the class is first loaded.
 */
package com.caltetor.stock.constant;

import android.os.Environment;
import android.view.View;

/**
 * 此处用来管理常量
 */
public class Constants {

        // 各种广播intent值
        public static String ACTION_LOGOUT = "action_logout";
        /**
         * These action strings are plain static fields, not constants, so every use reads the
         * current field value, and a reassignment is seen by later readers.
         */
        public static String ACTION_LOGIN = "action_login";
        public static String ACTION_NET_UNAVALIABLE = "action_net_unavaliable";
        public static String ACTION_NET_AVALIABLE = "action_net_avaliable";
        public static String ACTION_UPDATE_MY_MESSAGE = "action_update_my_message";
        public static String ACTION_INSTALL_APP = "action_install_app";
        public static String ACTION_CHANGE_CLASS_URL = "action_change_class_url";
        public static String ACTION_SHOW_EVALUATION = "action_show_evaluation";
        public static String ACTION_HALF_SCREEN = "action_half_screen";
        public static String ACTION_HALF_SCREEN_EXCHANGE_RECORD = "action_half_screen_exchange_record";
        public static String ACTION_CHANGE_PAGE_EXCHANGE_RECORD = "action_change_page_exchange_record";
        public static String ACTION_CHANGE_URL_SUPERME = "action_change_url_superme";
        public static String ACTION_INDEX_PAGE_CHANGE = "action_index_page_change";
        public static String ACTION_WEIXIN_PAY = "action_weixin_pay";
        public static String ACTION_CLOSE_PLAYER = "action_close_player";
        public static String ACTION_BROADCAST_FULL_SCREEN = "action_broadcast_full_screen";
        /**
         * Final String fields with literal values are compile-time constants, so code in other
         * classes gets the literal copied in, and changing one requires recompiling every user.
         */
        public static final String ACTION_CHANGE_TAB = "action_change_tab";
        public static final String ACTION_BANNER_TO_BROADCAST = "action_banner_to_broadcast";
        public static final String ACTION_SHOW_REASON = "action_show_reason";
        public static final String ACTION_CANCEL_DRAWBACK = "action_cancel_drawback";
        public static final String ACTION_UPDATE_UNREAD_MESSAGE_COUNT = "action_update_unread_message_count";
        public static final String ACTION_REFRESH_HOME_PAGE = "action_refresh_home_page";
        public static final String ACTION_REFRESH_HOME_PAGE_RADIO = "action_refresh_home_page_radio";
        public static final String ACTION_REFRESH_HOME_PAGE_RADIO_SINGLE = "action_refresh_home_page_radio_single";
        public static final String ACTION_STOP_VIDEO_BY_RADIO = "action_stop_video_by_radio";
        // 跳转登陆添加常量
        public static String LOGIN_NORMAL = "login_normal";
        /**
         * Because this is a compile-time constant false, the compiler may drop any code guarded by
         * it.
         */
        public static final boolean ENABLED = false;
        public static String LOGIN_MY_COLLECTION = "login_my_collection";
        public static String LOGIN_IS_COLLECTED = "login_is_collected";
        public static String LOGIN_SUPERME_PLAY = "login_superme_play";

        // 用户对象的属性
        public static final String TYPE_GOLD = "gold"; // 黄金会员标识
        public static final String TYPE_COW = "cow"; // 牛人标识
        public static final String TYPE_UP = "up"; // 升级
        /**
         * The stored value is spelled "experence", so any comparison must use that exact text
         * rather than the field name.
         */
        public static final String TYPE_EXPERIENCE = "experence";
        public static final String TYPE_PERSONAL = "personal";
        public static final String TYPE_VIP = "vip";
        public static final String TYPE_VISITOR = "visitor"; // 游客
        // 版本更新
        public static final String NEW_VERSION_APK_NAME = "newVersion.apk";
        public static final String BUNDLE_RESTART_KEY = "bundle_restart";
        // 登陆过期错误码、提示
        public static final int LOGIN_EXPIRED_CODE = 410;
        public static final String ACCOUNT_EXPIRED_MESSAGE = "账号登录已失效，请重新登录!";
        // 股票分享类型
        public static final String SHARE_TYPE = "share";
        public static final String RECOMMEND_TYPE = "recommend";
        public static final String SIGN_SHARE_TYPE = "signshare";
        public static final String READ_TYPE = "read";
        // 支付接口的结果
        public static final String PAY_RESULT_SUCCESS = "9000";
        public static final String PAY_RESULT_ERROR = "4000";
        public static final String PAY_RESULT_CANCELED = "6001";
        public static final String PAY_RESULT_NETWORK_ERROR = "6002";

        public static String LOGIN_FOR_INFO = "login_for_info";
        public static String LOGIN_FOR_PRODUCT = "login_for_product";
        public static String LOGIN_FOR_MESSAGE = "login_for_message";
        public static String LOGIN_FOR_SLIDE = "login_for_slide";
        public static String LOGIN_TOKEN_INVALID = "login_token_invalid";
        public static String LOGIN_MY = "login_my";
        public static String LOGIN_MODIFY_PASSWORD = "login_modify_password";
        public static String LOGIN_ECONTRACT = "login_econtract";
        public static String LOGIN_BONUS_EXCHANGE = "login_bonus_exchange";
        public static String LOGIN_MY_MEMBER = "login_my_member";
        public static String LOGIN_BONUS_ACCOUNT = "login_bonus_account";
        public static String LOGIN_MY_PRODUCT = "login_my_product";
        public static String LOGIN_ADVICE_FEEDBACK = "login_advice_feedback";
        public static String LOGIN_MY_INFORMATION = "login_my_information";
        public static String LOGIN_LOGOUT = "login_logout";
        public static String LOGIN_MY_ORDER = "login_my_order";
        public static String LOGIN_MY_ID_CARD = "login_my_id_card";
        public static String LOGIN_BUY_REPORT = "login_buy_report";
        public static String LOGIN_BUY_VIDEO = "login_buy_video";
        public static String LOGIN_GOODS_DETAIL = "login_goods_detail";
        public static String LOGIN_MY_ACCOUNT = "login_my_account";
        public static String LOGIN_MY_G_RECORD = "login_my_g_record";
        public static String LOGIN_BUY_REPORT_OR_CLASS = "login_buy_report_or_class";
        public static String LOGIN_WRIST_BAND = "login_wrist_band";
        public static String LOGIN_CUSTOM_SERVICE = "login_custom_service";
        public static String LOGIN_MY_BILL = "login_my_bill";

        /**
         * ITEM_LIMIT and SHORT_LIST_LIMIT both hold 6, and PAGE_SIZE and LIST_LIMIT both hold 10.
         * They are separate fields, so changing one leaves the others unchanged.
         */
        public static final int ITEM_LIMIT = 6;

        public static final String EVENT_BONUS = "event_bonus";
        public static final String EVENT_MY_MENBERSHIP = "event_my_menbership";
        public static final String EVENT_MY_ACCOUNT = "event_my_account";
        public static final String EVENT_MY_ORDER = "event_my_order";
        public static final String EVENT_MY_BILL = "event_my_bill";
        public static final String EVENT_ADVICE = "event_advice";

        // 首页tab对应的index
        public static final String TAB_INDEX_4 = "4";
        public static final String TAB_INDEX_7 = "7";
        public static final String TAB_INDEX_13 = "13";
        public static final String TAB_INDEX_14 = "14";
        public static final String TAB_INDEX_15 = "15";
        public static final String TAB_INDEX_1 = "1";
        public static final String TAB_INDEX_2 = "2";

        /**
         * Shared playback state: the two strings start empty and the two longs start at 0. As
         * static fields, they last only as long as the process does.
         */
        public static String RADIO_URL = "";
        public static String RADIO_COVER = "";
        public static long RADIO_POSITION = 0;
        public static long RADIO_DURATION = 0;

        /**
         * Starts at -1, which matches no tab; note that it is an int, while the TAB_INDEX values
         * above are strings.
         */
        public static int CURRENT_TAB_INDEX = -1;
        /**
         * Starts null until some code assigns a view; SHOW_FLOAT_WINDOW starts true and can be
         * changed from anywhere.
         */
        public static View FLOAT_WINDOW_VIEW;
        public static boolean SHOW_FLOAT_WINDOW = true;
        public static final String FLOAT_WINDOW_TAG = "float_window_tag";

        public static final String CORE_REPORT_TAG = "#coreReport";
        public static final String QUALITY_LESSON_TAG = "#qualityLesson";
        public static final String STOCK_LESSON_TAG = "#stockLesson";
        public static final String LIVE_SHOW_TAG = "#liveShow";

        // banner跳转类型
        public static final int ITEM_TYPE_1 = 1;
        public static final int ITEM_TYPE_2 = 2;
        public static final int ITEM_TYPE_3 = 3;
        public static final int ITEM_TYPE_12 = 12;
        public static final int ITEM_TYPE_25 = 25;

        // 统计所用的event
        public static final String EVENT_BANNER = "event_banner";
        public static final String EVENT_MARKET_ANNOUNCEMENT = "event_market_announcement";
        public static final String EVENT_RESPECTING_SERVICE = "event_respecting_service";
        public static final String EVENT_TEACHER_VIEW = "event_teacher_view";
        public static final String EVENT_VIDEO_ACADEMY = "event_video_academy";
        public static final String EVENT_EXCELLENT_COURSE = "event_excellent_course";
        public static final String EVENT_CORE_REPORT = "event_core_report";
        public static final String EVENT_VIDEO_BROADCAST = "event_video_broadcast";
        public static final String EVENT_SELECTED_INFO = "event_selected_info";
        public static final String EVENT_ASK_STOCK = "event_ask_stock";
        public static final String EVENT_MY = "event_my";
        public static final String EVENT_CUSTOMER_SERVICE = "event_customer_service";
        public static final String EVENT_MY_MESSAGE = "event_my_message";
        public static final String EVENT_DALIY = "event_daliy";
        public static final String EVENT_DALIY_STRATEGY = "event_daliy_strategy";
        public static final String EVENT_INVESTMENT = "event_investment";

        public static final String EVENT_MARKET_BEFORE = "event_market_before";
        public static final String EVENT_MARKET = "event_market";
        public static final String EVENT_MARKET_AFTER = "event_market_after";
        public static final String EVENT_STOCK_RADIO = "event_stock_radio";
        public static final String EVENT_E_CONTRACT = "event_e_contract";

        public static final int PAGE_SIZE = 10;
        public static final int MAX_RETRY_COUNT = 10;

        /**
         * Written in hexadecimal, so the value is 4369, not 1111. It fits within 16 bits, the
         * range that support-library permission requests accept.
         */
        public static final int PERMISSION_REQUEST_CODE = 0x00001111;

        // 客服热线
        public static String HOTLINE = "";
        public static String PENDING_NAME = "";
        public static final String NETWORK_SETTINGS_TIP = "请检查您的网络设置";
        public static final String NO_NETWORK_TIP = "亲，您没有开网哦";
        public static final String NETWORK_ON_TIP = "亲，您已经打开网络";
        public static final String VIDEO_BUFFERING_TIP = "亲，视频正在缓冲，稍后自动播放";
        public static final String BUFFER_FINISHED_TIP = "缓冲结束，视频正在播放";

        // sharedPreference的key
        public static final String KEY_SP_USERNAME = "key_sputil_username";
        public static final String KEY_SP_PASSWORD = "key_sputil_password";
        public static final String KEY_SP_IS_FIRST_OPEN = "key_sputil_is_first_open";

        /**
         * Status codes are strings "1" to "3", so they must be compared with equals.
         */
        public static final String STATUS_1 = "1";
        public static final String STATUS_2 = "2";
        public static final String STATUS_3 = "3";

        public static final int LIST_LIMIT = 10;
        public static final int SHORT_LIST_LIMIT = 6;

        /**
         * Unlike the tip texts above, the splash texts are not final and can be replaced at
         * runtime.
         */
        public static String SPLASH_HINT_TEXT = "3秒查看最新牛股";
        public static String SPLASH_SLOGAN_TEXT = "看行情资讯，享智能荐股";
        public static String APP_STORE_URL = "http://sj.qq.com/myapp/detail.htm?apkName=com.caltetor.stock";

        /**
         * Sent as the Cookie header by HttpRequestHelper's GET helpers; while null no such header
         * is sent (the cookie jar still sends the cookies the servers set).
         */
        public static String cookie;

        public static String ACTION_TO_INFORMATION_FRAGMENT = "action_to_informationfragment";
        public static String ACTION_REFRESH_PRODUCT_FRAGMENT = "action_refresh_product_fragment";


        /**
         * Evaluated once when the class loads: the File returned for external storage is turned
         * into its path by string concatenation, so these paths do not follow later changes to
         * storage. The cache sits under a different top folder than ROOT_DIR.
         */
        public static final String CACHE_DIR = Environment.getExternalStorageDirectory()
                + "/stock/cache/";

        /**
         * 文件保存目录
         */
        public static final String ROOT_DIR = Environment.getExternalStorageDirectory()
                + "/jyzq/";
        /**
         * Each subdirectory ends with "/", so callers only append a file name; for example,
         * APK_DIR + NEW_VERSION_APK_NAME gives the external storage path followed by
         * /jyzq/apk/newVersion.apk.
         */
        public static final String APK_DIR = ROOT_DIR + "apk/";
        public static final String FILE_DIR = ROOT_DIR + "file/";
        public static final String IMAGE_DIR = ROOT_DIR + "image/";
}
