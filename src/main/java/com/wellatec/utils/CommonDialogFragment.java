/*
 * Wraps a Dialog built by a caller-supplied OnCallDialog factory in a DialogFragment, so the
 * fragment manager handles showing it. newInstance stores the factory, the cancel listener and the
 * cancelable flag on a new fragment. onCreateDialog asks the factory for the dialog, onStart
 * removes background dimming, and onCancel forwards to the listener. The factory and listener are
 * plain fields, not Bundle arguments. A fragment the system recreates through the no-argument
 * constructor therefore has both set to null and falls back to the default dialog.
 */
package com.wellatec.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 以 DialogFragment 包裝 dialog 物件
 */
public class CommonDialogFragment extends DialogFragment {

    /**
     * Same as the three-argument form, with no cancel listener.
     */
    public static CommonDialogFragment newInstance(@Nullable OnCallDialog dialog, boolean isCancelable) {
        return newInstance(dialog, isCancelable, null);
    }

    public static CommonDialogFragment newInstance(@Nullable OnCallDialog dialog, boolean isCancelable, @Nullable OnDialogCancelListener onDialogCancelListener) {
        CommonDialogFragment result = new CommonDialogFragment();
        // The fragment's cancelable flag decides whether back or an outside touch can cancel the
        // dialog.
        result.setCancelable(isCancelable);
        result.mCancelListener = onDialogCancelListener;
        result.mOnCallDialog = dialog;

        return result;
    }

    @Nullable
    private OnCallDialog mOnCallDialog;
    @Nullable
    private OnDialogCancelListener mCancelListener;

    /**
     * 每次重建 dialog 時會被呼叫
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a factory, DialogFragment's own plain dialog is used.
        if (mOnCallDialog == null)
            return super.onCreateDialog(savedInstanceState);
        // The hosting activity serves as the factory's Context; the result must be non-null to
        // meet the @NonNull contract.
        return mOnCallDialog.getDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // API 19 以下的 ProgressDialog、DatePickerDialog 改用透明背景
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog))
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //收起蒙蔽陰影
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of zero leaves the screen behind every dialog undimmed; the changed
            // attributes only take effect once written back with setAttributes.
            params.dimAmount = 0f;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only when the dialog is cancelled, for example by back, an outside touch or
        // cancel(), not on a plain dismiss.
        if (mCancelListener != null)
            mCancelListener.onCancel();
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnCallDialog {
        Dialog getDialog(Context context);
    }
}
