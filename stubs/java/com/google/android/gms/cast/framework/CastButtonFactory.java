// Plain stand-in for Google Cast's CastButtonFactory: the route button gets nothing to do.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

public final class CastButtonFactory {

    public static void setUpMediaRouteButton(Context context, MediaRouteButton button) {
    }
}
