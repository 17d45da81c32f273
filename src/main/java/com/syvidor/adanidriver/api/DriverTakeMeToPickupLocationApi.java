/*
 * Posts a user id and a request id to the DriverCabAssignedAcept endpoint and passes the server's
 * answer to a CallListioner. Timeouts are set with setRequestTimeOutAcceptEmpRequest, not
 * setRequestTimeOut, so this call follows a separate ApiParrent policy. The constructor creates a
 * non-cancelable progress dialog. executeAPI shows it before queueing, and whichever listener
 * fires cancels it. Nothing is sent unless isInternetAvailable succeeds; otherwise a toast is the
 * only effect.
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

public class DriverTakeMeToPickupLocationApi extends ApiParrent {
    /**
     * Context for the connectivity check, the request queue and the toast, and the owner of the
     * dialog.
     */
    private Activity activity;
    /**
     * Reused by every executeAPI call on this instance.
     */
    ProgressDialog progressDialog;

    public DriverTakeMeToPickupLocationApi(Activity activity) {
        this.activity = activity;
        progressDialog = new ProgressDialog(activity);
        // On API 18 and lower the dialog window background is made transparent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        progressDialog.setMessage("Please wait");
        // Back press cannot dismiss the dialog, so it stays until a listener cancels it.
        progressDialog.setCancelable(false);
    }

    /**
     * At most one of these fires per answered request.
     */
    public interface CallListioner {
        void onSuccess(String response);

        void onFailure();

        void onNoResponse(String response);
    }


    public void executeAPI(String strUId,String strRequestID, final CallListioner callListioner) {
        if (isInternetAvailable(activity)) {
            // Form fields USERID and REQUESTID, collected in a new map each call.
            HashMap<String, String> paramiter = new HashMap<>();

            paramiter.put("USERID", strUId);
            paramiter.put("REQUESTID", strRequestID);

            AppUtill.showLog("paramiter.toString()==> " + paramiter.toString());

            // All calls share one request queue.
            RequestQueue queue = getRequestQueue(activity);

            StringRequest postRequest = new StringRequest(Request.Method.POST, Constants.BASE_URL + "/api/DriverAPI/DriverCabAssignedAcept",
                      new Response.Listener<String>() {
                          @Override
                          public void onResponse(String response) {
                              Log.d("Response", response);
                              // Outcomes: a non-empty JSON array calls onSuccess, and an empty one
                              // calls onFailure. A body AppUtill.isJSONValid rejects calls
                              // onNoResponse. Any exception in the try calls onFailure, for
                              // example when the JSONArray constructor cannot parse the body or
                              // the caller's onSuccess throws. A null body calls no listener.
                              if (response != null) {
                                  System.out.println("hh_response_accept:" + response);
                                  try {
                                      if (AppUtill.isJSONValid(response)) {
                                          JSONArray jsonArray = new JSONArray(response);
                                          if (jsonArray != null && jsonArray.length() != 0) {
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
                              // Closes the dialog after every branch, including the null-body
                              // case.
                              progressDialog.cancel();
                          }
                      },
                      new Response.ErrorListener() {
                          @Override
                          public void onErrorResponse(VolleyError error) {
                              Log.d("ERROR", "error => " + error.toString());
                              progressDialog.cancel();
                              // Timeouts, connection errors and non-2xx HTTP statuses all end in
                              // onFailure, the same callback as an empty array.
                              callListioner.onFailure();
                          }
                      }
              ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The map built above is always returned here, and Volley form-encodes it as
                    // the POST body.
                    if (paramiter != null) {
                        return paramiter;
                    } else {
                        return super.getParams();
                    }
                }

            };

            // Displayed before queueing, so the listeners can cancel a dialog that is already
            // visible.
            progressDialog.show();

            // Uses the separate ApiParrent timeout policy for this call; changing it affects only
            // this call.
            setRequestTimeOutAcceptEmpRequest(postRequest);

            queue.add(postRequest);
        } else {
            Toast.makeText(activity, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Returns true only when the active network exists, is available and is connected. A caught
     * NullPointerException leaves it false.
     */
    public boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = null;
        boolean isInternetAvailable = false;

        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
                isInternetAvailable = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        return isInternetAvailable;
    }


}
