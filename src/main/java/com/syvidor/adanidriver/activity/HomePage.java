package com.syvidor.adanidriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.utils.PreferenceUtil;

/**
 * The driver's landing screen after login and vehicle assignment.
 */
public class HomePage extends AppCompatActivity {
    /** Tab TripHistory opens on: "2" selects History, anything else Next Trips. */
    public static String strCheckTabSelection = "1";
    TextView txtname, txtvehicleno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        txtname = (TextView) findViewById(R.id.txtname);
        txtvehicleno = (TextView) findViewById(R.id.txtvehicleno);
        txtname.setText(PreferenceUtil.getPref(this).getString("USERNAME", ""));
        txtvehicleno.setText(PreferenceUtil.getPref(this).getString("VEHICLEASSIGNNO", ""));
    }
}
