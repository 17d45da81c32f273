/*
 * Drives an expandable list of upcoming trips where each group is a trip header showing its route
 * and date, and each child row shows the legs of that trip with stations, distances and times.
 * Tapping a child's delete icon records the group's position in pos and opens a dialog asking for
 * a cancel reason, either a spinner choice or typed text when "Other" is chosen. Submitting sends
 * the user id from preferences, the reason and the request id through
 * DriverCancelRequestNextTripApi, and the shared cabTripcancelListion handles the reply. On a
 * success code it removes the group at pos from deptList and refreshes the list, so pos must still
 * point at the same trip when the reply arrives.
 */
package com.syvidor.adanidriver.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.DriverCancelRequestNextTripApi;
import com.syvidor.adanidriver.api.been.FutureTripHeaderInfo;
import com.syvidor.adanidriver.api.been.FutureTripItemDetail;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FutureTripAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private ArrayList<FutureTripHeaderInfo> deptList;
    /**
     * Group position of the trip whose delete icon was tapped last, read later by the cancel
     * callback to know which group to remove.
     */
    int pos;

    public FutureTripAdapter(Context context, ArrayList<FutureTripHeaderInfo> deptList) {
        this._context = context;
        this.deptList = deptList;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Children of a group are the entries of that header's product list, indexed by child
        // position.
        ArrayList<FutureTripItemDetail> productList = deptList.get(groupPosition).getProductList();
        return productList.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: removing a group
        // shifts every later id.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final FutureTripItemDetail detailInfo = (FutureTripItemDetail) getChild(groupPosition, childPosition);
        // Each getter result has toString called on it, so every one of these fields must be
        // non-null for the row to render.
        String strFromStationname=detailInfo.getFromStation().toString();
        String strToStationname=detailInfo.getToStation().toString();
        String strKM=detailInfo.getKM().toString();
        String strTotalKM=detailInfo.getTotalKM().toString();
        String strTime=detailInfo.getTime().toString();
        String strTotalTime=detailInfo.getTotalTime().toString();
        String strEstimatedDistance=detailInfo.getEstimatedDistance().toString();

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.future_list_item, null);
        }
        final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.lnmainn);

        final TextView txtfromstationname = (TextView) convertView.findViewById(R.id.txtfromstationname);
        txtfromstationname.setText(strFromStationname);

        final TextView txttostationname = (TextView) convertView.findViewById(R.id.txttostationname);
        txttostationname.setText(strToStationname);

        final TextView txtkm = (TextView) convertView.findViewById(R.id.txtkm);
        // The km field is filled with the estimated distance value.
        txtkm.setText(strEstimatedDistance);

        final TextView txttotalkm = (TextView) convertView.findViewById(R.id.txttotalkm);
        txttotalkm.setText(strTotalKM);

        final TextView txttime = (TextView) convertView.findViewById(R.id.txttime);
        txttime.setText(strTime);

        final TextView txttotaltime = (TextView) convertView
                .findViewById(R.id.txttotaltime);
        txttotaltime.setText(strTotalTime);

        final ImageView imgdeletetrip = (ImageView) convertView.findViewById(R.id.imgdeletetrip);
        // Listener captures the final detailInfo and groupPosition of this binding, so a recycled
        // row gets a fresh listener for its new trip each time it is bound.
        imgdeletetrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strRequstID=detailInfo.getRequestID().toString();
                // An empty request id means the server cannot be told which trip to cancel, so
                // only a toast is shown.
                if(!strRequstID.equalsIgnoreCase("")){
                    // Stores the group, not the child, because a successful cancel removes the
                    // whole trip header.
                    pos=groupPosition;
                    CustomAlertDialogCancelTrip(strRequstID);
                }else {
                    Toast.makeText(_context, "Request id not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group size is the length of that header's product list, for example 3 legs give 3 child
        // rows.
        ArrayList<FutureTripItemDetail> productList = deptList.get(groupPosition).getProductList();
        return productList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return deptList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return deptList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FutureTripHeaderInfo headerInfo = (FutureTripHeaderInfo) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.future_list_group, null);
        }
        final TextView txttripcode = (TextView) convertView.findViewById(R.id.txttripcode);
        // Title joins the trimmed station names, so " Pune " and "Mumbai" show as "Pune - Mumbai".
        txttripcode.setText(headerInfo.getFromSName().trim() + " - " + headerInfo.getToSName().trim());
        System.out.println("MM_txttripcode:"+headerInfo.getName().trim());

        final TextView txttripdate = (TextView) convertView.findViewById(R.id.txttripdate);
        txttripdate.setText(headerInfo.getDatetimes().trim());

        final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.lnclick);
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds and shows the cancel dialog for one request id, any exception while building it is
     * printed and no dialog appears.
     */
    public void CustomAlertDialogCancelTrip(String strReqID) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(_context);
            View rootView = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.cancel_running_trip_popup, null);
            dialogBuilder.setView(rootView);
            final Spinner spnresontype = (Spinner)rootView.findViewById(R.id.spnresontype);
            final EditText edtreasonn = (EditText)rootView.findViewById(R.id.edtreasonn);
            final LinearLayout lnresoncomment = (LinearLayout)rootView.findViewById(R.id.lnresoncomment);
            final TextView btn_submit = (TextView)rootView.findViewById(R.id.btn_submit);

            spnresontype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The free-text reason box is shown only while "Other" is selected, matched
                    // case-insensitively.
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

            // The dialog is created before the submit listener is attached so that the listener
            // can dismiss it after sending.
            final AlertDialog alertDialog = dialogBuilder.create();
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String strreasonType = spnresontype.getSelectedItem().toString();
                    // For "Other" the typed text becomes the reason and must be non-empty, for any
                    // other choice the spinner label itself is sent.
                    if (strreasonType.equalsIgnoreCase("Other")) {
                        String strReason = edtreasonn.getText().toString();

                        if (!strReason.equalsIgnoreCase("")) {
                            // USERID defaults to an empty string when preferences hold no value,
                            // and that empty id is still sent.
                            String strUID = PreferenceUtil.getPref(_context).getString("USERID","");
                            new DriverCancelRequestNextTripApi(_context).executeAPI(strUID.trim().toString().toString(), strReason, strReqID.trim().toString(), cabTripcancelListion);
                            alertDialog.dismiss();
                        } else {
                            Toast.makeText(_context, "Please enter reason", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String strUID = PreferenceUtil.getPref(_context).getString("USERID","");
                        new DriverCancelRequestNextTripApi(_context).executeAPI(strUID.trim().toString().toString(), strreasonType, strReqID.trim().toString(), cabTripcancelListion);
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
     * Shared by every cancel request sent from this adapter, it works with whatever group pos
     * holds when the reply arrives.
     */
    private DriverCancelRequestNextTripApi.CallListioner cabTripcancelListion= new DriverCancelRequestNextTripApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {
            try{
                // Replies that are not valid JSON are ignored without any message to the user.
                boolean blnValidjson = AppUtill.isJSONValid(strServerResponse.toString());
                if(blnValidjson){
                    JSONArray jsonarray = new JSONArray(strServerResponse);
                    String strResponse="";
                    // Only the RESPONSECODE of the last array element is kept, an empty array
                    // leaves it as "" and falls into the invalid branch.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        strResponse=jsonobject.getString("RESPONSECODE");
                    }
                    // Only the code "0200" counts as a successful cancel, any other value shows
                    // "Invalid response." and keeps the trip.
                    if(strResponse.equalsIgnoreCase("0200")){
                        Toast.makeText(_context, "Your trip cancelled successfully.", Toast.LENGTH_SHORT).show();
                        // Removing by the stored group position and notifying makes the cancelled
                        // trip and all of its legs disappear from the list.
                        deptList.remove(pos);
                        notifyDataSetChanged();
                    }else{
                        Toast.makeText(_context, "Invalid response.", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch(Exception e){
                Log.v("MM=","====Exception==");
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure() {
            Log.v("MMMM=","onFailure");
        }

        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=","onNoResponse");
        }
    };
}
