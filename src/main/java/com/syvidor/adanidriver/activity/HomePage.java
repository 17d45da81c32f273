/*
 * Shows the driver's name and assigned vehicle, sends the device push token once per creation and
 * lets the availability switch start or stop TimerActService. A receiver takes the service's
 * COUNTDOWN_BR broadcasts only between onResume and onPause. A "goToOffline" extra turns the
 * switch off, and any other broadcast fetches requests through EmpRequestForCabApi.
 * cabTripListions then stores the chosen request's details and opens TripRequest, EnRoute or
 * ScheduleRequest.
 */
package com.syvidor.adanidriver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.DriverUpdateTokenBcgApi;
import com.syvidor.adanidriver.api.EmpRequestForCabApi;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.ArrayList;

/**
 * The driver's landing screen after login and vehicle assignment. While the driver is online
 * (ONOFFSTATUS other than "0") TimerActService polls for requests; each COUNTDOWN_BR broadcast
 * that reaches this screen fetches them and opens the screen for the driver's trip.
 */
public class HomePage extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = HomePage.class.getSimpleName();
    /** Tab TripHistory opens on: "2" selects History, anything else Next Trips. */
    public static String strCheckTabSelection = "1";
    TextView txtname, txtvehicleno;
    SwitchCompat swtavalability;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        txtname = (TextView) findViewById(R.id.txtname);
        txtvehicleno = (TextView) findViewById(R.id.txtvehicleno);
        swtavalability = (SwitchCompat) findViewById(R.id.swtavalability);
        txtname.setText(PreferenceUtil.getPref(this).getString("USERNAME", ""));
        txtvehicleno.setText(PreferenceUtil.getPref(this).getString("VEHICLEASSIGNNO", ""));
        swtavalability.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_nexttrips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set just before starting TripHistory, which reads this static value; it keeps
                // its value for the life of the process.
                strCheckTabSelection = "1";
                startActivity(new Intent(HomePage.this, TripHistory.class));
            }
        });
        findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strCheckTabSelection = "2";
                startActivity(new Intent(HomePage.this, TripHistory.class));
            }
        });
        findViewById(R.id.btn_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, Profile.class));
            }
        });
        findViewById(R.id.btn_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, SupportActivity.class));
            }
        });

        // The server keeps the device's current push token for the driver.
        String strUID = PreferenceUtil.getPref(this).getString("USERID", "");
        // Sent with the stored USERID each time the screen is created; only a failure is logged.
        new DriverUpdateTokenBcgApi(this).executeAPI(strUID, FirebaseInstanceId.getInstance().getToken(), tokenListioner);
    }

    private DriverUpdateTokenBcgApi.CallListioner tokenListioner = new DriverUpdateTokenBcgApi.CallListioner() {
        @Override
        public void onSuccess(String strRespo) {
        }

        @Override
        public void onNoResponse(String strRespo) {
        }

        @Override
        public void onFailure() {
            Log.v(TAG, "token update failed");
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires for taps and for setChecked calls that change the state, so onResume and the
        // offline broadcast also reach setAvailability.
        setAvailability(isChecked);
    }

    /** Stores the state, shows it, and keeps the poller running only while online. */
    private void setAvailability(boolean blnOnline) {
        // Stored as "1" or "0"; onResume treats only "0" as offline.
        PreferenceUtil.getPref(this).edit().putString("ONOFFSTATUS", blnOnline ? "1" : "0").apply();
        swtavalability.setText(blnOnline ? "Online" : "Offline");
        Intent intent = new Intent(this, TimerActService.class);
        if (blnOnline) {
            // Starting a service that already runs only delivers the start again, and stopping one
            // that is not running does nothing.
            startService(intent);
        } else {
            stopService(intent);
        }
    }

    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An offline broadcast only unchecks the switch; the listener then stores "0" and
            // stops the service.
            if (TextUtils.equals(intent.getStringExtra("driverOffline"), "goToOffline")) {
                swtavalability.setChecked(false);
                return;
            }
            String strUID = PreferenceUtil.getPref(HomePage.this).getString("USERID", "");
            new EmpRequestForCabApi(HomePage.this).executeAPI(strUID, cabTripListions);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A missing ONOFFSTATUS reads as "" and so as online, so a first launch starts the poller.
        boolean blnOnline = !TextUtils.equals(PreferenceUtil.getPref(this).getString("ONOFFSTATUS", ""), "0");
        swtavalability.setChecked(blnOnline);
        // setChecked fires the listener only when the state changes, so this call makes the text,
        // stored value and service follow the state even when it did not change.
        setAvailability(blnOnline);
        // Registered only while this screen is in front, so broadcasts sent while another screen
        // covers it are missed; onPause must unregister this same receiver.
        registerReceiver(br, new IntentFilter(TimerActService.COUNTDOWN_BR));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(br);
    }

    /**
     * Opens the screen for the first "0200" entry, by the rules TripHistory, Profile and
     * SupportActivity use.
     */
    private EmpRequestForCabApi.CallListioner cabTripListions = new EmpRequestForCabApi.CallListioner() {
        @Override
        public void onSuccess(ArrayList<DriverTripInfo> drivirInfos, String strResponce) {
            try {
                // Entries are checked in order, and the first one that opens a screen ends the
                // search. Entries whose code is not "0200" are skipped. A null field throws, which
                // is printed and opens nothing.
                for (int i = 0; i < drivirInfos.size(); i++) {
                    DriverTripInfo info = drivirInfos.get(i);
                    if (!info.getRESPONSECODE().equalsIgnoreCase("0200")) {
                        continue;
                    }
                    if (info.getREQUESTTYPE().equalsIgnoreCase("1")) {
                        // These values are stored for any type-"1" entry before its status is
                        // checked, so an entry with another status leaves them in place while the
                        // loop moves on.
                        PreferenceUtil.getPref(HomePage.this).edit().putString("NOOFPASSANGER", info.getPASSANGERS()).apply();
                        PreferenceUtil.getPref(HomePage.this).edit().putString("DRIVERREQUESTID", info.getREQUESTID()).apply();
                        PreferenceUtil.getPref(HomePage.this).edit().putString("EMPREQUESTDATA", strResponce).apply();
                        // Any status other than "0", "4", "1" or "2" opens nothing, and the loop
                        // goes on to the next entry.
                        if (info.getSTATUS().equalsIgnoreCase("0") || info.getSTATUS().equalsIgnoreCase("4")) {
                            startActivity(new Intent(HomePage.this, TripRequest.class));
                            return;
                        } else if (info.getSTATUS().equalsIgnoreCase("1") || info.getSTATUS().equalsIgnoreCase("2")) {
                            startActivity(new Intent(HomePage.this, EnRoute.class));
                            return;
                        }
                    } else if (info.getREQUESTTYPE().equalsIgnoreCase("2")) {
                        // For type "2" the whole list is scanned, skipped entries included, and
                        // nothing is stored first. Example: a type-"2" entry plus a "0201" entry
                        // with STATUS "0" opens ScheduleRequest; with no STATUS "0" anywhere it
                        // opens EnRoute.
                        boolean blnchk = false;
                        for (int k = 0; k < drivirInfos.size(); k++) {
                            if (drivirInfos.get(k).getSTATUS().equalsIgnoreCase("0")) {
                                blnchk = true;
                            }
                        }
                        startActivity(new Intent(HomePage.this, blnchk ? ScheduleRequest.class : EnRoute.class));
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            Log.v(TAG, "onFailure");
        }

        @Override
        public void onInValidResponseFound(String message) {
            // Shows only a toast and leaves the switch and the service as they are.
            Toast.makeText(HomePage.this, "Invalid server response.", Toast.LENGTH_SHORT).show();
        }
    };
}
