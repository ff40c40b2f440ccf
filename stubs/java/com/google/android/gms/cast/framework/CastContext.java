// Plain stand-in for Google Cast's CastContext: one shared instance; the cast state is always
// NO_DEVICES_AVAILABLE, told to each listener when it is added.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {

    private static final CastContext instance = new CastContext();
    private final SessionManager sessionManager = new SessionManager();

    public static CastContext getSharedInstance(Context context) {
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void addCastStateListener(CastStateListener listener) {
        listener.onCastStateChanged(CastState.NO_DEVICES_AVAILABLE);
    }

    public void removeCastStateListener(CastStateListener listener) {
    }
}
