/*
 * Opens with the name and e-mail fields filled from Profile's static strNames and strEmailld, and
 * the back button closes it.
 */
package com.syvidor.adanidriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvidor.adanidriver.R;

/**
 * Shows the name and e-mail that Profile had on screen when the driver chose to edit them.
 */
public class UpdateProfile extends AppCompatActivity {
    ImageView imgback;
    EditText edtname, edtemailid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        imgback = (ImageView) findViewById(R.id.imgback);
        edtname = (EditText) findViewById(R.id.edtname);
        edtemailid = (EditText) findViewById(R.id.edtemailid);
        // Those static fields hold whatever Profile last stored in them, and a null value leaves
        // the field empty.
        edtname.setText(Profile.strNames);
        edtemailid.setText(Profile.strEmailld);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
