// Part of the stand-in server: the station's icecast2 stream server. Each mountpoint (/live, /classic) answers a
// short MP3; /status-json.xsl tells each source's current title as icecast does
// ({"icestats":{"source":[{"listenurl":..., "title":"Artist - Song"}, ...]}}), the next song every minute from reset().
package stub;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StreamEndpoints implements Area {
    static final String[] MOUNTS = {"live", "classic"};
    static final String[][] SONGS = {{"The Stub Band - Loud Test", "Local Heroes - Öö tuli"},
            {"Local Heroes - Vana laul", "Nobody Known - Slow Hour"}};
    private static long start;

    @Override
    public void routes(Map<String, Handler> routes) {
        routes.put("/status-json.xsl", req -> status());
        for (String mount : MOUNTS) {
            routes.put("/" + mount, req -> new StubServer.Reply(200, "audio/mpeg",
                    Files.readAllBytes(StubServer.dataDir().resolve("media/stream.mp3"))));
        }
    }

    @Override
    public void reset() {
        start = System.currentTimeMillis();
    }

    public static String title(int mount) {
        return SONGS[mount][(int) ((System.currentTimeMillis() - start) / 60000 % SONGS[mount].length)];
    }

    static StubServer.Reply status() {
        List<Object> sources = new ArrayList<>();
        for (int i = 0; i < MOUNTS.length; i++) {
            Map<String, Object> source = new LinkedHashMap<>();
            source.put("listenurl", "http://stream.radiohost.example/" + MOUNTS[i]);
            source.put("title", title(i));
            sources.add(source);
        }
        Map<String, Object> icestats = new LinkedHashMap<>();
        icestats.put("source", sources);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("icestats", icestats);
        return StubServer.Reply.json(out);
    }
}
