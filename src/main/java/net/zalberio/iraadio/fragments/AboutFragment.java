/*
 * Builds the about screen from the stored about JSON without an image, and trims the options menu
 * through the shared helper.
 */
package net.zalberio.iraadio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.About;

import org.json.JSONObject;

/**
 * The station's about page: about.json's page_title and page_descrp.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_page_layout, container, false);
        // The shared text page layout carries an image view that the about page has nothing to
        // show in.
        view.findViewById(R.id.pageImageView).setVisibility(View.GONE);
        JSONObject about = About.getJsonObject(About.getPreference());
        // optString turns a missing title or description into an empty string rather than failing.
        FullNewsFragment.showPage(view, about.optString(About.page_title), "", about.optString(About.page_descrp));
        // Without this, onCreateOptionsMenu would not run for this fragment and the phone menu
        // would not be trimmed.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }
}
