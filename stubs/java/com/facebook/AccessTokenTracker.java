// Plain stand-in for the Facebook SDK's AccessTokenTracker (named by the app as a field type only).
package com.facebook;

public class AccessTokenTracker {
}
