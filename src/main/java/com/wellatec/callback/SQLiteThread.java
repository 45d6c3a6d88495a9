package com.wellatec.callback;

/**
 * 資料庫背景執行緒的結果: sqlFinish 為查詢結果, InsertFinish 為寫入完成
 */
public interface SQLiteThread<T> {
    void sqlFinish(T result);

    void InsertFinish(T result);
}
