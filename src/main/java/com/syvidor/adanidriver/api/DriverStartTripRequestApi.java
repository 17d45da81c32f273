/*
 * Posts a user id and request id to the DriverCabAssignedStart endpoint and reports the server's
 * answer through a CallListioner. A single non-cancelable progress dialog, created in the
 * constructor, is shown by executeAPI right before the request is queued and closed by the success
 * or error listener. isInternetAvailable runs first. With no connection the method only shows a
 * toast and calls no callback. Request queue and timeout come from ApiParrent.
 */
package com.syvidor.adanidriver.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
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

public class DriverStartTripRequestApi extends ApiParrent {
    /**
     * Needed for the system connectivity service, the request queue, the offline toast and the
     * dialog.
     */
    private Activity activity;
    /**
     * Reused by every executeAPI call on this instance.
     */
    ProgressDialog progressDialog;

    public DriverStartTripRequestApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // API 18 and lower get a transparent dialog window background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Non-cancelable, so the screen stays blocked until one of the listeners cancels the
        // dialog.
        progressDialog.setCancelable(false);
    }

    /**
     * Each answered request triggers at most one of these methods.
     */
    public interface CallListioner {
        void onSuccess(String response);

        void onFailure();

        void onNoResponse(String response);
    }


    public void executeAPI(String strUID, String strRequestID,String strOTP, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            // Only USERID and REQUESTID are put in the form. The third argument is not added to
            // this map.
            HashMap<String, String> paramiter = new HashMap<>();
            paramiter.put("USERID", strUID);
            paramiter.put("REQUESTID", strRequestID);

            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/DriverCabAssignedStart",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // Outcomes: a non-empty JSON array calls onSuccess, and an empty one
                            // calls onFailure. A body that AppUtill.isJSONValid rejects calls
                            // onNoResponse. Exceptions, from the JSONArray constructor or from the
                            // caller's own onSuccess, call onFailure. A null body calls nothing.
                            if (response != null) {
                                System.out.println("hh_response="+response);
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            callListioner.onSuccess(response);
                                        } else {
                                            callListioner.onFailure();
                                        }
                                    } else {
                                        callListioner.onNoResponse(response);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            // The dialog is cancelled on every path through this listener, even
                            // when no callback ran.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            progressDialog.cancel();
                            // Any VolleyError reaches here, including timeouts and HTTP statuses
                            // outside 2xx, and is reported without detail through onFailure.
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The map built at the top of executeAPI is returned, so Volley form-encodes
                    // exactly those two fields as the POST body.
                    if (paramiter != null) {
                        return paramiter;
                    } else {
                        return super.getParams();
                    }
                }

            };

            // Shown before queueing so the dialog is visible by the time either listener cancels
            // it.
            progressDialog.show();

            // ApiParrent sets the timeout and retry policy here.
            setRequestTimeOut(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Checks the active network three times in one expression: it must exist, be available and be
     * connected. If getSystemService gives null, the caught NullPointerException leaves the result
     * false.
     */
    public boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = null;
        boolean isInternetAvailable = false;

        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
                isInternetAvailable = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        return isInternetAvailable;
    }


}
