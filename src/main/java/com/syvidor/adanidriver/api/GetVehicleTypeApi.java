/*
 * Fetches vehicle types for a user id from the GetVehicleType endpoint and converts each element
 * of the returned JSON array into a VehicleTypeInfo with BUSTYPE and BUSTYPEID. executeAPI checks
 * connectivity, shows the instance's progress dialog, queues a form POST carrying USERID and
 * reports the result through CallListioner. Both Volley listeners cancel the dialog, and offline
 * calls only show a toast without invoking any callback.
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
import com.syvidor.adanidriver.api.been.VehicleTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVehicleTypeApi extends ApiParrent {
    private Activity activity;
    /**
     * Built once per instance and reused for every executeAPI call; setCancelable(false) leaves
     * closing to the listeners.
     */
    ProgressDialog progressDialog;

    public GetVehicleTypeApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // Only API level 18 and below get the transparent window background.
        if (Build.VERSION.SDK_INT <= 18)
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
    }

    /**
     * strUID becomes the USERID form field without any check; the call is asynchronous and returns
     * before the server answers.
     */
    public void executeAPI(String strUID, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("USERID",strUID);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    Constants.BASE_URL + "/api/DriverAPI/GetVehicleType",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // When the body is null no callback fires, but the dialog is still
                            // cancelled below.
                            if (response != null) {
                                try {
                                    // Text that isJSONValid rejects is passed back raw via
                                    // onNoResponse.
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // An empty array [] goes to onFailure rather than
                                        // onSuccess with an empty list.
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            ArrayList<VehicleTypeInfo> vehicleTypeInfos = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                VehicleTypeInfo vehicleTypeInfo = new VehicleTypeInfo();
                                                // For
                                                // [{"BUSTYPE":"A","BUSTYPEID":1},{"BUSTYPE":"B"}]
                                                // the list holds two items in that order; getString
                                                // turns the number 1 into "1", and the second item
                                                // never gets its BUSTYPEID set.
                                                if (jsonObject.has("BUSTYPE")) {
                                                    vehicleTypeInfo.setBUSTYPE(jsonObject.getString("BUSTYPE"));
                                                }
                                                if (jsonObject.has("BUSTYPEID")) {
                                                    vehicleTypeInfo.setBUSTYPEID(jsonObject.getString("BUSTYPEID"));
                                                }
                                                vehicleTypeInfos.add(vehicleTypeInfo);
                                            }

                                            callListioner.onSuccess(vehicleTypeInfos);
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
                            // On the success path this runs after the callback, so the dialog
                            // stays up until onSuccess returns.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Timeouts, connection failures and error HTTP statuses arrive here;
                            // the dialog closes before onFailure is called.
                            Log.d("ERROR", "error => " + error.toString());
                            progressDialog.cancel();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // paramiter is never null here, so the USERID map is always what Volley
                    // encodes into the POST body.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };
            progressDialog.show();
            // The timeout is set before queuing so the request carries it from its first attempt.
            setRequestTimeOut(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onSuccess gets one VehicleTypeInfo per array element in array order; the other two methods
     * report failures and bodies that are not valid JSON.
     */
    public interface CallListioner {
        void onSuccess(ArrayList<VehicleTypeInfo> vehicleTypes);
        void onFailure();
        void onNoResponse(String response);
    }

    /**
     * Needs an active network that is both available and connected; a caught NullPointerException
     * leaves the result false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean isInternetAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                isInternetAvailable = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isInternetAvailable;
    }
}
