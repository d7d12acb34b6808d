/*
 * Wraps a list of integer ids in the public fondIds field.
 */
package com.teldalin.cronus.bean.user;

import java.util.List;

public class FondInfo {
    public List<Integer> fondIds;
}
