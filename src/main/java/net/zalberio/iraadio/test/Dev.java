package net.zalberio.iraadio.test;

import android.app.Activity;

/**
 * Developer switch. Off in this build, so the splash screen always loads the station.
 */
public class Dev {
    public static final boolean isDeveloperMode = false;

    public static void openTestActivity(Activity activity) {
    }
}
