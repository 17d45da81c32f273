/*
 * Sends a driver's user id and token to DriverLoginDetail as form fields and classifies the reply
 * for a CallListioner, with a modal progress dialog shown while the request is in flight. A
 * non-empty JSON array goes to onSuccess, an empty array or any exception goes to onFailure, and
 * text that AppUtill.isJSONValid rejects goes to onNoResponse. With no network only a toast
 * appears and the listener is not called, so a caller waiting on a callback gets none.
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

public class DriverUpdateTokenApi extends ApiParrent {

    /**
     * Serves as the Context for the connectivity check, the queue and the toast, and as the owner
     * of the dialog.
     */
    private Activity activity;
    /**
     * Shared by every call on this instance; it is shown per request and dismissed in either
     * callback.
     */
    ProgressDialog progressDialog;

    public DriverUpdateTokenApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // The dialog window background is made transparent only on API level 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Not cancelable, so the back key cannot close it; only a callback closes it.
        progressDialog.setCancelable(false);
    }

    /**
     * Unlike DriverUpdateProfileImgApi, this class gives no callback when the network is missing.
     */
    public void executeAPI(String strUID, String strToken, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            HashMap<String, String> paramiter = new HashMap<>();

            // The uppercase USERID and the Token_ID spelling are the form field names the endpoint
            // receives.
            paramiter.put("USERID", strUID);
            paramiter.put("Token_ID", strToken);
            System.out.println("hh_USERID:" + strUID + "," + "Token_ID :" + strToken);

            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            RequestQueue queue = getRequestQueue(activity);
            // Same endpoint and fields as DriverUpdateTokenBcgApi; this class also shows a dialog.
            String URL = Constants.BASE_URL + "/api/FleetAPI/DriverLoginDetail";

            StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            System.out.println("hh_response:" + response);
                            if (response != null) {
                                System.out.println("hh_DriverLoginDetail:" + response);
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // Here an empty array is a failure and non-JSON text goes
                                        // to onNoResponse. DriverUpdateProfileImgApi maps these
                                        // cases the other way round, so a listener written for one
                                        // does not match the other.
                                        if (jsonArray == null || jsonArray.length() == 0) {
                                            callListioner.onFailure();
                                        } else {
                                            callListioner.onSuccess(response);
                                        }
                                    } else {
                                        callListioner.onNoResponse(response);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            // Dismissed only after the listener returns.
                            progressDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Closed before onFailure so the listener runs with the dialog gone.
                            progressDialog.dismiss();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // paramiter is never null here, so both fields are always form-encoded into
                    // the POST body.
                    if (paramiter != null)
                        return paramiter;
                    else
                        return super.getParams();
                }
            };
            // The timeout is applied before add so the request carries it when the queue
            // dispatches it.
            progressDialog.show();
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            // No dialog and no listener call on this path, since the interface has no no-network
            // method.
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when an active network is both available and connected. A NullPointerException
     * from a missing ConnectivityManager is caught and gives false.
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
     * Three outcomes; the lack of network is not among them.
     */
    public interface CallListioner {
        void onSuccess(String strRespo);

        void onNoResponse(String strRespo);

        void onFailure();
    }
}
