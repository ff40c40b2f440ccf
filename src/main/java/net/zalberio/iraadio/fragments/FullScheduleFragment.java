package net.zalberio.iraadio.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.ui.NetworkImageView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One show of the schedule (the "show" argument): its image, title, time and description.
 */
public class FullScheduleFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.full_schedule_layout, container, false);
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        TextView titleTextView = (TextView) view.findViewById(R.id.scheduleTitleTextView);
        TextView timeTextView = (TextView) view.findViewById(R.id.scheduleTimeTextView);
        TextView descriptionTextView = (TextView) view.findViewById(R.id.scheduleDescriptionTextView);
        try {
            JSONObject show = new JSONObject(getArguments().getString("show"));
            titleTextView.setText(show.optString("title"));
            timeTextView.setText(show.optString("start_time") + " - " + show.optString("end_time"));
            descriptionTextView.setText(show.optString("description"));
            ((NetworkImageView) view.findViewById(R.id.scheduleImageView)).setImageUrl(show.optString("image"),
                    AppController.getInstance().getImageLoader());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int color = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        titleTextView.setTextColor(color);
        timeTextView.setTextColor(color);
        descriptionTextView.setTextColor(color);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }
}
