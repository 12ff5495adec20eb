/*
 * Menu screen with three tiles, each opening one screen through Utils.activityChanger.
 * assignNameToComponents finds the tiles and bindHandlersToComponents makes this activity their
 * click listener, so every tap ends in onClick, which picks the target screen by the tapped view's
 * id.
 */
package net.dortenex.dortenex.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.R;

public class Dashboard extends Controller {
    LinearLayout lnr_profile_management,lnr_image_gallery,lnr_search_friends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Log.e("Dashboard Created","Created");
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three tiles fall to the default case and do nothing.
        switch(v.getId()){
            case R.id.lnr_profile_management:
                Utils.activityChanger(ProfileManagement.class,true,false);
                break;
            case R.id.lnr_image_gallery:
                Utils.activityChanger(ImageGallery.class,true,false);
                break;
            case R.id.lnr_search_friends:
                Utils.activityChanger(SearchFriends.class,true,false);
                break;
            default:break;
        }
    }

    @Override
    public void assignNameToComponents() {
        // These ids must match the cases in onClick; a tile with a different id would be bound but
        // never routed.
        lnr_profile_management=(LinearLayout)findViewById(R.id.lnr_profile_management);
        lnr_image_gallery=(LinearLayout)findViewById(R.id.lnr_image_gallery);
        lnr_search_friends=(LinearLayout)findViewById(R.id.lnr_search_friends);
    }

    @Override
    public void bindHandlersToComponents() {
        lnr_profile_management.setOnClickListener(this);
        lnr_image_gallery.setOnClickListener(this);
        lnr_search_friends.setOnClickListener(this);
    }

}
