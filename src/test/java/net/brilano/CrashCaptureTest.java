package net.brilano;

import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void uncaughtExceptionWritesCrashTimeAndCrashlyticsKeepsUserData() throws Exception {
        long before = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        }, "crasher");
        thread.start();
        thread.join();
        String time = new String(Files.readAllBytes(new File(Host.app().getFilesDir(), "crash.log").toPath()));
        assertTrue(time, Long.parseLong(time) >= before && Long.parseLong(time) <= System.currentTimeMillis());
        assertTrue(logs("Bugly").contains("crash report: thread crasher, java.lang.IllegalStateException: boom"));

        ZNativeUtil.bugSetUserId("u1");
        ZNativeUtil.bugSetUserValue("level", "12");
        ZNativeUtil.bugSetLog("shop", "opened");
        assertTrue(logs("FirebaseCrashlytics").contains("setUserId: u1\nsetCustomKey: level=12\nlog: shop:opened\n"));
    }
}
