package com.teldalin.dream.widget;

public final class R {
    private R() {}

    public static final class attr {
        /**
         * 滑动返回点击阴影的样式
         */
        public static int SwipeBackLayoutStyle = 0x7f010002;
        public static int customTabTextLayoutId = 0x7f0100a6;
        /**
         * 自定义tab样式
         */
        public static int customTabTextViewId = 0x7f0100a7;
        /**
         * tab背景
         */
        public static int defaultTabBackground = 0x7f0100ab;
        /**
         * tab字体颜色
         */
        public static int defaultTabTextColor = 0x7f0100ac;
        /**
         * tab字体水平间隔padding
         */
        public static int defaultTabTextHorizontalPadding = 0x7f0100ad;
        /**
         * tab字体最小宽度
         */
        public static int defaultTabTextMinWidth = 0x7f0100ae;
        /**
         * tab字体字号
         */
        public static int defaultTabTextSize = 0x7f0100af;
        /**
         * tab字体顶部margin
         */
        public static int defaultTabTextTopMargin = 0x7f0100b0;
        /**
         * 是否平均分配tab
         */
        public static int distributeEvenly = 0x7f0100b8;
        public static int edge_flag = 0x7f0100ce;
        public static int edge_size = 0x7f0100cf;
        /**
         * 指示器是否一直处于居中
         */
        public static int indicatorAlwaysInCenter = 0x7f010112;
        /**
         * 指示器颜色
         */
        public static int indicatorColor = 0x7f010113;
        /**
         * 指示器多种颜色组合
         */
        public static int indicatorColors = 0x7f010114;
        /**
         * 指示器四个角的曲率
         */
        public static int indicatorCornerRadius = 0x7f010115;
        /**
         * 指示器左右缩进
         */
        public static int indicatorIndent = 0x7f010116;
        /**
         * 指示器滑动插值器
         */
        public static int indicatorInterpolation = 0x7f010117;
        /**
         * 指示器顶外边距
         */
        public static int indicatorMarginTop = 0x7f010118;
        /**
         * 指示器厚度
         */
        public static int indicatorThickness = 0x7f010119;
        /**
         * 指示器宽度
         */
        public static int indicatorWidth = 0x7f01011a;
        public static int indicatorWithoutPadding = 0x7f01011b;
        public static int shadow_bottom = 0x7f0101ee;
        public static int shadow_left = 0x7f0101ef;
        public static int shadow_right = 0x7f0101f0;
        /**
         * TAB滑动偏移量
         */
        public static int titleOffset = 0x7f010241;

        private attr() {}
    }

    public static final class color {
        public static int color_page_loading_alert = 0x7f05003a;
        public static int color_refresh_text = 0x7f05003e;

        private color() {}
    }

    public static final class drawable {
        public static int loading_dialog_anim = 0x7f070090;
        public static int loading_dialog_bg = 0x7f070091;
        /**
         * loading图标
         */
        public static int loading_dialog_image = 0x7f070092;
        public static int page_empty_image = 0x7f0700b1;
        public static int page_error_image = 0x7f0700b2;
        /**
         * 加载图标
         */
        public static int page_loading01 = 0x7f0700b3;
        public static int page_loading02 = 0x7f0700b4;
        public static int page_loading03 = 0x7f0700b5;
        public static int page_loading04 = 0x7f0700b6;
        public static int page_loading05 = 0x7f0700b7;
        public static int page_loading06 = 0x7f0700b8;
        public static int page_loading07 = 0x7f0700b9;
        public static int page_loading08 = 0x7f0700ba;
        /**
         * 页面loading动画
         */
        public static int page_loading_anim = 0x7f0700bb;
        /**
         * 加载图标
         */
        public static int refresh_loading01 = 0x7f0700bf;
        public static int refresh_loading02 = 0x7f0700c0;
        public static int refresh_loading03 = 0x7f0700c1;
        public static int refresh_loading04 = 0x7f0700c2;
        public static int refresh_loading05 = 0x7f0700c3;
        public static int refresh_loading06 = 0x7f0700c4;
        public static int refresh_loading07 = 0x7f0700c5;
        public static int refresh_loading08 = 0x7f0700c6;
        /**
         * 刷新loading动画
         */
        public static int refresh_loading_anim = 0x7f0700c7;
        /**
         * 滑动返回阴影样式——底部阴影
         */
        public static int shadow_bottom = 0x7f0700cd;
        /**
         * 滑动返回阴影样式——左侧阴影
         */
        public static int shadow_left = 0x7f0700ce;
        /**
         * 滑动返回阴影样式——右侧阴影
         */
        public static int shadow_right = 0x7f0700cf;

        private drawable() {}
    }

    public static final class id {
        public static int all = 0x7f08004b;
        public static int auto = 0x7f080057;
        public static int auto_center = 0x7f08005b;
        public static int bottom = 0x7f080063;
        public static int left = 0x7f080121;
        public static int linear = 0x7f080125;
        public static int page_empty_layout = 0x7f080151;
        public static int page_empty_text = 0x7f080152;
        public static int page_loading_alert = 0x7f080153;
        public static int page_loading_image = 0x7f080154;
        public static int page_loading_view = 0x7f080155;
        public static int progress = 0x7f080163;
        public static int refresh_image = 0x7f08016a;
        public static int refresh_layout = 0x7f08016b;
        public static int refresh_text = 0x7f08016c;
        public static int refresh_time = 0x7f08016d;
        public static int right = 0x7f08017a;
        public static int smart = 0x7f0801a3;

        private id() {}
    }

    public static final class layout {
        public static int loading_dialog_layout = 0x7f0b004a;
        public static int page_empty_layout = 0x7f0b0053;
        public static int page_loading_layout = 0x7f0b0054;
        public static int refresh_loading_layout = 0x7f0b0055;

        private layout() {}
    }

    public static final class string {
        public static int app_name = 0x7f0d0022;
        public static int loading_fail_msg = 0x7f0d0048;
        public static int network_fail_msg = 0x7f0d004c;
        /**
         * 加载提示文本
         */
        public static int page_loading_msg = 0x7f0d0050;
        /**
         * 页面不见提示文本
         */
        public static int page_remove_msg = 0x7f0d0051;
        public static int refresh_pull_label = 0x7f0d0056;
        public static int refresh_refreshing_label = 0x7f0d0057;
        public static int refresh_release_label = 0x7f0d0058;
        public static int service_fail_msg = 0x7f0d005d;
        public static int timeout_fail_msg = 0x7f0d006b;

        private string() {}
    }

    public static final class style {
        public static int SwipeBackLayout = 0x7f0e00bf;

        private style() {}
    }

    public static final class styleable {
        public static int SwipeBackLayout_edge_flag = 0;
        /**
         * SwipeBackLayout_edgeSize : 进入屏幕边缘敏感区域的大小
         */
        public static int SwipeBackLayout_edge_size = 1;
        /**
         * SwipeBackLayout_shadowBottom : 底部阴影资源id
         */
        public static int SwipeBackLayout_shadow_bottom = 2;
        /**
         * SwipeBackLayout_shadowLeft : 左侧阴影资源id
         */
        public static int SwipeBackLayout_shadow_left = 3;
        /**
         * SwipeBackLayout_shadowRight : 右侧阴影资源id
         */
        public static int SwipeBackLayout_shadow_right = 4;
        public static int TabPagerIndicator_customTabTextLayoutId = 0;
        public static int TabPagerIndicator_customTabTextViewId = 1;
        public static int TabPagerIndicator_defaultTabBackground = 2;
        public static int TabPagerIndicator_defaultTabTextColor = 3;
        public static int TabPagerIndicator_defaultTabTextHorizontalPadding = 4;
        public static int TabPagerIndicator_defaultTabTextMinWidth = 5;
        public static int TabPagerIndicator_defaultTabTextSize = 6;
        public static int TabPagerIndicator_defaultTabTextTopMargin = 7;
        public static int TabPagerIndicator_distributeEvenly = 8;
        public static int TabPagerIndicator_indicatorAlwaysInCenter = 9;
        public static int TabPagerIndicator_indicatorColor = 10;
        public static int TabPagerIndicator_indicatorColors = 11;
        public static int TabPagerIndicator_indicatorCornerRadius = 12;
        public static int TabPagerIndicator_indicatorIndent = 13;
        public static int TabPagerIndicator_indicatorInterpolation = 14;
        public static int TabPagerIndicator_indicatorMarginTop = 15;
        public static int TabPagerIndicator_indicatorThickness = 16;
        public static int TabPagerIndicator_indicatorWidth = 17;
        public static int TabPagerIndicator_indicatorWithoutPadding = 18;
        public static int TabPagerIndicator_titleOffset = 19;
        public static int[] SwipeBackLayout = {
            0x7f0100ce, 0x7f0100cf, 0x7f0101ee, 0x7f0101ef,
            0x7f0101f0
        };
        public static int[] TabPagerIndicator = {
            0x7f0100a6, 0x7f0100a7, 0x7f0100ab, 0x7f0100ac,
            0x7f0100ad, 0x7f0100ae, 0x7f0100af, 0x7f0100b0,
            0x7f0100b8, 0x7f010112, 0x7f010113, 0x7f010114,
            0x7f010115, 0x7f010116, 0x7f010117, 0x7f010118,
            0x7f010119, 0x7f01011a, 0x7f01011b, 0x7f010241
        };

        private styleable() {}
    }
}
