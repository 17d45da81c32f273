/*
 * Receives broadcasts with the action "my.action" and only logs a tracking marker, keeping the
 * receiving context for later use. A nested background task sends a user id, device id and
 * coordinates through UserSendServerDataApi, and one shared listener handles every outcome: it
 * logs replies that parse as JSON and turns Volley errors into toast messages. Each listener
 * callback, and a failure inside the task, resets the static chkCall to 0. The listener's toasts
 * and the task's API call both use mcontext, which only onReceive assigns.
 */
package com.syvidor.adanidriver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.syvidor.adanidriver.api.UserSendServerDataApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationReceiver extends BroadcastReceiver {


    /**
     * Context from the most recent broadcast; stays null until onReceive has run at least once.
     */
    Context mcontext;
    /**
     * Static, so one value is shared by every receiver instance in the process; the code here only
     * ever sets it to 0.
     */
    static int chkCall = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            mcontext = context;
            // An intent whose action is null throws here; the catch below swallows it, so such
            // broadcasts are ignored.
            if (intent != null && intent.getAction().equals("my.action")) {
                System.out.println("============Tracking======");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Groups connectivity failures so they share one toast message.
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Groups failures where the server answered with an error or refused authentication.
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    private UserSendServerDataApi.CallListioner callListionerrr = new UserSendServerDataApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {
            try {

                chkCall = 0;
                // A null response throws here and is caught below; replies that are not JSON are
                // dropped without logging.
                boolean blnValidjson = isJSONValid(strServerResponse.toString());
                if (blnValidjson) {
                    System.out.println("=Tracking="+strServerResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailure() {
            chkCall = 0;
            System.out.println("==onFailure==");
        }

        @Override
        public void onNoResponse(String message) {
            chkCall = 0;
            System.out.println("==onNoResponse==");
        }


        @Override
        public void onServerError(VolleyError error) {
            chkCall = 0;
            // A response body takes priority over the error type: when one exists, only its
            // ResponseCode decides the message, and the type checks below are skipped.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                VolleyError volleyerror = new VolleyError(new String(error.networkResponse.data));
                String timeoutError = new String(error.networkResponse.data);
                try {
                    JSONObject errorobj = new JSONObject(timeoutError);
                    String strCustom = errorobj.getString("ResponseCode");

                    // Only "0500" shows a toast; any other code, or a body that is not a JSON
                    // object with ResponseCode, only logs.
                    if (TextUtils.equals(strCustom, "0500")) {
                        Toast.makeText(mcontext, "There was some problem in receiving a response.Please contact Admin!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    System.out.println("Json Error");
                }
            } else if (error instanceof TimeoutError) {
                Toast.makeText(mcontext, "your internet connectivity is slow.", Toast.LENGTH_SHORT).show();

            } else if (isNetworkProblem(error)) {
                Toast.makeText(mcontext, "Please check your internet connectivity.", Toast.LENGTH_SHORT).show();

            } else if (isServerProblem(error)) {
                Toast.makeText(mcontext, "There was some problem in receiving a response.Please contact Admin!", Toast.LENGTH_SHORT).show();

            }
        }

    };


    /**
     * Accepts either a JSON object or a JSON array; for example "{}" and "[1]" return true, while
     * "abc" fails both parses and returns false.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }


    /**
     * Inner class, so it reads the receiver's mcontext and reuses its listener.
     */
    public class Call_Location_Background extends AsyncTask<String, Void, String> {
        String strUIDd;
        String strDeviceID;
        String strLat;
        String strLong;

        Call_Location_Background(String strUid, String DeviceID, String strrLat, String strrLong) {
            this.strUIDd = strUid;
            this.strDeviceID = DeviceID;
            this.strLat = strrLat;
            this.strLong = strrLong;

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                Thread thread = Thread.currentThread();
                // Raises the priority of the background worker thread running this task.
                thread.setPriority(Thread.MAX_PRIORITY);
                // Argument order is user id, latitude, longitude, four fixed "0.0" values, then
                // device id; the result arrives through callListionerrr, not through this method's
                // return value.
                new UserSendServerDataApi(mcontext).executeAPI(strUIDd, strLat, strLong, "0.0", "0.0", "0.0", "0.0", strDeviceID, callListionerrr);
            } catch (Exception e) {
                e.printStackTrace();
                chkCall = 0;
            }
            // Always null, and onPostExecute does nothing with it.
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(String result) {


        }
    }



}
