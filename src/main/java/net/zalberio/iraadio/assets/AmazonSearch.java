/*
 * Builds signed item-search requests for a catalogue web service and returns the first detail-page
 * URL found in the XML reply. The constructor creates the signing helper only when the shared app
 * configuration holds both access keys; without a helper, both search methods return null.
 * findArtistSong searches the full text and falls back to findArtistSongs, which searches only the
 * part before " - ". Failed lookups come back as the string "unfound", not as exceptions.
 */
package net.zalberio.iraadio.assets;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import net.zalberio.iraadio.common.CommonCode;

import org.w3c.dom.Document;

public class AmazonSearch {

	private static final String ENDPOINT = "webservices.amazon.com";
	private SignedRequestsHelper helper;
	public AmazonSearch() {
		try {
			AppConfiguration appConfiguration = CommonCode.getInstance().appConfiguration;
			if (appConfiguration != null
					&& appConfiguration.AWSKeySecret != null
					&& appConfiguration.AWSKeyAccess != null) {
				helper = SignedRequestsHelper
						.getInstance(ENDPOINT, appConfiguration.AWSKeyAccess, appConfiguration.AWSKeySecret);

			}
		} catch (Exception e) {
		e.printStackTrace();}

	}

	public String findArtistSong(String artistSong) {
		if(helper == null)
			return null;
		String requestUrl = null;

		
		System.out.println("Map form example:");
		Map<String, String> params = new HashMap<String, String>();

		params.put("Service", "AWSECommerceService");
		params.put("Operation", "ItemSearch");
		params.put("SearchIndex", "MP3Downloads");
		
		
		params.put("Keywords", artistSong);
		params.put("ResponseGroup", "Small");

		requestUrl = helper.sign(params);
		String url = fetchTitle(requestUrl);
		// fetchTitle never returns null, so for example "Artist - Title" with no match is retried
		// as just "Artist".
		if(url.equals("unfound"))
		{
			// fall back to searching by artist only
			url = findArtistSongs(artistSong);
		}
		return url;

	}

	private static String fetchTitle(String requestUrl) {
		try
		{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setExpandEntityReferences(false);
		// The signed URL is parsed directly as the XML source. With no DetailPageURL element,
		// item(0) is null, and the resulting exception is caught and gives "unfound".
		Document doc = factory.newDocumentBuilder().parse(requestUrl);
		String title = doc.getElementsByTagName("DetailPageURL").item(0)
				.getTextContent();
		return title;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "unfound";
	}

	
	public String findArtistSongs(String artistSong) {
		if(helper == null)
			return null;
		String requestUrl = null;

		
		// A bare separator or empty text yields "unfound" without sending a request.
		if(artistSong.equals(" - ") || artistSong.isEmpty())
		{
			return "unfound";
		}
		if(artistSong.contains(" - "))
			artistSong = artistSong.split(" - ")[0];
		
		System.out.println("Map form example:");
		Map<String, String> params = new HashMap<String, String>();

		params.put("Service", "AWSECommerceService");
		params.put("Operation", "ItemSearch");
		params.put("SearchIndex", "MP3Downloads");
		
		
		params.put("Keywords", artistSong);
		params.put("ResponseGroup", "Small");

		requestUrl = helper.sign(params);

		return fetchTitle(requestUrl);

	}

	
}
