/*
 * Posts a vehicle type id to the GetVehicleByType endpoint and turns the returned JSON array into
 * a list of VehicleByTypeInfo objects for the caller. executeAPI checks connectivity with
 * isInternetAvailable, shows the instance's progress dialog, queues a form-encoded POST and later
 * reports through one of the three CallListioner methods. Whichever Volley listener fires cancels
 * the dialog, so one dialog built in the constructor serves every call on the instance. Without a
 * connection only a toast appears and no callback runs.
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
import com.syvidor.adanidriver.api.been.VehicleByTypeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVehicleByTypeApi extends ApiParrent {
    private Activity activity;
    /**
     * Non-cancelable, so the user cannot dismiss it with back while a request is pending; only the
     * two Volley listeners close it.
     */
    ProgressDialog progressDialog;

    public GetVehicleByTypeApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // On API level 18 and below the dialog window gets a transparent background; newer levels
        // keep the default.
        if (Build.VERSION.SDK_INT <= 18)
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
    }

    /**
     * Returns at once; the outcome arrives later through callListioner, and strVehicleID is sent
     * unchanged as the VehicleTypeId form field.
     */
    public void executeAPI(String strVehicleID, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("VehicleTypeId", strVehicleID);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST,
                    Constants.BASE_URL + "/api/DriverAPI/GetVehicleByType",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // A null body triggers no callback but still falls through to cancel
                            // the dialog below.
                            if (response != null) {
                                System.out.println("hh_response=" + response);
                                try {
                                    // A body that isJSONValid rejects goes back raw through
                                    // onNoResponse; if it passes but is not an array, the
                                    // JSONArray constructor throws and the catch reports
                                    // onFailure.
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // An empty array [] is reported as onFailure, never as an
                                        // empty success list.
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            ArrayList<VehicleByTypeInfo> vehicleByTypeInfos = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                VehicleByTypeInfo vehicleByTypeInfo = new VehicleByTypeInfo();
                                                // Each key is copied only when present, so an
                                                // element holding just VEHICLEREGNO yields an object
                                                // whose other field was never set; the list keeps
                                                // the array's order.
                                                if (jsonObject.has("VEHICLEREGNO")) {
                                                    vehicleByTypeInfo.setVEHICLEREGNO(jsonObject.getString("VEHICLEREGNO"));
                                                }
                                                if (jsonObject.has("VEHICLEID")) {
                                                    vehicleByTypeInfo.setVEHICLETYPEID(jsonObject.getString("VEHICLEID"));
                                                }
                                                vehicleByTypeInfos.add(vehicleByTypeInfo);
                                            }

                                            callListioner.onSuccess(vehicleByTypeInfos);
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
                            // In this path the dialog closes after the callback returns, so it is
                            // still visible while onSuccess runs.
                            progressDialog.cancel();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley delivers network errors, timeouts and non-success HTTP
                            // statuses here; the dialog is closed before onFailure runs.
                            Log.d("ERROR", "error => " + error.toString());
                            progressDialog.cancel();
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // paramiter is a final, non-null local, so this returns the map built above
                    // and Volley encodes it as the POST body.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };
            progressDialog.show();
            // The timeout policy is attached before queue.add so it applies from the first
            // attempt.
            setRequestTimeOut(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onSuccess receives one VehicleByTypeInfo per array element; onFailure covers Volley errors,
     * exceptions and empty arrays; onNoResponse receives a body isJSONValid rejected.
     */
    public interface CallListioner {
        void onSuccess(ArrayList<VehicleByTypeInfo> vehicleByTypeInfos);
        void onFailure();
        void onNoResponse(String response);
    }

    /**
     * True only when an active network exists and reports both available and connected; each check
     * re-reads getActiveNetworkInfo. A NullPointerException, for example from a null connectivity
     * service, is caught and yields false.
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
