/*
 * Plain holder for a latitude and longitude pair; both are doubles that default to 0.0.
 */
package com.teldalin.cronus.bean.morning;

import cn.jiajixin.nuwa.Hack;

/**
 * 天气,新闻
 */
public class PositionReqInfo {
    public double lat;
    public double lon;

    public PositionReqInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
