package net.zalberio.iraadio.assets;

import android.app.Activity;

import com.facebook.CallbackManager;

public class ShareDialog {

    public ShareDialog(String link, String caption, String title, String text, String imageURL, CallbackManager callbackManager, Activity activity) {
    }

    public ShareDialog(String link, String caption, String text, Activity activity) {
    }

    public void openFacebookShareDialog() {
    }

    public void openTwitterDialog() {
    }
}
