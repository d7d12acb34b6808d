// Stand-in for the Tingyun APM agent (com.networkbench, not served): only the members the app calls.
package com.networkbench.agent.impl.instrumentation;

/**
 * Trace hooks the agent's plugin puts around lifecycle and paging events. No agent runs here, so
 * nothing is traced.
 */
public class NBSEventTraceEngine {

    public static void onPostCreateEvent(String activityName) {
    }

    public static void onPostResumeEvent(String activityName) {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit() {
    }
}
