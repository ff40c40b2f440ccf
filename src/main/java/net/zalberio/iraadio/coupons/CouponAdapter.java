/*
 * Feeds a ListView with coupon rows and section header rows kept in one JSONArray, where headers
 * are plain strings and coupons are JSON objects. Callers append in display order through addItem
 * and addSectionHeaderItem. The index of each header goes into a sorted set that getItemViewType
 * checks. getView inflates one of two layouts per type and caches the child views in a holder tag.
 * It fills each coupon row with a name and a Picasso-loaded banner sized to the screen width.
 */
package net.zalberio.iraadio.coupons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.TreeSet;

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.coupons.model.Coupon;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponAdapter extends BaseAdapter {


    // The different types of views
    public static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    // The data for the list
    private JSONArray mData = new JSONArray();
    /**
     * Positions in mData that hold header strings. They stay correct only because the adapter
     * appends and never removes or inserts, so a recorded index never shifts.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    private LayoutInflater layoutInflater;
    /**
     * Banner image height in pixels, derived once from the screen width in the constructor.
     */
    private int height;

    /**
     * Picasso scales each banner to this fixed pixel size before center-cropping it, and the ratio
     * of the two constants also sets height.
     */
    private final static int WIDTH = 550;
    private final static int HEIGHT = 329;
    private Context context;

    CouponAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

        int width;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On a screen 1080 pixels wide, height becomes 1080 * 329 / 550 = 646 after integer
        // division.
        width = size.x;
        // keep the banner aspect ratio at screen width
        height = (width * HEIGHT) / WIDTH;
    }

    /**
     * keep adding items to the Array
     */
    void addItem(JSONObject item) {
        mData.put(item);

    }

    /**
     * Add separator view items
     */
    void addSectionHeaderItem(final String item) {
        mData.put(item);
        // The header's position is the index it just took, which is length minus one. After three
        // entries, for example, the next header is stored as 3.
        sectionHeader.add(mData.length() - 1);

    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the ListView hands back only recycled views of the same type, so the tag
        // cast in getView matches the layout.
        return 2;
    }

    @Override
    public int getCount() {
        return mData.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // Returns a JSONObject for coupon rows and a String for header rows. An out-of-range
            // position is logged and gives null.
            return mData.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolderSection {
        TextView textSeparator;
    }

    public static class ViewHolder {
        TextView newsDateTextView;
        TextView newsTextView;
        ImageView newsImageView;
        TextView moreTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolderSection holderSection = null;
        int type = getItemViewType(position);

        if (convertView == null) {

            switch (type) {
                case TYPE_ITEM:
                    convertView = layoutInflater.inflate(R.layout.adapter_coupons, parent, false);
                    holder = new ViewHolder();
                    holder.newsDateTextView = (TextView) convertView.findViewById(R.id.newsDateTextView);
                    holder.newsTextView = (TextView) convertView.findViewById(R.id.newsTextView);
                    holder.newsImageView = (ImageView) convertView.findViewById(R.id.newsImageView);
                    if (holder.newsImageView != null) {
                        // Fixes the image at full width and the computed height, so every banner
                        // row keeps the same aspect ratio.
                        holder.newsImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
                    }

                    holder.moreTextView = (TextView) convertView.findViewById(R.id.moreTextView);

                    if (Desing.isLightMode()) {
                        holder.newsTextView.setTextColor(Color.BLACK);
                    } else {
                        holder.newsTextView.setTextColor(Color.WHITE);
                    }

                    // INVISIBLE hides the date but keeps its space in the layout.
                    holder.newsDateTextView.setVisibility(View.INVISIBLE);

                    convertView.setTag(holder);
                    break;

                case TYPE_SEPARATOR:
                    convertView = layoutInflater.inflate(R.layout.header_item, parent, false);
                    holderSection = new ViewHolderSection();
                    holderSection.textSeparator = (TextView) convertView.findViewById(R.id.textSeparator);
                    convertView.setTag(holderSection);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_ITEM:
                    // A recycled view already carries the holder built when it was inflated, so
                    // the view lookups are not repeated.
                    holder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_SEPARATOR:
                    holderSection = (ViewHolderSection) convertView.getTag();
                    break;
            }
        }

        // assign the data to the view objects

        if (holder != null) {
            try {
                // The cast holds because holder is set only for TYPE_ITEM positions, and those
                // hold JSON objects.
                JSONObject jsonObject = (JSONObject) getItem(position);
                // Only the text "&#39", with or without its ";", is swapped for an apostrophe. Other
                // entities are shown as they are.
                holder.newsTextView.setText(jsonObject.getString(Coupon.coupon_name).replaceAll("&#39;?","\'"));

                String banner_thumbnail = jsonObject.getString(Coupon.banner_thumbnail);
                // Picasso scales the image to the fixed banner size, crops it to fill, and shows
                // the launcher icon if the load fails.
                Picasso.with(context).load(banner_thumbnail)
                        .resize(WIDTH, HEIGHT)
                        .error(R.mipmap.ic_launcher)
                        .centerCrop()
                        .into(holder.newsImageView);
            } catch (Exception _no) {
                // A missing key or a wrong type is logged, and the row shows the launcher icon
                // instead of the image a recycled row showed before.
                _no.printStackTrace();
                Picasso.with(context).load(R.mipmap.ic_launcher).into(holder.newsImageView);
            }
        } else if (holderSection != null) {
            try {
                // Header entries were stored as strings by addSectionHeaderItem.
                String categoryName = (String) getItem(position);
                holderSection.textSeparator.setText(categoryName);
            } catch (Exception _no) {
                _no.printStackTrace();
            }
        }
        return convertView;
    }
}
