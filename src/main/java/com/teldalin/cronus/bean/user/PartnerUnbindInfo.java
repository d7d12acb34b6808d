/*
 * Identifies one partner binding by its partnerTypeId and partnerUId strings.
 */
package com.teldalin.cronus.bean.user;

public class PartnerUnbindInfo {

    public String partnerTypeId;
    public String partnerUId;
}
