/*
 * Shows the user's notifications in a list. onCreateView shows the loader and asks ApiTask for
 * notifications, and the static loadNotification fills the list through static fields, so it needs
 * onCreateView to have run. Tapping a row removes it from the adapter, opens PostDetails for its
 * post and passes the notification's post id, id and target to ApiTask. A local "updateViews"
 * broadcast with the task "updateNotification" fetches the list again while the view exists.
 */
package net.dortenex.dortenex.Fragements;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.NotificationAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Models.Notification;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.PostDetails;

public class Notifications extends Fragment {
    /**
     * Static so loadNotification can reach the views; each onCreateView overwrites them.
     */
    static ListView notifications_listview;
    ArrayList<Notification> notificationslist;
    static ProgressBar prgbr_loader;
    ImageView btnmore;
    PopupMenu popup;
    static NotificationAdapter notificationAdapter;
    static Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragement_notifications, container, false);
        Log.e("onCreateView ", "Notifications");

        prgbr_loader = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Registered before the first fetch; onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(Controller.getActivity()).registerReceiver(
                mMessageReceiver, new IntentFilter("updateViews"));

        notifications_listview = (ListView) rootView.findViewById(R.id.notifications_listview);
        activity = getActivity();
        prgbr_loader.setVisibility(View.VISIBLE);
        ApiTask.ListNotficiations();

        notifications_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Notification notification = (Notification) notifications_listview.getAdapter().getItem(position);
                Log.e("Notification", notification.getPost_id() + "  " + notification.getId() + "   " + notification.getTarget());

                // The row leaves the adapter before PostDetails opens; the notification was
                // already read from it, so its fields stay available below.
                notificationAdapter.removenotification(position);

                Intent in=new Intent(Controller.getActivity(), PostDetails.class);
                in.putExtra("Post_Id", notification.getPost_id());
                in.putExtra("Post_type", "");
                startActivity(in);

                // The post id, the notification id and the target all come from the tapped
                // notification.
                ApiTask.notificationsDetails(notification.getPost_id(), notification.getId(), notification.getTarget());

            }
        });
        return rootView;
    }

    /**
     * Each call swaps in a new adapter, which later row clicks remove rows from, then hides the
     * loader and shows the list.
     */
    public static void loadNotification(ArrayList<Notification> notificationArrayList) {
        notificationAdapter = new NotificationAdapter(activity, notificationArrayList);
        notifications_listview.setAdapter(notificationAdapter);
        prgbr_loader.setVisibility(View.INVISIBLE);
        notifications_listview.setVisibility(View.VISIBLE);
    }

    //Broadcast receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String task = intent.getStringExtra("task");

            Log.v("Task brodcast", task);

            // Only "updateNotification" triggers a new fetch; other tasks sent on the same action
            // are ignored.
            if (task.equals("updateNotification")) {
                ApiTask.ListNotficiations();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.e("OnResume Notifications", "");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("OnStop Notifications", "");
    }

    /**
     * The receiver registered in onCreateView goes with the view, so a left screen reloads nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(Controller.getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
