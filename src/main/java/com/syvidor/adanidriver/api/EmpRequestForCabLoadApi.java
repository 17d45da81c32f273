/*
 * Fetches the cab requests assigned to a driver from the same endpoint as
 * EmpRequestForCabBackgrdApi, but shows a blocking progress dialog, and a toast when offline.
 * executeAPI shows the dialog, posts UserId, and parses a non-empty JSON array into DriverTripInfo
 * objects for CallListioner. Both listeners cancel the dialog. No response code is inspected:
 * every non-empty array goes to onSuccessArray and then onSuccess after a 500 ms pause. Without a
 * network, only a toast appears and no listener method runs.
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
import com.syvidor.adanidriver.api.been.DriverTripInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmpRequestForCabLoadApi extends ApiParrent {

    /**
     * Used for the dialog, the toast, the connectivity check and the request queue.
     */
    private Activity activity;
    /**
     * There is one dialog per instance, created in the constructor. Overlapping executeAPI calls
     * share it, so the first reply to arrive hides it while other calls are still pending.
     */
    ProgressDialog progressDialog;

    public EmpRequestForCabLoadApi(Activity activity) {
        this.activity = activity;

        // Building a dialog needs a Looper thread, so construct this object on the UI thread.
        progressDialog = new ProgressDialog(activity);
        // On API 18 and lower, the dialog window background is made transparent; later versions
        // keep the theme default.
        if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Because the dialog is not cancelable, back press does not dismiss it; only the cancel()
        // calls in the listeners remove it.
        progressDialog.setCancelable(false);
    }

    /**
     * Posts strUID as UserId and returns right after showing the dialog and queuing the request.
     */
    public void executeAPI(final String strUID, final CallListioner callListioner) {

        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("UserId", strUID);
            System.out.println("strUID=" + strUID);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());
            RequestQueue queue = getRequestQueue(activity);
            // Uses the same URL and body as EmpRequestForCabBackgrdApi, so both receive the same
            // server reply for a given user.
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/CabAPI/DriverCabAssigned",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // For a null body, no listener method runs, but the dialog is still
                            // cancelled below.
                            if (response != null) {
                                Log.v("hh_response=", "" + response);
                                try {
                                    // Non-JSON text goes to onNoResponse, and an empty array goes
                                    // to onFailure.
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            JSONObject jsonObject = null;
                                            ArrayList<DriverTripInfo> driverinfoInfos = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // An element that is not an object throws; the catch
                                                // then drops the list and reports onFailure.
                                                jsonObject = jsonArray.getJSONObject(i);
                                                DriverTripInfo driverInfo = new DriverTripInfo();

                                                // RESPONSECODE is only stored on each item here and
                                                // does not choose the callback. A code such as 0201,
                                                // which the background class treats as no record,
                                                // still reaches onSuccessArray.
                                                if (jsonObject.has("RESPONSECODE")) {
                                                    driverInfo.setRESPONSECODE(jsonObject.getString("RESPONSECODE"));
                                                }
                                                if (jsonObject.has("REQUESTID")) {
                                                    driverInfo.setREQUESTID(jsonObject.getString("REQUESTID"));
                                                }
                                                if (jsonObject.has("PASSANGERS")) {
                                                    driverInfo.setPASSANGERS(jsonObject.getString("PASSANGERS"));
                                                }
                                                if (jsonObject.has("FROMSTATION")) {
                                                    driverInfo.setFROMSTATION(jsonObject.getString("FROMSTATION"));
                                                }
                                                if (jsonObject.has("TOSTATION")) {
                                                    driverInfo.setTOSTATION(jsonObject.getString("TOSTATION"));
                                                }
                                                if (jsonObject.has("FROMREQID")) {
                                                    driverInfo.setFROMREQID(jsonObject.getString("FROMREQID"));
                                                }
                                                if (jsonObject.has("TOREQID")) {
                                                    driverInfo.setTOREQID(jsonObject.getString("TOREQID"));
                                                }
                                                if (jsonObject.has("USERLATITUDE")) {
                                                    driverInfo.setUSERLATITUDE(jsonObject.getString("USERLATITUDE"));
                                                }
                                                if (jsonObject.has("USERLONGTITUDE")) {
                                                    driverInfo.setUSERLONGTITUDE(jsonObject.getString("USERLONGTITUDE"));
                                                }
                                                if (jsonObject.has("FROMLATITUDE")) {
                                                    driverInfo.setFROMLATITUDE(jsonObject.getString("FROMLATITUDE"));
                                                }
                                                if (jsonObject.has("FROMLONGITUDE")) {
                                                    driverInfo.setFROMLONGITUDE(jsonObject.getString("FROMLONGITUDE"));
                                                }
                                                if (jsonObject.has("TOLATITUDE")) {
                                                    driverInfo.setTOLATITUDE(jsonObject.getString("TOLATITUDE"));
                                                }
                                                if (jsonObject.has("TOLONGITUDE")) {
                                                    driverInfo.setTOLONGITUDE(jsonObject.getString("TOLONGITUDE"));
                                                }
                                                if (jsonObject.has("REQUESTTIME")) {
                                                    driverInfo.setREQUESTTIME(jsonObject.getString("REQUESTTIME"));
                                                }

                                                // Follows the same image rule: after checkResponce,
                                                // every '~' is removed and IMAGE_URL is prefixed.
                                                // For example, "~/u/1.png" becomes IMAGE_URL +
                                                // "/u/1.png".
                                                if (jsonObject.has("IMAGEURL")) {
                                                    String strImageUrl = AppUtill.checkResponce(jsonObject.getString("IMAGEURL")).replace("~", "");
                                                    strImageUrl = Constants.IMAGE_URL + strImageUrl;
                                                    driverInfo.setIMAGEURL(strImageUrl);
                                                }

                                                if (jsonObject.has("REQUESTFROM")) {
                                                    driverInfo.setREQUESTFROM(jsonObject.getString("REQUESTFROM"));
                                                }
                                                if (jsonObject.has("MOBILENO")) {
                                                    driverInfo.setMOBILENO(jsonObject.getString("MOBILENO"));
                                                }
                                                if (jsonObject.has("STATUS")) {
                                                    driverInfo.setSTATUS(jsonObject.getString("STATUS"));
                                                }
                                                if (jsonObject.has("ESTIMATEDTIME")) {
                                                    driverInfo.setESTIMATEDTIME(jsonObject.getString("ESTIMATEDTIME"));
                                                }
                                                if (jsonObject.has("ESTIMATED_DISTANCE")) {
                                                    driverInfo.setESTIMATED_DISTANCE(jsonObject.getString("ESTIMATED_DISTANCE"));
                                                }
                                                if (jsonObject.has("REQUESTTYPE")) {
                                                    driverInfo.setREQUESTTYPE(jsonObject.getString("REQUESTTYPE"));
                                                }
                                                if (jsonObject.has("DRIVERLAT")) {
                                                    driverInfo.setDRIVERLAT(jsonObject.getString("DRIVERLAT"));
                                                }
                                                if (jsonObject.has("DRIVERLONG")) {
                                                    driverInfo.setDRIVERLONG(jsonObject.getString("DRIVERLONG"));
                                                }


                                                // Every element is added, so the list has the same
                                                // length as the array.
                                                driverinfoInfos.add(driverInfo);
                                            }
                                            // Blocks the thread running this listener for 500 ms
                                            // before notifying. With Volley's default delivery
                                            // this is the main thread, and the dialog stays up
                                            // during the pause.
                                            try {
                                                Thread.sleep(500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            // onSuccessArray comes before onSuccess. An exception
                                            // thrown by either is caught below and followed by
                                            // onFailure.
                                            callListioner.onSuccessArray(driverinfoInfos, response);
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
                            // Runs after every path through onResponse, including the null-body
                            // and exception cases. The listener has therefore already been
                            // notified when the dialog disappears.
                            progressDialog.cancel();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ERROR", "error => " + error.toString());
                    // Here the dialog is cancelled before onFailure, the reverse of the order in
                    // onResponse.
                    progressDialog.cancel();
                    callListioner.onFailure();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // paramiter is never null, so the body is always UserId=<strUID>.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };
            // The dialog is shown before queuing, so it is up before any reply can be delivered.
            progressDialog.show();
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            // Offline gives only a toast: no dialog and no callback, so a caller waiting on
            // CallListioner gets nothing.
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only if the active network is non-null, available and connected. A NullPointerException
     * during the lookup is swallowed and gives false.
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
     * Callbacks for executeAPI: any non-empty array gives onSuccessArray then onSuccess, and
     * non-JSON text gives onNoResponse. An empty array, a parse error or a Volley error gives
     * onFailure, and the offline case calls none of them.
     */
    public interface CallListioner {

        void onSuccessArray(ArrayList<DriverTripInfo> logInModals, String response);

        void onSuccess(String responce);

        void onFailure();

        void onNoResponse(String responce);
    }
}
