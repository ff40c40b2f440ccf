// Part of the stand-in server: coupons backend (companies, coupons per company, claim then redeem per user).
package stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CouponEndpoints implements Area {
    // user key + " " + coupon_id -> "claimed" or "redeemed"; the user key is social_user_id, else user_id.
    public static final Map<String, String> STATUS = new HashMap<>();

    @Override
    public void routes(Map<String, Handler> routes) {
        routes.put("/account/process_get_companies_and_coupon.php", CouponEndpoints::companiesAndCoupons);
        routes.put("/account/process_view_coupons.php", CouponEndpoints::viewCoupon);
    }

    @Override
    public void reset() {
        STATUS.clear();
    }

    public static String status(String userKey, String couponId) {
        return STATUS.get(userKey + " " + couponId);
    }

    static String userKey(Req req) {
        return req.get("social_user_id").isEmpty() ? req.get("user_id") : req.get("social_user_id");
    }

    // Station data: stubs/data/coupons/<user_id>.json with "companies" and "coupons".
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> data(Req req, String key) throws IOException {
        Path file = StubServer.dataDir().resolve("coupons/" + req.get("user_id") + ".json");
        if (!Files.isRegularFile(file)) {
            return new ArrayList<>();
        }
        Map<String, Object> all = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        return (List<Map<String, Object>>) all.get(key);
    }

    static StubServer.Reply companiesAndCoupons(Req req) throws IOException {
        String user = userKey(req);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result_code", "SUCCESS");
        out.put("result_msg", "Data found");
        if (req.get("company_id").isEmpty()) {
            List<Object> companies = new ArrayList<>();
            for (Map<String, Object> company : data(req, "companies")) {
                int count = 0;
                for (Map<String, Object> coupon : data(req, "coupons")) {
                    if (company.get("company_id").equals(coupon.get("company_id"))
                            && !"redeemed".equals(status(user, (String) coupon.get("coupon_id")))) {
                        count++;
                    }
                }
                Map<String, Object> copy = new LinkedHashMap<>(company);
                copy.put("coupon_counter", String.valueOf(count));
                companies.add(copy);
            }
            out.put("data", companies);
            return StubServer.Reply.json(out);
        }
        List<Object> notUsed = new ArrayList<>();
        List<Object> claimed = new ArrayList<>();
        for (Map<String, Object> coupon : data(req, "coupons")) {
            if (!req.get("company_id").equals(coupon.get("company_id"))) {
                continue;
            }
            String status = status(user, (String) coupon.get("coupon_id"));
            Map<String, Object> copy = new LinkedHashMap<>(coupon);
            copy.put("coupon_status", status == null ? "not_used" : status);
            if (status == null) {
                notUsed.add(copy);
            } else if (status.equals("claimed")) {
                claimed.add(copy);
            }
        }
        out.put("data_not_used", notUsed);
        out.put("data_claimed", claimed);
        return StubServer.Reply.json(out);
    }

    static StubServer.Reply viewCoupon(Req req) throws IOException {
        String couponId = req.get("coupon_id");
        boolean known = false;
        for (Map<String, Object> coupon : data(req, "coupons")) {
            known |= couponId.equals(coupon.get("coupon_id"));
        }
        String user = userKey(req);
        String status = status(user, couponId);
        String wanted = req.get("coupon_status");
        Map<String, Object> out = new LinkedHashMap<>();
        if (known && ((wanted.equals("claimed") && status == null) || (wanted.equals("redeemed") && "claimed".equals(status)))) {
            STATUS.put(user + " " + couponId, wanted);
            out.put("result_code", "SUCCESS");
            out.put("result_msg", "Coupon " + wanted);
        } else {
            out.put("result_code", "FAILED");
            out.put("result_msg", known ? "This coupon can't be " + wanted + " now" : "No such coupon");
        }
        return StubServer.Reply.json(out);
    }
}
