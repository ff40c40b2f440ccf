/*
 * Each row is a string array of length one (title) or two (title and second line). add appends in
 * that shape. getView fills the platform two-line layout, hiding the second view for one-element
 * rows. getItem returns only the title.
 */
package net.zalberio.iraadio.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zalberio.iraadio.dataclass.Desing;

/**
 * Rows of a title and an optional second line, in the design's light or dark text colour.
 */
public class TwoLineAdapter extends BaseAdapter {

    /**
     * The constructor keeps the caller's list itself, so changes through add and through the
     * caller's reference are the same list; neither notifies.
     */
    List<String[]> rows;

    public TwoLineAdapter(List<String[]> rows) {
        this.rows = rows;
    }

    public TwoLineAdapter() {
        this(new ArrayList<String[]>());
    }

    // A row without a second line when line is null.
    public void add(String title, String line) {
        // Example: add("News", null) stores {"News"}; add("News", "8:00") stores {"News", "8:00"}.
        rows.add(line == null ? new String[]{title} : new String[]{title, line});
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position)[0];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        String[] row = rows.get(position);
        TextView titleTextView = (TextView) convertView.findViewById(android.R.id.text1);
        TextView lineTextView = (TextView) convertView.findViewById(android.R.id.text2);
        titleTextView.setText(row[0]);
        // Cleared as well as hidden, because a recycled view may still hold the previous row's
        // second line.
        lineTextView.setText(row.length > 1 ? row[1] : "");
        lineTextView.setVisibility(row.length > 1 ? View.VISIBLE : View.GONE);
        int color = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        titleTextView.setTextColor(color);
        lineTextView.setTextColor(color);
        return convertView;
    }
}
