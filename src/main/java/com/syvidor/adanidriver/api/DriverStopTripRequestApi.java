/*
 * Posts a user id, a request id and a passenger count to the DriverCabAssignedComplete endpoint,
 * then tells a CallListioner how the server answered. The constructor creates a non-cancelable
 * progress dialog. executeAPI shows it before queueing the POST, and the success or error listener
 * closes it. The connectivity check in isInternetAvailable must pass first. Otherwise a toast is
 * shown and no callback runs. Queue and timeout handling are inherited from ApiParrent.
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

public class DriverStopTripRequestApi extends ApiParrent {
    /**
     * Supplies the context for connectivity, the request queue and the toast, and owns the dialog.
     */
    private Activity activity;
    /**
     * Shared by all executeAPI calls made on this instance.
     */
    ProgressDialog progressDialog;

    public DriverStopTripRequestApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // On API 18 and lower the dialog window background is set to transparent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // The dialog cannot be dismissed by the user; only the listeners cancel it.
        progressDialog.setCancelable(false);
    }

    /**
     * At most one method fires per answered request. None fires when the connection check fails or
     * the body is null.
     */
    public interface CallListioner {
        void onSuccess(String response);

        void onFailure();

        void onNoResponse(String response);
    }


    public void executeAPI(String strUID, String strRequestID,String strNoPass, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            // Form fields USERID, REQUESTID and ACT_PASSANGERS. The passenger count is sent as the
            // string passed in, with no numeric check here.
            HashMap<String, String> paramiter = new HashMap<>();
            paramiter.put("USERID", strUID);
            paramiter.put("REQUESTID", strRequestID);
            paramiter.put("ACT_PASSANGERS", strNoPass);
            System.out.println("SSSS_USERID:"+strUID+","+"REQUESTID:"+strRequestID+","+"ACT_PASSANGERS:"+strNoPass);

            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/DriverCabAssignedComplete",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // Outcomes: a non-empty JSON array calls onSuccess, and an empty array
                            // calls onFailure. A body AppUtill.isJSONValid rejects calls
                            // onNoResponse. Any exception in the try calls onFailure, for example
                            // when the JSONArray constructor cannot parse the body or the caller's
                            // onSuccess throws. A null body calls no method.
                            if (response != null) {

                                System.out.println("SSSS_response="+response);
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
                            // Cancelled after every branch, so the dialog never stays up once a
                            // response has been delivered.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            System.out.println("SSSS_ErrorListener="+error.toString());
                            progressDialog.cancel();
                            // Timeouts, connection errors and non-2xx HTTP statuses all collapse
                            // into onFailure, the same callback as an empty result array.
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Always the map built above, which Volley form-encodes as the POST body.
                    if (paramiter != null) {
                        return paramiter;
                    } else {
                        return super.getParams();
                    }
                }

            };

            // Put on screen before queueing, so the cancel in either listener always follows a
            // show.
            progressDialog.show();

            // Timeout and retry settings are applied by ApiParrent.
            setRequestTimeOut(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Returns true only if an active network exists and is both available and connected. A caught
     * NullPointerException, for example from a missing ConnectivityManager, leaves the result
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
