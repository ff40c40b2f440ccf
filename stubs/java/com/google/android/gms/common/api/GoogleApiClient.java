// Plain stand-in for Google Play services' GoogleApiClient: never connected.
package com.google.android.gms.common.api;

public class GoogleApiClient {

    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }
}
