// Plain stand-in for Fabric's AppSettingsData: the app uses only its class name (a preferences file name).
package io.fabric.sdk.android.services.settings;

public class AppSettingsData {
}
