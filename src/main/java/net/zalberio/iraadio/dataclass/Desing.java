/*
 * Holds the app's visual design. The design JSON is stored as text in the class's preferences file
 * and read back to answer theme, colour and logo lookups, and helpers build GradientDrawables from
 * colour strings. isLightMode and logoBanner parse the saved design once and cache the answer in
 * static fields, so a design saved later reaches them only after those fields are null again.
 * getDesingColor re-reads the preference on every call, and the gradient helpers use no stored
 * state.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class Desing {

    public static final String DesingUrl = "http://%s.listen2myapp.com/account/users.assets/%s/json/%s/design.json";

    // Keys
    public static final String DesingKey = "DesingKey";
    public static final String THEME_NAME = "theme_name";
    public static final String MENU_COLOR = "menu_color";
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String LOGO_BANNER = "logobanner";
    public static final String TOP_BAR_COLOR = "top_bar_color";
    public static final String BACKGROUND_MENU_COLOR = "menu_background_color";
    public static final String SPLASH_SCREEN = "splash_screen";
    public static final String TABLET_SPLASH_SCREEN = "ipad_splash_screen";

    /**
     * Null means not yet computed; since the field is public, setting it back to null makes
     * isLightMode() re-read the saved design.
     */
    public static Boolean isLightMode;
    private static String logoBanner;

    /**
     * Reads a boolean resource, so the answer depends on which resource qualifiers the device
     * matches.
     */
    public static boolean isTabletDevice() {
        return AppController.getInstance().getResources().getBoolean(R.bool.isTablet);
    }

    // Save Desings in preference
    public static void saveInPrefrecenc(String data) {

        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Desing.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(DesingKey, data); // Save as String
        editor.commit();
    }

    // Get Desings from preference
    public static String getPreference() {

        SharedPreferences settings = AppController.getInstance().getSharedPreferences(Desing.class.getSimpleName(), Context.MODE_PRIVATE);
        String Desings = settings.getString(DesingKey, null);

        return Desings;
    }

    // JSONObject
    public static JSONObject getJsonObject(String result) {

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    // Light or Dark theme
    public static boolean isLightMode() {

        if (isLightMode == null) {

            try { // true when the theme name is "light"
                isLightMode = getJsonObject(getPreference()).getString(THEME_NAME).equals("light");

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as no saved design or no theme_name field, caches false, which
                // is dark mode.
                isLightMode = false;
            }
        }

        return isLightMode;
    }

    // get image
    public static String logoBanner() {

        if (logoBanner == null) {
            try {

                // A missing key, or no saved design, is cached as "", so the lookup is not retried.
                JSONObject design = getJsonObject(getPreference());
                logoBanner = design == null ? "" : design.getString(LOGO_BANNER);

            } catch (JSONException e) {
                e.printStackTrace();
                logoBanner = "";
            }
        }

        return logoBanner;
    }

    public static String getDesingColor(String data) {

        String toReturn = "#000000";
        try {
            // Returns the raw string stored under the given key, for example MENU_COLOR, or
            // "#000000" if the design or key is missing; the value is not checked to be a colour.
            toReturn = getJsonObject(getPreference()).getString(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return toReturn;
    }

    public static GradientDrawable getCustomGradient(String color, boolean isModeLightMode) {

        int color1 = isModeLightMode ? Color.parseColor("#cccccc") : Color.parseColor("#333333");
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, so color must
        // be a valid colour string.
        int color2 = Color.parseColor(color);

        // Gradient
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { color2, color1 });
        gradient.setCornerRadius(1.0f);
        gradient.setShape(GradientDrawable.RECTANGLE);

        return gradient;
    }

    public static GradientDrawable getTapGradient(String color, boolean isModeLightMode) {

        int color1 = isModeLightMode ? Color.parseColor("#eeeeee") : Color.parseColor("#555555");
        int parsedColor = Color.parseColor(color);

        int g = (parsedColor >> 8) & 0xFF;
        int b = (parsedColor >> 0) & 0xFF;
        // Each channel is raised by 20 and clamped at 255, and alpha is dropped. For example,
        // "#F0A010" gives r 260 clamped to 255, g 180 and b 36, which is "#ffb424".
        int r = ((parsedColor >> 16) & 0xFF) + 20;

        // Fast color change
        g = g + 20;
        b = b + 20;
        if (r > 255)
            r = 255;
        if (g > 255)
            g = 255;
        if (b > 255)
            b = 255;

        // Since r is at least 20, the hex string always has six digits, so parseColor reads it as
        // an opaque #rrggbb colour.
        int color2 = Color.parseColor("#" + Integer.toHexString((r << 16) + (g << 8) + (b << 0)));

        // Gradient
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { color2, color1 });
        gradient.setCornerRadius(1.0f);
        gradient.setShape(GradientDrawable.RECTANGLE);

        return gradient;
    }

    public static GradientDrawable getFadeGradient(String color, boolean isModeLightMode) {

        int color1 = isModeLightMode ? Color.WHITE : Color.BLACK;

        // Gradient
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0x00000000, 0x00000000, color1 });
        gradient.setCornerRadius(1.0f);
        gradient.setShape(GradientDrawable.RECTANGLE);

        gradient.setGradientCenter(0.0f, 120);

        return gradient;
    }
}
