/*
 * Plain holder naming a vote id and the chosen option id.
 */
package com.teldalin.cronus.bean.news;

import cn.jiajixin.nuwa.Hack;

/**
 *投票
 */
public class VoteReqInfo {
    public String voteId;
    public String voteOptionId;

    public VoteReqInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
