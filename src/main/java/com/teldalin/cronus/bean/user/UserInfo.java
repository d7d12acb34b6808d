/*
 * Holds a user's account and profile fields, with partner bindings kept as a map from string keys
 * to Partner lists. getPartnerJson and setPartnerJson convert that map to and from a JSON string
 * through Gson, and a new instance starts as GUEST with personalized 0.
 */
package com.teldalin.cronus.bean.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class UserInfo {
    public static final char GENDER_FEMALE = 'F';
    public static final char GENDER_MALE = 'M';

    public enum UserType {
        GUEST, MOBILE, QQ, WEIXIN, WEIBO, DOUBAN;
    }

    public String uId;
    public String credential;
    public UserType userType;
    public String portrait;
    public int personalized;
    public String mobile;
    public String nickName;
    public char sex;
    public long birthday;
    public Map<String, List<Partner>> partnerInfoMap;

    public UserInfo() {
        personalized = 0;
        userType = UserType.GUEST;
    }

    /**
     * Returns an empty string rather than null when no map is set; otherwise Gson serializes the
     * whole map.
     */
    public String getPartnerJson() {
        if (null != partnerInfoMap) {
            return new Gson().toJson(partnerInfoMap);
        }
        return "";
    }

    /**
     * A null argument leaves the current map as it is; the TypeToken keeps the generic
     * List<Partner> type so Gson builds Partner objects instead of untyped maps.
     */
    public void setPartnerJson(String sp) {
        if (null != sp) {
            partnerInfoMap = new Gson().fromJson(sp, new TypeToken<Map<String, List<Partner>>>() {
            }.getType());
        }
    }

    public long totalLoginCount;
    public long lastLoginTime;

    public static class Partner {
        public String partnerUserId;
        public String partnerTypeId;
        public long expireTime;
    }
}
