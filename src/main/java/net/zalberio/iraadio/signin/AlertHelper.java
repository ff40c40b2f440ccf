/*
 * Wraps one SweetAlertDialog, created in the constructor, behind a small fluent API so callers can
 * build, show, retype and dismiss an alert through this class. Setters return the helper for
 * chaining. Button clicks reach the caller through two fixed SweetAlertDialog listeners that
 * forward to OnAlertHelperClickListener callbacks and pass this helper, not the raw dialog. The
 * AlertHelperType constants are passed unchanged to SweetAlertDialog as its type.
 */
package net.zalberio.iraadio.signin;

import android.content.Context;

import cn.pedant.SweetAlert.ProgressHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

public class AlertHelper {
    /**
     * Assigned by both constructors and never replaced, so each helper drives exactly one dialog
     * for its whole life.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Gives callers the spinner controls, such as bar colour and stopSpinning, of a progress-type
     * dialog; it returns null instead of throwing when no dialog is held.
     */
    public ProgressHelper getProgressHelper(){
        if (sweetAlertDialog != null) {
            return sweetAlertDialog.getProgressHelper();
        }else{
            return null;
        }
    }

    /**
     * Reports false rather than throwing when no dialog is held, so callers can test it before
     * dismissing.
     */
    public boolean isShowing(){
        if (sweetAlertDialog != null) {
            return sweetAlertDialog.isShowing();
        }else {
            return false;
        }
    }
    /**
     * Switches the already-built dialog in place, for example from progress to success. It returns
     * void, so it must be the last call in a chain.
     */
    public void changeAlertType(int alertType){
        if (sweetAlertDialog != null) {
            sweetAlertDialog.changeAlertType(alertType);
        }
    }
    public AlertHelper setCustomImage(int resourceId){
        if (sweetAlertDialog != null) {
            sweetAlertDialog.setCustomImage(resourceId);
        }
        return this;
    }

    public AlertHelper(Context context) {
        sweetAlertDialog = new SweetAlertDialog(context);
    }
    public AlertHelper(Context context, int alertType) {
        sweetAlertDialog = new SweetAlertDialog(context, alertType);
    }

    public AlertHelper setTitleText(String titleText){
        sweetAlertDialog.setTitleText(titleText);
        return this;
    }

    public AlertHelper setContentText(String contentText){
        sweetAlertDialog.setContentText(contentText);
        return this;
    }

    public AlertHelper setConfirmText(String messageString){
        sweetAlertDialog.setConfirmText(messageString);
        return this;
    }

    public AlertHelper setCancelText(String messageString){
        sweetAlertDialog.setCancelText(messageString);
        return this;
    }

    private  OnAlertHelperClickListener mOnCancelAlertClickListener;
    private  OnAlertHelperClickListener mOnConfirmAlertClickListener;
    /**
     * Adapter that is registered with the dialog once; it reads mOnCancelAlertClickListener at
     * click time, so a null callback makes the click do nothing here.
     */
    private SweetAlertDialog.OnSweetClickListener onSweetClickListenerCancel = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            if(mOnCancelAlertClickListener != null){
                mOnCancelAlertClickListener.onClick(AlertHelper.this);
            }
        }
    };
    private SweetAlertDialog.OnSweetClickListener onSweetClickListenerConfirm = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sweetAlertDialog) {
            if(mOnConfirmAlertClickListener != null){
                mOnConfirmAlertClickListener.onClick(AlertHelper.this);
            }
        }
    };
    /**
     * Stores the caller's callback and hooks the shared cancel adapter. Calling it again only
     * swaps the callback the adapter forwards to.
     */
    public AlertHelper setCancelClickListener(OnAlertHelperClickListener onSuccessClickListenerCallback){
        this.mOnCancelAlertClickListener = onSuccessClickListenerCallback;
        sweetAlertDialog.setCancelClickListener(onSweetClickListenerCancel);
        return this;
    }

    /**
     * Same as the cancel variant, but for the confirm button, through onSweetClickListenerConfirm.
     */
    public AlertHelper setConfirmClickListener(OnAlertHelperClickListener onSuccessClickListenerCallback){
        this.mOnConfirmAlertClickListener = onSuccessClickListenerCallback;
        sweetAlertDialog.setConfirmClickListener(onSweetClickListenerConfirm);
        return this;
    }

    public void setCancelable(boolean cancelable){
        sweetAlertDialog.setCancelable(cancelable);
    }
    public void show(){
        sweetAlertDialog.show();
    }
    public void dismiss(){
        sweetAlertDialog.dismiss();
    }

    /**
     * The argument is the helper that owns the clicked dialog, so a handler can retype or dismiss
     * it through this API.
     */
    public interface OnAlertHelperClickListener{
        void onClick(AlertHelper sweetAlertDialog);
    }

    /**
     * Plain ints handed straight to the SweetAlertDialog constructor and changeAlertType with no
     * mapping, so their values must match the dialog's own type codes.
     */
    public interface AlertHelperType {
        int NORMAL_TYPE = 0;
        int ERROR_TYPE = 1;
        int SUCCESS_TYPE = 2;
        int WARNING_TYPE = 3;
        int CUSTOM_IMAGE_TYPE = 4;
        int PROGRESS_TYPE = 5;
    }
}
