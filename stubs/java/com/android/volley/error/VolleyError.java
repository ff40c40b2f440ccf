// Replacement of VolleyPlus's VolleyError, rebuilt from the app's callers: a failed request (IO error or non-2xx answer).
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
