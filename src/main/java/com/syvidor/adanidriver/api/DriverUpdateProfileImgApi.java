/*
 * Uploads a driver's profile picture. executeAPI checks connectivity, posts the user id and the
 * image string as form fields to UpdateDriverPicture, and reports the outcome through a
 * CallListioner. One modal progress dialog is created per instance; it is shown before the request
 * is queued and closed in both the success and error callbacks. A non-empty JSON array goes to
 * onSuccess, an empty array to onNoResponse, anything else to onFailure, and no network to
 * onNoInternet.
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

public class DriverUpdateProfileImgApi extends ApiParrent {

    /**
     * Serves as the Context for the connectivity check, the request queue and the toast, and as
     * the window that owns the dialog.
     */
    private Activity activity;
    /**
     * One dialog per instance, so overlapping calls on the same object show and close the same
     * dialog.
     */
    ProgressDialog progressDialog;

    public DriverUpdateProfileImgApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // On API level 18 and below the dialog window background is made transparent; newer levels
        // keep the default background.
        if (Build.VERSION.SDK_INT <= 18) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Because the dialog is not cancelable, the back key cannot close it; only the response or
        // error callback does.
        progressDialog.setCancelable(false);
    }

    /**
     * callListioner is called on every path that reaches a server reply or the no-network branch,
     * so it must not be null.
     */
    public void executeAPI(String strUID, String strimgbinary, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            HashMap<String, String> paramiter = new HashMap<>();

            // The key spelling and case become the form field names the endpoint receives.
            paramiter.put("UserId", strUID);
            paramiter.put("Binarystring", strimgbinary);

            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);
            String URL = Constants.BASE_URL + "/api/FleetAPI/UpdateDriverPicture";

            StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            if (response != null) {
                                System.out.println("get vehicle = " + response);
                                // If onSuccess or onNoResponse throws, the catch below also calls
                                // onFailure, so a listener can receive two callbacks.
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        // For example, "[{...}]" gives length 1 and onSuccess with
                                        // the raw text, and "[]" gives onNoResponse. A JSON object
                                        // instead of an array makes this constructor throw, which
                                        // leads to onFailure.
                                        JSONArray jsonArray = new JSONArray(response);
                                        if (jsonArray == null || jsonArray.length() == 0) {
                                            callListioner.onNoResponse(response);
                                        } else {
                                            callListioner.onSuccess(response);
                                        }
                                    } else {
                                        callListioner.onFailure();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            // Runs after the listener returns, so the dialog is still showing
                            // while the listener runs.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Timeouts, HTTP error statuses and connection errors arrive here. The
                            // dialog closes before onFailure runs.
                            progressDialog.cancel();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // paramiter is built above and is never null here, so the POST body always
                    // carries both fields, form-encoded by Volley.
                    if (paramiter != null)
                        return paramiter;
                    else
                        return super.getParams();
                }
            };
            // The dialog is shown before queuing so that it covers the whole request. The timeout
            // is set before add, so the request already carries it when it is dispatched.
            progressDialog.show();
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
            // On this path nothing is sent and the dialog is never shown.
            callListioner.onNoInternet();
        }
    }

    /**
     * Returns true only when an active network exists and reports both available and connected. A
     * NullPointerException, such as one caused by a null ConnectivityManager, is caught and yields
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
     * onNoResponse receives the raw text of an empty array. onFailure carries no detail, so parse
     * failures and network errors look the same to the caller.
     */
    public interface CallListioner {
        void onSuccess(String strRespo);

        void onNoResponse(String strRespo);

        void onFailure();

        void onNoInternet();
    }
}
