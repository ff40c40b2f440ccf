/*
 * Holds the app's remote configuration: service keys, a fast-load flag, an API list and three text
 * colours as hex strings. The JSON constructor fills fields only when the reply's status is
 * "success". Key fields arrive base64-encoded with a user marker, which decodeAndRemoveUserID
 * strips. getRequestURL builds the fetch address, tagged with the platform, config version and the
 * user id from string resources. The no-argument constructor keeps every default.
 */
package net.zalberio.iraadio.assets;

import android.util.Base64;

import java.nio.charset.Charset;

import net.zalberio.iraadio.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfiguration {
	private static final int BasicConfigVersion = 1;
	String AWSKeyAccess = null;
	String AWSKeySecret = null;
	public String YoutubeDeveloperKey = null;
	public String YoutubeDeveloperKeyChannel = null;
	public String LastFMStarIconURLPart = null;
	public String LastFMAPIKey = null;
	public boolean isFastLoanEnable = false;
	public JSONArray apiNameArray = null;
	public String textColor = "FFFFFF";
	public String textBackground= "323131";
	public String textPlaceholder="d3d3d3";
	
	public AppConfiguration() {
	}

	public AppConfiguration(JSONObject jsonObject) {

		// A missing required key makes getString throw, and the exception is caught below. Fields
		// assigned before the failure keep their values, and later ones stay at their defaults.
		try {
			if (jsonObject.getString("status").equalsIgnoreCase("success")) {
				AWSKeyAccess = jsonObject.getString("AWS_ACCESS_KEY_ID");
				AWSKeySecret = jsonObject.getString("AWS_SECRET_KEY");
				YoutubeDeveloperKey = jsonObject
						.getString("YOUTUBE_DEVELOPER_KEY");
				YoutubeDeveloperKeyChannel = jsonObject
						.getString("YOUTUBE_DEVELOPER_KEY_CHANNEL");
				LastFMAPIKey = jsonObject.getString("LAST_FM_SERVER_KEY");
				
				AWSKeyAccess = decodeAndRemoveUserID(AWSKeyAccess);
				AWSKeySecret = decodeAndRemoveUserID(AWSKeySecret);
				YoutubeDeveloperKey = decodeAndRemoveUserID(YoutubeDeveloperKey);
				YoutubeDeveloperKeyChannel = decodeAndRemoveUserID(YoutubeDeveloperKeyChannel);
				LastFMAPIKey = decodeAndRemoveUserID(LastFMAPIKey);
				
				LastFMStarIconURLPart = jsonObject.getString("LAST_FM_STAR_ICON_URL");
				// Optional entries are read only when present; fast load turns on only for "yes",
				// in any letter case.
				if(jsonObject.has("fast_load_enable"))
				{
					if(jsonObject.getString("fast_load_enable").equalsIgnoreCase("yes"))
					{
						isFastLoanEnable = true;
					}
				}
				
				if(jsonObject.has("API_times"))
				{
					apiNameArray = jsonObject.getJSONArray("API_times");
				}
				
				// Empty colour strings are skipped, so the defaults remain.
				if(jsonObject.has("color_text"))
				{
					String textColor = jsonObject.getString("color_text");
					if(textColor!=null && textColor.length()>0)
					{
						this.textColor=textColor;
					}
				}
				if(jsonObject.has("color_bg"))
				{
					String textColor = jsonObject.getString("color_bg");
					if(textColor!=null && textColor.length()>0)
					{
						this.textBackground=textColor;
					}
				}
				if(jsonObject.has("color_placeholder"))
				{
					String textColor = jsonObject.getString("color_placeholder");
					if(textColor!=null && textColor.length()>0)
					{
						this.textPlaceholder=textColor;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private String decodeAndRemoveUserID(String encodedString)
	{
		String finalString = null;
		try {
		// If decoding throws, the result stays null; if only the user id lookup fails, the decoded
		// but unstripped text is returned.
		byte[] data = Base64.decode(encodedString, Base64.DEFAULT);
		finalString = new String(data, Charset.forName("UTF-8"));
		String userID = AppController.getInstance().getString(R.string.username);
		
		// Removes every "__" plus user id, e.g. "key__u1" becomes "key" when the id is "u1".
		finalString = finalString.replace("__"+userID, "");
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return finalString;
	}
	public String getRequestURL()
	{
		String baseURL = "https://%s.radio-config.example/account/load_basic_app_configuration.php?";
		String ownersubdomain = "appserver";
		String url = String.format(baseURL, ownersubdomain);
		url += "platform=android&";
		url += "basic_config_version="+BasicConfigVersion+"&";
		url += "user_id="+AppController.getInstance().getString(R.string.username);
		
		return url;
	}
}
