package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import net.zalberio.iraadio.dataclass.Events;

import org.json.JSONObject;

/**
 * The events the splash stored; a tap shows the event's details in a dialog (events have no sub-screen).
 */
public class EventListFragment extends JsonListFragment {

    {
        subtitleKey = "date";
    }

    @Override
    protected String json() {
        return Events.getPreference();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        JSONObject event = items.optJSONObject(i);
        new SweetAlertDialog(getActivity()).setTitleText(event.optString("title"))
                .setContentText(event.optString("date") + "<br>" + event.optString("location") + "<br><br>" + event.optString("description"))
                .show();
    }
}
