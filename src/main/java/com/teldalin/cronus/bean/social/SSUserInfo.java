package com.teldalin.cronus.bean.social;

/**
 * @ClassName: {@link SSUserInfo}
 * @Description: social数据详情.
 */
public class SSUserInfo {
    /**
     * Only nickname and avatar are kept from the social profile.
     */
    public String nickname;
    public String avatar;
}
