/** Stand-in for the Tingyun/NetworkBench APM agent (proprietary, not served by any registry): HTTP request method of a traced request. */
package com.networkbench.agent.impl.harvest;

public enum RequestMethodType {
    GET, POST, PUT, DELETE, HEAD, PATCH, OPTIONS, TRACE, CONNECT
}
