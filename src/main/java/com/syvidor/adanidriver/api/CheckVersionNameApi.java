/*
 * Sends the app type, a fixed device type of android and the app version to GetAppVersionUpgrade,
 * and hands the raw reply back through CallListioner. The reply is not parsed here. onSuccess gets
 * the whole text when AppUtill.isJSONValid accepts it, onInValidResponseFound gets it otherwise,
 * and every Volley error goes to onFailure. With no connection, onFailure fires at once with a
 * toast, so the caller hears back on every path except a null reply.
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

public class CheckVersionNameApi extends ApiParrent {
    private Activity activity;
    ProgressDialog progressDialog;

    public CheckVersionNameApi(Activity activity) {
        this.activity = activity;
        // The blocking dialog covers the whole request and is cancelled in both handlers.
        progressDialog = new ProgressDialog(this.activity);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Not cancelable by the user; only the handlers close it.
        progressDialog.setCancelable(false);
    }

    public void executeAPI(String strType, String strVersion, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            final HashMap<String, String> paramiter = new HashMap<String, String>();
            paramiter.put("AppType", strType);
            // DeviceType is fixed, and only type and version change per call.
            paramiter.put("DeviceType", "android");
            paramiter.put("AppVersion", strVersion);

            System.out.println("AppType=" + strType);
            AppUtill.showLog("paramiter.toString()==> "+paramiter.toString());

            RequestQueue queue = getRequestQueue(this.activity);
            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/GetAppVersionUpgrade",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Response", response);
                            // A null reply fires no callback but still cancels the dialog.
                            if(response!=null){

                                try {
                                    if(AppUtill.isJSONValid(response)){
                                        // Passes the unparsed text on, so the caller must parse it
                                        // itself.
                                        callListioner.onSuccess(response);
                                    }else {
                                        callListioner.onInValidResponseFound(response);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    callListioner.onInValidResponseFound(response);
                                }
                            }
                            // Closed after the callback has run.
                            progressDialog.cancel();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("ERROR", "error => " + error.toString());
                    progressDialog.cancel();
                    // Timeouts, network and server errors all end here without being told apart.
                    callListioner.onFailure();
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
            // Uses the 60 s first timeout from the base class before the request is queued.
            setRequestTimeOut(postRequest);
            queue.add(postRequest);
        } else {
            // onFailure runs before the toast, and no dialog has been shown on this path.
            callListioner.onFailure();
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    public interface CallListioner {
        void onSuccess(String Response);

        void onInValidResponseFound(String Response);

        void onFailure();
    }

    /**
     * Returns true only for an active, available, connected network; a caught NullPointerException
     * leaves false.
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
