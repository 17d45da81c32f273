/*
 * Login screen for drivers. A tap on login checks that both fields are filled, that a network is
 * up and that Firebase has issued a device token, then asks CheckLoginStatusApi whether the
 * account is active on another device. A reply of "1" shows a blocking alert; any other reply runs
 * the same checks again, saves the credentials and calls DriverLoginApi with the token. The login
 * listener parses a JSON array, stores the profile in preferences on code "0200", and opens
 * VehicleAssigment or HomePage depending on LOGINSTATUS. onResume skips this screen when a USERID
 * is already stored.
 */
package com.syvidor.adanidriver.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.CheckLoginStatusApi;
import com.syvidor.adanidriver.api.DriverLoginApi;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private final static String TAG = LoginActivity.class.getSimpleName();
    EditText edtemailid, edtpassword;
    TextView btn_login;
    LinearLayout lnforgetpassword;
    /**
     * RESPONSECODE of the last array element the login listener read; it decides which outcome is
     * shown.
     */
    String strResponse = "";
    String strUserID = "", strUsername = "", strEmailID = "", strMobileNo = "", strEmpcode = "", strCurrentDate = "",
            strTotalTripCount = "", strTotalDistance = "", strBreakFlag = "", strLoginStatus = "",strVehicleNo="",
    strVehLat="",strVehLong="";
    /**
     * Starts as "1" and becomes "2" after a "0200" login; being static, it keeps that value across
     * instances of this activity in the same process.
     */
    public  static  String strCheckValue = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtemailid = (EditText) findViewById(R.id.edtemailid);
        edtpassword = (EditText) findViewById(R.id.edtpassword);
        btn_login = (TextView) findViewById(R.id.btn_login);
        lnforgetpassword = (LinearLayout) findViewById(R.id.lnforgetpassword);
        // Only logged; the token can still be null here if Firebase has not generated one yet.
        String tkn = FirebaseInstanceId.getInstance().getToken();
        System.out.println("Device Token:"+tkn);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strUsername = edtemailid.getText().toString();
                String strPassword = edtpassword.getText().toString();
                String UserToken = FirebaseInstanceId.getInstance().getToken();
                System.out.println("Token:" + UserToken);
                // Only a truly empty field is rejected; a value made of spaces passes this check.
                if (strUsername.equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter username", Toast.LENGTH_SHORT).show();
                } else if (strPassword.equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else {
                    if (isInternetAvailable(LoginActivity.this)) {
                        // A missing token, or the literal text "null", counts as not ready yet, so
                        // the user is asked to wait and tap again.
                        if (UserToken == null || UserToken.equalsIgnoreCase("null")) {
                            Toast.makeText(LoginActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
                        } else {
                           // Nothing is saved here; the actual login runs in
                           // checkLoginStatusListioner once the status reply arrives.
                           new CheckLoginStatusApi(LoginActivity.this).executeCheckLoginAPI(strUsername,strPassword,checkLoginStatusListioner);

                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        lnforgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(i);
            }
        });
    }



    CheckLoginStatusApi.CheckLoginStatusListioner checkLoginStatusListioner = new CheckLoginStatusApi.CheckLoginStatusListioner() {
        @Override
        public void onCheckLoginSuccess(String strResponse) {
            // Only the exact reply "1" means the account is in use elsewhere; an empty or any
            // other reply continues to the login.
            if (!TextUtils.isEmpty(strResponse) && TextUtils.equals(strResponse,"1")){
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                // Both buttons only dismiss the dialog, and with cancel disabled it can only be
                // closed through them.
                builder.setMessage("You are already logged in with other device, Please logout first from there to login here or contact to admin")
                        .setCancelable(false)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.setTitle("Login Alert");
                alert.show();
            }else {
                // Fields and token are read again at callback time, so edits made while the status
                // check ran are what gets sent.
                String strUsername = edtemailid.getText().toString();
                String strPassword = edtpassword.getText().toString();
                String UserToken = FirebaseInstanceId.getInstance().getToken();
                System.out.println("Token:" + UserToken);
                if (strUsername.equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter username", Toast.LENGTH_SHORT).show();
                } else if (strPassword.equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else {
                    if (isInternetAvailable(LoginActivity.this)) {
                        if (UserToken == null || UserToken.equalsIgnoreCase("null")) {
                            Toast.makeText(LoginActivity.this, "Please wait..", Toast.LENGTH_SHORT).show();
                        } else {
                            // Credentials are stored before the login request, so they are kept
                            // even when the login fails.
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("LOGINUSERNAME",strUsername).apply();
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("LOGINPASSWORD",strPassword).apply();
                            // Trimmed values are sent to the server, while the copies saved above
                            // keep any surrounding spaces.
                            new DriverLoginApi(LoginActivity.this).executeAPI(strUsername.trim().toString().toString(), strPassword.trim().toString().toString(), UserToken, callListionerrr);
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onCheckLoginFailure() {
            // Shows a fixed message only; no details of the failure are passed to the user.
            Toast.makeText(LoginActivity.this, "Fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCheckLoginNoResponse() {
            Toast.makeText(LoginActivity.this, "No Response", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onLogin(String errorCode) {
            // The error code passed in is ignored; every case shows the same invalid-credentials
            // message.
            Toast.makeText(LoginActivity.this, "Invalid username or password.", Toast.LENGTH_SHORT).show();
        }
    };

    private DriverLoginApi.CallListioner callListionerrr = new DriverLoginApi.CallListioner() {
        @Override
        public void onSuccess(String strServerRes) {
            try {
                // A reply that is not valid JSON is ignored without any message.
                boolean blnValidjson = AppUtill.isJSONValid(strServerRes.toString());
                if (blnValidjson) {

                    // A JSON object reply passes the check above but fails here, which lands in
                    // the catch and shows the technical-problem toast.
                    JSONArray jsonarray = new JSONArray(strServerRes);
                    // Each element overwrites strResponse, so the branch after the loop sees only
                    // the last code; for [{"RESPONSECODE":"0200",...},{"RESPONSECODE":"0201"}] the
                    // profile from the first element is saved but the invalid-credentials toast is
                    // shown.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        strResponse = jsonobject.getString("RESPONSECODE");
                        if (strResponse.equalsIgnoreCase("0200")) {
                            // Any missing key makes getString throw JSONException, ending the loop
                            // in the catch with the generic toast.
                            strUserID = jsonobject.getString("USERID");
                            strUsername = jsonobject.getString("USERNAME");
                            strEmailID = jsonobject.getString("EMAILID");
                            strMobileNo = jsonobject.getString("MOBILENO");
                            strEmpcode = jsonobject.getString("EMPCODE");
                            strCurrentDate = jsonobject.getString("CURRENTDATE");
                            strTotalTripCount = jsonobject.getString("TOTALTRIPCOUNT");
                            strTotalDistance = jsonobject.getString("TOTALDISTANCE");
                            strBreakFlag = jsonobject.getString("BREAKFLAG");
                            strLoginStatus = jsonobject.getString("LOGINSTATUS");
                             strVehicleNo = jsonobject.getString("VEHICLEREGNO");
                            strVehLat = jsonobject.getString("DRIVERLAT");
                            strVehLong = jsonobject.getString("DRIVERLONG");
                            String strTotalDriverDistance = jsonobject.getString("TOTALDRIVERDISTANCE");

                            String strImagePath = jsonobject.getString("IMAGEPATH");

                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("IMAGEURL", strImagePath).apply();

                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("USERID", strUserID).apply();
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("USERNAME", strUsername).apply();
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("EMAILID", strEmailID).apply();
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("MOBILENO", strMobileNo).apply();
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("EMPCODE", strEmpcode).apply();
                            // The raw server reply is kept as well as the individual fields.
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("LOGINRESPONCE", strServerRes).apply();
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("DRIVERLAT", strVehLat).apply();
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("DRIVERLONG", strVehLong).apply();
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("TOTALDRIVERDISTANCE", strTotalDriverDistance).apply();

                        }
                    }
                    // Codes other than "0200" and "0201" fall through with no message.
                    if (strResponse.equalsIgnoreCase("0201")) {

                        Toast.makeText(LoginActivity.this, "Invalid username or password.", Toast.LENGTH_SHORT).show();
                    } else if (strResponse.equalsIgnoreCase("0200")) {
                        strCheckValue = "2";
                        // LOGINSTATUS "0" sends the driver to vehicle assignment; "1" records the
                        // assigned vehicle and opens the home page; any other value leaves the
                        // user on this screen with nothing shown.
                        if (strLoginStatus.equalsIgnoreCase("0")) {
                            Intent i = new Intent(LoginActivity.this, VehicleAssigment.class);
                            startActivity(i);
                            // finish removes this screen from the back stack, so Back does not
                            // return to login.
                            finish();
                        } else if (strLoginStatus.equalsIgnoreCase("1")) {
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("VEHICLEASSIGN", "1").apply();
                            PreferenceUtil.getPref(LoginActivity.this).edit().putString("VEHICLEASSIGNNO", strVehicleNo).apply();
                            Intent i = new Intent(LoginActivity.this, HomePage.class);
                            startActivity(i);
                            finish();
                        }

                    }
                }
            } catch (Exception e) {
                // Covers parse errors, missing keys and a null reply alike.
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "Temporary some technical problem please try again", Toast.LENGTH_SHORT).show();
            }
        }

        // Failure and no-response are silent, so the user gets no feedback in those cases.
        @Override
        public void onFailure() {
        }

        @Override
        public void onNoResponse(String message) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A stored USERID marks a logged-in driver; VEHICLEASSIGN then picks HomePage when present
        // and VehicleAssigment when absent.
        if (!PreferenceUtil.getPref(this).getString("USERID", "").equalsIgnoreCase("")) {
            if (!PreferenceUtil.getPref(this).getString("VEHICLEASSIGN", "").equalsIgnoreCase("")) {
                Intent i = new Intent(LoginActivity.this, HomePage.class);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(LoginActivity.this, VehicleAssigment.class);
                startActivity(i);
                finish();
            }


        }
        // Runs even after finish above, since that branch does not return early.
        try {

            // Clears every notification this app is showing whenever the screen resumes.
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * True only when an active network exists and is both available and connected; if no
     * connectivity service is returned, the caught NullPointerException leaves the result false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                isConnected = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isConnected;
    }
}
