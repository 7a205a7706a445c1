/*
 * Checks that an uncaught exception on a plain thread leaves the crash time, in milliseconds, in
 * crash.log under the app's files directory, and that ZNativeUtil's bug calls reach the
 * Crashlytics log in order.
 */
package net.brilano;

import static com.brilano.zensdk.Bridge.logs;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

    @Test
    public void uncaughtExceptionWritesCrashTimeAndCrashlyticsKeepsUserData() throws Exception {
        long before = System.currentTimeMillis();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        }, "crasher");
        thread.start();
        // join returns only after the thread dies, and the uncaught-exception handler runs on that
        // thread, so the file exists before it is read.
        thread.join();
        String time = new String(Files.readAllBytes(new File(Host.app().getFilesDir(), "crash.log").toPath()));
        // The time must fall between the test's start and now, and the assertion message shows the
        // text read.
        assertTrue(time, Long.parseLong(time) >= before && Long.parseLong(time) <= System.currentTimeMillis());

        ZNativeUtil.bugSetUserId("u1");
        ZNativeUtil.bugSetUserValue("level", "12");
        ZNativeUtil.bugSetLog("shop", "opened");
        assertTrue(logs("FirebaseCrashlytics").contains("setUserId: u1\nsetCustomKey: level=12\nlog: shop:opened\n"));
    }
}
