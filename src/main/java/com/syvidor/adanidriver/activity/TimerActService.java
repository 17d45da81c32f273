/*
 * Polls a cab-request API in the background every 15 seconds, starting 5 seconds after the service
 * is created, and tells the rest of the app through a broadcast when a request is waiting. Each
 * timer tick launches a Call_Web_Api_Background task only when the static flag intchkRequest is 0,
 * and sets the flag to 1 first. The task sends the stored user id to EmpRequestForCabBackgrdApi,
 * and cabTripListionerr resets the flag to 0 in each of its callbacks. When the response holds an
 * entry with code "0200", the listener sends the COUNTDOWN_BR broadcast, which TripHistory
 * receives.
 */
package com.syvidor.adanidriver.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.syvidor.adanidriver.api.EmpRequestForCabBackgrdApi;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimerActService extends Service {
    private static final String TAG = "TimerActService";
    public static final String COUNTDOWN_BR = "com.syvidor.adanidriver.countdown_br";
    /**
     * A single intent is reused for every broadcast, and receivers match it only by the
     * COUNTDOWN_BR action.
     */
    Intent bi = new Intent(COUNTDOWN_BR);
    private Timer timer = new Timer();
    /**
     * Busy flag: 1 while a poll is outstanding and 0 when idle. Because it is static, every
     * instance of the service shares it.
     */
    static int intchkRequest = 0;
    Context context = this;
    Thread fst;


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Log.i(TAG, "Starting timer...");
            // scheduleAtFixedRate places each tick 15000 ms after the previous scheduled start. A
            // tick that finds the flag at 1 does nothing, so polls never overlap.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if(intchkRequest == 0) {
                            intchkRequest = 1;
                            new Call_Web_Api_Background().execute("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 5000, 15000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    Handler mHandler = new Handler();
    public class Call_Web_Api_Background extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {

            try {
                Thread.currentThread().setPriority(Thread.NORM_PRIORITY);

                // Reads the user id saved under "USERID", or an empty string when none is stored.
                String strUID = PreferenceUtil.getPref(context).getString("USERID", "");
                // The result arrives through cabTripListionerr rather than through the task's
                // return value, so onPostExecute always receives null.
                new EmpRequestForCabBackgrdApi(context).executeAPI(strUID, cabTripListionerr);
            }catch (Exception e){
                e.printStackTrace();
            }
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

    private EmpRequestForCabBackgrdApi.CallListioner cabTripListionerr = new EmpRequestForCabBackgrdApi.CallListioner() {
        @Override
        public void onSuccessArray(ArrayList<DriverTripInfo> drivirInfos, String strResponce) {

            try{
                // The flag is cleared before the loop, so the next tick can poll even when the
                // loop returns early or throws.
                intchkRequest = 0;
                if (drivirInfos.size() > 0){
                    for (int i = 0; i < drivirInfos.size(); i++) {
                        // Sends at most one broadcast per response, on the first entry whose code
                        // is "0200".
                        if (drivirInfos.get(i).getRESPONSECODE().equalsIgnoreCase("0200")) {
                            sendBroadcast(bi);
                            return;
                        }
                    }
                }
            }catch(Exception e){
                intchkRequest = 0;
                e.printStackTrace();}
        }

        @Override
        public void onSuccess(String strServerResponse) {
            intchkRequest = 0;
        }

        @Override
        public void onFailure() {
            Log.v("MMMM=","onFailure");
            intchkRequest = 0;
        }

        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=","onNoResponse");
            intchkRequest = 0;
        }
    };
    @Override
    public void onDestroy() {
        try {
            Log.i(TAG, "Timer cancelled");
            // Cancelling the timer stops all further ticks, so no new polls start after the
            // service is destroyed.
            if (timer != null) {
                timer.cancel();
            }
            super.onDestroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
