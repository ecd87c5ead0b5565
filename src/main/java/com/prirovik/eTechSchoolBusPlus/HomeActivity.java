/*
 * Reads the login answer stored as "params" in the "user" preferences, takes the organisation,
 * department and user fields plus up to six student ids from its data object, then starts
 * LoadLiveData. LoadLiveData fetches one answer per id off the main thread. In onPostExecute it
 * parses each answer with parseLiveData and shows either the no-record layout or a RecyclerView
 * adapter over the merged rows. The options menu opens the profile, notification, contact and
 * settings screens. It also opens a support dialog whose text SendSupportMail sends along with the
 * stored organisation, department and user name.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.eTechSchoolBusPlus.adapter.GpsDetailsRecyAdapter;
import com.prirovik.eTechSchoolBusPlus.pojo.GpsTransactionDetails;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per route of every student linked to the user, with the bus's live data.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Set to the activity itself and used for dialogs, toasts, intents and the adapter, so it is
     * only valid after onCreate.
     */
    private Context context;
    private Util util;
    private RecyclerView homeRecyView;
    private LinearLayout layNoRecord;
    /**
     * Filled in key order with whichever usrAssetId keys are present; LoadLiveData makes one
     * request per entry, so an empty list means no request at all.
     */
    private ArrayList<Integer> rasIds = new ArrayList<>();
    /**
     * Both stay 0 when the stored status is not SUCCESS, and are passed that way to the adapter
     * and the support mail.
     */
    private int orgId, depId;
    private String depLocation, depName, usrName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("eTechSchoolBusPlus");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        context = HomeActivity.this;
        util = new Util();

        layNoRecord = findViewById(R.id.layNoRecord);
        homeRecyView = findViewById(R.id.homeRecyView);
        homeRecyView.setLayoutManager(new LinearLayoutManager(context));

        // Any parse failure lands in the catch below before LoadLiveData is started, so no load
        // runs in that case.
        try {
            SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
            // The stored answer is an array: element 0 carries the status and element 1 wraps the
            // data object.
            JSONArray jArray = new JSONArray(pref.getString("params", null));
            if (jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jdata = jArray.getJSONObject(1).getJSONObject("data");
                orgId = jdata.getInt("orgId");
                depId = jdata.getInt("depId");
                depLocation = jdata.getString("depLocation");
                depName = jdata.getString("depName");
                usrName = jdata.getString("usrName");
                // Each key is tested on its own, so gaps are fine: data holding usrAssetId and
                // usrAssetId2 but not usrAssetId1 gives two ids. A present but non-numeric value
                // makes getInt throw, which skips the load.
                String[] keys = {"usrAssetId", "usrAssetId1", "usrAssetId2", "usrAssetId3", "usrAssetId4", "usrAssetId5"};
                for (String key : keys) {
                    if (jdata.has(key)) {
                        rasIds.add(jdata.getInt(key));
                    }
                }
            }
            // Runs even when the status is not SUCCESS; rasIds is then empty and the task ends on
            // the no-record layout.
            new LoadLiveData().execute(null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rows of a getLiveDataForRasId answer; none when its status is not SUCCESS.
     */
    public static ArrayList<GpsTransactionDetails> parseLiveData(String response) throws JSONException {
        // Builds one GpsTransactionDetails per element of the "data" array, in server order.
        ArrayList<GpsTransactionDetails> list = new ArrayList<>();
        JSONObject jRes = new JSONObject(response);
        // A non-SUCCESS status gives an empty list rather than an exception. A row missing any key
        // throws and the caller drops that whole answer. For example, three rows where the second
        // lacks "speed" add none of the three.
        if (jRes.getString("status").equals("SUCCESS")) {
            JSONArray jData = jRes.getJSONArray("data");
            for (int i = 0; i < jData.length(); i++) {
                JSONObject jObj = jData.getJSONObject(i);
                GpsTransactionDetails details = new GpsTransactionDetails();
                // getString turns numeric JSON values into text, so lat, lng, timestamp and speed
                // are held as strings whatever type the server sends.
                details.setVehId(jObj.getInt("vehId"));
                details.setVehNumber(jObj.getString("vehNumber"));
                details.setImgUser(jObj.getString("imgUser"));
                details.setGegId(jObj.getInt("gegId"));
                details.setRasId(jObj.getInt("rasId"));
                details.setSibName(jObj.getString("sibName"));
                details.setLat(jObj.getString("lat"));
                details.setLng(jObj.getString("lng"));
                details.setTimestamp(jObj.getString("timestamp"));
                details.setLocation(jObj.getString("location"));
                details.setStatus(jObj.getString("status"));
                details.setRouteType(jObj.getString("routeType"));
                details.setRouteName(jObj.getString("routeName"));
                details.setSpeed(jObj.getString("speed"));
                list.add(details);
            }
        }
        return list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ids return false so the framework can pass the
        // selection on.
        int id = item.getItemId();
        if (id == R.id.menuProfile) {
            startActivity(new Intent(context, ProfileActivity.class));
        } else if (id == R.id.menuNotifications) {
            startActivity(new Intent(context, NotificationHistoryActivity.class));
        } else if (id == R.id.menuContact) {
            startActivity(new Intent(context, ContactActivity.class));
        } else if (id == R.id.menuSupport) {
            // Kept final so the Send listener can read the two EditTexts of this inflated view
            // when it fires.
            final View view = getLayoutInflater().inflate(R.layout.dialog_support_mail, null);
            new AlertDialog.Builder(context)
                    .setTitle("Support")
                    .setView(view)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String subject = ((EditText) view.findViewById(R.id.txtSubject)).getText().toString().trim();
                            String body = ((EditText) view.findViewById(R.id.txtBody)).getText().toString().trim();
                            // The values are trimmed first, so fields holding only spaces count as
                            // empty and no mail task starts.
                            if (subject.equals("") || body.equals("")) {
                                Toast.makeText(context, "Please enter subject and message!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Subject and body arrive in SendSupportMail as params[0] and
                            // params[1].
                            new SendSupportMail().execute(subject, body);
                        }
                    })
                    .show();
        } else if (id == R.id.menuSettings) {
            startActivity(new Intent(context, NotificationSettingsActivity.class));
        } else {
            return false;
        }
        return true;
    }

    public class LoadLiveData extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        /**
         * Written only in doInBackground and read only in onPostExecute, which AsyncTask runs
         * after the background work ends.
         */
        private ArrayList<String> responses = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled by back or touch, so it stays until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // A failed request for one id is logged and skipped while the rest still load. For
            // example, with three ids and one failure, two answers are parsed.
            for (Integer rasId : rasIds) {
                try {
                    responses.add(util.getLiveDataForRasId(rasId));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Rows from all answers go into one list, with no grouping by the id they came from.
            ArrayList<GpsTransactionDetails> list = new ArrayList<>();
            for (String response : responses) {
                try {
                    list.addAll(parseLiveData(response));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Empty when there were no ids, every request failed, or every answer was unsuccessful
            // or malformed.
            if (list.size() == 0) {
                layNoRecord.setVisibility(View.VISIBLE);
                homeRecyView.setVisibility(View.GONE);
            } else {
                layNoRecord.setVisibility(View.GONE);
                homeRecyView.setVisibility(View.VISIBLE);
                // Besides the rows, the adapter gets the organisation, department and school
                // location and name read in onCreate.
                homeRecyView.setAdapter(new GpsDetailsRecyAdapter(list, context, orgId, depId, depLocation, depName));
            }
        }
    }

    public class SendSupportMail extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // response stays null if the call throws, and onPostExecute treats that as
                // failure.
                response = util.SendSupportMail(orgId, depId, usrName, params[0], params[1]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                // Success needs a non-null answer that parses as an array whose first object has
                // status SUCCESS. A null, a parse error or any other status reaches the failure
                // toast.
                if (response != null && new JSONArray(response).getJSONObject(0).getString("status").equals("SUCCESS")) {
                    Toast.makeText(context, "Mail sent to support!", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Toast.makeText(context, "Failed to send mail!", Toast.LENGTH_SHORT).show();
        }
    }
}
