/*
 * Shows a driver one incoming ride request and lets them accept it (go to pickup) or cancel it
 * with a reason. The request details live as a JSON array in preferences under EMPREQUESTDATA, and
 * DetailFillUp parses that array into the text views and the passenger image. A fresh fetch runs
 * on create when the splash-screen notify flag is "1"; a pending reply (status 0) overwrites the
 * stored data and redraws. TimerService countdown broadcasts close the screen when one second
 * remains, and loadtime can start a ten-second poll that closes it once the request no longer
 * reports 0200. In every server reply the last array element's RESPONSECODE decides the outcome,
 * and most unexpected results send the driver to HomePage in a cleared task.
 */
package com.syvidor.adanidriver.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.Constants.Constants;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.DriverCancelRequestApi;
import com.syvidor.adanidriver.api.DriverTakeMeToPickupLocationApi;
import com.syvidor.adanidriver.api.EmpRequestForCabApi;
import com.syvidor.adanidriver.api.EmpRequestForCabBackgrdApi;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;
import com.syvidor.adanidriver.utils.TimerService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.skyfishjy.library.RippleBackground;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripRequest extends AppCompatActivity {
    /**
     * Bound in onCreate before DetailFillUp runs; DetailFillUp writes into these views, so calling
     * it before binding would throw and close the screen through its catch.
     */
    TextView txtemp, txtmobileno, txttimes, txtfromstationname, txttostationname, txtkm, txttime;
    TextView btn_takemetopiuploc, btn_cancel;
    /**
     * Shared image loader singleton, taken in onCreate after initImageLoader has configured it.
     */
    ImageLoader imageLoader;

    //imageloader
    private DisplayImageOptions mOptions;
    CircleImageView imgpic;
    /**
     * Displayed values start as "N/A"; DetailFillUp overwrites one only when its key is present,
     * so a missing key keeps the earlier or default text.
     */
    String strEmpName = "N/A", strEmpMobileNo = "N/A", strRequestTime = "N/A";
    String strRequestFromStation = "N/A", strRequestToStation = "N/A", strEstimateTime = "N/A";
    /**
     * strStatus and strReuestID are shared by both request listeners; each parse sets them only
     * from elements coded 0200, so a reply without such an element leaves the previous values in
     * place.
     */
    String strImageUrl = "N/A", strStatus = "", strReuestID = "", strDistance = "N/A";


    /**
     * Created at construction so onDestroy always has a timer to cancel even if loadtime never
     * ran; loadtime replaces it with a new one.
     */
    Timer _Request_Trip_Timer = new Timer();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so a poll triggered from the Timer's background thread runs GetEmpRequest on the UI
     * thread, where its Toast and finish calls take effect.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String strUID = PreferenceUtil.getPref(TripRequest.this).getString("USERID", "");
            GetEmpRequest(strUID);
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triprequest);
        try {
            // Set first in the try, so it holds even when later setup throws.
            LoginActivity.strCheckValue = "1";
            // A fresh request is fetched only when the splash flag is "1"; otherwise the screen
            // shows whatever was last saved under EMPREQUESTDATA. A null flag would throw here and
            // the catch below would close the screen.
            if (SpashScreen.strCheckNotify.equalsIgnoreCase("1")) {
                String strUID = PreferenceUtil.getPref(TripRequest.this).getString("USERID", "");
                GetEmpRequestTab(strUID);

            }
            txtemp = (TextView) findViewById(R.id.txtemp);
            txtmobileno = (TextView) findViewById(R.id.txtmobileno);
            txttimes = (TextView) findViewById(R.id.txttimes);
            txtfromstationname = (TextView) findViewById(R.id.txtfromstationname);
            txttostationname = (TextView) findViewById(R.id.txttostationname);
            txtkm = (TextView) findViewById(R.id.txtkm);
            txttime = (TextView) findViewById(R.id.txttime);
            btn_takemetopiuploc = (TextView) findViewById(R.id.btn_takemetopiuploc);
            btn_cancel = (TextView) findViewById(R.id.btn_cancel);
            imgpic = (CircleImageView) findViewById(R.id.imgpic);

            // Starts the countdown service whose COUNTDOWN_BR broadcasts br receives; onDestroy
            // stops it.
            Intent intentservice = new Intent(TripRequest.this, TimerService.class);
            startService(intentservice);

            //ripple effect
            RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
            rippleBackground.startRippleAnimation();

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialogCancelTrip();
                }
            });


            //  adding imgloader code
            initImageLoader(TripRequest.this);
            btn_takemetopiuploc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Clear all notification
                    try {
                        // All of the app's notifications are removed first; a failure here is only
                        // logged, so the pickup call still goes out.
                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String strUID = PreferenceUtil.getPref(TripRequest.this).getString("USERID", "");
                    String strRequestID = PreferenceUtil.getPref(TripRequest.this).getString("DRIVERREQUESTID", "");
                    // The request id comes from DRIVERREQUESTID, which cabTripListions stores on a
                    // 0200 reply; if nothing has stored it, an empty string is sent.
                    new DriverTakeMeToPickupLocationApi(TripRequest.this).executeAPI(strUID.trim().toString().toString(), strRequestID.trim().toString(), callListionerrr);
                }
            });

            //Displayimage code
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            // Options shared by every image load in DetailFillUp: memory and disk caching, with
            // EXIF orientation taken into account.
            mOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();


            // Renders the saved request at once; if the fetch started above returns status 0,
            // cabTripListions calls DetailFillUp again with the new data.
            DetailFillUp();
        } catch (Exception e) {
            // Any setup failure closes the screen and shows a retry toast.
            e.printStackTrace();
            finish();
            Toast.makeText(this, "Temporary some technical problem try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    //Load timer
    public void loadtime() {
        // First poll after 10 s, then every 10 s (10 s, 20 s, 30 s, ...). The timer thread only
        // posts an empty Message; the network call itself happens in messageHandler.
        _Request_Trip_Timer = new Timer();
        _Request_Trip_Timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                messageHandler.sendMessage(message);
            }
        }, 10000, 10000); // 10 seconds
    }

    //Api request
    private void GetEmpRequest(String strUserID) {
        try {
            // Without a connection only a toast shows; nothing is retried here, so the next timer
            // tick is the next attempt.
            if (isInternetAvailable(TripRequest.this)) {
                // The background API reports to cabTripListionerr, whose only effect is to close
                // this screen when the request is gone.
                new EmpRequestForCabBackgrdApi(TripRequest.this).executeAPI(strUserID, cabTripListionerr);
            } else {
                Toast.makeText(TripRequest.this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("MM", "==GetCabLocation()===");
        }
    }

    //Api request
    private void GetEmpRequestTab(String strUserID) {
        try {
            if (isInternetAvailable(TripRequest.this)) {
                // Foreground fetch handled by cabTripListions, which can save new data, redraw, or
                // navigate away.
                new EmpRequestForCabApi(TripRequest.this).executeAPI(strUserID, cabTripListions);
            } else {
                Toast.makeText(TripRequest.this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("MM", "==GetCabLocation()===");
        }
    }

    //Api listioner
    private EmpRequestForCabApi.CallListioner cabTripListions = new EmpRequestForCabApi.CallListioner() {
        @Override
        public void onSuccess(ArrayList<DriverTripInfo> drivirInfos, String strServerResponse) {
            try {


                // Invalid JSON is ignored here and leaves the screen as it is.
                boolean blnValidjson = AppUtill.isJSONValid(strServerResponse.toString());
                String strResponse = "";
                if (blnValidjson) {

                    JSONArray jsonarray = new JSONArray(strServerResponse);
                    // strResponse ends as the last element's RESPONSECODE, while STATUS and
                    // REQUESTID come from the last element coded 0200. Example:
                    // [{"RESPONSECODE":"0200","STATUS":"0","REQUESTID":"7"}] gives code 0200,
                    // status 0 and request id 7. An empty array leaves strResponse "", so no
                    // branch below runs.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        strResponse = jsonobject.getString("RESPONSECODE");
                        if (strResponse.equalsIgnoreCase("0200")) {
                            strStatus = jsonobject.getString("STATUS");
                            strReuestID = jsonobject.getString("REQUESTID");
                        }
                    }

                    // 0201 starts HomePage as the root of a cleared task, which also removes this
                    // activity.
                    if (strResponse.equalsIgnoreCase("0201")) {
                        Intent i = new Intent(TripRequest.this, HomePage.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    } else if (strResponse.equalsIgnoreCase("0200")) {
                        // Status 0 is a pending request: the splash flag goes back to "0" so a
                        // recreated screen skips the refetch in onCreate, the reply and id are
                        // saved, and the view redraws from them.
                        if (strStatus.equalsIgnoreCase("0")) {
                            SpashScreen.strCheckNotify = "0";
                            PreferenceUtil.getPref(TripRequest.this).edit().putString("EMPREQUESTDATA", strServerResponse).apply();
                            PreferenceUtil.getPref(TripRequest.this).edit().putString("DRIVERREQUESTID", strReuestID).apply();
                            //display data
                            DetailFillUp();
                        } else if (strStatus.equalsIgnoreCase("1") || strStatus.equalsIgnoreCase("2")) {

                            // Status 1 or 2 saves the same data and opens EnRoute; finish is not
                            // called, so this screen stays below it on the back stack.
                            PreferenceUtil.getPref(TripRequest.this).edit().putString("EMPREQUESTDATA", strServerResponse).apply();
                            PreferenceUtil.getPref(TripRequest.this).edit().putString("DRIVERREQUESTID", strReuestID).apply();
                            Intent intent = new Intent(TripRequest.this, EnRoute.class);
                            startActivity(intent);

                        }
                    }
                }
            } catch (Exception e) {
                Log.v("MM=", "====Exception==");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            Log.v("MMMM=", "onFailure");
            // On failure the driver is told and sent to HomePage with the task cleared.
            Toast.makeText(TripRequest.this, "Some problem to receive response,please try again later.", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(TripRequest.this, HomePage.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        }

        @Override
        public void onInValidResponseFound(String message) {
            // An invalid response only shows a toast; the screen stays.
            System.out.println("onNoResponse:" + message);
            Toast.makeText(TripRequest.this, "Invalid server response.", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Handles the replies to the periodic poll; every path ends in finish unless the reply still
     * reports code 0200.
     */
    private EmpRequestForCabBackgrdApi.CallListioner cabTripListionerr = new EmpRequestForCabBackgrdApi.CallListioner() {
        // This callback does nothing.
        @Override
        public void onSuccessArray(ArrayList<DriverTripInfo> drivirInfos, String strResponce) {

        }

        @Override
        public void onSuccess(String strServerResponse) {
            try {


                boolean blnValidjson = AppUtill.isJSONValid(strServerResponse.toString());
                String strResponse = "";
                if (blnValidjson) {

                    JSONArray jsonarray = new JSONArray(strServerResponse);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        strResponse = jsonobject.getString("RESPONSECODE");
                        if (strResponse.equalsIgnoreCase("0200")) {
                            strStatus = jsonobject.getString("STATUS");
                            strReuestID = jsonobject.getString("REQUESTID");
                        }
                    }

                    // The screen stays only when the JSON is valid and the last element's code is
                    // 0200. 0201, any other code, an empty array (code ""), invalid JSON or a
                    // parse exception all finish it. The status is captured but not checked here.
                    if (strResponse.equalsIgnoreCase("0201")) {
                        finish();

                    } else if (!strResponse.equalsIgnoreCase("0200")) {
                        finish();
                    }

                } else {
                    finish();
                }
            } catch (Exception e) {
                finish();
                Log.v("MM=", "====Exception==");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            Log.v("MMMM=", "onFailure");
            // A network failure or missing response also closes the screen, so one bad poll ends
            // the request view.
            finish();
        }

        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=", "onNoResponse");
            finish();
        }
    };

    //Display detail
    public void DetailFillUp() {
        try {
            // Reads the last saved request reply; an empty or invalid value skips all parsing and
            // drawing, which leaves the layout's own text.
            String strEmpResponce = PreferenceUtil.getPref(this).getString("EMPREQUESTDATA", "");
            System.out.println("MM_Responccc:" + strEmpResponce);
            boolean blnresponse = AppUtill.isJSONValid(strEmpResponce.toString());

            if (blnresponse) {
                JSONArray jsonarray = new JSONArray(strEmpResponce);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    // Only elements coded 0200 with status 0 supply values; if several match, the
                    // last one wins for each key it contains.
                    if (jsonobject.getString("RESPONSECODE").equalsIgnoreCase("0200")) {
                        if (jsonobject.getString("STATUS").equalsIgnoreCase("0")) {

                            if (jsonobject.has("REQUESTFROM")) {
                                strEmpName = AppUtill.checkResponce(jsonobject.getString("REQUESTFROM"));
                            }
                            if (jsonobject.has("MOBILENO")) {
                                strEmpMobileNo = AppUtill.checkResponce(jsonobject.getString("MOBILENO"));
                            }
                            if (jsonobject.has("REQUESTTIME")) {
                                strRequestTime = AppUtill.checkResponce(jsonobject.getString("REQUESTTIME"));
                            }
                            if (jsonobject.has("FROMSTATION")) {
                                strRequestFromStation = AppUtill.checkResponce(jsonobject.getString("FROMSTATION"));
                            }
                            if (jsonobject.has("TOSTATION")) {
                                strRequestToStation = AppUtill.checkResponce(jsonobject.getString("TOSTATION"));
                            }
                            if (jsonobject.has("ESTIMATEDTIME")) {
                                strEstimateTime = AppUtill.checkResponce(jsonobject.getString("ESTIMATEDTIME"));
                            }
                            if (jsonobject.has("IMAGEURL")) {
                                strImageUrl = AppUtill.checkResponce(jsonobject.getString("IMAGEURL"));
                                // Every "~" is removed, not only a leading one, before the path is
                                // appended to Constants.IMAGE_URL. Example: "~/Upload/a.jpg"
                                // becomes "/Upload/a.jpg" and then IMAGE_URL + "/Upload/a.jpg".
                                strImageUrl = strImageUrl.replace("~", "");
                                strImageUrl = Constants.IMAGE_URL + strImageUrl;
                            }
                            if (jsonobject.has("ESTIMATED_DISTANCE")) {
                                strDistance = AppUtill.checkResponce(jsonobject.getString("ESTIMATED_DISTANCE"));
                            }
                        }
                    }
                }
                //Fill up value
                txtemp.setText(strEmpName);
                // The views are set even when no element matched, so they show the "N/A" defaults
                // or values from an earlier call.
                txtmobileno.setText(strEmpMobileNo);
                txttimes.setText(strRequestTime);
                txtfromstationname.setText(strRequestFromStation);
                txttostationname.setText(strRequestToStation);
                txttime.setText(strEstimateTime);
                txtkm.setText(strDistance);

                //load employee image
                if (!strImageUrl.equalsIgnoreCase("N/A") && !strImageUrl.equalsIgnoreCase("")) {
                    // The image loads asynchronously and only onLoadingComplete sets the bitmap,
                    // so a failed load keeps whatever imgpic already shows.
                    imageLoader.loadImage(strImageUrl, mOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                            imgpic.setImageBitmap(loadedImage);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // A parse error closes the screen with the same toast as onCreate.
            e.printStackTrace();
            finish();
            Toast.makeText(this, "Temporary some technical problem try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    //Take me to pickup location
    private DriverTakeMeToPickupLocationApi.CallListioner callListionerrr = new DriverTakeMeToPickupLocationApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {
            try {
                boolean blnValidjson = AppUtill.isJSONValid(strServerResponse.toString());
                String strResponse = "";
                // This local strStatus shadows the field, so this reply never changes the status
                // the request listeners use.
                String strStatus = "";
                System.out.println("TakeMe:Response:" + strServerResponse);

                if (blnValidjson) {

                    JSONArray jsonarray = new JSONArray(strServerResponse);
                    // As elsewhere, the last element decides the code; the status is read from
                    // elements coded 0200 or 0202.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        strResponse = jsonobject.getString("RESPONSECODE");
                        if (strResponse.equalsIgnoreCase("0200") || strResponse.equalsIgnoreCase("0202")) {
                            strStatus = jsonobject.getString("STATUS");
                        }

                    }

                    // Codes 0202 and 0200 behave the same. With status 1 the reply replaces
                    // EMPREQUESTDATA and EnRoute replaces this screen; any other status leaves the
                    // driver here with no message. Example: [{"RESPONSECODE":"0202","STATUS":"1"}]
                    // opens EnRoute.
                    if (strResponse.equalsIgnoreCase("0202")) {
                        if (strStatus.equalsIgnoreCase("1")) {
                            PreferenceUtil.getPref(TripRequest.this).edit().putString("EMPREQUESTDATA", strServerResponse).apply();

                            Intent intent = new Intent(TripRequest.this, EnRoute.class);
                            startActivity(intent);
                            finish();

                        }

                    } else if (strResponse.equalsIgnoreCase("0200")) {
                        if (strStatus.equalsIgnoreCase("1")) {
                            PreferenceUtil.getPref(TripRequest.this).edit().putString("EMPREQUESTDATA", strServerResponse).apply();

                            Intent intent = new Intent(TripRequest.this, EnRoute.class);
                            startActivity(intent);
                            finish();

                        }
                    } else {
                        // Any other code, including "" from an empty array, sends the driver to
                        // HomePage in a cleared task.
                        Intent i = new Intent(TripRequest.this, HomePage.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }


                } else {
                    // Invalid JSON also goes to HomePage.
                    Intent i = new Intent(TripRequest.this, HomePage.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                }
            } catch (Exception e) {
                Log.v("MM=", "====Exception==");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            Log.v("MMMM=", "onFailure");
            // A failure goes to HomePage, while onNoResponse below only logs and leaves the driver
            // on this screen.
            Intent i = new Intent(TripRequest.this, HomePage.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);

        }

        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=", "onNoResponse");

        }
    };

    /**
     * Receives TimerService countdown broadcasts while registered, which is between onResume and
     * onStop.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGUI(intent);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        //register the broadcast receiver to receive countdown updates
        registerReceiver(br, new IntentFilter(TimerService.COUNTDOWN_BR));
        Log.i("....", "Registered broacast receiver");
    }

    private void updateGUI(Intent intent) {
        if (intent.getExtras() != null) {
            // A missing "countdown" extra reads as 0, which does not close the screen.
            long millisUntilFinished = intent.getLongExtra("countdown", 0);
            long minCount = millisUntilFinished / 1000;

            Log.i("", "Countdown seconds remaining: " + millisUntilFinished / 1000);
            // Closes when the whole seconds left equal 1: 1999 ms gives 1 and finishes, 999 ms
            // gives 0 and does not. Closing therefore depends on a broadcast arriving inside that
            // one-second window.
            if (minCount == 1) {
                finish();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch keeps that from crashing onStop.
            unregisterReceiver(br);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the countdown service and the poll timer here ties their lifetime to this
        // screen; a Timer that was never scheduled can still be cancelled.
        Intent intent = new Intent(TripRequest.this, TimerService.class);
        stopService(intent);
        Log.i("....", "Stopped service");
        _Request_Trip_Timer.cancel();
    }


    //Cancel Trip
    public void CustomDialogCancelTrip() {
        // Builds the cancel dialog at full width, centred, with the activity behind it dimmed to
        // 70%.
        final Dialog dialog = new Dialog(TripRequest.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cancel_running_trip_popup);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.7f;
        // Assigning flags replaces all existing window flags with FLAG_DIM_BEHIND alone.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setAttributes(lp);

        final Spinner spnresontype = (Spinner) dialog.findViewById(R.id.spnresontype);
        final EditText edtreasonn = (EditText) dialog.findViewById(R.id.edtreasonn);

        final LinearLayout lnresoncomment = (LinearLayout) dialog.findViewById(R.id.lnresoncomment);
        TextView btn_submit = (TextView) dialog.findViewById(R.id.btn_submit);

        spnresontype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The free-text reason box shows only for the spinner entry "Other", compared
                // without regard to case.
                if (spnresontype.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                    lnresoncomment.setVisibility(View.VISIBLE);
                } else {
                    lnresoncomment.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String strreasonType = spnresontype.getSelectedItem().toString();
                String strRequestID = PreferenceUtil.getPref(TripRequest.this).getString("DRIVERREQUESTID", "");

                // With "Other", the typed text is sent as the reason and must not be empty; text
                // of only spaces is not empty and is sent. Any other entry sends the spinner text
                // itself. The dialog closes only after a request has been sent.
                if (strreasonType.equalsIgnoreCase("Other")) {
                    String strReason = edtreasonn.getText().toString();
                    if (!strReason.equalsIgnoreCase("")) {
                        String strUID = PreferenceUtil.getPref(TripRequest.this).getString("USERID", "");
                        new DriverCancelRequestApi(TripRequest.this).executeAPI(strUID.trim().toString().toString(), strReason, strRequestID.trim().toString(), cabTripListion);
                        dialog.dismiss();
                    } else {
                        Toast.makeText(TripRequest.this, "Please enter reason", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String strUID = PreferenceUtil.getPref(TripRequest.this).getString("USERID", "");
                    new DriverCancelRequestApi(TripRequest.this).executeAPI(strUID.trim().toString().toString(), strreasonType, strRequestID.trim().toString(), cabTripListion);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private DriverCancelRequestApi.CallListioner cabTripListion = new DriverCancelRequestApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {
            try {
                boolean blnValidjson = AppUtill.isJSONValid(strServerResponse.toString());
                String strResponse = "";
                if (blnValidjson) {

                    JSONArray jsonarray = new JSONArray(strServerResponse);
                    // Only the last element's code is kept; STATUS is not read for a cancel reply.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        strResponse = jsonobject.getString("RESPONSECODE");

                    }
                    // On 0200 notifications are cleared, a toast confirms, and the screen
                    // finishes, returning to whatever lies below it.
                    if (strResponse.equalsIgnoreCase("0200")) {
                        /** clear all notification code **/
                        try {
                            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            notificationManager.cancelAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(TripRequest.this, "Your trip cancelled successfully.", Toast.LENGTH_SHORT).show();
                        finish();

                    } else {
                        // Any other code, including "" from an empty array, goes to HomePage;
                        // invalid JSON does nothing at all.
                        Intent i = new Intent(TripRequest.this, HomePage.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }
            } catch (Exception e) {
                Log.v("MM=", "====Exception==");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            // The failure paths only log; the dialog is already dismissed, so the driver sees no
            // message.
            Log.v("MMMM=", "onFailure");
        }

        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=", "onNoResponse");

        }
    };

    //Check internet connection
    public boolean isInternetAvailable(Context context) {
        // True only when an active network exists and is both available and connected. A null
        // ConnectivityManager throws NullPointerException inside the try, which is caught, so the
        // method returns false.
        boolean isAvailable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if ((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isAvailable()) && (cm.getActiveNetworkInfo().isConnected())) {
                // network available
                isAvailable = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * Static setup of the shared loader: threads at priority 3 (NORM_PRIORITY 5 minus 2), one
     * cached size per image in memory, MD5 file names on disk, a 52,428,800-byte disk cache, LIFO
     * order so the newest request loads first, and debug logging.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

}
