/*
 * Logs a driver in by POSTing user name, password and a token as form fields, then reports the
 * reply through a CallListioner. Successful replies are sorted like those of the other API
 * classes: a non-empty JSON array goes to onSuccess, an empty or unparseable one to onFailure, and
 * non-JSON text to onNoResponse. Errors get more detail. A body returned with the error is read
 * for a ResponseCode, and errors without a body are split into timeout, network and server
 * problems, some of which only show a toast and call no listener. Offline, a toast appears instead
 * of a request.
 */
package com.syvidor.adanidriver.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.Constants.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverLoginApi extends ApiParrent {

    private Activity activity;
    /**
     * One dialog per instance, shown by every executeAPI call and closed by either listener.
     */
    ProgressDialog progressDialog;

    public DriverLoginApi(Activity activity) {

        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Back-key dismissal is disabled, so the listeners are the only place that closes it.
        progressDialog.setCancelable(false);
    }


    /**
     * strToken is sent as Token_ID, and none of the three values is checked for null or empty.
     */
    public void executeAPI(final String strUsername, final String strPassword, final String strToken,
                           final CallListioner callListioner) {

        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("APIUserName", strUsername);
            paramiter.put("APIPassword", strPassword);
            paramiter.put("Token_ID", strToken);

            // only the keys are logged, the values hold credentials
            System.out.println("paramiter DriverLoginApi==> " + paramiter.keySet().toString());


            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    Constants.BASE_URL + "/api/CabAPI/DriverUserLogin",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response ", response);

                            // A null reply reaches no callback, but the dialog is still closed
                            // below.
                            if (response != null) {

                                System.out.println("response DriverLoginApi = " + response);


                                try {

                                    //~~~~~~~~~~~~~~~~~~~~if response has a json array
                                    if (AppUtill.isJSONValid(response)) {

                                        // JSON that is not an array, such as an object, throws
                                        // here and the catch reports onFailure.
                                        JSONArray jsonArray = new JSONArray(response);

                                        // For example "[{...}]" has length 1 and its raw text goes
                                        // to onSuccess, while "[]" goes to onFailure.
                                        if (jsonArray != null && jsonArray.length() != 0) {

                                            callListioner.onSuccess(response);

                                        } else {

                                            callListioner.onFailure();
                                        }
                                    } else {

                                        // Text that AppUtill.isJSONValid rejects is handed back
                                        // unchanged.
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
                            // Closed before any branch, so it also closes on the paths that call
                            // no listener.
                            progressDialog.cancel();


                            // When the error carries a body, it is read as a JSON object. A toast
                            // appears when ResponseCode equals "0500"; any other body ends in
                            // onFailure.
                            if (error.networkResponse != null && error.networkResponse.data != null) {

                                VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                                // The bytes are decoded with the platform default charset.
                                String str = new String(error.networkResponse.data);
                                System.out.println("error 2 => : " + str);

                                try {

                                    JSONObject object = new JSONObject(str);
                                    // The match is on the exact string: {"ResponseCode":"0500"}
                                    // shows the toast, {"ResponseCode":"0400"} calls onFailure,
                                    // and a missing key makes getString throw.
                                    if (TextUtils.equals(object.getString("ResponseCode"), "0500")) {

                                        // This branch calls no listener method, so the toast is
                                        // its only result.
                                        Toast.makeText(activity, "There was some problem in receiving a response.Please" +
                                                " contact Admin!", Toast.LENGTH_SHORT).show();

                                    } else {
                                        callListioner.onFailure();
                                    }

                                } catch (JSONException je) {

                                    // Reached when the body is not a JSON object or has no
                                    // ResponseCode, and reports onFailure.
                                    je.printStackTrace();
                                    System.out.println("Json Error");
                                    callListioner.onFailure();
                                }

                            } else {


                                // Only errors without a body get here; a timeout is checked first
                                // and only shows a toast, and an error type matching none of the
                                // three checks gets neither toast nor callback.
                                if (error instanceof TimeoutError) {

                                    Toast.makeText(activity, "your internet connectivity is slow.", Toast.LENGTH_SHORT).show();
                                } else if (isNetworkProblem(error)) {
                                    // This is the only branch without a body that calls the
                                    // listener, and it does so before its toast.
                                    callListioner.onFailure();
                                    Toast.makeText(activity, "Please check your internet connectivity.", Toast.LENGTH_SHORT).show();

                                } else if (isServerProblem(error)) {

                                    // Server and authentication errors without a body show this
                                    // toast and call no listener.
                                    Toast.makeText(activity, "There was some problem in receiving a response.Please" +
                                                    " contact Admin!",
                                            Toast.LENGTH_SHORT).show();

                                }
                            }

                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // paramiter is final and always set, so the three credentials are always the
                    // form body.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };

            // Shown before queuing so the listeners' cancel always follows it.
            progressDialog.show();
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Groups Volley's network-level errors for the no-body branch of the error listener.
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Groups server-status and authentication errors for the same branch.
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * True only when an active network is present, available and connected; a NullPointerException
     * is caught and yields false.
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
     * All three methods apply to a successful HTTP reply; on errors only onFailure is ever called,
     * and on some error paths no method is called.
     */
    public interface CallListioner {

        void onSuccess(String response);

        void onFailure();

        void onNoResponse(String response);

    }

}
