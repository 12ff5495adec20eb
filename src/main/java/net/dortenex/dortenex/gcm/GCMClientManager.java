/*
 * Gets a GCM registration id for the device, registering at most once per stored id.
 * registerIfNeeded first checks the "GCM" preferences. With an id kept there, it answers at once.
 * Otherwise a background thread registers with the sender id, stores the result and posts success
 * or failure back to the activity's UI thread.
 */
package net.dortenex.dortenex.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers the device with GCM once and keeps the registration id in preferences; later calls
 * hand back the kept id. The handler is called on the UI thread.
 */
public class GCMClientManager {
    private static final String PROPERTY_REG_ID = "registration_id";
    private final Activity activity;
    private final String senderId;

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        final SharedPreferences preferences = activity.getSharedPreferences("GCM", Context.MODE_PRIVATE);
        // An empty string, the default when nothing is stored, counts as not yet registered.
        String kept = preferences.getString(PROPERTY_REG_ID, "");
        if (!kept.isEmpty()) {
            // This path runs synchronously on the caller's thread and reports isNewRegistration
            // false.
            handler.onSuccess(kept, false);
            return;
        }
        // register makes a blocking network call, so it runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String registrationId = GoogleCloudMessaging.getInstance(activity).register(senderId);
                    // commit writes synchronously before the handler is told, so any later call
                    // finds the id and skips registering.
                    preferences.edit().putString(PROPERTY_REG_ID, registrationId).commit();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(registrationId, true);
                        }
                    });
                } catch (final IOException e) {
                    // Only an IOException is caught and reported, and only its message reaches the
                    // handler.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Subclasses must implement onSuccess. onFailure defaults to logging, so overriding it is
     * optional.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(CommonUtilities.TAG, "GCM registration failed: " + ex);
        }
    }
}
