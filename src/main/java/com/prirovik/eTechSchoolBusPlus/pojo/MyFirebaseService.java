/*
 * Handles incoming Firebase data messages: each one may be spoken aloud with text-to-speech and is
 * then posted as a notification that opens HomeActivity. onMessageReceived reads the voiceText,
 * title and message entries from the data map and starts a fresh TextToSpeech engine whose init
 * callback does the speaking. It then calls displayCustomNotification. The speech engine, the
 * notification manager and, on Android O and later, one notification channel are kept in fields,
 * so they persist across messages for the life of this service instance.
 */
package com.prirovik.eTechSchoolBusPlus.pojo;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prirovik.eTechSchoolBusPlus.HomeActivity;
import com.prirovik.eTechSchoolBusPlus.R;

import java.util.Locale;
import java.util.Map;

public class MyFirebaseService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    MediaPlayer player;
    Context mContext = this;
    String user_id = "0",date = "0",hal_id = "0",M_view = "0";
    private NotificationManager notifManager;
    /**
     * Created on the first message only; later messages reuse it, so its name and description keep
     * the first message's title and text.
     */
    private NotificationChannel mChannel;
    private TextToSpeech textToSpeech;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // An absent setting reads as the empty string, so speech stays on unless the stored value
        // is exactly "true".
        String muteNotifications = sharedPreferences.getString("muteNotifications","");

        String title;
        String message;
        String voiceText;

        Map<String, String> data = remoteMessage.getData();
        // A key missing from the data map gives null; a null or empty voiceText later means
        // nothing is spoken.
        voiceText = data.get("voiceText");

        try {
            // The engine bound for an earlier message is released before a new one is bound.
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
            // TextToSpeech initialises asynchronously, so speaking happens inside onInit rather
            // than after this constructor. The callback uses muteNotifications and voiceText
            // captured from this call and reaches the engine through the field.
            textToSpeech = new TextToSpeech(MyFirebaseService.this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        // A missing or unsupported US English voice is only logged; the code still
                        // goes on to call speak.
                        int result = textToSpeech.setLanguage(Locale.US);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("TTS", "The Language is not supported!");
                        } else {
                            Log.i("TTS", "Language Supported.");
                        }
                        Log.i("TTS", "Initialization success.");

                        // Three outcomes: muted, no text, or speak. QUEUE_FLUSH drops anything
                        // still queued on this engine before the new text is spoken.
                        if (muteNotifications.equals("true")) {

                        }else if (voiceText == null || voiceText.equals("")){

                        }else {
                            int result2 = textToSpeech.speak(voiceText, TextToSpeech.QUEUE_FLUSH, null);
                            if (result2 == TextToSpeech.ERROR) {
                                Log.e("TTS", "Error in converting Text to Speech!");
                            }
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {

        }

        try {
            message = data.get("message");
            title = data.get("title");

            // Title and message are passed on unchanged, including null when a key is absent.
            displayCustomNotification(title, message);

            // Blocks the thread running onMessageReceived for three seconds after posting; an
            // interruption is caught and printed like any other exception.
            Thread.sleep(3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayCustomNotification(String title, String message) {

        if (notifManager == null) {

            notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder;
        // Android O and later need a channel id on the builder, so that branch sets up the
        // channel. Older versions use the channel-less builder with a BigTextStyle instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Intent intent;
            PendingIntent pendingIntent;

            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            int notificationId = 1251; // ID of notification
            String id = "0";// default_channel_id
            if (mChannel == null) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                mChannel = new NotificationChannel(id,title, importance);
                mChannel.setDescription(message);
                mChannel.enableVibration(true);
                notifManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, id);
            // setFlags replaces the flag added above with CLEAR_TOP plus SINGLE_TOP, so a
            // HomeActivity already on top of the stack receives the intent instead of a new copy
            // being started.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 1251 with FLAG_ONE_SHOT means this pending intent can be sent only
            // once.
            pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentTitle(title)  // required
                    .setSmallIcon(getNotificationIcon())   // required
                    .setContentText(message) // required
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_stat_notifications_active))
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setContentIntent(pendingIntent)
                    .setSound(sound);
            Notification notification = builder.build();
            // Posting always under id 0 means each new message replaces the previous notification
            // instead of stacking beside it.
            notifManager.notify(0, notification);

        } else {

            final int NOTIFY_ID = 1251;

            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pIntent = PendingIntent.getActivity(this, NOTIFY_ID, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            NotificationCompat.Builder builder2 = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimary))
                    .setSound(sound)
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(pIntent)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .setBigContentTitle(title)
                            .bigText(message));

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1251 likewise makes each new notification replace the last one on these
            // older versions.
            notificationManager.notify(NOTIFY_ID, builder2.build());

        }

    }

    /**
     * Small icon for both branches; the O branch decodes the same drawable separately for its
     * large icon.
     */
    private int getNotificationIcon() {
        return R.drawable.ic_stat_notifications_active;
    }

    public void playSound(String msg){


    }

    /**
     * Asks ActivityManager for the single most recent task and returns true only when its top
     * activity's package name equals the fixed package string, ignoring case.
     */
    public static boolean CheckAppIsRunningForground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

        ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
        if (componentInfo.getPackageName().equalsIgnoreCase("com.prirovik.parentanalytics"))
            return true;
        return false;
    }
}
