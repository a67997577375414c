/** Stand-in for the Tingyun/NetworkBench APM agent (proprietary, not served by any registry): user-action trace hooks; they do nothing. */
package com.networkbench.agent.impl.instrumentation;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(Object view, Object owner) {
    }

    public static void onClickEventExit() {
    }

    public static void onKeyDownAction(int keyCode, String className) {
    }

    public static void onPageSelectedEnter(int position, Object owner) {
    }

    public static void onPageSelectedExit() {
    }

    public static void onMenuItemClickEnter(Object menuItem, Object owner) {
    }

    public static void onMenuItemClickExit() {
    }
}
