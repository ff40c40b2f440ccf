// Replacement of VolleyPlus's NetworkImageView, rebuilt from the app's callers: an ImageView that shows
// the bitmap the ImageLoader fetches for its latest URL.
package com.android.volley.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

public class NetworkImageView extends ImageView {

    private String url;

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url, ImageLoader imageLoader) {
        this.url = url;
        imageLoader.get(url, bitmap -> {
            if (url.equals(this.url)) {
                setImageBitmap(bitmap);
            }
        }, null);
    }
}
