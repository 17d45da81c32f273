/*
 * Asks the server, with no dialog or toast, which cab requests are assigned to a driver, and turns
 * a JSON array reply into DriverTripInfo objects. executeAPI checks connectivity through
 * isInternetAvailable, posts UserId as a form field, and the Volley listeners report back through
 * CallListioner. If the last response code read is 0201, the reply also writes "0" under
 * CHKONLINEOFFILE in the preferences before onNoResponse is called. Other non-empty arrays reach
 * onSuccessArray and then onSuccess. No network, an empty array, a parse error or a Volley error
 * each end in onFailure.
 */
package com.syvidor.adanidriver.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.Constants.Constants;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmpRequestForCabBackgrdApi extends ApiParrent {

    /**
     * Held as a plain Context because the class shows no UI. It is used only for the connectivity
     * check, the request queue and the preference write on code 0201.
     */
    private Context activity;

    public EmpRequestForCabBackgrdApi(Context activity) {
        this.activity = activity;
    }

    /**
     * Posts strUID as UserId and returns at once; the reply is handled later in the Volley
     * listeners. Without a network, onFailure is called synchronously and no request is queued.
     */
    public void executeAPI(final String strUID, final CallListioner callListioner) {

        if (isInternetAvailable(activity)) {
            // Built anew on each call and captured by the anonymous request's getParams, so
            // concurrent calls never share parameters.
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("UserId", strUID);
            System.out.println("strUID=" + strUID);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());
            // All calls share one RequestQueue. Calls never cancel each other's requests.
            RequestQueue queue = getRequestQueue(activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/CabAPI/DriverCabAssigned",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A null body leads to no callback at all, so the caller gets no
                            // result for that reply.
                            if (response != null) {
                                Log.v("mm_response=", "" + response);
                                try {
                                    // Text that fails AppUtill.isJSONValid is handed to
                                    // onNoResponse unchanged, not to onFailure.
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        // An empty array [] is reported as onFailure, not as "no
                                        // record".
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            // Holds the RESPONSECODE of the last element that has
                                            // one, since each element overwrites it. For example,
                                            // elements with codes "0201" then "0100" count as
                                            // success, while "0100" then "0201" count as no
                                            // record.
                                            String strChk="";
                                            JSONObject jsonObject = null;
                                            ArrayList<DriverTripInfo> driverinfoInfos = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // getJSONObject throws if an element is not an
                                                // object. The catch below turns that into onFailure
                                                // and drops the items already parsed.
                                                jsonObject = jsonArray.getJSONObject(i);
                                                DriverTripInfo driverInfo = new DriverTripInfo();
                                                // Each field is copied only when its key is present,
                                                // so a missing key leaves the DriverTripInfo
                                                // default. Values are read with getString, so a
                                                // numeric code 201 becomes the text "201", which
                                                // does not match "0201".
                                                if (jsonObject.has("RESPONSECODE")) {
                                                    driverInfo.setRESPONSECODE(jsonObject.getString("RESPONSECODE"));
                                                    strChk = jsonObject.getString("RESPONSECODE").toString();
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
                                                if (jsonObject.has("IMAGEURL")) {
                                                    // The raw value goes through AppUtill.checkResponce,
                                                    // every '~' is removed, and Constants.IMAGE_URL is
                                                    // prefixed. For example, if checkResponce yields
                                                    // "~/Photos/a.jpg", the stored URL is IMAGE_URL +
                                                    // "/Photos/a.jpg".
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
                                                // Every element is added, so the list has as many
                                                // items as the array.
                                                driverinfoInfos.add(driverInfo);
                                            }
                                            // response code 0201: no record for this driver
                                            if(strChk.equalsIgnoreCase("0201")){
                                                System.out.println("====No===record===");
                                                // apply() writes to disk asynchronously but updates
                                                // the in-memory preferences at once. This runs
                                                // before onNoResponse, so the listener already reads
                                                // CHKONLINEOFFILE as "0".
                                                PreferenceUtil.getPref(activity).edit().putString("CHKONLINEOFFILE", "0").apply();
                                                callListioner.onNoResponse(response);
                                            }else {
                                                // onSuccessArray always comes before onSuccess for
                                                // the same reply. If either throws, the catch below
                                                // also calls onFailure, so a listener can see
                                                // success followed by failure.
                                                callListioner.onSuccessArray(driverinfoInfos, response);
                                                callListioner.onSuccess(response);
                                            }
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
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ERROR", "error => " + error.toString());
                    callListioner.onFailure();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // paramiter is never null here, so the form body is always UserId=<strUID> and
                    // the super.getParams branch is not taken.
                    return paramiter != null ? paramiter : super.getParams();
                }
            };
            // The inherited timeout setting is applied before the request is queued, so it is in
            // place when the request is dispatched.
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            callListioner.onFailure();
        }
    }

    /**
     * Returns true only when an active network exists and reports both available and connected.
     * getActiveNetworkInfo is queried three times, so a change between queries can give false. A
     * NullPointerException, such as from a null ConnectivityManager, is swallowed and yields
     * false.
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
     * Callbacks for executeAPI are called on the thread Volley delivers responses on. A non-empty
     * array whose last code is not 0201 gives onSuccessArray then onSuccess. Non-JSON text or code
     * 0201 gives onNoResponse, and everything else gives onFailure.
     */
    public interface CallListioner {

        /**
         * Receives the parsed list and the raw text of the same reply. The list is never empty,
         * because an empty array goes to onFailure.
         */
        void onSuccessArray(ArrayList<DriverTripInfo> logInModals, String response);

        void onSuccess(String responce);

        void onFailure();

        void onNoResponse(String responce);
    }
}
