/*
 * Plain data holder with public fields only: an integer id and string fields such as name, date,
 * summary, work, love, health, money, color and number. It has no logic.
 */
package com.teldalin.cronus.bean.morning;

import cn.jiajixin.nuwa.Hack;

public class FortuneInfo {
    public int id;
    public String name;
    public String date;
    public String icon;
    public String summary;
    public String all;
    public String work;
    public String love;
    public String health;
    public String money;
    public String color;
    public String QFriend;
    public String number;
    public String datetime;
    public String duringTime;

    public FortuneInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
