// Part of the stand-in server: device statistics posts, kept in memory.
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatsEndpoints implements Area {
    public static final List<Map<String, String>> POSTS = new ArrayList<>();

    @Override
    public void routes(Map<String, Handler> routes) {
        routes.put("/account/process_statistics.php", StatsEndpoints::statistics);
    }

    @Override
    public void reset() {
        POSTS.clear();
    }

    static StubServer.Reply statistics(Req req) {
        POSTS.add(new LinkedHashMap<>(req.params));
        return ContactEndpoints.success("Saved");
    }
}
