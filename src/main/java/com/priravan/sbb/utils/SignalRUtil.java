/*
 * Keeps one process-wide SignalR hub connection for the chat server and restarts it on its own
 * when it drops. startHubConnection builds the connection once, starts it, and registers a
 * system-message handler and a close handler. The closed flag is shared by these handlers and
 * decides whether a drop leads to reconnection. receiver attaches chat listeners and dereferences
 * the connection, so startHubConnection must run first. stopHubConnection sets closed, stops the
 * connection and clears it, so the next start builds a fresh connection.
 */
package com.priravan.sbb.utils;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.priravan.sbb.config.Constant;
import com.priravan.sbb.models.ChatImMessageModel;

import java.util.Timer;
import java.util.TimerTask;

public class SignalRUtil {

    private static final String TAG = "SignalRUtil";

    private static final SignalRUtil mInstance = new SignalRUtil();

    private SignalRUtil() {
    }

    public static SignalRUtil getInstance() {
        return mInstance;
    }

    private HubConnection hubConnection;

    /**
     * Set by a "busy" system message or by stopHubConnection; while true, start returns at once,
     * which ends both the retry chain and the close-triggered restart.
     */
    private boolean closed = false;

    public interface receiverHubConnection {
        void receiver(ChatImMessageModel chatImMessageModel);
    }

    private boolean connected = false;

    /**
     * 启动signalR
     */
    private void start() {
        if (closed) return;
        try {
            // Blocks the calling thread until the handshake completes; a failure surfaces as an
            // exception and goes to the retry below.
            hubConnection.start().blockingAwait();
            if (!connected) {
                connected = true;
            }
        } catch (Exception e) {
            // One retry in 5 s on a timer that ends itself; a retry that fails again sets the next.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    start();
                }
            }, 5000);
        }

    }

    /**
     * 开始连接
     */
    public void startHubConnection() {
        if (hubConnection == null) {
            closed = false;
            // The token is read only when the connection is built, so a changed token takes effect
            // only after stopHubConnection followed by a new start.
            hubConnection = HubConnectionBuilder.create(OkGoUtil.serverUrl("https://test.sample.example/im3hub?token=" + Constant.TOKEN + "&clientType=2")).build();
            start();
            //接收系统消息
            hubConnection.on("system", message -> {
                // closed is set before stop so that the onClosed callback's start call returns
                // without reconnecting.
                if (message.equals("busy")) {//系统主动关闭连接
                    closed = true;
                    hubConnection.stop();
                }
            },Object.class);
            // 断开连接回调
            hubConnection.onClosed(error -> {
                connected = false;
                // Any close not preceded by closed=true runs start again, blocking this callback
                // until connected or scheduling the timed retry.
                start();
            });
        } else {
            // An existing connection is reused and restarted only if it was shut by a "busy"
            // message; otherwise nothing happens.
            if (closed) {
                closed = false;
                start();
            }
        }

    }

    /**
     * 接收聊天消息
     */
    public void receiver(receiverHubConnection listener) {
        // Each call adds another handler on the current connection; after stopHubConnection clears
        // it, listeners must be added again on the new one.
        hubConnection.on("receiver", chatImMessageModel -> {
            listener.receiver(chatImMessageModel);
        }, ChatImMessageModel.class);
    }

    /**
     * 获取HubConnection
     */
    public HubConnection getHubConnection() {
        return hubConnection;
    }

    /**
     * 关闭连接
     */
    public void stopHubConnection() {
        // Marked closed before stopping, so the closed callback does not start the hub again.
        closed = true;
        hubConnection.stop();
        // Cleared so the next startHubConnection builds a new connection with fresh handlers.
        hubConnection = null;
    }
}
