/*
 * Shows a bus route on a Google map, with a marker for each stop plus markers for the points of
 * the origin and destination areas. onCreateView sets up the MapView and reads the route, the ids
 * and any stored ROUTE_DETAILS answer. When the map is ready, onMapReady starts
 * LoadRouteStopDetails. That task reuses the stored answer or fetches one through Util, then adds
 * all markers on the main thread, using icons that getMarkerIconFromDrawable renders from
 * drawables.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prirovik.eTechSchoolBusPlus.pojo.RouteStopsDetails;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment acts as its own map callback, so loading waits for onMapReady.
 */
public class RouteDetailsMapsActivity extends Fragment implements OnMapReadyCallback {
    /**
     * Set only in onMapReady; every marker and camera call in the task depends on it.
     */
    private GoogleMap mMap;
    private Context context;
    private Util util;
    private ProgressDialog progressDialog;
    private int orgId,depId;
    private ArrayList<RouteStopsDetails> routeStopsDetailsArrayList;
    /**
     * Holds one entry per geofence stop, each with its position kept as lat,lng text.
     */
    private ArrayList<RouteStopsDetails> routeStopsLatLngDetails;
    /**
     * Each entry is one point written as lat:lng, built from the origin or destination gofPoints.
     */
    private ArrayList<String> originLatLngList, destinationLatLngList;
    private ArrayList<String> latLngList;
    private String resBusStopDetails, sibName, routeName, vehName, pickupDrop;
    /**
     * Stored answer from ROUTE_DETAILS, empty when none has been saved; doInBackground chooses it
     * over a new request.
     */
    private String resBusStopDetailsPref;
    private RecyclerView routeStopsRecyView;
    private LinearLayout layParent, layNoRecord;
    /**
     * Titles for the origin and destination markers, taken from gofName.
     */
    private String originName, destinationName;
    private int gegId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_routes_details_maps, container, false);

        MapView mapView = view.findViewById(R.id.map);
        // MapView needs lifecycle calls forwarded to it; onCreate and onResume are forwarded here
        // by hand so the map is created and drawn.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        // getMapAsync reports to onMapReady on the main thread once the map can be used.
        mapView.getMapAsync(this);
        try {
            context = getActivity().getApplicationContext();

            Intent i = getActivity().getIntent();
            if (i != null) {
                sibName = i.getStringExtra("name");
                routeName = i.getStringExtra("routeName");
                vehName = i.getStringExtra("vehName");
                gegId = i.getIntExtra("gegId", 0);
                pickupDrop = i.getStringExtra("pickupDrop");
            }


            util = new Util();
            SharedPreferences user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String params = user.getString("params", null);

            JSONArray jsonResArray = new JSONArray(params);
            JSONObject jsonObj = jsonResArray.getJSONObject(0);
            String statusRes = jsonObj.getString("status");
            if (statusRes.equals("SUCCESS")) {
                JSONObject jsonObj1 = jsonResArray.getJSONObject(1);
                JSONObject jsonDataObj = jsonObj1.getJSONObject("data");
                orgId = jsonDataObj.getInt("orgId");
                depId = jsonDataObj.getInt("depId");
            }

            // Read once here, so an answer saved after this point is not seen and the task makes
            // its own request.
            SharedPreferences pref = context.getSharedPreferences("ROUTE_DETAILS", Context.MODE_PRIVATE);
            if (pref != null) {
                resBusStopDetailsPref = pref.getString("routes", "");
            }

            // Maps PICKUP to P and DROP to D for the request; other values pass through unchanged.
            if(pickupDrop.equals("PICKUP")){
                pickupDrop = "P";
            } else if(pickupDrop.equals("DROP")){
                pickupDrop = "D";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap, which keeps
     * transparency, and wraps the bitmap as a marker icon.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // Bounds must be set or draw paints nothing; matching them to the bitmap makes the image
        // fill it exactly.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The stops load once the map is there to take their markers.
        new LoadRouteStopDetails().execute(null,null);
    }



    /**
     * Chooses its source the same way as the list fragment's task, but the parse also reads gplLat
     * and gplLng and ends in map markers. Nothing is drawn when the answer is null or its status
     * is not SUCCESS.
     */
    public class LoadRouteStopDetails extends AsyncTask<String, String, String> {
        private String resBusStopDetails;
        private ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (resBusStopDetails != null) {
                    JSONArray jsonResArray = new JSONArray(resBusStopDetails);
                    JSONObject jsonObj = jsonResArray.getJSONObject(0);
                    String statusRes = jsonObj.getString("status");
                    if (statusRes.equals("SUCCESS")) {
                        JSONObject jsonObj1 = jsonResArray.getJSONObject(1);
                        JSONObject jsonDataObj = jsonObj1.getJSONObject("data");

                        JSONArray jsonArray = jsonDataObj.getJSONArray("geofence");
                        routeStopsLatLngDetails = new ArrayList<RouteStopsDetails>();
                        for(int i = 0 ; i < jsonArray.length(); i++) {
                            JSONObject jsonObj3 = jsonArray.getJSONObject(i);
                            RouteStopsDetails routeStopsDetails = new RouteStopsDetails();
                            routeStopsDetails.setGplName(jsonObj3.getString("gplName"));
                            routeStopsDetails.setTime(jsonObj3.getString("time"));
                            // The position is kept as lat,lng text and split back at the comma
                            // below; for example, gplLat 12.97 and gplLng 77.59 give 12.97,77.59.
                            routeStopsDetails.setLatLng(jsonObj3.getString("gplLat")+","+jsonObj3.getString("gplLng"));
                            routeStopsLatLngDetails.add(routeStopsDetails);
                        }

                        if (routeStopsLatLngDetails.size() != 0) {
                            LatLng latLng;
                            String latLngNewValues = "";
                            Log.d("SIZE", ""+routeStopsLatLngDetails.size());
                            for (int i = 0; i < routeStopsLatLngDetails.size(); i++) {
                                latLngNewValues = routeStopsLatLngDetails.get(i).getLatLng();
                                String[] latlongValues = latLngNewValues.split(",");
                                latLng = new LatLng(Double.valueOf(latlongValues[0]), Double.valueOf(latlongValues[1]));

                                // mMap is set in onMapReady, which starts this load.
                                mMap.addMarker(new MarkerOptions().position(latLng).title(routeStopsLatLngDetails.get(i).getGplName()).icon(getMarkerIconFromDrawable(getResources().getDrawable(R.drawable.ic_bus_route_stop))));
                                // The camera moves to each stop in turn at zoom 11, so it ends on
                                // the last stop in the list.
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11f));
                            }
                        }


                        JSONObject jsonOriginObj = jsonDataObj.getJSONObject("origin");
                        String originNewLatLngValues = jsonOriginObj.getString("gofPoints");
                        originName = jsonOriginObj.getString("gofName");

                        // gofPoints is a flat comma list read in pairs: 12.9,77.5,12.8,77.6 gives
                        // 12.9:77.5 and 12.8:77.6, so two markers. An odd count makes the last
                        // pair index past the end, which throws into the catch below and leaves
                        // the destination markers undrawn.
                        String[] originLatlong = originNewLatLngValues.split(",");
                        LatLng latLngOrigin;
                        originLatLngList = new ArrayList<>();
                        for (int i = 0;  i <originLatlong.length; i+=2) {
                            originLatLngList.add(originLatlong[i]+":"+originLatlong[i+1]);
                        }
                        // Every point of the origin area gets its own marker, and all of them
                        // carry the origin name as title.
                        for (int j = 0; j < originLatLngList.size(); j++) {
                            String[] originLatlongValues = originLatLngList.get(j).split(":");
                            latLngOrigin = new LatLng(Double.valueOf(originLatlongValues[0]), Double.valueOf(originLatlongValues[1]));
                            mMap.addMarker(new MarkerOptions().position(latLngOrigin).title(originName).icon(getMarkerIconFromDrawable(getResources().getDrawable(R.drawable.ic_origin))));
                        }

                        // Destination points follow the same pair rule as the origin and use the
                        // location pin icon.
                        JSONObject jsonDestinationObj = jsonDataObj.getJSONObject("destination");
                        String destinationNewLatLngValues = jsonDestinationObj.getString("gofPoints");
                        destinationName = jsonDestinationObj.getString("gofName");

                        String[] destinationLatlong = destinationNewLatLngValues.split(",");
                        LatLng latLngDestination;
                        destinationLatLngList = new ArrayList<>();
                        for (int i = 0;  i <destinationLatlong.length; i+=2) {
                            destinationLatLngList.add(destinationLatlong[i]+":"+destinationLatlong[i+1]);
                        }
                        for (int j = 0; j < destinationLatLngList.size(); j++) {
                            String[] destinationLatlongValues = destinationLatLngList.get(j).split(":");
                            latLngDestination = new LatLng(Double.valueOf(destinationLatlongValues[0]), Double.valueOf(destinationLatlongValues[1]));
                            mMap.addMarker(new MarkerOptions().position(latLngDestination).title(destinationName).icon(getMarkerIconFromDrawable(getResources().getDrawable(R.drawable.ic_location_pin))));
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // An empty stored answer triggers a request with the ids and code set in
                // onCreateView; otherwise the saved string is parsed instead.
                if(resBusStopDetailsPref.equals("") ||
                        resBusStopDetailsPref == null){
                    resBusStopDetails = util.getBusStopDetails(orgId, depId, gegId, pickupDrop);
                }else {
                    resBusStopDetails = resBusStopDetailsPref;
                }

            } catch (Exception e) {
                // A failed request leaves resBusStopDetails null, so onPostExecute draws nothing.
                e.printStackTrace();
            }
            return null;
        }
    }
}
