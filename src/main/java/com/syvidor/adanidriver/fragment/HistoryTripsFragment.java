/*
 * Loads one driver's trip history and shows it as an expandable list, with one group per trip
 * code. onCreateView starts UserRequestTripHistoryApi with callListionery when a user id is
 * stored, and otherwise shows the empty view. onSuccess parses the JSON array into ten
 * index-aligned string lists. It then passes each index to addProduct, which builds the headers in
 * subjects and deptList and adds a detail child. The adapter is rebuilt from deptList, and the
 * group-expand listener collapses the previously opened group.
 */
package com.syvidor.adanidriver.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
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
import com.syvidor.adanidriver.adapter.TripHistoryAdapter;
import com.syvidor.adanidriver.api.UserRequestTripHistoryApi;
import com.syvidor.adanidriver.api.been.TripHistoryHeaderInfo;
import com.syvidor.adanidriver.api.been.TripHistoryItemDetail;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryTripsFragment extends Fragment {
    ExpandableListView expListView;
    TripHistoryAdapter listAdapter;

    /**
     * These ten lists are filled together in onSuccess, one entry per trip, so index i in each
     * list describes the same trip.
     */
    ArrayList<String> arrTripCode = new ArrayList<String>();
    ArrayList<String> arrTripDateTime = new ArrayList<String>();
    ArrayList<String> arrTripFromSname = new ArrayList<String>();
    ArrayList<String> arrTripToSname = new ArrayList<String>();
    ArrayList<String> arrTripKM = new ArrayList<String>();
    ArrayList<String> arrTripTotalKM = new ArrayList<String>();
    ArrayList<String> arrTripTime = new ArrayList<String>();
    ArrayList<String> arrTripTotalTime = new ArrayList<String>();
    ArrayList<String> arrUsername = new ArrayList<String>();
    ArrayList<String> arrTripStatus = new ArrayList<String>();
    
    /**
     * The value -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

    /**
     * Headers are keyed by the full label, such as "Trip Code : 42". Insertion order is kept, and
     * deptList holds the same headers in the same order for the adapter.
     */
    private LinkedHashMap<String, TripHistoryHeaderInfo> subjects = new LinkedHashMap<String, TripHistoryHeaderInfo>();
    private ArrayList<TripHistoryHeaderInfo> deptList = new ArrayList<TripHistoryHeaderInfo>();
    /**
     * Set below to today's date, but the request itself sends TripHistory.strSelectedDates.
     */
    String strSelectedDate = "";

    LinearLayout ln_history, ln_nohistory;

    private Calendar calendar;
    private int mYear, mMonth, mDay;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pasttrips, container, false);

        try {

            ln_history = (LinearLayout) view.findViewById(R.id.ln_history);
            ln_nohistory = (LinearLayout) view.findViewById(R.id.ln_nohistory);
            expListView = (ExpandableListView) view.findViewById(R.id.lvExp);

            //date
            calendar = Calendar.getInstance();
            mYear = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January is 0.
            mMonth = calendar.get(Calendar.MONTH);
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            // The pattern gives a two-digit day, a two-digit month and a four-digit year,
            // separated by slashes. Locale.US keeps the digits ASCII.
            dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            strSelectedDate = dateFormatter.format(calendar.getTime());


            // With no stored user id, no request is made and only the empty view is shown.
            String strUID = PreferenceUtil.getPref(getActivity()).getString("USERID", "");
            if (!strUID.equalsIgnoreCase("")) {

                System.out.println("MM_strSelectedDate:" + TripHistory.strSelectedDates);
                UserRequestTripHistoryApi userRequestTripHistoryApi = new UserRequestTripHistoryApi(getActivity());
                // The server's answer arrives in callListionery, which fills and shows the list.
                userRequestTripHistoryApi.executeAPI(strUID, TripHistory.strSelectedDates, callListionery);
            } else {
                ln_history.setVisibility(View.GONE);
                ln_nohistory.setVisibility(View.VISIBLE);
            }


            expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
            {
                @Override
                public void onGroupExpand (int groupPosition)
                {
                    System.out.println("======MM=========PastTrip");
                    // Expanding the group that is already recorded skips the collapse. Expanding
                    // any other group closes the previous one, so only the newest group stays
                    // open.
                    if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition)
                    {
                        expListView.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;
                }
            });

        } catch (Exception e) {
            // If anything above throws, the inflated view is still returned without whatever setup
            // had not been reached.
            e.printStackTrace();

        }
        return view;
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            System.out.println("History");
            // When this page becomes visible, it reveals the calendar icon held in a static field
            // on TripHistory.
            TripHistory.imgcalendar.setVisibility(View.VISIBLE);
        }
    }

    private UserRequestTripHistoryApi.CallListioner callListionery = new UserRequestTripHistoryApi.CallListioner() {
        @Override
        public void onSuccess(String server_response) {
            try {
                // A null or empty response shows the empty view and leaves the lists as they were.
                if (server_response != null && !server_response.equalsIgnoreCase("")) {
                    // Clearing every list, along with subjects and deptList, stops a second
                    // response from adding children to the groups built by the first.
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
                    arrUsername.clear();
                    arrTripStatus.clear();

                    // The response must be a JSON array at the top level; anything else throws
                    // into the catch, which shows the toast.
                    JSONArray jsonArraymap_last_location = new JSONArray(server_response);
                    // Only a non-empty array changes the lists, the visibility or the adapter.
                    if (jsonArraymap_last_location != null && jsonArraymap_last_location.length() != 0) {

                        for (int i = 0; i < jsonArraymap_last_location.length(); i++) {
                            JSONObject jsonObject = jsonArraymap_last_location.getJSONObject(i);

                            // Every list gets one entry per trip, "" for a missing key, so the
                            // lists stay index-aligned.
                            arrTripCode.add("Trip Code : " + jsonObject.optString("TRIPID").trim().toString());

                            // Every "T" in the scheduled time is replaced with a space, not just
                            // the one between the date and the time.
                            arrTripDateTime.add(jsonObject.optString("SCHEDULEDTIME").trim().toString().replace("T", " "));

                            arrTripFromSname.add(jsonObject.optString("TRIPSTARTLOCATION").trim().toString());

                            arrTripToSname.add(jsonObject.optString("TRIPENDLOCATION").trim().toString());
                            // DISTANCE goes into the total-distance list and ESTIMATED_DISTANCE
                            // into the plain distance list, matching the setTotalKM and setKM
                            // calls in addProduct.
                            arrTripTotalKM.add("" + jsonObject.optString("DISTANCE").trim().toString());
                            arrTripKM.add("" + jsonObject.optString("ESTIMATED_DISTANCE").trim().toString());
                            arrTripTime.add(jsonObject.optString("ESTIMATEDTIME").trim().toString());
                            arrTripTotalTime.add(jsonObject.optString("ACTUALTIME").trim().toString());
                            arrUsername.add(jsonObject.optString("USERNAME").trim().toString());
                            arrTripStatus.add(jsonObject.optString("STATUS").trim().toString());
                        }

                        // arrTripCode sets the row count, one row per trip.
                        if (arrTripCode.size() > 0) {
                            ln_history.setVisibility(View.VISIBLE);
                            ln_nohistory.setVisibility(View.GONE);

                            // The group position that addProduct returns is not used here.
                            for (int i = 0; i < arrTripCode.size(); i++) {
                                addProduct(arrTripCode.get(i), arrTripDateTime.get(i), arrTripFromSname.get(i),
                                        arrTripToSname.get(i), arrTripKM.get(i), arrTripTotalKM.get(i), arrTripTime.get(i),
                                        arrTripTotalTime.get(i), arrUsername.get(i), arrTripStatus.get(i));
                            }
                        } else {
                            ln_history.setVisibility(View.GONE);
                            ln_nohistory.setVisibility(View.VISIBLE);
                        }

                        // A new adapter is built over deptList on every successful response,
                        // replacing the old one.
                        listAdapter = new TripHistoryAdapter(getActivity(), deptList);
                        expListView.setAdapter(listAdapter);
                    }


                } else {
                    ln_history.setVisibility(View.GONE);
                    ln_nohistory.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse failure in this callback ends here, with a short error toast.
                Toast.makeText(getActivity(), "Temporary some technical problem try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNoResponse(String message) {
        }

        @Override
        public void onFailure() {
            // A failed request shows the empty view instead of the list.
            ln_history.setVisibility(View.GONE);
            ln_nohistory.setVisibility(View.VISIBLE);
        }
    };


    // groups trip details under a header per trip code
    private int addProduct(String strTripCode, String strheaderTime, String strFromSName, String strToSName, String strKM, String strTotalKM, String strTime, String strTotalTime, String strUsername, String strStatus) {


        int groupPosition = 0;

        // check the hash map if the group already exists
        TripHistoryHeaderInfo headerInfo = subjects.get(strTripCode);
        // add the group if doesn't exists
        if (headerInfo == null) {
            // Only the first row with a given code sets the header's stations and time. For
            // example, two rows labelled "Trip Code : 7" make one header with two children, and
            // both calls return 0 when that is the first group.
            headerInfo = new TripHistoryHeaderInfo();
            headerInfo.setFromSname(strFromSName);
            headerInfo.setToSname(strToSName);
            headerInfo.setName(strTripCode);
            headerInfo.setDatetimes(strheaderTime);
            subjects.put(strTripCode, headerInfo);
            deptList.add(headerInfo);
        }

        // get the children for the group
        ArrayList<TripHistoryItemDetail> productList = headerInfo.getProductList();
        // size of the children list
        int listSize = productList.size();
        // add to the counter
        listSize++;

        // create a new child and add that to the group
        TripHistoryItemDetail detailInfo = new TripHistoryItemDetail();
        // Each child stores its own row's stations, distances, times, user name and status, even
        // when the header already exists.
        detailInfo.setFromStation(strFromSName);
        detailInfo.setToStation(strToSName);
        detailInfo.setKM(strKM);
        detailInfo.setTotalKM(strTotalKM);
        detailInfo.setTime(strTime);
        detailInfo.setTotalTime(strTotalTime);
        detailInfo.setUsername(strUsername);
        detailInfo.setStatus(strStatus);

        productList.add(detailInfo);
        headerInfo.setProductList(productList);

        // find the group position inside the list
        groupPosition = deptList.indexOf(headerInfo);
        // deptList.indexOf finds the header's group position, which is the order in which its trip
        // code first appeared.
        return groupPosition;
    }

}
