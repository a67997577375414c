/** Stand-in for the Weex runtime (com.taobao.weex, not served by any registry): a component that hosts a nested instance. */
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
