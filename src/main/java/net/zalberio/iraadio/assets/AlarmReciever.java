/*
 * Handles an alarm broadcast by clearing the stored wake-up time and switch, then marking the
 * alarm off. If one of the device's running tasks belongs to this package, it resumes playback
 * through the radio service. Otherwise it starts the splash screen in a new task with the shared
 * alarm flag set.
 */
package net.zalberio.iraadio.assets;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import net.zalberio.iraadio.RadioService;
import net.zalberio.iraadio.SplashActivity;
import net.zalberio.iraadio.dataclass.Alarm;
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.Channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {		
		
		Toast.makeText(context, "Alarm activate", Toast.LENGTH_LONG).show();
		
		// The wake-up entries are reset on every firing, and commit() writes them synchronously,
		// before the service or activity below starts.
		final SharedPreferences prefs = context.getSharedPreferences(
				"AUTHENTICATION", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong("wakeupLong", 0);
		prefsEditor.putBoolean("wakeupSwitch", false);
		prefsEditor.commit();

		
		// app run
		boolean isAppRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans every visible task and stops at the first one whose base activity comes from this
		// package.
		List<ActivityManager.RunningTaskInfo>  procInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
		for(ActivityManager.RunningTaskInfo processInfo: procInfos)
		{
			if(processInfo.baseActivity.getPackageName().equals(context.getPackageName()))
			{
				isAppRunning = true;
				break;
			}
		}
		if(isAppRunning)
		{
			Alarm.setAlarmOn("AlarmKey", false);
			
			
			JSONArray jsonObject = null;
			try {
				// Picks the current station's entry from the stored channel JSON and sends it as a
				// string extra with the play action; a JSON failure is only logged and no playback
				// starts.
				jsonObject = Channel.getJsonObject(Channel.getPreference());
				JSONObject jsonObject2 = jsonObject
						.getJSONObject(Channel.getCurrentStation());
				Intent i1 = new Intent(context, RadioService.class);
				i1.setAction("com.listen2myapp.listen2myapp.RadioService.SERVICE_PLAY");
				i1.putExtra("json", jsonObject2.toString());
				context.startService(i1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("AlarmClock", "Start Radio");
		}
		else
		{
			Alarm.setAlarmOn("AlarmKey", false);
			Intent startSplashActivity = new Intent(context,SplashActivity.class);
			startSplashActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppSetup.setIsAlarmOn(true);
			context.startActivity(startSplashActivity);
			Log.d("AlarmClock", "Start App");
		}
		
		
	}

}
