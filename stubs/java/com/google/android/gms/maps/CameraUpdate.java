// Plain stand-in for Google Maps' CameraUpdate (the map stand-in draws nothing, so it holds nothing).
package com.google.android.gms.maps;

public class CameraUpdate {
}
