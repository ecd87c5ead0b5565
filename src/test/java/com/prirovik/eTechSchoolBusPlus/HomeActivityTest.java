/*
 * Drives the home screen, which shows one row per student route, against the server after a fresh
 * logIn. Each test clicks a row control or menu item, then calls idle so the pending request and
 * its callbacks finish. It then reads the resulting dialog, toast, started intent or server
 * record. Tests that change server.state do so before the click that sends the request, because
 * the reply is built from that state. A started intent can be passed to open, which chains the
 * next screen with exactly what the home screen built.
 */
package com.prirovik.eTechSchoolBusPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HomeActivityTest extends ServerTest {

    /**
     * Recreated before every test, after logIn, so each test starts from a newly loaded list.
     */
    private HomeActivity home;

    @Before
    public void openHome() {
        logIn();
        home = open(HomeActivity.class, null);
    }

    /**
     * Fetches the row view at a list position through rowAt; the list asserted below has positions
     * 0 to 3.
     */
    private View row(int position) {
        return rowAt((RecyclerView) home.findViewById(R.id.homeRecyView), position);
    }

    /**
     * Reads a TextView's text under parent by id; an id naming another view type fails with
     * ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOneRowPerStudentRoute() {
        RecyclerView list = home.findViewById(R.id.homeRecyView);
        // Four rows: row 0 is a pickup on Kothrud Route and row 3 a drop on Sadashiv Peth Route.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(0);
        assertEquals("Asha Kulkarni", text(first, R.id.txtName));
        assertEquals("Kothrud Route", text(first, R.id.txtRoute));
        assertEquals("MH12 AB 1101", text(first, R.id.txtVehName));
        assertEquals("PICKUP", text(first, R.id.txtPickupDrop));
        assertEquals("Karve Road, Kothrud", text(first, R.id.txtLocation));
        // The speed line is "Speed : " plus the vehicle speed plus " km/hr", here 32.
        assertEquals("Speed : 32 km/hr", text(first, R.id.txtSpeed));
        assertEquals("DROP", text(row(3), R.id.txtPickupDrop));
        assertEquals("Sadashiv Peth Route", text(row(3), R.id.txtRoute));
        // With rows present, the empty-list placeholder stays GONE.
        assertEquals(View.GONE, home.findViewById(R.id.layNoRecord).getVisibility());
    }

    @Test
    public void driverAndMaidDialogCallsTheDriver() throws Exception {
        // The click sends a details request; idle lets it complete before the dialog is read.
        row(0).findViewById(R.id.btnDriverMaidDetails).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Name : Suresh Pawar", text(dialog.getWindow().getDecorView(), R.id.txtDriverName));
        // The maid contact ends in 31 while the call below dials the number ending in 21, so the
        // test tells the driver and maid numbers apart.
        assertEquals("Contact : 9890000031", text(dialog.getWindow().getDecorView(), R.id.txtMaidContact));

        dialog.findViewById(R.id.btnCallDriver).performClick();
        // nextStarted yields the intent the activity started after the click, or null when none
        // was started, as the next test relies on.
        Intent call = nextStarted(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9890000021", call.getDataString());
    }

    @Test
    public void driverAndMaidFailureShowsDashes() throws Exception {
        // Changing the department id before the click makes the details request fail, and the name
        // falls back to a dash.
        server.state.getJSONObject("department").put("depId", 99);
        // Row 2 opens the same dialog through its info icon rather than the button used above.
        row(2).findViewById(R.id.imgDriverMaidInfo).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Name : -", text(dialog, R.id.txtDriverName));

        // With no number loaded, calling the maid only shows a toast and starts nothing.
        dialog.findViewById(R.id.btnCallMaid).performClick();
        assertEquals("Unable to call!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(home));
    }

    @Test
    public void directionsOpenGoogleMaps() {
        // The button builds a Google Maps URL with the bus position as daddr, here
        // 18.5074,73.8077, and aims the intent at the maps app package.
        row(0).findViewById(R.id.btnLiveMap).performClick();
        Intent toBus = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, toBus.getAction());
        assertEquals("http://maps.google.com/maps?daddr=18.5074,73.8077", toBus.getDataString());
        assertEquals("com.google.android.apps.maps", toBus.getComponent().getPackageName());

        // The navigation icon reverses the roles: the bus becomes saddr and the literal
        // My+Location becomes daddr.
        row(0).findViewById(R.id.imgNavigation).performClick();
        assertEquals("http://maps.google.com/maps?daddr=My+Location&saddr=18.5074,73.8077", nextStarted(home).getDataString());
    }

    @Test
    public void liveMapFollowsTheVehicle() throws Exception {
        // The icon's own intent is passed to open, so the live map starts from exactly what the
        // home row built.
        row(0).findViewById(R.id.imgLiveMap).performClick();
        LiveMapsActivity live = open(LiveMapsActivity.class, nextStarted(home));
        assertEquals("MH12 AB 1101", text(live.getWindow().getDecorView(), R.id.txtVehNumber));
        assertTrue(text(live.getWindow().getDecorView(), R.id.txtDetails).contains("Kothrud Route"));
        // A one-element array lets the anonymous callback hand the map back; idle runs the
        // callback before markers are read.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) live.findViewById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        List<Marker> markers = map[0].getMarkers();
        // Marker 0 is the school and marker 1 the bus at the vehicle's starting position.
        assertEquals("Green Valley School", markers.get(0).getTitle());
        assertEquals(18.5314, markers.get(0).getPosition().latitude, 1e-9);
        Marker bus = markers.get(1);
        assertEquals(73.8077, bus.getPosition().longitude, 1e-9);

        // Moving vehicle 11 on the server, then advancing the main looper by 10 seconds, lets the
        // screen's periodic refresh fetch it; the same bus marker moves, the camera follows, and
        // the location text updates.
        JSONObject vehicle = row("vehicles", "vehId", 11);
        vehicle.put("lat", 18.5101).put("lng", 73.8301).put("location", "Nal Stop");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(73.8301, bus.getPosition().longitude, 1e-9);
        assertEquals(18.5101, map[0].getCamera().target.latitude, 1e-9);
        assertEquals("Nal Stop", text(live.getWindow().getDecorView(), R.id.txtLocation));
    }

    @Test
    public void uploadsTheStudentsPhoto() throws Exception {
        // Row 2 belongs to student 102, Rohan Kulkarni, whose photo is uploaded here.
        row(2).findViewById(R.id.profile_image).performClick();
        UserImageUploadingActivity upload = open(UserImageUploadingActivity.class, nextStarted(home));
        assertEquals("Rohan Kulkarni", text(upload.getWindow().getDecorView(), R.id.txtSibName));

        // Uploading before choosing only shows a toast; student 102's imgUser stays empty on the
        // server.
        upload.findViewById(R.id.btnUpload).performClick();
        assertEquals("Please choose an image!", ShadowToast.getTextOfLatestToast());
        assertEquals("", row("students", "rasId", 102).getString("imgUser"));

        // Choosing asks for any image type through ACTION_GET_CONTENT.
        upload.findViewById(R.id.btnChooseImage).performClick();
        Intent pick = nextStarted(upload);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A temp file copied from the app's ic_user.png is returned as the picked image; the
        // relative path needs the module directory as the working directory.
        File photo = File.createTempFile("photo", ".png");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(java.nio.file.Files.readAllBytes(new File("src/main/res/drawable/ic_user.png").toPath()));
        out.close();
        // receiveResult delivers the picker's answer carrying the file URI, as if the user had
        // chosen it.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        upload.findViewById(R.id.btnUpload).performClick();
        idle();

        assertEquals("Image uploaded successfully!", ShadowToast.getTextOfLatestToast());
        // After the upload, the server holds a non-empty imgUser for student 102, and the screen
        // goes back to HomeActivity.
        assertNotEquals("", row("students", "rasId", 102).getString("imgUser"));
        assertEquals(HomeActivity.class.getName(), nextStarted(upload).getComponent().getClassName());
    }

    @Test
    public void supportMailReachesTheServer() throws Exception {
        // The first attempt fills only the body, so the subject check refuses it and no mail is
        // stored.
        shadowOf(home).clickMenuItem(R.id.menuSupport);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtBody)).setText("The bus was late today.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please enter subject and message!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.getJSONArray("mails").length());

        // The menu is opened again for a fresh dialog; with both fields filled, exactly one mail
        // reaches the server.
        shadowOf(home).clickMenuItem(R.id.menuSupport);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtSubject)).setText("Late bus");
        ((EditText) dialog.findViewById(R.id.txtBody)).setText("The bus was late today.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Mail sent to support!", ShadowToast.getTextOfLatestToast());
        JSONObject mail = server.state.getJSONArray("mails").getJSONObject(0);
        // The stored mail carries the logged-in user's name, parent.
        assertEquals("parent", mail.getString("usrName"));
        assertEquals("Late bus", mail.getString("subject"));
        assertEquals("The bus was late today.", mail.getString("body"));
    }
}
