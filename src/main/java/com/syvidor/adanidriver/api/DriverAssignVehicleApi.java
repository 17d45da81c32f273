/*
 * Assigns a vehicle to a driver by posting UserId and VehicleID to AssginVehicleToDriver on the
 * shared queue, and reports the outcome through CallListioner. A reply counts as success only if
 * it parses as a non-empty JSON array, and the raw text is then passed on rather than the parsed
 * array. An empty array, a parse error or any Volley error gives onFailure. Text that
 * AppUtill.isJSONValid rejects goes to onNoResponse. With no connection, only a toast is shown and
 * no callback fires.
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

public class DriverAssignVehicleApi extends ApiParrent {
    private Activity activity;
    ProgressDialog progressDialog;

    /**
     * Builds a non-cancelable "Please wait" dialog for this activity, made transparent on API 18
     * and below.
     */
    public DriverAssignVehicleApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(this.activity);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
    }

    public void executeAPI(final String strUID, final String strVehicleID, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            // Captured by getParams and sent as form fields.
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("UserId", strUID);
            paramiter.put("VehicleID", strVehicleID);
            // Logs both ids before sending.
            System.out.println("MM_UserId:"+strUID+",VehicleID:"+strVehicleID);
            AppUtill.showLog("paramiter.toString()==> "+paramiter.toString());
            RequestQueue queue = getRequestQueue(this.activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/AssginVehicleToDriver",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // A null reply fires no callback; the dialog is still cancelled below.
                            if(response!=null){
                                System.out.println("hh_response="+response);
                                 try {
                                     if(AppUtill.isJSONValid(response)){

                                         // Parsed only to check its length; the contents are not
                                         // read here.
                                         JSONArray jsonArray=new JSONArray(response);
                                         // The length decides the outcome: "[]" calls onFailure
                                         // and "[{...}]" calls onSuccess with the raw text.
                                         if(jsonArray==null || jsonArray.length()==0){
                                             callListioner.onFailure();

                                         }else {
                                             callListioner.onSuccess(response);
                                         }
                                     }else {
                                         // Text that isJSONValid rejects is handed to onNoResponse
                                         // unchanged.
                                         callListioner.onNoResponse(response);
                                     }

                                 }catch (Exception e){
                                     e.printStackTrace();
                                     callListioner.onFailure();

                                 }
                            }
                            // Closed only after the listener has run.
                            progressDialog.cancel();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ERROR", "error => " + error.toString());
                    progressDialog.cancel();

                    // Every Volley error gives the same callback, whatever its type.
                    callListioner.onFailure();
                }
            }) {

                protected Map<String, String> getParams() throws AuthFailureError {
                    if (paramiter != null) {
                        return paramiter;
                    }
                    return super.getParams();
                }
            };
            // Dialog first, then the 60 s retry policy, then the request is queued.
            progressDialog.show();
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            // No callback fires offline, so the caller must not wait on one.
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onSuccess and onNoResponse receive the raw reply text; onFailure gets nothing.
     */
    public interface CallListioner {
        void onSuccess(String Response);

        void onFailure();
        void onNoResponse(String response);

    }

    /**
     * True only when an active network exists, is available and is connected; a
     * NullPointerException is caught and yields false.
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
