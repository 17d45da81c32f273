/*
 * Shows the driver's upcoming trips in an expandable list and refreshes them every ten seconds
 * while the fragment is resumed. onCreateView and a timer-driven Handler both send the stored user
 * ID and today's date to UserRequestFutureTripApi, and both use the same callback. The callback
 * parses the JSON array reply into ten parallel string lists, then turns each row into one group
 * through addProduct and binds a new adapter. The lists, map and group list are shared fields that
 * are cleared at the start of every non-empty reply, so each refresh replaces the shown trips
 * rather than adding to them.
 */
package com.syvidor.adanidriver.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.activity.TripHistory;
import com.syvidor.adanidriver.adapter.FutureTripAdapter;
import com.syvidor.adanidriver.api.UserRequestFutureTripApi;
import com.syvidor.adanidriver.api.been.FutureTripHeaderInfo;
import com.syvidor.adanidriver.api.been.FutureTripItemDetail;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NextTripsFragment extends Fragment {
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    FutureTripAdapter listAdapter;
    ExpandableListView expListView;
    LinearLayout ln_history, ln_nohistory;
    /**
     * Parallel per-trip columns filled from one reply; entry i of every list belongs to the same
     * JSON row.
     */
    ArrayList<String> arrRequestID = new ArrayList<String>();
    ArrayList<String> arrTripCode = new ArrayList<String>();
    ArrayList<String> arrTripDateTime = new ArrayList<String>();
    ArrayList<String> arrTripFromSname = new ArrayList<String>();
    ArrayList<String> arrTripToSname = new ArrayList<String>();
    ArrayList<String> arrTripKM = new ArrayList<String>();
    ArrayList<String> arrTripTotalKM = new ArrayList<String>();
    ArrayList<String> arrTripTime = new ArrayList<String>();
    ArrayList<String> arrTripTotalTime = new ArrayList<String>();
    ArrayList<String> arrEstimatedDistance = new ArrayList<String>();
    /**
     * Index of the currently expanded group, or -1 when none has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    /**
     * Keyed by the full "Trip Code : ..." label, so rows that share a label overwrite each other
     * here.
     */
    private LinkedHashMap<String, FutureTripHeaderInfo> subjects = new LinkedHashMap<String, FutureTripHeaderInfo>();
    /**
     * The list handed to the adapter; its order is the order of rows in the reply.
     */
    private ArrayList<FutureTripHeaderInfo> deptList = new ArrayList<FutureTripHeaderInfo>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nexttrips, container, false);
        try {
            ln_history = (LinearLayout) view.findViewById(R.id.ln_history);
            ln_nohistory = (LinearLayout) view.findViewById(R.id.ln_nohistory);
            expListView = (ExpandableListView) view.findViewById(R.id.lvExp);
            // onResume also calls loadtime right after this, and loadtime cancels the previous
            // timer first, so only one timer stays scheduled.
            loadtime();
            // The empty default means no stored user, which shows the empty-state layout instead
            // of sending a request.
            String strUID = PreferenceUtil.getPref(getActivity()).getString("USERID", "");
            if (!strUID.equalsIgnoreCase("")) {
                // Locale.US keeps the day/month/year digits ASCII whatever the device locale is,
                // giving a form such as "07/03/2025".
                new UserRequestFutureTripApi(getActivity()).executeAPI(strUID, new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), callListionery);
            } else {
                ln_history.setVisibility(View.GONE);
                ln_nohistory.setVisibility(View.VISIBLE);
            }

            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    System.out.println("======MM=========NextTrip");
                    // Keeps at most one group open: with group 0 open, expanding group 2 collapses
                    // 0 and records 2, while re-expanding the recorded group collapses nothing.
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        expListView.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            System.out.println("UpComming");
            // Hides the calendar icon on the TripHistory screen whenever this tab becomes visible
            // to the user.
            TripHistory.imgcalendar.setVisibility(View.GONE);
        }
    }

    /*
     * it will clear all list size data
     */
    private UserRequestFutureTripApi.CallListioner callListionery = new UserRequestFutureTripApi.CallListioner() {
        @Override
        public void onSuccess(String serServerResponse) {
            try {
                // A null or empty reply leaves the lists as they were and only switches to the
                // empty-state layout.
                if (serServerResponse != null && !serServerResponse.equalsIgnoreCase("")) {
                    arrRequestID.clear();
                    arrTripCode.clear();
                    arrTripDateTime.clear();
                    arrTripFromSname.clear();
                    arrTripToSname.clear();
                    arrTripKM.clear();
                    arrTripTotalKM.clear();
                    arrTripTime.clear();
                    arrTripTotalTime.clear();
                    arrEstimatedDistance.clear();
                    deptList.clear();
                    subjects.clear();

                    // Text that is not a JSON array throws here, which the catch below turns into
                    // a toast.
                    JSONArray jsonArray = new JSONArray(serServerResponse);
                    JSONObject jsonObject = null;
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // optString returns "" for a missing key, so every list still gets one
                            // entry per row and stays aligned.
                            arrRequestID.add(jsonObject.optString("REQUESTID").trim().toString());
                            // A TRIPID that is missing or the text "null" becomes "Trip Code :
                            // N/A", so all such rows share one map key.
                            arrTripCode.add("Trip Code : " + GetStringNA(jsonObject.optString("TRIPID").trim().toString()));
                            arrTripDateTime.add(jsonObject.optString("TRIPSTARTTIME").trim().toString());
                            arrTripFromSname.add(jsonObject.optString("TRIPSTARTLOCATION").trim().toString());
                            arrTripToSname.add(jsonObject.optString("TRIPENDLOCATION").trim().toString());
                            // Both distance columns come from DISTANCE; a missing value yields "
                            // KM".
                            arrTripKM.add(jsonObject.optString("DISTANCE").trim().toString() + " KM");
                            arrTripTotalKM.add(jsonObject.optString("DISTANCE").trim().toString() + " KM");
                            arrTripTime.add(jsonObject.optString("ESTIMATEDTIME").trim().toString());
                            arrTripTotalTime.add(jsonObject.optString("ACTUALTIME").trim().toString());
                            arrEstimatedDistance.add(jsonObject.optString("ESTIMATED_DISTANCE").trim().toString());
                        }

                        // After the loop this size equals the array length, which is non-zero on
                        // this branch.
                        if (arrTripCode.size() > 0) {
                            ln_history.setVisibility(View.VISIBLE);
                            ln_nohistory.setVisibility(View.GONE);
                            for (int i = 0; i < arrTripCode.size(); i++) {
                                // Index i reads all ten lists in step; each holds one entry per
                                // trip, "" for a missing key.
                                addProduct(arrTripCode.get(i).toString(), arrTripDateTime.get(i), arrTripFromSname.get(i), arrTripToSname.get(i), arrTripKM.get(i), arrTripTotalKM.get(i), arrTripTime.get(i), arrTripTotalTime.get(i), arrRequestID.get(i), arrEstimatedDistance.get(i));
                            }
                        } else {
                            ln_history.setVisibility(View.GONE);
                            ln_nohistory.setVisibility(View.VISIBLE);
                        }

                        // A new adapter is built on each reply, over the same deptList object that
                        // was just cleared and refilled.
                        listAdapter = new FutureTripAdapter(getActivity(), deptList);
                        expListView.setAdapter(listAdapter);
                    }

                } else {
                    ln_history.setVisibility(View.GONE);
                    ln_nohistory.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parsing or view error lands here; the lists may be left partly filled until
                // the next reply.
                Toast.makeText(getActivity(), "Temporary some technical problem try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure() {
            // A failed request hides the list and shows the empty-state layout.
            ln_history.setVisibility(View.GONE);
            ln_nohistory.setVisibility(View.VISIBLE);
        }

        // No action here, so whatever is on screen stays until the next tick.
        @Override
        public void onNoResponse(String message) {

        }
    };

    /*
     * it will come after 10 sec
     */
    Timer _Request_Trip_Timer = new Timer();

    /**
     * The first refresh fires 10 s (1000 * 10 ms) after scheduling, then again every 10 s. Here it
     * is started from onCreateView and again from onResume.
     */
    public void loadtime() {
        // A cancelled Timer cannot be scheduled again, so a fresh Timer is created after
        // cancelling the old one.
        _Request_Trip_Timer.cancel();
        _Request_Trip_Timer = new Timer();
        _Request_Trip_Timer.scheduleAtFixedRate(
                new TimerTask() {
                    public void run() {
                        // The message carries no data; its arrival alone triggers a refresh on the
                        // Handler's thread, because TimerTask.run executes on the Timer's own
                        // background thread.
                        Message message = new Message();
                        messageHandler.sendMessage(message);
                    }
                }, 1000 * 10, 1000 * 10);
    }

    /*
     * that it will call after each 10 sec for upcomming trips data
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // USERID is read again on every tick, so a cleared user ID switches the screen to the
            // empty state at the next refresh.
            String strUID = PreferenceUtil.getPref(getActivity()).getString("USERID", "");
            if (!strUID.equalsIgnoreCase("")) {
                new UserRequestFutureTripApi(getActivity()).executeAPI(strUID, new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), callListionery);
            } else {
                ln_history.setVisibility(View.GONE);
                ln_nohistory.setVisibility(View.VISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    /*
     * stops the periodic refresh
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic requests while paused; onResume starts them again.
        _Request_Trip_Timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadtime();
    }

    /*
     * header details
     */
    private int addProduct(String strTripCode, String strheaderTime, String strFromSName, String strToSName, String strKM, String strTotalKM, String strTime, String strTotalTime, String strRID, String strEstimatedDistance) {
        // Builds one group per call: a header holding the label, start time, stations and request
        // ID, plus one detail item holding distances, times and estimated distance.
        int groupPosition = 0;
        FutureTripHeaderInfo headerInfo = subjects.get(strTripCode);
        System.out.println("JJ_TripCode:" + strTripCode);
        headerInfo = new FutureTripHeaderInfo();
        headerInfo.setReqID(strRID);
        headerInfo.setFromSName(strFromSName);
        headerInfo.setToSName(strToSName);
        headerInfo.setName(strTripCode);
        headerInfo.setDatetimes(strheaderTime);
        subjects.put(strTripCode, headerInfo);
        deptList.add(headerInfo);
        // Adding the new product to the header's product list
        ArrayList<FutureTripItemDetail> productList = headerInfo.getProductList();
        int listSize = productList.size();
        listSize++;
        // Creating new product detail Object to be added in product List
        FutureTripItemDetail detailInfo = new FutureTripItemDetail();
        detailInfo.setRequestID(strRID);
        detailInfo.setFromStation(strFromSName);
        detailInfo.setToStation(strToSName);
        detailInfo.setKM(strKM);
        detailInfo.setTotalKM(strTotalKM);
        detailInfo.setTime(strTime);
        detailInfo.setTotalTime(strTotalTime);
        detailInfo.setEstimatedDistance(strEstimatedDistance);
        productList.add(detailInfo);
        headerInfo.setProductList(productList);
        // Reports where the new header sits in deptList; it was appended just above.
        groupPosition = deptList.indexOf(headerInfo);
        return groupPosition;
    }

    /**
     * Turns an empty string or the text "null" in any letter case into "N/A" and returns other
     * input unchanged, so "NULL" becomes "N/A" while "T42" stays "T42".
     */
    public String GetStringNA(String strRes) {
        String strReturn = strRes;
        if (strRes.equalsIgnoreCase("null") || strRes.equalsIgnoreCase("")) {
            strReturn = "N/A";
        }
        return strReturn;
    }


}
