// Plain stand-in for Google Maps' GoogleMap: draws nothing, keeps the last marker and camera it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private MarkerOptions markerOptions;
    private CameraUpdate cameraUpdate;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markerOptions = options;
    }

    public void moveCamera(CameraUpdate update) {
        cameraUpdate = update;
    }

    public MarkerOptions getMarkerOptions() {
        return markerOptions;
    }

    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }
}
