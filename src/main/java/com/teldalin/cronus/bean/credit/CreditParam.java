/*
 * Credit parameter naming a behavior id and an optional key; the constructors that take arguments
 * stamp the creation time in epoch milliseconds.
 */
package com.teldalin.cronus.bean.credit;

public class CreditParam {
    
    public String key; //主要Key
    public String behaviorId; //行为id
    public long generateTime;

    /**
     * Leaves generateTime at 0; Gson can use it when deserializing.
     */
    public CreditParam() {}
    
    public CreditParam(String behaviorId) {
        this.generateTime = System.currentTimeMillis();
        this.behaviorId = behaviorId;
    }

    public CreditParam(String behaviorId, String key) {
        this.generateTime = System.currentTimeMillis();
        this.behaviorId = behaviorId;
        this.key = key;
    }
}
