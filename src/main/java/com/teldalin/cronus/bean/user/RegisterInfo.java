/*
 * Groups mobile, pwd and code strings as one public-field record.
 */
package com.teldalin.cronus.bean.user;

public class RegisterInfo {
    public String mobile;
    public String pwd;
    public String code;
}
