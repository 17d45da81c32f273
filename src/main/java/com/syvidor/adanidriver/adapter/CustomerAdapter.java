/*
 * Backs an autocomplete-style list of vehicles: getView shows each vehicle's first name in a
 * customer_row layout, and the filter returned by getFilter narrows the shown list to vehicles
 * whose first name contains the typed text. Filtering always searches a private copy of the full
 * list taken at construction, then publishResults replaces the adapter's contents with the
 * matches.
 */
package com.syvidor.adanidriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.api.been.Vehicle;

import java.util.ArrayList;

public class CustomerAdapter extends ArrayAdapter<Vehicle>{
    /**
     * customers is the same list the superclass displays and mutates through clear and add,
     * tempCustomer is the unchanging source for searches, and suggestions holds the latest
     * matches.
     */
    ArrayList<Vehicle> customers,tempCustomer,suggestions;
    public CustomerAdapter(Context context, ArrayList<Vehicle> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.customers = objects;
        // The copy is needed because publishResults clears the displayed list, so searching it
        // would lose every vehicle that a narrower query dropped.
        this.tempCustomer = new ArrayList<Vehicle>(objects);
        this.suggestions = new ArrayList<Vehicle>(objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vehicle customer = getItem(position);
        // Reuses a recycled row when the list supplies one and only inflates a new customer_row
        // otherwise.
        if (convertView==null){
            convertView= LayoutInflater.from(getContext()).inflate(R.layout.customer_row,parent,false);
        }
        TextView txtCustomer =(TextView)convertView.findViewById(R.id.tvCustomer);
        if (txtCustomer != null)
        {
            txtCustomer.setText(customer.getFirstName());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            Vehicle customer=(Vehicle)resultValue;
            return customer.getFirstName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults myResults=null;
            if (constraint != null) {
                // Each pass fills a new list, so the one the UI thread may still be publishing is
                // left alone.
                suggestions = new ArrayList<Vehicle>();
                for (Vehicle people : tempCustomer) {
                    System.out.println("MM_length:"+people.getFirstName().length());
                    // Case-insensitive substring match on first name, for example "an" matches
                    // both "Anand" and "Rohan".
                    if (people.getFirstName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(people);
                    }
                }
                myResults= new FilterResults();
                myResults.values = suggestions;
                myResults.count = suggestions.size();
            }
            else
            {
                // A null constraint gives an empty result with count 0, so publishResults leaves
                // the shown list as it is.
                myResults = new FilterResults();
            }
            return myResults;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Vehicle> c=(ArrayList<Vehicle>)results.values;
            // With no matches the count is 0 and the previously shown vehicles stay on screen.
            if (results != null && results.count > 0) {
                clear();
                for (Vehicle cust : c) {
                    add(cust);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
