// Replacement of the CountryPicker library's listener, rebuilt from the app's callers.
package com.ybs.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
