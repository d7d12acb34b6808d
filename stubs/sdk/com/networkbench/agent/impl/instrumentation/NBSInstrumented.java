// Stand-in for the Tingyun APM agent (com.networkbench, not served): only the members the app calls.
package com.networkbench.agent.impl.instrumentation;

/**
 * Marks a class that the agent's build plugin instrumented; nothing reads it.
 */
public @interface NBSInstrumented {
}
