// Part of the stand-in server: programs backend (episode lists by season from data/episodes, episode views kept in memory).
package stub;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaEndpoints implements Area {
    public static final List<Map<String, String>> VIEWS = new ArrayList<>();

    @Override
    public void routes(Map<String, Handler> routes) {
        routes.put("/account/users.assets/16/v6.2/json/episodes.php", MediaEndpoints::episodes);
        routes.put("/account/process_episode.php", MediaEndpoints::view);
    }

    @Override
    public void reset() {
        VIEWS.clear();
    }

    static StubServer.Reply episodes(Req req) throws IOException {
        Path file = StubServer.dataDir().resolve("episodes/" + req.get("season_id") + ".json");
        return new StubServer.Reply(200, "application/json; charset=utf-8", Files.isRegularFile(file) ? Files.readAllBytes(file) : "[]".getBytes());
    }

    static StubServer.Reply view(Req req) {
        VIEWS.add(new LinkedHashMap<>(req.params));
        return ContactEndpoints.success("Counted");
    }
}
