/*
 * Starts password recovery for a driver from a mobile number. Submitting a non-blank number calls
 * DriverForgetPasswordApi, and callListioner reads ResponseCode from the JSON object it gets back.
 * On 0200 with ResponseOTP, it saves the OTP and the number to preferences before opening
 * OTPActivity. Codes 0201 and 0202 show toasts, and other outcomes show nothing. The remaining
 * methods are standalone helpers for JSON checks, null-like values, email format and success
 * dialogs.
 */
package com.syvidor.adanidriver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.DriverForgetPasswordApi;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {
    ImageView imgback;
    EditText mobileNoEdt;
    TextView btn_submit;
    String strResponse = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);

        try {
            imgback = (ImageView) findViewById(R.id.imgback);
            mobileNoEdt = (EditText) findViewById(R.id.mobileNoEdt);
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

                    String strMobileNo = mobileNoEdt.getText().toString().trim();
                    // Only emptiness after trimming is checked here, so any non-blank text, such
                    // as "12ab", is sent.
                    if (!strMobileNo.equalsIgnoreCase("")){

                        new DriverForgetPasswordApi(ForgotPassword.this).executeAPI(strMobileNo, callListioner);
                    }else {

                        mobileNoEdt.setError("Invalid mobile no");
                        mobileNoEdt.requestFocus();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(ForgotPassword.this, "Temporary some technical problem.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expects the reply to be a JSON object with ResponseCode. A JSON array passes isJSONValid but
     * then fails new JSONObject. It lands in the catch and shows the generic toast, and so does a
     * reply that has no ResponseCode.
     */
    private DriverForgetPasswordApi.CallListioner callListioner = new DriverForgetPasswordApi.CallListioner() {
        @Override
        public void onSuccess(String strResponse) {

            try {
                boolean blnValidjson = AppUtill.isJSONValid(strResponse.toString());

                if (blnValidjson){

                    JSONObject jsonObj = new JSONObject(strResponse.toString());

                    String string = jsonObj.getString("ResponseCode");

                    // Codes 0201 and 0202 each get their own toast, and any code other than these
                    // and 0200 is ignored silently.
                    if (string.equalsIgnoreCase("0201")){

                        Toast.makeText(ForgotPassword.this, "Invalid mobile no.", Toast.LENGTH_SHORT).show();
                    }else if (string.equalsIgnoreCase("0200")){

                        // A 0200 reply without ResponseOTP does nothing: there is no message and
                        // no navigation.
                        if (jsonObj.has("ResponseOTP")){
                            String strOTP = jsonObj.getString("ResponseOTP");

                            // The number is read from the field again when the reply arrives, so
                            // text edited after submitting is what gets stored. apply() updates
                            // the in-memory preferences at once and writes them to disk in the
                            // background.
                            PreferenceUtil.getPref(ForgotPassword.this).edit().putString("FORGOT_PASSWORD_OPT",strOTP).putString("FORGOT_PASSWORD_MOBILENO", mobileNoEdt.getText().toString().trim()).apply();

                            Intent intent = new Intent(ForgotPassword.this, OTPActivity.class);
                            // Starting OTPActivity does not finish this screen, so pressing Back
                            // from there returns to the number form.
                            startActivity(intent);
                        }
                    }else if (string.equalsIgnoreCase("0202")) {

                        Toast.makeText(ForgotPassword.this, "Temporary otp server problem try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(ForgotPassword.this, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
            }
        }

        // Failures and empty replies are ignored, which leaves the form as it was with no message.
        @Override
        public void onFailure() {
        }

        @Override
        public void onNoResponse(String message) {
        }
    };

    /**
     * Returns true for text that parses as a JSON object or a JSON array. "{}" and "[]" both
     * return true, while plain text returns false.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // not an object, a JSON array is valid as well
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns the value unless it is null, empty or "null" in any letter case, all of which become
     * "N/A". "Null" and "NULL" both map to "N/A", while any other text is kept untrimmed.
     */
    public String checkResponce(String strValue) {

        String strReturn = "";

        try {
            if ((strValue != null) && !"".equalsIgnoreCase(strValue)
                    && !"null".equalsIgnoreCase(strValue) && !"Null".equalsIgnoreCase(strValue)) {

                strReturn = strValue;

            } else {
                strReturn = "N/A";
            }

        } catch (Exception e) {
            e.printStackTrace();
            strReturn = "N/A";
        }

        return strReturn;

    }
    /**
     * Shows strValue in the success layout. Pressing OK dismisses the dialog and also finishes
     * this activity.
     */
    public void showAlertDialogSuccess(String strValue) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ForgotPassword.this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_request_sent_success, null);
        dialogBuilder.setView(dialogView);

        final Button okButton = (Button) dialogView.findViewById(R.id.ok_btn_payment);
        final TextView txt_message = (TextView) dialogView.findViewById(R.id.txt_message);
        // Prefixing "" turns a null message into the text "null" instead of throwing.
        txt_message.setText(""+strValue);
        final AlertDialog alertDialog = dialogBuilder.create();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Returns false for null or empty input, and otherwise true only when the whole sequence
     * matches Android's email pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Shows the same dialog as the one-argument version, but a check value of "1", matched
     * ignoring case, swaps the icon to icon_mail. Any other value keeps the layout's icon, and a
     * null check value throws.
     */
    public void showAlertDialogSuccess(String strValue, String strCheckValue) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_request_sent_success, null);
        dialogBuilder.setView(dialogView);

        final Button okButton = (Button) dialogView.findViewById(R.id.ok_btn_payment);

        final ImageView imgicon = (ImageView) dialogView.findViewById(R.id.imgicon);
        final TextView txt_message = (TextView) dialogView.findViewById(R.id.txt_message);
        txt_message.setText(""+strValue);


        if (strCheckValue.equalsIgnoreCase("1")){

            imgicon.setImageResource(R.drawable.icon_mail);
        }

        final AlertDialog alertDialog = dialogBuilder.create();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }
}
