/*
 * Collects the old, new and confirmation passwords and checks them in a fixed order, stopping at
 * the first failure, so at most one message shows per tap. It then sends the change for the stored
 * USERID through DriverChangePasswordApi. The reply comes back to callListioner, which reads a
 * response code from a JSON array. Success closes the screen, and a wrong old password marks that
 * field.
 */
package com.syvidor.adanidriver.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.DriverChangePasswordApi;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import org.json.JSONArray;

/**
 * Changes the logged-in driver's password: the old one, then a new one that follows
 * ResetPassword's rules, typed twice.
 */
public class ChangePassword extends AppCompatActivity {
    ImageView imgback;
    EditText edtoldpassword, edtpassword, edtconfirmpassword;
    TextView btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        imgback = (ImageView) findViewById(R.id.imgback);
        edtoldpassword = (EditText) findViewById(R.id.edtoldpassword);
        edtpassword = (EditText) findViewById(R.id.edtpassword);
        edtconfirmpassword = (EditText) findViewById(R.id.edtconfirmpassword);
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
                String strOldPassword = edtoldpassword.getText().toString();
                String strNewPassword = edtpassword.getText().toString();
                String strConfirmPassword = edtconfirmpassword.getText().toString();
                // Only the exact empty string is rejected, so an old password made of spaces
                // counts as entered.
                if (strOldPassword.equalsIgnoreCase("")) {
                    Toast.makeText(ChangePassword.this, "Please enter old password.", Toast.LENGTH_SHORT).show();
                } else if (strNewPassword.equalsIgnoreCase("")) {
                    Toast.makeText(ChangePassword.this, "Please enter password.", Toast.LENGTH_SHORT).show();
                } else if (!ResetPassword.isValidPassword(strNewPassword)) {
                    // A new password that fails ResetPassword's rule opens the instruction popup
                    // instead of a toast, and the confirmation field is not looked at yet.
                    showPasswordInstruction();
                } else if (strConfirmPassword.equalsIgnoreCase("")) {
                    Toast.makeText(ChangePassword.this, "Please enter confirm password.", Toast.LENGTH_SHORT).show();
                } else if (!strNewPassword.trim().equals(strConfirmPassword.trim())) {
                    // Spaces at either end are ignored in this comparison only; the request
                    // carries the new password exactly as typed.
                    edtconfirmpassword.setError("Password not match");
                    edtconfirmpassword.requestFocus();
                } else {
                    // A missing USERID reads as "" and the request is still sent with it.
                    String strUID = PreferenceUtil.getPref(ChangePassword.this).getString("USERID", "");
                    new DriverChangePasswordApi(ChangePassword.this).executeAPI(strUID, strOldPassword, strNewPassword, callListioner);
                }
            }
        });
    }

    /**
     * The popup's btn_cancel dismisses it; nothing else is wired here.
     */
    private void showPasswordInstruction() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_info_popup);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private DriverChangePasswordApi.CallListioner callListioner = new DriverChangePasswordApi.CallListioner() {
        @Override
        public void onSuccess(String strServerRes) {
            try {
                String strResponse = "";
                // A JSON object body also passes this check, but the JSONArray constructor then
                // throws and the catch shows the error toast; an element without RESPONSECODE ends
                // there too.
                if (AppUtill.isJSONValid(strServerRes)) {
                    JSONArray jsonarray = new JSONArray(strServerRes);
                    // The code of the last element wins: for
                    // [{"RESPONSECODE":"0201"},{"RESPONSECODE":"0200"}] the password counts as
                    // changed.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        strResponse = jsonarray.getJSONObject(i).getString("RESPONSECODE");
                    }
                }
                // Any other code, including "" for a body that is not JSON at all, shows nothing
                // and leaves the screen open.
                if (strResponse.equalsIgnoreCase("0200")) {
                    Toast.makeText(ChangePassword.this, "Your password changed successfully", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (strResponse.equalsIgnoreCase("0201")) {
                    edtoldpassword.setError("Invalid Password");
                    edtoldpassword.requestFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ChangePassword.this, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            Toast.makeText(ChangePassword.this, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
        }

        // This callback shows nothing and keeps the screen open.
        @Override
        public void onNoResponse(String message) {
        }
    };
}
