// Plain stand-in for Google Maps' MapFragment (named by the app as a field type only).
package com.google.android.gms.maps;

public class MapFragment {
}
