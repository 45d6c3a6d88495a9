/*
 * Sends HTTP requests through one process-wide Volley queue and passes each response or error to
 * an Htmlcallback, tagged with the caller's requestType so a single callback can tell several
 * requests apart. All three request methods build a Utf8Request. Its listeners forward to the
 * callback, and its parsing reads the body as UTF-8 when no charset is given. The two POST methods
 * subclass it anonymously to supply either form fields or a JSON body. An instance can be reused
 * for any number of requests, and results arrive on Volley's delivery thread.
 */
package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wellatec.callback.Htmlcallback;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Volley 連線; 回應以 requestType 標記交給 Htmlcallback.
 * getDataVolley: GET. postDataVolley: POST 表單欄位 (application/x-www-form-urlencoded, 每個 key 一欄).
 * postDataVolleyJSON: POST JSON 內容, token 不為空時帶 Authorization.
 */
public class Callhttpback {

    private final Htmlcallback mResultCallback;
    private final RequestQueue queue;
    /**
     * Shared by every Callhttpback instance and created on first use, so all requests run on one
     * queue.
     */
    private static RequestQueue sQueue;

    private static synchronized RequestQueue sharedQueue(Context context) {
        // Uses the application context so the queue does not keep the first caller's activity
        // alive; the method is synchronized so two first calls cannot create two queues.
        if (sQueue == null) sQueue = Volley.newRequestQueue(context.getApplicationContext());
        return sQueue;
    }

    public Callhttpback(Htmlcallback resultCallback, Context context) {
        mResultCallback = resultCallback;
        queue = sharedQueue(context);
    }

    public void getDataVolley(final String requestType, String url) {
        queue.add(new Utf8Request(Request.Method.GET, url, requestType));
    }

    public void postDataVolley(final String requestType, String url, final JSONObject sendObj) {
        queue.add(new Utf8Request(Request.Method.POST, url, requestType) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                Iterator<String> keys = sendObj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every value is sent as its string form, so the number 3 becomes "3" and a
                    // nested object becomes its JSON text.
                    params.put(key, sendObj.opt(key).toString());
                }
                return params;
            }
        });
    }

    public void postDataVolleyJSON(final String requestType, String url, final JSONObject sendObj, final String token) {
        queue.add(new Utf8Request(Request.Method.POST, url, requestType) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return sendObj.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Copies the base headers into a new map because Volley's default getHeaders
                // returns an empty map that cannot be modified.
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                // The token is sent exactly as given, so the caller must supply the full header
                // value, such as MyfareApp.access_token in its "Bearer ..." form.
                if (!TextUtils.isEmpty(token)) headers.put("Authorization", token);
                return headers;
            }
        });
    }

    // 回應沒有標示字元集時以 UTF-8 解讀
    private class Utf8Request extends StringRequest {
        /**
         * A non-static inner class, so its listeners can reach mResultCallback; each request keeps
         * its own requestType.
         */
        Utf8Request(int method, String url, final String requestType) {
            super(method, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (mResultCallback != null) mResultCallback.notifySuccess(requestType, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (mResultCallback != null) mResultCallback.notifyError(requestType, error);
                }
            });
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                // Takes the charset from the Content-Type header and uses UTF-8 only when none is
                // given; for example, "charset=big5" is decoded as Big5. Cache headers are kept so
                // Volley's caching still works.
                String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // An unrecognised charset name falls back to StringRequest's own parsing.
                return super.parseNetworkResponse(response);
            }
        }
    }
}
