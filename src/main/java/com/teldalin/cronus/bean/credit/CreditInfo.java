package com.teldalin.cronus.bean.credit;

public class CreditInfo {
    
    public long creditTotal; //总共积分
    public long creditSpend; //已花费积分    
    public long creditRemain; //剩余积分
    
    public double cashTotal; //总共拥有的现金    
    public double cashSpend; //已花费现金    
    public double cashRemain; //剩余现金
        
    public long behaviorCount; //总共出现过的行为次数
    public long createTime; //创建时间
    public long modifyTime; //最后一次修改的时间
    /**
     * Null unless set, so check for null before comparing with LOCKED.
     */
    public LockStatus lockStatus; //锁定状态 锁定 或 解锁
}
