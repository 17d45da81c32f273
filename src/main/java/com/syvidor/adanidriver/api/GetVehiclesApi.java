/*
 * Asks the GetDriverAllVehicle endpoint for a user's vehicles and hands the raw response text to
 * the caller after checking only that it is a non-empty JSON array. The flow is a connectivity
 * check, the progress dialog, a form POST carrying UserId, then a CallListioner callback, with the
 * dialog canceled by whichever listener fires. Unlike GetVehicleTypeApi, an empty array goes to
 * onNoResponse and a body failing isJSONValid goes to onFailure.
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

public class GetVehiclesApi extends ApiParrent {
    private Activity activity;
    /**
     * One dialog per instance; it cannot be cancelled by the user and is closed only from the
     * Volley listeners.
     */
    ProgressDialog progressDialog;

    public GetVehiclesApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // API level 18 and below get a transparent dialog window background.
        if (Build.VERSION.SDK_INT <= 18)
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
    }

    /**
     * strUID is sent as the UserId form field; results come back asynchronously through
     * callListioner.
     */
    public void executeAPI(String strUID, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("UserId", strUID);
            System.out.println("paramiter GetVehiclesApi ==> " + paramiter.toString());

            RequestQueue queue = getRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    Constants.BASE_URL + "/api/DriverAPI/GetDriverAllVehicle",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // A null body reaches no callback; only the dialog is cancelled.
                            if (response != null) {
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // The array is parsed only as a check, and onSuccess
                                        // receives the original string, so the caller parses it
                                        // again; an empty array [] reaches onNoResponse with the
                                        // text "[]".
                                        if (jsonArray != null && jsonArray.length() != 0) {

                                            callListioner.onSuccess(response);
                                        } else {
                                            callListioner.onNoResponse(response);
                                        }
                                    } else {
                                        // Here a body rejected by isJSONValid is reported as
                                        // onFailure and its text is not passed on.
                                        callListioner.onFailure();
                                    }
                                } catch (Exception e) {
                                    // A JSON object instead of an array makes the JSONArray
                                    // constructor throw and lands here, as do exceptions thrown
                                    // from the caller's callbacks.
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            // Runs after any callback on this path, so the dialog is still shown
                            // while the caller handles the result.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Closes the dialog before reporting Volley errors such as timeouts or
                            // error HTTP statuses as onFailure.
                            progressDialog.cancel();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Always returns the UserId map, which Volley form-encodes into the POST body.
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

    public interface CallListioner {
        /**
         * onSuccess receives the raw JSON array text, not parsed objects; onNoResponse receives
         * the empty-array body.
         */
        void onSuccess(String response);
        void onFailure();
        void onNoResponse(String response);
    }

    /**
     * Returns true only for an active network that is available and connected; a caught
     * NullPointerException returns false.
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
