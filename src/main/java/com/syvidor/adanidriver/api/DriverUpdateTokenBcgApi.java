/*
 * Posts the same user id and token to DriverLoginDetail as DriverUpdateTokenApi, but with no
 * progress dialog, so nothing appears on screen while the request runs. A non-empty array goes to
 * onSuccess, an empty array, an exception or a network error to onFailure, and text that
 * isJSONValid rejects to onNoResponse. When there is no network, onFailure is called and then a
 * toast is shown.
 */
package com.syvidor.adanidriver.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.Constants.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class DriverUpdateTokenBcgApi extends ApiParrent {

    /**
     * Kept as the Context for the connectivity check, the queue and the no-network toast; no
     * dialog is created from it.
     */
    private Activity activity;

    public DriverUpdateTokenBcgApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * Field names and outcome mapping match DriverUpdateTokenApi, except that the no-network case
     * also reports onFailure.
     */
    public void executeAPI(String strUID, String strToken, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            HashMap<String, String> paramiter = new HashMap<>();

            // The uppercase USERID and the Token_ID spelling must match the endpoint's form
            // fields.
            paramiter.put("USERID", strUID);
            paramiter.put("Token_ID", strToken);

            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);
            String URL = Constants.BASE_URL + "/api/FleetAPI/DriverLoginDetail";

            StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // A null response reaches no listener method.
                            if (response != null) {
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        // For example, "[]" gives onFailure and "[{...}]" gives
                                        // onSuccess with the raw text. A JSON object here throws
                                        // and ends in onFailure.
                                        JSONArray jsonArray = new JSONArray(response);
                                        if (jsonArray == null || jsonArray.length() == 0) {
                                            callListioner.onFailure();
                                        } else {
                                            callListioner.onSuccess(response);
                                        }
                                    } else {
                                        callListioner.onNoResponse(response);
                                    }
                                } catch (Exception e) {
                                    // Also reached when onSuccess or onNoResponse throws, so
                                    // onFailure can follow another callback.
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Timeouts, HTTP error statuses and connection errors all become the
                            // same detail-free onFailure.
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // paramiter is never null here, so both fields always go into the form-encoded
                    // POST body.
                    if (paramiter != null)
                        return paramiter;
                    else
                        return super.getParams();
                }
            };

            // The timeout is set before queuing so that it is in place when the request is
            // dispatched.
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            // onFailure runs before the toast is shown.
            callListioner.onFailure();
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only for an active network that is available and connected. A
     * NullPointerException, such as one from a null ConnectivityManager, is caught and returns
     * false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean b = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if ((cm.getActiveNetworkInfo() != null)
                    && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected()) {

                b = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return b;
    }


    /**
     * onNoResponse receives the raw text when the reply is not recognised as JSON.
     */
    public interface CallListioner {
        void onSuccess(String strRespo);

        void onNoResponse(String strRespo);

        void onFailure();
    }
}
