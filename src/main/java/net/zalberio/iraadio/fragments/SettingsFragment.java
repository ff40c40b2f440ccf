/*
 * Shows the language names from R.array.languages as a single-choice list and checks the stored
 * choice. A tap stores the language's code and index, switches the app's locale and resources at
 * once, and asks PhoneMainActivity to reload its texts. The list position links the visible name,
 * the code in CODES and the saved index.
 */
package net.zalberio.iraadio.fragments;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import net.zalberio.iraadio.PhoneMainActivity;
import net.zalberio.iraadio.R;
import net.zalberio.iraadio.common.CommonCode;
import net.zalberio.iraadio.dataclass.Desing;
import net.zalberio.iraadio.dataclass.Language;

/**
 * The language choice: the sixteen languages SplashActivity.setBaseLanguage knows, in its order.
 */
public class SettingsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Entry i must match row i of R.array.languages, because the tapped position picks both the
     * code and the stored index.
     */
    static final String[] CODES = {"en", "es", "pt", "fr", "de", "el", "it", "ru", "nl", "ar", "iw", "tr", "zh", "fa", "mi", "ko"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.parseColor(Desing.getDesingColor("background_color")));
        // The adapter is subclassed only to recolor each row's text for light or dark mode.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.languages)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextColor(Desing.isLightMode() ? Color.BLACK : Color.WHITE);
                return textView;
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The stored index checks the saved language's row when the screen opens.
        listView.setItemChecked(Language.getLanguageIndex(), true);
        listView.setOnItemClickListener(this);
        setHasOptionsMenu(true);
        return listView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        CommonCode.getInstance().handleOptionMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Language.setLanguageCode(CODES[i]);
        // Both values are saved, so the code can be applied at startup and the index can restore
        // the check mark here.
        Language.setLanguageIndex(i);
        // As PhoneMainActivity.onCreate applies the stored language.
        Locale locale = new Locale(CODES[i]);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The change applies to this running activity right away; passing null metrics keeps the
        // current display metrics.
        getActivity().getBaseContext().getResources().updateConfiguration(config, null);
        ((PhoneMainActivity) getActivity()).reloadText();
    }
}
