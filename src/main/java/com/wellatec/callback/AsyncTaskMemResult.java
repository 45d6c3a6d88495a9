package com.wellatec.callback;

/**
 * 背景工作取得的資料回傳 (例: userinfoThread 的會員資料, pushMsgMemberThread 的成員清單)
 */
public interface AsyncTaskMemResult<T> {
    void Member_list(T data);
}
