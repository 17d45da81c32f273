/*
 * Feeds an expandable list of trip history. Each TripHistoryHeaderInfo in the list is a group
 * whose header shows its from and to names and its date. Each group's product list supplies child
 * rows showing stations, distances, times, requester and status. The list widget asks
 * getGroupCount and getChildrenCount for sizes, then getGroupView and getChildView for rows, and
 * these look data up by position through getGroup and getChild. The list is kept by reference, so
 * the caller and the adapter share any later changes to it.
 */
package com.syvidor.adanidriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.been.TripHistoryHeaderInfo;
import com.syvidor.adanidriver.api.been.TripHistoryItemDetail;

import java.util.ArrayList;

public class TripHistoryAdapter extends BaseExpandableListAdapter {
	private Context _context;

	/**
	 * Groups in display order; a group's index here is also its id.
	 */
	private ArrayList<TripHistoryHeaderInfo> deptList;

	public TripHistoryAdapter(Context context,ArrayList<TripHistoryHeaderInfo> deptList) {
		this._context = context;
		this.deptList = deptList;
	}

	/**
	 * Goes through the group's product list; a position past the end of either list throws
	 * IndexOutOfBoundsException.
	 */
	public Object getChild(int groupPosition, int childPosititon) {
		ArrayList<TripHistoryItemDetail> productList =
		deptList.get(groupPosition).getProductList();
		return productList.get(childPosititon);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
	                         boolean isLastChild, View convertView, ViewGroup parent) {

		 TripHistoryItemDetail detailInfo = (TripHistoryItemDetail) getChild(groupPosition, childPosition);
		 String strFromStationname  = detailInfo.getFromStation().toString();
		 String strToStationname  = detailInfo.getToStation().toString();
		 String strKM  = detailInfo.getKM().toString();
		 String strTotalKM  = detailInfo.getTotalKM().toString();
		 String strTime  = detailInfo.getTime().toString();
		 String strTotalTime  = detailInfo.getTotalTime().toString();
		String strUsername  = detailInfo.getUsername().toString();
		String strStatus  = detailInfo.getStatus().toString();
		// A recycled row is reused as it is, so every TextView below must be set on each call, or
		// it would keep text from an earlier row.
		if (convertView == null) {
			LayoutInflater infalInflater =
					(LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the layout root's own layout parameters are not
			// taken from the list.
			convertView = infalInflater.inflate(R.layout.list_item, null);
		}
		TextView txtfromstationname = (TextView) convertView.findViewById(R.id.txtfromstationname);
		txtfromstationname.setText(strFromStationname);
		TextView txttostationname = (TextView) convertView.findViewById(R.id.txttostationname);
		// Only the destination goes through checkResponce, so an empty or "null" destination shows
		// N/A while the other fields are shown as they come.
		txttostationname.setText(checkResponce(strToStationname));
		TextView txtkm = (TextView) convertView.findViewById(R.id.txtkm);
		txtkm.setText(strKM);
		TextView txttotalkm = (TextView) convertView.findViewById(R.id.txttotalkm);
		txttotalkm.setText(strTotalKM);

		TextView txttime = (TextView) convertView.findViewById(R.id.txttime);
		txttime.setText(strTime);

		TextView txttotaltime = (TextView) convertView.findViewById(R.id.txttotaltime);
		txttotaltime.setText(strTotalTime);

		TextView txtreqby = (TextView) convertView.findViewById(R.id.txtreqby);
		txtreqby.setText("Requested By: "+strUsername);

		TextView txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
		txtStatus.setText("Status : "+strStatus);
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		ArrayList<TripHistoryItemDetail> productList =
				deptList.get(groupPosition).getProductList();
		return productList.size();

	}

	public Object getGroup(int groupPosition) {
		return deptList.get(groupPosition);
	}

	public int getGroupCount() {
		return deptList.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
	                         View convertView, ViewGroup parent) {
		TripHistoryHeaderInfo headerInfo = (TripHistoryHeaderInfo) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater =
					(LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}

		TextView txttripcode = (TextView) convertView.findViewById(R.id.txttripcode);
		// Both names are trimmed and joined, so " A " and "B " give "A - B".
		txttripcode.setText(headerInfo.getFromSname().trim()+" - "+headerInfo.getToSname().trim());
		TextView txttripdate = (TextView) convertView.findViewById(R.id.txttripdate);
		txttripdate.setText(headerInfo.getDatetimes().trim());
		return convertView;
	}

	/**
	 * Ids are positions, and positions move when the list changes, so the ids are not stable.
	 */
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child row can be selected, so child clicks reach the list's listener.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns N/A for null, empty or "null" in any letter case, and the value itself otherwise;
	 * for example "NULL" gives N/A and "Pune" gives "Pune".
	 */
	public String  checkResponce(String strValue){
		String strReturn="";
		try {
			if(strValue==null || strValue.equalsIgnoreCase("") || strValue.equalsIgnoreCase("null") || strValue.equalsIgnoreCase("Null")){
				strReturn="N/A";
			}else {
				strReturn=strValue;
			}
		}catch (Exception e){
			e.printStackTrace();
			strReturn="N/A";
		}
		return strReturn;
	}
}
