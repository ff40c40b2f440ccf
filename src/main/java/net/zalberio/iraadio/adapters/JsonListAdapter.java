package net.zalberio.iraadio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;

/**
 * The rows of a section's list: each JSON object's title and one more field, in the design's
 * light or dark look.
 */
public class JsonListAdapter extends BaseAdapter {

    private final JSONArray items;
    private final String titleKey, subtitleKey;

    public JsonListAdapter(JSONArray items, String titleKey, String subtitleKey) {
        this.items = items;
        this.titleKey = titleKey;
        this.subtitleKey = subtitleKey;
    }

    public static ListView listView(Context context, JSONArray items, String titleKey, String subtitleKey, AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        listView.setDivider(context.getResources().getDrawable(Desing.isLightMode() ? R.mipmap.light_devider : R.mipmap.dark_devider));
        listView.setAdapter(new JsonListAdapter(items, titleKey, subtitleKey));
        listView.setOnItemClickListener(listener);
        return listView;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length();
    }

    @Override
    public Object getItem(int position) {
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_row, parent, false);
        }
        int color = Desing.isLightMode() ? Color.BLACK : Color.WHITE;
        TextView titleTextView = (TextView) convertView.findViewById(R.id.rowTitleTextView);
        TextView subtitleTextView = (TextView) convertView.findViewById(R.id.rowSubtitleTextView);
        titleTextView.setText(items.optJSONObject(position).optString(titleKey));
        subtitleTextView.setText(items.optJSONObject(position).optString(subtitleKey));
        titleTextView.setTextColor(color);
        subtitleTextView.setTextColor(color);
        return convertView;
    }
}
