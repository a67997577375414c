/** Stand-in for the Gson copy shaded into the Tingyun/NetworkBench APM agent (not served by any registry): a number, string, boolean or char value backed by com.google.gson.JsonPrimitive. */
package com.networkbench.com.google.gson;

public class JsonPrimitive extends JsonElement {
    private final com.google.gson.JsonPrimitive value;

    public JsonPrimitive(Number number) {
        value = new com.google.gson.JsonPrimitive(number);
    }

    public JsonPrimitive(String string) {
        value = new com.google.gson.JsonPrimitive(string);
    }

    public JsonPrimitive(Boolean bool) {
        value = new com.google.gson.JsonPrimitive(bool);
    }

    public JsonPrimitive(Character c) {
        value = new com.google.gson.JsonPrimitive(c);
    }

    @Override
    public com.google.gson.JsonPrimitive unwrap() {
        return value;
    }
}
