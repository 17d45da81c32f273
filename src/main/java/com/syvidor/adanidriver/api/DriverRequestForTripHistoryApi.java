/*
 * Asks the DriverTripDetails endpoint for a driver's trips on a given date and hands the raw JSON
 * text to a CallListioner. The constructor prepares a non-cancelable progress dialog. executeAPI
 * shows it while the POST is in flight, and whichever Volley listener fires closes it. The
 * connectivity check in isInternetAvailable gates the whole call. When it fails, only a toast
 * appears and the listener is never called. Queue reuse and timeouts are delegated to ApiParrent.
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

public class DriverRequestForTripHistoryApi extends ApiParrent {
    /**
     * Source of the connectivity service, the shared request queue and the toast, and the owner of
     * the dialog.
     */
    private Activity activity;
    /**
     * One dialog per instance, shown and cancelled again on each executeAPI call.
     */
    ProgressDialog progressDialog;

    public DriverRequestForTripHistoryApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // On API 18 and lower the dialog window background is made transparent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // The user cannot back out of the dialog; it stays until a listener cancels it.
        progressDialog.setCancelable(false);
    }

    /**
     * Callers receive the unparsed response string, so they must parse the trip array themselves.
     */
    public interface CallListioner {

        void onSuccess(String response);

        void onFailure();

        void onNoResponse(String response);
    }




    public void executeAPI(String strUID,String strDate, final CallListioner callListioner) {

        if (isInternetAvailable(activity)) {
            // Sent as form fields USERID and Date. The date string goes out as given, with no
            // formatting applied here.
            HashMap<String, String> paramiter = new HashMap<>();
            paramiter.put("USERID", strUID);
            paramiter.put("Date", strDate);

            System.out.println("SS_strUID="+strUID+","+"USERID="+strDate);

            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/DriverTripDetails",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // Outcomes: a non-empty JSON array calls onSuccess, and an empty array
                            // calls onFailure. A body rejected by AppUtill.isJSONValid calls
                            // onNoResponse. Any exception in the try calls onFailure, for example
                            // when the JSONArray constructor cannot parse the body or the caller's
                            // onSuccess throws. A null body calls no listener method.
                            if (response != null) {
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
                            // Closes the dialog whichever branch ran, including the null-body case
                            // where no callback fires.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            progressDialog.cancel();
                            // Timeouts, connection failures and non-2xx HTTP statuses end here, so
                            // they share onFailure with an empty trip list.
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes the returned map into the POST body. Here it is always
                    // the map built at the start of executeAPI.
                    if (paramiter != null) {
                        return paramiter;
                    } else {
                        return super.getParams();
                    }
                }

            };

            // Raised before queueing so that the later cancel in either listener has a visible
            // dialog to close.
            progressDialog.show();

            // The timeout and retry policy is applied by ApiParrent before the request joins the
            // queue.
            setRequestTimeOut(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * True only when an active network is present, available and connected. It returns false
     * otherwise, including when a NullPointerException is caught.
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
