/*
 * Turns incoming cloud push messages into status-bar notifications that open the Wall activity.
 * onMessageReceived parses the message's JSON payload into a title, post id and post type. It then
 * shows a notification through sendNotification only when the "Status" flag in the
 * "PushNotification" preferences is true.
 */
package net.dortenex.dortenex.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.Wall;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationService extends GcmListenerService {

    /**
     * Re-read from storage on every message, so a change to the flag applies to the next push.
     */
    SharedPreferences sharedpreferences;

    @Override
    public void onMessageReceived(String from, Bundle data) {

        sharedpreferences = getSharedPreferences("PushNotification", MODE_PRIVATE);

        String message = data.getString("data");
        Log.e("Notification" , message + " " + data.toString());

        // Fields are taken in order, so a JSON error leaves the ones already read; a payload with
        // "message" and "post_id" 7 but no "post_type" still notifies, with post 7 and a null
        // type.
        String title = null;
        int post_id = 0;
        String post_type = null;
        try {
            JSONObject notice = new JSONObject(message);
            title = notice.getString("message");
            post_id = notice.getInt("post_id");
            post_type = notice.getString("post_type");
            Log.e("Title & Post" , title + post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The default of false means nothing is shown until some code stores Status as true.
        Boolean status = sharedpreferences.getBoolean("Status", false);
        Log.e("Status" , status+"");
        if(status) {
            sendNotification(title , post_id , post_type);
        }
    }

    private void sendNotification(String message , int post_id , String post_type) {
        Intent intent = new Intent(this, Wall.class);
        // If Wall is already in the task, the activities above it are closed rather than a second
        // copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Post_Id", post_id);
        intent.putExtra("post_type", post_type);
        // post_id as the request code keeps each post's intent, with its extras, apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, post_id , intent ,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri);

        NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The post id is the notification id, so a new push for the same post replaces its earlier
        // notification; when parsing fails early, post_id stays 0 and those notifications share id
        // 0.
        nManager.notify(post_id, noBuilder.build());

    }

}
