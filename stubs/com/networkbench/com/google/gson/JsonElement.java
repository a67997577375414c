/** Stand-in for the Gson copy shaded into the Tingyun/NetworkBench APM agent (not served by any registry): wraps a com.google.gson element. */
package com.networkbench.com.google.gson;

public abstract class JsonElement {

    /** The served Gson element this one wraps. */
    public abstract com.google.gson.JsonElement unwrap();

    @Override
    public String toString() {
        return unwrap().toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonElement && unwrap().equals(((JsonElement) o).unwrap());
    }

    @Override
    public int hashCode() {
        return unwrap().hashCode();
    }
}
