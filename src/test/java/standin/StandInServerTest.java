package standin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in server's rules that the app's calls rest on. */
public class StandInServerTest {
    private StandInServer server;
    private final OkHttpClient http = new OkHttpClient();
    private int status;

    @Before
    public void up() {
        server = StandInServer.start();
    }

    @After
    public void down() {
        server.shutdown();
    }

    /**
     * The token header is added only when one is given. The method argument is used only with a
     * JSON body; without one the request stays a GET. The response is closed by try-with-resources
     * after the body is read.
     */
    private String call(String method, String path, String token, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(server.url() + "/" + path);
        if (token != null) b.header("token", token);
        if (json != null) b.method(method, RequestBody.create(MediaType.get("application/json"), json));
        try (Response r = http.newCall(b.build()).execute()) {
            status = r.code();
            return r.body().string();
        }
    }

    @Test
    public void framePathsImagesDownloadsAndPaging() throws Exception {
        // The message names the path without its query string, so "?x=1" is dropped.
        assertEquals("no such path: api/none", JSON.parseObject(call("GET", "api/none?x=1", null, null)).getString("message"));
        assertEquals(404, status);
        server.route("GET", "api/Rows", q -> StandInServer.Reply.json(StandInServer.Pages.page(server.rows("members"), q)));
        // The route was registered as "api/Rows" but is reached as "API/rows" with "PageIndex" in
        // mixed case. Page 2 at size 1 gives the single row with id 2, which shows paging counts
        // from 1.
        JSONArray page2 = JSON.parseArray(call("GET", "API/rows?PageIndex=2&pageSize=1", null, null));
        assertEquals(1, page2.size());
        assertEquals(2, page2.getJSONObject(0).getIntValue("id"));
        try (Response r = http.newCall(new Request.Builder().url(server.url() + "/img/x.png").build()).execute()) {
            // Any path under /img/ is answered with bytes that begin with the PNG signature.
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(r.body().bytes(), 4));
        }
        // A .wgt file under /Content is served as a zip archive whose first entry is
        // manifest.json.
        try (Response r = http.newCall(new Request.Builder().url(server.url() + "/Content/UNIabc.wgt").build()).execute();
             ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(r.body().bytes()))) {
            assertEquals("manifest.json", zip.getNextEntry().getName());
        }
        // Seeded head image URLs are built on the running server's own url, so the app loads them
        // from this server.
        assertTrue(server.rows("members").getJSONObject(0).getString("headImageUrl").startsWith(server.url() + "/img/"));
        // server.data is read on each request, so changing config here changes the next
        // GetDefaultConfig answer without a restart.
        server.data.getJSONObject("config").put("allowUseApp", false);
        assertEquals(false, JSON.parseObject(call("GET", "api/app/GetDefaultConfig", null, null)).get("allowUseApp"));
    }

    @Test
    public void smsCodeLoginRegistersThenMemberIsFoundByToken() throws Exception {
        // A 2-digit number is rejected with 400. The 11-digit one is accepted, and its code is
        // stored under data.smsCodes keyed by the phone number.
        call("POST", "sms/sendverifycode", null, "{\"phoneNumber\":\"12\",\"areaCode\":\"86\"}");
        assertEquals(400, status);
        call("POST", "sms/sendverifycode", null, "{\"phoneNumber\":\"13900000009\",\"areaCode\":\"86\"}");
        assertEquals(200, status);
        String code = server.data.getJSONObject("smsCodes").getString("13900000009");
        // A code with an extra leading character is rejected with 400, so the match is exact.
        call("POST", "api/login/loginBySms", null, "{\"phoneNumber\":\"13900000009\",\"smsCode\":\"x" + code + "\"}");
        assertEquals(400, status);
        // The number had no member before; logging in with the right code creates one, as the
        // later getMemberInfo call shows.
        JSONObject login = JSON.parseObject(call("POST", "api/login/loginBySms", null,
                "{\"phoneNumber\":\"13900000009\",\"smsCode\":\"" + code + "\",\"areaCode\":\"86\"}"));
        assertEquals("2", login.getString("loginType"));
        String token = login.getString("token");
        call("GET", "api/member/UpdateName?name=新名字", token, null);
        JSONObject member = JSON.parseObject(call("GET", "api/member/getMemberInfo", token, null));
        assertEquals("新名字", member.getString("name"));
        assertEquals("13900000009", member.getString("phoneNumber"));
        // After cancellation the same token no longer finds a member, so the server answers 401.
        call("GET", "api/member/CancelAccount", token, null);
        call("GET", "api/member/getMemberInfo", token, null);
        assertEquals(401, status);
    }

    @Test
    public void passwordLoginChecksThePassword() throws Exception {
        // Uses the first seeded member's phone number, password and token as the expected login
        // data.
        JSONObject client = server.rows("members").getJSONObject(0);
        String wrong = "{\"AccountNumber\":\"" + client.getString("phoneNumber") + "\",\"Password\":\"nope\"}";
        assertEquals("账号或密码错误", JSON.parseObject(call("POST", "api/login/loginByPwd", null, wrong)).getString("message"));
        // The right password returns the seeded member's existing token rather than a new one.
        JSONObject ok = JSON.parseObject(call("POST", "api/login/loginByPwd", null, wrong.replace("nope", client.getString("password"))));
        assertEquals("1", ok.getString("loginType"));
        assertEquals(client.getString("token"), ok.getString("token"));
        // Member info is returned without the password field.
        assertNull(JSON.parseObject(call("GET", "api/member/getMemberInfo", ok.getString("token"), null)).get("password"));
    }
}
