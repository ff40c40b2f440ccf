/*
 * Shows one poll, passed as a JSON string in the "poll" argument. The question is a non-selectable
 * header above one row per answer. Tapping an answer posts the poll and answer ids as form
 * parameters to the vote URL. A reply containing "SUCCESS" replaces this screen with
 * PollResultsFragment, given the poll and the raw reply. Any other reply or a network error shows
 * a toast. PollResultsFragment reuses this layout by overriding answerRows and onItemClick.
 */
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.adapters.TwoLineAdapter;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.common.CommonTransactionFragment;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.dataclass.Polls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A poll's question and answers (the "poll" argument); an answer sends the vote, and the counts
 * the server answers open PollResultsFragment.
 */
public class PollQueastionFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Both are filled in onCreateView and read again when an answer is tapped.
     */
    JSONObject pollObject;
    JSONArray answersArray;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        // The divider image follows the design's light or dark mode.
        listView.setDivider(getResources().getDrawable(Desing.isLightMode() ? R.mipmap.light_devider : R.mipmap.dark_devider));
        try {
            pollObject = new JSONObject(getArguments().getString("poll"));
            answersArray = pollObject.getJSONArray("answers");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView headerTextView = (TextView) inflater.inflate(R.layout.header_item, listView, false);
        headerTextView.setText(pollObject.optString("question"));
        // Passing false makes the header not selectable, so taps only come from answer rows, and
        // their positions are shifted by one.
        listView.addHeaderView(headerTextView, null, false);
        listView.setAdapter(new TwoLineAdapter(answerRows()));
        listView.setOnItemClickListener(this);
        setHasOptionsMenu(true);
        return listView;
    }

    /**
     * Kept separate so PollResultsFragment can add a vote count to each row while reusing the rest
     * of onCreateView.
     */
    ArrayList<String[]> answerRows() {
        ArrayList<String[]> rows = new ArrayList<>();
        for (int i = 0; i < answersArray.length(); i++) {
            rows.add(new String[]{answersArray.optJSONObject(i).optString("answer")});
        }
        return rows;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the question header.
        final Map<String, String> params = new HashMap<>();
        params.put("poll_id", pollObject.optString("poll_id"));
        // List position 1 is the first answer, so position - 1 indexes answersArray. For example,
        // a tap on position 3 votes for answer index 2.
        params.put("answer_id", answersArray.optJSONObject(position - 1).optString("answer_id"));
        // Every path out of the request, whether success, bad reply or error, calls hideLoading
        // first.
        showLoading();
        StringRequest request = new StringRequest(Request.Method.POST, Polls.PollVoteUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        // Success is judged only by the reply containing the text "SUCCESS". The
                        // same reply is then parsed for counts by PollResultsFragment.
                        if (response == null || !response.contains("SUCCESS")) {
                            showError();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("poll", pollObject.toString());
                        bundle.putString("result", response);
                        Fragment fragment = new PollResultsFragment();
                        fragment.setArguments(bundle);
                        // The results replace this screen, and Back returns to the question.
                        getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right)
                                .replace(R.id.mainFrameLayout, fragment, PollResultsFragment.class.getSimpleName())
                                .addToBackStack(CommonTransactionFragment.MENU_STACK).commit();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showError();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }

    private void showError() {
        // The reply can arrive after the fragment is detached, in which case no toast is shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.poll_vote_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
