/* Stand-in server: the SignalR hub on /im3hub (see StandInServer). */
package standin;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class Hub {
    private final StandInServer server;

    Hub(StandInServer server) {
        this.server = server;
    }

    MockResponse handle(StandInServer.Req q, RecordedRequest r) {
        return StandInServer.Reply.error(404, "hub not ready: " + q.path).toResponse();
    }

    /** Invokes target(args) on every open connection of that member. */
    public void send(int memberId, String target, Object... args) {
    }

    void closeAll() {
    }
}
