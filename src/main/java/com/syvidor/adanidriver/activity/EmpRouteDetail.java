/*
 * Shows one employee's trip from Intent extras: stations, distance, time, name, mobile number and
 * photo. From here the driver can call the employee or cancel the trip. Cancelling opens a dialog
 * where either a spinner reason or, for "Other", free text is sent with the stored USERID and the
 * request id through DriverCancelRequestApi. tripcancelListioner then either closes this screen or
 * restarts HomePage. The photo is fetched through the ImageLoader singleton, which onCreate
 * configures before loading. Each time the screen comes to the front, onResume clears the app's
 * notifications.
 */
package com.syvidor.adanidriver.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.DriverCancelRequestApi;
import com.syvidor.adanidriver.utils.PreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpRouteDetail extends AppCompatActivity {


    /**
     * These views are filled once from the extras. txtmobileno is read again when dialing, so its
     * text is the number that gets called.
     */
    TextView txtfromstationname, txttostationname, txtdriver, txtkm, txttime, btncanceltrip,txtmobileno;
    LinearLayout imgback;
    ImageLoader imageLoader;
    /**
     * This is the request code passed with the CALL_PHONE permission request and matched again in
     * onRequestPermissionsResult.
     */
    int     MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;
    private DisplayImageOptions mOptions;
    ImageView imgcall;
    CircleImageView imgpic;
    /**
     * These are copied from the extras in onCreate. strRequestID identifies the trip that the
     * cancel request targets.
     */
    String strImageUrl = "", strRequestID = "", strMobileno="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emptripdetail);

        try {

            txtfromstationname = (TextView) findViewById(R.id.txtfromstationname);
            txttostationname = (TextView) findViewById(R.id.txttostationname);
            txtdriver = (TextView) findViewById(R.id.txtdriver);
            txtkm = (TextView) findViewById(R.id.txtkm);
            txttime = (TextView) findViewById(R.id.txttime);
            imgpic = (CircleImageView) findViewById(R.id.imgpic);
            btncanceltrip = (TextView) findViewById(R.id.btncanceltrip);

            txtmobileno=(TextView)findViewById(R.id.txtmobileno);

            imgback = (LinearLayout) findViewById(R.id.imgback);
            imgcall = (ImageView) findViewById(R.id.imgcall);

            // Every extra read here must be present, because each string is dereferenced with
            // toString() or equalsIgnoreCase. A missing one throws a NullPointerException, the
            // catch shows a toast, and no listener after that point is set.
            Bundle bundle = getIntent().getExtras();

            strImageUrl = bundle.getString("image");

            String strFromSName = bundle.getString("fromstationname");
            String strToSName = bundle.getString("tostationname");
            String strEstimatedDitance = bundle.getString("estimatedditance");
            String strEstimatedTime = bundle.getString("estimatedtime");
            String strEmpName = bundle.getString("empname");
            strRequestID = bundle.getString("requestid");
            strMobileno = bundle.getString("mobileno");

            // Station names go through checkResponce, so null-like values show as "N/A". The other
            // fields are shown as given after trimming.
            txtfromstationname.setText(AppUtill.checkResponce(strFromSName.toString().trim()));
            txttostationname.setText(AppUtill.checkResponce(strToSName.toString().trim()));
            txtkm.setText(strEstimatedDitance.toString().trim());
            txttime.setText(strEstimatedTime.toString().trim());
            txtdriver.setText(strEmpName.toString().trim());
            txtmobileno.setText(strMobileno.toString().trim());

            initImageLoader(this);

            imgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btncanceltrip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank request id means there is nothing to cancel, so no dialog is shown.
                    if (!strRequestID.equalsIgnoreCase("")) {
                        CustomAlertDialogCancelTrip(strRequestID);
                    }
                }
            });

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));

            // Images are kept both in memory and on disk, and EXIF orientation is applied when
            // they are decoded.
            mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();

            System.out.println("MM_ImageURL:" + strImageUrl);

            // "N/A" and the empty string both mean there is no photo. They skip loading and leave
            // imgpic as the layout set it.
            if (!strImageUrl.equalsIgnoreCase("N/A") && !strImageUrl.equalsIgnoreCase("")) {
                imageLoader.loadImage(strImageUrl, mOptions,
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // The bitmap is assigned by hand because loadImage only loads the
                                // image and does not bind it to a view.
                                imgpic.setImageBitmap(loadedImage);
                            }

                        });
            }

            imgcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only a number of exactly ten characters is dialed. An eleven-character text,
                    // such as a number with a leading zero, does nothing.
                    if (txtmobileno.getText().toString().length() == 10) {
                        String strNo = txtmobileno.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + strNo));
                        // Without CALL_PHONE the built intent is dropped and the permission is
                        // requested, and onRequestPermissionsResult then opens the dialer.
                        if (ActivityCompat.checkSelfPermission(EmpRouteDetail.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(EmpRouteDetail.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                        } else {
                            startActivity(intent);
                        }

                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(EmpRouteDetail.this, "Temporary some technical problem.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ACTION_DIAL needs no permission, so the dialer opens whatever the answer was.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // The dial intent is rebuilt from txtmobileno's current text, without repeating the
            // ten-character check.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + txtmobileno.getText().toString())));
        }
    }

    /**
     * Builds and shows the cancel dialog for strReqID. The reason layout is visible only while
     * "Other" is selected. Submitting sends either the typed reason or the spinner's text and
     * dismisses the dialog, and the outcome goes to tripcancelListioner. An exception while
     * building the dialog is only printed, so no dialog appears.
     */
    public void CustomAlertDialogCancelTrip(final String strReqID) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EmpRouteDetail.this);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View dialogView = inflater.inflate(R.layout.cancel_running_trip_popup, null);
            dialogBuilder.setView(dialogView);

            final Spinner spnresontype = (Spinner) dialogView.findViewById(R.id.spnresontype);
            final EditText edtreasonn = (EditText) dialogView.findViewById(R.id.edtreasonn);

            final LinearLayout lnresoncomment = (LinearLayout) dialogView.findViewById(R.id.lnresoncomment);

            final TextView btn_submit = (TextView) dialogView.findViewById(R.id.btn_submit);

            spnresontype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                    // The match ignores case, so an item named "other" also shows the comment box.
                    if (spnresontype.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                        lnresoncomment.setVisibility(View.VISIBLE);
                    } else {
                        lnresoncomment.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            final AlertDialog alertDialog = dialogBuilder.create();

            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String strreasonType = spnresontype.getSelectedItem().toString();
                    if (strreasonType.equalsIgnoreCase("Other")) {

                        String strReason = edtreasonn.getText().toString();
                        // Only a fully empty reason is refused. The text is not trimmed, so a
                        // single space is accepted and sent.
                        if (!strReason.equalsIgnoreCase("")) {

                            String strUID = PreferenceUtil.getPref(EmpRouteDetail.this).getString("USERID", "");

                            new DriverCancelRequestApi(EmpRouteDetail.this).executeAPI(strUID.trim().toString(), strReason, strReqID.trim().toString(), tripcancelListioner);
                            // The dialog closes as soon as executeAPI returns, and from then on
                            // the reply is handled only by tripcancelListioner.
                            alertDialog.dismiss();

                        } else {
                            Toast.makeText(EmpRouteDetail.this, "Please enter reason", Toast.LENGTH_SHORT).show();
                        }
                    } else {


                        String strUID = PreferenceUtil.getPref(EmpRouteDetail.this).getString("USERID", "");

                        // For any reason other than "Other", the spinner's own text is sent as the
                        // cancel comment.
                        new DriverCancelRequestApi(EmpRouteDetail.this).executeAPI(strUID.trim().toString(), strreasonType, strReqID.trim().toString(), tripcancelListioner);


                        alertDialog.dismiss();

                    }


                }
            });

            alertDialog.show();


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Handles the cancel reply as a JSON array whose objects carry RESPONSECODE, keeping the last
     * object's code. Code 0200 shows a toast and finishes this screen. Any other code, including
     * the "" left by an empty array, restarts HomePage as a fresh task. Invalid JSON does nothing,
     * and parse errors are only printed.
     */
    private DriverCancelRequestApi.CallListioner tripcancelListioner = new DriverCancelRequestApi.CallListioner() {
        @Override
        public void onSuccess(String strServerRes) {

            try {

                boolean blnValidjson = AppUtill.isJSONValid(strServerRes.toString());
                String strResponse = "";

                if (blnValidjson){

                    JSONArray jsonarray = new JSONArray(strServerRes);

                    for(int i = 0; i < jsonarray.length(); i++){
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        strResponse = jsonobject.getString("RESPONSECODE");
                    }
                    if (strResponse.equalsIgnoreCase("0200")){


                        Toast.makeText(EmpRouteDetail.this, "Your trip cancelled successfully.", Toast.LENGTH_SHORT).show();
                        finish();
                    }else{

                        Intent i = new Intent(EmpRouteDetail.this, HomePage.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }

                }

            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure() {
            // Failure and no-response only write to the log, and the screen stays open.
            Log.v("MMMM=", "onFailure");
        }

        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=", "onNoResponse");
        }
    };


    /**
     * Tries to parse the text as a JSON object first and then as an array, returning true if
     * either succeeds. For example, "[1]" fails as an object but passes as an array, while "abc"
     * fails both and returns false.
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

    @Override
    protected void onResume() {
        super.onResume();
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // This runs on every return to the screen and removes every notification this app has
            // posted, not only those about trips.
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Maps null, "" and "null" in any letter case to "N/A" and returns every other value
     * unchanged. For example, "NULL" gives "N/A", while " " is kept as a space.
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
     * Returns true only when there is an active network that reports itself both available and
     * connected. With no active network it logs a message and returns false. A
     * NullPointerException from a missing ConnectivityManager also leaves the result false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean bResult = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo().isAvailable()
                    && connectivityManager.getActiveNetworkInfo().isConnected()) {
                bResult = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return bResult;

    }
    /**
     * Configures the process-wide ImageLoader singleton. Loads run at thread priority
     * NORM_PRIORITY - 2, which is 3. LIFO order means the most recently requested image is fetched
     * first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);

        // Keeps at most one decoded size of each image URI in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // The disk cache is 50 * 1024 * 1024 = 52,428,800 bytes, and its files are named by the
        // MD5 of their URI.
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with above configuration.

        ImageLoader.getInstance().init(config.build());
    }
}
