/*
 * Outcome of a credit behavior: current credit and cash, increase, next credit, continuous counts
 * and lock status.
 */
package com.teldalin.cronus.bean.credit;

public class CreditResult {
    
    public String behaviorId;
    public int continuous; //连续次数
    public int alertStatus;
    public long createTime;
    
    public double cashCurrent;
    public long creditCurrent;
    public int creditNext; //下一次的积分    
    public int creditIncrease;
    public int creditContinuous; //连续积分
    
    public LockStatus lockStatus; //锁定状态 锁定 或 解锁
}
