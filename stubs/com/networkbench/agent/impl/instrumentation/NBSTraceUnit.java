/** Stand-in for the Tingyun/NetworkBench APM agent (proprietary, not served by any registry): type of the trace field the instrumentation adds to classes; holds nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
