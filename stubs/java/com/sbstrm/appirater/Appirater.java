// Replacement of the Appirater library, rebuilt small from the app's callers: counts launches and, from
// the fifth on, asks once to rate the app; rateApp opens the store page.
package com.sbstrm.appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Appirater {

    /**
     * A fixed count with no days-since-install check in this stub, unlike Appirater, which reads
     * launch and day thresholds from resources.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    public interface RatingButtonListener {
        void onRate();

        void onDeclined();

        void onLater();
    }

    public static void appLaunched(final Context context, final RatingButtonListener listener) {
        final SharedPreferences preferences = context.getSharedPreferences("appirater", Context.MODE_PRIVATE);
        if (preferences.getBoolean("done", false)) {
            return;
        }
        int launches = preferences.getInt("launches", 0) + 1;
        preferences.edit().putInt("launches", launches).apply();
        if (launches < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate", (dialog, which) -> {
                    preferences.edit().putBoolean("done", true).apply();
                    rateApp(context);
                    listener.onRate();
                })
                .setNeutralButton("Later", (dialog, which) -> {
                    preferences.edit().putInt("launches", 0).apply();
                    listener.onLater();
                })
                .setNegativeButton("No, thanks", (dialog, which) -> {
                    preferences.edit().putBoolean("done", true).apply();
                    listener.onDeclined();
                })
                .show();
    }

    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
