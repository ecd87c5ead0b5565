/*
 * Shows a list of bus GPS records, one row per child and vehicle, and turns each row's buttons and
 * icons into screen launches or a driver and maid lookup. onBindViewHolder fills the texts from
 * one record, shows an age line when the last update is more than two minutes old, decodes a
 * Base64 photo, and attaches click listeners that capture that record. The driver and maid lookup
 * runs through LoadDriverMaidDetails. The click handler writes gegId and pickupDrop into adapter
 * fields and then starts the task. The task reads them on a worker thread, stores the parsed names
 * and contacts back into adapter fields, and opens a dialog whose call buttons read those same
 * fields when tapped.
 */
package com.prirovik.eTechSchoolBusPlus.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.eTechSchoolBusPlus.ChangeRouteActivity;
import com.prirovik.eTechSchoolBusPlus.LiveMapsActivity;
import com.prirovik.eTechSchoolBusPlus.R;
import com.prirovik.eTechSchoolBusPlus.RouteDetailsHomeActivity;
import com.prirovik.eTechSchoolBusPlus.UserImageUploadingActivity;
import com.prirovik.eTechSchoolBusPlus.pojo.GpsTransactionDetails;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter keeps the caller's list object itself, not a copy, so getItemCount and binding
 * always see its current contents.
 */
public class GpsDetailsRecyAdapter extends RecyclerView.Adapter<GpsDetailsRecyAdapter.GpsTranDataHolder> {

    private ArrayList<GpsTransactionDetails> gpsTransactionDetailsArrayList;
    private Context context;
    /**
     * orgId and depId are set once in the constructor and passed to every driver and maid lookup.
     */
    private Integer orgId;
    private Integer depId;
    /**
     * gegId and pickupDrop hold the values of the row that was clicked last, not of any one row.
     * The task reads them when doInBackground runs rather than copying them in when it is created.
     */
    private Integer gegId;
    private String pickupDrop;
    private Util util;
    /**
     * These driver and maid fields hold the result of the latest lookup, with "-" standing for a
     * missing value. The dialog's call buttons read them at tap time, so they dial whatever the
     * latest lookup stored.
     */
    private String driverName;
    private int driverId;
    private String driverAddress;
    private String driverContact;
    private Integer maidId;
    private String maidName;
    private String maidAddress;
    private String maidContact;
    /**
     * Every bind overwrites this field; each bind uses only the value it has just computed, for
     * its own age text.
     */
    private long diffMinutes;
    private String depLocationString;
    private String depName;

    /**
     * depLocationString and depName are passed unchanged to the live map screen. orgId and depId
     * are fixed parameters of the lookup.
     */
    public GpsDetailsRecyAdapter(ArrayList<GpsTransactionDetails> gpsTransactionDetailsArrayList, Context context, Integer orgId, Integer depId, String depLocationString, String depName) {
        this.gpsTransactionDetailsArrayList = gpsTransactionDetailsArrayList;
        this.context = context;
        this.orgId = orgId;
        this.depId = depId;
        this.depLocationString = depLocationString;
        this.depName = depName;
        util = new Util();
    }

    @Override
    public GpsTranDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_siblings_details3, parent, false);
        return new GpsTranDataHolder(view);
    }

    @Override
    public void onBindViewHolder(final GpsTranDataHolder gpsTranDataHolder, final int position) {
        // Every listener below captures this record object rather than the position, so a tap uses
        // the data of the bind that attached it.
        final GpsTransactionDetails gpsTransactionDetails = gpsTransactionDetailsArrayList.get(position);
        try {
            String dateStr = gpsTransactionDetails.getTimestamp();
            // The pattern must match the server timestamp exactly, e.g. "05-03-2021 14:07:30". It
            // is read in the device's default time zone, so the age below assumes the device and
            // the server share a zone. A parse failure is caught below and hides the age line.
            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date date = curFormater.parse(dateStr);
            // Worked example: a record 5 minutes 30 seconds old gives diff = 330000 ms, and 330000
            // / 60000 = 5, because integer division drops the remainder. At 2 minutes 59 seconds
            // the result is 2, which is hidden. A timestamp in the future gives a negative value,
            // which is also hidden.
            long diff = new Date().getTime() - date.getTime();
            diffMinutes = diff / (1000 * 60);
            Log.d("DIFF", "" + diff);
            // Up to and including two whole minutes counts as current, so no age text is shown.
            if (diffMinutes > 2) {
                gpsTranDataHolder.txtTimestampDifference.setVisibility(View.VISIBLE);
                gpsTranDataHolder.txtTimestampDifference.setText("( Last update was " + diffMinutes + " minutes ago )");
            } else {
                // Holders are recycled, so the age line must be reset explicitly. Otherwise a row
                // reused from an older record would keep that record's text.
                gpsTranDataHolder.txtTimestampDifference.setVisibility(View.GONE);
                gpsTranDataHolder.txtTimestampDifference.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            gpsTranDataHolder.txtTimestampDifference.setVisibility(View.GONE);
            gpsTranDataHolder.txtTimestampDifference.setText("");
        }
        // Each field below follows the same rule: null or empty shows "-". The same check on the
        // speed keeps its prefix and unit around the placeholder.
        if (gpsTransactionDetails.getSpeed() != null && !gpsTransactionDetails.getSpeed().equals("")) {
            gpsTranDataHolder.txtSpeed.setText("Speed : " + gpsTransactionDetails.getSpeed() + " km/hr");
        } else {
            gpsTranDataHolder.txtSpeed.setText("Speed : -");
        }
        if (gpsTransactionDetails.getSibName() != null && !gpsTransactionDetails.getSibName().equals("")) {
            gpsTranDataHolder.txtName.setText("" + gpsTransactionDetails.getSibName());
        } else {
            gpsTranDataHolder.txtName.setText("-");
        }
        if (gpsTransactionDetails.getRouteName() != null && !gpsTransactionDetails.getRouteName().equals("")) {
            gpsTranDataHolder.txtRoute.setText("" + gpsTransactionDetails.getRouteName());
        } else {
            gpsTranDataHolder.txtRoute.setText("-");
        }
        if (gpsTransactionDetails.getVehNumber() != null && !gpsTransactionDetails.getVehNumber().equals("")) {
            gpsTranDataHolder.txtVehName.setText("" + gpsTransactionDetails.getVehNumber());
        } else {
            gpsTranDataHolder.txtVehName.setText("-");
        }
        if (gpsTransactionDetails.getRouteType() != null && !gpsTransactionDetails.getRouteType().equals("")) {
            gpsTranDataHolder.txtPickupDrop.setText("" + gpsTransactionDetails.getRouteType());
        } else {
            gpsTranDataHolder.txtPickupDrop.setText("-");
        }
        if (gpsTransactionDetails.getLocation() != null && !gpsTransactionDetails.getLocation().equals("")) {
            gpsTranDataHolder.txtLocation.setText("" + gpsTransactionDetails.getLocation());
        } else {
            gpsTranDataHolder.txtLocation.setText("-");
        }
        // The raw timestamp is shown as received. A missing one leaves the line blank instead of
        // showing "-".
        if (gpsTransactionDetails.getTimestamp() != null && !gpsTransactionDetails.getTimestamp().equals("")) {
            gpsTranDataHolder.txtTimestamp.setText("" + gpsTransactionDetails.getTimestamp());
        } else {
            gpsTranDataHolder.txtTimestamp.setText("");
        }
        // The comparison is exact and case-sensitive, with the constant first so a null route type
        // is allowed. Any value other than "PICKUP", including null, gets the other icon.
        if ("PICKUP".equals(gpsTransactionDetails.getRouteType())) {
            gpsTranDataHolder.imgPickupDrop.setImageResource(R.drawable.student_pickup);
        } else {
            gpsTranDataHolder.imgPickupDrop.setImageResource(R.drawable.ic_pickup);
        }
        // Opens directions in the Google Maps app with the bus position as the destination. Naming
        // a fixed component makes startActivity throw ActivityNotFoundException when that app is
        // not installed.
        gpsTranDataHolder.btnLiveMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lat = gpsTransactionDetails.getLat();
                String lng = gpsTransactionDetails.getLng();
                // lat and lng are inserted as given. The stored strings must already be decimal
                // coordinates for the maps app to read them.
                String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%s,%s", lat, lng);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                intent.setClassName("com.google.android.apps.maps",
                        "com.google.android.maps.MapsActivity");
                context.startActivity(intent);
            }
        });
        // This reverses the direction of the other maps link: the bus position is the start and
        // the user's current location is the destination. Any failure to launch is only printed.
        gpsTranDataHolder.imgNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String lat = gpsTransactionDetails.getLat();
                    String lng = gpsTransactionDetails.getLng();
                    String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=My+Location&saddr=%s,%s", lat, lng);
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The receiving screen reads these extras by their key names, so a key renamed here must
        // be renamed there too.
        gpsTranDataHolder.btnRouteStops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RouteDetailsHomeActivity.class);
                intent.putExtra("routeName", gpsTransactionDetails.getRouteName());
                intent.putExtra("rasId", gpsTransactionDetails.getRasId());
                intent.putExtra("vehName", gpsTransactionDetails.getVehNumber());
                intent.putExtra("name", gpsTransactionDetails.getSibName());
                intent.putExtra("gegId", gpsTransactionDetails.getGegId());
                intent.putExtra("pickupDrop", gpsTransactionDetails.getRouteType());
                context.startActivity(intent);
            }
        });
        // This does the same as the route stops button, with launch errors caught and printed.
        gpsTranDataHolder.imgRouteStops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, RouteDetailsHomeActivity.class);
                    intent.putExtra("routeName", gpsTransactionDetails.getRouteName());
                    intent.putExtra("rasId", gpsTransactionDetails.getRasId());
                    intent.putExtra("vehName", gpsTransactionDetails.getVehNumber());
                    intent.putExtra("name", gpsTransactionDetails.getSibName());
                    intent.putExtra("gegId", gpsTransactionDetails.getGegId());
                    intent.putExtra("pickupDrop", gpsTransactionDetails.getRouteType());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The change route screen gets the same keys as route stops except gegId.
        gpsTranDataHolder.btnChangeRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChangeRouteActivity.class);
                intent.putExtra("routeName", gpsTransactionDetails.getRouteName());
                intent.putExtra("rasId", gpsTransactionDetails.getRasId());
                intent.putExtra("vehName", gpsTransactionDetails.getVehNumber());
                intent.putExtra("name", gpsTransactionDetails.getSibName());
                intent.putExtra("pickupDrop", gpsTransactionDetails.getRouteType());
                context.startActivity(intent);
            }
        });
        gpsTranDataHolder.imgChangeRoute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, ChangeRouteActivity.class);
                    intent.putExtra("routeName", gpsTransactionDetails.getRouteName());
                    intent.putExtra("rasId", gpsTransactionDetails.getRasId());
                    intent.putExtra("vehName", gpsTransactionDetails.getVehNumber());
                    intent.putExtra("name", gpsTransactionDetails.getSibName());
                    intent.putExtra("pickupDrop", gpsTransactionDetails.getRouteType());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // This opens the in-app live map with position, vehicle and location only. The image
        // listener below adds the timestamp, names, age text, photo and depName.
        gpsTranDataHolder.btnNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LiveMapsActivity.class);
                intent.putExtra("lat", gpsTransactionDetails.getLat());
                intent.putExtra("lng", gpsTransactionDetails.getLng());
                intent.putExtra("vehNumber", gpsTransactionDetails.getVehNumber());
                intent.putExtra("location", gpsTransactionDetails.getLocation());
                intent.putExtra("vehId", gpsTransactionDetails.getVehId());
                intent.putExtra("depLocation", depLocationString);
                context.startActivity(intent);
            }
        });
        // This launches the same live map screen as the navigation button but with the full set of
        // extras.
        gpsTranDataHolder.imgLiveMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, LiveMapsActivity.class);
                    intent.putExtra("lat", gpsTransactionDetails.getLat());
                    intent.putExtra("lng", gpsTransactionDetails.getLng());
                    intent.putExtra("vehNumber", gpsTransactionDetails.getVehNumber());
                    intent.putExtra("location", gpsTransactionDetails.getLocation());
                    intent.putExtra("timestamp", gpsTransactionDetails.getTimestamp());
                    intent.putExtra("vehId", gpsTransactionDetails.getVehId());
                    intent.putExtra("depLocation", depLocationString);
                    intent.putExtra("rasName", gpsTransactionDetails.getSibName());
                    intent.putExtra("routeName", gpsTransactionDetails.getRouteName());
                    intent.putExtra("gegId", gpsTransactionDetails.getGegId());
                    // This carries the age text the view holds at click time, which is empty when
                    // the line is hidden.
                    intent.putExtra("timestampDifference", gpsTranDataHolder.txtTimestampDifference.getText().toString().trim());
                    // The Base64 photo string travels inside the Intent extras, and their total
                    // size is bounded by the binder transaction limit.
                    intent.putExtra("image", gpsTransactionDetails.getImgUser());
                    intent.putExtra("depName", depName);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Tapping the photo opens the upload screen for this child's rasId, so the photo can be
        // replaced.
        gpsTranDataHolder.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(context, UserImageUploadingActivity.class);
                    intent.putExtra("sibName", gpsTransactionDetails.getSibName());
                    intent.putExtra("rasId", gpsTransactionDetails.getRasId());
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Route type is reduced to a one-letter code for the lookup: "PICKUP" becomes "P", and any
        // other value, null included, becomes "D". Both fields must be written before execute,
        // because the task reads them from the adapter.
        gpsTranDataHolder.btnDriverMaidDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gegId = gpsTransactionDetails.getGegId();
                pickupDrop = gpsTransactionDetails.getRouteType();
                if ("PICKUP".equals(pickupDrop)) {
                    pickupDrop = "P";
                } else {
                    pickupDrop = "D";
                }
                // The parameters are ignored; doInBackground takes everything from adapter fields.
                new LoadDriverMaidDetails().execute(null, null);
            }
        });
        gpsTranDataHolder.imgDriverMaidInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    gegId = gpsTransactionDetails.getGegId();
                    pickupDrop = gpsTransactionDetails.getRouteType();
                    if ("PICKUP".equals(pickupDrop)) {
                        pickupDrop = "P";
                    } else {
                        pickupDrop = "D";
                    }
                    // This is the same lookup as the button above, with errors on starting it
                    // caught.
                    new LoadDriverMaidDetails().execute(null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // When this record has no photo, a default icon is set explicitly so that a recycled
            // row does not show another child's picture.
            if (gpsTransactionDetails.getImgUser() != null && !gpsTransactionDetails.getImgUser().equals("")) {
                // Base64.decode throws on malformed input. The catch then leaves the image view as
                // it was. decodeByteArray returns null for bytes that are not an image, and
                // setImageBitmap(null) leaves the view empty.
                byte[] decodedString = Base64.decode(gpsTransactionDetails.getImgUser(), Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                gpsTranDataHolder.profile_image.setImageBitmap(decodedByte);
            } else {
                gpsTranDataHolder.profile_image.setImageResource(R.drawable.ic_user);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // The one-second fade runs on every bind, including rows rebound while scrolling.
        setFadeAnimation(gpsTranDataHolder.itemView);
    }

    @Override
    public int getItemCount() {
        return gpsTransactionDetailsArrayList.size();
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values and listeners.
     */
    public class GpsTranDataHolder extends RecyclerView.ViewHolder {

        private TextView txtName, txtRoute, txtVehName, txtPickupDrop, txtLocation, txtTimestamp,
                txtSpeed, txtTimestampDifference;
        private Button btnLiveMap, btnRouteStops, btnNavigation, btnChangeRoute, btnDriverMaidDetails;
        private CircleImageView profile_image;
        private ImageView imgLiveMap, imgRouteStops, imgChangeRoute, imgDriverMaidInfo, imgNavigation, imgPickupDrop;
        private LinearLayout gpsDetailsLayout;

        public GpsTranDataHolder(View view) {
            super(view);
            profile_image = view.findViewById(R.id.profile_image);
            txtName = view.findViewById(R.id.txtName);
            txtRoute = view.findViewById(R.id.txtRoute);
            txtVehName = view.findViewById(R.id.txtVehName);
            txtPickupDrop = view.findViewById(R.id.txtPickupDrop);
            btnLiveMap = view.findViewById(R.id.btnLiveMap);
            btnRouteStops = view.findViewById(R.id.btnRouteStops);
            btnNavigation = view.findViewById(R.id.btnNavigation);
            txtLocation = view.findViewById(R.id.txtLocation);
            txtTimestamp = view.findViewById(R.id.txtTimestamp);
            btnChangeRoute = view.findViewById(R.id.btnChangeRoute);
            btnDriverMaidDetails = view.findViewById(R.id.btnDriverMaidDetails);
            imgLiveMap = view.findViewById(R.id.imgLiveMap);
            imgRouteStops = view.findViewById(R.id.imgRouteStops);
            imgChangeRoute = view.findViewById(R.id.imgChangeRoute);
            imgDriverMaidInfo = view.findViewById(R.id.imgDriverMaidInfo);
            imgNavigation = view.findViewById(R.id.imgNavigation);
            imgPickupDrop = view.findViewById(R.id.imgPickupDrop);
            txtSpeed = view.findViewById(R.id.txtSpeed);
            txtTimestampDifference = view.findViewById(R.id.txtTimestampDifference);
            gpsDetailsLayout = view.findViewById(R.id.gpsDetailsLayout);
        }
    }

    /**
     * Fades the row from fully transparent to opaque over 1000 ms.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        view.startAnimation(anim);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker. As
     * an inner class, the task reads orgId, depId, gegId and pickupDrop from the adapter and
     * writes the driver and maid fields back to it.
     */
    public class LoadDriverMaidDetails extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String resDriverMaid;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled by back or an outside touch, so it blocks further
            // taps until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Exceptions leave resDriverMaid null, and onPostExecute reports that as a failed
                // load.
                resDriverMaid = util.getDriverMaidDetails(orgId, depId, gegId, pickupDrop);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is passed through resDriverMaid instead of the return value. AsyncTask
            // synchronizes its callbacks, so onPostExecute sees what doInBackground wrote.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Dismissing first means every later path, including a parse exception, still
                // closes the spinner.
                progressDialog.dismiss();
                if (resDriverMaid == null) {
                    Toast.makeText(context, "Failed to load driver and maid details!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The expected shape is an array whose element 0 has "status" and, when that is
                // "SUCCESS", whose element 1 has a "data" array. Only the first entry of "data" is
                // read. A missing element or key throws, which ends in the catch without showing a
                // dialog.
                JSONArray jArray = new JSONArray(resDriverMaid);
                String status = jArray.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject resultObj = jArray.getJSONObject(1);
                    JSONArray resultArray = resultObj.getJSONArray("data");
                    JSONObject dataObj = resultArray.getJSONObject(0);
                    // getString throws when a key is absent, so a missing name aborts the whole
                    // display. An empty string is shown as "-".
                    if (dataObj.getString("driverName") != null && !dataObj.getString("driverName").equals("")) {
                        driverName = dataObj.getString("driverName");
                    } else {
                        driverName = "-";
                    }
                    // getInt throws when "driverId" is missing or not numeric. The ids are stored
                    // but never shown in the dialog.
                    driverId = dataObj.getInt("driverId");
                    if (dataObj.getString("driverAddress") != null && !dataObj.getString("driverAddress").equals("")) {
                        driverAddress = dataObj.getString("driverAddress");
                    } else {
                        driverAddress = "-";
                    }
                    if (dataObj.getString("driverContact") != null && !dataObj.getString("driverContact").equals("")) {
                        driverContact = dataObj.getString("driverContact");
                    } else {
                        driverContact = "-";
                    }
                    maidId = dataObj.getInt("maidId");
                    if (dataObj.getString("maidName") != null && !dataObj.getString("maidName").equals("")) {
                        maidName = dataObj.getString("maidName");
                    } else {
                        maidName = "-";
                    }
                    if (dataObj.getString("maidAddress") != null && !dataObj.getString("maidAddress").equals("")) {
                        maidAddress = dataObj.getString("maidAddress");
                    } else {
                        maidAddress = "-";
                    }
                    if (dataObj.getString("maidContact") != null && !dataObj.getString("maidContact").equals("")) {
                        maidContact = dataObj.getString("maidContact");
                    } else {
                        maidContact = "-";
                    }
                } else {
                    // Any status other than "SUCCESS" still opens the dialog, with every field set
                    // to "-" and both ids set to 0.
                    driverName = "-";
                    driverId = 0;
                    driverAddress = "-";
                    driverContact = "-";
                    maidId = 0;
                    maidName = "-";
                    maidAddress = "-";
                    maidContact = "-";
                }
                // The dialog needs an Activity window context.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_driver_details);
                // The width is set after setContentView so the dialog spans the screen width while
                // its height follows the content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                ImageView imgCancel = dialog.findViewById(R.id.imgCancel);
                // The close icon is the dialog's explicit dismiss control.
                imgCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                TextView txtDriverName = dialog.findViewById(R.id.txtDriverName);
                TextView txtDriverAddress = dialog.findViewById(R.id.txtDriverAddress);
                TextView txtDriverContact = dialog.findViewById(R.id.txtDriverContact);
                // The labels are fixed prefixes; a missing value reads "Name : -".
                txtDriverName.setText("Name : " + driverName);
                txtDriverAddress.setText("Address : " + driverAddress);
                txtDriverContact.setText("Contact : " + driverContact);

                TextView txtMaidName = dialog.findViewById(R.id.txtMaidName);
                TextView txtMaidAddress = dialog.findViewById(R.id.txtMaidAddress);
                TextView txtMaidContact = dialog.findViewById(R.id.txtMaidContact);
                txtMaidName.setText("Name : " + maidName);
                txtMaidAddress.setText("Address : " + maidAddress);
                txtMaidContact.setText("Contact : " + maidContact);

                Button btnCallDriver = dialog.findViewById(R.id.btnCallDriver);
                Button btnCallMaid = dialog.findViewById(R.id.btnCallMaid);
                // The "-" placeholder marks a missing number and leads to a toast instead of a
                // call. ACTION_CALL dials directly and needs the CALL_PHONE permission; without it
                // startActivity throws SecurityException, which is caught and printed.
                btnCallDriver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (driverContact != null && !driverContact.equals("-")) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                // The contact is appended to "tel:" as stored, so spaces or
                                // symbols in it reach the dialer unchanged.
                                intent.setData(Uri.parse("tel:" + driverContact));
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "Unable to call!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The maid button follows the same rule as the driver button, reading maidContact
                // at tap time.
                btnCallMaid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (maidContact != null && !maidContact.equals("-")) {
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + maidContact));
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "Unable to call!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
