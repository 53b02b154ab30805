/*
 * Tests the HTTP helper through model classes against a MockWebServer, whose address reaches the
 * code through the sbb.server system property. setUp starts the server and sets the token and user
 * agent; tearDown clears those three and stops it. A small listener records the callback's value,
 * and the tests cover GET calls decoded into models, a JSON POST handing on raw body text, a 400
 * refusal's message, and a call that cannot connect.
 */
package com.priravan.sbb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.interfaces.OnNewResponseListener;
import com.priravan.sbb.models.ConfirmOrderModel;
import com.priravan.sbb.models.DaShiServiceModel;
import com.priravan.sbb.models.LoginModel;
import com.priravan.sbb.models.VersionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** OkGoUtil's call forms through first-commit models, answered by a MockWebServer via sbb.server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkGoUtilTest {
    /**
     * A fresh server per test, so queued responses and recorded requests never carry over between
     * tests.
     */
    private MockWebServer server;

    /** Records what the listener got: the success payload or "failed: " + message. */
    private static class Result implements OnNewResponseListener {
        /**
         * volatile because the callback may run on a thread other than the one polling in await.
         */
        volatile Object got;

        @Override
        public void OnSuccessCallback(Object data) {
            got = data;
        }

        @Override
        public void OnFailedCallback(String msg) {
            // The prefix lets a test tell a failure from a success payload that is itself a
            // string.
            got = "failed: " + msg;
        }

        /**
         * Idles the main looper every 5 ms for up to ten seconds, since a callback posted there
         * runs only when idled; asserts that something arrived.
         */
        Object await() {
            long deadline = System.currentTimeMillis() + 10000;
            while (got == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            assertNotNull("no callback", got);
            return got;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Points the app's base address at this server's port for the call forms under test.
        System.setProperty("sbb.server", "http://127.0.0.1:" + server.getPort());
        Constant.TOKEN = "tok-1";
        Constant.USER_AGENT = "TestAgent sampleApp/1.1.8";
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("sbb.server");
        Constant.TOKEN = "";
        Constant.USER_AGENT = "";
        server.shutdown();
    }

    @Test
    public void mapFormReachesTheSbbServerWithPathQueryTokenAndUserAgent() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"auditVersion\":\"1.1.7\",\"onlineVersion\":\"1.1.8\"}"));
        Result version = new Result();
        new VersionModel().getVersion(version);
        VersionModel model = (VersionModel) version.await();
        assertEquals("1.1.7", model.getAuditVersion());
        assertEquals("1.1.8", model.getOnlineVersion());
        RecordedRequest request = server.takeRequest();
        // The exact request line, and that the token and User-Agent headers are taken from
        // Constant.
        assertEquals("GET /api/app/getIosConfig HTTP/1.1", request.getRequestLine());
        assertEquals("tok-1", request.getHeader("token"));
        assertEquals("TestAgent sampleApp/1.1.8", request.getHeader("User-Agent"));

        server.enqueue(new MockResponse().setBody("{\"list\":[{\"qinsuanId\":3,\"displayName\":\"八字\",\"currentPrice\":99}]}"));
        Result services = new Result();
        new DaShiServiceModel().getDaShiServiceList(7, services);
        DaShiServiceModel service = ((List<DaShiServiceModel>) services.await()).get(0);
        assertEquals(3, service.getQinsuanId());
        assertEquals(99, service.getCurrentPrice());
        // The service list's id argument, 7, must become the daShiId query parameter.
        assertEquals("/api/dashi/GetDaShiServiceList?daShiId=7", server.takeRequest().getPath());
    }

    @Test
    public void objectFormPostsTheJsonBodyAndHandsOnTheBodyText() throws Exception {
        // A plain non-JSON body must reach the listener unchanged as text.
        server.enqueue(new MockResponse().setBody("SBB20240001"));
        Result order = new Result();
        new ConfirmOrderModel().submitOrder("item", 3, 0, 0, "", "", "hi", order);
        assertEquals("SBB20240001", order.await());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /api/order/submitOrder HTTP/1.1", request.getRequestLine());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        // The second argument, 3, must appear in the JSON body as tester1Id.
        assertEquals(3, JSON.parseObject(request.getBody().readUtf8()).getIntValue("tester1Id"));
    }

    @Test
    public void refusalHandsOnTheBodyTextAndAFailedCallTheExceptionMessage() throws Exception {
        // On a 400 the failure callback must get the message field of the body.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"message\":\"手机号错误\"}"));
        Result sms = new Result();
        new LoginModel().sendVer("123", "86", sms);
        assertEquals("failed: 手机号错误", sms.await());

        // Stopping the server makes the next call fail to connect, and the failure message must
        // name the host.
        server.shutdown();
        Result version = new Result();
        new VersionModel().getVersion(version);
        String failed = (String) version.await();
        assertTrue(failed, failed.startsWith("failed: ") && failed.contains("127.0.0.1"));
    }
}
