/*
 * Serves as the base for the API classes. It keeps one static Volley RequestQueue, built on first
 * use, and gives subclasses two ways to set a request's retry policy that differ only in the first
 * timeout. getRequestQueue is synchronized, so simultaneous first calls build just one queue.
 */
package com.syvidor.adanidriver.api;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class ApiParrent {
    /**
     * First socket timeout in milliseconds: 60000 ms is 60 s.
     */
    private int MY_SOCKET_TIMEOUT_MS = 60000;
    /**
     * Shorter first timeout: 30000 ms is 30 s.
     */
    private int MY_SOCKET_TIMEOUT_MS_ACCEPT_REQUEST =30000;//accept employee request
    private static RequestQueue requestQueue;

    /** One queue, on the application context, serves every call of every API. */
    protected static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Keeps Volley's default retry count and backoff multiplier and changes only the first
     * timeout.
     */
    protected void setRequestTimeOut(StringRequest myRequest) {
        myRequest.setRetryPolicy(new DefaultRetryPolicy(this.MY_SOCKET_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    protected void setRequestTimeOutAcceptEmpRequest(StringRequest myRequest) {
        myRequest.setRetryPolicy(new DefaultRetryPolicy(this.MY_SOCKET_TIMEOUT_MS_ACCEPT_REQUEST,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
