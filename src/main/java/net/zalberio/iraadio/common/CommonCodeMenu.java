/*
 * Shared menu helpers: hiding the ad view on either main activity, reading a phone number from a
 * menu item's JSON and opening the dialer, opening a web page fragment for a menu item or a plain
 * URL, and an alert that leads to the app's settings page. openWebFragmentCustomMenuItem looks at
 * the fragment now on screen (on tablets, the one tagged with WebFragment's simple name) to decide
 * whether to push a new WebFragment. It compares the stored position argument so the same item is
 * not reopened. Fragment transactions go to add and replace helpers inherited from the superclass.
 */
package net.zalberio.iraadio.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import net.zalberio.iraadio.PhoneMainActivity;
import net.zalberio.iraadio.R;
import net.zalberio.iraadio.TabletMainActivity;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.fragments.MosaicFragment;
import net.zalberio.iraadio.fragments.RadioPlayerFragment;
import net.zalberio.iraadio.fragments.WebFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonCodeMenu extends CommonTransactionFragment {


    /**
     * Only the two main activity types carry an ad view, so null or any other activity is left
     * alone.
     */
    public void hideAddView(Activity aActivity) {
        if (aActivity != null) {
            if (aActivity instanceof PhoneMainActivity) {
                ((PhoneMainActivity) aActivity).hideAdView();
            } else if (aActivity instanceof TabletMainActivity) {
                ((TabletMainActivity) aActivity).hideAdView();
            }
        }
    }

    /**
     * Returns html_data only when both keys exist and type equals "2", ignoring case. For example
     * {type:"2", html_data:"555"} gives "555", while type "1" or a missing key gives null.
     */
    public String isPhoneNumberType(JSONObject jsonObject) throws JSONException {

        if (!jsonObject.has(CommonKeys.AppSetup.type) || !jsonObject.has(CommonKeys.AppSetup.html_data)) {
            return null;
        }

        String type = jsonObject.getString(CommonKeys.AppSetup.type);
        String html_data = jsonObject.getString(CommonKeys.AppSetup.html_data);

        if (type != null && type.equalsIgnoreCase("2")) {
            return html_data;
        }

        return null;

    }

    /**
     * Opens the dialer with the number filled in rather than placing the call; a null number does
     * nothing.
     */
    public void dialWithNumber(Activity aActivity, String aPhone) {
        if (aPhone == null) {
            return;
        }

        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // Uri.encode escapes characters such as '#' or spaces so the whole number survives
            // inside the tel: URI.
            callIntent.setData(Uri.parse("tel:" + Uri.encode(aPhone)));
            aActivity.startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides in typeRadio how to show the item's page and returns the item's title. The title
     * must be present, or JSONException is thrown after any fragment change has already been made.
     * On phones, a mosaic or radio player on screen gives "addWithBackStackOnly"; a WebFragment
     * with another position, or any other fragment, gives "addWithBackStack"; the same position
     * gives "no". On tablets, no tagged WebFragment or a different position gives "showWithAdd",
     * and the same position gives "no".
     */
    public String openWebFragmentCustomMenuItem(AppCompatActivity activity, JSONObject jsonObject, int position) throws JSONException {

        String typeRadio = "no";
        // The ad view is hidden first, even when the decision below leaves the current page in
        // place.
        hideAddView(activity);

        FragmentManager fmManager = activity.getSupportFragmentManager();
        FragmentTransaction ftTransaction = fmManager.beginTransaction();

        if (activity instanceof PhoneMainActivity) {

            Fragment temp = fmManager.findFragmentById(R.id.mainFrameLayout);

            if (temp instanceof MosaicFragment || temp instanceof RadioPlayerFragment) {
                typeRadio = "addWithBackStackOnly";
            } else if (temp instanceof WebFragment) {

                // A missing position argument counts as 0 here, so an item at position 0 matches
                // it; the tablet branch uses -1 instead.
                int oldTempPosition = temp.getArguments().getInt(CommonKeys.position, 0);

                if (position != oldTempPosition) {
                    typeRadio = "addWithBackStack";
                }

            } else {
                typeRadio = "addWithBackStack";
            }
        } else {

            WebFragment temp = (WebFragment) fmManager.findFragmentByTag(WebFragment.class.getSimpleName());

            if (temp == null) {
                typeRadio = "showWithAdd";
            } else {

                if (temp.getArguments().getInt(CommonKeys.position, -1) == position) {
                    typeRadio = "no";
                } else {
                    typeRadio = "showWithAdd";
                }
            }

        }

        if (!typeRadio.equalsIgnoreCase("no")) {

            WebFragment webFragment = new WebFragment();
            Bundle bundle = new Bundle();

            // Each key is copied only if present, so the WebFragment gets just what the menu item
            // defined, plus the position used by the checks above.
            if (jsonObject.has(CommonKeys.AppSetup.url)) {
                bundle.putString(CommonKeys.AppSetup.url, jsonObject.getString(CommonKeys.AppSetup.url));
            }

            if (jsonObject.has(CommonKeys.AppSetup.type)) {
                bundle.putString(CommonKeys.AppSetup.type, jsonObject.getString(CommonKeys.AppSetup.type));
            }

            if (jsonObject.has(CommonKeys.AppSetup.html_data)) {
                bundle.putString(CommonKeys.AppSetup.html_data, jsonObject.getString(CommonKeys.AppSetup.html_data));
            }
            bundle.putInt(CommonKeys.position, position);
            webFragment.setArguments(bundle);
            // Mosaic and radio player pages stay underneath. Every other case first pops back to
            // and including the "MENU_STACK" entry, which does nothing when no entry has that
            // name.
            if (!typeRadio.equalsIgnoreCase("addWithBackStackOnly")) {
                fmManager.popBackStack("MENU_STACK", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // Only the tablet branch yields "showWithAdd", so tablets use addNewFragment and
            // phones use addFragmentBackStack.
            if (typeRadio.equalsIgnoreCase("showWithAdd")) {
                addNewFragment(ftTransaction, webFragment);
            } else {
                addFragmentBackStack(ftTransaction, webFragment);
            }
        }

        return jsonObject.getString(CommonKeys.AppSetup.title);
    }

    /**
     * Unlike the menu path, no position is stored and no duplicate check is made, so each call
     * pushes a new page.
     */
    public void openWebFragmentWith(FragmentManager aFragmentManager, String title, String url) {

        FragmentTransaction ftTransaction = aFragmentManager.beginTransaction();

        Bundle webViewBundle = new Bundle();
        webViewBundle.putString(CommonKeys.AppSetup.title, title);
        webViewBundle.putString(CommonKeys.AppSetup.url, url);

        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(webViewBundle);

        if (Desing.isTabletDevice()) {
            replaceFragmentBackStackNoClassName(ftTransaction, webFragment);
        } else {
            addFragmentBackStackNoClassName(ftTransaction, webFragment);
        }

    }

    /**
     * Shows the message with two buttons: OK opens this app's system details page, where
     * permissions can be changed, and Cancel only closes the dialog.
     */
    public void displayAlertMessage(String aMessage, final Activity activity) {
        String message = aMessage;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                intent.setAction(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                // NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS open the settings page in its own
                // task. That task is dropped once the user leaves it and is not listed in recent
                // apps.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                activity.startActivity(intent);
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        final AlertDialog alert = builder.create();

        alert.show();
    }

}
