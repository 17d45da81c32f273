/*
 * Backs a list of scheduled trip requests: each DriverTripInfo becomes a recycled row that shows
 * guest, stations, distance, time and picture. The accept and cancel buttons first store the row's
 * request id in strID. They then call DriverTakeMeToPickupLocationApi or DriverCancelRequestApi.
 * When the reply arrives, the matching listener reads strID. Each listener parses the reply as a
 * JSON array and takes the RESPONSECODE of its last element. Depending on that code it removes the
 * entry with that id and redraws, or it switches to EnRoute or HomePage.
 */
package com.syvidor.adanidriver.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvidor.adanidriver.Constants.AppUtill;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.activity.EnRoute;
import com.syvidor.adanidriver.activity.HomePage;
import com.syvidor.adanidriver.api.DriverCancelRequestApi;
import com.syvidor.adanidriver.api.DriverTakeMeToPickupLocationApi;
import com.syvidor.adanidriver.api.ScheduleAcceptTripApi;
import com.syvidor.adanidriver.api.ScheduleCancelTripApi;
import com.syvidor.adanidriver.api.been.DriverTripInfo;
import com.syvidor.adanidriver.utils.PreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleRequestAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call, so it only ever refers to the row bound most recently; the
     * click listeners do not read it.
     */
    ViewHolder viewHolder;
    private Activity activity;
    /**
     * The caller's list, stored by reference: removals made here show in the caller's list, and
     * the caller's changes show here after refresh().
     */
    private ArrayList<DriverTripInfo> vehicleTypeInfos;
    /**
     * Written on each accept or cancel tap and read only when a reply arrives, so the entry
     * removed is the one tapped most recently.
     */
    String strID = "";
    ImageLoader imageLoader;
    private DisplayImageOptions mOptions;
    private Context context;

    public ScheduleRequestAdapter(Activity activity, Context context, ArrayList<DriverTripInfo> serviceTypeInfos, ImageLoader imgloader, DisplayImageOptions mOptions) {
        this.context = context;
        this.activity = activity;

        this.vehicleTypeInfos = serviceTypeInfos;

        this.imageLoader = imgloader;
        this.mOptions = mOptions;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list yields no rows.
        return vehicleTypeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicleTypeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The new holder is used only when a row is inflated; a recycled row swaps it for the
        // holder saved in the row's tag.
        viewHolder = new ViewHolder();
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.schedule_request_trip, null);
            viewHolder.txtguestname = (TextView) convertView
                    .findViewById(R.id.txtguestname);
            viewHolder.txtfromstationname = (TextView) convertView
                    .findViewById(R.id.txtfromstationname);
            viewHolder.txttostationname = (TextView) convertView
                    .findViewById(R.id.txttostationname);
            viewHolder.txtestimatedkm = (TextView) convertView
                    .findViewById(R.id.txtestimatedkm);
            viewHolder.txtestimatedtime = (TextView) convertView
                    .findViewById(R.id.txtestimatedtime);
            viewHolder.btnaccept = (TextView) convertView
                    .findViewById(R.id.btnaccept);
            viewHolder.btncancell = (TextView) convertView
                    .findViewById(R.id.btncancell);

            viewHolder.linearLayout1 = (LinearLayout)convertView
                    .findViewById(R.id.linearLayout1);
            viewHolder.imagepic = (CircleImageView) convertView
                    .findViewById(R.id.imagepic);

            // Saving the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            // Concatenating with "" makes a null getter result show as the text "null" rather than
            // throw; any exception in this block is only printed, so a recycled row can keep its
            // earlier text.
            viewHolder.txtguestname.setText("" + vehicleTypeInfos.get(position).getREQUESTFROM());
            viewHolder.txtfromstationname.setText("" + vehicleTypeInfos.get(position).getFROMSTATION());
            viewHolder.txttostationname.setText("" + vehicleTypeInfos.get(position).getTOSTATION());
            viewHolder.txtestimatedkm.setText("" + vehicleTypeInfos.get(position).getESTIMATED_DISTANCE());
            viewHolder.txtestimatedtime.setText("" + vehicleTypeInfos.get(position).getESTIMATEDTIME());
        }catch(Exception e){
            e.printStackTrace();
        }

        // STATUS must be non-null. A status of "1" or "2", in any case, hides linearLayout1; any
        // other value shows it. Both branches set visibility because a recycled row may carry the
        // state of another trip.
        if (vehicleTypeInfos.get(position).getSTATUS().equalsIgnoreCase("1")
                || (vehicleTypeInfos.get(position).getSTATUS().equalsIgnoreCase("2"))) {
            viewHolder.linearLayout1.setVisibility(View.GONE);
        } else {
            viewHolder.linearLayout1.setVisibility(View.VISIBLE);
        }

        // IMAGEURL must be non-null. "N/A" and the empty string mean no picture, so nothing is
        // loaded. A recycled row first drops the picture, and any load, of the trip it showed before.
        this.imageLoader.cancelDisplayTask(viewHolder.imagepic);
        viewHolder.imagepic.setImageResource(R.drawable.ic_user_profile_pic);
        if(!vehicleTypeInfos.get(position).getIMAGEURL().equalsIgnoreCase("N/A") && !vehicleTypeInfos.get(position).getIMAGEURL().equalsIgnoreCase("") ){
            System.out.println("IMG_URL:"+vehicleTypeInfos.get(position).getIMAGEURL());
            // The load is tied to this row's view, so the picture lands only while the row still
            // shows this trip.
            this.imageLoader.displayImage(vehicleTypeInfos.get(position).getIMAGEURL(), viewHolder.imagepic, mOptions);
        }

        // The listener captures this row's position and reads the trip at tap time, so the list
        // must still hold that index when the tap happens.
        viewHolder.btnaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An absent USERID gives "", which is still sent to the server.
                String strUID = PreferenceUtil.getPref(context).getString("USERID", "");
                strID=vehicleTypeInfos.get(position).getREQUESTID();
                // The reply is handled by callListionerrr, which relies on strID having just been
                // set above.
                new DriverTakeMeToPickupLocationApi(activity).executeAPI(strUID.trim().toString().toString(), vehicleTypeInfos.get(position).getREQUESTID(), callListionerrr);
            }
        });

        viewHolder.btncancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // strID is set before the call so cabTripListioner can find this entry when the
                // reply comes back.
                strID=vehicleTypeInfos.get(position).getREQUESTID();
                String strUID = PreferenceUtil.getPref(context).getString("USERID", "");
                new DriverCancelRequestApi(activity).executeAPI(strUID.trim().toString().toString(), "N/A", vehicleTypeInfos.get(position).getREQUESTID(), cabTripListioner);
            }
        });

        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row so binding a recycled row needs no further
     * lookups.
     */
    private class ViewHolder {
        private CircleImageView imagepic;
        private TextView txtguestname;
        private TextView txtfromstationname;
        private TextView txttostationname;
        private TextView txtestimatedkm;
        private TextView txtestimatedtime;
        private TextView btnaccept;
        private TextView btncancell;


        private LinearLayout linearLayout1;

    }


    /**
     * onSuccess ignores the reply. onFailure shows a toast and removes the entry whose REQUESTID
     * equals strID. TextUtils.equals treats two nulls as equal and never throws on null.
     */
    private ScheduleAcceptTripApi.CallListioner scheduleaccepttriplistener =new ScheduleAcceptTripApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {
        }

        @Override
        public void onFailure() {
            Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();
            for (int i = 0; i < vehicleTypeInfos.size(); i++) {
                String id = vehicleTypeInfos.get(i).getREQUESTID();
                if (TextUtils.equals(id, strID)) {
                    vehicleTypeInfos.remove(i);
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onNoResponse(String message) {
            Toast.makeText(context, "onNoResponse", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Redraws all rows; callers use it after changing the list they passed to the constructor.
     */
    public void refresh()
    {
        notifyDataSetChanged();
    }


    /**
     * Handles the reply to the accept tap. A reply that is not valid JSON, or a last RESPONSECODE
     * other than "0200" or "0202", restarts HomePage. The clear-task flag drops the current task's
     * activities before that happens.
     */
    private DriverTakeMeToPickupLocationApi.CallListioner callListionerrr = new DriverTakeMeToPickupLocationApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {
            try {
                boolean blnValidjson = AppUtill.isJSONValid(strServerResponse.toString());
                String strResponse = "", strStatus = "";
                System.out.println("TakeMe:Response:" + strServerResponse);
                if (blnValidjson) {
                    // Each element overwrites strResponse, so only the last element's code decides
                    // the branch; STATUS is read only for "0200" or "0202" codes and otherwise
                    // stays "". A missing RESPONSECODE throws and lands in the catch below.
                    JSONArray jsonarray = new JSONArray(strServerResponse);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        strResponse = jsonobject.getString("RESPONSECODE");

                        if (strResponse.equalsIgnoreCase("0200") || strResponse.equalsIgnoreCase("0202")) {
                            strStatus = jsonobject.getString("STATUS");
                        }
                    }
                    // Both codes save the raw reply under EMPREQUESTDATA when STATUS is "1"; with
                    // any other STATUS nothing is saved and no toast appears.
                    if (strResponse.equalsIgnoreCase("0202")) {
                        if (strStatus.equalsIgnoreCase("1")) {
                            PreferenceUtil.getPref(context).edit().putString("EMPREQUESTDATA", strServerResponse).apply();
                            Toast.makeText(context,"Wrong Responce",Toast.LENGTH_SHORT).show();
                        }
                    } else if (strResponse.equalsIgnoreCase("0200")) {
                        if (strStatus.equalsIgnoreCase("1")) {
                            PreferenceUtil.getPref(context).edit().putString("EMPREQUESTDATA", strServerResponse).apply();
                            Toast.makeText(context,"Trip has been accepted.",Toast.LENGTH_SHORT).show();

                            // Example: a list of one entry gets size 1 on every pass, so the loop
                            // runs once, opens EnRoute and finishes this activity. With more
                            // entries, only the one whose REQUESTID equals strID is removed.
                            for (int i = 0; i < vehicleTypeInfos.size(); i++) {
                                if (vehicleTypeInfos.size() == 1) {
                                    Intent intent = new Intent(context, EnRoute.class);
                                    activity.startActivity(intent);
                                    activity.finish();
                                } else {
                                    String id = vehicleTypeInfos.get(i).getREQUESTID();
                                    if (TextUtils.equals(id, strID)) {
                                        vehicleTypeInfos.remove(i);
                                        notifyDataSetChanged();
                                    }
                                }
                            }

                        }

                    } else {
                        Intent i = new Intent(activity, HomePage.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i);
                    }
                } else {
                    Intent i = new Intent(context, HomePage.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                }
            } catch (Exception e) {
                Log.v("MM=", "====Exception==");
                e.printStackTrace();
            }
        }

        // A failed accept call sends the driver back to HomePage in a cleared task.
        @Override
        public void onFailure() {
            Log.v("MMMM=", "onFailure");
            Intent i = new Intent(activity, HomePage.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);

        }

        // A missing response is only logged, so the list stays as it was.
        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=", "onNoResponse");
        }
    };

    /**
     * Handles the reply to the cancel tap. Invalid JSON changes nothing. A last RESPONSECODE of
     * "0200" confirms the cancel. Any other code restarts HomePage.
     */
    private DriverCancelRequestApi.CallListioner cabTripListioner = new DriverCancelRequestApi.CallListioner() {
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

                    }

                    if (strResponse.equalsIgnoreCase("0200")) {
                        Toast.makeText(activity, "Trip has been cancelled.", Toast.LENGTH_SHORT).show();

                        for (int i = 0; i < vehicleTypeInfos.size(); i++) {
                            // When the cancelled trip was the only entry, HomePage replaces the
                            // task and the list is left as is; otherwise the entry matching strID
                            // is removed and the rows redrawn.
                            if (vehicleTypeInfos.size() == 1) {
                                Intent is = new Intent(activity, HomePage.class);
                                is.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(is);
                            } else {
                                String id = vehicleTypeInfos.get(i).getREQUESTID();
                                if (TextUtils.equals(id, strID)) {
                                    vehicleTypeInfos.remove(i);
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        Intent i = new Intent(activity, HomePage.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(i);
                    }
                }


            } catch (Exception e) {
                Log.v("MM=", "====Exception==");
                e.printStackTrace();
            }
        }

        // Failures and missing responses are only logged; the entry stays in the list.
        @Override
        public void onFailure() {
            Log.v("MMMM=", "onFailure");
        }

        @Override
        public void onNoResponse(String message) {
            Log.v("MMMM=", "onNoResponse");
        }
    };

    /**
     * onSuccess parses a non-empty reply and looks for TRIPID in each object, which leads to no
     * action. A reply that fails to parse shows the retry toast.
     */
    private ScheduleCancelTripApi.CallListioner schedulecanceltriplistener =new ScheduleCancelTripApi.CallListioner() {
        @Override
        public void onSuccess(String strServerResponse) {
            try {
                if ((strServerResponse != null && !strServerResponse.equalsIgnoreCase("") )) {

                    JSONArray jsonArray = new JSONArray(strServerResponse);
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            if(jsonArray.getJSONObject(i).has("TRIPID")) {

                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Temporary some technical problem try again later.", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure() {


        }

        @Override
        public void onNoResponse(String message) {


        }
    };



}
