package com.wellatec.callback;

/**
 * 背景工作完成後回報結果 (例: HTTPDownload 下載完成)
 */
public interface AsyncTaskResult<T> {
    void taskFinish(T result);
}
