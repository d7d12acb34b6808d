/*
 * Behavior id strings, each joining BT, RT and CT coded segments; the BT part matches
 * CreditPolicy's field names BT001 to BT004.
 */
package com.teldalin.cronus.bean.credit;

public interface CreditAction {

    String BIND_MOBILE = "BT001RT001CT001001";
    String BIND_WEIXIN = "BT001RT001CT001002";
    String BIND_QQ = "BT001RT001CT001003";
    String BIND_WEIBO = "BT001RT001CT001004";

    String DAILY_SIGNIN = "BT002RT002CT002001";

    String DANMU_COMMENT = "BT002RT002CT001003";
    String SHARE_HEADLINE = "BT002RT002CT001004";
    String SHARE_NEWS = "BT002RT002CT001006";
    String SHARE_APP = "BT002RT002CT001007";

    String UPDATE_VERSION = "BT004RT002CT001001";
}
