/*
 * Each entry of the JSON array must be an object, and each row reads its title by titleKey.
 * getView reuses recycled rows and colours the text for light or dark mode. It fetches the picture
 * from the address imageUrl gives, which subclasses override to take pictures from elsewhere.
 * getItem hands back the raw array entry.
 */
package net.zalberio.iraadio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;

/**
 * Rows of a title and a picture, read by key from the entries of a media section's JSON array.
 */
public class MediaAdapter extends BaseAdapter {

    private final JSONArray items;
    private final String titleKey;
    private final String imageKey;
    protected final Context context;

    public MediaAdapter(JSONArray items, String titleKey, String imageKey, Context context) {
        this.items = items;
        this.titleKey = titleKey;
        this.imageKey = imageKey;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        // opt gives null for a position outside the array instead of throwing.
        return items.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only when there is no recycled row to reuse.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.media_row, parent, false);
        TextView textView = (TextView) convertView.findViewById(R.id.mediaRowTextView);
        // A missing title key shows as empty text.
        textView.setText(items.optJSONObject(position).optString(titleKey));
        textView.setTextColor(Desing.isLightMode() ? Color.BLACK : Color.WHITE);
        // The picture address goes through imageUrl, the hook subclasses replace.
        loadImage(context, imageUrl(position), (ImageView) convertView.findViewById(R.id.mediaRowImageView));
        return convertView;
    }

    protected String imageUrl(int position) {
        // A missing key gives "", which loadImage treats as no address.
        return items.optJSONObject(position).optString(imageKey);
    }

    // An empty address clears the view.
    public static void loadImage(Context context, String url, ImageView imageView) {
        // Both null and "" become a null path, so Picasso makes no request for them.
        Picasso.with(context).load(url == null || url.isEmpty() ? null : url).into(imageView);
    }
}
