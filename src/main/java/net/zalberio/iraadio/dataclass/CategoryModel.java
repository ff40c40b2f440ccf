/*
 * Builds one podcast category from a server JSON object, reading name, description, id, thumbnail
 * URL and the podcasts array in that order. A missing or mistyped field stops the reading there,
 * so it and every later field stay null while earlier ones keep their values.
 */
package net.zalberio.iraadio.dataclass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel {
	public static final String Name="category_name",CategoryDesc="category_desc",ThumbImageURL="category_thumb_url",
			ID="category_id",PodcastsArray="podcasts_array";
	public String categoryID;
	public String categoryName;
	public String categoryDesc;
	public String categoryImageURL;
	public JSONArray categoryPodcastArray;

	public CategoryModel(JSONObject jsonObject) {
		try {
			categoryName = jsonObject.getString(Name);
			categoryDesc = jsonObject.getString(CategoryDesc);
			categoryID = jsonObject.getString(ID);
			categoryImageURL = jsonObject.getString(ThumbImageURL);
			categoryPodcastArray = jsonObject.getJSONArray(PodcastsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
