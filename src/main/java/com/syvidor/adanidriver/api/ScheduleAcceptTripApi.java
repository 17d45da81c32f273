/*
 * Sends API credentials to the DRIVERSCHEDULEACCEPT endpoint and passes the response text back
 * unchanged when it parses as a non-empty JSON array. It is built from a plain Context, which
 * serves the dialog, the connectivity lookup and the offline toast. executeAPI shows the dialog,
 * queues a form POST with APIUserName and APIPassword and reports through CallListioner, with the
 * dialog canceled in either Volley listener; offline it shows only a toast.
 */
package com.syvidor.adanidriver.api;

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

public class ScheduleAcceptTripApi extends ApiParrent {
    /**
     * Typed as Context, so any Context can be passed; it backs the dialog, toast and connectivity
     * lookup.
     */
    private Context activity;
    ProgressDialog progressDialog;

    public ScheduleAcceptTripApi(Context activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // Transparent dialog window background only on API level 18 and below.
        if (Build.VERSION.SDK_INT <= 18)
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
    }

    /**
     * The two strings are the only form fields sent; the result comes back later through
     * callListioner.
     */
    public void executeAPI(String strUsername, String strPassword, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("APIUserName",strUsername);
            paramiter.put("APIPassword",strPassword);
            // only the keys are logged so the credentials stay out of the log
            AppUtill.showLog("paramiter.keySet()==> " + paramiter.keySet());

            RequestQueue queue = getRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    Constants.BASE_URL + "/api/DriverAPI/DRIVERSCHEDULEACCEPT",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // A null body fires no callback, though the dialog is still cancelled.
                            if (response != null) {
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // Only the array length is checked, so [{}] counts as
                                        // success and the raw text is passed on; [] is reported as
                                        // onFailure.
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            callListioner.onSuccess(response);
                                        } else {
                                            callListioner.onFailure();
                                        }
                                    } else {
                                        // A body rejected by isJSONValid goes back unchanged via
                                        // onNoResponse.
                                        callListioner.onNoResponse(response);
                                    }
                                } catch (Exception e) {
                                    // Parse failures, including a JSON object where an array was
                                    // expected, and exceptions from the caller's onSuccess end in
                                    // onFailure.
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            // Runs after the callback, so the dialog is still showing while the
                            // caller handles the response.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Volley errors such as timeouts close the dialog first and then
                            // report onFailure.
                            progressDialog.cancel();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The credentials travel as form fields in the POST body, not as headers,
                    // because this map is always non-null.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };
            progressDialog.show();
            // The timeout policy is attached before the request enters the queue.
            setRequestTimeOut(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onSuccess and onNoResponse both hand back the raw body; onFailure carries no detail about
     * the cause.
     */
    public interface CallListioner {
        void onSuccess(String response);
        void onFailure();
        void onNoResponse(String response);
    }

    /**
     * Requires an active network that is both available and connected; a caught
     * NullPointerException yields false.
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
