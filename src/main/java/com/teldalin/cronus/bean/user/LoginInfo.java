/*
 * Groups a mobile number and a pwd string as one public-field record.
 */
package com.teldalin.cronus.bean.user;

public class LoginInfo {
    public String mobile;
    public String pwd;
}
