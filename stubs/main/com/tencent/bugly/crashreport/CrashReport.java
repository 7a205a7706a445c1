// Stand-in for the Bugly crash reporter (com.tencent.bugly.crashreport): with an app id,
// initCrashReport installs an uncaught-exception handler that asks the strategy's callback for
// extra data with the crash's type, message and stack, logs the report (nothing is uploaded),
// then passes the crash on to the handler it replaced. With no app id it does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "Bugly";
    /** The crash type given to the callback for a crash of a Java thread. */
    private static final int CRASH_TYPE_JAVA = 0;

    public static class UserStrategy {
        CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            crashHandleCallback = callback;
        }
    }

    public static class CrashHandleCallback {
        /** Extra data to attach to the report of this crash; null for none. */
        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, final UserStrategy strategy) {
        if (appId == null || appId.isEmpty()) {
            Log.d(TAG, "initCrashReport: no app id, crash reporting stays off");
            return;
        }
        Log.d(TAG, "initCrashReport appId=" + appId + " debug=" + isDebug);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                try {
                    String type = e.getClass().getName();
                    String stack = Log.getStackTraceString(e);
                    byte[] extra = null;
                    if (strategy != null && strategy.crashHandleCallback != null) {
                        extra = strategy.crashHandleCallback.onCrashHandleStart2GetExtraDatas(CRASH_TYPE_JAVA, type, e.getMessage(), stack);
                    }
                    Log.e(TAG, "crash report: thread " + thread.getName() + ", " + type + ": " + e.getMessage()
                            + ", extra data " + (extra == null ? 0 : extra.length) + " bytes\n" + stack);
                } finally {
                    if (previous != null) {
                        previous.uncaughtException(thread, e);
                    }
                }
            }
        });
    }
}
