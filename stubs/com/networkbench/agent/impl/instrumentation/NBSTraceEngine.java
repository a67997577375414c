/** Stand-in for the Tingyun/NetworkBench APM agent (proprietary, not served by any registry): trace start hooks; they do nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
