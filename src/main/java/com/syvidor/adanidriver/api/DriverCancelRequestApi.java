/*
 * Cancels an assigned cab request on the server by POSTing the user id, request id and reason as a
 * form, then maps the reply onto a CallListioner. executeAPI returns right after queuing. Results
 * arrive later through the Volley listeners, which close the progress dialog the constructor set
 * up. With no active network, a toast is shown instead and the listener is never called.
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

public class DriverCancelRequestApi extends ApiParrent {

    private Activity activity;
    /**
     * Shared by all calls on this instance; overlapping calls lose it as soon as the first reply
     * arrives.
     */
    ProgressDialog progressDialog;

    public DriverCancelRequestApi(Activity activity) {

        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // With cancel disabled the dialog stays up, blocking the screen, until a listener closes
        // it.
        progressDialog.setCancelable(false);
    }


    /**
     * strReason is sent under the "Comment" key, and no argument is checked before sending.
     */
    public void executeAPI(final String strUID, final String strReason, final String strRequestID,
                           final CallListioner callListioner) {

        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("USERID", strUID);
            paramiter.put("Comment", strReason);
            paramiter.put("REQUESTID", strRequestID);

            System.out.println("USERID:" + strUID + ",REQUESTID:" + strRequestID + ",Comment:" + strReason);


            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());


            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/CabAPI/DriverCabAssignedCancel",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // When the reply is null no callback runs, yet the dialog is still
                            // closed after this block.
                            if (response != null) {

                                try {
                                    //~~~~~~~~~~~~~~~~~~~~if response has a json array
                                    if (AppUtill.isJSONValid(response)) {

                                        // A JSON object instead of an array throws here and is
                                        // reported as onFailure by the catch.
                                        JSONArray jsonArray = new JSONArray(response);

                                        // For example "[{}]" has length 1 and goes to onSuccess as
                                        // raw text, while "[]" goes to onFailure.
                                        if (jsonArray != null && jsonArray.length() != 0) {

                                            callListioner.onSuccess(response);

                                        } else {

                                            callListioner.onFailure();
                                        }
                                    } else {

                                        // Non-JSON text is passed to the caller as-is.
                                        callListioner.onNoResponse(response);

                                    }
                                } catch (Exception jE) {
                                    jE.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Transport and HTTP errors are not told apart: each closes the dialog
                            // and calls onFailure.
                            progressDialog.cancel();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The map is never null, so Volley always form-encodes it as the request body.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };

            // Shown before the request is queued so no listener can run ahead of it.
            progressDialog.show();
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only if an active network is present, available and connected; any NullPointerException
     * on the way is caught and gives false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean hasInternetAccess = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                hasInternetAccess = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        return hasInternetAccess;
    }


    /**
     * Callers receive the raw reply in onSuccess and onNoResponse, while onFailure carries no
     * reason.
     */
    public interface CallListioner {

        void onSuccess(String response);

        void onFailure();

        void onNoResponse(String response);

    }

}
