/*
 * Shows the user's pending friend requests in a vertical list that is filled after a server
 * request. onCreateView binds the views into static fields, saves the activity statically, shows
 * the loader, registers a local broadcast receiver and asks ApiTask for the requests.
 * loadFriendRequests is static and reads only those static fields, so it can fill the list only
 * after onCreateView has run. A local "updateViews" broadcast whose "task" extra is
 * "updateFriendRequest" sends the same request again, until onDestroyView unregisters the
 * receiver.
 */
package net.dortenex.dortenex.Fragements;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.FriendRequestsAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.DividerItemDecoration;
import net.dortenex.dortenex.Models.FriendRequest;
import net.dortenex.dortenex.R;

public class FriendRequests extends Fragment implements View.OnClickListener {
    static RecyclerView friendrequests_listview;
    static ProgressBar prgbr_loader;
    public ActionMode myActionMode;
    static FriendRequestsAdapter mAdapter;
    ArrayList<FriendRequest> request_list;
    CoordinatorLayout myCoordinator;
    static TextView nofriends;
    Toolbar toolbar;
    static Activity activity;
    /**
     * Every "updateViews" broadcast reaches this receiver, but only those whose "task" extra
     * equals "updateFriendRequest" trigger a new fetch.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("task").equals("updateFriendRequest")) {
                ApiTask.listFriendRequest();
            }
        }
    };

    public FriendRequests() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragement_friendrequests, container, false);
        findViewById(rootView);
        // The activity goes into a static field because loadFriendRequests has no instance and
        // needs it to build the adapter.
        this.activity = getActivity();

        // The loader stays visible until loadFriendRequests hides it, which happens in both of its
        // branches.
        prgbr_loader.setVisibility(View.VISIBLE);
        // Register to receive "updateViews" broadcasts.
        LocalBroadcastManager.getInstance(Controller.getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("updateViews"));
        ApiTask.listFriendRequest();


        Controller.allowBack(false);
        // Fixed size tells the RecyclerView that adapter changes do not change its own dimensions,
        // so it can skip a full relayout.
        friendrequests_listview.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        friendrequests_listview.addItemDecoration(itemDecoration);
        friendrequests_listview.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    /**
     * Fills the static view fields that loadFriendRequests depends on; until this runs they are
     * null.
     */
    public void findViewById(View v) {
        prgbr_loader = (ProgressBar) v.findViewById(R.id.progressBar);
        friendrequests_listview = (RecyclerView) v.findViewById(R.id.friendrequests_listview);
        myCoordinator = (CoordinatorLayout) v.findViewById(R.id.myCoordinator);
        nofriends = (TextView) v.findViewById(R.id.nofriends);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Chooses between two screen states from the list size. For example, three requests build an
     * adapter, show the list and hide the message; zero requests hide the list and show the
     * message instead.
     */
    public static void loadFriendRequests(ArrayList<FriendRequest> request_list) {
        if (request_list.size() > 0) {
            // Each call makes a new adapter and replaces the previous one; it does not update the
            // old adapter.
            mAdapter = new FriendRequestsAdapter(activity, request_list);
            friendrequests_listview.setAdapter(mAdapter);

            prgbr_loader.setVisibility(View.INVISIBLE);
            friendrequests_listview.setVisibility(View.VISIBLE);
            nofriends.setVisibility(View.INVISIBLE);
        } else {
            prgbr_loader.setVisibility(View.INVISIBLE);
            nofriends.setVisibility(View.VISIBLE);
            friendrequests_listview.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The receiver registered in onCreateView goes with the view, so a left screen reloads nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered from the same Controller activity's manager it was
        // registered with in onCreateView.
        LocalBroadcastManager.getInstance(Controller.getActivity()).unregisterReceiver(mMessageReceiver);
    }

}
