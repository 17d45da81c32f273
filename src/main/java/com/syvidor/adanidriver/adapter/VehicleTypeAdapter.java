/*
 * Supplies rows for an adapter view listing vehicle types, one per VehicleTypeInfo, each showing
 * getBUSTYPE. Rows are recycled, and a ViewHolder saved as the view tag keeps the TextView lookup
 * to the moment a row is first inflated.
 */
package com.syvidor.adanidriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.been.VehicleTypeInfo;

import java.util.ArrayList;

public class VehicleTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VehicleTypeInfo> vehicleTypeInfos;

    public VehicleTypeAdapter(Context context, ArrayList<VehicleTypeInfo> serviceTypeInfos) {
        this.context = context;
        this.vehicleTypeInfos = serviceTypeInfos;
    }

    @Override
    public int getCount() {
        return vehicleTypeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicleTypeInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions and shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // A fresh row caches its TextView in a holder set as the tag. A reused row reads that
        // holder back instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_type_list_item, null);
            viewHolder.txtVehicleName = (TextView) convertView.findViewById(R.id.txtVehicleName);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        // The empty-string prefix turns the bus type into text; a null type prints "null".
        viewHolder.txtVehicleName.setText(""+vehicleTypeInfos.get(position).getBUSTYPE());
        return convertView;
    }

    /**
     * Holds the looked-up TextView so that reused rows skip findViewById.
     */
    private class ViewHolder {
        private TextView txtVehicleName;
    }
}
