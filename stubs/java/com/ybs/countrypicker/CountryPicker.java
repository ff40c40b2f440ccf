// Replacement of the CountryPicker library, rebuilt small from the app's callers: a dialog listing
// java.util.Locale's countries by display name; a tap tells the listener (no dial codes or flags).
package com.ybs.countrypicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class CountryPicker extends DialogFragment {

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle arguments = new Bundle();
        arguments.putString("title", dialogTitle);
        picker.setArguments(arguments);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getArguments().getString("title"));
        TreeMap<String, String> countries = new TreeMap<>();
        for (String code : Locale.getISOCountries()) {
            countries.put(new Locale("", code).getDisplayCountry(), code);
        }
        final List<String> names = new ArrayList<>(countries.keySet());
        final List<String> codes = new ArrayList<>(countries.values());
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // This stub always passes an empty dial code and 0 for the flag, unlike the
                // CountryPicker library, which gives the chosen country's dial code and flag
                // drawable.
                listener.onSelectCountry(names.get(position), codes.get(position), "", 0);
            }
        });
        return listView;
    }
}
