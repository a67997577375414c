/** Stand-in for the Tingyun/NetworkBench APM agent (proprietary, not served by any registry): fragment lifecycle trace hooks; they do nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSFragmentSession {

    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String className) {
    }

    public static void fragmentOnCreateViewBegin(String className, String declaringClass) {
    }

    public static void fragmentOnCreateViewEnd(String className, View container, String declaringClass) {
    }

    public static void fragmentStartEnd(String className, String declaringClass) {
    }

    public static void fragmentSessionResumeBegin(String className, String declaringClass) {
    }

    public static void fragmentSessionResumeEnd(String className, String declaringClass) {
    }

    public void fragmentSessionStarted(String className, String declaringClass) {
    }

    public void fragmentSessionPause(String className, boolean visible) {
    }
}
