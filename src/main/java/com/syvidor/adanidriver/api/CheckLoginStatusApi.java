/*
 * Asks the server whether a driver's login is active. executeCheckLoginAPI posts the username and
 * password as form fields to DriverLoginStatus on the shared queue and shows a blocking progress
 * dialog until a reply or error arrives. The reply is read as a JSON array whose objects carry
 * RESPONSECODE. Results reach the caller through CheckLoginStatusListioner, but several error
 * cases only show a toast. Connectivity is checked first; with no network, nothing is sent and no
 * callback fires.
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

public class CheckLoginStatusApi extends ApiParrent {
    private Activity activity;
    /**
     * One dialog per instance, tied to the activity. It is shown before the request is queued and
     * cancelled in both the response and error handlers.
     */
    ProgressDialog progressDialog;

    public CheckLoginStatusApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(this.activity);
        // On API 18 and below, the dialog window gets a transparent background.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Not cancelable, so the user cannot dismiss it; only the handlers close it.
        progressDialog.setCancelable(false);
    }

    public void executeCheckLoginAPI(String strUsername, String strPassword, final CheckLoginStatusListioner callListioner) {
        if (isInternetAvailable(activity)) {
            // Final so that the anonymous request's getParams can return it. Volley then sends it
            // as a form-encoded POST body.
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("APIUserName", strUsername);
            paramiter.put("APIPassword", strPassword);
            // Logs the username only, not the password.
            System.out.println("paramiter executeCheckLoginAPI==> APIUserName="+strUsername);

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(this.activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/DriverLoginStatus",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("executeCheckLoginAPI 1 ",response);
                            // A null reply skips parsing and fires no callback, though the dialog
                            // is still cancelled below.
                            if(response!=null){

                                System.out.println("response executeCheckLoginAPI 2 = " + response);
                                try {
                                    if(AppUtill.isJSONValid(response)){
                                        JSONArray jsonArray=new JSONArray(response);
                                        if(jsonArray!=null && jsonArray.length()!=0){
                                            // Each element with a non-null RESPONSECODE fires its
                                            // own callback, so two such elements call the listener
                                            // twice. Elements without the code are skipped.
                                            for (int i=0;i<jsonArray.length();i++){
                                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                                if(jsonObject.has("RESPONSECODE") && !jsonObject.isNull("RESPONSECODE")){
                                                    String statusCode=jsonObject.getString("RESPONSECODE");

                                                    // An exact match on "0200" reports LOGINSTATUS. Any
                                                    // other code, for example "0401", goes to onLogin as
                                                    // the code itself.
                                                    if(TextUtils.equals(statusCode, "0200")){
                                                        // If LOGINSTATUS is absent, getString throws and the
                                                        // catch reports onCheckLoginFailure.
                                                        String loginStatus=jsonObject.getString("LOGINSTATUS");
                                                        callListioner.onCheckLoginSuccess(loginStatus);
                                                    }else {
                                                        callListioner.onLogin(statusCode);
                                                    }
                                                }
                                            }
                                        }else {
                                            // An empty array "[]" means there is nothing to
                                            // report.
                                            callListioner.onCheckLoginNoResponse();
                                        }

                                    }else {
                                        // Text that AppUtill.isJSONValid rejects counts as
                                        // failure.
                                        callListioner.onCheckLoginFailure();
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                    callListioner.onCheckLoginFailure();
                                }
                            }

                            // Cancelled after the callbacks, so listeners run while the dialog is
                            // still on screen.
                            progressDialog.cancel();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ERROR", "error => " + error.toString());
                    progressDialog.cancel();
                    // A body sent with the error is parsed as a JSON object with ResponseCode.
                    // "0500" shows a message; any other body ends in onCheckLoginFailure.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        VolleyError volleyError = new VolleyError(new String(error.networkResponse.data));
                        String strerror=new String(error.networkResponse.data);
                        System.out.println("error 2 => : "+strerror);

                        try {
                            JSONObject jsonObject=null;
                            jsonObject=new JSONObject(strerror);
                            String APIResponseCode=jsonObject.getString("ResponseCode");
                            if(TextUtils.equals(APIResponseCode,"0500")){
                                // This path only shows a toast; the listener is not called.
                                Toast.makeText(activity,"There was some problem in receiving a response.Please contact Admin!", Toast.LENGTH_SHORT).show();
                            }else {
                                callListioner.onCheckLoginFailure();
                            }

                        }catch (JSONException je){
                            je.printStackTrace();
                            System.out.println("Json Error");
                            callListioner.onCheckLoginFailure();
                        }

                    } else {
                        // Without a body, timeouts and server or auth errors only toast, and only
                        // network or no-connection errors notify the listener. Any other error
                        // type is only logged.
                        if (error instanceof TimeoutError) {
                            Toast.makeText(activity, "your internet connectivity is slow.", Toast.LENGTH_SHORT).show();
                        } else if (isNetworkProblem(error)) {
                            callListioner.onCheckLoginFailure();
                            Toast.makeText(activity, "Please check your internet connectivity.", Toast.LENGTH_SHORT).show();
                        } else if (isServerProblem(error)) {
                            Toast.makeText(activity,"There was some problem in receiving a response.Please contact Admin!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }) {
                //binding from parameter
                protected Map<String, String> getParams() throws AuthFailureError {
                    if (paramiter != null) {
                        return paramiter;
                    }
                    return super.getParams();
                }
            };
            progressDialog.show();
            // The retry policy is set after the dialog is shown and before the request is queued.
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        }
        else {
            // No callback fires here, so the caller gets no result when offline.
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * onLogin receives the server's RESPONSECODE for any non-"0200" reply, not a login status.
     */
    public interface CheckLoginStatusListioner{
        void onCheckLoginSuccess(String loginStatus);
        void onLogin(String loginStatus);
        void onCheckLoginFailure();
        void onCheckLoginNoResponse();
    }
    /**
     * True only when an active network exists, is available and is connected. A
     * NullPointerException from a missing ConnectivityManager is caught and leaves false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean isInternetAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected())
                isInternetAvailable = true;
            else {
                isInternetAvailable = false;
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isInternetAvailable;
    }
}
