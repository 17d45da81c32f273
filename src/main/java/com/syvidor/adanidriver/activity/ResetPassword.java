/*
 * Screen where a user coming from the forgot-password flow sets a new password. Tapping submit
 * checks the fields in a fixed order and shows the rules popup when the new password fails
 * isValidPassword. Only when both entries match does it send the mobile number saved under
 * FORGOT_PASSWORD_MOBILENO, together with the new password, to UserRequestForResetPasswordApi. The
 * reply comes back to callListioner, which reads RESPONSECODE. On success a dialog wipes the
 * stored preferences and restarts at LoginActivity; other codes lead to a closing dialog or a
 * toast.
 */
package com.syvidor.adanidriver.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.UserRequestForResetPasswordApi;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the two password fields and the submit and back controls wired up in onCreate.
 */
public class ResetPassword extends AppCompatActivity {
    EditText edtpassword, edtconfirmpassword;
    TextView btn_submit;
    ImageView imgback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        // If any view lookup or listener setup throws, only a toast is shown and the screen stays
        // open, possibly without working buttons.
        try {
            imgback = findViewById(R.id.img_back);
            edtpassword = findViewById(R.id.edtpassword);
            edtconfirmpassword = findViewById(R.id.edtconfirmpassword);
            btn_submit = findViewById(R.id.btn_submit);
            imgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strNewPassword = edtpassword.getText().toString();
                    String strConfirmPassword = edtconfirmpassword.getText().toString();
                    // The number was stored earlier in the forgot-password flow; when the key is
                    // absent the default is sent unchanged to the API.
                    String strMobileNO = PreferenceUtil.getPref(ResetPassword.this).getString("FORGOT_PASSWORD_MOBILENO", "");
                    // Only the first failing check gives feedback. For example "abc" with an empty
                    // confirm field opens the rules popup, not the confirm-password toast.
                    if (strNewPassword.equalsIgnoreCase("")) {
                        Toast.makeText(ResetPassword.this, "Please enter password.", Toast.LENGTH_SHORT).show();
                    } else if (!ResetPassword.isValidPassword(strNewPassword.toString())) {
                        CustomPasswordInstruction();
                    } else if (strConfirmPassword.equalsIgnoreCase("")) {
                        Toast.makeText(ResetPassword.this, "Please enter confirm password.", Toast.LENGTH_SHORT).show();
                    } else {
                        // Trimmed text is compared here, but the untrimmed strNewPassword is sent.
                        // Since the pattern allows no whitespace, a confirm value with extra outer
                        // spaces still counts as a match.
                        if (edtpassword.getText().toString().trim().equals(edtconfirmpassword.getText().toString().trim())) {
                            new UserRequestForResetPasswordApi(ResetPassword.this).executeAPI(strMobileNO, strNewPassword, callListioner);
                        } else {
                            edtconfirmpassword.setError("Password not match");
                            edtconfirmpassword.requestFocus();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Temporary some technical problem.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks each empty (after trim) field with an error, and focus lands on the last field marked.
     * Returns true only when both fields hold non-blank text.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(edtpassword.getText().toString().trim())) {
            edtpassword.setError("Enter password");
            edtpassword.requestFocus();
        }
        if (TextUtils.isEmpty(edtconfirmpassword.getText().toString().trim())) {
            edtconfirmpassword.setError("Enter password again");
            edtconfirmpassword.requestFocus();
        }
        boolean blnReturn = (!TextUtils.isEmpty(edtpassword.getText().toString().trim()) && !TextUtils.isEmpty(edtconfirmpassword.getText().toString().trim()));
        if (TextUtils.isEmpty(edtpassword.getText().toString().trim()) && TextUtils.isEmpty(edtconfirmpassword.getText().toString().trim())) {
            blnReturn = false;
            edtpassword.requestFocus();
        }
        return blnReturn;
    }

    /**
     * Kept as a field, so a value from an earlier reply stays until a later reply overwrites it.
     */
    String strResponse = "";
    private UserRequestForResetPasswordApi.CallListioner callListioner = new UserRequestForResetPasswordApi.CallListioner() {
        @Override
        public void onSuccess(String strServerRes) {
            try {
                // A reply that is not valid JSON is dropped with no message to the user.
                boolean blnValidjson = AppUtill.isJSONValid(strServerRes.toString());
                if (blnValidjson) {
                    JSONArray jsonarray = new JSONArray(strServerRes);
                    // Every element overwrites strResponse, so the last element decides. For
                    // example [{"RESPONSECODE":"0201"},{"RESPONSECODE":"0200"}] leads to the
                    // success dialog.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        strResponse = jsonobject.getString("RESPONSECODE");
                    }

                    // Codes other than these three give no feedback and leave the screen as it is.
                    if (strResponse.equalsIgnoreCase("0200")) {
                        showAlertDialogSuccess("Your password changed successfully");

                    } else if (strResponse.equalsIgnoreCase("0201")) {

                        showAlertDialogWrongPassword("Invalid Password");

                    } else if (strResponse.equalsIgnoreCase("0203")) {

                        Toast.makeText(ResetPassword.this, "Please check your detail", Toast.LENGTH_SHORT).show();


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            // Both fields keep their text, so the user can tap submit again.
            Toast.makeText(ResetPassword.this, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onNoResponse(String message) {
        }
    };

    /**
     * Reuses the success-dialog layout with a different message. This dialog stays cancelable, so
     * dismissing it with back leaves the screen open; only OK finishes the activity.
     */
    public void showAlertDialogWrongPassword(String strValue) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ResetPassword.this);
        LayoutInflater inflater = getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_request_sent_success, null);
        dialogBuilder.setView(rootView);
        Button okButton = (Button) rootView.findViewById(R.id.ok_btn_payment);
        TextView txt_message = (TextView) rootView.findViewById(R.id.txt_message);
        txt_message.setText("" + strValue);
        final AlertDialog alertDialog = dialogBuilder.create();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ResetPassword.this.finish();
            }
        });
        alertDialog.show();
    }

    public void showAlertDialogSuccess(String strValue) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ResetPassword.this);
        LayoutInflater inflater = getLayoutInflater();
        View rootView = inflater.inflate(R.layout.dialog_request_sent_success, null);
        dialogBuilder.setView(rootView);
        // Not cancelable, so OK is the only way out and the preferences are always wiped before
        // moving on.
        dialogBuilder.setCancelable(false);
        Button okButton = (Button) rootView.findViewById(R.id.ok_btn_payment);
        TextView txt_message = (TextView) rootView.findViewById(R.id.txt_message);
        txt_message.setText("" + strValue);
        final AlertDialog alertDialog = dialogBuilder.create();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Every editor here also calls clear(), which on apply empties the whole
                // preference file from getPref, FORGOT_PASSWORD_MOBILENO included. The first line
                // already does this and the rest repeat it.
                PreferenceUtil.getPref(ResetPassword.this).edit().remove("USERID").clear().apply();
                PreferenceUtil.getPref(ResetPassword.this).edit().remove("EMAILID").clear().apply();
                PreferenceUtil.getPref(ResetPassword.this).edit().remove("USERNAME").clear().apply();
                PreferenceUtil.getPref(ResetPassword.this).edit().remove("MOBILENO").clear().apply();
                PreferenceUtil.getPref(ResetPassword.this).edit().remove("EMPCODE").clear().apply();
                PreferenceUtil.getPref(ResetPassword.this).edit().remove("EMPPORT").clear().apply();
                PreferenceUtil.getPref(ResetPassword.this).edit().remove("IMAGEURL").clear().apply();
                Intent myIntent = new Intent(ResetPassword.this, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK drops this activity and everything below it, so back
                // from the login screen cannot return here.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);

            }
        });
        alertDialog.show();
    }

    //uppercase
    //1 digit
    //lower case
    //1 specail charcter
    public static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        // Needs at least one lowercase letter, one uppercase letter, one digit and one symbol from
        // the bracketed set. The whole string must be 8 to 16 characters drawn only from letters,
        // digits and that set, so spaces always fail.
        final String PASSWORD_PATTERN = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@('@')#$?*!()])[A-Za-z\\d$@('@')#$?*!()]{8,16}$";

        // The pattern is compiled again on every call, because nothing caches it.
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

    /**
     * Shows the password-rules popup at full width and vertically centred, with a cancel button
     * that only closes it.
     */
    public void CustomPasswordInstruction() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_info_popup);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.7f;
        // Assigning flags replaces the window's existing flags with dim-behind alone, which
        // applies the 0.7 dim set above.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(lp);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
