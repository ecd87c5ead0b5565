/*
 * Checks that a push message both posts a notification and is read aloud, unless the user's mute
 * preference is set. deliver starts the messaging service with the message extras and then fires
 * the speech engine's init callback by hand, because speaking waits for it. shown reads the first
 * posted notification.
 */
package com.prirovik.eTechSchoolBusPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.prirovik.eTechSchoolBusPlus.pojo.MyFirebaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseServiceTest {

    /** Delivers a push message and lets the speech engine report that it is ready. */
    private static String deliver() {
        // The spoken words come from voiceText, separate from the displayed message, although both
        // hold the same text here.
        Intent push = new Intent().putExtra("title", "Bus update").putExtra("message", "The bus is near your stop")
                .putExtra("voiceText", "The bus is near your stop");
        Robolectric.buildService(MyFirebaseService.class, push).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Spoken text is read only after this SUCCESS init has been delivered.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    private static Notification shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void pushMessageIsShownAndSpoken() {
        assertEquals("The bus is near your stop", deliver());
        assertEquals("Bus update", shadowOf(shown()).getContentTitle().toString());
        assertEquals("The bus is near your stop", shadowOf(shown()).getContentText().toString());
    }

    @Test
    public void mutedPushMessageIsShownButNotSpoken() {
        // muteNotifications is stored as the string true in the user preferences, the same value
        // the settings screen writes.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("muteNotifications", "true").commit();
        // When muted, nothing is spoken, yet the notification still appears.
        assertNull(deliver());
        assertEquals("Bus update", shadowOf(shown()).getContentTitle().toString());
    }
}
