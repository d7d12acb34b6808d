/*
 * Plain data holder with the country name and its three medal counts.
 */
package com.teldalin.athena.bean.news;

/**
 * A country's row in the medal table.
 */
public class CountryOlympicScoreInfo {
    public String name;
    public int gold;
    public int silver;
    public int copper;
}
