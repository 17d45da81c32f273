/*
 * Fetches a driver's support contact details and passes the reply text on without parsing it.
 * executeAPI shows a non-cancelable progress dialog and posts USERID. A reply that
 * AppUtill.isJSONValid accepts goes to onSuccess, and anything else goes to onNoResponse; Volley
 * errors give onFailure. Both listeners cancel the dialog, and when offline only a toast is shown.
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

public class GetDriverSupportDetail extends ApiParrent {

    private Activity activity;
    /**
     * Created once per instance, so overlapping calls share it and the first call to finish hides
     * it.
     */
    ProgressDialog progressDialog;

    public GetDriverSupportDetail(Activity activity) {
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
     * The form key is USERID in capitals, unlike the UserId key used by the cab assignment
     * requests.
     */
    public void executeAPI(final String strUID, final CallListioner callListioner) {

        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("USERID", strUID);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());
            RequestQueue queue = getRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/CabAPI/GetUserSuprotContact",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // A null body triggers no callback, but the dialog is still cancelled
                            // below.
                            if (response != null) {
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                                // No content check is made, so the caller must parse
                                                // and validate the text itself.
                                                callListioner.onSuccess(response);
                                    } else {
                                        callListioner.onNoResponse(response);
                                    }
                                } catch (Exception e) {
                                    // Only isJSONValid or the listener's own onSuccess can throw
                                    // here, and either case ends in onFailure.
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                            progressDialog.cancel();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ERROR", "error => " + error.toString());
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
            // When offline, no listener method is called.
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only for a non-null active network that is available and connected. A swallowed
     * NullPointerException yields false.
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
     * onSuccess receives raw JSON text, onNoResponse receives non-JSON text, and onFailure covers
     * Volley errors and exceptions. None is called when offline or for a null body.
     */
    public interface CallListioner {
        void onSuccess(String responce);
        void onFailure();
        void onNoResponse(String responce);
    }
}
