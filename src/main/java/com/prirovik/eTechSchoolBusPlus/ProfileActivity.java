/*
 * Shows and edits one student's profile. The stored login response in the "user" preferences
 * supplies the user, organisation and department ids and up to six student ids and names. When a
 * second student exists, a dialog picks one; otherwise the first is used.
 * LoadLocationDetailsByRasId then fetches that student's details and live route data and fills the
 * fields and route list, while LoadRoutes separately loads the organisation's routes from a cache
 * or the server. Edit relaunches the screen in editable mode, and Save sends only the changed
 * contact or email through UpdateAssetDetails, comparing against the values the load step stored.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.prirovik.eTechSchoolBusPlus.adapter.RouteChangeRasDetailsRecyAdapter;
import com.prirovik.eTechSchoolBusPlus.pojo.RouteDetails;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileActivity  extends AppCompatActivity {

    private LinearLayout layNoRecord;
    private ScrollView layParent;
    /**
     * Gets its adapter only after a student load that returned live data, so it stays empty until
     * then.
     */
    private RecyclerView rasDetailsRecyView;

    private EditText txtStudentName;
    private EditText txtStudentEmail;
    private EditText txtStudentContact;
    private Button btnEdit;
    private Button btnSave;
    private Button btnEditPersonalInfo;

    private Button btnEditRoute1;
    private Button btnEditRoute2;

    /**
     * Set to this in onCreate; every task uses it for its progress dialog and toasts, so no task
     * may start before it is assigned.
     */
    private Context context;
    private ArrayList<RouteDetails> routeDetailsArrayList;
    /**
     * Route JSON from the cache or the server, written by LoadRoutes.doInBackground and read by
     * its onPostExecute on the UI thread.
     */
    private String response;
    private Util util;
    /**
     * Cached route response read in onCreate before LoadRoutes starts; null when nothing has been
     * saved under "response".
     */
    private String resPref;

    /**
     * Route name to route id, filled by LoadRoutes; names are keys, so a repeated name keeps only
     * the last id.
     */
    private HashMap<String,Integer> routeIdsByName;

    private int orgId;
    private int usrId;
    /**
     * rasId to rasId5 and rasName to rasName5 are parallel slots from usrAssetId to usrAssetId5; a
     * slot whose key is absent keeps id 0 and name null.
     */
    private int rasId;
    private String depLocation;
    private boolean edittextEditable;
    private int rasId1;
    private int rasId2;
    private int rasId3;
    private int rasId4;
    private int rasId5;
    private String rasName;
    private String rasName1;
    private String rasName2;
    private String rasName3;
    private String rasName4;
    private String rasName5;
    private String rasPickupRouteId;
    private String rasPickupRouteId2;

    /**
     * Raw values from the details response, possibly the text "null"; Save and UpdateAssetDetails
     * compare the fields against these to detect edits.
     */
    private String rasEmail;
    private String rasMobileNo;
   private int depId;
    /**
     * Must be set before LoadLocationDetailsByRasId or UpdateAssetDetails runs, because their
     * background steps read it at that point.
     */
    private int selectedRasId;
    private String selectedRasName;

    /**
     * Sets up the toolbar and edit mode, loads the user's data from preferences, selects a
     * student, or asks the user to choose one, and starts both loading tasks, then wires Edit and
     * Save. Everything runs in one try block, so an exception part way through skips all later
     * steps, including LoadRoutes and the button listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile3);
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Profile");
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            // Tints the back arrow white so it matches the white title text.
            Drawable drawable= getResources().getDrawable(R.drawable.back_white_arrow);
            drawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);

            context=this;
            util=new Util();


            Intent intent=getIntent();
            if(intent!=null)
            {
                // A missing extra defaults to false, so a plain launch opens read-only.
                edittextEditable=intent.getBooleanExtra("Editable",false);

            }
            routeIdsByName=new HashMap<>();


            layNoRecord = findViewById(R.id.layNoRecord);
            layParent = findViewById(R.id.layParent);

            txtStudentName= findViewById(R.id.txtStudentName);
            txtStudentEmail= findViewById(R.id.txtStudentEmail);
            txtStudentContact= findViewById(R.id.txtStudentContact);
            btnEdit= findViewById(R.id.btnEdit);
            btnSave= findViewById(R.id.btnSave);
            rasDetailsRecyView= findViewById(R.id.rasDetailsRecyView);
            rasDetailsRecyView.setLayoutManager(new LinearLayoutManager(context));

            // Read-only mode disables Save and all three fields. Editable mode keeps the name
            // locked and only enables email and contact, the two values UpdateAssetDetails can
            // send.
            if(!edittextEditable){

                btnSave.setEnabled(false);
                txtStudentName.setEnabled(false);
                txtStudentEmail.setEnabled(false);
                txtStudentContact.setEnabled(false);

                txtStudentName.setClickable(false);
                txtStudentEmail.setClickable(false);
                txtStudentContact.setClickable(false);
            }
            else{
                btnSave.setEnabled(true);

                txtStudentName.setEnabled(false);
                txtStudentName.setClickable(false);
                txtStudentEmail.setEnabled(true);
                txtStudentContact.setEnabled(true);
            }


            SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
            String response = sharedPreferences.getString("params", null);
            // The stored response is an array whose element 0 carries "status" and element 1
            // carries the "data" object; a status other than SUCCESS skips student loading, but
            // routes still load and the buttons are still wired.
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1);
                JSONObject data = jsonObject.getJSONObject("data");
                usrId = data.getInt("usrId");
                orgId = data.getInt("orgId");
                depId = data.getInt("depId");


                // Each id is read together with its name, so an id present without its matching
                // name throws into the outer catch.
                if (data.has("usrAssetId")) {
                    rasId = data.getInt("usrAssetId");
                    rasName= data.getString("rasName");
                }

                if (data.has("usrAssetId1")) {
                    rasId1= data.getInt("usrAssetId1");
                    rasName1= data.getString("rasName1");
                }
                if (data.has("usrAssetId2")) {
                    rasId2= data.getInt("usrAssetId2");
                    rasName2= data.getString("rasName2");
                }
                if (data.has("usrAssetId3")) {
                    rasId3= data.getInt("usrAssetId3");
                    rasName3= data.getString("rasName3");
                }
                if (data.has("usrAssetId4")) {
                    rasId4= data.getInt("usrAssetId4");
                    rasName4= data.getString("rasName4");
                }
                if (data.has("usrAssetId5")) {
                    rasId5= data.getInt("usrAssetId5");
                    rasName5= data.getString("rasName5");
                }

                // The presence of usrAssetId1 is taken to mean more than one student, so the user
                // must choose. For example, data with usrAssetId and usrAssetId1 only shows two
                // radio buttons and hides the other four.
                if(data.has("usrAssetId1")){
                    //Popup student selection
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_student_selction_for_route_change);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                    // Neither back nor an outside touch closes the dialog, so it ends only with a
                    // selection or with imgCancel, which returns to HomeActivity and finishes this
                    // screen.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                   final ImageView imgCancel=dialog.findViewById(R.id.imgCancel);
                    imgCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent=new Intent(ProfileActivity.this,HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });


                    RadioButton rbRasName=dialog.findViewById(R.id.rbRasName);
                    // The first button is always shown; only buttons 1 to 5 hide when their name
                    // is null.
                    rbRasName.setText(rasName);
                    RadioButton rbRasName1=dialog.findViewById(R.id.rbRasName1);
                    if(rasName1!=null)
                    {
                        rbRasName1.setText(rasName1);
                    }
                    else{
                        rbRasName1.setVisibility(View.GONE);
                    }
                    RadioButton rbRasName2=dialog.findViewById(R.id.rbRasName2);
                    if(rasName2!=null)
                    {
                        rbRasName2.setText(rasName2);
                    }
                    else{
                        rbRasName2.setVisibility(View.GONE);
                    }
                    RadioButton rbRasName3=dialog.findViewById(R.id.rbRasName3);
                    if(rasName3!=null)
                    {
                        rbRasName3.setText(rasName3);
                    }
                    else{
                        rbRasName3.setVisibility(View.GONE);
                    }
                    RadioButton rbRasName4=dialog.findViewById(R.id.rbRasName4);
                    if(rasName4!=null)
                    {
                        rbRasName4.setText(rasName4);
                    }
                    else{
                        rbRasName4.setVisibility(View.GONE);
                    }
                    RadioButton rbRasName5=dialog.findViewById(R.id.rbRasName5);
                    if(rasName5!=null)
                    {
                        rbRasName5.setText(rasName5);
                    }
                    else{
                        rbRasName5.setVisibility(View.GONE);
                    }

                   RadioGroup rgRasGroup=dialog.findViewById(R.id.rgRasGroup);
                    // Each branch dismisses the dialog, copies its slot into selectedRasId and
                    // selectedRasName, and only then starts the load, so the background step reads
                    // the chosen id.
                    rgRasGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {


                            if(checkedId==R.id.rbRasName)
                            {
                            dialog.dismiss();
                            selectedRasId=rasId;
                            selectedRasName=rasName;
                            new LoadLocationDetailsByRasId().execute(null,null);

                            }
                            if(checkedId==R.id.rbRasName1)
                            {

                                dialog.dismiss();
                                selectedRasId=rasId1;
                                selectedRasName=rasName1;
                                new LoadLocationDetailsByRasId().execute(null,null);
                            }

                            if(checkedId==R.id.rbRasName2)
                            {

                                dialog.dismiss();
                                selectedRasId=rasId2;
                                selectedRasName=rasName2;
                                new LoadLocationDetailsByRasId().execute(null,null);
                            }

                            if(checkedId==R.id.rbRasName3)
                            {

                                dialog.dismiss();
                                selectedRasId=rasId3;
                                selectedRasName=rasName3;
                                new LoadLocationDetailsByRasId().execute(null,null);
                            }

                            if(checkedId==R.id.rbRasName4)
                            {

                                dialog.dismiss();
                                selectedRasId=rasId4;
                                selectedRasName=rasName4;
                                new LoadLocationDetailsByRasId().execute(null,null);
                            }

                            if(checkedId==R.id.rbRasName5)
                            {

                                dialog.dismiss();
                                selectedRasId=rasId5;
                                selectedRasName=rasName5;
                                new LoadLocationDetailsByRasId().execute(null,null);
                            }
                        }
                    });

                }
                else{
                    // Single-student path: the first slot is loaded without asking.
                    selectedRasId=rasId;
                    selectedRasName=rasName;
                    //Only one student: load its details directly.
                    new LoadLocationDetailsByRasId().execute(null,null);
                }

            }

            // Read before LoadRoutes starts so its background step can use the cache and skip the
            // network call.
            SharedPreferences sharedPref = getSharedPreferences("RouteDetails",MODE_PRIVATE);
            if (sharedPref != null && !sharedPref.equals("")) {
                resPref = sharedPref.getString("response", null);
            }


            // Runs independently of the student load; each task shows its own spinner.
            new LoadRoutes().execute(null,null);

            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Relaunches this activity with Editable set and finishes the current one, so
                    // onCreate runs again from the start, re-reading preferences and reloading the
                    // student.
                    edittextEditable=true;
                    Intent intent=new Intent(ProfileActivity.this,ProfileActivity.class);
                    intent.putExtra("Editable",edittextEditable);
                    startActivity(intent);
                    finish();
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Save runs unless the fields still show one of four unchanged states: both
                    // placeholders, the loaded mobile number with the email placeholder, the
                    // contact placeholder with the loaded email, or both loaded values. Any other
                    // combination starts an update.
                    if(!(txtStudentContact.getText().toString().equals("Not Mentioned") && txtStudentEmail.getText().toString().equals("Not Mentioned")) && !(txtStudentContact.getText().toString().equals(rasMobileNo) &&  txtStudentEmail.getText().toString().equals("Not Mentioned")) && !(txtStudentContact.getText().toString().equals("Not Mentioned") && txtStudentEmail.getText().toString().equals(rasEmail))
                            && !(txtStudentContact.getText().toString().equals(rasMobileNo) && txtStudentEmail.getText().toString().equals(rasEmail)))
                    {
                        new UpdateAssetDetails().execute(null,null);
                    }
                    else{
                        Toast.makeText(context,"No change detected!",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Home starts HomeActivity with request code 1 without finishing this screen; any other item
     * returns false and is left to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            Intent intent=new Intent(ProfileActivity.this,HomeActivity.class);
            startActivityForResult(intent,1);

            return true;

        } else {
            return false;
        }
    }

    /**
     * Fetches the selected student's details and live route data in the background, then fills the
     * name, contact and email fields and sets the route list adapter on the UI thread.
     */
    public  class LoadLocationDetailsByRasId extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled; it is dismissed first thing in onPostExecute.
            progressDialog=new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                progressDialog.dismiss();
                // resRas stays null when the request failed or threw, since doInBackground catches
                // the exception.
                if(resRas!=null)
                {
                    JSONArray jsonArray=new JSONArray(resRas);
                    if(jsonArray.getJSONObject(0).getString("status").equals("SUCCESS"))
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(1);
                        JSONObject data=jsonObject.getJSONObject("data");
                        txtStudentName.setText(data.getString("rasName"));

                        // JSON null comes back from getString as the text "null", so empty and
                        // "null" both show the "Not Mentioned" placeholder that Save and
                        // UpdateAssetDetails treat as unchanged.
                        rasMobileNo=data.getString("rasMobileNo");
                        if(rasMobileNo!=null && !rasMobileNo.equals("") && !rasMobileNo.equals("null"))
                        {
                            txtStudentContact.setText(rasMobileNo);
                        }
                        else{
                            txtStudentContact.setText("Not Mentioned");
                        }

                        rasEmail=data.getString("rasEmail");

                        if(rasEmail!=null && !rasEmail.equals("") && !rasEmail.equals("null"))
                        {
                            txtStudentEmail.setText(rasEmail);
                        }
                        else{
                            txtStudentEmail.setText("Not Mentioned");
                        }

                        // A missing route key throws into the catch here, after the text fields
                        // are already set, and the adapter step below is then skipped.
                        rasPickupRouteId=data.getString("rasPickupRouteId");
                        rasPickupRouteId2=data.getString("rasPickupRouteId2");
                    }
                }
                else{
                    Toast.makeText(context,"Profile details not found!",Toast.LENGTH_SHORT).show();
                }

                // The selected student's routes, each with its change-route dialog.
                if(resLive!=null)
                {
                    // A new adapter replaces any earlier one on each load, so switching students
                    // does not mix their routes.
                    rasDetailsRecyView.setAdapter(new RouteChangeRasDetailsRecyAdapter(HomeActivity.parseLiveData(resLive),context));
                }



            }
            catch (Exception ex){
                ex.printStackTrace();
            }



        }

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the two steps in
         * that order.
         */
        private String resRas;
        private String resLive;
        @Override
        protected String doInBackground(String... strings) {

            try {
                // Both calls share one try block, so if the details call throws, the live-data
                // call is skipped and resLive stays null.
                resRas=util.getAssetDetails(orgId,depId,selectedRasId);
                resLive=util.getLiveDataForRasId(selectedRasId);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Loads the organisation's routes into routeDetailsArrayList and routeIdsByName (route name to
     * id). The server is called only when no cached response exists, and a fresh response is saved
     * for next time.
     */
    class LoadRoutes extends AsyncTask<String, String, String> {

        private ProgressDialog progDailog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(ProfileActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // A cache hit skips the network call; an empty cached string counts as missing.
                if (resPref != null && !resPref.equals("")) {
                    response = resPref;
                } else {

                    // If getRoutes returns null, the toString call below throws, and the catch
                    // leaves response null and nothing cached.
                    response = util.getRoutes(orgId, depId);
                    SharedPreferences sharedPreferences = getSharedPreferences("RouteDetails", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("response", response.toString());
                    // commit writes synchronously, which is acceptable here because this runs off
                    // the UI thread.
                    editor.commit();
                }

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try{
                progDailog.dismiss();


                try {
                    // A null response leaves routeDetailsArrayList as it was, null on the first
                    // run.
                    if (response != null) {
                        // The list is rebuilt on each run, but routeIdsByName is not cleared, so
                        // its entries persist across runs.
                        routeDetailsArrayList =new ArrayList<>();
                        JSONArray jsonArray=new JSONArray(response);

                        // Expects a top-level array of objects with routeId and routeName; a
                        // malformed element throws and stops the loop, keeping the entries added
                        // before it.
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            RouteDetails routeDetails=new RouteDetails();
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            routeDetails.setRouteId(jsonObject.getInt("routeId"));
                            routeDetails.setRouteName(jsonObject.getString("routeName"));
                            // If two routes share a name, the later routeId replaces the earlier
                            // one in routeIdsByName, while the list keeps both entries.
                            routeIdsByName.put(jsonObject.getString("routeName"),jsonObject.getInt("routeId"));

                            routeDetailsArrayList.add(routeDetails);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Sends the selected student's edited contact or email and reports the outcome; only fields
     * that differ from both the loaded value and the placeholder are sent.
     */
    public class UpdateAssetDetails extends AsyncTask<String,String,String>{

        private ProgressDialog progressDialog;
        private String resRas;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try{
                progressDialog.dismiss();
                if(resRas!=null){
                    JSONArray jsonArray=new JSONArray(resRas);
                    // On SUCCESS an alert is shown whose OK button only closes it; rasMobileNo and
                    // rasEmail are not updated here, so a later Save still compares against the
                    // values loaded earlier.
                    if(jsonArray.getJSONObject(0).getString("status").equals("SUCCESS"))
                    {
                        AlertDialog.Builder builder=new AlertDialog.Builder(context);
                        builder.setMessage("Details successfully changed!")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        AlertDialog alert=builder.create();
                        alert.show();
                    }
                    else{
                        // Both a non-SUCCESS status and a missing response show the same toast.
                        Toast.makeText(context,"Something went wrong!",Toast.LENGTH_SHORT).show();
                    }

                }
                else{
                    Toast.makeText(context,"Something went wrong!",Toast.LENGTH_SHORT).show();
                }
            }

            catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            try{
                String contact="",email="";
                if(!txtStudentContact.getText().toString().equals(rasMobileNo) && !txtStudentContact.getText().toString().equals("Not Mentioned")){
                    contact=txtStudentContact.getText().toString();
                }

                if(!txtStudentEmail.getText().toString().equals(rasEmail) && !txtStudentEmail.getText().toString().equals("Not Mentioned")){
                    email=txtStudentEmail.getText().toString();
                }

                // Uses whatever selectedRasId holds when this runs, which is the student most
                // recently loaded.
                resRas=util.updateAssetDetails(selectedRasId,contact,email);

            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            return null;
        }
    }

}
