/*
 * Compares the code the driver types with the one stored under FORGOT_PASSWORD_OPT. On a match it
 * replaces itself with ResetPassword; otherwise it marks the field.
 */
package com.syvidor.adanidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.utils.PreferenceUtil;

/**
 * Checks the OTP the driver types against the one ForgotPassword stored under
 * "FORGOT_PASSWORD_OPT", then opens ResetPassword.
 */
public class OTPActivity extends AppCompatActivity {
    ImageView imgback;
    EditText edtotp;
    TextView btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        imgback = (ImageView) findViewById(R.id.imgback);
        edtotp = (EditText) findViewById(R.id.edtotp);
        btn_submit = (TextView) findViewById(R.id.btn_submit);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the typed code is trimmed; the stored one must match exactly, letter case
                // included.
                String strOTP = edtotp.getText().toString().trim();
                String strSentOTP = PreferenceUtil.getPref(OTPActivity.this).getString("FORGOT_PASSWORD_OPT", "");
                // An empty entry always fails, so a missing stored code, read as "", never lets an
                // empty field through.
                if (!strOTP.equalsIgnoreCase("") && strOTP.equals(strSentOTP)) {
                    Intent intent = new Intent(OTPActivity.this, ResetPassword.class);
                    startActivity(intent);
                    // Finishing here means Back from ResetPassword skips this screen.
                    finish();
                } else {
                    edtotp.setError("Invalid OTP");
                    edtotp.requestFocus();
                }
            }
        });
    }
}
