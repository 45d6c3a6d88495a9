/*
 * Callback type that the dialog helpers call with the value of the clicked button.
 */
package com.wellatec.utils;

/**
 * 對話框的結果 (按下的按鈕)
 */
public interface IDialogResultListener<T> {
    void onDataResult(T result);
}
