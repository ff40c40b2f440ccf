/*
 * The rows are a fixed table of eight string resources, indexed by position. getItem resolves a
 * title through the application object, so it needs no view context. getView reuses the menu's row
 * layout, colours the text for light or dark mode and gives only row 0 the schedule icon.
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

import net.zalberio.iraadio.R;
import net.zalberio.iraadio.assets.AppController;
import net.zalberio.iraadio.dataclass.Desing;

/**
 * The schedule's rows in the sliding menu: row 0 goes back to the menu, rows 1 to 7 are Sunday
 * to Saturday.
 */
public class WeekAdapter extends BaseAdapter {

    /**
     * Index is the row: 0 back, 1 Sunday through 7 Saturday.
     */
    private static final int[] TITLES = {R.string.back_to_menu, R.string.Sunday, R.string.Monday, R.string.Tuesday,
            R.string.Wednesday, R.string.Thursday, R.string.Friday, R.string.Saturday};

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return AppController.getInstance().getString(TITLES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.menu_row, parent, false);
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.menuRowTextView);
        titleTextView.setText(TITLES[position]);
        boolean lightMode = Desing.isLightMode();
        titleTextView.setTextColor(lightMode ? Color.BLACK : Color.WHITE);
        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.menuRowImageView);
        // Rows other than 0 set resource 0, clearing an icon left by a recycled back row.
        iconImageView.setImageResource(position == 0 ? (lightMode ? R.drawable.light_schedule : R.drawable.dark_schedule) : 0);
        return convertView;
    }
}
