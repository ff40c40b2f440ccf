/*
 * Writes debug and error lines to Android's log under one fixed tag, replacing a null message with
 * a fixed notice so a line is still written.
 */
package net.zalberio.iraadio.common;

import android.util.Log;

public class Logy {

    private static final String TAG_L2MR = "L2MR_debug_Log";

    private enum LogType {
        VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT,
    }

    public static void debugLog(String aLogMessage) {
        if (aLogMessage != null) {
            Log.d(TAG_L2MR, aLogMessage);
        } else {
            Log.d(TAG_L2MR, "Null send in Log.");
        }
    }

    public static void errorLog(String aLogMessage) {
        if (aLogMessage != null) {
            Log.e(TAG_L2MR, aLogMessage);
        } else {
            Log.e(TAG_L2MR, "Null send in Log.");
        }
    }
}
