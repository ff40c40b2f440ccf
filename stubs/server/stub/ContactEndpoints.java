// Part of the stand-in server: contact backend (inbox voice-message uploads, song requests), kept in memory.
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactEndpoints implements Area {
    public static final List<Req> INBOX = new ArrayList<>();
    public static final List<Map<String, String>> SONG_REQUESTS = new ArrayList<>();

    @Override
    public void routes(Map<String, Handler> routes) {
        routes.put("/account/process-inbox.php", ContactEndpoints::inbox);
        routes.put("/account/process_song_request.php", ContactEndpoints::songRequest);
    }

    @Override
    public void reset() {
        INBOX.clear();
        SONG_REQUESTS.clear();
    }

    static StubServer.Reply success(String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result_code", "SUCCESS");
        out.put("result_msg", message);
        return StubServer.Reply.json(out);
    }

    static StubServer.Reply inbox(Req req) {
        INBOX.add(req);
        return success("Message received");
    }

    static StubServer.Reply songRequest(Req req) {
        SONG_REQUESTS.add(new LinkedHashMap<>(req.params));
        return success("Request received");
    }
}
