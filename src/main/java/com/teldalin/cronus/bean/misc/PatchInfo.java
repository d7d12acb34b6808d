/*
 * Plain data holder that adds a string key and an integer version to the fields inherited from
 * FileLink.
 */
package com.teldalin.cronus.bean.misc;

import cn.jiajixin.nuwa.Hack;

import com.teldalin.cronus.bean.FileLink;

public class PatchInfo extends FileLink {
    public String key;
    public int version;

    public PatchInfo() {
        Class<Hack> hackClass = Hack.class;
    }
}
