// Stand-in for the Tingyun APM agent (com.networkbench, not served): only the members the app calls.
package com.networkbench.agent.impl.background;

/**
 * Foreground/background tracking of the agent. No agent runs here, so nothing is reported.
 */
public class NBSApplicationStateMonitor {

    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}
