// Part of the stand-in server: a plain stand-in for a station's MediaFire share, listing the folders under stubs/data/media/mediafire.
package stub;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaFireEndpoints implements Area {

    @Override
    public void routes(Map<String, Handler> routes) {
        routes.put("/mediafire/folder.php", MediaFireEndpoints::folder);
    }

    @Override
    public void reset() {
    }

    // {"folders": [{"name", "link"}], "files": [{"name", "link"}]}; a folder's link is its own listing.
    static StubServer.Reply folder(Req req) {
        String key = req.get("folder_key");
        File[] entries = StubServer.dataDir().resolve("media/mediafire").resolve(key).toFile().listFiles();
        if (entries == null) {
            return new StubServer.Reply(404, "text/plain", "Not Found");
        }
        Arrays.sort(entries);
        List<Object> folders = new ArrayList<>();
        List<Object> files = new ArrayList<>();
        for (File entry : entries) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", entry.getName());
            // Each name encoded (a space as %20, which both the query and the path decode back).
            String path = URLEncoder.encode(key + "/" + entry.getName(), StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
            if (entry.isDirectory()) {
                item.put("link", "http://media.radiohost.example/mediafire/folder.php?folder_key=" + path);
                folders.add(item);
            } else {
                item.put("link", "http://media.radiohost.example/media/mediafire/" + path);
                files.add(item);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("folders", folders);
        out.put("files", files);
        return StubServer.Reply.json(out);
    }
}
