// Plain stand-in for Google Cast's CastState constants.
package com.google.android.gms.cast.framework;

public final class CastState {
    public static final int NO_DEVICES_AVAILABLE = 1;
}
