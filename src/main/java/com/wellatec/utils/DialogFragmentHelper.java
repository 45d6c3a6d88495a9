/*
 * Builds AlertDialogs and hands them to CommonDialogFragment through an OnCallDialog callback, so
 * each dialog is created from the context given to getDialog rather than when the helper is
 * called. Both methods show the fragment under the same CONFIRM_TAG and pass through the
 * cancelable flag and the cancel listener. Each forwards the clicked button's which value to an
 * optional IDialogResultListener.
 */
package com.wellatec.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

/**
 * 以 CommonDialogFragment 顯示的常用對話框
 */
public class DialogFragmentHelper {

    /**
     * Both dialogs use this tag, so a FragmentManager lookup by this tag can return either kind.
     */
    public static final String CONFIRM_TAG = "confirm_dialog";

    /** 確認/取消; 只有按確認才回報 (DialogInterface.BUTTON_POSITIVE) */
    public static void showConfirmDialog(FragmentManager fragmentManager, final String message,
                                         final IDialogResultListener<Integer> listener, boolean cancelable,
                                         CommonDialogFragment.OnDialogCancelListener cancelListener) {
        CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                // The cancel button gets no click listener, so pressing it closes the dialog
                // without calling listener.
                return new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This click listener is attached only to the positive button, so
                                // which is always -1; a null listener means the click just closes
                                // the dialog.
                                if (listener != null) listener.onDataResult(which);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
            }
        }, cancelable, cancelListener).show(fragmentManager, CONFIRM_TAG);
    }

    /** 單一確認鍵的訊息 */
    public static void showOneConfirmDialog(FragmentManager fragmentManager, final String message,
                                           final IDialogResultListener<Integer> listener, boolean cancelable,
                                           CommonDialogFragment.OnDialogCancelListener cancelListener) {
        CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
            @Override
            public Dialog getDialog(Context context) {
                // Same dialog as in showConfirmDialog except that no negative button is added, so
                // OK is the only button shown.
                return new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (listener != null) listener.onDataResult(which);
                            }
                        })
                        .create();
            }
        }, cancelable, cancelListener).show(fragmentManager, CONFIRM_TAG);
    }
}
