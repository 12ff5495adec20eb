/*
 * Hosts the main signed-in screen: a five-tab bar and three header icons that swap fragments into
 * the content frame through the static displayView. onCreate builds the tabs and shows the home
 * fragment. It also forwards a Post_Id from the launching intent to PostDetails, registers for GCM
 * push and, when online, starts a thread that polls counts every five seconds until onDestroy
 * interrupts it. The static loadcount, loadFrindRequestCount and loadNotification update the three
 * header badges and can broadcast an updateViews intent to the matching visible fragment. Because
 * the badge views are static, these helpers act on whichever Wall bound them last.
 */
package net.dortenex.dortenex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.RequestParams;
import com.roughike.bottombar.BottomBar;

import java.util.ArrayList;

import net.dortenex.dortenex.Fragements.FriendRequests;
import net.dortenex.dortenex.Fragements.Friends;
import net.dortenex.dortenex.Fragements.Gallery;
import net.dortenex.dortenex.Fragements.MainWall;
import net.dortenex.dortenex.Fragements.Messages;
import net.dortenex.dortenex.Fragements.Notifications;
import net.dortenex.dortenex.Fragements.Profile;
import net.dortenex.dortenex.Fragements.Settings;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.Friend;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.gcm.GCMClientManager;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class Wall extends Controller {

    private ViewPager viewPager;
    private BottomBar mBottomBar;
    Intent intent;
    RelativeLayout wall;
    ListView wall_post_listview;
    ImageView iv_home,iv_settings,iv_gallery,iv_friends,iv_portfolio;
    ProgressDialog prgDialog;
    RequestParams params=new RequestParams();
    String regId="";
    Context applicationContext;
    GoogleCloudMessaging gcmObj;
    private Toolbar toolbar;

    ImageView messages, notfications, friendrequests;
    public static int currentMessageCount = 0, currentFriendRequestsCount = 0, currentNotificationsCount = 0;
    /**
     * Static so the static badge helpers can reach them. assignNameToComponents assigns them, so
     * they point at the views of the last Wall to run it.
     */
    static TextView tv_messagecount, tv_friendrequest, tv_notifications;

    static SharedPreferences sharedPreferences;
    public CoordinatorLayout coordinatorLayout;

    static ArrayList<Friend> friendArrayList;

    ProgressBar progressBar;
    private  TabLayout tabLayout;
    /**
     * Index i is the icon for tab i, and selecting tab i calls displayView(i) through the tab
     * listener.
     */
    private int[] tabIcons = {
            R.drawable.homebtn,
            R.drawable.profile2,
            R.drawable.garage_2,
            R.drawable.friends2,
            R.drawable.settings2
    };
    public EditText edFocus;
    /**
     * Stays null when the device was offline at creation, because the thread is only created when
     * Utils.isConnected() is true.
     */
    private Thread polling;

    /**
     * Stops this screen's count polling, so a rebuilt or reopened Wall runs only its own.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (polling != null) {
            polling.interrupt();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall);

        toolbar = (Toolbar) findViewById(R.id.header_toolbar);

        setSupportActionBar(toolbar);
        applicationContext = getApplicationContext();
        Log.e("User ID",User.getInstance().getId()+"");
        // setupTabIcons needs tabLayout, and only assignNameToComponents sets it, so that method
        // must have run before this point.
        setupTabIcons();
        // The tab listener is not registered yet, so adding the tabs triggers no displayView call;
        // this line shows MainWall directly.
        displayView(0);
        intent = getIntent();
        if(intent!=null) {
            Log.e("Post_Id", "" + intent.getIntExtra("Post_Id",-1) +" Post_type: "+ intent.getStringExtra("post_type"));
            // Any Post_Id of 0 or more opens PostDetails on top of the wall; the default of -1
            // means no post. The type is passed on under the key Post_type, with a capital P.
            if(intent.getIntExtra("Post_Id",-1)>-1) {
                Intent in = new Intent(Wall.this, PostDetails.class);
                in.putExtra("Post_Id", intent.getIntExtra("Post_Id",0));
                in.putExtra("Post_type", intent.getStringExtra("post_type"));
                startActivity(in);
            }
        }
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please wait...");
        prgDialog.setCancelable(false);


        GCMClientManager pushClientManager = new GCMClientManager(this, "YOUR_GCM_SENDER_ID");
        GoogleCloudMessaging.getInstance(this);

        // On success the registration id is handed to ApiTask.RegisterGCM. Failures fall through
        // to the handler's default behaviour.
        pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
            @Override
            public void onSuccess(final String registrationId, boolean isNewRegistration) {
                Log.d("Registration id", registrationId);
                ApiTask.RegisterGCM(registrationId);
            }

            @Override
            public void onFailure(String ex) {
                super.onFailure(ex);
            }
        });

        // A zero-height indicator removes the underline below the selected tab. The listener sets
        // it to zero again on each selection.
        tabLayout.setSelectedTabIndicatorHeight(0);



        // Connectivity is checked only here. When offline, this Wall has no polling thread, and
        // the content frame is hidden behind the progress bar.
        if(Utils.isConnected()){
            // Poll the message, friend request and notification counts every 5 seconds
            polling = new Thread(new Runnable() {
                public void run() {
                    // The loop runs until onDestroy interrupts it. If getFmnCounts throws, the
                    // sleep is skipped and the call repeats at once.
                    while (true) {
                        try {
                            ApiTask.getFmnCounts();
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            polling.start();
        }else {
            Toast.makeText(Wall.this, "No Internet Connection", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.VISIBLE);
            wall.setVisibility(View.INVISIBLE);
        }

        // Tab positions 0 to 4 map straight onto displayView cases. Reselecting a tab calls
        // displayView again, which leaves the frame alone when it already shows that fragment
        // class.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabLayout.setSelectedTabIndicatorHeight(0);
                Log.i("Tab Select", "" + tab.getPosition());
                displayView(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                Log.e("Tab onTabUnselected","Tab onTabUnselected");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                Log.e("Tab Reselected","Tab Reselected");
                displayView(tab.getPosition());
                tabLayout.setSelectedTabIndicatorHeight(0);
            }
        });

        // The header icons open positions 5, 6 and 7, which have no tab of their own, after
        // calling Controller.allowBack(false).
        messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.allowBack(false);
                tabLayout.setSelectedTabIndicatorHeight(0);
                displayView(5);
            }
        });
        notfications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.allowBack(false);
                displayView(6);
            }
        });
        friendrequests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Controller.allowBack(false);
                tabLayout.setSelectedTabIndicatorHeight(0);
                displayView(7);
            }
        });
    }

    /**
     * Appends an extra tab, selects it so none of the five real tabs stays selected, then hides
     * the tab layout's first child view. With the listener from onCreate in place, the first call
     * selects position 5, so onTabSelected runs displayView(5) and opens Messages. Each later call
     * adds a tab at the next position.
     */
    public void unselectAllTabs(){
        tabLayout.addTab(tabLayout.newTab().setText("test"));
        tabLayout.getTabAt(tabLayout.getTabCount() - 1).select();
        tabLayout.getChildAt(0).setVisibility(View.GONE);
    }
    @Override
    public void assignNameToComponents() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        messages = (ImageView) findViewById(R.id.iv_messages);
        notfications = (ImageView) findViewById(R.id.iv_notification);
        friendrequests = (ImageView) findViewById(R.id.iv_friendsrequest);
        tv_messagecount = (TextView) findViewById(R.id.tv_messagecount);
        tv_friendrequest = (TextView) findViewById(R.id.tv_friendrequest);
        tv_notifications = (TextView) findViewById(R.id.tv_notifications);
        progressBar = (ProgressBar) findViewById(R.id.progressBar3);
        wall = (RelativeLayout) findViewById(R.id.content_frame);

        edFocus = (EditText) findViewById(R.id.editText5);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.myCoordinator);
    }

    @Override
    public void bindHandlersToComponents() {
        // Hides the tab bar while the soft keyboard is open and shows it again once the keyboard
        // closes.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        Log.v("KeyBoard",""+isOpen);
                        if (isOpen) {
                            tabLayout.setVisibility(View.GONE);
                        } else {
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void setupTabIcons() {
        tabLayout.addTab(tabLayout.newTab().setIcon(tabIcons[0]));
        tabLayout.addTab(tabLayout.newTab().setIcon(tabIcons[1]));
        tabLayout.addTab(tabLayout.newTab().setIcon(tabIcons[2]));
        tabLayout.addTab(tabLayout.newTab().setIcon(tabIcons[3]));
        tabLayout.addTab(tabLayout.newTab().setIcon(tabIcons[4]));

        // Loops once per tab, so the number of tabs must match the five entries of tabIcons; with
        // more tabs the index would run past the array. Each tab gets a custom view whose
        // custom_text background is that tab's icon.
        for(int i=0;i<tabLayout.getTabCount();i++){
            View v = getLayoutInflater().inflate(R.layout.custom_tab, null);
            v.findViewById(R.id.custom_text).setBackgroundResource(tabIcons[i]);
            tabLayout.getTabAt(i).setCustomView(v);
        }
    }

    /**
     * Static, so other classes can switch the content without a Wall reference; it reaches the
     * activity through Controller.getActivity(). Positions 0 to 7 map to the fragments below. Any
     * other value leaves fragment null and only logs an error.
     */
    public static void displayView(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MainWall();
                break;
            case 1:
                fragment = new Profile();
                break;
            case 2:
                fragment = new Gallery();
                break;
            case 3:
                fragment = new Friends();
                break;
            case 4:
                fragment = new Settings();
                break;
            case 5:
                fragment = new Messages();
                break;
            case 6:
                fragment = new Notifications();
                break;
            case 7:
                fragment = new FriendRequests();
                break;
            default:
                break;
        }
        // update the main content by replacing fragments

        FragmentActivity activity = (FragmentActivity) getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (fragment != null) {


            // With a fragment already in the frame, the replace runs only when the two class names
            // do not compare equal, so the same screen is not rebuilt. With an empty frame it
            // always runs.
            if(fragmentManager.findFragmentById(R.id.content_frame)!=null){
                if(!(fragment.getClass().getName() == fragmentManager.findFragmentById(R.id.content_frame).getClass().getName()))
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment).commit();
            } else {
                fragmentManager.beginTransaction()
                        .replace(R.id.content_frame, fragment).commit();
            }
        } else {
            // error in creating fragment
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the unread-message count on the header badge, so for example 3 shows "3". A count of 0
     * or below makes the badge INVISIBLE, which keeps its space in the layout. When updateMessage
     * is true and Messages is the fragment in the content frame, a local updateViews broadcast
     * with task updateMessage asks it to refresh.
     */
    public static void loadcount(int count,boolean updateMessage){
        if(count > 0){
            tv_messagecount.setVisibility(View.VISIBLE);
            tv_messagecount.setText(""+count);
        }else {
            tv_messagecount.setVisibility(View.INVISIBLE);
        }

        FragmentActivity activity = (FragmentActivity) getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        Fragment fragment = new Messages();
        // The new Messages instance is only used for its class name and is never attached.
        if (updateMessage && (fragmentManager.findFragmentById(R.id.content_frame).getClass().getName() == fragment.getClass().getName())) {
            Intent localIntent = new Intent("updateViews");
            localIntent.putExtra("task","updateMessage");
            LocalBroadcastManager.getInstance(Controller.getActivity()).sendBroadcast(localIntent);
        }

    }

    /**
     * Same pattern as loadcount, applied to the friend-request badge. The broadcast carries task
     * updateFriendRequest and is sent only while FriendRequests is the fragment shown.
     */
    public static void loadFrindRequestCount(int count,boolean updateFriend){
        if(count > 0){
            tv_friendrequest.setVisibility(View.VISIBLE);
            tv_friendrequest.setText(""+count);
        }else {
            tv_friendrequest.setVisibility(View.INVISIBLE);
        }

        FragmentActivity activity = (FragmentActivity) getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        Fragment fragment = new FriendRequests();
        if (updateFriend && (fragmentManager.findFragmentById(R.id.content_frame).getClass().getName() == fragment.getClass().getName())) {
            Intent localIntent = new Intent("updateViews");
            localIntent.putExtra("task","updateFriendRequest");
            LocalBroadcastManager.getInstance(Controller.getActivity()).sendBroadcast(localIntent);
        }
    }

    /**
     * Same pattern as loadcount, applied to the notification badge. The broadcast carries task
     * updateNotification and is sent only while Notifications is the fragment shown.
     */
    public static void loadNotification(int count,boolean updateNotification){
        if(count > 0){
            tv_notifications.setVisibility(View.VISIBLE);
            tv_notifications.setText(""+count);
        }else {
            tv_notifications.setVisibility(View.INVISIBLE);
        }

        FragmentActivity activity = (FragmentActivity) getActivity();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        Fragment fragment = new Notifications();
        if (updateNotification && (fragmentManager.findFragmentById(R.id.content_frame).getClass().getName() == fragment.getClass().getName())) {
            Intent localIntent = new Intent("updateViews");
            localIntent.putExtra("task","updateNotification");
            LocalBroadcastManager.getInstance(Controller.getActivity()).sendBroadcast(localIntent);
        }
    }


    /**
     * Returns true only when Play services are available. A recoverable problem shows the platform
     * error dialog with request code 9000; any other problem logs and finishes this activity. Both
     * failure paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                Log.e("checkPlayServices TAG ", "This device doesn't support Play services, App will not work normally");
                finish();
            }
            return false;
        }
        Log.e("checkPlayServices TAG ", "This device supports Play services, App will work normally");
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The result is ignored; the check runs on every resume only for its dialog or finish side
        // effect.
        checkPlayServices();

        // Moves focus to the edFocus field on each resume. Whether that worked is only logged.
        if(edFocus.requestFocus()){
            Log.e("edFocus","true");
        } else{
            Log.e("edFocus","false");
        }
    }

    public void hideKeyboard(){
        Utils.hideKeyboard(this);
        Log.v("Hide", "Keyboard111");
    }
}
