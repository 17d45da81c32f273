/*
 * Fetches the cab requests assigned to a driver from DriverCabAssigned and turns each element of
 * the returned JSON array into a DriverTripInfo, copying only the keys that are present. The list,
 * in array order, goes to onSuccess together with the raw text. Text rejected by
 * AppUtill.isJSONValid, or any exception while parsing, goes to onInValidResponseFound, and a
 * network error goes to onFailure. A modal progress dialog, created once per instance, is shown
 * while the request runs; with no network only a toast appears.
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

public class EmpRequestForCabApi extends ApiParrent {

    /**
     * Used as the Context for the connectivity check, the queue and the toast, and as the owner of
     * the dialog.
     */
    private Activity activity;
    /**
     * One dialog per instance; concurrent calls on the same object share it.
     */
    ProgressDialog progressDialog;

    public EmpRequestForCabApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // Transparent dialog background only on API level 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Not cancelable, so only the response or error callback can close the dialog.
        progressDialog.setCancelable(false);

    }

    /**
     * No listener method is called when the network is missing or when the server returns an empty
     * array, so callers cannot count on a callback for every call.
     */
    public void executeAPI(String strUID, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            HashMap<String, String> paramiter = new HashMap<>();

            // The form field is named UserId; the case must match the endpoint.
            paramiter.put("UserId", strUID);
            System.out.println("strUID=" + strUID);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);
            String URL = Constants.BASE_URL + "/api/FleetAPI/DriverCabAssigned";

            StringRequest postRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // A null response skips parsing and only dismisses the dialog.
                            if (response != null) {
                                try {
                                    if (AppUtill.isJSONValid(response)) {
                                        Log.v("response=", "" + response);
                                        JSONArray jsonArray = new JSONArray(response);
                                        // An empty array ends here with no callback; only the
                                        // dismissal below follows.
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            // Built fresh for each response, with one entry per
                                            // array element in array order.
                                            ArrayList<DriverTripInfo> driverinfoInfos = new ArrayList<>();
                                            JSONObject jsonObject;
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // getJSONObject throws if an element is not an
                                                // object, for example [1,2]. The catch then drops
                                                // any entries already built.
                                                jsonObject = jsonArray.getJSONObject(i);

                                                DriverTripInfo driverInfo = new DriverTripInfo();

                                                // Each field is copied only when its key is present,
                                                // so an absent key leaves that DriverTripInfo field
                                                // untouched. Keys match case-sensitively, with the
                                                // server's own spellings such as PASSANGERS.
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
                                                // FROMREQID and TOREQID are stored as strings, like
                                                // every other value read here; no conversion to
                                                // numbers happens in this method.
                                                if (jsonObject.has("FROMREQID")) {
                                                    driverInfo.setFROMREQID(jsonObject.getString("FROMREQID"));
                                                }
                                                if (jsonObject.has("TOREQID")) {
                                                    driverInfo.setTOREQID(jsonObject.getString("TOREQID"));
                                                }
                                                // Both latitude and longitude stay strings, so
                                                // callers must parse them before using them as
                                                // coordinates.
                                                if (jsonObject.has("USERLATITUDE")) {
                                                    driverInfo.setUSERLATITUDE(jsonObject.getString("USERLATITUDE"));
                                                }
                                                // The user longitude key is spelled USERLONGTITUDE,
                                                // while the FROM and TO keys use LONGITUDE; each
                                                // string has to match the server exactly.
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
                                                // REQUESTTIME is copied as the raw server text, with
                                                // no date parsing here.
                                                if (jsonObject.has("REQUESTTIME")) {
                                                    driverInfo.setREQUESTTIME(jsonObject.getString("REQUESTTIME"));
                                                }
                                                if (jsonObject.has("IMAGEURL")) {
                                                    // Every "~" is removed, not just a leading one, and
                                                    // the result is then prefixed with
                                                    // Constants.IMAGE_URL with no separator added. For
                                                    // example, if checkResponce returns "~/Images/a.jpg"
                                                    // unchanged, the stored value is IMAGE_URL +
                                                    // "/Images/a.jpg".
                                                    String strImageUrl = AppUtill.checkResponce(jsonObject.getString("IMAGEURL")).replace("~", "");
                                                    strImageUrl = Constants.IMAGE_URL + strImageUrl;
                                                    driverInfo.setIMAGEURL(strImageUrl);
                                                }
                                                // REQUESTFROM and MOBILENO are stored as given; no
                                                // format check happens here.
                                                if (jsonObject.has("REQUESTFROM")) {
                                                    driverInfo.setREQUESTFROM(jsonObject.getString("REQUESTFROM"));
                                                }
                                                if (jsonObject.has("MOBILENO")) {
                                                    driverInfo.setMOBILENO(jsonObject.getString("MOBILENO"));
                                                }

                                                // STATUS, ESTIMATEDTIME, ESTIMATED_DISTANCE and
                                                // REQUESTTYPE are kept as strings; callers convert
                                                // or compare them.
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
                                                // Added even when none of the keys matched, which
                                                // gives an entry whose fields are all untouched.
                                                driverinfoInfos.add(driverInfo);
                                            }
                                            // Passes both the parsed list and the raw JSON, so the
                                            // caller can still read keys that were not copied
                                            // above.
                                            callListioner.onSuccess(driverinfoInfos, response);
                                        }
                                    } else {
                                        // Text rejected by isJSONValid reaches the listener
                                        // unchanged.
                                        callListioner.onInValidResponseFound(response);
                                    }
                                } catch (Exception e) {
                                    // Reached on any JSONException while reading elements or keys,
                                    // and also when onSuccess itself throws, so
                                    // onInValidResponseFound can follow onSuccess.
                                    e.printStackTrace();
                                    callListioner.onInValidResponseFound(response);
                                }
                            }
                            // Dismissed only after parsing and the listener call have finished, on
                            // every response path, including the empty array.
                            progressDialog.dismiss();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            System.out.println("ERROR:" + error.toString());
                            progressDialog.dismiss();
                            // The dialog closes first; onFailure gets no detail about whether the
                            // cause was a timeout, an HTTP status or a connection error.
                            callListioner.onFailure();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // paramiter is never null here, so UserId is always form-encoded into the POST
                    // body.
                    if (paramiter != null)
                        return paramiter;
                    else
                        return super.getParams();
                }
            };
            // The dialog is shown before queuing, and the timeout is set before add so that the
            // request carries it when dispatched.
            progressDialog.show();
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            // Neither the dialog nor the listener is involved on this path.
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when an active network is both available and connected. A
     * NullPointerException, such as one from a null ConnectivityManager, is caught and gives
     * false.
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
     * onSuccess fires only for a non-empty array. onInValidResponseFound receives the raw text,
     * and onFailure is used only for Volley errors.
     */
    public interface CallListioner {
        void onSuccess(ArrayList<DriverTripInfo> driverTripInfos, String strResponce);

        void onInValidResponseFound(String strRespo);

        void onFailure();
    }
}
