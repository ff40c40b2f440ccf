// Part of the stand-in server: station 16's chat backend (chat users and messages, kept in memory).
package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ChatEndpoints implements Area {
    // profile_id -> the posted user
    public static final Map<String, Map<String, String>> USERS = new LinkedHashMap<>();
    // Oldest first; message_id counts from 1.
    public static final List<Map<String, String>> MESSAGES = new ArrayList<>();
    static final String DIR = "/account/users.assets/16/";

    @Override
    public void routes(Map<String, Handler> routes) {
        routes.put("/account/process_chat_user.php", ChatEndpoints::user);
        routes.put("/account/process_chat.php", ChatEndpoints::send);
        routes.put(DIR + "json/chat.json", req -> StubServer.Reply.json(MESSAGES));
        routes.put(DIR + "json/last_chat_time.json", ChatEndpoints::lastTime);
        routes.put(DIR + "v6.2/json/next_chat_message.php", ChatEndpoints::next);
    }

    @Override
    public void reset() {
        USERS.clear();
        MESSAGES.clear();
        add("host", "Radio Host", "Welcome to the chat!", "2024-01-01 12:00:00");
        add("fan", "Rock Fan", "Great song!", "2024-01-01 12:01:00");
    }

    public static Map<String, String> add(String profileId, String name, String message, String dateTime) {
        Map<String, String> out = new LinkedHashMap<>();
        out.put("message_id", String.valueOf(MESSAGES.size() + 1));
        out.put("profile_id", profileId);
        out.put("name", name);
        out.put("profile_img", "");
        out.put("message", message);
        out.put("date_time", dateTime);
        MESSAGES.add(out);
        return out;
    }

    static StubServer.Reply user(Req req) {
        USERS.put(req.get("profile_id"), new LinkedHashMap<>(req.params));
        return ContactEndpoints.success("User saved");
    }

    static StubServer.Reply send(Req req) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        add(req.get("profile_id"), req.get("name"), req.get("message"), format.format(new Date()))
                .put("profile_img", req.get("profile_img"));
        return ContactEndpoints.success("Message sent");
    }

    static StubServer.Reply lastTime(Req req) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("date_time", MESSAGES.isEmpty() ? "" : MESSAGES.get(MESSAGES.size() - 1).get("date_time"));
        return StubServer.Reply.json(out);
    }

    static StubServer.Reply next(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> message : MESSAGES) {
            if (Integer.parseInt(message.get("message_id")) > Integer.parseInt("0" + req.get("message_id"))) {
                out.add(message);
            }
        }
        return StubServer.Reply.json(out);
    }
}
