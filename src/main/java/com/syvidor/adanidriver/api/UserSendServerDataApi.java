/*
 * Uploads one sensor and location sample to the InsertRowRowData endpoint. It runs with a plain
 * Context, so it shows no dialog or toast and reports every result, including being offline, only
 * through CallListioner. executeAPI checks connectivity and then posts eight form fields. The
 * response callback maps the body to onSuccess, onNoResponse or onFailure. Unlike the other
 * request classes here, a Volley error goes to onServerError with the VolleyError itself.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class UserSendServerDataApi extends ApiParrent {

    /**
     * This is any Context, not just an Activity. It is used only for the connectivity check and
     * the request queue.
     */
    private Context activity;

    public UserSendServerDataApi(Context mActivity) {
        activity = mActivity;
    }

    /**
     * The method is asynchronous. When offline, onFailure is called at once on the calling thread.
     * Otherwise the listener hears back later on the main thread, and a null body produces no
     * callback.
     */
    public void executeAPI(String strUSERID,
                           String strLat, String strLong,
                           String strAcclerometer, String strGeoscopmsg,
                           String strCompass, String strBettaryLevel,
                           String strDeviceID, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            // These keys are the server's field names exactly as spelled. strGeoscopmsg is sent
            // under GYROSCOPE, and every value goes out as the caller's string unchanged.
            HashMap<String, String> paramiter = new HashMap<>();
            paramiter.put("LATITUDE", strLat);
            paramiter.put("CCLEROMETER", strAcclerometer);
            paramiter.put("GYROSCOPE", strGeoscopmsg);
            paramiter.put("COMPASS", strCompass);
            paramiter.put("BATTARYLEVEL", strBettaryLevel);
            paramiter.put("LONGITUDE", strLong);
            paramiter.put("DEVICEID", strDeviceID);
            paramiter.put("UserID", strUSERID);
            System.out.println("MM_strLat:"+strLat+",strLong:"+strLong+",strUSERID:"+strUSERID+",strUSERID:"+strUSERID);
            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/InsertRowRowData",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                try {
                                    // The mapping here differs from the other APIs. A non-empty
                                    // array leads to onSuccess. An empty array such as "[]" leads
                                    // to onNoResponse. A body that AppUtill.isJSONValid rejects,
                                    // or one that throws while being parsed as an array, leads to
                                    // onFailure.
                                    if (AppUtill.isJSONValid(response)) {
                                        JSONArray jsonArray = new JSONArray(response);
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            // The listener gets the unparsed body text.
                                            callListioner.onSuccess(response);
                                        } else {
                                            callListioner.onNoResponse(response);
                                        }
                                    } else {
                                        callListioner.onFailure();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callListioner.onFailure();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("ERROR", "error => " + error.toString());
                            // Network errors, timeouts and error status codes reach the caller
                            // with the original VolleyError, so they can be told apart from an
                            // offline device, which gets onFailure.
                            callListioner.onServerError(error);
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
            // The timeout must be set before add(), because the queue may start sending the
            // request at once.
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            // An offline device doesn't fail silently: the listener is told right away through
            // onFailure.
            callListioner.onFailure();
        }
    }

    public boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = null;
        boolean con = false;
        try {
            connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The method returns true only when an active network exists and is both available and
            // connected.
            if ( connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected())
                con = true;
            else
                Log.e("", "Internet Connection Not Available");
        } catch (NullPointerException e) {
            // A null service or network info is caught here, and the method returns false.
            e.printStackTrace();
        }
        return con;
    }

    /**
     * This is the contract for executeAPI. Only onServerError carries error detail, while
     * onSuccess and onNoResponse carry the raw body.
     */
    public interface CallListioner {
        void onSuccess(String result);

        void onServerError(VolleyError error);

        void onFailure();

        void onNoResponse(String result);
    }
}
