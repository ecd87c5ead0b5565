/*
 * Reads usrId from the stored login answer, then LoadNotifications calls getNotificationsDataV2
 * with it and the fixed arguments 50 and "U". The message and date pairs from the answer are
 * listed in server order, or the no-record layout is shown when none can be read. The toolbar's up
 * arrow starts HomeActivity.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.prirovik.eTechSchoolBusPlus.adapter.NotificationHistoryDataRecyAdapter;
import com.prirovik.eTechSchoolBusPlus.pojo.NotificationHistoryData;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's notifications, newest first.
 */
public class NotificationHistoryActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private RecyclerView notificationRecyView;
    private LinearLayout layNoRecord;
    /**
     * Stays 0 when the stored status is not SUCCESS, and the request is still sent with 0.
     */
    private int usrId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up starts HomeActivity for a result with request code 1 rather than finishing this
        // screen; other items return false.
        if (item.getItemId() == android.R.id.home) {
            startActivityForResult(new Intent(this, HomeActivity.class), 1);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Notifications");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Tinted white with SRC_ATOP to match the white toolbar title.
        Drawable upArrow = getResources().getDrawable(R.drawable.back_white_arrow);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        context = NotificationHistoryActivity.this;
        util = new Util();
        layNoRecord = findViewById(R.id.layNoRecord);
        notificationRecyView = findViewById(R.id.notificationRecyView);
        notificationRecyView.setLayoutManager(new LinearLayoutManager(context));

        try {
            SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
            JSONArray jArray = new JSONArray(pref.getString("params", null));
            if (jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                usrId = jArray.getJSONObject(1).getJSONObject("data").getInt("usrId");
            }
            // Reached only if the stored answer parsed, so a parse failure loads nothing.
            new LoadNotifications().execute(null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class LoadNotifications extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // response stays null on failure; parsing it in onPostExecute then throws inside
                // that method's try, and the list stays empty.
                response = util.getNotificationsDataV2(usrId, 50, "U");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            ArrayList<NotificationHistoryData> list = new ArrayList<>();
            try {
                JSONArray jArray = new JSONArray(response);
                // The answer is an array with the status at index 0 and the data array at index 1.
                if (jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray jData = jArray.getJSONObject(1).getJSONArray("data");
                    // A row missing "message" or "date" ends the loop, but rows already added
                    // remain. For example, a bad third row still shows the first two.
                    for (int i = 0; i < jData.length(); i++) {
                        JSONObject jObj = jData.getJSONObject(i);
                        NotificationHistoryData data = new NotificationHistoryData();
                        data.setMessage(jObj.getString("message"));
                        data.setDate(jObj.getString("date"));
                        list.add(data);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (list.size() == 0) {
                layNoRecord.setVisibility(View.VISIBLE);
                notificationRecyView.setVisibility(View.GONE);
            } else {
                // Unlike the empty branch, this one does not change visibility.
                notificationRecyView.setAdapter(new NotificationHistoryDataRecyAdapter(context, list));
            }
        }
    }
}
