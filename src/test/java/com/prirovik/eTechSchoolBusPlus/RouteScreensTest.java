/*
 * Tests the route details screen, with a stop-list tab and a map tab, and the change-route screen,
 * each started with the intent routeIntent builds for one student's route. Both screens load their
 * data from the server after logIn. The change-route screen also keeps the route list in the
 * RouteDetails preferences and fills its fields from it when the server is stopped. Route changes
 * are checked by reading the student's pickupRoute and dropRoute back from the server state.
 */
package com.prirovik.eTechSchoolBusPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RouteScreensTest extends ServerTest {

    @Before
    public void logInFirst() {
        logIn();
    }

    /**
     * Supplies the extras both screens read: student 101 on Kothrud Route with gegId 1. Callers
     * override a value with another putExtra on the same key, which replaces the earlier one.
     */
    private static Intent routeIntent(Class<?> screen, String pickupDrop) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("name", "Asha Kulkarni").putExtra("routeName", "Kothrud Route")
                .putExtra("vehName", "MH12 AB 1101").putExtra("gegId", 1).putExtra("rasId", 101)
                .putExtra("pickupDrop", pickupDrop);
    }

    @Test
    public void routeStopsShowAsListAndMap() {
        RouteDetailsHomeActivity activity = open(RouteDetailsHomeActivity.class, routeIntent(RouteDetailsHomeActivity.class, "DROP"));
        assertEquals("Asha Kulkarni", ((TextView) activity.findViewById(R.id.txtSibName)).getText().toString());

        // Fragment 0 is the stop-list tab and fragment 1 the map tab, an order mapOf also depends
        // on.
        Fragment list = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView stops = list.getView().findViewById(R.id.routeStopsRecyView);
        assertEquals(3, stops.getAdapter().getItemCount());
        // A drop trip runs from the school back along the stops.
        assertEquals("Deccan Gymkhana", ((TextView) rowAt(stops, 0).findViewById(R.id.txtLocName)).getText().toString());
        // Stop times appear as hours and minutes, 14:20 for the first drop stop.
        assertEquals("14:20", ((TextView) rowAt(stops, 0).findViewById(R.id.txtTimestamp)).getText().toString());

        GoogleMap map = mapOf(activity);
        // three stops, two origin points, two destination points
        assertEquals(7, map.getMarkers().size());
        // The stops come first in list order and the school comes last, at index 6.
        assertEquals("Deccan Gymkhana", map.getMarkers().get(0).getTitle());
        assertEquals("Green Valley School", map.getMarkers().get(6).getTitle());
        // The camera centres on latitude 18.5074, the bus position also seen in the home screen
        // tests.
        assertEquals(18.5074, map.getCamera().target.latitude, 1e-9);

        // A second route, opened after the first, shows its own stops in both tabs.
        RouteDetailsHomeActivity second = open(RouteDetailsHomeActivity.class, routeIntent(RouteDetailsHomeActivity.class, "PICKUP")
                .putExtra("name", "Rohan Kulkarni").putExtra("routeName", "Baner Route").putExtra("gegId", 2));
        // The second screen's own fragments are read, so any stops carried over from the first
        // screen would show up here.
        stops = second.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.routeStopsRecyView);
        assertEquals(2, stops.getAdapter().getItemCount());
        assertEquals("Baner Gaon", ((TextView) rowAt(stops, 0).findViewById(R.id.txtLocName)).getText().toString());
        map = mapOf(second);
        // Route 2 has two stops, giving 2 + 2 + 2 = 6 markers, against 3 + 2 + 2 = 7 for the first
        // route.
        assertEquals(6, map.getMarkers().size());
        assertEquals("Baner Gaon", map.getMarkers().get(0).getTitle());
    }

    /**
     * Waits for the map tab's GoogleMap through a one-element array; idle runs the callback, so
     * map[0] is set before it is returned.
     */
    private static GoogleMap mapOf(RouteDetailsHomeActivity activity) {
        Fragment mapTab = activity.getSupportFragmentManager().getFragments().get(1);
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) mapTab.getView().findViewById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        idle();
        return map[0];
    }

    @Test
    public void changeRouteScreenChangesThePickupRoute() throws Exception {
        // With PICKUP, only the pickup route is meant to change.
        ChangeRouteActivity activity = open(ChangeRouteActivity.class, routeIntent(ChangeRouteActivity.class, "PICKUP"));
        assertEquals("Asha Kulkarni", ((TextView) activity.findViewById(R.id.txtSibName)).getText().toString());
        assertEquals("Kothrud Route", ((TextView) activity.findViewById(R.id.txtRouteName)).getText().toString());
        assertEquals("PICKUP", ((TextView) activity.findViewById(R.id.txtPickDrop)).getText().toString());

        ((AutoCompleteTextView) activity.findViewById(R.id.txtACRouteName2)).setText("Baner Route");
        // The pickup form uses field and button ids ending in 2; the typed name Baner Route
        // resolves to route id 2.
        activity.findViewById(R.id.btnChangeRoute2).performClick();
        idle();

        // Pickup becomes route 2 while drop stays route 1.
        assertEquals(2, row("students", "rasId", 101).getInt("pickupRoute"));
        assertEquals(1, row("students", "rasId", 101).getInt("dropRoute"));
        assertEquals("Successfully update the route!", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeRouteRefusesAnEmptyOrUnknownRoute() throws Exception {
        ChangeRouteActivity activity = open(ChangeRouteActivity.class, routeIntent(ChangeRouteActivity.class, "DROP"));
        // An empty field is refused with a toast before anything is sent.
        activity.findViewById(R.id.btnChangeRoute).performClick();
        assertEquals("Please enter route for change!", ShadowToast.getTextOfLatestToast());

        ((AutoCompleteTextView) activity.findViewById(R.id.txtACRouteName)).setText("Moon Route");
        activity.findViewById(R.id.btnChangeRoute).performClick();
        idle();
        // Two toasts in total show the unknown name was refused as well, without changing
        // dropRoute or leaving the screen.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, row("students", "rasId", 101).getInt("dropRoute"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The stored route list names a route the server no longer has, so the server refuses.
        prefs("RouteDetails").edit().putString("response", "[{\"routeId\":9,\"routeName\":\"Old Route\"}]").commit();
        // On a screen opened after the stored list is replaced, Old Route with id 9 can be picked,
        // and the server refuses that id.
        activity = open(ChangeRouteActivity.class, routeIntent(ChangeRouteActivity.class, "DROP"));
        ((AutoCompleteTextView) activity.findViewById(R.id.txtACRouteName)).setText("Old Route");
        activity.findViewById(R.id.btnChangeRoute).performClick();
        idle();
        assertEquals("Failed to update route!", ShadowToast.getTextOfLatestToast());

        // With the server out of reach, the stored list still fills the fields.
        server.stop();
        // A count of one means the adapter was filled from the stored single-entry list written
        // above.
        activity = open(ChangeRouteActivity.class, routeIntent(ChangeRouteActivity.class, "DROP"));
        assertEquals(1, ((AutoCompleteTextView) activity.findViewById(R.id.txtACRouteName)).getAdapter().getCount());
    }
}
