package net.zalberio.iraadio.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import net.zalberio.iraadio.R;

/**
 * Fragment transactions into the main frame. Entries with a class name go on the back stack as
 * "MENU_STACK", so the menu handlers can pop them by that name.
 */
public class CommonTransactionFragment {

    public static final String MENU_STACK = "MENU_STACK";

    public void addNewFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.add(R.id.mainFrameLayout, fragment, fragment.getClass().getSimpleName()).commit();
    }

    public void addFragmentBackStack(FragmentTransaction transaction, Fragment fragment) {
        transaction.addToBackStack(MENU_STACK).add(R.id.mainFrameLayout, fragment, fragment.getClass().getSimpleName()).commit();
    }

    public void replaceFragmentBackStackNoClassName(FragmentTransaction transaction, Fragment fragment) {
        transaction.addToBackStack(null).replace(R.id.mainFrameLayout, fragment).commit();
    }

    public void addFragmentBackStackNoClassName(FragmentTransaction transaction, Fragment fragment) {
        transaction.addToBackStack(null).add(R.id.mainFrameLayout, fragment).commit();
    }
}
