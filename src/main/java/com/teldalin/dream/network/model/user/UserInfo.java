/*
 * Serializable user profile holding ids, names, portraits, contact and profile fields and a user
 * type.
 */
package com.teldalin.dream.network.model.user;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public enum UserType implements Serializable {
        GUEST,
        MOBILE,
        QQ,
        WEIXIN,
        WEIBO,
    }

    public static final char GENDER_MALE = 'M';//性别-男
    public static final char GENDER_FEMALE = 'F';//性别-女

    public String uId;
    public String credential;
    public String defaultPortrait;
    public String defaultNickName;
    public String portrait;
    public String nickName;
    public char sex;//性别(F:女,M:男)
    public String mobile;
    public String ageGroup;
    public String profession;

    /**
     * Starts as GUEST, so isGuest() returns true until a login sets another type.
     */
    public UserType userType = UserType.GUEST;

    public boolean isGuest() {
        return userType == UserType.GUEST;
    }
}
