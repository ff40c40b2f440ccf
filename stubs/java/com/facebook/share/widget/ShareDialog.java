// Plain stand-in for the Facebook SDK's ShareDialog: shows a link share as Facebook's web share page,
// opened with an ACTION_VIEW intent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Uri page = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
                .appendQueryParameter("u", content.getContentUrl().toString())
                .appendQueryParameter("quote", content.getQuote()).build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
    }
}
