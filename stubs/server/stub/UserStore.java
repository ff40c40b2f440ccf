// Part of the stand-in server: the app users (sign-in backend) held in memory, one seeded listener.
package stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserStore {
    public static final String SEED_EMAIL = "listener@radiohost.example";
    public static final String SEED_PASSWORD = "secret1";

    public final List<Map<String, String>> users = new ArrayList<>();
    public final Map<String, Req.Part> photos = new HashMap<>();
    private int nextId;

    void reset() {
        users.clear();
        photos.clear();
        nextId = 100;
        Map<String, String> user = add("Demo Listener", SEED_EMAIL, SEED_PASSWORD);
        user.put("gender", "Male");
        user.put("birthday", "1990-01-01");
        user.put("country", "United States");
        user.put("city", "Springfield");
        user.put("photo_url", "http://media.radiohost.example/media/user.png");
    }

    public Map<String, String> add(String name, String email, String password) {
        Map<String, String> user = new LinkedHashMap<>();
        user.put("app_user_id", String.valueOf(nextId++));
        user.put("name", name);
        user.put("email", email);
        user.put("password", password);
        user.put("gender", "");
        user.put("birthday", "");
        user.put("country", "");
        user.put("city", "");
        user.put("photo_url", "");
        users.add(user);
        return user;
    }

    public Map<String, String> find(String key, String value) {
        for (Map<String, String> user : users) {
            if (value != null && !value.isEmpty() && value.equalsIgnoreCase(user.get(key))) {
                return user;
            }
        }
        return null;
    }

    // The user as the app reads it: no password, and no empty email or social keys.
    static Map<String, String> data(Map<String, String> user) {
        Map<String, String> data = new LinkedHashMap<>(user);
        data.remove("password");
        for (String key : new String[]{"email", "social_id", "social_type"}) {
            if (data.get(key) == null || data.get(key).isEmpty()) {
                data.remove(key);
            }
        }
        return data;
    }
}
