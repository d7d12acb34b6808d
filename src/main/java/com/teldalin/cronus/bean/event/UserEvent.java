/*
 * One user event record with name, time, session id, a parameter map and a position.
 */
package com.teldalin.cronus.bean.event;

import java.util.Map;

public class UserEvent {
    
    public String event;
    public long time;

    public String sessionId;
    public Map<String, Object> param;
    public Position position;
    
    public static class Position {
        public double longitude;
        public double latitude;
    }
}
