/*
 * Shows one user's profile. onCreate reads the user id from the launching intent, binds the views
 * and calls getData, which posts a getUserDetails request through Webservice. The callback parses
 * response.user_details, then moves to the UI thread to load the avatar with Picasso and fill the
 * five text fields, swapping the progress bar for the details layout. It ends by resetting Wall's
 * friend-request badge through the static Wall.loadFrindRequestCount, so a Wall must already have
 * bound its badge views.
 */
package net.dortenex.dortenex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Webservice;
import net.dortenex.dortenex.R;

import org.json.JSONObject;

public class ViewUserProfileAct extends AppCompatActivity {

    ImageView img_userimg;
    TextView txt_username,txt_useremail,txt_membersince,txt_profileviews,txt_lastonline;
    ProgressBar progressBar4;
    LinearLayout lnr_usr_dtl;
    Intent in;
    int userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_dtl);

        in = getIntent();
        // A missing extra yields 0, which is still sent to the server as user_id "0".
        userId = in.getIntExtra("userid",0);

        Log.v("rofile_d", "" + userId);

        img_userimg = (ImageView) findViewById(R.id.img_userimg);
        txt_username = (TextView) findViewById(R.id.txt_username);
        txt_useremail = (TextView) findViewById(R.id.txt_useremail);
        txt_membersince = (TextView) findViewById(R.id.txt_membersince);
        txt_profileviews = (TextView) findViewById(R.id.txt_profileviews);
        txt_lastonline = (TextView) findViewById(R.id.txt_lastonline);
        progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);
        lnr_usr_dtl = (LinearLayout) findViewById(R.id.lnr_usr_dtl);

        getData();

    }
    public void findViewById(){
    }
    public void getData(){

        // Back navigation is switched off for the request. The callback switches it on again as
        // its first step, before any parsing that could throw.
        Controller.allowBack(false);
        final Webservice GetUserDetail = new Webservice(Controller.ApiUrl);
        // Names and values are paired by position: verifyKey, task and user_id take the three
        // values on the next line in that order.
        GetUserDetail.setParam("verifyKey", "task", "user_id");
        GetUserDetail.setParamValues("YOUR_VERIFY_KEY", "getUserDetails", "" + userId);
        GetUserDetail.executeWithCallback(true, new Runnable() {
            @Override
            public void run() {

                int count = 0;
                try {
                    Controller.allowBack(true);
                    // When the status is false nothing is shown and the progress bar stays up, but
                    // the badge reset below still runs.
                    if(GetUserDetail.getStatus()){

                        // Expects a body shaped like {"response":{"user_details":{...}}}. A
                        // missing level throws JSONException, which the outer catch handles.
                        final JSONObject userDetails = new JSONObject(GetUserDetail.getResponse())
                                .getJSONObject("response")
                                .getJSONObject("user_details");

                        Log.v("GetUserDetail",""+userDetails.toString());
                        Log.v("GetUserDetail - name",""+userDetails.getString("name"));

                        // The callback may run off the main thread, so all view updates are posted
                        // to the UI thread.
                        ViewUserProfileAct.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // getString throws when avatar is absent, and the catch then
                                    // loads the placeholder instead. error() covers a URL that is
                                    // present but fails to load.
                                    Picasso.with(Controller.getActivity()).load(userDetails.getString("avatar"))
                                            .error(R.drawable.img_no_photo).into(img_userimg);
                                }catch (Exception e){
                                    try {

                                        Picasso.with(Controller.getActivity()).load(R.drawable.img_no_photo)
                                                .error(R.drawable.img_no_photo).into(img_userimg);

                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                        // Returning here skips the text fields and leaves the
                                        // progress bar showing.
                                        return;
                                    }
                                }
                                try {
                                    // Each getString throws on a missing key. Fields set before
                                    // that keep their values, and the progress bar is never
                                    // swapped for the details layout.
                                    txt_username.setText(userDetails.getString("name"));
                                    txt_useremail.setText(userDetails.getString("email"));
                                    txt_membersince.setText(userDetails.getString("registerDate"));
                                    txt_profileviews.setText(userDetails.getString("profileViews"));
                                    txt_lastonline.setText(userDetails.getString("lastvisitDate"));

                                    progressBar4.setVisibility(View.GONE);
                                    lnr_usr_dtl.setVisibility(View.VISIBLE);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // count is never changed, so this always passes 0, which makes
                // loadFrindRequestCount hide the friend-request badge. Passing false means no
                // update broadcast is sent.
                final int finalCount = count;
                Controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Wall.loadFrindRequestCount(finalCount,false);
                    }
                });

            }
        });
    }
    /**
     * Safe to call from any thread, because both setText calls are posted to the UI thread.
     */
    public void setValuesToData(final String name,final String email){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_username.setText(name);
                txt_useremail.setText(email);
            }
        });

    }
}
