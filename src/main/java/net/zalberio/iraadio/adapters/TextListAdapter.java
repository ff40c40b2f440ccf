package net.zalberio.iraadio.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.zalberio.iraadio.dataclass.Desing;

/**
 * Rows of a title and a second line in the design's text colour, for the audio sections' lists.
 */
public class TextListAdapter extends BaseAdapter {

    private final ArrayList<String[]> rows = new ArrayList<>();

    public void add(String title, String subtitle) {
        rows.add(new String[]{title, subtitle});
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public String getItem(int position) {
        return rows.get(position)[0];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        int color = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        TextView subtitle = (TextView) view.findViewById(android.R.id.text2);
        title.setText(rows.get(position)[0]);
        title.setTextColor(color);
        subtitle.setText(rows.get(position)[1]);
        subtitle.setTextColor(color);
        return view;
    }
}
