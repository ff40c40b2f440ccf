// Plain stand-in for the Facebook SDK's AccessToken: carries the profile the me-request answers.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    final JSONObject me;

    public AccessToken(JSONObject me) {
        this.me = me;
    }
}
