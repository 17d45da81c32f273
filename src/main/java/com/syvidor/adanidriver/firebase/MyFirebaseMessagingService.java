/*
 * Turns incoming push messages into on-device notifications and in-app broadcasts, but only while
 * a user id is stored. onMessageReceived flattens the data map into "key=value" items, takes items
 * 0, 1 and 2 as status, body and title, and keeps the text after the first "=" in each. Statuses
 * "0", "1", "7" and "111" each set the static SpashScreen.strCheckNotify flag and send the shared
 * broadcast intent bi. "7" and "111" also write a preference flag. Status "0" shows the
 * ride-request notification, which has a packaged sound and a high-importance channel; the other
 * three use sendNotification. Every method here posts with notification id 0, so each new
 * notification replaces the one before it.
 */
package com.syvidor.adanidriver.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syvidor.adanidriver.R;
import com.syvidor.adanidriver.activity.HomePage;
import com.syvidor.adanidriver.activity.LoginActivity;
import com.syvidor.adanidriver.activity.SpashScreen;
import com.syvidor.adanidriver.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * This one broadcast intent is reused for every message this service instance handles. Extras
     * are only ever added to it, so once a "111" message sets "driverOffline", later "passAddress"
     * broadcasts still carry that extra too.
     */
    Intent bi = new Intent(COUNTDOWN_BR);
    /**
     * Receivers must register for this action string to get the broadcasts sent with bi. A static
     * constant can be used in the field initializer above, even though it is declared later.
     */
    public static final String COUNTDOWN_BR = "com.syvidor.adanidriver.countdown_br";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            System.out.println("Message data payload: " + remoteMessage.getData());

            try {

                // An empty stored user id means no one is logged in, and the whole data payload is
                // then ignored.
                String strUserIds = PreferenceUtil.getPref(getBaseContext()).getString("USERID", "");

                if (!strUserIds.equalsIgnoreCase("")) {


                    // Parsing works on the map's entries in order rather than on keys, so each entry's
                    // meaning comes only from its position.
                    String strData = "" + remoteMessage.getData().toString();
                    System.out.println("strData : " + strData);

                    // Each of the data map's entries becomes one "k=v" item: status, body and title
                    List<String> items = new ArrayList<>();
                    // For each entry, only the text between the first and second "=" survives the
                    // splits below. A value such as "a=b" in the item "key=a=b" splits into "key",
                    // "a" and "b", and only "a" is kept. An empty value gives "key=", which splits
                    // into just "key", so get(1) throws.
                    for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                        items.add(entry.getKey() + "=" + entry.getValue());
                    }

                    String strbody = "";
                    String strtitle = "";
                    String strStatus = "";

                    // Entries are taken in the map's iteration order: first the status, then the
                    // body, then the title. Example: "{k=0, k=Hello, k=Driver}" gives status "0",
                    // body "Hello" and title "Driver" after the "=" split below. Fewer than three
                    // entries throws into the catch, so nothing is shown.
                    strStatus = items.get(0).toString().trim();
                    strbody = items.get(1).toString().trim();
                    strtitle = items.get(2).toString().trim();



                    // The status item "status=0" splits into "status" and "0", so index 1 holds
                    // the code that the branches below compare against.
                    List<String> itemsStatus = Arrays.asList(strStatus.split("="));
                    strStatus = itemsStatus.get(1).toString().trim();
                    System.out.println("MM_strStatus:" + strStatus);


                    // Status "0" is a ride request. The broadcast goes out first, and then the
                    // ride-request notification with its own sound is posted. Any other status
                    // code not matched below does nothing beyond the logging above.
                    if (strStatus.equalsIgnoreCase("0")) {

                        // The body and title are only split inside a matched branch, so for an
                        // unmatched status they are never parsed.
                        List<String> itemsBody = Arrays.asList(strbody.split("="));
                        strbody = itemsBody.get(1).toString().trim();


                        List<String> itemstitle = Arrays.asList(strtitle.split("="));
                        strtitle = itemstitle.get(1).toString().trim();


                        System.out.println("title : " + strtitle.trim() + " body : " + strbody.trim() + " status : " + strStatus);

                        // This static flag on SpashScreen is set to "1" in every handled branch,
                        // before that branch's broadcast or notification.
                        SpashScreen.strCheckNotify = "1";
                        // Branches "0", "1" and "7" use the extra "passAddress" with the value
                        // "notify", while "111" uses a different key.
                        bi.putExtra("passAddress", "notify");
                        // Fire the broadcast with intent packaged
                        sendBroadcast(bi);


                        UserRideNowAndScheduleLaterRequest(strtitle.toString(), strbody.toString());

                    } else if (strStatus.equalsIgnoreCase("7")) {

                        List<String> itemsBody = Arrays.asList(strbody.split("="));
                        strbody = itemsBody.get(1).toString().trim();


                        List<String> itemstitle = Arrays.asList(strtitle.split("="));
                        strtitle = itemstitle.get(1).toString().trim();


                        System.out.println("title : " + strtitle.trim() + " body : " + strbody.trim() + " status : " + strStatus);


                        // Status "7" resets CHKONLINEOFFILE to "0" before anything is shown. Here
                        // the notification is posted before the broadcast, the reverse of branch
                        // "1".
                        PreferenceUtil.getPref(MyFirebaseMessagingService.this).edit().putString("CHKONLINEOFFILE", "0").apply();

                        SpashScreen.strCheckNotify = "1";
                        sendNotification(strtitle.toString(), strbody.toString());

                        bi.putExtra("passAddress", "notify");
                        // Fire the broadcast with intent packaged
                        sendBroadcast(bi);


                    } else if (strStatus.equalsIgnoreCase("1")) {

                        List<String> itemsBody = Arrays.asList(strbody.split("="));
                        strbody = itemsBody.get(1).toString().trim();


                        List<String> itemstitle = Arrays.asList(strtitle.split("="));
                        strtitle = itemstitle.get(1).toString().trim();


                        System.out.println("title : " + strtitle.trim() + " body : " + strbody.trim() + " status : " + strStatus);

                        // Status "1" has the same effect as "7" except that no preference is
                        // written, and the broadcast goes out before the notification.
                        SpashScreen.strCheckNotify = "1";
                        bi.putExtra("passAddress", "notify");
                        // Fire the broadcast with intent packaged
                        sendBroadcast(bi);

                        sendNotification(strtitle.toString(), strbody.toString());

                    } else if (strStatus.equalsIgnoreCase("111")) {

                        List<String> itemsBody = Arrays.asList(strbody.split("="));
                        strbody = itemsBody.get(1).toString().trim();


                        List<String> itemstitle = Arrays.asList(strtitle.split("="));
                        strtitle = itemstitle.get(1).toString().trim();


                        System.out.println("title : " + strtitle.trim() + " body : " + strbody.trim() + " status : " + strStatus);

                        SpashScreen.strCheckNotify = "1";


                        // Status "111" sets ONOFFSTATUS to "0" and signals receivers under the
                        // "driverOffline" key instead of "passAddress".
                        PreferenceUtil.getPref(MyFirebaseMessagingService.this).edit().putString("ONOFFSTATUS", "0").apply();


                        // The value "goToOffline" is what receivers read under this key; bi also
                        // keeps any "passAddress" extra added earlier.
                        bi.putExtra("driverOffline", "goToOffline");
                        // Fire the broadcast with intent packaged
                        sendBroadcast(bi);

                        sendNotification(strtitle.toString(), strbody.toString());
                    }


                } else {
                    Log.d(TAG, "====Logout===" );
                }

            }catch (Exception e){
                // A map with fewer than three entries, or an item with nothing after "=", ends up
                // here. No notification or broadcast is then sent, but the notification-payload
                // check below still runs.
                e.printStackTrace();
            }

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload is only logged; nothing from it is shown by this method.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    /**
     * Only writes a debug log line.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String strTitle, String messageBody) {

        // CLEAR_TOP brings an existing HomePage instance forward and closes any activities above
        // it in the task.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes the PendingIntent usable once, so the first tap consumes it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // From Oreo on, a channel's sound and importance are fixed once it exists, so ride requests
        // have a channel of their own.
        String channelId = getString(R.string.default_notification_channel_id);
        // This sound is set on the builder, and the builder's sound, vibration and priority only
        // take effect below Android Oreo. From Oreo on, the channel's settings decide these
        // instead.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int icon;
        // From Lollipop on, the status-bar drawable is used as the small icon; older versions fall
        // back to the app icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_stat_maps_local_taxi;
        } else {
            icon = R.mipmap.ic_app_icon;
        }

        // The vibration pattern {2000, 2000} means wait 2000 ms, then vibrate for 2000 ms.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(strTitle.toString())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setColor(Color.BLUE)
                        .setVibrate(new long[]{2000, 2000})
                        .setPriority(Notification.PRIORITY_MAX);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_DEFAULT here versus IMPORTANCE_HIGH on the ride-request channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not change its importance or sound,
            // so calling this on every message keeps the first settings.
            notificationManager.createNotificationChannel(channel);
        }

        // Id 0 with no tag replaces whatever this app last posted with id 0, including a
        // ride-request notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void UserRideNowAndScheduleLaterRequest(String strTitle, String messageBody) {
        // Ride-request notification for status "0". It has the same target and notification id as
        // sendNotification, but a packaged sound and a high-importance channel of its own.
        Intent intent = new Intent(this, HomePage.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // This id must differ from default_notification_channel_id, or the two notification types
        // would share one channel's sound and importance.
        String channelId = getString(R.string.ride_request_channel_id);
        // The returned URI is not stored; the sound used below comes from the raw ride_request
        // resource instead.
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_stat_maps_local_taxi;
        } else {
            icon = R.mipmap.ic_app_icon;
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(strTitle.toString())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ride_request))
                        .setContentIntent(pendingIntent)
                        .setColor(Color.BLUE)
                        .setVibrate(new long[]{2000, 2000})
                        .setPriority(Notification.PRIORITY_MAX);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // This is the same resource URI as on the builder, but here it is attached to the
            // channel, which is what plays on Oreo and later.
            Uri soundd = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ride_request);

            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);


            // USAGE_NOTIFICATION routes the channel's sound through the notification audio stream.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Re-creating an existing channel can update its description, so the description
            // follows the latest body while the sound and importance keep their first values.
            channel.setDescription(messageBody);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setSound(soundd, attributes);
            notificationManager.createNotificationChannel(channel);
        }

        // This shares id 0 with sendNotification, so a ride request and a status notification
        // replace each other.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Posts a plain notification with a fixed title and the launcher icon that opens
     * LoginActivity. Its builder is given no channel id.
     */
    private void sendNotificationTest(String messageBody) {

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Adani Employee")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This uses the same id 0, so it too replaces any notification posted by the other
        // methods.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Builds the same notification and channel as UserRideNowAndScheduleLaterRequest, and also
     * prints the package name used in the sound URI.
     */
    private void UserRideNowTest(String strTitle, String messageBody) {
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.ride_request_channel_id);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        System.out.println("MM_Packagename_0 : " + getPackageName());

        int icon;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon = R.drawable.ic_stat_maps_local_taxi;
        } else {
            icon = R.mipmap.ic_app_icon;
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(strTitle.toString())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ride_request))
                        .setContentIntent(pendingIntent)
                        .setColor(Color.BLUE)
                        .setVibrate(new long[]{2000, 2000})
                        .setPriority(Notification.PRIORITY_MAX);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Uri soundd = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ride_request);

            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);


            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            channel.setDescription(messageBody);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setSound(soundd, attributes);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }


}
