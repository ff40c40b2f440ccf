/*
 * Keeps app-wide state in one lazily created shared instance: configuration, a user data model,
 * the server mode and the parsed categories. The server mode decides whether asset addresses,
 * alone or inside JSON text, move to the backup server. Setup JSON from AppSetup drives the
 * sign-in switch and the minimum version check, and the rest are small screen helpers.
 */
package net.zalberio.iraadio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.widget.EditText;

import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;
import net.zalberio.iraadio.PhoneMainActivity;
import net.zalberio.iraadio.R;
import net.zalberio.iraadio.TabletMainActivity;
import net.zalberio.iraadio.UserDetailActivity;
import net.zalberio.iraadio.assets.AppConfiguration;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.CategoryModel;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.signin.UserDataModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app-wide helper: the loaded configuration, the signed-in user, the server mode, and the
 * shared screen and text helpers.
 */
public class CommonCode extends CommonCodeMenu {

    private static final String ASSET_SERVER = "http://assetserver.radiohost.example/account/users.assets/";
    private static final String BACKUP_SERVER = "https://backupserver.radiohost.example/assetserver/";
    /**
     * Created on the first getInstance call and then reused, so every caller reads and writes the
     * same public fields.
     */
    private static CommonCode instance;
    public AppConfiguration appConfiguration = new AppConfiguration();
    public UserDataModel mainUserDataModel;
    public ModeCheck modeCheck = ModeCheck.OriginalServer;
    public ArrayList<CategoryModel> categoryModels = new ArrayList<>();

    public static synchronized CommonCode getInstance() {
        if (instance == null) {
            instance = new CommonCode();
        }
        return instance;
    }

    /**
     * Resolves against the application object, so a caller needs no Activity or Context.
     */
    public static String getString(int resId) {
        return AppController.getInstance().getString(resId);
    }

    public static int getColor(int resId, Context context) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Outside the original server mode, asset addresses point at the backup server.
     */
    public String checkAndUpdateURL(String url) {
        // In any other mode, a leading scheme, host and /account/users.assets/ path is swapped for
        // BACKUP_SERVER, so an address ending in /account/users.assets/logo.png becomes
        // BACKUP_SERVER followed by logo.png; an address without that prefix comes back unchanged.
        if (modeCheck == ModeCheck.OriginalServer) {
            return url;
        }
        return url.replaceFirst("^https?://[^/]+/account/users\\.assets/", BACKUP_SERVER);
    }

    /**
     * The same rule as checkAndUpdateURL for the asset addresses inside a loaded JSON text.
     */
    public String updateImageURLWithMode(String json) {
        if (modeCheck == ModeCheck.OriginalServer || json == null) {
            return json;
        }
        // Only the exact ASSET_SERVER prefix matches here, not any host. The second replace covers
        // JSON text that writes each slash as \/, and swaps in the backup prefix escaped the same
        // way.
        return json.replace(ASSET_SERVER, BACKUP_SERVER)
                .replace(ASSET_SERVER.replace("/", "\\/"), BACKUP_SERVER.replace("/", "\\/"));
    }

    /**
     * On malformed or null text, or an entry that fails, the new list keeps whatever entries were
     * parsed before the failure, possibly none.
     */
    public void parseCategoryData(String json) {
        ArrayList<CategoryModel> models = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                models.add(new CategoryModel(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The shared list is swapped only after parsing, so readers see the old list until the new
        // one is complete.
        categoryModels = models;
    }

    /**
     * Sign-in is on when the station's setup sets "app_authentication" to "Active".
     */
    public boolean appAuthenticationEnabled() {
        JSONObject jsonObject = AppSetup.getJsonObject(AppSetup.getPreference());
        // A missing setup or key gives false, and the match is case-sensitive, so "active" does
        // not count.
        return jsonObject != null && jsonObject.optString("app_authentication").equals("Active");
    }

    /**
     * Text, background and hint colours from the basic configuration.
     */
    public void applyEditText(EditText editText, Context context) {
        // The configuration stores colours without the leading #, so "1A1A1A" becomes "#1A1A1A"; a
        // value Color.parseColor cannot read throws IllegalArgumentException.
        editText.setTextColor(Color.parseColor("#" + appConfiguration.textColor));
        editText.setBackgroundColor(Color.parseColor("#" + appConfiguration.textBackground));
        editText.setHintTextColor(ColorStateList.valueOf(Color.parseColor("#" + appConfiguration.textPlaceholder)));
    }

    public void openUserDetailScreen(Activity activity) {
        activity.startActivity(new Intent(activity, UserDetailActivity.class));
    }

    /**
     * Opens the main screen in a new task, which closes the sign-in screens.
     */
    public void openHomeScreen(Activity activity) {
        // Position 0 goes to whichever main activity suits the device, the clear-task flags drop
        // the existing task, and finish closes the caller as well.
        Intent intent = new Intent(activity, Desing.isTabletDevice() ? TabletMainActivity.class : PhoneMainActivity.class);
        intent.putExtra("position", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Phones hide the share and settings items in the sections and keep the right-bar item.
     */
    public void handleOptionMenu(Menu menu) {
        if (Desing.isTabletDevice()) {
            return;
        }
        // Assumes the menu holds at least four items in this order; getItem throws for a shorter
        // menu.
        for (int i = 0; i < 3; i++) {
            menu.getItem(i).setVisible(false);
            menu.getItem(i).setEnabled(false);
        }
        menu.getItem(3).setVisible(true);
    }

    /**
     * False when the setup's minimum_app_version is above this app's version.
     */
    public boolean checkForMinimumVersion() {
        JSONObject jsonObject = AppSetup.getJsonObject(AppSetup.getPreference());
        if (jsonObject == null || !jsonObject.has(AppSetup.minimum_app_version)) {
            return true;
        }
        // Parts compare as integers, and missing parts count as 0. Minimum 2.1 against 2.0.5 first
        // differs at 1 versus 0, which gives false; 1.10 beats 1.9 because 10 is above 9; 2.0
        // equals 2.0.0 and falls through to true.
        String[] minimum = jsonObject.optString(AppSetup.minimum_app_version).split("\\.");
        String[] current = sg.vallavio.laylio.BuildConfig.VERSION_NAME.split("\\.");
        try {
            for (int i = 0; i < Math.max(minimum.length, current.length); i++) {
                int min = i < minimum.length ? Integer.parseInt(minimum[i].trim()) : 0;
                int cur = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
                if (min != cur) {
                    return cur > min;
                }
            }
        } catch (NumberFormatException e) {
            // A part that is not a number ends the check as passed.
            e.printStackTrace();
        }
        return true;
    }

    public void showPopUp(Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(activity.getString(R.string.app_name))
                .setContentText(activity.getString(R.string.update_app))
                .setConfirmText(activity.getString(R.string.ok))
                .show();
    }
}
