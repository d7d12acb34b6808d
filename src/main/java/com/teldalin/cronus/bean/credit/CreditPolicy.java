/*
 * Four arrays of credit items, one per BT group name.
 */
package com.teldalin.cronus.bean.credit;

public class CreditPolicy {
    
    public CreditItem[] BT001;
    public CreditItem[] BT002;
    public CreditItem[] BT003;
    public CreditItem[] BT004;
}
