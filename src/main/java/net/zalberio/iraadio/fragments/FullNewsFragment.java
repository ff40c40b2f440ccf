/*
 * Shows one news article passed as JSON text in the "news" argument. It supplies showPage, which
 * FullScheduleFragment also uses to fill text_page_layout's three text views and background from
 * the design settings.
 */
package net.zalberio.iraadio.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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
 * One article (argument "news": its JSON with title, date, image, description).
 */
public class FullNewsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_page_layout, container, false);
        try {
            // The argument is parsed on every view creation. Malformed JSON skips straight to the
            // catch, leaving the page's texts and image unset.
            JSONObject news = new JSONObject(getArguments().getString("news"));
            showPage(view, news.optString("title"), news.optString("date"), news.optString("description"));
            NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.pageImageView);
            // The image is requested only when the "image" field is non-empty. Missing fields read
            // as empty strings through optString.
            if (!news.optString("image").isEmpty())
                imageView.setImageUrl(news.optString("image"), AppController.getInstance().getImageLoader());
        } catch (JSONException e) {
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

    /**
     * Fills text_page_layout: title, subtitle and an HTML text, in the design's look.
     */
    static void showPage(View view, String title, String subtitle, String html) {
        int color = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        int[] ids = {R.id.pageTitleTextView, R.id.pageSubtitleTextView, R.id.pageTextView};
        CharSequence[] texts = {title, subtitle, Html.fromHtml(html)};
        for (int i = 0; i < ids.length; i++) {
            TextView textView = (TextView) view.findViewById(ids[i]);
            textView.setText(texts[i]);
            textView.setTextColor(color);
        }
        // The background comes from the design's "background_color", which must be a string that
        // Color.parseColor accepts, or it throws.
        view.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
    }
}
