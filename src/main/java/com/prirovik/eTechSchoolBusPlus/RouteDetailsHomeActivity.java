/*
 * Hosts the route details screen: a toolbar with an up arrow, header text for the name, route and
 * vehicle taken from the intent, and a two-tab pager. Before it creates the pager it empties the
 * ROUTE_DETAILS store. LoadRouteStopDetails then fetches the stops through Util behind a blocking
 * spinner and writes the answer back to that store. Fragments that read the store when building
 * their views reuse the answer if it is already there and fetch their own copy if it is still
 * empty.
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
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.prirovik.eTechSchoolBusPlus.adapter.RouteDetailsPagerAdapter;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity also listens to its own tabs, so picking a tab moves the pager to the matching
 * page.
 */
public class RouteDetailsHomeActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener{
    private Context context;
    private Util util;
    private TextView txtRouteName, txtSibName, txtVehName;
    /**
     * pickupDrop holds the intent value until onCreate maps it to its one-letter request code.
     */
    private String sibName, routeName, vehName, pickupDrop;
    /**
     * Both stay 0 unless the saved user answer reports SUCCESS.
     */
    private int orgId,depId;
    private int gegId;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Keeps the default back behaviour; only the toolbar up arrow is handled separately.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow starts HomeActivity with request code 1 rather than finishing this screen;
        // any other item returns false and is left to default handling.
        if (id == android.R.id.home) {
            Intent intent = new Intent(RouteDetailsHomeActivity.this, HomeActivity.class);
            startActivityForResult(intent, 1);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_details_home);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setTitle("Route Details");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            // The back drawable is tinted white with SRC_ATOP, which keeps its shape and replaces
            // its colour.
            final Drawable upArrow = getResources().getDrawable(R.drawable.back_white_arrow);
            upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

            context = RouteDetailsHomeActivity.this;
            util =  new Util();
            txtRouteName = findViewById(R.id.txtRouteName);
            txtSibName = findViewById(R.id.txtSibName);
            txtVehName = findViewById(R.id.txtVehName);
            Intent i = getIntent();
            if (i != null) {
                sibName = i.getStringExtra("name");
                routeName = i.getStringExtra("routeName");
                vehName = i.getStringExtra("vehName");
                gegId = i.getIntExtra("gegId", 0);
                pickupDrop = i.getStringExtra("pickupDrop");
            }

            // Uses the same params layout the tab fragments read: element 0 carries status and
            // element 1 carries data with orgId and depId. A missing value throws and the catch
            // below ends setup early.
            SharedPreferences sharedPreferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String params = sharedPreferences.getString("params", null);

            JSONArray jsonResArray = new JSONArray(params);
            JSONObject jsonObj = jsonResArray.getJSONObject(0);
            String statusRes = jsonObj.getString("status");

            if(statusRes.equals("SUCCESS")){
                JSONObject jsonObj1 = jsonResArray.getJSONObject(1);
                JSONObject jsonDataObj = jsonObj1.getJSONObject("data");
                orgId = jsonDataObj.getInt("orgId");
                depId  = jsonDataObj.getInt("depId");
            }

            // PICKUP becomes P and DROP becomes D for the request, and other values pass through.
            // A missing extra leaves pickupDrop null, and this call then throws into the catch.
            if(pickupDrop.equals("PICKUP")){
                pickupDrop = "P";
            } else if(pickupDrop.equals("DROP")){
                pickupDrop = "D";
            }

            tabLayout = findViewById(R.id.tabLayout);
            tabLayout.addTab(tabLayout.newTab().setText("Details"));
            tabLayout.addTab(tabLayout.newTab().setText("Map"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            viewPager = findViewById(R.id.pager);
            // The previous route's stored answer is emptied before the tabs are made.
            context.getSharedPreferences("ROUTE_DETAILS", Context.MODE_PRIVATE).edit().putString("routes", "").commit();
            // The adapter is given the tab count, which is 2 here.
            RouteDetailsPagerAdapter adapter = new RouteDetailsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            tabLayout.setOnTabSelectedListener(this);

            // Concatenating with the empty string shows a missing extra as the text null instead
            // of throwing.
            txtSibName.setText(""+sibName);
            txtRouteName.setText(""+routeName);
            txtVehName.setText(""+vehName);

            // ROUTE_DETAILS was emptied above, so tab fragments that read it before this fetch
            // stores it run their own request for this route.
            new LoadRouteStopDetails().execute(null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position is used directly as the pager page index.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Fetches the route answer once per onCreate and hands it to StoreRouteDetailsInLocalDatabase;
     * unlike the fragments' tasks, it never reuses a stored copy.
     */
    public class LoadRouteStopDetails extends AsyncTask<String, String, String> {
        private String resBusStopDetails;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by back or by an outside touch, so the screen stays
            // blocked until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The spinner is dismissed first so that a later failure still clears it. A null
                // answer from a failed fetch is not stored, which leaves the store empty so
                // readers fetch on their own.
                progressDialog.dismiss();
                if(resBusStopDetails != null){
                    StoreRouteDetailsInLocalDatabase(resBusStopDetails);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                resBusStopDetails = util.getBusStopDetails(orgId, depId, gegId, pickupDrop);
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Writes the answer under ROUTE_DETAILS/routes with synchronous commits, first an empty string
     * and then the answer, and then logs it. Callers must pass a non-null value, because
     * concatenation would otherwise store the text null, which readers take as a stored answer.
     */
    public void StoreRouteDetailsInLocalDatabase(String resBusStopDetails) {
        SharedPreferences sp = context.getSharedPreferences("ROUTE_DETAILS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("routes", "");
        editor.commit();

        SharedPreferences sp1 = context.getSharedPreferences("ROUTE_DETAILS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = sp1.edit();
        editor1.putString("routes", ""+resBusStopDetails);
        editor1.commit();
        Log.d("Response_Routes_Details", ""+resBusStopDetails);
    }

}
