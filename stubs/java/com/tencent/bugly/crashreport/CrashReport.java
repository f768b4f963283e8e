// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport): does nothing, so that no
// run sends crash data off this machine.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
