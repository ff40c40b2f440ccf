package net.zalberio.iraadio.assets;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.zalberio.iraadio.R;

/**
 * Blocking HTTP reads for the background loaders.
 */
public class ServerUtilities {

    /**
     * Body of a GET, or null when the request fails or does not answer 200.
     */
    public static String getJsonParsing(String url) {
        return getJsonParsing(url, "UTF-8");
    }

    /**
     * The same, with the body decoded from the given character set.
     */
    public static String getJsonParsing(String url, String charset) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString(charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static boolean cheackUrlExist(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("HEAD");
            boolean exists = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
            return exists;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The address of one of the station's JSON assets, in the form the splash screen uses.
     */
    public static String getURL(String name, Context context) {
        return String.format("https://%s.radiohost.example/account/users.assets/%s/json/v6.2/%s.json", "assetserver",
                context.getString(R.string.username), name) + "?time=" + System.currentTimeMillis();
    }
}
