/*
 * Fills a RecyclerView with the stops of a route, one row per RouteStopsDetails showing the stop's
 * name and time. Rows are inflated from row_route_stops, and each holder finds its name, time and
 * circle image views once. Binding writes the stop's values, with placeholder text for missing
 * ones.
 */
package com.prirovik.eTechSchoolBusPlus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.eTechSchoolBusPlus.R;
import com.prirovik.eTechSchoolBusPlus.pojo.RouteStopsDetails;

import java.util.ArrayList;

/**
 * Creating to create   : Use create bus stops view holder and assign bus stops values
 */
public class RouteViewBusStopsRecyAdapter extends RecyclerView.Adapter<RouteViewBusStopsRecyAdapter.BusStopHolder> {

    private Context context; // refers to parent activity
    private ArrayList<RouteStopsDetails> routeStopsDetailsArrayList;

    public RouteViewBusStopsRecyAdapter(Context context, ArrayList<RouteStopsDetails> routeStopsDetailsArrayList) {
        this.context = context;
        this.routeStopsDetailsArrayList = routeStopsDetailsArrayList;
    }

    @Override
    public BusStopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context; attachToRoot is false so the RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_route_stops, parent, false);
        return new BusStopHolder(view);
    }

    @Override
    public void onBindViewHolder(BusStopHolder busStopHolder, int position) {
        RouteStopsDetails routeStopsDetails = routeStopsDetailsArrayList.get(position);

        // A null or empty name shows "Name -" so the row is never blank.
        if (routeStopsDetails.getGplName() != null && !routeStopsDetails.getGplName().equals(""))
            busStopHolder.txtLocName.setText(routeStopsDetails.getGplName());
        else
            busStopHolder.txtLocName.setText("Name -");

        // Only a null time gets "Time : -"; an empty string is set as is, which leaves the time
        // blank.
        if (routeStopsDetails.getTime() == null) {
            busStopHolder.txtTimestamp.setText("Time : -");
        } else {
            busStopHolder.txtTimestamp.setText(routeStopsDetails.getTime());
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed in, which is held by reference rather than copied.
        return routeStopsDetailsArrayList.size();
    }

    public class BusStopHolder extends RecyclerView.ViewHolder {

        private TextView txtLocName, txtTimestamp;
        private ImageView imgCircle;

        public BusStopHolder(View itemView) {
            super(itemView);
            txtLocName = itemView.findViewById(R.id.txtLocName);
            txtTimestamp = itemView.findViewById(R.id.txtTimestamp);
            imgCircle = itemView.findViewById(R.id.imgCircle);
        }
    }
}
