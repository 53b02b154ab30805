/*
 * Stand-in server: the SignalR hub on /im3hub (see StandInServer), for the SignalR Java client.
 * POST /im3hub/negotiate offers the WebSockets transport; the WebSocket on /im3hub speaks the JSON
 * hub protocol (records end with 0x1E): handshake, invocations with completions, pings, close.
 * A connection belongs to the member whose token is in the query string ("token"), or to no one.
 * SendMessage(ChatImMessageModel) is relayed as receiver(...) to both members of the message's
 * order, its sender and its receiver.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class Hub {
    private static final char RS = 0x1E;

    private final StandInServer server;
    /** open connection -> member id (0 when the token matches no member) */
    private final Map<WebSocket, Integer> connections = new ConcurrentHashMap<>();
    private ScheduledExecutorService pings;
    /** Called with each relayed SendMessage argument (e.g. by a routes class that keeps messages). */
    public volatile Consumer<JSONObject> onSendMessage;

    Hub(StandInServer server) {
        this.server = server;
    }

    MockResponse handle(StandInServer.Req q, RecordedRequest r) {
        // Answers in the negotiate version 0 shape, with only a connectionId, whatever version the
        // client asks for; the ASP.NET Core SignalR server answers a version 1 request with
        // negotiateVersion and a connectionToken as well.
        if (q.method.equals("POST") && q.path.equalsIgnoreCase("im3hub/negotiate")) {
            JSONObject transport = new JSONObject();
            transport.put("transport", "WebSockets");
            transport.put("transferFormats", Arrays.asList("Text", "Binary"));
            JSONObject o = new JSONObject();
            o.put("connectionId", UUID.randomUUID().toString());
            o.put("availableTransports", Arrays.asList(transport));
            return StandInServer.Reply.json(o).toResponse();
        }
        if (q.method.equals("GET") && q.path.equalsIgnoreCase("im3hub") && "websocket".equalsIgnoreCase(q.header("Upgrade"))) {
            String token = q.query("token");
            JSONObject member = null;
            JSONArray members = server.rows("members");
            for (int i = 0; i < members.size(); i++) {
                if (token != null && token.equals(members.getJSONObject(i).getString("token"))) member = members.getJSONObject(i);
            }
            int memberId = member == null ? 0 : member.getIntValue("id");
            if (member == null) server.log("hub: connection with unknown token " + token);
            return new MockResponse().withWebSocketUpgrade(new Listener(memberId));
        }
        return StandInServer.Reply.error(404, "no such path: " + q.path).toResponse();
    }

    /** Invokes target(args) on every open connection of that member. */
    public void send(int memberId, String target, Object... args) {
        JSONObject m = new JSONObject();
        m.put("type", 1);
        m.put("target", target);
        m.put("arguments", Arrays.asList(args));
        String text = JSON.toJSONString(m) + RS;
        for (Map.Entry<WebSocket, Integer> e : connections.entrySet()) {
            if (e.getValue() == memberId) e.getKey().send(text);
        }
    }

    synchronized void closeAll() {
        for (WebSocket ws : connections.keySet()) ws.close(1001, null);
        connections.clear();
        if (pings != null) pings.shutdownNow();
    }

    private synchronized void opened(WebSocket ws, int memberId) {
        connections.put(ws, memberId);
        if (pings == null) {
            pings = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "stand-in hub pings");
                t.setDaemon(true);
                return t;
            });
            // the client drops a connection it hears nothing on for 30 s
            pings.scheduleAtFixedRate(() -> {
                for (WebSocket w : connections.keySet()) w.send("{\"type\":6}" + RS);
            }, 10, 10, TimeUnit.SECONDS);
        }
    }

    private class Listener extends WebSocketListener {
        private final int memberId;
        private boolean handshaken;

        Listener(int memberId) {
            this.memberId = memberId;
        }

        /**
         * Unlike the ASP.NET Core SignalR server, which closes a client it hears nothing from for
         * 30 s, this hub never times a connection out.
         */
        @Override
        public void onMessage(WebSocket ws, String text) {
            for (String record : text.split(String.valueOf(RS))) {
                if (record.trim().isEmpty()) continue;
                JSONObject m = JSON.parseObject(record);
                // Any first record counts as the handshake and gets an empty reply, whereas the
                // real SignalR server checks the requested protocol and version and answers an
                // unsupported one with an error.
                if (!handshaken) {
                    handshaken = true;
                    opened(ws, memberId);
                    ws.send("{}" + RS);
                } else if (m.getIntValue("type") == 1) {
                    invoked(ws, m);
                } else if (m.getIntValue("type") == 7) {
                    connections.remove(ws);
                    ws.close(1000, null);
                }
            }
        }

        private void invoked(WebSocket ws, JSONObject m) {
            String error = null;
            if ("SendMessage".equals(m.getString("target"))) {
                JSONObject message = m.getJSONArray("arguments").getJSONObject(0);
                if (onSendMessage != null) onSendMessage.accept(message);
                int sender = message.getIntValue("senderId");
                int receiver = message.getIntValue("receiverId");
                send(receiver, "receiver", message);
                if (sender != receiver) send(sender, "receiver", message);
            } else {
                error = "Unknown hub method '" + m.getString("target") + "'";
                server.log("hub: " + error);
            }
            if (m.getString("invocationId") != null) {
                JSONObject done = new JSONObject();
                done.put("type", 3);
                done.put("invocationId", m.getString("invocationId"));
                if (error != null) done.put("error", error);
                ws.send(JSON.toJSONString(done) + RS);
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            connections.remove(ws);
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            connections.remove(ws);
        }
    }
}
