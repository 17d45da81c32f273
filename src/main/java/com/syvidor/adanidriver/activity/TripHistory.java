/*
 * Shows a driver's trips in two tabs, "Next Trips" and "History", inside a ViewPager, with a
 * calendar button that picks a day. The picked day is stored in the static strSelectedDates, and
 * the pager is then rebuilt and switched to the History tab. While the activity is resumed, it
 * listens for TimerActService's broadcast and queries EmpRequestForCabApi. Depending on the
 * request type and status in the reply, it opens TripRequest, EnRoute or ScheduleRequest and
 * finishes itself. It also defines a listener that turns a JSON array of trip history records into
 * grouped headers for an ExpandableListView, with a panel shown instead when there is no history.
 */
package com.syvidor.adanidriver.activity;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.adapter.TripHistoryAdapter;
import com.syvidor.adanidriver.api.EmpRequestForCabApi;
import com.syvidor.adanidriver.api.UserRequestTripHistoryApi;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.api.been.TripHistoryHeaderInfo;
import com.syvidor.adanidriver.api.been.TripHistoryItemDetail;
import com.syvidor.adanidriver.fragment.HistoryTripsFragment;
import com.syvidor.adanidriver.fragment.NextTripsFragment;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripHistory extends AppCompatActivity {

    protected static final String TAG = "TripHistory";
    ImageView imgback;
    /**
     * Static, so it can be reached without a reference to this activity.
     */
    public static ImageView imgcalendar;
    LinearLayout ln_history,ln_nohistory;



    ViewPager viewPager;
    TabLayout tabLayout;

    ArrayList<String> arrTripCode = new ArrayList<>();
    ArrayList<String> arrTripDateTime = new ArrayList<>();
    ArrayList<String> arrTripFromSname = new ArrayList<>();
    ArrayList<String> arrTripToSname = new ArrayList<>();
    ArrayList<String> arrTripKM = new ArrayList<>();
    ArrayList<String> arrTripTotalKM = new ArrayList<>();
    ArrayList<String> arrTripTime = new ArrayList<>();
    ArrayList<String> arrTripTotalTime = new ArrayList<>();
    ExpandableListView expListView;
    TripHistoryAdapter listAdapter;
    /**
     * -1 means no group has been expanded yet. The expand listener uses this field to keep only
     * one group open at a time.
     */
    private int lastExpandedPosition = -1;
    /**
     * subjects maps each trip-code label to its header so that repeated codes share one group,
     * while deptList keeps the headers in first-seen order for the adapter.
     */
    private LinkedHashMap<String, TripHistoryHeaderInfo> subjects = new LinkedHashMap<String, TripHistoryHeaderInfo>();
    private ArrayList<TripHistoryHeaderInfo> deptList = new ArrayList<TripHistoryHeaderInfo>();

    private int mYear, mMonth, mDay;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    private Calendar calendar;
    private String dojDate;
    private Calendar calendarDateSelected = Calendar.getInstance();

    /**
     * The selected day in dd/MM/yyyy form. It is set to today in onCreate and replaced on each
     * date pick, and being static it can be read without an activity instance.
     */
    public static String strSelectedDates = "";

    String strSelectedDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triphistory_new);
        try {
            LoginActivity.strCheckValue = "1";

            imgback = (ImageView) findViewById(R.id.imgback);
            imgcalendar = (ImageView) findViewById(R.id.imgcalendar);

            ln_history = (LinearLayout) findViewById(R.id.ln_history);
            ln_nohistory = (LinearLayout) findViewById(R.id.ln_nohistory);


            viewPager = (ViewPager) findViewById(R.id.viewPager);
            // The adapter must be set before setupWithViewPager so that the tabs take their titles
            // from getPageTitle.
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);

            imgback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripHistory.this.finish();
                }
            });

            expListView = (ExpandableListView) findViewById(R.id.lvExp);

            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            mMonth = calendar.get(Calendar.MONTH); // starts from 0 not 1
            mDay = calendar.get(Calendar.DAY_OF_MONTH);

            // showDate must run before the next line because it creates dateFormatter. Without it,
            // format would throw, and the catch below would close the activity.
            showDate(mYear, mMonth + 1, mDay);
            strSelectedDate = dateFormatter.format(calendar.getTime());
            strSelectedDates = strSelectedDate;

            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    // Expanding a different group collapses the one opened before, while expanding
                    // the same group again leaves it alone.
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        expListView.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });

            imgcalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fromDatePickerDialog.show();
                }
            });


            // When HomePage's static selection is "2", the History tab (index 1) opens first.
            if (HomePage.strCheckTabSelection.equalsIgnoreCase("2"))
            {
                tabLayout.getTabAt(1).select();
            }
        }catch (Exception e){
            e.printStackTrace();
            finish();
            Toast.makeText(TripHistory.this, "Temporary some technical problem try again later.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Runs on each TimerActService broadcast. It sends the stored user id to EmpRequestForCabApi
     * only when a connection is up, and otherwise only shows a toast.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strUID = PreferenceUtil.getPref(TripHistory.this).getString("USERID", "");
            if(isInternetAvailable(TripHistory.this)) {
                new EmpRequestForCabApi(TripHistory.this).executeAPI(strUID, cabTripListions);
            } else {
                Toast.makeText(TripHistory.this, "Please check your internet connectivity", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }catch (Exception e){
            e.printStackTrace();
        }
        // The receiver is registered here and unregistered in onPause, so only a resumed activity
        // reacts to polls. The unregister call sits inside a try block because unregisterReceiver
        // throws when the receiver is not registered.
        registerReceiver(br, new IntentFilter(TimerActService.COUNTDOWN_BR));
        Log.i(TAG, "Registered broacast receiver");
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(br);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private EmpRequestForCabApi.CallListioner cabTripListions = new EmpRequestForCabApi.CallListioner() {
        @Override
        public void onSuccess(ArrayList<DriverTripInfo> drivirInfos, String strResponce) {

            try{
                // The loop stops at the first entry with code "0200" whose type and status lead to
                // a screen. A type "1" entry whose status is not 0, 1, 2 or 4 falls through to the
                // next entry.
                if (drivirInfos.size() > 0){
                    for (int i = 0; i < drivirInfos.size(); i++) {
                        if (drivirInfos.get(i).getRESPONSECODE().equalsIgnoreCase("0200")) {
                            if(drivirInfos.get(i).getREQUESTTYPE().equalsIgnoreCase("1")) {

                                // The passenger count, the request id and the whole raw response
                                // are saved to preferences before the screen changes.
                                PreferenceUtil.getPref(TripHistory.this).edit().putString("NOOFPASSANGER", drivirInfos.get(i).getPASSANGERS()).apply();

                                PreferenceUtil.getPref(TripHistory.this).edit().putString("DRIVERREQUESTID", drivirInfos.get(i).getREQUESTID()).apply();
                                PreferenceUtil.getPref(TripHistory.this).edit().putString("EMPREQUESTDATA", strResponce).apply();

                                // Status "0" or "4" opens TripRequest, and status "1" or "2" opens
                                // EnRoute. Either way this activity finishes and the loop returns.
                                if (drivirInfos.get(i).getSTATUS().equalsIgnoreCase("0") || drivirInfos.get(i).getSTATUS().equalsIgnoreCase("4")) {
                                    Intent intent = new Intent(TripHistory.this, TripRequest.class);
                                    startActivity(intent);
                                    TripHistory.this.finish();
                                    return;
                                } else if (drivirInfos.get(i).getSTATUS().equalsIgnoreCase("1") || drivirInfos.get(i).getSTATUS().equalsIgnoreCase("2")) {
                                    Intent intent = new Intent(TripHistory.this, EnRoute.class);
                                    startActivity(intent);
                                    TripHistory.this.finish();
                                    return;
                                }
                            }
                            else if(drivirInfos.get(i).getREQUESTTYPE().equalsIgnoreCase("2")) {

                                // For type "2", every entry is checked, not only the current one.
                                // Any entry with status "0" leads to ScheduleRequest, and
                                // otherwise EnRoute opens. For example, statuses ["1","0"] lead to
                                // ScheduleRequest.
                                boolean blnchk = false;
                                for (int k = 0; k < drivirInfos.size(); k++) {
                                    if (drivirInfos.get(k).getSTATUS().equalsIgnoreCase("0")) {
                                        blnchk = true;
                                    }
                                }

                                if (blnchk) {
                                    Intent intent = new Intent(TripHistory.this, ScheduleRequest.class);
                                    startActivity(intent);
                                    TripHistory.this.finish();
                                } else {
                                    Intent intent = new Intent(TripHistory.this, EnRoute.class);
                                    startActivity(intent);
                                    TripHistory.this.finish();
                                }
                                return;
                            }
                        }
                    }
                }
            }catch(Exception e){  e.printStackTrace();   }
        }

        @Override
        public void onFailure() {
            Log.v("MMMM=","onFailure");
        }

        @Override
        public void onInValidResponseFound(String message) {
            // Prints the message and tells the driver that the reply was not understood.
            System.out.println("onNoResponse:" + message);
            Toast.makeText(TripHistory.this, "Invalid server response.", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. A missing ConnectivityManager raises NullPointerException, which is caught and
     * yields false.
     */
    public boolean isInternetAvailable(Context context) {
        boolean isInternetAvailable = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
                isInternetAvailable = true;
            } else {
                Log.e("", "Internet Connection Not Available");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isInternetAvailable;
    }




    /**
     * Each call installs a new adapter with new fragment instances, which is how the date picker
     * refreshes both tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new NextTripsFragment(), "Next Trips");
        adapter.addFragment(new HistoryTripsFragment(), "History");
        viewPager.setAdapter(adapter);
    }

    /**
     * Fragments and titles sit in two parallel lists. addFragment appends to both, so a position
     * maps to the matching fragment and title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }





    private UserRequestTripHistoryApi.CallListioner callListionery = new UserRequestTripHistoryApi.CallListioner() {


        @Override
        public void onSuccess(String strServerResponse) {

            try
            {
                // A null or empty reply shows the no-history panel instead of the list.
                if (strServerResponse != null && !strServerResponse.equalsIgnoreCase("")) {

                    // Every list and map is cleared first, so a repeated response replaces the
                    // earlier data rather than adding to it.
                    arrTripCode.clear();
                    arrTripDateTime.clear();
                    arrTripFromSname.clear();
                    arrTripToSname.clear();
                    arrTripKM.clear();
                    arrTripTotalKM.clear();
                    arrTripTime.clear();
                    arrTripTotalTime.clear();

                    deptList.clear();
                    subjects.clear();

                    JSONArray jsonArray = new JSONArray(strServerResponse);

                    // For an empty array such as "[]", the panels and the adapter stay as they
                    // were.
                    if (jsonArray != null && jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // A value is appended only when its key is present. The loop below
                            // reads all the lists at the same index, so each record is expected to
                            // carry every key; when a list is shorter, get throws and the catch
                            // shows the toast.
                            if(jsonObject.has("TRIPID"))arrTripCode.add("Trip Code : " + jsonObject.getString("TRIPID").trim().toString());
                            if(jsonObject.has("TRIPSTARTTIME"))arrTripDateTime.add(jsonObject.getString("TRIPSTARTTIME").trim().toString());
                            if(jsonObject.has("TRIPSTARTLOCATION"))arrTripFromSname.add(jsonObject.getString("TRIPSTARTLOCATION").trim().toString());
                            if(jsonObject.has("TRIPENDLOCATION"))arrTripToSname.add(jsonObject.getString("TRIPENDLOCATION").trim().toString());
                            // DISTANCE fills both distance lists with " KM" appended, so "12.5"
                            // becomes "12.5 KM" in each.
                            if(jsonObject.has("DISTANCE")) {arrTripKM.add(jsonObject.getString("DISTANCE").trim().toString() + " KM"); arrTripTotalKM.add(jsonObject.getString("DISTANCE").trim().toString() + " KM"); }
                            if(jsonObject.has("ESTIMATEDTIME"))arrTripTime.add(jsonObject.getString("ESTIMATEDTIME").trim().toString());
                            if(jsonObject.has("ACTUALTIME"))arrTripTotalTime.add(jsonObject.getString("ACTUALTIME").trim().toString());
                        }


                        if(arrTripCode.size() > 0){
                            ln_history.setVisibility(View.VISIBLE);
                            ln_nohistory.setVisibility(View.GONE);

                            for(int i=0;i<arrTripCode.size();i++)
                            {
                                // addProduct groups records by trip-code label, so records that
                                // share a code become children of one header.
                                addProduct(arrTripCode.get(i),arrTripDateTime.get(i),arrTripFromSname.get(i),arrTripToSname.get(i),
                                        arrTripKM.get(i),arrTripTotalKM.get(i),arrTripTime.get(i),arrTripTotalTime.get(i));
                            }

                        } else {
                            ln_history.setVisibility(View.GONE);
                            ln_nohistory.setVisibility(View.VISIBLE);
                        }

                        // A new adapter is built over deptList on each response.
                        listAdapter = new TripHistoryAdapter(TripHistory.this, deptList);
                        expListView.setAdapter(listAdapter);

                    }
                } else {
                    ln_history.setVisibility(View.GONE);
                    ln_nohistory.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // JSON parse errors and index errors from the loops above end here.
                Toast.makeText(TripHistory.this, "Temporary some technical problem try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            // A failed call hides the list and shows the no-history panel.
            ln_history.setVisibility(View.GONE);
            ln_nohistory.setVisibility(View.VISIBLE);
        }

        @Override
        public void onNoResponse(String message) {
        }


    };




    private int addProduct(String strTripCode, String strheaderTime, String strFromSName, String strToSName, String strKM, String strTotalKM, String strTime, String strTotalTime) {

        // Headers are looked up by the full "Trip Code : X" label. The first record for a code
        // creates the header with its start time, and later records with that code keep that first
        // time and only add a child. The returned index in deptList is ignored by the caller.
        TripHistoryHeaderInfo headerInfo = subjects.get(strTripCode);
        if (headerInfo == null) {
            headerInfo = new TripHistoryHeaderInfo();
            headerInfo.setName(strTripCode);
            headerInfo.setDatetimes(strheaderTime);
            subjects.put(strTripCode, headerInfo);
            deptList.add(headerInfo);
        }

        ArrayList<TripHistoryItemDetail> productList = headerInfo.getProductList();
        int listSize = productList.size();
        listSize++;

        TripHistoryItemDetail detailInfo = new TripHistoryItemDetail();
        detailInfo.setFromStation(strFromSName);
        detailInfo.setToStation(strToSName);
        detailInfo.setKM(strKM);
        detailInfo.setTotalKM(strTotalKM);
        detailInfo.setTime(strTime);
        detailInfo.setTotalTime(strTotalTime);

        productList.add(detailInfo);
        headerInfo.setProductList(productList);
        return deptList.indexOf(headerInfo);
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array. For example,
     * "[1]" fails as an object but passes as an array and returns true, while "abc" returns false.
     */
    public boolean isJSONValid(String test) {
        try {
            JSONObject jsonObject = new JSONObject(test);
        } catch (JSONException ex) {
            try {
                JSONArray jsonArray = new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns "N/A" for null, an empty string, or "null" in any letter case (equalsIgnoreCase
     * already covers "Null"); any other input comes back unchanged.
     */
    public String checkResponce(String strValue){

        String strReturnValue  ="";
        try{
            if (strValue != null && !strValue.equalsIgnoreCase("") && !strValue.equalsIgnoreCase("null") && !strValue.equalsIgnoreCase("Null")) {
                strReturnValue = strValue;
            }else {strReturnValue = "N/A";}
        }catch(Exception e){ e.printStackTrace(); strReturnValue = "N/A";  }
        return strReturnValue;
    }

    /**
     * Builds the date picker dialog, which opens on today. It also creates dateFormatter and sets
     * dojDate to today in year-month-day order.
     */
    private void showDate(int year, int month, int day) {
        try {

            final Calendar newCalendar = Calendar.getInstance();

            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    // Only year, month and day are replaced, so newDate keeps the current time of
                    // day.
                    newDate.set(year, monthOfYear, dayOfMonth);
                    strSelectedDate = dateFormatter.format(newDate.getTime());
                    strSelectedDates = strSelectedDate.toString();


                    // Rebuilds both tabs so they see the new strSelectedDates, then shows History.
                    setupViewPager(viewPager);
                    tabLayout.getTabAt(1).select();
                    String strConcat = dateFormatter.format(newDate.getTime());
                    // Splits the dd/MM/yyyy text into day, month and year. Day and month pass
                    // through AppUtill.convertTwoDegit and are joined after the year with hyphens.
                    String[] strSplit1 = strConcat.split("/");

                    int strDay = Integer.parseInt(strSplit1[0]);
                    int strMonth = Integer.parseInt(strSplit1[1]);
                    String strYear = strSplit1[2];

                    dojDate = strYear + "-" + AppUtill.convertTwoDegit(strMonth) + "-" + AppUtill.convertTwoDegit(strDay);
                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

            // The time string here is only printed to standard output.
            SimpleDateFormat sdfStartFormat = new SimpleDateFormat("kk:mm");
            String currentTime = sdfStartFormat.format(new Date());
            System.out.println("currentTime=" + currentTime);

            dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            // The limit is now plus 100000 ms (100 seconds), so today is the latest day the picker
            // allows.
            fromDatePickerDialog.getDatePicker().setMaxDate(newCalendar.getTimeInMillis() + 100000);

            String strConcat = dateFormatter.format(new Date());
            String[] strSplit1 = strConcat.split("/");

            int strDay = Integer.parseInt(strSplit1[0]);
            int strMonth = Integer.parseInt(strSplit1[1]);
            String strYear = strSplit1[2];

            dojDate = strYear + "-" + AppUtill.convertTwoDegit(strMonth) + "-" + AppUtill.convertTwoDegit(strDay);
        }
        catch (Exception e){e.printStackTrace(); }
    }

}
