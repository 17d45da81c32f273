/*
 * Fetches the driver's trips through EmpRequestForCabLoadApi each time the screen resumes, keeps
 * the accepted and started ones and pages through them with Sliding_Route_Adapter. The first kept
 * trip decides the rest: its passenger count and request id go into preferences, and its status
 * picks whether Start or Complete shows. Those buttons send the stored values. A successful start
 * reloads the trips; a successful completion, or an empty list, goes to HomePage with the task
 * cleared.
 */
package com.syvidor.adanidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.adapter.Sliding_Route_Adapter;
import com.syvidor.adanidriver.api.DriverStartTripRequestApi;
import com.syvidor.adanidriver.api.DriverStopTripRequestApi;
import com.syvidor.adanidriver.api.EmpRequestForCabLoadApi;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Screen for an accepted (STATUS "1") or started (STATUS "2") trip: one page per employee, then
 * start, complete or cancel the trip it shows first, whose id it stores under DRIVERREQUESTID.
 * The trips load again each time the screen comes to the front.
 */
public class EnRoute extends AppCompatActivity {
    ViewPager viewPager;
    TextView btn_starttrip, btn_completetrip, btn_cancel;
    ImageLoader imageLoader;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enroute);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        btn_starttrip = (TextView) findViewById(R.id.btn_starttrip);
        btn_completetrip = (TextView) findViewById(R.id.btn_completetrip);
        btn_cancel = (TextView) findViewById(R.id.btn_cancel);

        // The shared image loader is set up before the adapter gets it; the options cache images
        // in memory and on disk and follow EXIF orientation.
        TripRequest.initImageLoader(this);
        imageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        btn_starttrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUID = PreferenceUtil.getPref(EnRoute.this).getString("USERID", "");
                // DRIVERREQUESTID was written by the last trip load or by HomePage; the empty
                // third argument is passed as is.
                String strRequestID = PreferenceUtil.getPref(EnRoute.this).getString("DRIVERREQUESTID", "");
                new DriverStartTripRequestApi(EnRoute.this).executeAPI(strUID, strRequestID, "", startListioner);
            }
        });
        btn_completetrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUID = PreferenceUtil.getPref(EnRoute.this).getString("USERID", "");
                String strRequestID = PreferenceUtil.getPref(EnRoute.this).getString("DRIVERREQUESTID", "");
                // NOOFPASSANGER is the passenger count of the first trip from the last load, and
                // reads as "" if none was stored.
                String strNoPass = PreferenceUtil.getPref(EnRoute.this).getString("NOOFPASSANGER", "");
                new DriverStopTripRequestApi(EnRoute.this).executeAPI(strUID, strRequestID, strNoPass, stopListioner);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When DriverCancelTrip returns here, onResume reloads the trips and goes home if
                // none is left.
                startActivity(new Intent(EnRoute.this, DriverCancelTrip.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only on create, keeps the pages and buttons in step with
        // changes made on other screens.
        loadTrips();
    }

    private void loadTrips() {
        String strUID = PreferenceUtil.getPref(this).getString("USERID", "");
        new EmpRequestForCabLoadApi(this).executeAPI(strUID, tripListioner);
    }

    private void goHome() {
        // CLEAR_TASK with NEW_TASK drops this screen and everything below it, so Back cannot
        // return to a finished trip.
        Intent i = new Intent(EnRoute.this, HomePage.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /** Pages for the accepted and started trips; with none left the driver goes home. */
    private EmpRequestForCabLoadApi.CallListioner tripListioner = new EmpRequestForCabLoadApi.CallListioner() {
        @Override
        public void onSuccessArray(ArrayList<DriverTripInfo> drivirInfos, String strResponce) {
            // The constant sits on the left, so a null RESPONSECODE or STATUS just fails the test.
            // Example: statuses "0", "2", "1" give two pages, led by the started trip.
            ArrayList<DriverTripInfo> routes = new ArrayList<>();
            for (DriverTripInfo info : drivirInfos) {
                if ("0200".equalsIgnoreCase(info.getRESPONSECODE())
                        && ("1".equalsIgnoreCase(info.getSTATUS()) || "2".equalsIgnoreCase(info.getSTATUS()))) {
                    routes.add(info);
                }
            }
            if (routes.isEmpty()) {
                goHome();
                return;
            }
            // Each value goes through its own apply; both come from the first kept trip, the one
            // the buttons act on.
            PreferenceUtil.getPref(EnRoute.this).edit().putString("NOOFPASSANGER", routes.get(0).getPASSANGERS()).apply();
            PreferenceUtil.getPref(EnRoute.this).edit().putString("DRIVERREQUESTID", routes.get(0).getREQUESTID()).apply();
            // Only the first trip counts here: with statuses "2" then "1", Complete shows although
            // the second trip has not started.
            boolean blnStarted = "2".equalsIgnoreCase(routes.get(0).getSTATUS());
            viewPager.setAdapter(new Sliding_Route_Adapter(EnRoute.this, routes, imageLoader, mOptions));
            btn_starttrip.setVisibility(blnStarted ? View.GONE : View.VISIBLE);
            btn_completetrip.setVisibility(blnStarted ? View.VISIBLE : View.GONE);
        }

        // Only the array callback is handled; a plain string reply changes nothing.
        @Override
        public void onSuccess(String responce) {
        }

        @Override
        public void onFailure() {
            Toast.makeText(EnRoute.this, "Some problem to receive response,please try again later.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNoResponse(String responce) {
            Toast.makeText(EnRoute.this, "Invalid server response.", Toast.LENGTH_SHORT).show();
        }
    };

    /** The RESPONSECODE of the last element, or "" for a body that is no JSON array. */
    private static String lastResponseCode(String strServerResponse) {
        // If an element lacks RESPONSECODE, the loop stops with the code found before it, or "" at
        // the first element; the exception is only printed.
        String strResponse = "";
        try {
            if (AppUtill.isJSONValid(strServerResponse)) {
                JSONArray jsonarray = new JSONArray(strServerResponse);
                for (int i = 0; i < jsonarray.length(); i++) {
                    strResponse = jsonarray.getJSONObject(i).getString("RESPONSECODE");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResponse;
    }

    private DriverStartTripRequestApi.CallListioner startListioner = new DriverStartTripRequestApi.CallListioner() {
        @Override
        public void onSuccess(String response) {
            // Only "0200" counts as started; the reload then shows the trip's new status and
            // buttons.
            if (lastResponseCode(response).equalsIgnoreCase("0200")) {
                Toast.makeText(EnRoute.this, "Trip started.", Toast.LENGTH_SHORT).show();
                loadTrips();
            } else {
                Toast.makeText(EnRoute.this, "Invalid response.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            Toast.makeText(EnRoute.this, "Fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNoResponse(String response) {
        }
    };

    private DriverStopTripRequestApi.CallListioner stopListioner = new DriverStopTripRequestApi.CallListioner() {
        @Override
        public void onSuccess(String response) {
            if (lastResponseCode(response).equalsIgnoreCase("0200")) {
                Toast.makeText(EnRoute.this, "Trip completed.", Toast.LENGTH_SHORT).show();
                // After completion the driver goes to HomePage with this screen gone, with no
                // reload first.
                goHome();
            } else {
                Toast.makeText(EnRoute.this, "Invalid response.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            Toast.makeText(EnRoute.this, "Fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNoResponse(String response) {
        }
    };
}
