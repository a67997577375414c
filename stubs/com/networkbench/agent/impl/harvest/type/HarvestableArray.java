/** Stand-in for the Tingyun/NetworkBench APM agent (proprietary, not served by any registry): a record that writes itself as a JSON array. */
package com.networkbench.agent.impl.harvest.type;

import com.networkbench.com.google.gson.JsonArray;

public abstract class HarvestableArray {

    public abstract JsonArray asJsonArray();

    @Override
    public String toString() {
        return asJsonArray().toString();
    }
}
