/*
 * Tests the profile screen, which first asks through a radio-button dialog which student to show,
 * then lists that student's details and pickup and drop rows. openForSecondStudent always picks
 * the second student, so each test works on student 102, Rohan Kulkarni. Saving edited contact
 * details and picking a new route in a row's dialog are both checked by reading that student's
 * record back from the server state.
 */
package com.prirovik.eTechSchoolBusPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends ServerTest {

    @Before
    public void logInFirst() {
        logIn();
    }

    /** Opens the profile and picks the second student in its selection dialog. */
    private ProfileActivity openForSecondStudent(Intent intent) {
        ProfileActivity activity = open(ProfileActivity.class, intent);
        // Keeps the last shown dialog that holds the student radio group and is still showing, so
        // a closed selection dialog from an earlier profile screen in the same test is passed
        // over.
        Dialog selection = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.rgRasGroup) != null && shown.isShowing()) {
                selection = shown;
            }
        }
        assertEquals("Asha Kulkarni", ((TextView) selection.findViewById(R.id.rbRasName)).getText().toString());
        // Only two students exist, so the third radio button is hidden.
        assertEquals(View.GONE, selection.findViewById(R.id.rbRasName2).getVisibility());
        ((RadioGroup) selection.findViewById(R.id.rgRasGroup)).check(R.id.rbRasName1);
        idle();
        return activity;
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheSelectedStudentAndSavesAnEditedContact() throws Exception {
        ProfileActivity activity = openForSecondStudent(null);
        assertEquals("Rohan Kulkarni", text(activity, R.id.txtStudentName));
        assertEquals("Not Mentioned", text(activity, R.id.txtStudentContact));
        assertEquals("rohan@family.example", text(activity, R.id.txtStudentEmail));
        // Outside edit mode the contact field is disabled.
        assertFalse(activity.findViewById(R.id.txtStudentContact).isEnabled());

        // Edit starts a new profile screen; opening it with that intent enables the fields, but
        // the student must be picked again.
        activity.findViewById(R.id.btnEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        activity = openForSecondStudent(edit);
        assertTrue(activity.findViewById(R.id.txtStudentContact).isEnabled());
        ((EditText) activity.findViewById(R.id.txtStudentContact)).setText("9822000102");
        activity.findViewById(R.id.btnSave).performClick();
        idle();

        // A save sends both contact and email, so the email is kept while the mobile number
        // changes; an AlertDialog then confirms.
        assertEquals("9822000102", row("students", "rasId", 102).getString("rasMobileNo"));
        assertEquals("rohan@family.example", row("students", "rasId", 102).getString("rasEmail"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ((EditText) activity.findViewById(R.id.txtStudentEmail)).setText("rohan+bus@family.example");
        // A second save on the same screen sends an email containing a plus sign, which reaches
        // the server unchanged.
        activity.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("rohan+bus@family.example", row("students", "rasId", 102).getString("rasEmail"));
    }

    @Test
    public void profileRowDialogChangesThatStudentsRoute() throws Exception {
        ProfileActivity activity = openForSecondStudent(null);
        RecyclerView rows = activity.findViewById(R.id.rasDetailsRecyView);
        // Two rows: the pickup row first, then the drop row.
        assertEquals(2, rows.getAdapter().getItemCount());
        View pickupRow = rowAt(rows, 0);
        assertEquals("Baner Route", ((TextView) pickupRow.findViewById(R.id.txtRoute)).getText().toString());

        // The row's button opens a dialog for that trip, labelled PICKUP for row 0.
        pickupRow.findViewById(R.id.btnChangeRoute).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("PICKUP", ((TextView) dialog.findViewById(R.id.txtPickupDrop)).getText().toString());
        ((Spinner) dialog.findViewById(R.id.routesSpinner)).setSelection(2);
        // idle lets the spinner's selection listener run, so the dialog names the chosen route,
        // Sadashiv Peth Route at position 2.
        idle();
        assertEquals("Selected route for change : Sadashiv Peth Route", ((TextView) dialog.findViewById(R.id.txtSelectedRouteForChange)).getText().toString());
        dialog.findViewById(R.id.btnChangeRoute).performClick();
        idle();

        // The server now holds route 3 as the pickup route, and the profile reloads by starting a
        // new ProfileActivity and finishing itself.
        assertEquals(3, row("students", "rasId", 102).getInt("pickupRoute"));
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void profileRowDialogWithoutARouteListSendsNoRoute() throws Exception {
        ProfileActivity activity = openForSecondStudent(null);
        RecyclerView rows = activity.findViewById(R.id.rasDetailsRecyView);
        // A first route dialog is opened, left unchanged and cancelled before the stored list is
        // cleared.
        rowAt(rows, 0).findViewById(R.id.btnChangeRoute).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCancel).performClick();

        // The route list could not be had, so the next dialog has no route to pick.
        prefs("RouteDetails").edit().clear().commit();
        rowAt(rows, 1).findViewById(R.id.btnChangeRoute).performClick();
        idle();
        // Confirming with no route picked is refused locally.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChangeRoute).performClick();
        idle();

        // dropRoute still reads 3 and a toast asks for a route, the outcome of sending none.
        assertEquals(3, row("students", "rasId", 102).getInt("dropRoute"));
        assertEquals("Please select route for change!", ShadowToast.getTextOfLatestToast());
    }
}
