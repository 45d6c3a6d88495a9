package com.wellatec.callback;

import com.android.volley.VolleyError;

/**
 * Callhttpback 的 Volley 回應; requestType 為呼叫時給的標記
 */
public interface Htmlcallback {
    void notifySuccess(String requestType, String response);

    void notifyError(String requestType, VolleyError error);
}
