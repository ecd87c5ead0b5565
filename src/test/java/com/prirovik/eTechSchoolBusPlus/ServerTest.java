/*
 * Gives Robolectric tests a live bus service. Before each test it starts the service on a port the
 * system picks, publishes its URL in the busapi.url property and makes AsyncTask background work
 * run on the calling thread. After each test it stops the service and clears the property. Between
 * those calls, subclasses use the helpers to store a login, open an activity and drain the main
 * looper, read rows of the service's state, lay out list rows and see which activity was started
 * next.
 */
package com.prirovik.eTechSchoolBusPlus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirovik.eTechSchoolBusPlus.util.Util;

import busapi.BusApiServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;

/**
 * Runs each test against the bus web service stand-in on a free port; AsyncTasks run their
 * background part at once, and their results arrive through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected BusApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and url() reads back the one it chose.
        server = new BusApiServer(0);
        System.setProperty("busapi.url", server.url());
        // Running each command inline means the background work ends before execute returns, so
        // only its posted results still wait for idle().
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("busapi.url");
    }

    /** Stores the login answer as LoginActivity does, for screens opened after it. */
    protected void logIn() {
        // commit, unlike apply, has stored the value before it returns.
        prefs("user").edit().putString("params", new Util().authenticateZicomUser("parent", "bus123")).commit();
    }

    protected static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Scans the table in order and gives the first row whose int key equals value, or null when
     * none does; the row is the server's own object, not a copy.
     */
    protected JSONObject row(String table, String key, int value) throws JSONException {
        JSONArray rows = server.state.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt(key) == value) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the create, start and resume steps, and idle() then delivers what they
        // posted to the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Lays the list out and gives its row at position. */
    protected static View rowAt(RecyclerView recyclerView, int position) {
        // Width 1080 exactly and height up to 20000 give every row room to be laid out, since only
        // laid-out rows have a view holder.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each call takes the next started intent off the shadow's queue, so a second call gives the
     * one after it, or null.
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
