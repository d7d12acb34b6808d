/*
 * Plain data holder for one air reading: four text fields and an integer aqi. WeatherInfo embeds
 * it as airInfo.
 */
package com.teldalin.cronus.bean.morning;

import cn.jiajixin.nuwa.Hack;

public class AirInfo {
    public String city;
    public String core;
    public String level;
    public String time;
    public int aqi;

    public AirInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
