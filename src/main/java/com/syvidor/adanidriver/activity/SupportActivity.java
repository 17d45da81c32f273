/*
 * Lets a driver reach support: it loads support contacts for the stored USERID into a spinner,
 * dials the selected number, and sends a written comment, closing on success. The contact lists
 * filled by driversupportListioner are read later by the call button and the permission callback.
 * While the screen is resumed, a countdown broadcast fetches the driver's trip requests and may
 * jump to TripRequest, EnRoute or ScheduleRequest, finishing this screen. Once started by
 * loadtime, a timer polls every 10 seconds through messageHandler and stores the latest request
 * data in preferences. The nested pager adapter and fragment show drawables named in IMAGE_NAME,
 * one per page.
 */
package com.syvidor.adanidriver.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.DriverSupportApi;
import com.syvidor.adanidriver.api.EmpRequestForCabApi;
import com.syvidor.adanidriver.api.EmpRequestForCabBackgrdApi;
import com.syvidor.adanidriver.api.GetDriverSupportDetail;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends AppCompatActivity {

    /**
     * Tag for the log line written when the broadcast receiver is registered.
     */
    protected static final String TAG = "SupportActivity";

    /**
     * Page count reported by ImageFragmentPagerAdapter; it must not exceed IMAGE_NAME's length,
     * because SwipeFragment indexes IMAGE_NAME by page position.
     */
    static final int NUM_ITEMS = 6;
    /**
     * Drawable names looked up by name at runtime; page 0 uses the first entry and page 5 the
     * last.
     */
    public static final String IMAGE_NAME[] = {"ic_test_spashscreen","ic_test_vehicleselection","ic_test_login","ic_test_homepage","ic_test_forgetpassword","ic_test_homepage"};
    ImageFragmentPagerAdapter imageFragmentPagerAdapter;
    ViewPager viewPager;
    /**
     * Request code sent with the CALL_PHONE request and matched in onRequestPermissionsResult to
     * open the dialer afterwards.
     */
    int MY_PERMISSIONS_REQUEST_CALL_PHONE = 101;

    TextView btn_send,txtcontactno;
    EditText edtwritewithus;
    ImageView imgcall,imgback;
    Spinner spncontactno;
    ImageView imghelp;
    String strMobileNo = "";
    /**
     * Holds the RESPONSECODE of the last comment submission, set in callListioner.
     */
    String strResponse = "";
    /**
     * Created up front so the back button and onDestroy can cancel it even when loadtime has not
     * run; loadtime replaces it with a new Timer.
     */
    Timer _Request_Trip_Timer = new Timer();
    boolean blnChkPopupDialog = false;
    /**
     * The four lists are cleared and rebuilt together on each support-detail response. The spinner
     * shows arrBothContactPortName, and the call button reads arrContact at the spinner's selected
     * position, so both lists must line up entry for entry.
     */
    ArrayList < String > arrPortName = new ArrayList < String > ();
    ArrayList < String > arrContact = new ArrayList < String > ();
    ArrayList < String > arrContactPersonname = new ArrayList < String > ();
    ArrayList < String > arrBothContactPortName = new ArrayList < String > ();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // One try covers all view setup, so an exception shows a toast and leaves any later
        // listeners unattached.
        try {
            btn_send = (TextView) findViewById(R.id.btn_send);
            txtcontactno = (TextView) findViewById(R.id.txtcontactno);
            edtwritewithus = (EditText) findViewById(R.id.edtwritewithus);
            spncontactno = (Spinner) findViewById(R.id.spncontactno);
            imghelp = (ImageView) findViewById(R.id.imghelp);
            strMobileNo = "N/A";
            txtcontactno.setText("Contact Number : " + strMobileNo);
            imgcall = (ImageView) findViewById(R.id.imgcall);
            imgback = (ImageView) findViewById(R.id.imgback);

            imageFragmentPagerAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager());


            // With no stored USERID no contacts are requested, so the spinner stays empty and the
            // call button does nothing.
            String strUID = PreferenceUtil.getPref(this).getString("USERID", "");
            if (!strUID.equalsIgnoreCase("")) {
                new GetDriverSupportDetail(SupportActivity.this).executeAPI(strUID, driversupportListioner);
            }
            imgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only schedules destruction, so the timer is cancelled here as well;
                    // the second cancel in onDestroy has no effect on an already cancelled Timer.
                    finish();
                    _Request_Trip_Timer.cancel();
                }
            });
            imghelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SupportActivity.this, HelpPagerActivity.class);
                    startActivity(i);
                }
            });

            imgcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Taps are ignored until the spinner list has been filled. The "No Contact
                        // Available" placeholder also passes this check, and then the empty
                        // arrContact gives "" and the not-available toast.
                        if (arrBothContactPortName.size() > 0) {
                            // Example: with spinner entries "A - 111" and "B - 222" and the second
                            // one selected, position 1 gives "222".
                            String strContactNo = arrContact.isEmpty() ? "" : arrContact.get(spncontactno.getSelectedItemPosition());
                            if(strContactNo == null || strContactNo.equalsIgnoreCase("")  || strContactNo.equalsIgnoreCase("N/A") ) {
                                Toast.makeText(SupportActivity.this,"Admin's contact number is not available",Toast.LENGTH_SHORT).show();
                            } else {
                                // ACTION_DIAL only fills in the number in the dialer; the driver
                                // still places the call.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:" + strContactNo));

                                // Without CALL_PHONE this tap requests the permission, and the
                                // dialer opens once it is answered.
                                if (ActivityCompat.checkSelfPermission(SupportActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SupportActivity.this,
                                            new String[]{Manifest.permission.CALL_PHONE},
                                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                } else {
                                    SupportActivity.this.startActivity(callIntent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SupportActivity.this,"Temporary some technical problem try again later.",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            btn_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strComment = edtwritewithus.getText().toString();
                    String strUID = PreferenceUtil.getPref(SupportActivity.this).getString("USERID", "");
                    // Only an exactly empty comment is rejected, so text made of spaces is still
                    // sent.
                    if (!strComment.equalsIgnoreCase("")) {
                        // The reply arrives in callListioner, whose success dialog closes this
                        // screen.
                        new DriverSupportApi(SupportActivity.this).executeAPI(strComment, strUID, callListioner);
                    } else {
                        Toast.makeText(SupportActivity.this, "Please enter comments", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"Temporary some technical problem.",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Handles the trip requests fetched after a countdown broadcast. It walks the list and leaves
     * the screen for the first entry whose code, type and status pick a destination; entries that
     * pick none are passed over.
     */
    private EmpRequestForCabApi.CallListioner TripListions = new EmpRequestForCabApi.CallListioner() {

        @Override
        public void onSuccess(ArrayList<DriverTripInfo> drivirInfos, String strResponse) {
            try {
                if (drivirInfos.size() > 0) {
                    for (int i = 0; i < drivirInfos.size(); i++) {
                        // Entries whose RESPONSECODE is not "0200" are skipped. A type "1" entry
                        // whose status is not 0, 1, 2 or 4 also falls through to the next entry.
                        if (drivirInfos.get(i).getRESPONSECODE().equalsIgnoreCase("0200")) {
                            if(drivirInfos.get(i).getREQUESTTYPE().equalsIgnoreCase("1")) {
                                // These three preferences are saved before the status check, so
                                // they stay saved even when this entry opens no screen.
                                PreferenceUtil.getPref(SupportActivity.this).edit().putString("NOOFPASSANGER", drivirInfos.get(i).getPASSANGERS()).apply();
                                PreferenceUtil.getPref(SupportActivity.this).edit().putString("DRIVERREQUESTID", drivirInfos.get(i).getREQUESTID()).apply();
                                PreferenceUtil.getPref(SupportActivity.this).edit().putString("EMPREQUESTDATA", strResponse).apply();
                                if (drivirInfos.get(i).getSTATUS().equalsIgnoreCase("0") || drivirInfos.get(i).getSTATUS().equalsIgnoreCase("4")) {
                                    Intent intent = new Intent(SupportActivity.this, TripRequest.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                } else if (drivirInfos.get(i).getSTATUS().equalsIgnoreCase("1") || drivirInfos.get(i).getSTATUS().equalsIgnoreCase("2")) {
                                    Intent intent = new Intent(SupportActivity.this, EnRoute.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            } else if(drivirInfos.get(i).getREQUESTTYPE().equalsIgnoreCase("2")) {
                                // For type "2" the whole list is scanned, from index 0 and
                                // whatever each entry's code, for any STATUS "0". Example:
                                // statuses ["1","0"] give ScheduleRequest, while ["1","2"] give
                                // EnRoute.
                                boolean blnchk = false;
                                for(int k = 0 ; k < drivirInfos.size() ; k++) {
                                    if(drivirInfos.get(k).getSTATUS().equalsIgnoreCase("0")) {
                                        blnchk = true;
                                    }
                                }
                                if(blnchk) {
                                    Intent intent = new Intent(SupportActivity.this, ScheduleRequest.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                } else {
                                    Intent intent = new Intent(SupportActivity.this, EnRoute.class);
                                    startActivity(intent);
                                    finish();
                                    return;
                                }
                            }
                        }
                    }
                }
            }catch (Exception e ) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            Log.v("MMMM=","onFailure");
            Toast.makeText(SupportActivity.this,"Some problem to receive response,please try again later.",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onInValidResponseFound(String string) {
            System.out.println("onNoResponse:" + string);
            Toast.makeText(SupportActivity.this,"Invalid server response.",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Returns true only when an active network exists, is available and is connected. A
     * NullPointerException, for example from a null ConnectivityManager, is caught and reported as
     * no connection.
     */
    public boolean isInternetAvailable(Context context) {
        boolean available = false;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().isAvailable() && connectivity.getActiveNetworkInfo().isConnected()) {
                available = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return available;

    }

    /**
     * The OK button both dismisses the dialog and finishes the activity, so a successful
     * submission returns the driver to the previous screen.
     */
    public void showAlertDialogSuccess(String strValue, final String strCheckValue) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_request_sent_success, null);
        dialogBuilder.setView(dialogView);

        Button okButton = (Button) dialogView.findViewById(R.id.ok_btn_payment);
        TextView txt_message = (TextView) dialogView.findViewById(R.id.txt_message);
        // The "" prefix turns a null message into the text "null" instead of throwing.
        txt_message.setText("" + strValue);

        final AlertDialog alertDialog = dialogBuilder.create();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Schedules a tick every 10 seconds after a first delay of 10 seconds. TimerTask runs on the
     * Timer's own thread, so it only posts a message and messageHandler does the work on its
     * thread.
     */
    public void loadtime() {
        _Request_Trip_Timer = new Timer();
        _Request_Trip_Timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                messageHandler.sendMessage(msg);
            }
        }, 10000, 10000);
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which lets
     * the API call and toasts run on the UI thread. USERID is read again on each tick.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            String strUID = PreferenceUtil.getPref(SupportActivity.this).getString("USERID", "");
            GetCabLocationBackground(strUID);
            super.handleMessage(msg);
        }
    };
    /**
     * When there is no connection, every tick shows the connectivity toast, once each 10 seconds.
     */
    private void GetCabLocationBackground(String strUserID) {
        try {
            if(isInternetAvailable(SupportActivity.this)) {
                new EmpRequestForCabBackgrdApi(SupportActivity.this).executeAPI(strUserID, cabTripListionerr);
            } else {
                Toast.makeText(SupportActivity.this,"Please check your internet connectivity",Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("MM", "==GetCabLocation()===");
        }
    }
    /**
     * Rebuilds the contact lists from a JSON array of objects, each of which may hold PORTNAME,
     * CONTACT and CONTACTPERSON, and then sets a new spinner adapter.
     */
    private GetDriverSupportDetail.CallListioner driversupportListioner = new GetDriverSupportDetail.CallListioner() {
        @Override
        public void onSuccess(String strServerRes) {
            try {
                // Clearing first keeps repeated responses from appending duplicates and breaking
                // the index match between lists.
                arrPortName.clear();
                arrContact.clear();
                arrBothContactPortName.clear();
                arrContactPersonname.clear();
                boolean blnValidjson = AppUtill.isJSONValid(strServerRes.toString());
                // Invalid JSON leaves the lists empty and the spinner adapter unchanged.
                if (blnValidjson) {
                    JSONArray arr = new JSONArray(strServerRes);
                    if (arr != null && arr.length() != 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            // Get current json object
                            JSONObject jsonObject = arr.getJSONObject(i);

                            // CONTACT is only stored when PORTNAME is present, the same condition
                            // used for the spinner label, so arrContact stays aligned with
                            // arrBothContactPortName.
                            if (jsonObject.has("CONTACT") && jsonObject.has("PORTNAME")) {
                                arrContact.add(jsonObject.getString("CONTACT").trim().toString());
                            }
                            if (jsonObject.has("PORTNAME")) {
                                arrPortName.add(jsonObject.getString("PORTNAME").trim().toString());
                            }
                            if (jsonObject.has("CONTACTPERSON")) {
                                arrContactPersonname.add(jsonObject.getString("CONTACTPERSON").trim().toString());
                            }
                            if (jsonObject.has("PORTNAME")) {
                                String strName="";
                                if (jsonObject.has("CONTACTPERSON")) {
                                    strName = jsonObject.getString("CONTACTPERSON").trim().toString();
                                }

                                // Example: PORTNAME "Gate 1", CONTACT "12345" and CONTACTPERSON
                                // "Desk" give "Gate 1 - 12345(Desk)"; an empty or missing person
                                // gives "Gate 1 - 12345".
                                if(!strName.equalsIgnoreCase("")){
                                    arrBothContactPortName.add(jsonObject.getString("PORTNAME").trim().toString() + " - " + jsonObject.getString("CONTACT").trim().toString() + "(" + strName + ")");
                                }else{
                                    arrBothContactPortName.add(jsonObject.getString("PORTNAME").trim().toString() + " - " + jsonObject.getString("CONTACT").trim().toString());
                                }
                            }
                        }
                    }

                    if (arrBothContactPortName.size() > 0) {
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SupportActivity.this, android.R.layout.simple_spinner_dropdown_item, arrBothContactPortName);
                        spncontactno.setAdapter(dataAdapter);

                    } else {
                        // The placeholder keeps the spinner from showing blank, while arrContact
                        // stays empty so a call tap reports that no number is available.
                        arrBothContactPortName.add("No Contact Available");
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SupportActivity.this, android.R.layout.simple_spinner_dropdown_item, arrBothContactPortName);
                        spncontactno.setAdapter(dataAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SupportActivity.this,"Temporary some technical problem please try again",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            Toast.makeText(SupportActivity.this,"Try again later.",Toast.LENGTH_SHORT).show();
            finish();

        }

        @Override
        public void onNoResponse(String string) {
        }
    };
    /**
     * Handles the result of the background poll. It saves the passenger count, request ID and raw
     * response to preferences but never changes screens.
     */
    private EmpRequestForCabBackgrdApi.CallListioner cabTripListionerr = new EmpRequestForCabBackgrdApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {

            String strReuestID,strNopass,strResponse;
            try {

                boolean blnValidjson = AppUtill.isJSONValid(strServerResponse.toString());
                strReuestID=strNopass=strResponse =  "";
                if (blnValidjson) {
                    JSONArray jsonarray = new JSONArray(strServerResponse);
                    // Each object overwrites strResponse, so only the last object's code decides
                    // whether anything is saved. The ID and count come from the last "0200"
                    // object. Example: codes ["0200","0201"] end on "0201", and nothing is saved.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        strResponse = jsonobject.getString("RESPONSECODE");
                        if (strResponse.equalsIgnoreCase("0200")) {
                            // The value is discarded, but a missing STATUS key throws here and the
                            // catch then skips the save.
                            jsonobject.getString("STATUS");
                            strReuestID = jsonobject.getString("REQUESTID");
                            strNopass = jsonobject.getString("PASSANGERS");
                         }
                    }
                    // Saving happens only when the last code read is "0200".
                    if(!strResponse.equalsIgnoreCase("0201")) {
                        if(strResponse.equalsIgnoreCase("0200")) {
                            PreferenceUtil.getPref(SupportActivity.this).edit().putString("NOOFPASSANGER","" + strNopass).apply();
                            PreferenceUtil.getPref(SupportActivity.this).edit().putString("EMPREQUESTDATA", strServerResponse).apply();
                            PreferenceUtil.getPref(SupportActivity.this).edit().putString("DRIVERREQUESTID", strReuestID).apply();
                        }
                      }
                }
            } catch (Exception e) {
                Log.v("MM=", "====Exception==");
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccessArray(ArrayList<DriverTripInfo> drivirInfos, String strResponce) {
        }

        @Override
        public void onFailure() {
            Log.v("MMMM=","onFailure");
           }

        @Override
        public void onNoResponse(String string) {
            Log.v("MMMM=","onNoResponse");
         }
    };

    /**
     * Handles the reply to a comment submission; only the first object's RESPONSECODE is read.
     * Codes other than the three handled give no feedback.
     */
    private DriverSupportApi.CallListioner callListioner = new DriverSupportApi.CallListioner() {
        @Override
        public void onSuccess(String strServerRes) {
            try {
                boolean blnValidjson = AppUtill.isJSONValid(strServerRes.toString());
                if (blnValidjson) {
                    System.out.println("==response="+strServerRes);
                    JSONArray jsonArr = new JSONArray(strServerRes);
                    JSONObject myObj = jsonArr.getJSONObject(0);
                    strResponse=myObj.getString("RESPONSECODE");
                    if(strResponse.equalsIgnoreCase("0201")) {
                        Toast.makeText(SupportActivity.this,"Temporary some technical problem try again later.",Toast.LENGTH_SHORT).show();
                    } else if(strResponse.equalsIgnoreCase("0200")){
                        showAlertDialogSuccess("Your Request sent successfully.","1");
                    } else if(strResponse.equalsIgnoreCase("0202")) {
                        Toast.makeText(SupportActivity.this,"Temporary mail server problem try again later.",Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SupportActivity.this,"Temporary some technical problem please try again",Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFailure() {
            Toast.makeText(SupportActivity.this,"Fail",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNoResponse(String string) {
        }
    };

    /**
     * Accepts text that parses as either a JSON object or a JSON array. Example: "[1]" fails as an
     * object and passes as an array.
     */
    public boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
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
            // Clears this app's notifications each time the screen comes to the front.
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Registered in onResume and unregistered in onPause, so countdown broadcasts are handled
        // only while the screen is in front.
        registerReceiver(br, new IntentFilter("com.syvidor.adanidriver.countdown_br"));
        Log.i(TAG, "Registered broacast receiver");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ACTION_DIAL needs no permission, so the dialer opens whatever the answer was.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // The number comes from the spinner selection at the moment of the answer, which may
            // differ from the one tapped.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrContact.get(spncontactno.getSelectedItemPosition()))));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so it no longer posts to messageHandler after the activity is
        // destroyed.
        _Request_Trip_Timer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering a receiver that is not registered throws, and the catch absorbs that.
            unregisterReceiver(br);
        }catch (Exception e) {
          e.printStackTrace();
        }
    }

    /**
     * Each countdown broadcast starts a new trip-request fetch whose result goes to TripListions.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strUID = PreferenceUtil.getPref(SupportActivity.this).getString("USERID", "");
            if(isInternetAvailable(SupportActivity.this)) {
                new EmpRequestForCabApi(SupportActivity.this).executeAPI(strUID, TripListions);
            } else {
                Toast.makeText(SupportActivity.this,"Please check your internet connectivity",Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Maps null, empty and the literal text "null" in any letter case to "N/A" and returns any
     * other value unchanged. Example: null gives "N/A" and "98" gives "98".
     */
    public String checkResponce(String strValue) {
        String strReturn="";
        try {
            if(strValue != null && !strValue.equalsIgnoreCase("") && !strValue.equalsIgnoreCase("null") && !strValue.equalsIgnoreCase("Null")) {
                strReturn=strValue;
            } else {
                strReturn="N/A";
            }

        } catch (Exception e) {
            e.printStackTrace();
            strReturn="N/A";
        }
        return strReturn;
    }

    /**
     * Supplies NUM_ITEMS pages, each a new SwipeFragment built through newInstance with its page
     * index.
     */
    public static class ImageFragmentPagerAdapter extends FragmentPagerAdapter {
            public ImageFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //number of pages to be displayed
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            SwipeFragment swipeFragment = new SwipeFragment();
             return SwipeFragment.newInstance(position);
       }
    }
    /**
     * Shows one drawable picked by the "position" argument.
     */
    public static class SwipeFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View swipeView = inflater.inflate(R.layout.swipe_fragment,container,false);
            ImageView imageView = (ImageView)swipeView.findViewById(R.id.imageView);

            //show the image
            int position = getArguments().getInt("position");
            String imageFileName = IMAGE_NAME[position];
            // getIdentifier returns 0 when no drawable of that name exists in the package.
            int imgResId = getResources().getIdentifier(imageFileName,"drawable",
                    "com.syvidor.adanidriver");
            imageView.setImageResource(imgResId);

            return swipeView;
        }
        //factory method for this fragment class. Constructs a new fragment for the given page number.
        static SwipeFragment newInstance(int position){
            // Keeping the page in the argument bundle lets it survive when the system re-creates
            // the fragment.
            SwipeFragment swipeFragment = new SwipeFragment();
            Bundle args = new Bundle();
            args.putInt("position",position);
            swipeFragment.setArguments(args);
            return swipeFragment;
        }
    }
}
