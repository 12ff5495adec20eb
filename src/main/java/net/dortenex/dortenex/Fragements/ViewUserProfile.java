/*
 * Inflates the fragement_view_user_profile layout and returns it, logging each creation. None of
 * the declared view or list fields are assigned in this class.
 */
package net.dortenex.dortenex.Fragements;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.NotificationAdapter;
import net.dortenex.dortenex.Models.Notification;
import net.dortenex.dortenex.R;

public class ViewUserProfile extends Fragment {

        ImageView btnmore;
        PopupMenu popup;
        /**
         * Static fields are shared by every instance of this fragment.
         */
        static ProgressBar prgbr_loader;
        static Activity activity;
        static ListView notifications_listview;
        static NotificationAdapter notificationAdapter;
        ArrayList<Notification> notificationslist;


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // attachToRoot is false, so the view is returned detached and the framework adds it to
            // the container.
            View rootView = inflater.inflate(
                    R.layout.fragement_view_user_profile, container, false);
            Log.e("onCreateView ","ViewUserProfile");


            return rootView;

    }
}
