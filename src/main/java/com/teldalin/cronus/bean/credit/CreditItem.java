/*
 * One credit rule entry: behavior id and name, credit, count, limit and display texts.
 */
package com.teldalin.cronus.bean.credit;

public class CreditItem {
    
    public String behaviorId;
    public String behaviorName;
    public String detail; //描述信息
    public String unitName; //单位名称
    
    public int credit;
    public int count;
    public int limit;
    
    public String ruleInfo; //规则信息
    public String statusInfo; //状态信息
}
