// Part of the stand-in server: one area of backend endpoints (routes by path, in-memory state that reset() clears).
package stub;

import java.io.IOException;
import java.util.Map;

interface Area {

    interface Handler {
        StubServer.Reply handle(Req req) throws IOException;
    }

    // A key ending in "/" answers every path under it.
    void routes(Map<String, Handler> routes);

    void reset();
}
