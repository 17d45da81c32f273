/*
 * Lets the driver pick a vehicle in two dependent steps. When a user id is stored, onCreate
 * requests the vehicle types, and the type listener fills the type spinner. Picking a type clears
 * the chosen vehicle and, when the type's id is not empty, requests that type's vehicles, which
 * the second listener puts in the vehicle spinner. The two selected info fields are the state the
 * submit button reads, and submit only shows a toast with the chosen ids and seat count.
 */
package com.syvidor.adanidriver.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.adapter.VehicleByTypeAdapter;
import com.syvidor.adanidriver.adapter.VehicleTypeAdapter;
import com.syvidor.adanidriver.api.GetVehicleByTypeApi;
import com.syvidor.adanidriver.api.GetVehicleTypeApi;
import com.syvidor.adanidriver.api.been.VehicleByTypeInfo;
import com.syvidor.adanidriver.api.been.VehicleTypeInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDifferentVehicle extends AppCompatActivity {

    private Context context;

    TextView btn_submit;
    Spinner spnvehicletype,spnvehicleno,spnpassenger;

    private VehicleTypeAdapter vehilceTypeAdapter;
    /**
     * The type chosen in the type spinner, null until the first selection event; submit will not
     * go ahead while it is null.
     */
    private VehicleTypeInfo vehicleTypeInfo;


    private VehicleByTypeAdapter vehilceByTypeAdapter;
    /**
     * The vehicle chosen in the vehicle spinner; it is reset to null on every type change, so it
     * always belongs to the current type.
     */
    private VehicleByTypeInfo vehicleByTypeInfo;






    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_diff_vehicle);
        try{


            this.context = this;
            btn_submit = findViewById(R.id.btn_submit);
            spnvehicletype = findViewById(R.id.spnvehicletype);
            spnvehicleno = findViewById(R.id.spnvehicleno);
            spnpassenger = findViewById(R.id.spnpassenger);



            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Seats are read from the passenger spinner when the button is clicked, not
                    // stored when the spinner changes.
                    String strNoSeat = spnpassenger.getSelectedItem().toString().trim();

                    // Both picks are required; e.g. right after a type is chosen and before its
                    // vehicle list arrives, vehicleByTypeInfo is still null, so the prompt is
                    // shown.
                    if (vehicleTypeInfo == null || vehicleByTypeInfo == null) {
                        Toast.makeText(context, "Please select your vehicle", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context,"BUSTYPEID:"+vehicleTypeInfo.getBUSTYPEID()+",VEHICLEID:"+vehicleByTypeInfo.getVEHICLETYPEID()+",NoSeat:"+strNoSeat,Toast.LENGTH_SHORT).show();
                    }

                }
            });


            // A missing USERID gives the empty default, so no request is sent and the type spinner
            // never gets an adapter.
            String strUID = PreferenceUtil.getPref(this).getString("USERID","");
            if(!strUID.equalsIgnoreCase("")){
                // Results come back through callListioners; being a field initializer, it is
                // already set before onCreate runs.
                new GetVehicleTypeApi(this).executeAPI(strUID,callListioners);
            }


        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private GetVehicleTypeApi.CallListioner callListioners = new GetVehicleTypeApi.CallListioner() {
        @Override
        public void onSuccess(final ArrayList<VehicleTypeInfo> vehicleTypeInfos) {

            try{

                vehilceTypeAdapter = new VehicleTypeAdapter(context,vehicleTypeInfos);
                spnvehicletype.setAdapter(vehilceTypeAdapter);
                // The spinner reports its first position once the adapter is set, so the first
                // type's vehicles can load without a tap.
                spnvehicletype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the same list that was handed to the adapter.
                        vehicleTypeInfo  = vehicleTypeInfos.get(position);
                        // The previous type's vehicles go; a type with an empty id sends no
                        // request, so no vehicle is selected.
                        vehicleByTypeInfo = null;
                        spnvehicleno.setAdapter(null);
                        if (!vehicleTypeInfo.getBUSTYPEID().equalsIgnoreCase("")) {
                             // The vehicles come back in VehicleByTypeListioners, which gives the
                             // vehicle spinner a new adapter.
                             new GetVehicleByTypeApi(SelectDifferentVehicle.this).executeAPI(vehicleTypeInfo.getBUSTYPEID(),VehicleByTypeListioners);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


            } catch (Exception e){

                e.printStackTrace();
                // Any exception while binding the types ends in this generic message, and the
                // spinner may be left without a listener.
                Toast.makeText(SelectDifferentVehicle.this, "Temporary some technical problem please try again later",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onNoResponse(String error) {

        }
    };


    private GetVehicleByTypeApi.CallListioner VehicleByTypeListioners = new GetVehicleByTypeApi.CallListioner() {
        @Override
        public void onSuccess(final ArrayList<VehicleByTypeInfo> vehicleByTypeInfos) {

            try{

                vehilceByTypeAdapter = new VehicleByTypeAdapter(context,vehicleByTypeInfos);
                // The new adapter replaces the one from an earlier type.
                spnvehicleno.setAdapter(vehilceByTypeAdapter);
                spnvehicleno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // This completes the pair that submit checks.
                        vehicleByTypeInfo  = vehicleByTypeInfos.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


            } catch (Exception e){

                e.printStackTrace();
                Toast.makeText(SelectDifferentVehicle.this, "Temporary some technical problem please try again later",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {

        }

        @Override
        public void onNoResponse(String error) {

        }
    };

    //All function for validation and other common function

    public boolean isJSONValid(String test) {
        // Accepts text that parses as a JSON object or as a JSON array; e.g. "[]" fails the object
        // parse, passes the array parse and gives true, while plain text fails both and gives
        // false.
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

}
