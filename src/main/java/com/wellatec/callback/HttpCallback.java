package com.wellatec.callback;

/**
 * 上傳結果: OnSuccess 帶回伺服器回應, onFail 為連線或回應失敗
 */
public interface HttpCallback {
    void OnSuccess(String result);

    void onFail();
}
