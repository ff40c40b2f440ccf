// Part of the stand-in server: sign-in backend (login, sign-up, password reset, user details with photo upload).
package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountEndpoints implements Area {
    public static final UserStore USERS = new UserStore();
    public static final List<String> RESET_EMAILS = new ArrayList<>();
    static final String PHOTOS = "/account/users.photos/";

    @Override
    public void routes(Map<String, Handler> routes) {
        routes.put("/account/process_app_login.php", AccountEndpoints::login);
        routes.put("/account/process_app_user_signup.php", AccountEndpoints::signUp);
        routes.put("/account/reset-password.php", AccountEndpoints::resetPassword);
        routes.put("/account/process_app_user_detail.php", AccountEndpoints::details);
        routes.put(PHOTOS, AccountEndpoints::photo);
    }

    @Override
    public void reset() {
        USERS.reset();
        RESET_EMAILS.clear();
    }

    static StubServer.Reply answer(String code, String message, Map<String, String> user) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result_code", code);
        out.put("result_msg", message);
        if (user != null) {
            out.put("data", UserStore.data(user));
        }
        return StubServer.Reply.json(out);
    }

    static StubServer.Reply login(Req req) {
        String socialId = req.get("social_id");
        if (!socialId.isEmpty()) {
            Map<String, String> user = USERS.find("social_id", socialId);
            if (user == null) {
                user = USERS.add(req.get("name"), req.get("email"), "");
                user.put("social_id", socialId);
                user.put("social_type", req.get("social_type"));
                user.put("photo_url", req.get("profile_img"));
            }
            return answer("DATA_FOUND", "Login successful", user);
        }
        Map<String, String> user = USERS.find("email", req.get("email"));
        if (user == null || user.get("password").isEmpty() || !user.get("password").equals(req.get("password"))) {
            return answer("INVALID_LOGIN", "Wrong email or password", null);
        }
        return answer("DATA_FOUND", "Login successful", user);
    }

    static StubServer.Reply signUp(Req req) {
        if (req.get("email").isEmpty() || req.get("password").isEmpty()) {
            return answer("MISSING_DATA", "Email and password are required", null);
        }
        if (USERS.find("email", req.get("email")) != null) {
            return answer("EMAIL_EXISTS", "This email is already registered", null);
        }
        return answer("DATA_FOUND", "Account created", USERS.add(req.get("name"), req.get("email"), req.get("password")));
    }

    static StubServer.Reply resetPassword(Req req) {
        if (USERS.find("email", req.get("email")) == null) {
            return answer("EMAIL_NOT_FOUND", "No account uses this email", null);
        }
        RESET_EMAILS.add(req.get("email"));
        return answer("EMAIL_SENT", "We sent a reset link to " + req.get("email"), null);
    }

    static StubServer.Reply details(Req req) {
        Map<String, String> user = USERS.find("app_user_id", req.get("app_user_id"));
        if (user == null) {
            return answer("USER_NOT_FOUND", "No such user", null);
        }
        user.put("name", req.get("name"));
        user.put("gender", req.get("gender"));
        user.put("birthday", req.get("birthdate"));
        user.put("country", req.get("country"));
        user.put("city", req.get("city"));
        Req.Part photo = req.files.get("image_upload");
        if (photo != null) {
            USERS.photos.put(user.get("app_user_id"), photo);
            user.put("photo_url", "http://media.radiohost.example" + PHOTOS + user.get("app_user_id"));
        }
        return answer("SUCCESS", "Profile updated", user);
    }

    static StubServer.Reply photo(Req req) {
        Req.Part photo = USERS.photos.get(req.path.substring(req.path.lastIndexOf('/') + 1));
        return photo == null ? new StubServer.Reply(404, "text/plain", "Not Found") : new StubServer.Reply(200, photo.type, photo.data);
    }
}
