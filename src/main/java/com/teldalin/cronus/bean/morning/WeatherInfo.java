/*
 * Plain data holder for one weather reading. Temperatures and humidity are doubles and the
 * descriptive fields are strings. The nested AirInfo stays null until assigned.
 */
package com.teldalin.cronus.bean.morning;

import cn.jiajixin.nuwa.Hack;

public class WeatherInfo {
    public String city;
    public double maxTemperature;
    public double minTemperature;
    public double temperature;
    public String wind;
    public String weather;
    public String windStrength;
    public String time;
    public String date;
    public String week;
    public String windDirection;
    public double humidity;
    public AirInfo airInfo;
    public String icon;

    public WeatherInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
