/*
 * Lets a logged-in driver pick a vehicle by registration number and bind it to themselves on the
 * server. onCreate wires the views, then requests the driver's vehicles with the stored USERID.
 * The vehicle listener fills two index-aligned lists (IDs and registration numbers) and a Vehicle
 * list that feeds the suggestion field. Submit maps the typed text back to an ID and calls
 * DriverAssignVehicleApi; a 0200 reply stores the assignment in preferences and opens HomePage.
 * The back button, a failed vehicle fetch or one with no response sends a "Logout" request, whose
 * listener clears stored preferences and restarts at LoginActivity.
 */
package com.syvidor.adanidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.adapter.CustomerAdapter;
import com.syvidor.adanidriver.api.DriverAssignVehicleApi;
import com.syvidor.adanidriver.api.DriverBreakApi;
import com.syvidor.adanidriver.api.GetVehiclesApi;
import com.syvidor.adanidriver.api.been.Vehicle;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleAssigment extends AppCompatActivity implements AdapterView.OnItemClickListener {
    TextView btn_submit;
    AutoCompleteTextView spnvehicles;
    ImageView imgback;
    /**
     * Registration numbers, read by position alongside arrayVehicleId so the name at index i goes
     * with the ID at index i; each list is appended on its own, so the pairing relies on every
     * server object carrying both keys.
     */
    ArrayList<String> arrayVehicleName = new  ArrayList<String>();
    ArrayList<String> arrayVehicleId = new ArrayList<String>();
    CustomerAdapter adapter = null;
    /**
     * Only objects holding both VEHICLEREGNO and VEHICLEID become Vehicle entries; this list backs
     * the suggestion adapter.
     */
    ArrayList<Vehicle> customers = null;
    /**
     * Written by onItemClick and GetVehicleID; submit always recomputes it from the current text,
     * so a stale pick never reaches the server.
     */
    String strvehicleID = "";
    /**
     * Captured at submit time and saved as VEHICLEASSIGNNO once the server confirms the
     * assignment.
     */
    String strVehicleNo ="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_assignment);

        spnvehicles = (AutoCompleteTextView) findViewById(R.id.spnvehicles);

        spnvehicles.setThreshold(1);//will start working from first character
        spnvehicles.setOnItemClickListener(this);//listener

        btn_submit = (TextView) findViewById(R.id.btn_submit);
        imgback = (ImageView) findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUserId = PreferenceUtil.getPref(VehicleAssigment.this).getString("USERID", "");
                // Back does not simply close the screen: it sends a "Logout" break request with
                // zero coordinates, and navigation happens only when callListionerrr sees code
                // 0200.
                new DriverBreakApi(VehicleAssigment.this).executeAPI(strUserId.trim().toString().toString(), "0", "0", "Logout", callListionerrr);

                }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // An empty ID list means the vehicle fetch has not produced any IDs yet, so no
                    // typed text could match.
                    if(arrayVehicleId.size() >0){
                        strVehicleNo = spnvehicles.getText().toString();
                        // Matching is exact and case-sensitive, so typed text works only if it
                        // equals a fetched registration number character for character; "ab12"
                        // does not match "AB12".
                        strvehicleID = GetVehicleID(strVehicleNo);
                        String strUID = PreferenceUtil.getPref(VehicleAssigment.this).getString("USERID","");
                        if (!TextUtils.isEmpty(strvehicleID)){
                            new DriverAssignVehicleApi(VehicleAssigment.this).executeAPI(strUID, strvehicleID, drivrassignvehicleListioners);
                        }else {
                            Toast.makeText(VehicleAssigment.this,"Please select your vehicle",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(VehicleAssigment.this,"Please select vehicle",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(VehicleAssigment.this,"Temporary some technical problem please try again later",Toast.LENGTH_SHORT).show();
                }
            }
        });

        String strUID = PreferenceUtil.getPref(this).getString("USERID","");
        // The fetch is started after all listeners are wired; its result arrives later through
        // callListioners.
        new GetVehiclesApi(this).executeAPI(strUID,callListioners);
    }

    private GetVehiclesApi.CallListioner callListioners = new GetVehiclesApi.CallListioner() {
        @Override
        public void onSuccess(String serServerReponse) {
            try{
                // Clearing first stops the lists from accumulating duplicates if this callback
                // runs more than once.
                arrayVehicleId.clear();
                arrayVehicleName.clear();
                // isJSONValid also accepts a JSON object, but new JSONArray then throws on it, so
                // an object reply ends in the catch with the technical-problem toast.
                boolean blnValidjson =isJSONValid(serServerReponse.toString());
                if(blnValidjson){
                    JSONArray jsonarray = new JSONArray(serServerReponse);
                    // Each fetch replaces the Vehicle list rather than appending to it.
                    customers = new ArrayList<>();
                    if(jsonarray.length()>0){
                        for (int i=0;i < jsonarray.length();i++){
                            JSONObject jsonobject =jsonarray.getJSONObject(i);

                            if(jsonobject.has("VEHICLEID")){
                                arrayVehicleId.add( jsonobject.getString("VEHICLEID"));
                            }

                            if(jsonobject.has("VEHICLEREGNO")){
                                arrayVehicleName.add(jsonobject.getString("VEHICLEREGNO"));
                            }
                            if(jsonobject.has("VEHICLEREGNO") && jsonobject.has("VEHICLEID")){
                                customers.add(new Vehicle(jsonobject.getString("VEHICLEREGNO"),jsonobject.getString("VEHICLEID")));
                            }
                        }
                        //populate vehicle suggestions adapter
                        if(arrayVehicleName.size() > 0){
                            adapter = new CustomerAdapter(VehicleAssigment.this,customers);
                            spnvehicles.setAdapter(adapter);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(VehicleAssigment.this,"Temporary some technical problem please try again later",Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure() {
            // An unsuccessful fetch leaves the driver with no vehicle to choose, so the session is
            // ended through the same logout request the back button uses.
            AppUtill.showToestMessage(VehicleAssigment.this,"No Vehicles Available");
            String strUserId = PreferenceUtil.getPref(VehicleAssigment.this).getString("USERID", "");
            new DriverBreakApi(VehicleAssigment.this).executeAPI(strUserId.trim().toString().toString(), "0", "0", "Logout", callListionerrr);
        }


        @Override
        public void onNoResponse(String message) {
            AppUtill.showToestMessage(VehicleAssigment.this, "No vehicles Available");
            String strUserId = PreferenceUtil.getPref(VehicleAssigment.this).getString("USERID", "");
            new DriverBreakApi(VehicleAssigment.this).executeAPI(strUserId.trim().toString().toString(), "0", "0", "Logout", callListionerrr);
        }
    };

    /**
     * Tries to parse the text as a JSON object, then as an array; returns true if either succeeds,
     * false only when both throw JSONException.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String vehicleName = spnvehicles.getText().toString();
        System.out.println("MM_vehicleName:" + vehicleName);
        int index = -1;
        for(int i=0;i<arrayVehicleName.size();i++){
            String depotName = arrayVehicleName.get(i);
            if(TextUtils.equals(depotName, vehicleName))
                index = i;
        }

        if(index !=-1){
            strvehicleID = arrayVehicleId.get(index);
        }
    }

    /**
     * Same last-match scan as onItemClick; also updates strvehicleID as a side effect and returns
     * "" when nothing matches, which submit treats as no selection.
     */
    public String GetVehicleID(String strVehicleNo){
        String strReturn ="";
        int index = -1;
        for(int i=0;i<arrayVehicleName.size();i++){
            String depotName = arrayVehicleName.get(i);
            if(TextUtils.equals(depotName, strVehicleNo))
                index = i;
        }

        if(index !=-1){
            strvehicleID = arrayVehicleId.get(index);
            strReturn = strvehicleID;
        }

        return strReturn;
    }

    private DriverAssignVehicleApi.CallListioner drivrassignvehicleListioners = new DriverAssignVehicleApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {
            try{
                String strResponse = "";
                String strVehLat ="";
                String strVehLong="";
                // Starts at "0.0" so a reply without TOTALDRIVERDISTANCE still stores a
                // numeric-looking distance.
                String strTotalDriverDistance= "0.0";
                boolean blnValidjson =isJSONValid(strServerResponse.toString());
                if(blnValidjson){
                    JSONArray jsonarrays = new JSONArray(strServerResponse);
                    if(jsonarrays.length() > 0){
                        JSONArray jsonarray = new JSONArray(strServerResponse);

                        // strResponse is overwritten per element, so the branch after the loop
                        // follows the last element's code; coordinates are taken only from
                        // elements whose code is 0200. A missing RESPONSECODE makes getString
                        // throw into the catch.
                        for (int i=0;i<jsonarray.length();i++){
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            strResponse = jsonobject.getString("RESPONSECODE");
                            if(strResponse.equalsIgnoreCase("0200")){
                                if(jsonobject.has("DRIVERLAT")) {
                                    strVehLat = jsonobject.getString("DRIVERLAT");
                                }

                                if(jsonobject.has("DRIVERLONG")) {
                                    strVehLong = jsonobject.getString("DRIVERLONG");
                                }

                                if (jsonobject.has("TOTALDRIVERDISTANCE")){
                                    strTotalDriverDistance =  jsonobject.getString("TOTALDRIVERDISTANCE");
                                    System.out.println("strTotalDriverDistance:"+ strTotalDriverDistance);
                                }
                            }
                        }

                        // 0200 stores the assignment and finishes this activity so Back from
                        // HomePage does not return here; 0202 means the vehicle is taken by
                        // another driver; any other code leaves the screen unchanged with no
                        // message.
                        if(strResponse.equalsIgnoreCase("0200")){
                            // Each key is written through its own editor and apply, so the writes
                            // are queued asynchronously rather than committed together.
                            PreferenceUtil.getPref(VehicleAssigment.this).edit().putString("VEHICLEASSIGN","1").apply();
                            PreferenceUtil.getPref(VehicleAssigment.this).edit().putString("VEHICLEASSIGNNO", strVehicleNo).apply();
                            PreferenceUtil.getPref(VehicleAssigment.this).edit().putString("DRIVERLAT", strVehLat).apply();
                            PreferenceUtil.getPref(VehicleAssigment.this).edit().putString("DRIVERLONG", strVehLong).apply();
                            PreferenceUtil.getPref(VehicleAssigment.this).edit().putString("TOTALDRIVERDISTANCE", strTotalDriverDistance).apply();
                            Intent i = new Intent(VehicleAssigment.this, HomePage.class);
                            startActivity(i);
                            finish();
                        }else if (strResponse.equalsIgnoreCase("0202")) {
                            Toast.makeText(VehicleAssigment.this,"This vehicle already assigned to another driver please select another vehicle.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(VehicleAssigment.this,"Temporary some technical problem please try again later",Toast.LENGTH_SHORT).show();
            }
        }

        // Failure and no-response are not handled here, so the screen stays as it is and the
        // driver can submit again.
        @Override
        public void onFailure() {

        }

        @Override
        public void onNoResponse(String message) {

        }
    };

    private DriverBreakApi.CallListioner callListionerrr =  new DriverBreakApi.CallListioner(){
        @Override
        public void onSuccess(String serServerResponse) {
            try{
                String strResponse ="";
                boolean blnValidjson =AppUtill.isJSONValid(serServerResponse.toString());
                if(blnValidjson){
                    JSONArray jsonarray = new JSONArray(serServerResponse);
                    for (int i=0;i<jsonarray.length();i++){
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        // As in the assignment listener, the last element's RESPONSECODE decides
                        // whether logout proceeds.
                        strResponse =  jsonobject.getString("RESPONSECODE");
                        if(strResponse.equalsIgnoreCase("0200")){
                            // getString throws if FLAG is absent, so a 0200 element without it
                            // drops into the catch and the logout does not complete.
                            jsonobject.getString("FLAG");
                        }
                    }

                    if(strResponse.equalsIgnoreCase("0200")){
                        // On SharedPreferences, clear() is applied before any puts or removes in
                        // the same editor, so each of these calls wipes every key in that
                        // preference file, not only the one named.
                        PreferenceUtil.getPref(VehicleAssigment.this).edit().remove("USERID").clear().apply();
                        PreferenceUtil.getPref(VehicleAssigment.this).edit().remove("EMAILID").clear().apply();
                        PreferenceUtil.getPref(VehicleAssigment.this).edit().remove("USERNAME").clear().apply();
                        PreferenceUtil.getPref(VehicleAssigment.this).edit().remove("MOBILENO").clear().apply();
                        PreferenceUtil.getPref(VehicleAssigment.this).edit().remove("EMPCODE").clear().apply();
                        PreferenceUtil.getPref(VehicleAssigment.this).edit().remove("EMPPORT").clear().apply();
                        PreferenceUtil.getPref(VehicleAssigment.this).edit().remove("IMAGEURL").clear().apply();
                        PreferenceUtil.getPref(VehicleAssigment.this).edit().remove("ONOFFSTATUS").clear().apply();
                        PreferenceUtil.getPref(VehicleAssigment.this).edit().remove("VEHICLEASSIGN").clear().apply();

                        Intent myIntent = new Intent(VehicleAssigment.this, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so the driver
                        // cannot navigate back into this screen after logging out.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(myIntent);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(VehicleAssigment.this, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure() {
            // Only a short "Fail" toast appears; the driver stays on this screen with the session
            // still stored.
            Toast.makeText(VehicleAssigment.this, "Fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNoResponse(String message) {

        }
    };
}
