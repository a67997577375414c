/** Stand-in for the Zhihu sign-in SDK (not served by any registry): the public part of the Zhihu app's account (plain data). */
package com.zhihu.android.provider;

public class ProviderDataSimple {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "name:" + name;
    }
}
