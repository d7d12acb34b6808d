/*
 * Data holder for a version-check record: id, number, info text, download link, a short force
 * value, and platform, device and OS identifiers.
 */
package com.teldalin.cronus.bean.update;

public class VersionCheckInfo {
    public long id;
    public String number;
    public short force;
    public String info;
    public String downLink;
    public String platformName;
    public int platformId;
    public String deviceTypeId;
    public String osTypeId;
}
