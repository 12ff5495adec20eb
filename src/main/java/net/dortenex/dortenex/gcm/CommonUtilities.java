package net.dortenex.dortenex.gcm;

import android.content.Context;
import android.content.Intent;

import net.dortenex.dortenex.Libraries.Controller;

/**
 * General Class for Push Notification
 */
public class CommonUtilities {

    // Tag used on log messages.
    static final String TAG = "AndroidHive GCM";

    // Broadcast action to show notification message in activity
    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    // Intent's extra that contains the message to be displayed
    static final String EXTRA_MESSAGE = "message";

    // Google project id
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Server endpoint that registers a GCM user
     */
    static final String SERVER_URL = Controller.ApiUrl + "?verifyKey=YOUR_VERIFY_KEY&task=addGcmUser";

    /**
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must filter on DISPLAY_MESSAGE_ACTION and read the text from EXTRA_MESSAGE, so
        // renaming either constant silently stops delivery to them.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

}
