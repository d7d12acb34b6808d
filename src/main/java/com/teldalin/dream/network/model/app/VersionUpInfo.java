/*
 * Carries an app update record: device, OS and platform ids, version number, force flag, notes and
 * download link.
 */
package com.teldalin.dream.network.model.app;

public class VersionUpInfo {
    public String deviceTypeId;
    public String osTypeId;
    public String number;
    public short force;
    public String info;
    public long id;
    public int platformId;
    public String platformName;
    public String downLink;
}
