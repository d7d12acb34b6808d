/*
 * Holds a domain name with its IP list, a policy number and an IP index that starts at -1, meaning
 * none chosen yet.
 */
package com.teldalin.cronus.remote;

import java.util.List;

/**
 * Domain info
 */
public class DomainInfo {
    public String domain = null;
    public List<String> ipList = null;
    public int policy = 0;
    public int ipIndex = -1;

    public DomainInfo() {
    }

    public DomainInfo(String d) {
        domain = d;
    }

    public DomainInfo(String d, List<String> ips, int p) {
        domain = d;
        ipList = ips;
        policy = p;
    }
}
