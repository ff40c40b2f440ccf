/*
 * Shows one schedule entry passed as JSON text in the "show" argument. It reuses
 * FullNewsFragment.showPage with the show's time as the subtitle line and loads the show's image
 * into the shared page layout.
 */
package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.ui.NetworkImageView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One show of the schedule (the "show" argument): its image, title, time and description.
 */
public class FullScheduleFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_page_layout, container, false);
        try {
            JSONObject show = new JSONObject(getArguments().getString("show"));
            // The time string takes the subtitle slot that a news article uses for its date.
            FullNewsFragment.showPage(view, show.optString("title"), show.optString("time"), show.optString("description"));
            ((NetworkImageView) view.findViewById(R.id.pageImageView)).setImageUrl(show.optString("image"),
                    AppController.getInstance().getImageLoader());
        } catch (JSONException e) {
            // Malformed JSON skips the text and image setup, leaving an empty page with the
            // options menu still added below.
            e.printStackTrace();
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }
}
