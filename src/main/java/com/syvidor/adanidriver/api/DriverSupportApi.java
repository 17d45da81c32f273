/*
 * Sends a support comment with the user id to the InsertUserSuprotComment endpoint and reports the
 * answer through a CallListioner. Unlike the trip calls, any body that AppUtill.isJSONValid
 * accepts counts as success, whatever its shape. The constructor makes a non-cancelable progress
 * dialog. executeAPI shows it before queueing, and a Volley listener closes it. The request is
 * built only after isInternetAvailable passes; otherwise a toast appears and no callback fires.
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

public class DriverSupportApi extends ApiParrent
{
    /**
     * Used for the connectivity check, the request queue, the toast and as the dialog's owner.
     */
    private Activity activity;
    /**
     * One dialog per instance, reused by every executeAPI call.
     */
    ProgressDialog progressDialog;

    public DriverSupportApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // API 18 and lower get a transparent dialog window background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // The user cannot dismiss the dialog; only the listeners close it.
        progressDialog.setCancelable(false);
    }

    /**
     * At most one of these runs for each answered request.
     */
    public interface CallListioner {
        void onSuccess(String response);

        void onFailure();

        void onNoResponse(String response);
    }


    public void executeAPI(String strComment, String UID, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            // Form fields Comment and USERID. The comment text is sent as given.
            HashMap<String, String> paramiter = new HashMap<>();
            paramiter.put("Comment", strComment);
            paramiter.put("USERID",UID);

            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/InsertUserSuprotComment",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // Outcomes: valid JSON of any kind, even an empty array, calls
                            // onSuccess, and a body the check rejects calls onNoResponse. An
                            // exception, whether from the check or from the caller's onSuccess,
                            // calls onFailure. A null body calls nothing.
                            if (response != null) {
                                System.out.println("hh_response="+response);
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        callListioner.onSuccess(response);
                                    } else {
                                        callListioner.onNoResponse(response);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            // Runs on every path, so the dialog closes even when no callback
                            // fired.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            progressDialog.cancel();
                            // Network failures, timeouts and non-2xx HTTP statuses are all
                            // reported as onFailure.
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Always returns the map built above, which Volley form-encodes as the POST
                    // body.
                    if (paramiter != null) {
                        return paramiter;
                    } else {
                        return super.getParams();
                    }
                }

            };

            // Shown before queueing so a listener can cancel it when the answer arrives.
            progressDialog.show();

            // ApiParrent applies the timeout and retry policy.
            setRequestTimeOut(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * True only for an active network that is both available and connected. A caught
     * NullPointerException yields false.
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
