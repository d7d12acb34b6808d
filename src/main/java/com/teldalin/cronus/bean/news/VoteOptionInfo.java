/*
 * Holds one vote option. checkEffective() is true only when both id and title are non-null and
 * non-empty; image is not checked.
 */
package com.teldalin.cronus.bean.news;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

/**
 * 投票选项
 */
public class VoteOptionInfo {
    public String id;
    public String title;
    public String image;

    public VoteOptionInfo() {
        Class<Hack> hackClass = Hack.class;
    }

    public boolean checkEffective() {
        return !(TextUtils.isEmpty(id) || TextUtils.isEmpty(title));
    }

}
