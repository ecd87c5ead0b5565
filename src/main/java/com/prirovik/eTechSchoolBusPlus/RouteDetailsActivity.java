/*
 * Shows the stops of one bus route as a list inside the host activity. onCreateView reads the
 * route from the host's intent and the organisation and depot ids from the JSON saved under params
 * in the user preferences, then starts LoadRouteStopDetails. That task reuses the route answer
 * stored under ROUTE_DETAILS if there is one, or else fetches it through Util. On the main thread
 * it then turns the answer's geofence entries into the list, or shows the no-record view when
 * nothing usable comes back.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.eTechSchoolBusPlus.adapter.RouteViewBusStopsRecyAdapter;
import com.prirovik.eTechSchoolBusPlus.pojo.RouteStopsDetails;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views and ids are filled in onCreateView and read later by the inner task, so the task must only
 * run after onCreateView has set them.
 */
public class RouteDetailsActivity extends Fragment {
    private Context context;
    private LinearLayout layParent, layNoRecord;
    private RecyclerView routeStopsRecyView;
    private Util util;
    /**
     * resBusStopDetails here is hidden by the task's own field of the same name, and the task
     * reads and writes only its own.
     */
    private String resBusStopDetails, sibName, routeName, vehName, pickupDrop, depName, depLocation;
    /**
     * Route id sent with the stop request; it is 0 when the intent lacks gegId.
     */
    private int gegId;
    private int orgId, depId, rasId;
    /**
     * Rebuilt each time the task completes, with one entry per geofence stop in the order the
     * answer lists them.
     */
    private ArrayList<RouteStopsDetails> routeStopsDetailsArrayList;
    /**
     * Stored route answer, or the empty string when none has been written yet; doInBackground uses
     * it to choose between reuse and a new request.
     */
    private String resBusStopDetailsPref;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_route_details, container, false);
        try {

            // The application context is used for the preferences, the layout manager, the adapter
            // and the toasts.
            context = getActivity().getApplicationContext();
            // Extras come from the host activity's intent, so this fragment sees the same route as
            // its host.
            Intent i = getActivity().getIntent();
            if (i != null) {
                sibName = i.getStringExtra("name");
                routeName = i.getStringExtra("routeName");
                vehName = i.getStringExtra("vehName");
                gegId = i.getIntExtra("gegId", 0);
                pickupDrop = i.getStringExtra("pickupDrop");
                rasId  = i.getIntExtra("rasId", 0);
            }

            util = new Util();
            SharedPreferences user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // params holds a JSON array: element 0 carries status and element 1 carries data with
            // the ids. A missing or malformed value makes parsing throw into the catch below, so
            // the task is never started.
            String params = user.getString("params", null);

            JSONArray jsonResArray = new JSONArray(params);
            JSONObject jsonObj = jsonResArray.getJSONObject(0);
            String statusRes = jsonObj.getString("status");
            // When status is not SUCCESS, orgId and depId keep their default of 0 and are still
            // sent with the request.
            if (statusRes.equals("SUCCESS")) {
                JSONObject jsonObj1 = jsonResArray.getJSONObject(1);
                JSONObject jsonDataObj = jsonObj1.getJSONObject("data");
                orgId = jsonDataObj.getInt("orgId");
                depId = jsonDataObj.getInt("depId");
                depName = jsonDataObj.getString("depName");
                depLocation = jsonDataObj.getString("depLocation");
            }
            layParent = view.findViewById(R.id.layParent);
            layNoRecord = view.findViewById(R.id.layNoRecord);
            routeStopsRecyView = view.findViewById(R.id.routeStopsRecyView);
            routeStopsRecyView.setLayoutManager(new LinearLayoutManager(context));



                    // The request takes a one-letter code: PICKUP becomes P and DROP becomes D,
                    // and any other value is sent unchanged.
                    if(pickupDrop.equals("PICKUP")){
                        pickupDrop = "P";
                    } else if(pickupDrop.equals("DROP")){
                        pickupDrop = "D";
                    }


            // This file and key are written by RouteDetailsHomeActivity once its own fetch
            // finishes, and emptied each time it opens. An empty value means this route's answer
            // has not been stored yet.
            SharedPreferences pref = context.getSharedPreferences("ROUTE_DETAILS", Context.MODE_PRIVATE);
            if (pref != null) {
                resBusStopDetailsPref = pref.getString("routes", "");
            }

            // doInBackground ignores these arguments; it runs off the main thread and its result
            // is applied in onPostExecute.
            new LoadRouteStopDetails().execute(null,null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Finds the route answer off the main thread and builds the list on the main thread;
     * doInBackground always returns null, so the answer travels in the task's own field.
     */
    public class LoadRouteStopDetails extends AsyncTask<String, String, String> {
        private String resBusStopDetails;
        private  ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // If the fetch failed, the field stays null and the no-record view is shown.
                if (resBusStopDetails != null) {
                    // Expected shape: element 0 has status, and element 1 has data whose geofence
                    // array lists stops, each with gplName and time. A missing key throws into the
                    // catch below and leaves the views as inflated.
                    JSONArray jsonResArray = new JSONArray(resBusStopDetails);
                    JSONObject jsonObj = jsonResArray.getJSONObject(0);
                    String statusRes = jsonObj.getString("status");
                    if (statusRes.equals("SUCCESS")) {
                        JSONObject jsonObj1 = jsonResArray.getJSONObject(1);
                        JSONObject jsonDataObj = jsonObj1.getJSONObject("data");
                        JSONArray jsonArray = jsonDataObj.getJSONArray("geofence");
                        routeStopsDetailsArrayList = new ArrayList<RouteStopsDetails>();
                        for(int i = 0 ; i<jsonArray.length(); i++){
                            JSONObject jsonObj3 = jsonArray.getJSONObject(i);
                            RouteStopsDetails routeStopsDetails = new RouteStopsDetails();
                            routeStopsDetails.setGplName(jsonObj3.getString("gplName"));
                            routeStopsDetails.setTime(jsonObj3.getString("time"));
                            routeStopsDetailsArrayList.add(routeStopsDetails);
                        }
                        // A SUCCESS answer with an empty geofence array lands here and gets the
                        // same no-record handling as a failed or non-SUCCESS answer.
                        if (routeStopsDetailsArrayList.size() == 0) {
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "Route details not found!", Toast.LENGTH_SHORT).show();
                        } else {
                            // A new adapter is set on each completion, replacing any earlier list.
                            RouteViewBusStopsRecyAdapter routeViewBusStopsRecyAdapter = new RouteViewBusStopsRecyAdapter(context,routeStopsDetailsArrayList);
                            routeStopsRecyView.setAdapter(routeViewBusStopsRecyAdapter);
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                        }


                    } else {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Route details not found!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Route details not found!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An empty stored answer means the host has not saved this route yet, so the
                // fragment asks the server itself; otherwise the saved string is used without a
                // request.
                if(resBusStopDetailsPref.equals("") || resBusStopDetailsPref == null){
                    resBusStopDetails = util.getBusStopDetails(orgId, depId, gegId, pickupDrop);
                }else {
                    resBusStopDetails = resBusStopDetailsPref;
                }

            } catch (Exception e) {
                // A failed request leaves the field null, which onPostExecute turns into the
                // no-record view.
                e.printStackTrace();
            }
            return null;
        }
    }

}
