package com.teldalin.athena.bean.event;

/**
 * All fields here are implicitly public static final. The int and String values are compile-time
 * constants, so they are copied into every class that uses them, and a changed value only takes
 * effect once those classes are recompiled. The event ids are not in numeric order across blocks
 * (1036 sits after 1040, and 1116 sits in the news block). Before adding an id, search the whole
 * interface for it. Nothing here rejects a duplicate.
 */
public interface EventParam {
    String PARAM_USER_ID = "userId";
    String PARAM_NEWS_ID = "newsId";
    String PARAM_NEWS_TAG = "tag";
    String PARAM_VERSION_OLD = "oldVersion";
    String PARAM_VERSION_NEW = "newVersion";
    String PARAM_COMMENT_ID = "commentId";
    String PARAM_NEWS_TYPE = "newsType";
    /**
     * The key sent is "activityId", not "eventId". Renaming the constant does not change the key.
     */
    String PARAM_EVENT_ID = "activityId";
    String PARAM_VOTE_ID = "voteId";
    String PARAM_OPTION_ID = "optionId";
    String PARAM_LABEL_ID = "labelId";
    /**
     * "duration" and "staytime" (below) are two separate keys. One cannot be read in place of the
     * other.
     */
    String PARAM_DURATION = "duration";
    String PARAM_STAYTIME = "staytime";
    String PARAM_THEME_ID = "themeId";

    // 打开App，基础指标
    String BASIC_CHANNEL_PAGE = "c01";
    String BASIC_CHANNEL_DURATION = "c02";
    String BASIC_CHANNEL_NEWS = "c03";
    /**
     * c11 continues the c-code sequence after the refresh codes c04–c10 below. A new c-code must
     * skip all of these.
     */
    String BASIC_CHANNEL_FOOT_TAB = "c11";

    // 刷新方式统计，基础刷新
    String BASIC_REFRESH_PULLD = "c04";
    String BASIC_REFRESH_STRIP = "c05";
    String BASIC_REFRESH_FOOTER = "c06";
    String BASIC_REFRESH_CHANNEL = "c07";
    String BASIC_REFRESH_ICON = "c08";
    String BASIC_REFRESH_PULLU = "c09";
    /**
     * This is c10, the last code in the refresh group. The next free c-code is c12, because c11 is
     * used above.
     */
    String BASIC_REFRESH_FOOT_TAB = "c10";

    // 场景方式统计，刷新场景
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

    // 图文详情, 图片主题请求参数
    String BASIC_IMAGE_THEMEID = "ti";
    // 图文详情, 图片贴纸请求参数
    String BASIC_IMAGE_STAMPID = "ts";
    // 图文详情, 一般参数
    String BASIC_SCENE_SHARE = "ss";

    // 分享内容类型
    int BASIC_SHARE_APP = 4000;
    /**
     * Content types step by 10 from 4000 (app) to 4100 (topic), giving eleven values. They share
     * no numbers with the channel codes 1–6 below.
     */
    int BASIC_SHARE_NEWS = 4010;
    int BASIC_SHARE_BIGPIC = 4020;
    int BASIC_SHARE_HEADLINE = 4030;
    int BASIC_SHARE_VIDEO = 4040;
    int BASIC_SHARE_ATLAS = 4050;
    int BASIC_SHARE_ATLAS_HEADLINE = 4060;
    int BASIC_SHARE_QUIZ = 4070;
    int BASIC_SHARE_VOTE = 4080;
    int BASIC_SHARE_GUESS = 4090;
    int BASIC_SHARE_TOPIC = 4100;

    // 分享渠道
    int[] SHARE_CODES = {EventParam.SHARE_TO_QQ, EventParam.SHARE_TO_QZONE, EventParam.SHARE_TO_WEIXIN, EventParam.SHARE_TO_WXLINE, EventParam.SHARE_TO_WEIBO, EventParam.SHARE_COPY_LINK};
    /**
     * SHARE_CODES refers to these constants by qualified name before they are declared. That is
     * legal because they are compile-time constants, and the array holds 4, 5, 1, 2, 3, 6 in that
     * order. Code that walks the array gets QQ first, not the lowest number.
     */
    int SHARE_TO_QQ = 4;
    int SHARE_TO_QZONE = 5;
    int SHARE_TO_WEIXIN  = 1;
    int SHARE_TO_WXLINE = 2;
    int SHARE_TO_WEIBO = 3;
    int SHARE_COPY_LINK = 6;

    int EVENT_STARTUP = 1001;    // 启动应用
    int EVENT_FOND_SKIP = 1002;    // 新手引导点击跳过
    int EVENT_FOND_DONE = 1003;    // 新手引导点击完成
    int EVENT_USER_CENTER = 1004;    // 进入个人中心
    int EVENT_DISLIKE_SHOW = 1005;    // 点击显示反馈不感兴趣的原因
    int EVENT_DISLIKE_DONE = 1006;    // 点击完成选择的不感兴趣的原因
    int EVENT_CHANNEL_EDIT = 1007;    // 点击编辑频道
    int EVENT_FEED_EVENT = 1008;    // Feed流的事件
    int EVENT_PUSH_EVENT = 1009;    // 点击推送的事件
    int EVENT_PUSH_NEWS = 1010;    // 点击推送的新闻
    int EVENT_VOTE_OPTION = 1011;    // 投票参加
    int EVENT_CLICK_SEARCHBOX = 1012;    // 搜索处点击框输入
    int EVENT_SEARCH = 1013;    // 搜索处点击搜索按钮
    int EVENT_CLICK_HISTORY = 1014;    // 搜索处点击历史搜索结果
    int EVENT_SEARCH_BACK = 1015;    // 搜索页面点击返回
    int EVENT_RESULT_BACK = 1016;    // 搜索结果页面点击返回
    int EVENT_CLICK_RESULT = 1017;    // 搜索页面点击搜索结果
    int EVENT_TAB_HAOKAN = 1018;    // 点击底部TAB的好看视频
    int EVENT_TAB_NOVEL = 1019;    // 点击底部TAB的好看小说
    int EVENT_TAB_MINE = 1020;    // 点击底部TAB的我的
    int EVENT_HAOKAN_DURATION = 1021;    // 点击底部TAB的好看视频的停留时长
    int EVENT_NOVEL_DURATION = 1022;    // 点击底部TAB的好看小说的停留时长
    int EVENT_SEARCH_BAR = 1023;    // 点击顶部搜索Bar进入搜索页面
    int EVENT_VIDEO_PLAY = 1024;    // 视频开始播放
    int EVENT_VIDEO_PAUSE = 1025;    // 视频暂停
    int EVENT_VIDEO_RESUME = 1026;    // 恢复播放
    int EVENT_VIDEO_FULLSCREEN = 1027;    // 全屏播放
    int EVENT_VIDEO_RESTORE = 1028;    // 缩小播放
    int EVENT_VIDEO_COLLECT = 1029;    // 收藏视频
    int EVENT_VIDEO_DECOLLECT = 1030;    // 取消收藏视频
    int EVENT_VIDEO_SHARE = 1031;    // 分享视频
    /**
     * PV1 (1032) and PV2 (1033) share a description but are distinct ids. Keep both values
     * unchanged.
     */
    int EVENT_DETAILS_PV1 = 1032;    // 详情页PV
    int EVENT_DETAILS_PV2 = 1033;    // 详情页PV
    int EVENT_SKIP_SPLASH = 1034;    // 跳过闪屏页事件
    int EVENT_VIDEO_REPLAY = 1035;    // 视频重新播放
    /**
     * 1037 follows 1035 because 1036 is EVENT_ATLAS, declared further down.
     */
    int EVENT_QUIZ = 1037;    // 点击Quiz的事件
    int EVENT_VOTE = 1038;    // 点击投票的事件
    int EVENT_VOTE_FEED_SELECT = 1039;    // Feed流中选择投票选项
    int EVENT_VOTE_PUSH = 1040;    // 点击投票的推送
    // 好看图片
    int EVENT_ATLAS = 1036;
    // 精选事件
    int EVENT_FINE_FOOTER_TAB = 1041; // 精选底部TAB
    int EVENT_FINE_HEADER_TAB = 1042; // 精选头部TAB
    int EVENT_FINE_REFRESH_FTAB = 1043; // 精选刷新底部TAB
    int EVENT_FINE_REFRESH_HTAB = 1044; // 精选刷新头部TAB
    int EVENT_FINE_REFRESH_DOWN = 1045; // 精选刷新下拉刷新
    int EVENT_FINE_REFRESH_UP = 1046; // 精选刷新上拉刷新
    int EVENT_FINE_NEWS = 1047; // 精选新闻
    int EVENT_FINE_ATLAS = 1048; // 精选图集
    int EVENT_FINE_QUIZ = 1049; // 精选Quiz
    int EVENT_FINE_VOTE = 1050; // 精选投票
    int EVENT_FINE_VOTE_OPTION = 1051; // 精选投票参与
    int EVENT_FINE_EVENT = 1052; // 精选事件
    // 时事新闻
    int EVENT_NEWS_CHANNEL = 1055;
    int EVENT_NEWS_SERACH_BAR = 1054;
    /**
     * 1116 belongs to the 1114–1117 run of footer and detail ids, not to the 1054–1055 pair just
     * above.
     */
    int EVENT_NEWS_FOOTER_TAB = 1116;
    // 头条
    int EVENT_TOP_FOOTER_TAB = 1056; // 头条底部TAB
    int EVENT_TOP_HEADER_TAB = 1057; // 头条头部TAB
    int EVENT_TOP_REFRESH_FTAB = 1058; // 头条刷新底部TAB
    int EVENT_TOP_REFRESH_HTAB = 1059; // 头条刷新头部TAB
    int EVENT_TOP_REFRESH_DOWN = 1060; // 头条刷新下拉刷新
    int EVENT_TOP_NEWS = 1061; // 头条新闻
    // 视频相关
    int EVENT_VIDEO_REFRESH_FTAB = 1063; // 视频刷新底部TAB
    /**
     * The video refresh ids are declared out of order. Their values are 1063, 1065, 1064, 1068,
     * 1067, 1066, covering 1063–1068 exactly once.
     */
    int EVENT_VIDEO_REFRESH_HTAB = 1065; // 视频刷新上部TAB
    int EVENT_VIDEO_REFRESH_DOWN = 1064; // 视频刷新下拉刷新
    int EVENT_VIDEO_REFRESH_UP = 1068; // 视频刷新上拉刷新
    /**
     * FBAR (1067) and RBAR (1066) carry the same label but are separate ids.
     */
    int EVENT_VIDEO_REFRESH_FBAR = 1067; // 视频刷新Bar
    int EVENT_VIDEO_REFRESH_RBAR = 1066; // 视频刷新Bar
    int EVENT_VIDEO_LABEL = 1069;   // 视频标签
    // Quiz
    int EVENT_QUIZ_FOOTER_TAB = 1070; // Quiz底部TAB
    int EVENT_QUIZ_HEADER_TAB = 1071; // Quiz上部TAB
    int EVENT_QUIZ_REFRESH_FTAB = 1072; // Quiz刷新底部TAB
    int EVENT_QUIZ_REFRESH_HTAB = 1073; // Quiz刷新上部TAB
    int EVENT_QUIZ_REFRESH_DOWN = 1074; // Quiz刷新下拉刷新
    int EVENT_QUIZ_REFRESH_FBAR = 1075; // Quiz刷新Bar
    int EVENT_QUIZ_REFRESH_UP = 1076; // Quiz刷新上拉刷新
    // 投票
    int EVENT_QUIZ_DETAILS = 1077;//quiz页面
    int EVENT_VOTE_FOOTER_TAB = 1078; // 投票底部TAB
    int EVENT_VOTE_HEADER_TAB = 1079; // 投票头部TAB
    int EVENT_VOTE_REFRESH_FTAB = 1080; // 投票刷新底部TAB
    int EVENT_VOTE_REFRESH_HTAB = 1081; // 投票刷新头部TAB
    int EVENT_VOTE_REFRESH_DOWN = 1082; // 投票刷新下拉刷新
    int EVENT_VOTE_REFRESH_FBAR = 1083; // 投票刷新Bar
    int EVENT_VOTE_REFRESH_UP = 1084; // 投票刷新上拉刷新
    int EVENT_VOTE_DETAILS = 1085;//投票页面
    int EVENT_VOTE_OPTIONS = 1086;//投票参与
    //我的
    int EVENT_MINE_FOOTER_TAB = 1087;//我的tab
    //猜球赛
    int EVENT_GUESS_DETAILS = 1114;//猜球赛页面
    int EVENT_GUESS_FOOTER_TAB = 1107;//猜球赛底部tab
    int EVENT_GUESS_HEADER_TAB = 1108;//猜球赛顶部tab
    int EVENT_REFRESH_GUESS_FTAB = 1109;//刷新猜球赛底部tab
    int EVENT_REFRESH_GUESS_HTAB = 1110;//刷新猜球赛头部tab
    int EVENT_GUESS_REFRESH_DOWN = 1111;//刷新下拉刷新
    int EVENT_GUESS_REFRESH_FBAR = 1112;//刷新Bar
    int EVENT_GUESS_REFRESH_UP = 1113;//刷新上拉刷新
    //首页
    int EVENT_MAIN_FOOTER_TAB = 1115;//首页底部tab

    //精选视频
    int EVENT_FINE_VIDEO_LEABLE = 1100;//点击视频标签
    int EVENT_FINE_VIDEO_DETAIL = 1101;//点击视频进入详情页面
    int EVENT_VIDEO_FOOTER_TAB = 1102;//点击底部视频tab
    int EVENT_VIDEO_HEADER_TAB = 1103;//点击头部视频tab
    int EVENT_FINE_GUESS = 1104;//点击猜球赛
    int EVENT_FINE_TOPIC = 1105;//点击话题
    int EVENT_TOPIC_DETAILS = 1106;//话题详情
    int EVENT_FINE_VIDEO_PLAY = 1094;//点击视频事件
    int EVENT_FINE_VIDEO_RESUME = 1096;//点击播放事件
    int EVENT_FINE_VIDEO_REPLAY = 1097;//点击重播事件
    int EVENT_TOPIC_FOOTER_TAB = 1117;//话题底部tab

    int EVENT_VIDEO_PUSH = 1093;//视频推送
    int EVENT_START_APP_FINE = 1092;//启动App进入精选页面
    int EVENT_ENTER_VIDEO_DETAIL = 1091;//进入视频详情页
    // 个人中心
    int EVENT_USER_COLLECT = 2113; // 用户登录后视频收藏点击
    int EVENT_GUEST_COLLECT = 2112; // 用户未登录视频收藏点击
    int EVENT_CACHE_CLEAR = 2122; // 设置-清除缓存
    int EVENT_FEEDBACK_ENTER = 2121; // 设置-功能反馈
    int EVENT_SETTINGS_ENTER = 2123; // 设置页面
    int EVENT_FONT_SIZE = 2124; // 设置-文字大小
    int EVENT_FONT_LARGE = 2125; // 文字变大
    int EVENT_FONT_MEDIUM = 2126; // 文字中等大小
    int EVENT_FONT_SMALL = 2127; // 文字小
    int EVENT_PUSH_ON = 2128; // 设置-消息推送开启
    int EVENT_PUSH_OFF = 2129; // 设置-消息推送关闭
    int EVENT_BIGPIC_ON = 2130; // 设置-大图模式开启
    int EVENT_BIGPIC_OFF = 2131; // 设置-大图模式关闭
    int EVENT_LOGOUT = 2132; // 设置-注销
    int EVENT_PROFILE_EDIT = 2133; // 个人资料编辑
    int EVENT_PORTRAIT_GALLERY = 2134; // 个人资料编辑-相册
    int EVENT_PORTRAIT_CAMERA = 2135; // 个人资料编辑-相机
    int EVENT_NICKNAME_EDIT = 2136; // 个人资料编辑-昵称修改
    int EVENT_NICKNAME_UPDATE = 2137; // 个人资料编辑-昵称修改-更新
    int EVENT_UPDATE_CHECK = 2138; // 检查更新
    int EVENT_UPDATE_AUTOMATIC = 2139; // 自动检测更新事件
    int EVENT_UPDATE_MANUAL = 2140; // 手动点击更新事件
    int EVENT_NICK_NAME = 2155; // 昵称填写页面统计
    int EVENT_PORTRAIT_EDIT = 2154; // 头像选择弹起页面click统计
    int EVENT_PROFILE_SAVE = 2153; // 新用户提交并保存个人选择统计
    int EVENT_BIRTHDAY = 2152; // 生日选择
    int EVENT_CENTER_GUESS = 2168; // 球赛狂热选择
    int EVENT_CENTER_GUESS_DETAIL = 2169; //球赛狂热
    int EVENT_GENDER_BOY = 2150; // 性别-男
    int EVENT_GENDER_GIRL = 2151; // 性别-女
    int EVENT_CREDIT_ENTER = 2143; // 积分-目录
    int EVENT_CREDIT_SIGNED = 2163;//用户统计
    int EVENT_CREDIT_SIGNIN = 2141; // 积分-签到
    int EVENT_CREDIT_CASH = 2142; // 积分-现金
    int EVENT_CREDIT_MALL = 2149; // 积分-积分商城
    int EVENT_CREDIT_ENTRY = 2144; // 积分-入口
    int EVENT_PASSWORD_ENTER = 2103; // 密码-入口
    int EVENT_PASSWORD_BACK = 2104; // 密码-返回
    int EVENT_PASSWORD_CODE = 2105; // 密码-验证码
    int EVENT_PASSWORD_DONE = 2106; // 密码-完成
    int EVENT_LOGIN_BACK = 2101; // 登陆-返回
    int EVENT_LOGIN_ENTER = 2102; // 登陆-
    int EVENT_LOGIN_MOBILE = 2158; //  手机号登录
    /**
     * Login completion and the social logins use 2000–2003, below the 21xx range used by the rest
     * of this block.
     */
    int EVENT_LOGIN_DONE = 2000; // 登陆完成
    int EVENT_LOGIN_QQ = 2001; // 登陆-QQ
    int EVENT_LOGIN_WX = 2002; // 登陆-微信
    int EVENT_LOGIN_WB = 2003; // 登陆-微博
    int EVENT_REGISTER_BACK = 2108; // 注册-
    int EVENT_REGISTER_CODE = 2110; // 注册-验证码
    int EVENT_REGISTER_DONE = 2111; // 注册-
    int EVENT_REGISTER_ENTER = 2107; // 注册-入口
    int EVENT_REGISTER_MOBILE = 2109; // 手机号注册
    int EVENT_BIND_MOBILE = 2145; // 绑定-手机号
    int EVENT_BIND_WEIXIN = 2146; // 绑定-微信
    int EVENT_BIND_WEIBO = 2147; // 绑定-微博
    int EVENT_BIND_QQ = 2148; // 绑定-QQ
    int EVENT_CENTER_SHARE = 2118; // 分享App统计
    int EVENT_COLLECT_BACK = 2114; // 收藏页面-返回
    int EVENT_COLLECT_EDIT = 2115; // 收藏页面-编辑
    /**
     * 2160 and 2159 are both labelled as sign-in, and 2161/2162 are the credit sign-ins. All four
     * are distinct ids.
     */
    int EVENT_CENTER_SIGNED = 2160; //签到
    int EVENT_CENTER_GSIGNIN = 2159; //  签到
    int EVENT_CREDIT_GSIGNIN = 2161; // 积分用户签到
    int EVENT_CREDIT_USIGNIN = 2162; // 积分游客签到
    int EVENT_COLLECT_DELETE = 2116; // 收藏页面-删除
    int EVENT_COLLECT_CANCEL = 2117; // 收藏页面-收藏取消
    int EVENT_COLLECTED_NEWS = 2156; // 用户统计-收藏新闻
    int EVENT_COLLECTED_ATLAS = 2157; // 用户统计-收藏好看图集
    // 事件
    int EVENT_EVENT_ENTER = 2119; // 进入事件列表
    int EVENT_EVENT_CLICK = 2120; // 事件列表-点击事件
    // 分享
    int EVENT_CLICK_VOTE_SHARE = 3056; // 点击投票分享
    // 评论
    int EVENT_COMMENT_ENTER = 3001;
    int EVENT_COMMENT_ALIKE = 3030; // 点赞评论
    int EVENT_COMMENT_RLIKE = 3031; //  取消点赞
    int EVENT_COMMENT_EDIT = 3009;    // 编辑评论
    int EVENT_COMMENT_NONE = 3008;    // 未编辑评论
    int EVENT_COMMENT_SEND = 3012;    // 发送评论
    int EVENT_COMMENT_DELETE = 3013;    // 删除评论
    int EVENT_COMMENT_FETCH = 3014;  // 拉取评论
    int EVENT_COMMENT_READ = 3015;  // 阅读评论
    int EVENT_EMOJI_GUEST = 3011;  // 游客表情交互
    int EVENT_EMOJI_USER = 3010;  // 用户表情交互

    // 图片
    int EVENT_BIGPIC_ENTER = 3002;  // 切换大图模式
    int EVENT_BIGPIC_BACK = 3003;  // 返回小图模式
    int EVENT_BIGPIC_SHARE = 3004;  // 大图模式下分享
    int EVENT_BIGPIC_SAVE = 3005;  // 大图模式下保存
    int EVENT_BIGPIC_SLIDE = 3006;  // 大图模式下滑动
    int EVENT_IMAGE_THEME = 3028;  // 图帖主题模式，切换
    int EVENT_IMAGE_STAMP = 3029;  // 图帖贴纸模式，切换

    // Web 图文
    int EVENT_WEB_ORIGIN = 3007;  // 点击原文

    int EVENT_NEWS_SHARE = 3018;  // 点击分享
    int EVENT_NEWS_COLLECT = 3019;  // 收藏
    int EVENT_NEWS_DECOLLECT = 3020;  // 取消收藏
    int EVENT_ACCUSE_ENTER = 3021;  // 点击提交吐槽
    int EVENT_EDITOR_GUEST = 3023;  // 编辑作品-游客
    int EVENT_EDITOR_USER = 3024;  // 编辑作品-用户
    int EVENT_NEWS_DURATION = 3027;  // 新闻阅读时长

    // 头条
    int EVENT_HEADLINE_EDIT = 3022;  // 普通新闻头条编辑
    int EVENT_HEADLINE_SAVE = 3026;  // 普通新闻头条保存
    int EVENT_HEADLINE_SHARE = 3025;  // 普通新闻头条分享

    // 视频
    int EVENT_BARRAGE_ON = 3016;  // 开启弹幕
    int EVENT_BARRAGE_OFF = 3017;  // 关闭弹幕

    // 投票
    int EVENT_VOTE_SEND_COMMENT = 3055;//投票页面发送评论
    int EVENT_VOTE_DETAIL_SELECT = 3054;//投票页面
    int EVENT_VOTE_INFO_BACK = 3061;//投票简介
    int EVENT_VOTE_INFO_OPTIONS = 3062;//投票简介

    // 新闻详情页
    int EVENT_NEWS_INFO_OPTIONS = 3058;//新闻简介选项
    int EVENT_NEWS_INFO_BACK = 3057;//点击返回

    // 好看图集
    int EVENT_ATLAS_COLLECT = 3040; // 收藏图集
    int EVENT_ATLAS_DECOLLECT = 3041; // 取消收藏图集
    int EVENT_ATLAS_HEADLINE = 3042; // 展示方式
    int EVENT_ATLAS_SAVE_HEADLINE = 3043; // 点击头条设置
    int EVENT_ATLAS_SEE_PIC = 3044;    // 点击查看全图
    int EVENT_ATLAS_DOWNLOAD_PIC = 3045;    // 点击下载至本地
    int EVENT_ATLAS_SEE_DETAILS = 3046;    // 点击查看详情
    int EVENT_ATLAS_INFO_OPTIONS = 3059;    // 图集简介选项

    int EVENT_ATLAS_BACK = 3033; // 点击左上角后退键
    int EVENT_ATLAS_LIFE_SLIDE = 3034; // 点击左箭头切换图集
    int EVENT_ATLAS_RIGHT_SLIDE = 3035; // 点击右箭头切换图集
    int EVENT_ATLAS_COMMENT_OK = 3036; // 输入完评论后，点击发送
    int EVENT_ATLAS_OPEN_DANMU = 3037; // 点击开启弹幕按钮
    int EVENT_ATLAS_CLOSE_DANMU = 3038; // 点击关闭弹幕按钮
    int EVENT_ATLAS_SHARE = 3039; // 点击分享
    int EVENT_DANMU_LIKE = 3032; // 弹幕点赞

    //Quiz页面
    int EVENT_QUIZ_BACK = 3049;//Quiz页面返回
    int EVENT_QUIZ_COMMIT_OPTION = 3050;//Quiz页面提交
    /**
     * COMMIT_OPTION (3050) and COMMIT (3051) share a description but differ in value.
     */
    int EVENT_QUIZ_COMMIT = 3051;//Quiz页面提交
    int EVENT_QUIZ_ALERT = 3052;//Quiz页面提示
    int EVENT_QUIZ_SHARE = 3053;//Quiz页面分享
    int EVENT_QUIZ_INFO_OPTIONS = 3060;//Quiz参与
    //Atlas 相关

    int EVENT_IN_RELEVANT_ATLAS = 3047; // 点击查看相关图集

    // 点击 Atlas 相关推荐的 item
    int EVENT_RELATED_CLICK = 3048;

    //GuessAndGuest
    int EVENT_GUESS_POUR_SUCCESS = 3077; // 竞彩竞猜成功
    int EVENT_GUESS_READ_HITE = 3075; // 查看竞彩冷热门选项(赔率)
    int EVENT_GUESS_DETAIL_LOGIN = 3076; // 竞彩竞猜点击登录

    int EVENT_GUESS_DETAIL_SHARE = 3074; // 竞彩竞猜点击分享
    int EVENT_GUESS_DETAIL_MORE = 3073; // 竞彩竞猜点击浏览更多
    int EVENT_TOPIC_DETAIL_SHARE = 3079;
    int EVENT_TOPIC_DETAIL_MORE = 3078;
    int EVENT_VIDEO_DETAIL_SHARE = 3064;
    int EVENT_VIDEO_DETAIL_MORE = 3063; // 视频详情点击浏览更多
    int EVENT_SHARE_BACK_DETAIL = 3072;
    int EVENT_VIDEO_SEND_COMMENT = 3065;
    // 文章字号大小统计
    int EVENT_TEXT_SIZE_MALL = 3069;
    int EVENT_TEXT_SIZE_DEFAULT = 3068;
    int EVENT_TEXT_SIZE_BIG = 3067;
    int EVENT_DETAIL_TEXT_SIZE = 3066;
    // 夜间模式相关指标
    int EVENT_SWITCH_SUN_MODE = 3071;
    int EVENT_SWITCH_NIGHT_MODE = 3070;
    //球赛热点
    int EVENT_TOPIC_START_DANMU = 3081;
    int EVENT_TOPIC_ADD_FAVOUR = 3083;
    int EVENT_TOPIC_SEND_COMMENT = 3080;
    int EVENT_TOPIC_STOP_DANMU = 3082;
    int EVENT_TOPIC_CANCEL_FAVOUR = 3084;
    int EVENT_TOPIC_DANMU_FAVOUR = 3085;

    /**
     * 2164–2167 belong to the 21xx personal-center range even though they are declared here, after
     * the 30xx ids.
     */
    int EVENT_SET_OPEN_NIGHT_MODE = 2166; //夜间模式与切换后的日间模式统计
    int EVENT_SET_CLOSE_NIGHT_MODE = 2167;
    int EVNET_MINE_CENTER_EVENT = 2165; //我的-事件中心
    int EVENT_ENTER_EVENT_CENTER = 2164; // 进入事件中心
    /**
     * 9001 stands alone, outside the 1xxx, 2xxx and 3xxx event ranges.
     */
    int EVENT_STAYTIME = 9001;    // 停留时间

    /**
     * These keys belong with the PARAM_ keys at the top. A new key must not reuse any string from
     * either group.
     */
    String PARAM_REFER_ID = "referId";
    String PARAM_REFER_TYPE = "referType";
    String PARAM_SOURCE_TYPE = "sourceType";
    String PARAM_CATEGORY_IDS = "categoryIds";
    String PARAM_DATA_INFO = "dataInfo";
}
