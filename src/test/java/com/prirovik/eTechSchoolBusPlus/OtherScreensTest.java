/*
 * Covers the contacts list, the notification settings switches and the notification history, each
 * opened after logIn against the server. Lists are read through their adapters and rowAt. The
 * settings test checks that a switch change is saved only when its confirmation dialog is
 * accepted.
 */
package com.prirovik.eTechSchoolBusPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OtherScreensTest extends ServerTest {

    @Before
    public void logInFirst() {
        logIn();
    }

    @Test
    public void contactsListTheDepartments() {
        ContactActivity activity = open(ContactActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.contactRecyView);
        // Two department contacts come from the server; the first is the transport office with its
        // phone number.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = rowAt(list, 0);
        assertEquals("Transport Office", ((TextView) first.findViewById(R.id.txtName)).getText().toString());
        assertEquals("02025530011", ((TextView) first.findViewById(R.id.txtContact)).getText().toString());
    }

    @Test
    public void emptyContactListShowsNoRows() throws Exception {
        // Emptying the department's contacts array before the screen opens leaves the adapter with
        // zero rows.
        server.state.getJSONObject("department").put("contacts", new JSONArray());
        ContactActivity activity = open(ContactActivity.class, null);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.contactRecyView)).getAdapter().getItemCount());
    }

    @Test
    public void settingsStoreOnlyConfirmedChoices() {
        NotificationSettingsActivity activity = open(NotificationSettingsActivity.class, null);
        Switch mute = activity.findViewById(R.id.muteNotificationSwitch);
        // Toggling opens a confirmation dialog; the positive button stores the choice as the
        // string true.
        mute.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("true", prefs("user").getString("muteNotifications", null));

        Switch animations = activity.findViewById(R.id.mapsAnimationSwitch);
        animations.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(animations.isChecked());
        assertFalse(prefs("user").contains("mapAnimations"));

        // A newly opened screen reads the stored value, so mute starts checked.
        activity = open(NotificationSettingsActivity.class, null);
        assertTrue(((Switch) activity.findViewById(R.id.muteNotificationSwitch)).isChecked());
    }

    @Test
    public void historyListsNotificationsNewestFirst() {
        NotificationHistoryActivity activity = open(NotificationHistoryActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.notificationRecyView);
        // Three notifications, newest first: row 0 holds the latest message and row 2 the oldest
        // date.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Bus MH12 EF 3303 is 5 minutes from Tilak Smarak", ((TextView) rowAt(list, 0).findViewById(R.id.txtMessage)).getText().toString());
        assertEquals("2026-12-11 07:10", ((TextView) rowAt(list, 2).findViewById(R.id.txtDate)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layNoRecord).getVisibility());
    }
}
