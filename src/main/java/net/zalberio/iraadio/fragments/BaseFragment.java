/*
 * Gives fragments one progress dialog, built on the first showLoading and reused by later calls.
 */
package net.zalberio.iraadio.fragments;

import android.graphics.Color;
import android.support.v4.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;
import net.zalberio.iraadio.R;

/**
 * A fragment with one loading dialog that its requests show and hide.
 */
public class BaseFragment extends Fragment {

    private SweetAlertDialog loadingDialog;

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            loadingDialog.setTitleText(getString(R.string.loading));
            // Not cancelable, so the back key cannot close it; only hideLoading does.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when no dialog was built yet or it is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
