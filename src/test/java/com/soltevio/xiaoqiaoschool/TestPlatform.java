package com.soltevio.xiaoqiaoschool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soltevio.xiaoqiaoschool.database.DataProvider;
import com.soltevio.xiaoqiaoschool.database.User;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/** Test helpers: one platform stand-in for the whole run, app singletons reset after each test. */
public final class TestPlatform {
    private static PlatformServer sServer;

    public static synchronized PlatformServer server() throws Exception {
        if (sServer == null) {
            sServer = PlatformServer.start("stubs/platform/seed.json");
        }
        return sServer;
    }

    /** Forgets the logged-in user and the order cache, as a fresh process would. */
    public static void resetApp() throws Exception {
        clear(User.class, "mUser");
        clear(DataProvider.class, "mDataProvider");
    }

    /** Empties a static field, such as a singleton that a fresh process would not have yet. */
    public static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, for background work that posts back. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
