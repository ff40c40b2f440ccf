/*
 * Shows the channels as a grid with two per row, built as a ListView whose rows each hold two
 * image and name cells. The channels come from the stored channel JSON. A tap on a cell, or the
 * alarm being on when the screen resumes, calls openChannel. openChannel makes that channel the
 * current one and pushes a RadioPlayerFragment told to play. The player is also registered with
 * PhoneMainActivity, and the activity's mosaic button is shown.
 */
package net.zalberio.iraadio.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.zalberio.iraadio.PhoneMainActivity;
import net.zalberio.iraadio.R;
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.Channel;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The root in mosaic mode: the channels two a row; a tap plays that channel in a RadioPlayerFragment.
 */
public class MosaicFragment extends Fragment {

    /**
     * Read when the view is created and shared by the adapter and openChannel.
     */
    JSONArray channels;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        channels = Channel.getJsonObject(Channel.getPreference());
        ListView listView = new ListView(getActivity());
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        listView.setAdapter(new MosaicAdapter());
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The alarm (or auto_play) plays the current channel, in its player.
        if (AppSetup.isAlarmOn()) {
            // This runs on every resume, so it reopens the player each time the screen resumes
            // while the alarm stays on.
            openChannel(Channel.getCurrentStation());
        }
    }

    void openChannel(int index) {
        // The current station must be set before the player is built, because the player is only
        // given "play" and not an index.
        Channel.setCurrentStation(index);
        RadioPlayerFragment radioPlayerFragment = new RadioPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("play", true);
        radioPlayerFragment.setArguments(bundle);
        // The cast ties this fragment to PhoneMainActivity, which keeps a reference to the player
        // and controls the mosaic button.
        PhoneMainActivity activity = (PhoneMainActivity) getActivity();
        activity.setRadioPlayerFragment(radioPlayerFragment);
        activity.setMosaicButtonVisibilty(View.VISIBLE);
        // Pushed on RADIO_STACK so Back returns to the mosaic.
        getFragmentManager().beginTransaction().addToBackStack(PhoneMainActivity.RADIO_STACK)
                .replace(R.id.mainFrameLayout, radioPlayerFragment, RadioPlayerFragment.class.getSimpleName()).commit();
    }

    // Row r holds channels 2r and 2r+1.
    private class MosaicAdapter extends BaseAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // Rounds up so an odd last channel gets its own row. For example, 5 channels give
            // (5+1)/2 = 3 rows.
            return (channels.length() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.mosaic_entry, parent, false);
            }
            // k is the cell within the row. Cell k of row r shows channel 2r+k, and optJSONObject
            // returns null past the end.
            for (int k = 0; k < 2; k++) {
                ImageView imageView = (ImageView) view.findViewById(k == 0 ? R.id.channelImageView1 : R.id.channelImageView2);
                TextView textView = (TextView) view.findViewById(k == 0 ? R.id.channelTextView1 : R.id.channelTextView2);
                JSONObject channel = channels.optJSONObject(position * 2 + k);
                // Visibility is set for both outcomes because rows are recycled, and a reused row
                // may still show the previous channel. For example, with 5 channels, row 2's
                // second cell (index 5) is hidden.
                imageView.setVisibility(channel == null ? View.INVISIBLE : View.VISIBLE);
                textView.setVisibility(channel == null ? View.INVISIBLE : View.VISIBLE);
                if (channel != null) {
                    textView.setText(channel.optString(Channel.channel_name));
                    textView.setTextColor(Desing.isLightMode() ? Color.BLACK : Color.WHITE);
                    Picasso.with(getActivity()).load(channel.optString(Channel.radio_thumb_360)).resize(150, 150).centerCrop().into(imageView);
                    // The tag carries the channel index to onClick, since one listener serves
                    // every cell.
                    imageView.setTag(position * 2 + k);
                    imageView.setOnClickListener(this);
                }
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            openChannel((Integer) v.getTag());
        }
    }
}
