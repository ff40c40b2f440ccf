// Plain stand-in for Google Maps' GoogleMap: draws nothing, keeps the last marker it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private MarkerOptions markerOptions;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markerOptions = options;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }
}
