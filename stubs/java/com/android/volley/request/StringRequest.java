// Replacement of VolleyPlus's StringRequest, rebuilt from the app's callers: the response body as text.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * An unknown charset fails the request here; Volley's StringRequest falls back instead.
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected String parse(byte[] body, String charset) throws Exception {
        return new String(body, charset);
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
