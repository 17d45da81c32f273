/*
 * Shows the vehicle assigned to the stored user and lets the driver confirm it or choose another.
 * onCreate shows the N/A defaults and, when a USERID is stored, requests the assignment. The
 * success listener parses a JSON array and copies VEHICLETYPE and VEHICLEREGNO from entries with
 * RESPONSECODE "0200" into the fields and text boxes. Both buttons start the next screen and
 * finish this one, so Back does not return here.
 */
package com.syvidor.adanidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.GetVehicleAssignedApi;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectYourVehicle extends AppCompatActivity {

    TextView btn_ok,btn_diff_vehicle;
    EditText edtvehicletype,edtvehicleno;
    Spinner spnpassenger;
    /**
     * These are N/A placeholders; only a response entry with code 0200 replaces the type and the
     * number.
     */
    String VehicleID="N/A",VehicleType="N/A",VehicleNO="N/A";





    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_your_vehicle);
        try{


            btn_ok = findViewById(R.id.btn_ok);
            btn_diff_vehicle = findViewById(R.id.btn_diff_vehicle);
            edtvehicletype = findViewById(R.id.edtvehicletype);
            edtvehicleno = findViewById(R.id.edtvehicleno);
            spnpassenger = findViewById(R.id.spnpassenger);

            edtvehicletype.setText(VehicleType.toString());
            edtvehicleno.setText(VehicleNO.toString());

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SelectYourVehicle.this, HomePage.class);
                    startActivity(i);
                    finish();
                }
            });

            btn_diff_vehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SelectYourVehicle.this, SelectDifferentVehicle.class);
                    startActivity(i);
                    finish();
                }
            });



            String strUID = PreferenceUtil.getPref(this).getString("USERID","");
            if(!strUID.equalsIgnoreCase("")){
                // The reply is handled by callListioners, a field that is set before onCreate
                // runs.
                new GetVehicleAssignedApi(this).executeAPI(strUID,callListioners);
            }


        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private GetVehicleAssignedApi.CallListioner callListioners = new GetVehicleAssignedApi.CallListioner() {

        @Override
        public void onSuccess(String strServerRes) {

            try{

                // A reply that is neither JSON kind is dropped without a message. A JSON object
                // passes this check but fails the array parse below, which lands in the catch and
                // shows the toast.
                Boolean blnValidjson = isJSONValid(strServerRes.toString());
                if(blnValidjson==true)
                {
                    JSONArray jsonarray = new JSONArray(strServerRes);
                    if (jsonarray.length()>0)
                    {
                        // Every entry is visited. With several 0200 entries, the last one's values
                        // stay. An entry with another code keeps the earlier values, and the boxes
                        // are rewritten on each pass.
                        for (int i = 0; i < jsonarray.length(); i++)
                        {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            // A missing RESPONSECODE key throws JSONException, which ends the loop
                            // in the catch below.
                            String strResponseCode = jsonobject.getString("RESPONSECODE");
                            if (strResponseCode.equalsIgnoreCase("0200") )
                            {
                                VehicleType = jsonobject.getString("VEHICLETYPE");
                                VehicleNO = jsonobject.getString("VEHICLEREGNO");

                            }
                            edtvehicletype.setText(VehicleType.toString());
                            edtvehicleno.setText(VehicleNO.toString());
                        }
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
                Toast.makeText(SelectYourVehicle.this, "Temporary some technical problem please try again later",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            // This shows the current values again: N/A, unless an earlier success already filled
            // them.
            edtvehicletype.setText(VehicleType.toString());
            edtvehicleno.setText(VehicleNO.toString());
        }

        @Override
        public void onNoResponse(String error) {

        }
    };

    //All function for validation and other common function

    public boolean isJSONValid(String test) {
        // The same check as in SelectDifferentVehicle: true for an object or an array, false for
        // anything else.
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
