/*
 * Lets the user pick a wake-up time and switch the alarm on or off, keeping the choice in the
 * AUTHENTICATION preferences. Turning the switch, and changing the time while it is on, both go
 * through schedule. It cancels any earlier alarm, sets a new one when on, and records the time and
 * state so the screen can restore them when reopened.
 */
package net.zalberio.iraadio.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TimePicker;

import java.util.Calendar;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AlarmReciever;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Alarm;
import net.zalberio.iraadio.dataclass.Desing;

/**
 * Alarm: the switch sets (or clears) a wake-up at the picked time; AlarmReciever then plays the station.
 */
public class AlarmClockFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, TimePicker.OnTimeChangedListener {

    TimePicker timePicker;
    Switch alarmSwitch;
    /**
     * wakeupLong holds the next alarm in epoch milliseconds, or 0 when off; wakeupSwitch holds the
     * switch state.
     */
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The picker's digits follow the theme, so a dark design gets a dark one.
        Context context = Desing.isLightMode() ? getActivity() : new ContextThemeWrapper(getActivity(), R.style.ThemeOverlay_AppCompat_Dark);
        View view = LayoutInflater.from(context).inflate(R.layout.alarm_layout, container, false);
        setHasOptionsMenu(true);
        prefs = getActivity().getSharedPreferences("AUTHENTICATION", Context.MODE_PRIVATE);
        timePicker = (TimePicker) view.findViewById(R.id.alarmTimePicker);
        alarmSwitch = (Switch) view.findViewById(R.id.alarmSwitch);
        // A stored time of 0 means no alarm, so the picker keeps its default time.
        if (prefs.getLong("wakeupLong", 0) > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(prefs.getLong("wakeupLong", 0));
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }
        alarmSwitch.setChecked(prefs.getBoolean("wakeupSwitch", false));
        // Both listeners are attached only after the restored values are set, so restoring the
        // screen does not call schedule.
        alarmSwitch.setOnCheckedChangeListener(this);
        timePicker.setOnTimeChangedListener(this);
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        schedule(isChecked);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // While the switch is off, picking a time only moves the picker; nothing is scheduled
        // until the switch is turned on.
        if (alarmSwitch.isChecked()) {
            schedule(true);
        }
    }

    // The next time of day the picker shows, tomorrow if it has passed today.
    private void schedule(boolean on) {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // The same request code and target make this match the earlier PendingIntent, so the
        // cancel below removes the alarm set before.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, new Intent(getActivity(), AlarmReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Seconds are zeroed first, so at 07:00:20 a picked 07:00 counts as passed and the alarm
        // lands at 07:00 the next day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        // Cancelling first means a new time replaces the old alarm instead of adding a second one,
        // and switching off leaves nothing set.
        alarmManager.cancel(pendingIntent);
        if (on) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
        // Saving 0 when off keeps the greater-than-zero test in onCreateView from restoring a
        // cleared time.
        prefs.edit().putLong("wakeupLong", on ? calendar.getTimeInMillis() : 0).putBoolean("wakeupSwitch", on).commit();
        Alarm.setAlarmOn(Alarm.AlarmKey, on);
    }
}
