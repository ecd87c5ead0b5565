/*
 * Tests logging in against the server, the failures that keep the user on the login screen, and
 * the push token that is saved on refresh and sent with the next login. logInWith fills both
 * fields, clicks the button and idles, so each test can read stored preferences, toasts or the
 * started intent afterwards. One test skips the screen and calls Util.authenticateZicomUser
 * directly against a bare socket that cuts its reply short.
 */
package com.prirovik.eTechSchoolBusPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.prirovik.eTechSchoolBusPlus.pojo.MyFirebaseInstanceIdService;
import com.prirovik.eTechSchoolBusPlus.util.Util;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

public class LoginActivityTest extends ServerTest {

    /**
     * Opens a new login screen on each call, so a second call does not see earlier entries.
     */
    private LoginActivity logInWith(String name, String password) {
        LoginActivity activity = open(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.txtUserName)).setText(name);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        idle();
        return activity;
    }

    @Test
    public void loginStoresTheAnswerAndOpensHome() throws Exception {
        // A password with query characters reaches the server as typed.
        row("users", "usrId", 7).put("pwd", "bus&12+3");
        LoginActivity activity = logInWith("parent", "bus&12+3");

        // The saved params form a JSON array; element 1's data object carries asset id 101 and the
        // second student's name in rasName1.
        JSONArray params = new JSONArray(prefs("user").getString("params", null));
        assertEquals(101, params.getJSONObject(1).getJSONObject("data").getInt("usrAssetId"));
        assertEquals("Rohan Kulkarni", params.getJSONObject(1).getJSONObject("data").getString("rasName1"));
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Login starts Home and finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshedPushTokenIsStoredThenSentAtLogin() throws Exception {
        // Running the token service once stores the current token under REG_TOKEN before any
        // login.
        Robolectric.buildService(MyFirebaseInstanceIdService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs("REG_TOKEN").getString("token", null));

        logInWith("parent", "bus123");

        // The login request carries that stored token, which the server saves as the user's
        // androidId.
        assertEquals(token, row("users", "usrId", 7).getString("androidId"));
    }

    @Test
    public void answerCutOffPartwayIsNoAnswer() throws Exception {
        // Port 0 lets the system choose a free port; the thread serves one connection only.
        final ServerSocket socket = new ServerSocket(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply declares a chunk of length 17 hex, that is 23 bytes: the JSON array
                // plus its newline. No closing zero-length chunk follows, so the body never
                // properly ends.
                try (Socket client = socket.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    // Skips the request headers up to the blank line that ends them.
                    while (!request.readLine().isEmpty()) {
                    }
                    // One line of the body, then the connection drops before the body ends.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n17\r\n[{\"status\":\"SUCCESS\"}]\n\r\n".getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // busapi.url points the app's requests at this socket; it is set before the call below.
        System.setProperty("busapi.url", "http://localhost:" + socket.getLocalPort() + "/");

        // A body cut off partway yields null, the same as no answer at all.
        assertNull(new Util().authenticateZicomUser("parent", "bus123"));
        socket.close();
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheUserOut() {
        // A wrong password stores no params and leaves the screen open.
        LoginActivity activity = logInWith("parent", "wrong");
        assertEquals("Invalid user name or password!", ShadowToast.getTextOfLatestToast());
        assertNull(prefs("user").getString("params", null));
        assertFalse(activity.isFinishing());

        // With the server stopped, the empty-password toast shows that this check happens before
        // any request.
        server.stop();
        activity = logInWith("parent", "");
        assertEquals("Please enter user name and password!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
    }
}
