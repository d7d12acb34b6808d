/*
 * Holds one vote: its id, title, option list and creation time. checkEffective() reports whether
 * both the id and the title are present.
 */
package com.teldalin.cronus.bean.news;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import java.util.List;

/**
 *投票详情
 */
public class VoteDetailInfo {
    public String voteId;
    public String title;
    public List<VoteOptionInfo> voteOptionInfoList;
    public long createTime;

    public VoteDetailInfo() {
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. The option list is not checked, so a vote with
     * no options still passes.
     */
    public boolean checkEffective() {
        return !(TextUtils.isEmpty(title) || TextUtils.isEmpty(voteId));
    }


}
