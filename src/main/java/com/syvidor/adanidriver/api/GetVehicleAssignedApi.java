/*
 * Asks which vehicle is assigned to a driver and returns the reply text once it is known to be a
 * non-empty JSON array. executeAPI shows a non-cancelable dialog and posts USERID. The reply is
 * parsed only to check its length, and the array itself is not kept. Valid replies go to
 * onSuccess, empty or unparsable ones to onFailure, and non-JSON ones to onNoResponse. Both
 * listeners cancel the dialog, and when offline only a toast appears.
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

public class GetVehicleAssignedApi extends ApiParrent {

    private Activity activity;
    /**
     * One dialog per instance, shared by overlapping calls; the first reply to arrive hides it.
     */
    ProgressDialog progressDialog;

    public GetVehicleAssignedApi(Activity activity) {
        this.activity = activity;

        progressDialog = new ProgressDialog(activity);
        if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On API 18 and lower, the dialog window background is made transparent.
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
    }

    /**
     * Posts strUID as USERID and returns right after showing the dialog and queuing the request.
     */
    public void executeAPI(final String strUID, final CallListioner callListioner) {

        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("USERID", strUID);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());
            RequestQueue queue = getRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/CabAPI/GetDriverAssignedVehicle",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            if (response != null) {
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        // Text that is valid JSON but not an array, such as an
                                        // object, makes this constructor throw, and the catch then
                                        // reports onFailure.
                                        JSONArray jsonArray = new JSONArray(response);
                                        // An empty array [] gives onFailure, not onNoResponse;
                                        // only non-JSON text reaches onNoResponse.
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            // The caller receives the raw string and has to parse
                                            // it again.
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
                            // Runs on every path, including a null body, after any listener call.
                            progressDialog.cancel();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ERROR", "error => " + error.toString());
                    // The dialog is cancelled before onFailure here, the reverse of the order in
                    // onResponse.
                    progressDialog.cancel();
                    callListioner.onFailure();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Never null, so the body is always USERID=<strUID>.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };
            progressDialog.show();
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            // When offline, only a toast is shown: no dialog and no callback.
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when the active network is non-null, available and connected. A
     * NullPointerException is swallowed and gives false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean isInternetAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if ((connectivityManager.getActiveNetworkInfo() != null)
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
                isInternetAvailable = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isInternetAvailable;
    }

    /**
     * onSuccess receives the raw text of a non-empty array and onNoResponse receives non-JSON
     * text. onFailure covers an empty array, a non-array reply, exceptions and Volley errors.
     */
    public interface CallListioner {
        void onSuccess(String responce);
        void onFailure();
        void onNoResponse(String responce);
    }
}
