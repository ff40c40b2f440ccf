/*
 * Persists on/off flags in the private "Alarm" preferences file, one boolean per key such as
 * AlarmKey or SleepKey; setAlarmOn writes synchronously with commit, and isAlarmOn reads false for
 * any key never set.
 */
package net.zalberio.iraadio.dataclass;

import android.content.Context;
import android.content.SharedPreferences;

import net.zalberio.iraadio.assets.AppController;

public class Alarm {
	public static final String AlarmKey="AlarmKey",SleepKey="SleepKey";
	public static void setAlarmOn(String key,boolean value)
	{
		SharedPreferences.Editor editor = AppController.getInstance().getSharedPreferences(
				Alarm.class.getSimpleName(), Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	public static boolean isAlarmOn(String key)
	{
		return AppController.getInstance().getSharedPreferences(Alarm.class.getSimpleName(), Context.MODE_PRIVATE).getBoolean(key, false);
	}
}
