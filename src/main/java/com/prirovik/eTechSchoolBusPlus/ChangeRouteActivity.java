/*
 * Lets the user move a child's bus assignment to another route, one field for each of the two
 * values of pickupDrop. onCreate reads orgId and depId from the "user" preferences and the child's
 * details from the intent extras, then starts LoadRoutes. LoadRoutes takes the route list from the
 * "RouteDetails" preference cache, or fetches and caches it through Util.getRoutes, and fills both
 * autocomplete fields and routeIdsByName. A button click resolves the typed name to routeId, sets
 * pickupDrop and runs ChangeRoute, which sends rasId, routeId and pickupDrop through
 * Util.ChangeRoute and goes to HomeActivity on SUCCESS. Both tasks pass their results through
 * activity fields rather than AsyncTask return values, and they share one progDailog field.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.eTechSchoolBusPlus.pojo.RouteDetails;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeRouteActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    private AutoCompleteTextView txtACRouteName, txtACRouteName2;
    private TextView txtPickDrop, txtSibName, txtRouteName, txtVehName;
    /**
     * resChangeRoute and response are written in doInBackground and read in onPostExecute; resPref
     * holds the cached route list, or null if none is stored.
     */
    private String resChangeRoute, response, resPref, sibName, routeName, vehName, pickupDrop;
    private Button btnChangeRoute, btnChangeRoute2;
    /**
     * rasId and gegId come from intent extras and default to 0; routeId is set from the typed
     * route name before each submission.
     */
    private int rasId, routeId, gegId;
    private int orgId, depId;
    private ArrayList<RouteDetails> routeDetailsArrayList;

    /**
     * Route name to routeId, filled in LoadRoutes.onPostExecute; if two routes share a name, put
     * keeps the one that comes later in the list.
     */
    private HashMap<String, Integer> routeIdsByName;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up starts a new HomeActivity for result with request code 1; this screen is not
            // finished here.
            Intent i = new Intent(this, HomeActivity.class);
            startActivityForResult(i, 1);
            return true;
        }
        // Any other menu item is reported as not handled.
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_route);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Change Route");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Drawable upArrow = getResources().getDrawable(R.drawable.back_white_arrow);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        context = ChangeRouteActivity.this;
        util = new Util();

        // If any step in this block throws (for example, no "params" stored), the rest of it is
        // skipped: orgId and depId stay 0, and the extras and resPref stay unset.
        try {

            SharedPreferences pref = getSharedPreferences("user", Context.MODE_PRIVATE);
            String res = pref.getString("params", null);

            JSONArray jArray = new JSONArray(res);
            // The stored value is expected to be a JSON array with a status object at index 0 and,
            // on SUCCESS, an object holding "data" at index 1.
            String status = jArray.getJSONObject(0).getString("status");

            if (status.equals("SUCCESS")) {

                JSONObject jdata = jArray.getJSONObject(1).getJSONObject("data");

                orgId = jdata.getInt("orgId");
                depId = jdata.getInt("depId");
            }

            Intent intent = getIntent();

            if (intent != null) {

                sibName = intent.getStringExtra("name");
                routeName = intent.getStringExtra("routeName");
                vehName = intent.getStringExtra("vehName");
                // 0 is used when the extra is absent.
                gegId = intent.getIntExtra("gegId",0);
                pickupDrop = intent.getStringExtra("pickupDrop");
                rasId = intent.getIntExtra("rasId", 0);

            }

            SharedPreferences sp = getSharedPreferences("RouteDetails", MODE_PRIVATE);

            if (sp != null && !sp.equals("")) {

                // A null here makes LoadRoutes fetch from the server and store the result under
                // this same key.
                resPref = sp.getString("response", null);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        routeIdsByName = new HashMap<>();

        txtACRouteName = findViewById(R.id.txtACRouteName);
        txtACRouteName2 = findViewById(R.id.txtACRouteName2);
        txtPickDrop = findViewById(R.id.txtPickDrop);
        txtSibName = findViewById(R.id.txtSibName);
        txtRouteName = findViewById(R.id.txtRouteName);
        txtVehName = findViewById(R.id.txtVehName);
        btnChangeRoute = findViewById(R.id.btnChangeRoute);
        btnChangeRoute2 = findViewById(R.id.btnChangeRoute2);

        // Concatenating with "" turns a missing extra into the visible text "null" instead of
        // throwing.
        txtSibName.setText(""+sibName);
        txtRouteName.setText(""+routeName);
        txtVehName.setText(""+vehName);
        txtPickDrop.setText(""+pickupDrop);

        // Runs asynchronously, so routeIdsByName and routeDetailsArrayList stay empty until
        // onPostExecute, and clicks made before then find no route.
        new LoadRoutes().execute(null, null);

        txtACRouteName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Whatever routeId is set here, the button handlers overwrite it with the id
                // looked up from the typed text.
                routeId = routeDetailsArrayList.get(position).getRouteId();
            }
        });

        txtACRouteName2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                routeId = routeDetailsArrayList.get(position).getRouteId();
            }
        });

        btnChangeRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String rN = txtACRouteName.getText().toString();

                    // A name that is not in the loaded list gets the same toast as an empty one.
                    if (rN == null || rN.equals("") || !routeIdsByName.containsKey(rN)) {

                        Toast.makeText(context, "Please enter route for change!", Toast.LENGTH_SHORT).show();

                        return;
                    }

                    // The map lookup is the value actually sent, so the text must exactly match a
                    // loaded routeName.
                    routeId = routeIdsByName.get(rN);

                    // A routeId of 0 sends nothing and shows no message.
                    if(routeId != 0)
                    {
                        // Set before execute, because ChangeRoute.doInBackground reads pickupDrop
                        // from this field.
                        pickupDrop = "D";
                        new ChangeRoute().execute(null,null);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

        btnChangeRoute2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String rN = txtACRouteName2.getText().toString();

                    if (rN == null || rN.equals("") || !routeIdsByName.containsKey(rN)) {

                        Toast.makeText(context, "Please enter route for change!", Toast.LENGTH_SHORT).show();

                        return;
                    }

                    // Same lookup as the first button; only the pickupDrop value sent differs.
                    routeId = routeIdsByName.get(rN);

                    if(routeId != 0)
                    {
                        // The second field submits "P" where the first submits "D".
                        pickupDrop = "P";
                        new ChangeRoute().execute(null,null);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Fills response off the UI thread, then turns it into the shared route list and adapter on
     * the UI thread.
     */
    class LoadRoutes extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Replaces the shared progDailog field, so the dialog dismissed later is whichever
            // task created it last.
            progDailog = new ProgressDialog(ChangeRouteActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                if (resPref != null && !resPref.equals("")) {

                    // The network call still runs when a cache exists; its result is replaced on
                    // the next line.
                    response = util.getRoutes(orgId, depId);

                    // the cached response is what gets shown
                    response = resPref;
                } else {

                    response = util.getRoutes(orgId, depId);

                    SharedPreferences retOff = getSharedPreferences("RouteDetails", MODE_PRIVATE);

                    SharedPreferences.Editor retValue = retOff.edit();

                    // A null from getRoutes makes toString throw; the catch leaves response null
                    // and nothing is cached.
                    retValue.putString("response", response.toString());
                    retValue.commit();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The result is delivered through the response field, so onPostExecute ignores its
            // argument.
            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {

            super.onPostExecute(jsonString);

            try {

                progDailog.dismiss();

                // response is null when neither the cache nor the fetch supplied a value.
                if (response != null) {
                    routeDetailsArrayList = new ArrayList<>();
                    // Unlike the "user" preference, this is a plain array of objects, each needing
                    // both routeId and routeName or getInt/getString throws.
                    JSONArray jArray = new JSONArray(response);

                    for (int i = 0; i < jArray.length(); i++) {

                        RouteDetails rd = new RouteDetails();

                        JSONObject jObj = jArray.getJSONObject(i);

                        rd.setRouteId(jObj.getInt("routeId"));
                        rd.setRouteName(jObj.getString("routeName"));
                        routeIdsByName.put(jObj.getString("routeName"), jObj.getInt("routeId"));

                        routeDetailsArrayList.add(rd);
                    }

                    txtACRouteName.setEnabled(true);
                    // Suggestions appear after one typed character.
                    txtACRouteName.setThreshold(1);

                    txtACRouteName2.setEnabled(true);
                    txtACRouteName2.setThreshold(1);

                    // Both fields share one adapter over the same list.
                    ArrayAdapter<RouteDetails> arrRoutes = new ArrayAdapter<>(ChangeRouteActivity.this, android.R.layout.simple_dropdown_item_1line, routeDetailsArrayList);
                    txtACRouteName.setAdapter(arrRoutes);
                    txtACRouteName.setTextColor(Color.BLACK);

                    txtACRouteName2.setAdapter(arrRoutes);
                    txtACRouteName2.setTextColor(Color.BLACK);
                } else {
                    Toast.makeText(context, "Route details not found!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends the route change with the current rasId, routeId and pickupDrop and reports the
     * outcome.
     */
    public class ChangeRoute extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            progDailog = new ProgressDialog(ChangeRouteActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();

        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            try {

                // Dismissed before parsing, so a parse failure still clears the dialog.
                progDailog.dismiss();

                // A null response and a status other than SUCCESS both get the failure toast.
                if(resChangeRoute != null)
                {
                    // The reply is expected to be a single JSON object carrying "status".
                    JSONObject jRes = new JSONObject(resChangeRoute);

                    String status = jRes.getString("status");

                    if(status.equals("SUCCESS"))
                    {
                        Toast.makeText(context,"Successfully update the route!",Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(ChangeRouteActivity.this,HomeActivity.class);
                        startActivity(intent);
                        // Finishing after starting HomeActivity removes this screen from the back
                        // stack.
                        finish();
                    }
                    else
                    {
                        Toast.makeText(context,"Failed to update route!",Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Toast.makeText(context,"Failed to update route!",Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // Runs on a background thread; the result goes to resChangeRoute for
                // onPostExecute.
                resChangeRoute = util.ChangeRoute(rasId, routeId,pickupDrop);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

}
