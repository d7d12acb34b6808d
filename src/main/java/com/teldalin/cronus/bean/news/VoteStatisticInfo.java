/*
 * Holds one option's statistic score after voting, with a validity check.
 */
package com.teldalin.cronus.bean.news;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

/**
 *投票后的数据
 */
public class VoteStatisticInfo {
    public String voteOptionId;
    public int voteStatisticScore;

    public VoteStatisticInfo() {
        Class<Hack> hackClass = Hack.class;
    }

    /**
     * True when voteOptionId is non-empty and the score is zero or more. For example, score 0
     * passes and score -1 fails.
     */
    public boolean checkEffective() {
        return !(TextUtils.isEmpty(voteOptionId) || voteStatisticScore < 0);
    }
}
