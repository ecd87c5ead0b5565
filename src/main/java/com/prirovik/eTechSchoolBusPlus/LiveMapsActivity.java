/*
 * Shows one vehicle and its school on a map, using values passed in the launching intent to fill
 * the header text and optional photo before requesting the map. onMapReady places a school marker
 * from depLocation, given as "lat,lng", and a vehicle marker, then centres on the vehicle. While
 * the activity is resumed, the refresh runnable starts LoadVehicleLocation every ten seconds. Each
 * answer moves the vehicle marker, updates the location text and recentres the camera. Whether the
 * camera animates or jumps is read once from the "mapAnimations" preference.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

/**
 * Follows one vehicle on a map beside the school, refreshing its position while shown.
 */
public class LiveMapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * 10 × 1000 = 10 000 ms between position requests.
     */
    private static final long REFRESH_MILLIS = 10 * 1000;

    private Util util;
    private GoogleMap mMap;
    private Marker vehicleMarker;
    private TextView txtLocation;
    private String lat, lng, vehNumber, depLocation, depName, mapAnimations;
    private int vehId;
    /**
     * Created with the activity on the main thread, so refresh runs there and may start
     * AsyncTasks.
     */
    private Handler handler = new Handler();

    /**
     * Re-posts itself after every run, so the single post in onResume repeats until onPause
     * removes it. A new task starts even if the previous one has not returned.
     */
    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            new LoadVehicleLocation().execute(null, null);
            handler.postDelayed(this, REFRESH_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_maps);

        util = new Util();
        // The empty default leaves animations off unless the stored value is exactly "true".
        mapAnimations = getSharedPreferences("user", MODE_PRIVATE).getString("mapAnimations", "");

        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        vehNumber = getIntent().getStringExtra("vehNumber");
        // Defaults to 0 when the extra is missing, and that 0 is what each refresh requests.
        vehId = getIntent().getIntExtra("vehId", 0);
        depLocation = getIntent().getStringExtra("depLocation");
        depName = getIntent().getStringExtra("depName");

        ((TextView) findViewById(R.id.txtVehNumber)).setText(vehNumber);
        txtLocation = findViewById(R.id.txtLocation);
        txtLocation.setText(getIntent().getStringExtra("location"));

        // The extras that only the map icon sends are shown when present.
        StringBuilder details = new StringBuilder();
        String[] keys = {"rasName", "routeName", "timestamp", "timestampDifference", "depName"};
        for (String key : keys) {
            String value = getIntent().getStringExtra(key);
            if (value != null && !value.equals("")) {
                // A newline goes only between present values. With just routeName "R1" and
                // timestamp "T" present, the text is "R1\nT", and skipped keys leave no blank
                // lines.
                details.append(details.length() == 0 ? "" : "\n").append(value);
            }
        }
        ((TextView) findViewById(R.id.txtDetails)).setText(details.toString());

        try {
            String image = getIntent().getStringExtra("image");
            if (image != null && !image.equals("")) {
                // The image extra is Base64 text; a decode failure is caught below and the view
                // keeps its default image.
                byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                ((CircleImageView) findViewById(R.id.profile_image)).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MapView mapView = findViewById(R.id.map);
        // MapView must get onCreate before getMapAsync; onMapReady is then called back on the main
        // thread.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first refresh comes one interval after resume; until then the position is the one
        // from the intent.
        handler.postDelayed(refresh, REFRESH_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops further runs; a task already in flight still reaches its onPostExecute.
        handler.removeCallbacks(refresh);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // "12.97,77.59" splits into 12.97 and 77.59. A null value, a missing comma or a
            // non-number throws, and only the school marker is skipped.
            String[] school = depLocation.split(",");
            mMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(school[0]), Double.valueOf(school[1]))).title(depName != null ? depName : "School"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Kept in its own try so a bad school location does not block the vehicle marker, and
            // the reverse.
            LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            vehicleMarker = mMap.addMarker(new MarkerOptions().position(latLng).title(vehNumber));
            showOnMap(latLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOnMap(LatLng latLng) {
        // Zoom is fixed at 15 on every call, so each refresh resets any zoom the user has set.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15f);
        if (mapAnimations.equals("true")) {
            mMap.animateCamera(cameraUpdate);
        } else {
            mMap.moveCamera(cameraUpdate);
        }
    }

    public class LoadVehicleLocation extends AsyncTask<String, String, String> {

        private JSONObject response;

        @Override
        protected String doInBackground(String... params) {
            response = util.getLiveDataForVehicle(vehId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Updates are ignored until onMapReady has made the vehicle marker. This answer is
                // a single object with status and data at the top level, not an array.
                if (response != null && response.getString("status").equals("SUCCESS") && vehicleMarker != null) {
                    JSONObject data = response.getJSONObject("data");
                    LatLng latLng = new LatLng(data.getDouble("lat"), data.getDouble("lng"));
                    vehicleMarker.setPosition(latLng);
                    txtLocation.setText(data.getString("location"));
                    showOnMap(latLng);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
