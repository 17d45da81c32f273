/*
 * Posts a user id to the DriverCabAssigned endpoint and returns the raw response text when it
 * parses as a non-empty JSON array. executeAPI checks connectivity, shows the progress dialog
 * built in the constructor, queues a form POST carrying UserId and reports through CallListioner.
 * Whichever Volley listener fires cancels the dialog; without a connection the method shows a
 * toast and calls nothing.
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

public class ScheduleRequestApi extends ApiParrent {
    private Activity activity;
    /**
     * Non-cancelable dialog reused for every call made through this instance.
     */
    ProgressDialog progressDialog;

    public ScheduleRequestApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // Transparent window background is applied only on API level 18 and below.
        if (Build.VERSION.SDK_INT <= 18)
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
    }

    /**
     * strUserID is sent as the UserId form field; the response comes back asynchronously through
     * callListioner.
     */
    public void executeAPI(String strUserID, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("UserId", strUserID);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    Constants.BASE_URL + "/api/DriverAPI/DriverCabAssigned",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // A null body fires no callback; the dialog is still cancelled
                            // afterwards.
                            if (response != null) {
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // The parsed array is used only for its length: a
                                        // non-empty array passes the original text to onSuccess,
                                        // while [] is reported as onFailure.
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            callListioner.onSuccess(response);
                                        } else {
                                            callListioner.onFailure();
                                        }
                                    } else {
                                        // A body that isJSONValid rejects is handed back raw via
                                        // onNoResponse.
                                        callListioner.onNoResponse(response);
                                    }
                                } catch (Exception e) {
                                    // Parse errors and exceptions thrown from the caller's
                                    // onSuccess both end up as onFailure.
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            // On this path the dialog closes only after the callback has returned.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Volley errors such as timeouts or error statuses close the dialog
                            // before onFailure runs.
                            progressDialog.cancel();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Returns the UserId map every time, so Volley encodes it into the POST body.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };
            progressDialog.show();
            setRequestTimeOut(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onSuccess receives unparsed JSON array text; onNoResponse receives text that failed the JSON
     * check.
     */
    public interface CallListioner {
        void onSuccess(String response);
        void onFailure();
        void onNoResponse(String response);
    }

    /**
     * Checks for an active network that is both available and connected; a caught
     * NullPointerException leaves the result false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean isInternetAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                isInternetAvailable = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isInternetAvailable;
    }
}
