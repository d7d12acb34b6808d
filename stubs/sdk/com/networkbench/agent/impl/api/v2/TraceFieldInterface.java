// Stand-in for the Tingyun APM agent (com.networkbench, not served): only the members the app calls.
package com.networkbench.agent.impl.api.v2;

/**
 * Marks a class that carries the agent's trace field; the app's classes only implement it.
 */
public interface TraceFieldInterface {
}
