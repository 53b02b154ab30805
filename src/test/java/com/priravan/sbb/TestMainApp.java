package com.priravan.sbb;

import androidx.core.content.FileProvider;

import com.priravan.sbb.config.MainApp;
import com.priravan.sbb.utils.OkGoUtil;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The app's MainApp as the tests run it (robolectric.properties). After each test it waits for the
 * app's HTTP calls still under way, so that their answers are posted before Robolectric empties the
 * main looper and none lands in the next test (a started screen, a token). FileProvider keeps the
 * folders of the first test that used it; each test has its own, so that cache is emptied too.
 */
public class TestMainApp extends MainApp implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            waitForCalls();
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to five seconds until none of the app's HTTP calls is under way. */
    public static void waitForCalls() throws Exception {
        Field field = OkGoUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        okhttp3.Dispatcher calls = ((OkHttpClient) field.get(null)).dispatcher();
        long deadline = System.currentTimeMillis() + 5000;
        while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }
}
