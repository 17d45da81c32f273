/*
 * Sends a driver's user id, break flag and comment as a POST form to the DriverUserBrealTimeMng
 * endpoint and reports the result through a CallListioner. The constructor builds one progress
 * dialog. executeAPI shows that dialog before queueing the request, and the success or error
 * listener closes it when Volley answers. executeAPI first checks connectivity with
 * isInternetAvailable. Without a network it only shows a toast, and no listener method runs. The
 * queue and timeout settings come from helpers inherited from ApiParrent.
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

public class DriverLogoutApi extends ApiParrent {

    /**
     * Used for the connectivity check, the request queue and the offline toast, and as the owner
     * of the dialog below.
     */
    private Activity activity;
    /**
     * Built once per instance and reused by every executeAPI call, so calls made on the same
     * instance share this one dialog.
     */
    ProgressDialog progressDialog;

    public DriverLogoutApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // On API 18 and lower the dialog window is given a transparent background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Back press cannot dismiss the dialog; only the response or error listener closes it.
        progressDialog.setCancelable(false);
    }

    /**
     * At most one of these runs for each request that gets an answer. The cases where none runs
     * are noted in the response listener.
     */
    public interface CallListioner {

        void onSuccess(String response);

        void onFailure();

        void onNoResponse(String response);
    }



    public void executeAPI(String strUserId,String strBreakFlag,String strComment, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {

            // The three strings are sent under the keys UserId, BreakFlag and comment, in a fresh
            // map built on every call.
            HashMap<String, String> paramiter = new HashMap<>();
            paramiter.put("UserId", strUserId);
            paramiter.put("BreakFlag", strBreakFlag);
            paramiter.put("comment", strComment);

            System.out.println("DriverLogoutApi : "+paramiter.toString());
            System.out.println("MM_UserId="+strUserId+","+"BreakFlag="+strBreakFlag+","+"comment="+strComment);

            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/DriverUserBrealTimeMng",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            System.out.println("DriverLogoutApi > "+response);

                            // Outcomes: a non-empty JSON array calls onSuccess, and an empty array
                            // calls no listener method. A body that AppUtill.isJSONValid rejects
                            // calls onNoResponse. Any exception inside the try also calls
                            // onNoResponse, for example a body the JSONArray constructor cannot
                            // parse or an exception thrown by the caller's own onSuccess. A null
                            // body skips all of these.
                            if (response != null) {
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            callListioner.onSuccess(response);
                                        }
                                    } else {
                                        callListioner.onNoResponse(response);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callListioner.onNoResponse(response);
                                }
                            }
                            // Runs after whichever branch above was taken, so the dialog closes
                            // even when no listener method was called.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            progressDialog.cancel();
                            // Network failures, timeouts and HTTP statuses outside 2xx arrive here
                            // as a VolleyError.
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley form-encodes this map as the POST body. The map was built just above,
                    // so the three entries are what the server receives.
                    if (paramiter != null) {
                        return paramiter;
                    } else {
                        return super.getParams();
                    }
                }

            };

            // Shown just before queueing, so the dialog is already up when either listener cancels
            // it.
            progressDialog.show();

            // Timeout and retry settings for this request come from ApiParrent.
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. A NullPointerException, such as from a null ConnectivityManager, leaves the
     * result false.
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
