/*
 * Shows a single media item passed as a JSON string in the "item" argument. It displays the item's
 * title, text and image, tinted for light or dark design. Subclasses decide which JSON fields are
 * used by setting the three key fields before the view is built. They also implement onClick,
 * which the play button calls.
 */
package net.zalberio.iraadio.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.MediaAdapter;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video of a media section (the "item" argument): its picture, title and text, and a play
 * button whose onClick plays it.
 */
public abstract class MediaDetailFragment extends VodFragment implements View.OnClickListener {

    /**
     * Set by the subclass; optString returns an empty string when the key is absent.
     */
    protected String titleKey;
    protected String imageKey;
    protected String textKey;
    /**
     * Parsed from the argument each time the view is created.
     */
    protected JSONObject item;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_detail_layout, null);
        try {
            item = new JSONObject(getArguments().getString("item"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dark grey text on a light design and light grey on a dark one keeps the text readable
        // against the background.
        int textColor = Desing.isLightMode() ? Color.DKGRAY : Color.LTGRAY;
        TextView titleTextView = (TextView) view.findViewById(R.id.detailTitleTextView);
        titleTextView.setText(item.optString(titleKey));
        titleTextView.setTextColor(textColor);
        TextView textView = (TextView) view.findViewById(R.id.detailTextView);
        textView.setText(item.optString(textKey));
        textView.setTextColor(textColor);
        MediaAdapter.loadImage(getActivity(), item.optString(imageKey), (ImageView) view.findViewById(R.id.detailImageView));
        view.findViewById(R.id.detailPlayButton).setOnClickListener(this);
        // Only phones get the design background; on tablets the view keeps whatever lies behind
        // it.
        if (!Desing.isTabletDevice())
            view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }
}
