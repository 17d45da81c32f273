/*
 * Fetches a driver's trip history from a start date. executeAPI checks connectivity, then sends
 * UserId and FromDate as form fields to the DriverTripDetails endpoint. FromDate is the caller's
 * date with a fixed time of day appended. A non-cancelable progress dialog stays up until the
 * response or error callback cancels it, and the outcome goes to one of three CallListioner
 * methods. When offline the user sees a toast and the listener is not called.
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

public class UserRequestTripHistoryApi extends ApiParrent {
    /**
     * The dialog is created once in the constructor and shared by every request this instance
     * sends.
     */
    ProgressDialog progressDialog;

    private Activity activity;

    public UserRequestTripHistoryApi(Activity mActivity) {
        activity = mActivity;
        progressDialog = new ProgressDialog(activity);
        // On API level 18 and lower the dialog window background is made transparent. Newer levels
        // keep the default background.
        if (Build.VERSION.SDK_INT <= 18)
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setMessage("Please wait");
        // Because the dialog can't be cancelled, only the callbacks in executeAPI dismiss it.
        progressDialog.setCancelable(false);
    }

    /**
     * strDate should hold only the date part, because the method appends the time itself. The
     * request runs asynchronously and the method returns immediately.
     */
    public void executeAPI(String strUID,String strDate,final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            HashMap<String, String> paramiter = new HashMap<>();
            paramiter.put("UserId", strUID);
            // The time " 10:00:00 AM" is appended to whatever string is passed. For example,
            // strDate "D" becomes "D 10:00:00 AM", and an empty strDate becomes " 10:00:00 AM".
            paramiter.put("FromDate", strDate+" 10:00:00 AM");
            System.out.println("strUID="+strUID+",Date="+strDate);
            System.out.println("history_param :"  + paramiter);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/DriverTripDetails",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            if (response != null) {
                                System.out.println("hh_history_res="+response);
                                try {
                                    // If the body passes AppUtill.isJSONValid and parses to a
                                    // non-empty array, the caller gets onSuccess. An empty array
                                    // gets onFailure, so a period with no trips is reported the
                                    // same way as a failed call. A body that fails the JSON check
                                    // gets onNoResponse with that text. An exception while parsing
                                    // as an array is caught and becomes onFailure.
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            // The raw response string is passed on, so the caller
                                            // parses the trip array itself.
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
                            // This sits after the try/catch, so the dialog closes on every outcome
                            // that follows a non-null body.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Volley calls this for connection failures, timeouts and error HTTP
                            // statuses. The caller only sees onFailure, without the error.
                            progressDialog.cancel();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    if (paramiter != null)
                        return paramiter;
                    return super.getParams();
                }
            };
            // The dialog is shown before queueing. Volley calls back on the main thread, so a
            // reply can't cancel the dialog before it appears.
            progressDialog.show();
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = null;
        boolean con = false;
        try {
            connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The method reports online only when an active network exists, is available and is
            // connected. Each check fetches the network info again.
            if ( connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected())
                con = true;
            else
                Log.e("", "Internet Connection Not Available");
        } catch (NullPointerException e) {
            // A null from the system service or the network info ends up here, and the method
            // returns false.
            e.printStackTrace();
        }
        return con;
    }

    /**
     * The listener methods are called on the main thread. onSuccess and onNoResponse receive the
     * response body unparsed.
     */
    public interface CallListioner {
        void onSuccess(String result);

        void onFailure();

        void onNoResponse(String result);
    }
}
