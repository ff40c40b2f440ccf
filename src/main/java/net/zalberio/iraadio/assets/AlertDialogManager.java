/*
 * Builds a dialog with a title, a message and one OK button that dismisses it, then shows it right
 * away.
 */
package net.zalberio.iraadio.assets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

    /**
     * A message with an OK button.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // The status argument is not read.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
}
