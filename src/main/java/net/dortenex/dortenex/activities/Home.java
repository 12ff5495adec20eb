/*
 * Landing screen that fills its heading, tagline and description in code and offers Login and
 * Register links. assignNameToComponents finds the five text views, bindHandlersToComponents
 * routes taps on the two links to onClick, and onClick opens the matching screen through
 * Utils.activityChanger.
 */
package net.dortenex.dortenex.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;

public class Home extends Controller {

    private TextView txt_heading,txt_tagline,txt_paragraph,txt_login,txt_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Logs whether User reports a remembered login; the result does not change what this
        // screen shows.
        Log.e("Home Screen","User is Remember: "+ User.isRemember());
        // The text views must already be assigned when setContentView returns, otherwise these
        // setText calls hit null fields.
        txt_heading.setText("Welcome, to the most  prestigious social networking platform");
        txt_tagline.setText("designed exclusively for exotic car lovers and owners.");
        txt_paragraph.setText("We know that the mere sight of an exotic car adrenalizes you! That's why we have created a platform where you can show the rest of the world what fuels your passion. Join in today and post pictures of your own cars or your most favorite ones. Be it a classy Mercedes or a trendy BMW, a luxurious Porsche or your dream Ferrari & all show-cased on our website for the world to view!\r\n\r\nShare images, post comments and find friends with similar interests! All this and much more to come!");
    }

    @Override
    public void assignNameToComponents() {
        txt_heading=(TextView)findViewById(R.id.txt_heading);
        txt_tagline=(TextView)findViewById(R.id.txt_tagline);
        txt_paragraph=(TextView)findViewById(R.id.txt_paragraph);
        txt_login=(TextView)findViewById(R.id.txt_login);
        txt_register=(TextView)findViewById(R.id.txt_register);
    }

    @Override
    public void bindHandlersToComponents() {
        txt_login.setOnClickListener(this);
        txt_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two links are registered, so any other id reaches the default case and does
        // nothing.
        switch(v.getId()){
            case R.id.txt_login:
                Utils.activityChanger(Login.class,true,false);
                break;
            case R.id.txt_register:
                Utils.activityChanger(Register.class,true,false);
                break;
            default:break;
        }
    }

}
