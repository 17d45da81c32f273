/*
 * Posts API credentials and a token to the DRIVERSCHEDULECANCEL endpoint and returns the raw
 * response text when it parses as a non-empty JSON array. executeAPI checks connectivity, shows
 * the instance's non-cancelable progress dialog, queues a form POST with APIUserName, APIPassword
 * and Token_ID, and later calls one CallListioner method. Both Volley listeners cancel the dialog;
 * when offline only a toast is shown and no callback runs.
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

public class ScheduleCancelTripApi extends ApiParrent {
    private Activity activity;
    /**
     * Created in the constructor and reused across calls; only the listeners below dismiss it.
     */
    ProgressDialog progressDialog;

    public ScheduleCancelTripApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // API level 18 and below get a transparent dialog window background.
        if (Build.VERSION.SDK_INT <= 18)
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
    }

    /**
     * Sends the three strings as APIUserName, APIPassword and Token_ID form fields and returns
     * before the server answers.
     */
    public void executeAPI(String strUsername, String strPassword, String strToken, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("APIUserName",strUsername);
            paramiter.put("APIPassword",strPassword);
            paramiter.put("Token_ID",strToken);
            // only the keys are logged so the credentials stay out of the log
            AppUtill.showLog("paramiter.keySet()==> " + paramiter.keySet());

            RequestQueue queue = getRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    Constants.BASE_URL + "/api/DriverAPI/DRIVERSCHEDULECANCEL",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // With a null body no callback is made and only the dialog is
                            // cancelled.
                            if (response != null) {
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // [{"a":1}] counts as success because only the length is
                                        // checked, and the raw text is passed on; [] goes to
                                        // onFailure.
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            callListioner.onSuccess(response);
                                        } else {
                                            callListioner.onFailure();
                                        }
                                    } else {
                                        // Text that isJSONValid rejects is returned unchanged
                                        // through onNoResponse.
                                        callListioner.onNoResponse(response);
                                    }
                                } catch (Exception e) {
                                    // Catches JSON parsing errors and exceptions thrown from the
                                    // caller's onSuccess, reporting both as onFailure.
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            // Cancels after the callback on this path, so the dialog remains while
                            // the caller reacts.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Timeouts, connection errors and error HTTP statuses close the dialog
                            // and then report onFailure.
                            progressDialog.cancel();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Always the three-field map built above; Volley form-encodes it as the POST
                    // body.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };
            progressDialog.show();
            // Set before queue.add so the timeout applies from the first attempt.
            setRequestTimeOut(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success and no-response both pass the raw body; failure gives the caller no reason.
     */
    public interface CallListioner {
        void onSuccess(String response);
        void onFailure();
        void onNoResponse(String response);
    }

    /**
     * True only when an active network is available and connected; a NullPointerException during
     * the lookup is caught and gives false.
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
