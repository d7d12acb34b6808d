// Stand-in for the Umeng social SDK's SHARE_MEDIA (com.umeng.socialize.bean, not served): the
// platforms that the app signs in through.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA
}
