// Replacement of VolleyPlus's ImageLoader, rebuilt from the app's callers: fetches a bitmap through the
// RequestQueue (worker thread) and delivers it on the main looper.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

public class ImageLoader {

    private final RequestQueue requestQueue;

    public ImageLoader(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void get(String url, final Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        requestQueue.add(new Request<Bitmap>(Request.Method.GET, url, errorListener) {
            @Override
            protected Bitmap parse(byte[] body, String charset) {
                return BitmapFactory.decodeByteArray(body, 0, body.length);
            }

            @Override
            protected void deliverResponse(Bitmap bitmap) {
                listener.onResponse(bitmap);
            }
        });
    }
}
