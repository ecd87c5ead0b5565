/*
 * Shows the organisation's department contact details in a list. onCreate reads orgId and depId
 * from the "user" preferences and starts LoadContactDetails. That task fetches contacts through
 * Util.GetContacts in the background, then on the UI thread parses each entry into a Contacts
 * object and shows the list through ContactDetailsRecyAdapter. When the reply is missing or its
 * status is not SUCCESS, layNoRecord is shown instead.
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
import android.widget.Toast;

import com.prirovik.eTechSchoolBusPlus.adapter.ContactDetailsRecyAdapter;
import com.prirovik.eTechSchoolBusPlus.pojo.Contacts;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity
{
    private Context context;
    private Util util;
    private RecyclerView contactRecyView;
    private ArrayList<Contacts> contactsArrayList;
    /**
     * Exactly one of these is made visible once loading ends: layNoRecord when no contacts were
     * loaded, layParent when there are contacts to show.
     */
    private LinearLayout layNoRecord, layParent;
    private int orgId, depId;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up starts a new HomeActivity for result with request code 1, without finishing this
            // one.
            Intent i = new Intent(this, HomeActivity.class);
            startActivityForResult(i, 1);
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // Everything, including starting the load, sits in one try, so a failure while reading
        // preferences means no fetch and no dialog.
        try {

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Contact Details");
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            Drawable upArrow = getResources().getDrawable(R.drawable.back_white_arrow);
            upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);

            context = ContactActivity.this;
            util = new Util();

            contactRecyView = findViewById(R.id.contactRecyView);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            contactRecyView.setLayoutManager(mLayoutManager);

            layNoRecord = findViewById(R.id.layNoRecord);
            layParent = findViewById(R.id.layParent);

            SharedPreferences pref = getSharedPreferences("user", Context.MODE_PRIVATE);
            String res = pref.getString("params", null);

            // Expected layout: a status object at index 0 and, on SUCCESS, an object holding
            // "data" at index 1.
            JSONArray jArray = new JSONArray(res);
            String status = jArray.getJSONObject(0).getString("status");

            if (status.equals("SUCCESS")) {

                JSONObject jdata = jArray.getJSONObject(1).getJSONObject("data");

                orgId = jdata.getInt("orgId");
                depId = jdata.getInt("depId");
            }

            // If status was not SUCCESS, orgId and depId are still 0 when the request is sent.
            new LoadContactDetails().execute(null, null);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public class LoadContactDetails extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute; null if the call threw.
         */
        private String respose;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Off the UI thread; the result reaches onPostExecute only through respose.
                respose = util.GetContacts(orgId, depId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            try {
                // Dismissed first so the dialog closes even if parsing below throws.
                progressDialog.dismiss();


                if (respose != null) {

                    JSONArray jArray = new JSONArray(respose);

                    JSONObject jResObj = jArray.getJSONObject(0);
                    String status = jResObj.getString("status");

                    if (status.equals("SUCCESS")) {

                        // Here "data" is an array of contact objects.
                        JSONArray jDataArray = jArray.getJSONObject(1).getJSONArray("data");

                        contactsArrayList = new ArrayList<>();

                        // Each object must hold all four keys; one missing key throws, the catch
                        // stops the loop, and neither layout is switched.
                        for (int i = 0; i < jDataArray.length(); i++) {

                            JSONObject jobj = jDataArray.getJSONObject(i);

                            Contacts con = new Contacts();

                            con.setDepAddress(jobj.getString("depAddress"));
                            con.setDepContactNo(jobj.getString("depContactNo"));
                            con.setDepEmail(jobj.getString("depEmail"));
                            con.setDepName(jobj.getString("depName"));

                            contactsArrayList.add(con);
                        }

                        layNoRecord.setVisibility(View.GONE);
                        layParent.setVisibility(View.VISIBLE);

                        // The adapter is built only after the whole list parses, so a partial list
                        // is never shown.
                        ContactDetailsRecyAdapter contactDetailsRecyAdapter = new ContactDetailsRecyAdapter(contactsArrayList, context);
                        contactRecyView.setAdapter(contactDetailsRecyAdapter);

                    }
                    else
                    {
                        // The reply arrived but its status was not SUCCESS.
                        Toast.makeText(context,"Contact details not found!",Toast.LENGTH_SHORT).show();

                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // No reply at all; the same no-record state is shown as for a non-SUCCESS
                    // status.
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);

                    Toast.makeText(context,"Contact details not found!",Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }
}
