package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.HubException;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** The hub with the real SignalR client: SendMessage from one member reaches the other's receiver. */
public class HubTest {
    /** the hub payload's fields, as the app's ChatImMessageModel has them */
    public static class Msg {
        public int senderId;
        public int receiverId;
        public int messageId;
        public int messageType;
        public String orderNumber;
    }

    /**
     * JUnit makes a new test instance per test method, so each test gets its own running server,
     * and down() stops it afterwards.
     */
    private final StandInServer server = StandInServer.start();

    @After
    public void down() {
        server.shutdown();
    }

    private HubConnection connect(String token) {
        // The hub reads the member from the token query value; the later push to id 2 reaching
        // this connection shows that "token-master-2" maps to member 2.
        HubConnection c = HubConnectionBuilder.create(server.url() + "/im3hub?token=" + token + "&clientType=2").build();
        // This blockingAwait overload returns false on timeout instead of throwing, and the result
        // is not checked here.
        c.start().blockingAwait(10, TimeUnit.SECONDS);
        return c;
    }

    @Test
    public void sendMessageIsRelayedToTheOtherMemberOfTheOrder() throws Exception {
        HubConnection client = connect("token-client-1");
        HubConnection master = connect("token-master-2");
        // poll with a timeout returns null if nothing arrived in 10 s, so a lost message makes the
        // next line throw and the test fail.
        BlockingQueue<Msg> got = new ArrayBlockingQueue<>(4);
        // Handlers are registered before the client sends, so the relayed message cannot arrive
        // with no handler in place.
        master.on("receiver", got::add, Msg.class);
        BlockingQueue<Object> system = new ArrayBlockingQueue<>(4);
        master.on("system", system::add, Object.class);

        Msg m = new Msg();
        m.senderId = 1;
        m.receiverId = 2;
        m.messageId = 77;
        m.messageType = 1;
        m.orderNumber = "Q1001";
        client.send("SendMessage", m);
        Msg received = got.poll(10, TimeUnit.SECONDS);
        assertEquals(77, received.messageId);
        assertEquals("Q1001", received.orderNumber);

        try {
            // The server ends the invocation with an error, which the client raises as
            // HubException carrying the server's text; fail() runs only if the call returned
            // normally.
            master.invoke(Object.class, "NoSuchMethod").timeout(10, TimeUnit.SECONDS).blockingGet();
            fail();
        } catch (HubException e) {
            assertEquals("Unknown hub method 'NoSuchMethod'", e.getMessage());
        }
        // Pushes from the server side straight to member 2 by id, with no client call in between.
        server.hub.send(2, "system", "busy");
        assertEquals("busy", system.poll(10, TimeUnit.SECONDS));
        client.stop().blockingAwait(10, TimeUnit.SECONDS);
        master.stop().blockingAwait(10, TimeUnit.SECONDS);
    }
}
