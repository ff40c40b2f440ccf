// Replacement of VolleyPlus's AuthFailureError, rebuilt from the app's callers (named in throws clauses only).
package com.android.volley.error;

public class AuthFailureError extends VolleyError {

    public AuthFailureError(String message) {
        super(message);
    }
}
