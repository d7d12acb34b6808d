/*
 * Public-field holder of an int policy and an IP string list, unset by default.
 */
package com.teldalin.cronus.remote;

import java.util.List;

public class HostInfo {
	public int policy;

	public List<String> ipList;
}
