/*
 * Shows the poll's question with each answer's vote count, read from the server reply passed as
 * "result". It reuses PollQueastionFragment's layout and overrides answerRows and onItemClick, so
 * the rows are read-only.
 */
package net.zalberio.iraadio.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.zalberio.iraadio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A poll's question and each answer's vote count from the server's reply (the "result"
 * argument: "data" maps answer ids to counts).
 */
public class PollResultsFragment extends PollQueastionFragment {

    @Override
    ArrayList<String[]> answerRows() {
        // Starts as an empty object, so if the reply cannot be parsed every answer shows zero
        // votes instead of failing.
        JSONObject votesObject = new JSONObject();
        try {
            votesObject = new JSONObject(getArguments().getString("result")).getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String[]> rows = new ArrayList<>();
        for (int i = 0; i < answersArray.length(); i++) {
            JSONObject answer = answersArray.optJSONObject(i);
            // Counts are looked up by the answer's id, and optInt gives 0 for an id missing from
            // "data".
            rows.add(new String[]{answer.optString("answer"), getString(R.string.poll_votes, votesObject.optInt(answer.optString("answer_id")))});
        }
        return rows;
    }

    /**
     * Left empty so tapping a result row does not cast another vote.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
