/*
 * Collects the names and codes used to describe tracked user events. String keys name entries in
 * an event's parameter map, and short string codes tag scenes, channels, refresh sources and image
 * fields. Integers identify share targets, event ids and share kinds. Event ids are grouped by
 * thousand, and every int constant here holds a distinct value, so one number maps back to one
 * name.
 */
package com.teldalin.cronus.bean.event;

public interface EventParam {
    
    /**
     * Keys for the parameter map; the constant name need not match the key, as PARAM_EVENT_ID
     * stores under "activityId" and PARAM_NEWS_TAG under "tag", so always refer to keys through
     * the constant rather than guessing from the name.
     */
    String PARAM_EVENT_ID = "activityId";
    String PARAM_SOURCE_TYPE = "sourceType";
    String PARAM_NEWS_TYPE = "newsType";
    String PARAM_NEWS_ID = "newsId";
    String PARAM_NEWS_TAG = "tag";
    String PARAM_CATEGORY_IDS = "categoryIds";
    String PARAM_VOTE_ID = "voteId";
    String PARAM_OPTION_ID = "optionId";
    String PARAM_COMMENT_ID = "commentId";
    String PARAM_USER_ID = "userId";
    String PARAM_VERSION_OLD = "oldVersion";
    String PARAM_VERSION_NEW = "newVersion";
    String PARAM_STAYTIME = "staytime";
    String PARAM_THEME_ID = "themeId";
    String PARAM_DURATION = "duration";

    /**
     * Scene codes: one two-letter code, then s01 to s10 numbered in order. Nothing here checks
     * uniqueness, so a new scene needs an unused code, since two equal codes could not be told
     * apart.
     */
    String BASIC_SCENE_SHARE = "ss";
    String BASIC_SCENE_NEWS = "s01";
    String BASIC_SCENE_BUOY = "s02";
    String BASIC_SCENE_HOME = "s03";
    String BASIC_SCENE_PUSH = "s04";
    String BASIC_SCENE_BACK = "s05";
    String BASIC_SCENE_REFRESH = "s06";
    String BASIC_SCENE_GATE = "s07";
    String BASIC_SCENE_NSHARE = "s08";
    String BASIC_SCENE_LSHARE = "s09";
    String BASIC_SCENE_DURATION = "s10";
    
    /**
     * Channel and refresh codes share one c-numbered run from c01 to c08; the refresh codes
     * continue at c04 instead of restarting, so the prefix alone does not tell the two kinds
     * apart.
     */
    String BASIC_CHANNEL_PAGE = "c01";
    String BASIC_CHANNEL_DURATION = "c02";
    String BASIC_CHANNEL_NEWS = "c03";
    String BASIC_REFRESH_PULL = "c04";
    String BASIC_REFRESH_STRIP = "c05";
    String BASIC_REFRESH_FOOTER = "c06";
    String BASIC_REFRESH_CHANNEL = "c07";
    String BASIC_REFRESH_ICON = "c08";
    
    /**
     * Two-letter keys for image stamp and theme ids, separate from the PARAM keys.
     */
    String BASIC_IMAGE_STAMPID = "ts";
    String BASIC_IMAGE_THEMEID = "ti";

    /**
     * Share target values in a fixed order that is not numeric order: index 0 holds 4,
     * SHARE_TO_QQ, and index 2 holds 1, SHARE_TO_WEIXIN. Each of the six SHARE_TO values appears
     * exactly once, and reordering the array changes which target an index maps to.
     */
    int[] SHARE_CODES = {4, 5, 1, 2, 3, 6};
    int SHARE_TO_WEIXIN = 1;
    int SHARE_TO_WXLINE = 2;
    int SHARE_TO_WEIBO = 3;
    int SHARE_TO_QQ = 4;
    int SHARE_TO_QZONE = 5;
    int SHARE_COPY_LINK = 6;
    
    /**
     * Event ids in the 1000 range run from 1001 to 1036 but skip 1018 to 1022 and 1034; those
     * numbers are unused here, so taking one would not clash with any constant in this interface.
     */
    int EVENT_STARTUP = 1001;
    int EVENT_FOND_SKIP = 1002;
    int EVENT_FOND_DONE = 1003;
    int EVENT_USER_CENTER = 1004;
    int EVENT_DISLIKE_SHOW = 1005;
    int EVENT_DISLIKE_DONE = 1006;
    int EVENT_CHANNEL_EDIT = 1007;
    int EVENT_FEED_EVENT = 1008;
    int EVENT_PUSH_EVENT = 1009;
    int EVENT_PUSH_NEWS = 1010;
    int EVENT_VOTE_OPTION = 1011;
    int EVENT_CLICK_SEARCHBOX = 1012;
    int EVENT_SEARCH = 1013;
    int EVENT_CLICK_HISTORY = 1014;
    int EVENT_SEARCH_BACK = 1015;
    int EVENT_RESULT_BACK = 1016;
    int EVENT_CLICK_RESULT = 1017;    
    int EVENT_SEARCH_BAR = 1023;
    int EVENT_VIDEO_PLAY = 1024;
    int EVENT_VIDEO_PAUSE = 1025;
    int EVENT_VIDEO_RESUME = 1026;
    int EVENT_VIDEO_FULLSCREEN = 1027;
    int EVENT_VIDEO_RESTORE = 1028;
    int EVENT_VIDEO_COLLECT = 1029;
    int EVENT_VIDEO_DECOLLECT = 1030;
    int EVENT_VIDEO_SHARE = 1031;
    int EVENT_DETAILS_PV1 = 1032;
    int EVENT_DETAILS_PV2 = 1033;
    int EVENT_VIDEO_REPLAY = 1035;
    int EVENT_ATLAS = 1036;
    
    /**
     * The 2000 range has 2000 to 2003, then a consecutive run from 2101 to 2155.
     */
    int EVENT_LOGIN_DONE = 2000;
    int EVENT_LOGIN_QQ = 2001;
    int EVENT_LOGIN_WX = 2002;
    int EVENT_LOGIN_WB = 2003;
    int EVENT_LOGIN_BACK = 2101;
    int EVENT_LOGIN_ENTER = 2102;
    int EVENT_PASSWORD_ENTER = 2103;
    int EVENT_PASSWORD_BACK = 2104;
    int EVENT_PASSWORD_CODE = 2105;
    int EVENT_PASSWORD_DONE = 2106;
    int EVENT_REGISTER_ENTER = 2107;
    int EVENT_REGISTER_BACK = 2108;
    int EVENT_REGISTER_MOBILE = 2109;
    int EVENT_REGISTER_CODE = 2110;
    int EVENT_REGISTER_DONE = 2111;
    int EVENT_GUEST_COLLECT = 2112;
    int EVENT_USER_COLLECT = 2113;
    int EVENT_COLLECT_BACK = 2114;
    int EVENT_COLLECT_EDIT = 2115;
    int EVENT_COLLECT_DELETE = 2116;
    int EVENT_COLLECT_CANCEL = 2117;
    int EVENT_CENTER_SHARE = 2118;
    int EVENT_EVENT_ENTER = 2119;
    int EVENT_EVENT_CLICK = 2120;
    int EVENT_FEEDBACK_ENTER = 2121;
    int EVENT_CACHE_CLEAR = 2122;
    int EVENT_SETTINGS_ENTER = 2123;
    int EVENT_FONT_SIZE = 2124;
    int EVENT_FONT_LARGE = 2125;
    int EVENT_FONT_MEDIUM = 2126;
    int EVENT_FONT_SMALL = 2127;
    int EVENT_PUSH_ON = 2128;
    int EVENT_PUSH_OFF = 2129;
    int EVENT_BIGPIC_ON = 2130;
    int EVENT_BIGPIC_OFF = 2131;
    int EVENT_LOGOUT = 2132;
    int EVENT_PROFILE_EDIT = 2133;
    int EVENT_PORTRAIT_GALLERY = 2134;
    int EVENT_PORTRAIT_CAMERA = 2135;
    int EVENT_NICKNAME_EDIT = 2136;
    int EVENT_NICKNAME_UPDATE = 2137;
    int EVENT_UPDATE_CHECK = 2138;
    int EVENT_UPDATE_AUTOMATIC = 2139;
    int EVENT_UPDATE_MANUAL = 2140;
    int EVENT_CREDIT_SIGNIN = 2141;
    int EVENT_CREDIT_CASH = 2142;
    int EVENT_CREDIT_ENTER = 2143;
    int EVENT_CREDIT_ENTRY = 2144;
    int EVENT_BIND_MOBILE = 2145;
    int EVENT_BIND_WEIXIN = 2146;
    int EVENT_BIND_WEIBO = 2147;
    int EVENT_BIND_QQ = 2148;
    int EVENT_CREDIT_MALL = 2149;
    int EVENT_GENDER_BOY = 2150;
    int EVENT_GENDER_GIRL = 2151;
    int EVENT_BIRTHDAY = 2152;
    int EVENT_PROFILE_SAVE = 2153;
    int EVENT_PORTRAIT_EDIT = 2154;
    int EVENT_NICK_NAME = 2155;

    /**
     * The 3000 range runs consecutively from 3001 to 3048.
     */
    int EVENT_COMMENT_ENTER = 3001;
    int EVENT_BIGPIC_ENTER = 3002;
    int EVENT_BIGPIC_BACK = 3003;
    int EVENT_BIGPIC_SHARE = 3004;
    int EVENT_BIGPIC_SAVE = 3005;
    int EVENT_BIGPIC_SLIDE = 3006;
    int EVENT_WEB_ORIGIN = 3007;
    int EVENT_COMMENT_NONE = 3008;
    int EVENT_COMMENT_EDIT = 3009;
    int EVENT_EMOJI_USER = 3010;
    int EVENT_EMOJI_GUEST = 3011;
    int EVENT_COMMENT_SEND = 3012;
    int EVENT_COMMENT_DELETE = 3013;
    int EVENT_COMMENT_FETCH = 3014;
    int EVENT_COMMENT_READ = 3015;
    int EVENT_BARRAGE_ON = 3016;
    int EVENT_BARRAGE_OFF = 3017;
    int EVENT_NEWS_SHARE = 3018;
    int EVENT_NEWS_COLLECT = 3019;
    int EVENT_NEWS_DECOLLECT = 3020;
    int EVENT_ACCUSE_ENTER = 3021;
    int EVENT_HEADLINE_EDIT = 3022;
    int EVENT_EDITOR_GUEST = 3023;
    int EVENT_EDITOR_USER = 3024;
    int EVENT_HEADLINE_SHARE = 3025;
    int EVENT_HEADLINE_SAVE = 3026;
    int EVENT_NEWS_DURATION = 3027;
    int EVENT_IMAGE_THEME = 3028;
    int EVENT_IMAGE_STAMP = 3029;
    int EVENT_COMMENT_ALIKE = 3030;
    int EVENT_COMMENT_RLIKE = 3031;
    int EVENT_DANMU_LIKE = 3032;
    int EVENT_ATLAS_BACK = 3033;
    int EVENT_ATLAS_LIFE_SLIDE = 3034;
    int EVENT_ATLAS_RIGHT_SLIDE = 3035;
    int EVENT_ATLAS_COMMENT_OK = 3036;
    int EVENT_ATLAS_OPEN_DANMU = 3037;
    int EVENT_ATLAS_CLOSE_DANMU = 3038;
    int EVENT_ATLAS_SHARE = 3039;
    int EVENT_ATLAS_COLLECT = 3040;
    int EVENT_ATLAS_DECOLLECT = 3041;
    int EVENT_ATLAS_HEADLINE = 3042;
    int EVENT_ATLAS_SAVE_HEADLINE = 3043;
    int EVENT_ATLAS_SEE_PIC = 3044;
    int EVENT_ATLAS_DOWNLOAD_PIC = 3045;
    int EVENT_ATLAS_SEE_DETAILS = 3046;
    int EVENT_IN_RELEVANT_ATLAS = 3047;
    int EVENT_RELATED_CLICK = 3048;
    
    /**
     * The only id in the 9000 range.
     */
    int EVENT_STAYTIME = 9001;

    /**
     * Share kinds step by ten from 4010 to 4060, with the app share at 4000 though declared last;
     * no event id lies in the 4000 range, so these never equal an EVENT value.
     */
    int BASIC_SHARE_NEWS = 4010;
    int BASIC_SHARE_BIGPIC = 4020;
    int BASIC_SHARE_HEADLINE = 4030;
    int BASIC_SHARE_VIDEO = 4040;
    int BASIC_SHARE_ATLAS = 4050;
    int BASIC_SHARE_ATLAS_HEADLINE = 4060;
    int BASIC_SHARE_APP = 4000;
}
