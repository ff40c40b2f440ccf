/*
 * Keeps the app's channel list and the chosen station index in the private preferences file named
 * after the class, and adds helpers to parse that list and map stream encodings. The list is
 * stored as raw JSON text by saveInPrefrecenc, read back by getPreference and turned into a
 * JSONArray by getJsonObject. The station index is stored and read on its own by setCurrentStation
 * and getCurrentStation. Every method is static and opens the preferences through the application
 * singleton, so no state is kept between calls.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

import org.json.JSONArray;

public class Channel {

    /**
     * Format pattern with three %s placeholders; each must be supplied, in order, when the pattern
     * is formatted.
     */
    public static final String ChannelsUrl = "http://%s.listen2myapp.com/account/users.assets/%s/json/%s/serverview.json";

    // Keys
    public static final String ChannelKey = "ChannelKey";
    public static final String StreamKey = "StreamKey";
    public static final String MountPoint_ID = "MountPoint_ID";
    public static final String StreamTypeKey = "StreamTypeKey";
    /**
     * Key for the int station index written by setCurrentStation; ChannelKey holds the JSON list
     * in the same preferences file.
     */
    public static final String CurrentChannelKey = "CurrentChannelKey";

    // Attributes
    public static final String server_link = "server_link";
    /**
     * Several of these names, for example server_link, stream_type, bg_image, mountpoint and
     * streamid, appear as fields in the channel objects of JSON_CHANNEL_CATAGORY, so they must
     * match that spelling exactly.
     */
    public static final String stream_type = "stream_type";
    public static final String bg_image = "bg_image";
    public static final String channel_name = "channel_name";
    public static final String position = "position";
    public static final String main = "main";
    public static final String mountpoint = "mountpoint";
    public static final String now_playing = "now_playing";
    public static final String channel_encoding = "channel_encoding";
    /**
     * The constant names differ from their values here: channelID is "channel_id", and the two
     * thumb constants drop the radio_ prefix.
     */
    public static final String channelID = "channel_id";
    public static final String radio_thumb_102 = "thumb_102";
    public static final String radio_thumb_360 = "thumb_360";
    public static final String streamid = "streamid";

    /**
     * Embedded channel list: a JSON array of category objects, each with a catagory name and a
     * channels array. The main category lists channel objects directly, while the others wrap them
     * in objects keyed chunk0, chunk1 and so on, so a reader must handle both shapes. Each channel
     * carries server_id, server_link, stream_type, bg_image, channel_name, position and main, plus
     * mountpoint for the icecast2 entry or streamid for shoutcast2 entries.
     */
    public static final String JSON_CHANNEL_CATAGORY = "[{\"catagory\":\"main\",\"channels\":[{\"server_id\":14,\"server_link\":\"http:\\/\\/203.0.113.10:8066\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"http:\\/\\/hornbeam.example\\/account\\/users.assets\\/16\\/backgrounds_16_banner1.jpg\",\"channel_name\":\"SugarRadio\",\"position\":14,\"main\":-1}]},{\"catagory\":\"pop\",\"channels\":[{\"chunk0\":[{\"server_id\":1,\"server_link\":\"http:\\/\\/203.0.113.11:8000\",\"stream_type\":\"icecast2\",\"mountpoint\":\"autodj\",\"bg_image\":\"http:\\/\\/hornbeam.example\\/account\\/users.assets\\/16\\/backgrounds_16_1444296128_19.jpg\",\"channel_name\":\"Dariel1\",\"position\":1,\"main\":-1},{\"server_id\":2,\"server_link\":\"http:\\/\\/203.0.113.12:8130\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"http://lifewallpaperz.com/images/2015/view/view-02.jpg\",\"channel_name\":\"181.FM - Kickin\",\"position\":2,\"main\":-1},{\"server_id\":3,\"server_link\":\"http:\\/\\/203.0.113.13:9006\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"http://all4desktop.com/data_images/original/4198671-green-sea-view.jpg\",\"channel_name\":\"The Bay 96.9, 102.3, 103.2 fm\",\"position\":3,\"main\":-1}]}]},{\"catagory\":\"rock\",\"channels\":[{\"chunk0\":[{\"server_id\":4,\"server_link\":\"http: \\/\\/203.0.113.14: 7800\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"http: //media-cdn.tripadvisor.com/media/photo-s/00/1d/4d/4d/view-from-level-7.jpg\",\"channel_name\":\"ABSOLUTELYCOUNTRYHITS\",\"position\":4,\"main\":-1},{\"server_id\":5,\"server_link\":\"http: \\/\\/203.0.113.15: 8092\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"http: //whiteknighthotelintramuros.com/blog/wp-content/uploads/2012/04/Sunset-View.jpg\",\"channel_name\":\"WAFNFun92.7\",\"position\":5,\"main\":-1},{\"server_id\":6,\"server_link\":\"http: \\/\\/203.0.113.16: 7016\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"https: //upload.wikimedia.org/wikipedia/commons/9/9d/A_nice_view_of_Munnar.JPG\",\"channel_name\":\"PunjabiRadioUSA\",\"position\":6,\"main\":-1}]}]},{\"catagory\":\"R&B\",\"channels\":[{\"chunk0\":[{\"server_id\":7,\"server_link\":\"http: \\/\\/203.0.113.17: 2204\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"http: //www.skylon.com/wp-content/uploads/2013/05/skylon-view.jpg\",\"channel_name\":\"RussianChristianRadio\",\"position\":7,\"main\":-1},{\"server_id\":8,\"server_link\":\"http: \\/\\/203.0.113.18: 8230\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"http: //i.telegraph.co.uk/multimedia/archive/02448/Pinnacle_The_View__2448728k.jpg\",\"channel_name\":\"102.4FM: SPb,     Russia\",\"position\":8,\"main\":-1},{\"server_id\":9,\"server_link\":\"http: \\/\\/203.0.113.19: 8010\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"http: //images.nationalgeographic.com/wpf/media-live/photos/000/061/cache/earth-full-view_6125_600x450.jpg\",\"channel_name\":\"DJFMUkraine\",\"position\":9,\"main\":-1}]},{\"chunk1\":[{\"server_id\":10,\"server_link\":\"http: \\/\\/203.0.113.20: 8128\",\"stream_type\":\"shoutcast1\",\"bg_image\":\"http: //sinhcafe.com/photo_north/Halongjunk/ParadiseCruises_Panoramic_view_halongbay_sinhcafe.jpg\",\"channel_name\":\"MiXFMUkraine\",\"position\":10,\"main\":-1}]}]},{\"catagory\":\"other\",\"channels\":[{\"chunk0\":[{\"server_id\":11,\"server_link\":\"http: \\/\\/203.0.113.21: 8083\",\"stream_type\":\"shoutcast2\",\"streamid\":\"1\",\"bg_image\":\"http: \\/\\/hornbeam.example\\/account\\/users.assets\\/16\\/backgrounds_16_1435051120_radio%20mic%20620%20400.jpg\",\"channel_name\":\"Dariel\",\"position\":11,\"main\":11},{\"server_id\":12,\"server_link\":\"http: \\/\\/203.0.113.22: 8117\",\"stream_type\":\"shoutcast2\",\"streamid\":\"1\",\"bg_image\":\"http: //www.wallcoo.net/nature/2009_landscape_1680_desktop_05/images/Aerial%20View%20of%20Bora%20Bora%20French%20Polynesia.jpg\",\"channel_name\":\"CWRC30+Radio\",\"position\":12,\"main\":-1},{\"server_id\":13,\"server_link\":\"http: \\/\\/203.0.113.10: 8174\",\"stream_type\":\"shoutcast2\",\"streamid\":\"1\",\"bg_image\":\"http: \\/\\/hornbeam.example\\/account\\/users.assets\\/16\\/backgrounds_16_1418558074_backgrounds_123.png\",\"channel_name\":\"RocknCountry\",\"position\":13,\"main\":-1}]}]}]";

    // Save channels in preference
    public static void saveInPrefrecenc(String data) {

        // All keys below share this one file.
        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Channel.class.getSimpleName(), Context.MODE_PRIVATE);
        // commit() writes before returning, on the calling thread; its boolean result is not
        // checked.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(ChannelKey, data); // Save as String
        editor.commit();
    }

    // Get channels from preference
    public static String getPreference() {

        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Channel.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to "[]" when nothing has been saved, so getJsonObject yields an empty JSONArray
        // on first run rather than null.
        String channel = settings.getString(ChannelKey, "[]");

        return channel;
    }

    // Get JSONArray
    public static JSONArray getJsonObject(String result) {

        // Stays null when parsing throws, for example on text that is a JSON object rather than an
        // array, so callers must check for null.
        JSONArray json = null;

        try {
            json = new JSONArray(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    // Save current station key
    public static void setCurrentStation(int channelIndex) {

        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Channel.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(CurrentChannelKey, channelIndex);
        editor.commit();
    }

    // get current station key
    public static int getCurrentStation() {

        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Channel.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to index 0 until setCurrentStation has been called.
        int channelIndex = settings.getInt(CurrentChannelKey, 0);

        return channelIndex;
    }

    // convert given server encoding to string
    public static String getCharSet(String result) {

        // Matching is exact and case-sensitive, and a null argument throws NullPointerException
        // from the string switch.
        switch (result) {
            case "ISO-8859-1":
            case "ISO-8859-2":
            case "ISO-8859-3":
            case "ISO-8859-4":
            case "ISO-8859-5":
            case "ISO-8859-6":
            case "ISO-8859-7":
            case "ISO-8859-8":
            case "ISO-8859-9":
            case "ISO-8859-10":
            case "ISO-8859-11":
            case "ISO-8859-13":
            case "ISO-8859-14":
            case "ISO-8859-15":
            case "ISO-8859-16":
                // The ISO names only need lowercasing, so "ISO-8859-15" becomes "iso-8859-15";
                // ISO-8859-12 is not listed and falls to the default.
                return result.toLowerCase();
            case "UTF-8": return "utf-8";
            // Code-page names are rewritten, so "CP1251" becomes "windows-1251".
            case "CP1250": return "windows-1250";
            case "CP1251": return "windows-1251";
            case "CP1252": return "windows-1252";
            case "CP1253": return "windows-1253";
            case "CP1254": return "windows-1254";
            case "CP1255": return "windows-1255";
            case "CP1256": return "windows-1256";
            case "CP1257": return "windows-1257";
            case "CP1258": return "windows-1258";
            // Any other value, including "utf-8" in lowercase, yields "windows-1254".
            default: return "windows-1254";
        }
    }

}
