/*
 * The menu is held as four parallel arrays read from AppSetup, where index n of each describes row
 * n. notifyDataSetChanged rereads them before each redraw. Fixed rows get their title and icon by
 * looking up resources with the stored names. getItem gives a row's name, or for a custom row the
 * setup object it points to.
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
import net.zalberio.iraadio.dataclass.AppSetup;
import net.zalberio.iraadio.dataclass.Desing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sliding menu's rows from the arrays AppSetup.saveMenuInPreferences stores. A fixed entry
 * is its menu name, shown with the string resource of that name; a custom tab is its setup
 * object, shown with its own title.
 */
public class MenuAdapter extends BaseAdapter {

    /**
     * Name, light icon, dark icon and custom flag per row; starting empty means a failed first
     * load shows zero rows.
     */
    private JSONArray names = new JSONArray();
    private JSONArray lightIcons = new JSONArray();
    private JSONArray darkIcons = new JSONArray();
    private JSONArray customs = new JSONArray();

    public MenuAdapter() {
        loadMenu();
    }

    private void loadMenu() {
        try {
            names = new JSONArray(AppSetup.getStringArray("Menu"));
            lightIcons = new JSONArray(AppSetup.getStringArray("Light"));
            darkIcons = new JSONArray(AppSetup.getStringArray("Dark"));
            customs = new JSONArray(AppSetup.getStringArray("Custom"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloaded before the base call so the redraw sees the menu as stored now.
        loadMenu();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.length();
    }

    @Override
    public Object getItem(int position) {
        // A missing or false flag, or a failed lookup, falls back to the name string.
        if (customs.optBoolean(position)) {
            try {
                // Phones list the player first, so location0 is row 1.
                int location = Desing.isTabletDevice() ? position : position - 1;
                JSONObject setup = AppSetup.getJsonObject(AppSetup.getPreference());
                // The "locationN" value is itself the key of the tab's object in the same setup.
                return setup.getJSONObject(setup.getString("location" + location));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return names.optString(position);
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
        ImageView iconImageView = (ImageView) convertView.findViewById(R.id.menuRowImageView);
        String name = names.optString(position);
        // Example: "Live_Studio" becomes "Live Studio"; custom rows and names without a string
        // resource keep this form.
        String title = name.replace("_", " ");
        if (!customs.optBoolean(position)) {
            // 0 means no string resource of that name exists.
            int titleId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (titleId != 0) {
                title = context.getString(titleId);
            }
        }
        titleTextView.setText(title);
        boolean lightMode = Desing.isLightMode();
        titleTextView.setTextColor(lightMode ? Color.BLACK : Color.WHITE);
        String icon = (lightMode ? lightIcons : darkIcons).optString(position);
        // An unknown icon name gives 0, and setImageResource(0) shows no icon.
        int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        iconImageView.setImageResource(iconId);
        return convertView;
    }
}
