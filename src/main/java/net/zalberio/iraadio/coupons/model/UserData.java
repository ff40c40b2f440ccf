/*
 * Holds a signed-in user's profile filled by parseData from a string map; absent keys leave fields
 * null, and isGoogleLogin keeps its prior value unless a "type" entry exists.
 */
package net.zalberio.iraadio.coupons.model;

import java.util.Map;

public class UserData {
	public String socialID;
	public String userName;
	public String imageURL;
	public String userEmail;
	public boolean isGoogleLogin;

	public UserData() {
		isGoogleLogin = false;
	}

	public void parseData(Map<String, String> params) {
		socialID = params.get("social_user_id");
		imageURL = params.get("user_thumbnail_url");
		userName = params.get("user_full_name");
		userEmail = params.get("user_email");
		if (params.containsKey("type"))
			isGoogleLogin = params.get("type").equalsIgnoreCase("google");
	}
}
