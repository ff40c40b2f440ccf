/*
 * Keeps the link and text given at construction and hands them to one of two share paths; each
 * call builds a fresh Facebook dialog or send intent from them, so one object can share more than
 * once.
 */
package net.zalberio.iraadio.assets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shares the station's link with a text: to Facebook through its share dialog, to Twitter by a
 * share intent.
 */
public class ShareDialog {

    private final String link;
    private final String text;
    private final Activity activity;

    public ShareDialog(String link, String caption, String title, String text, String imageURL, CallbackManager callbackManager, Activity activity) {
        this(link, caption, text, activity);
    }

    public ShareDialog(String link, String caption, String text, Activity activity) {
        this.link = link;
        this.text = text;
        this.activity = activity;
    }

    public void openFacebookShareDialog() {
        // The link, parsed as a Uri, becomes the shared content URL, and the text goes along as
        // the quote.
        new com.facebook.share.widget.ShareDialog(activity).show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link)).setQuote(text).build());
    }

    public void openTwitterDialog() {
        // A plain-text send intent lets any app that accepts plain text take it; a text of "Tune
        // in" sends "Tune in " followed by the link.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + link);
        activity.startActivity(intent);
    }
}
