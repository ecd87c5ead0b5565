/*
 * Shows two switches that mirror the string flags "muteNotifications" and "mapAnimations" in the
 * private "user" SharedPreferences, and changes a flag only after the user confirms a dialog.
 * onCreate reads both flags, sets the switches, and only then attaches the listeners. Each toggle
 * opens a dialog that can't be dismissed: Confirm writes the new value with commit, and Cancel
 * rereads the stored value and puts the switch back with its listener detached. The toolbar's up
 * arrow starts HomeActivity.
 */
package com.prirovik.eTechSchoolBusPlus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

public class NotificationSettingsActivity extends AppCompatActivity{

    SharedPreferences user;
    private Switch muteNotificationSwitch,mapsAnimationSwitch;
    private String muteNotifications,mapAnimations;
    private Context mContext;
    /**
     * Switch state from the last mute toggle, copied here so the Confirm handler can read it after
     * the listener call has returned.
     */
    private boolean muteOrUnmuteNot;
    /**
     * Shared by both listeners and set just before each dialog is built, so it only holds the text
     * for the newest dialog.
     */
    private String confirmMessage;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow opens HomeActivity with request code 1 rather than finishing this screen;
        // any other item returns false so default handling runs.
        if (id == android.R.id.home) {
            final Intent intent = new Intent(this, HomeActivity.class);
            startActivityForResult(intent, 1);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("App Settings");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The back arrow drawable is tinted white to match the white toolbar title.
        Drawable upArrow = getResources().getDrawable(R.drawable.back_white_arrow);
        upArrow.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        mContext = this;

        // This "user" file is shared with the rest of the app through these two keys.
        user = getSharedPreferences("user", MODE_PRIVATE);
        muteNotifications = user.getString("muteNotifications","");
        mapAnimations = user.getString("mapAnimations","");

        muteNotificationSwitch = findViewById(R.id.muteNotificationSwitch);
        mapsAnimationSwitch = findViewById(R.id.mapsAnimationSwitch);

        // Only the exact string "true" turns a switch on; a missing key reads as "" and shows as
        // off.
        if(muteNotifications.equals("true")) {
            muteNotificationSwitch.setChecked(true);
        }
        else{
            muteNotificationSwitch.setChecked(false);
        }

        if(mapAnimations.equals("true")){
            mapsAnimationSwitch.setChecked(true);
        }
        else{
            mapsAnimationSwitch.setChecked(false);
        }

        // The listeners are attached after the initial setChecked calls, so loading the stored
        // state opens no dialog.
        muteNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Keeps a reference to this listener so the Cancel handler can reattach it after
            // detaching it.
            final CompoundButton.OnCheckedChangeListener mListener = this;

            @Override
            public void onCheckedChanged(CompoundButton buttonView,final boolean isChecked) {
                if(isChecked) {
                    confirmMessage = "Are you sure you want to mute the notifications?";
                }
                else {
                    confirmMessage = "Are you sure you want to unmute the notifications?";
                }


                // The Confirm handler reads this field, whereas the maps handler uses its captured
                // final isChecked.
                muteOrUnmuteNot = isChecked;

                AlertDialog.Builder muteNotificationsDialog = new AlertDialog.Builder(mContext);
                // With cancel disabled, back or an outside tap can't close the dialog, so the
                // switch can't stay changed without a Confirm or Cancel.
                muteNotificationsDialog.setCancelable(false);
                muteNotificationsDialog.setTitle("eTechSchoolBusPlus");
                muteNotificationsDialog.setMessage(confirmMessage);
                muteNotificationsDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(muteOrUnmuteNot){
                            // commit writes synchronously before the handler returns. Unmuting
                            // stores "", which later reads as off.
                            user.edit().putString("muteNotifications","true").commit();
                        }else{
                            user.edit().putString("muteNotifications","").commit();
                        }
                    }
                });
                muteNotificationsDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel restores the switch from storage, not from isChecked. For
                        // example, with "" stored, turning mute on and cancelling reads "" and
                        // calls setChecked(false).
                        muteNotifications = user.getString("muteNotifications","");
                        // setChecked fires onCheckedChanged, so the listener is removed first, or
                        // the restore would open another dialog.
                        muteNotificationSwitch.setOnCheckedChangeListener(null);
                        if(muteNotifications.equals("true")) {
                            muteNotificationSwitch.setChecked(true);
                        }
                        else{
                            muteNotificationSwitch.setChecked(false);
                        }
                        // Reattaching restores confirmation for the next toggle.
                        muteNotificationSwitch.setOnCheckedChangeListener(mListener);
                    }
                });
                muteNotificationsDialog.create().show();
            }
        });

        mapsAnimationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            final CompoundButton.OnCheckedChangeListener mListener = this;
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if(isChecked) {
                    confirmMessage = "Are you sure you want to enable the animations for maps?";
                }
                else {
                    confirmMessage = "Are you sure you want to disable the animations for maps?";
                }


                AlertDialog.Builder mapsAnimationDialog = new AlertDialog.Builder(mContext);
                mapsAnimationDialog.setCancelable(false);
                mapsAnimationDialog.setTitle("eTechSchoolBusPlus");
                mapsAnimationDialog.setMessage(confirmMessage);
                mapsAnimationDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each dialog captures the isChecked of the toggle that opened it.
                        if(isChecked){
                            user.edit().putString("mapAnimations","true").commit();
                        }else{
                            // Disabling stores "false" here rather than "", but both read as off
                            // because only "true" counts.
                            user.edit().putString("mapAnimations","false").commit();
                        }
                    }
                });
                mapsAnimationDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same restore as for mute: reread the stored flag, then set the switch
                        // with the listener detached so no second dialog appears.
                        mapAnimations = user.getString("mapAnimations","");
                        mapsAnimationSwitch.setOnCheckedChangeListener(null);
                        if(mapAnimations.equals("true")) {
                            mapsAnimationSwitch.setChecked(true);
                        }
                        else{
                            mapsAnimationSwitch.setChecked(false);
                        }
                        mapsAnimationSwitch.setOnCheckedChangeListener(mListener);
                    }
                });
                mapsAnimationDialog.create().show();
            }
        });

    }

}
