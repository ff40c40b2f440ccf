/*
 * Shows the app's short "something went wrong" toast through whatever context is given.
 */
package net.zalberio.iraadio.common;

import android.content.Context;
import android.widget.Toast;

import net.zalberio.iraadio.R;

public class Toasty {

    public static void someThingWentWrong(Context context) {
        Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }
}
