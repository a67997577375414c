/** Stand-in for the Gson copy shaded into the Tingyun/NetworkBench APM agent (not served by any registry): an ordered list of elements backed by com.google.gson.JsonArray. */
package com.networkbench.com.google.gson;

import java.util.ArrayList;
import java.util.List;

public class JsonArray extends JsonElement {
    private final com.google.gson.JsonArray array = new com.google.gson.JsonArray();
    private final List<JsonElement> elements = new ArrayList<>();

    public void add(JsonElement element) {
        elements.add(element);
        array.add(element == null ? com.google.gson.JsonNull.INSTANCE : element.unwrap());
    }

    public int size() {
        return elements.size();
    }

    public JsonElement get(int index) {
        return elements.get(index);
    }

    @Override
    public com.google.gson.JsonArray unwrap() {
        return array;
    }
}
