/*
 * Lists GPS transaction rows (name, route, vehicle, pickup/drop type, location, timestamp) and
 * lets the user move a row to another route. Tapping a row's change button opens a dialog that
 * closes only through its cancel image or a confirmed change. The dialog copies the row's shown
 * values, loads route choices from JSON cached under the "RouteDetails" preferences, and records
 * the chosen route. Confirming runs ChangeRoute, which sends the row's ras id, the chosen route id
 * and a P/D code through Util off the main thread, then restarts ProfileActivity on a SUCCESS
 * status. Those values live in adapter fields that each dialog overwrites before the task reads
 * them.
 */
package com.prirovik.eTechSchoolBusPlus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.eTechSchoolBusPlus.ProfileActivity;
import com.prirovik.eTechSchoolBusPlus.R;
import com.prirovik.eTechSchoolBusPlus.pojo.GpsTransactionDetails;
import com.prirovik.eTechSchoolBusPlus.pojo.RouteDetails;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creating to create   : Use create gps transaction details view holder and assign gps transaction details values
 */
public class RouteChangeRasDetailsRecyAdapter extends RecyclerView.Adapter<RouteChangeRasDetailsRecyAdapter.GpsTranDataHolder> {

    private Context context; // refers to parent activity
    private ArrayList<GpsTransactionDetails> gpsTransactionDetailsArrayList;

    /**
     * rasId is set when a dialog opens and changedRouteId when a spinner item is picked;
     * ChangeRoute.doInBackground reads both later, so they hold the values from the most recent
     * dialog.
     */
    private int rasId, changedRouteId;
    /**
     * The one-letter code sent with the change, "P" or "D", taken from the row's pickup/drop text.
     */
    private String pickupDrop;
    /**
     * Rebuilt from the cached routes each time a dialog opens; spinner positions index directly
     * into it.
     */
    private ArrayList<RouteDetails> routeDetailsArrayList;
    private Util util;

    public RouteChangeRasDetailsRecyAdapter(ArrayList<GpsTransactionDetails> gpsTransactionDetailsArrayList, Context context) {

        this.gpsTransactionDetailsArrayList = gpsTransactionDetailsArrayList;
        this.context = context;
    }

    @Override
    public GpsTranDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_change_route_ras_details, parent, false);
        return new GpsTranDataHolder(view);
    }

    @Override
    public void onBindViewHolder(final GpsTranDataHolder gpsTranDataHolder, int position) {

        // Final so the click listener below can still read this row's ras id when it fires later.
        final GpsTransactionDetails gpsTransactionDetails = gpsTransactionDetailsArrayList.get(position);

        if (gpsTransactionDetails.getSibName() != null && !gpsTransactionDetails.getSibName().equals(""))
            gpsTranDataHolder.txtName.setText(gpsTransactionDetails.getSibName() + "");
        else
            gpsTranDataHolder.txtName.setText("-");

        if (gpsTransactionDetails.getRouteName() != null && !gpsTransactionDetails.getRouteName().equals(""))
            gpsTranDataHolder.txtRoute.setText(gpsTransactionDetails.getRouteName() + "");
        else
            gpsTranDataHolder.txtRoute.setText("-");

        if (gpsTransactionDetails.getVehNumber() != null && !gpsTransactionDetails.getVehNumber().equals(""))
            gpsTranDataHolder.txtVehName.setText(gpsTransactionDetails.getVehNumber() + "");
        else
            gpsTranDataHolder.txtVehName.setText("-");

        if (gpsTransactionDetails.getRouteType() != null && !gpsTransactionDetails.getRouteType().equals(""))
            gpsTranDataHolder.txtPickupDrop.setText(gpsTransactionDetails.getRouteType() + "");
        else
            gpsTranDataHolder.txtPickupDrop.setText("-");

        if (gpsTransactionDetails.getLocation() != null && !gpsTransactionDetails.getLocation().equals(""))
            gpsTranDataHolder.txtLocation.setText(gpsTransactionDetails.getLocation() + "");
        else
            gpsTranDataHolder.txtLocation.setText("-");


        // Unlike the other fields, a missing timestamp shows an empty string rather than "-".
        if (gpsTransactionDetails.getTimestamp() != null && !gpsTransactionDetails.getTimestamp().equals(""))
            gpsTranDataHolder.txtTimestamp.setText(gpsTransactionDetails.getTimestamp() + "");
        else
            gpsTranDataHolder.txtTimestamp.setText("");


        // Each bind replaces the listener, so a recycled holder's button always acts on the item
        // bound to it last.
        gpsTranDataHolder.btnChangeRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_change_route);

                    // Called after setContentView and show so the dialog window spans the full
                    // screen width.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    final TextView txtDialogName = dialog.findViewById(R.id.txtName);
                    final TextView txtDialogRoute = dialog.findViewById(R.id.txtRoute);
                    final TextView txtDialogVehNumber = dialog.findViewById(R.id.txtVehNumber);
                    final TextView txtSelectedRouteForChange = dialog.findViewById(R.id.txtSelectedRouteForChange);
                    final Spinner spinner = dialog.findViewById(R.id.routesSpinner);
                    final TextView txtDialogPickupDrop = dialog.findViewById(R.id.txtPickupDrop);

                    Button btnChangeRoute = dialog.findViewById(R.id.btnChangeRoute);

                    ImageView imgCancel = dialog.findViewById(R.id.imgCancel);
                    imgCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The values come from the row's text views, so "-" placeholders carry over
                    // into the dialog as shown.
                    txtDialogName.setText(gpsTranDataHolder.txtName.getText().toString().trim());
                    txtDialogRoute.setText(gpsTranDataHolder.txtRoute.getText().toString());
                    txtDialogVehNumber.setText(gpsTranDataHolder.txtVehName.getText().toString());
                    txtDialogPickupDrop.setText(gpsTranDataHolder.txtPickupDrop.getText().toString());

                    rasId = gpsTransactionDetails.getRasId();


                    final SharedPreferences prefs = context.getSharedPreferences("RouteDetails", Context.MODE_PRIVATE);
                    if (prefs != null && !prefs.equals("")) {

                        String response = prefs.getString("response", null);
                        // With no cached response the spinner has no adapter and no route is
                        // selectable, so the change button sends nothing.
                        if (response != null) {

                            routeDetailsArrayList = new ArrayList<>();

                            // Each element needs an integer routeId and a string routeName;
                            // malformed JSON or a missing key throws to the catch below, which
                            // skips the remaining setup, so the confirm button gets no listener.
                            JSONArray responseArray = new JSONArray(response);
                            for (int i = 0; i < responseArray.length(); i++) {

                                RouteDetails routeDetails = new RouteDetails();

                                JSONObject json = responseArray.getJSONObject(i);

                                routeDetails.setRouteId(json.getInt("routeId"));
                                routeDetails.setRouteName(json.getString("routeName"));

                                routeDetailsArrayList.add(routeDetails);
                            }

                            // ArrayAdapter labels each entry with the RouteDetails object's
                            // toString().
                            spinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, routeDetailsArrayList));
                        }
                    }

                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                            // Position i indexes routeDetailsArrayList directly because the
                            // spinner's adapter wraps that same list.
                            txtSelectedRouteForChange.setText("Selected route for change : " + routeDetailsArrayList.get(i).getRouteName());
                            changedRouteId = routeDetailsArrayList.get(i).getRouteId();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    btnChangeRoute.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The selection is null when no routes were loaded (no cached response
                            // or an empty array), so nothing is sent.
                            if (spinner.getSelectedItem() == null) {
                                Toast.makeText(context, "Please select route for change!", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            pickupDrop = gpsTranDataHolder.txtPickupDrop.getText().toString();
                            // The match is exact and case-sensitive: "PICKUP" becomes "P", while
                            // "DROP", "-" or any other text becomes "D".
                            if (pickupDrop.equals("PICKUP"))
                                pickupDrop = "P";
                            else
                                pickupDrop = "D";

                            // Util must exist and pickupDrop must be set before execute, because
                            // doInBackground reads both on the worker thread.
                            util = new Util();
                            new ChangeRoute().execute(null, null);

                            // The dialog closes at once; the outcome is reported later by the
                            // task's progress dialog and toasts.
                            dialog.dismiss();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gpsTransactionDetailsArrayList.size();
    }

    public class GpsTranDataHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtRoute, txtVehName, txtPickupDrop, txtLocation, txtTimestamp;
        private Button btnChangeRoute;
        private TextView txtSpeed, txtTimestampDifference;
        private CircleImageView profile_image;

        public GpsTranDataHolder(View itemView) {
            super(itemView);
            profile_image = itemView.findViewById(R.id.profile_image);

            txtName = itemView.findViewById(R.id.txtName);
            txtRoute = itemView.findViewById(R.id.txtRoute);
            txtVehName = itemView.findViewById(R.id.txtVehName);
            txtPickupDrop = itemView.findViewById(R.id.txtPickupDrop);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtTimestamp = itemView.findViewById(R.id.txtTimestamp);
            btnChangeRoute = itemView.findViewById(R.id.btnChangeRoute);
        }
    }

    public class ChangeRoute extends AsyncTask<String, String, String> {

        /**
         * Not cancelable, so it blocks the screen until onPostExecute dismisses it.
         */
        private ProgressDialog progDailog;
        /**
         * The server reply travels through this field rather than through doInBackground's return
         * value, which is always null.
         */
        private String resChangeRoute;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                progDailog.dismiss();
                // The reply is null when the Util call threw or returned null.
                if (resChangeRoute == null) {
                    Toast.makeText(context, "Failed to update route!", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject jsonObject = new JSONObject(resChangeRoute);
                String status = jsonObject.getString("status");

                // Only "SUCCESS" restarts ProfileActivity and finishes this screen; any other
                // status gets the failure toast, and a missing status key throws and is only logged.
                if (status.equals("SUCCESS")) {
                    Toast.makeText(context, "Successfully update the route!", Toast.LENGTH_SHORT).show();
                    // The casts require the context to be an Activity; otherwise the exception is
                    // thrown after the success toast and is only logged.
                    Intent intent = new Intent(context, ProfileActivity.class);
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).finish();

                } else {
                    Toast.makeText(context, "Failed to update route!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // Any exception leaves resChangeRoute null, which onPostExecute reports as a
                // failed update.
                resChangeRoute = util.ChangeRoute(rasId, changedRouteId, pickupDrop);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
