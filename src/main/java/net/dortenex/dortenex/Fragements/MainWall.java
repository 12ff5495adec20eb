/*
 * Shows the signed-in user's activity wall as a list whose header holds a status composer with a
 * privacy spinner and shortcuts to photo and video posting. onCreateView builds the view once,
 * requests the first page from ApiTask, and wires pull-to-refresh and end-of-list paging. The
 * static refreshContent replaces the adapter with a whole new list, while loadMorePost fetches a
 * later page itself, parses the JSON into AllActivity objects and appends them. The list, refresh
 * layout, activity, adapter, paging cursor and saved scroll position are static fields, so the
 * static methods work only after onCreateView has run, and postAdapter exists only after
 * refreshContent has been called.
 */
package net.dortenex.dortenex.Fragements;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.net.URLDecoder;
import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.PostAdapter;
import net.dortenex.dortenex.Adapters.PrivacyAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Libraries.Webservice;
import net.dortenex.dortenex.Models.AllActivity;
import net.dortenex.dortenex.Models.Comment;
import net.dortenex.dortenex.Models.MediaData;
import net.dortenex.dortenex.Models.Privacy;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.Models.UserLike;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.Status;
import net.dortenex.dortenex.activities.Wall;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainWall extends Fragment {

	public String TAG = "MainWall";
    /**
     * Static so the static refreshContent, refresh and removepost can reach the list; it is
     * assigned in findviewbyid.
     */
    static ListView wall_post_listview ;
    LinearLayout status_ed,status_layout,photos_layout,videos_layout,wall_post_listview_parent;
    CoordinatorLayout coordinatorLayout,mycoordinator;
    static SwipeRefreshLayout swiperefresh;
    /**
     * First visible list position, saved in onPause or set by refresh and read by onResume to
     * scroll back; being static, it is shared by every instance of this fragment.
     */
    public static int index_last_view = 0;
    /**
     * Keeps page requests from overlapping; set in onScroll and cleared in loadMorePost's
     * callback.
     */
    public static boolean flag_loading = false;
    int start=0,limit=20;
    /**
     * Paging cursor: the id of the last post in the most recently loaded list, sent as post_no to
     * fetch the next page. It stays 2 until a non-empty list arrives.
     */
    static int last_postid = 2;
    private TextView Usertitle,phototv,videotv;
    private EditText writestatus;
    private Button share_btn;
    private User user;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Cached root view; once it is set, onCreateView returns it unchanged, so the inflation and
     * all the wiring below run once per fragment instance.
     */
    View rootView = null;
    ImageView userprofilepic;
    /**
     * Null until refreshContent first runs; loadMorePost, refresh and removepost call into it, so
     * they rely on refreshContent having run first.
     */
    public static PostAdapter postAdapter;
    Spinner status_privacy;
    /**
     * Static so that the static refreshContent can build adapters with it.
     */
    static Activity activity;
    Intent intent;


    /**
     * The framework needs a public no-argument constructor to recreate a fragment.
     */
    public MainWall() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mainwallfragement, container,
                    false);
            // Stored before any listener or callback can run, since refreshContent builds its
            // adapters with it.
            activity= getActivity();

            // Must run before the header is inflated, because the header is attached to
            // wall_post_listview.
            findviewbyid(rootView);



            intent = activity.getIntent();
            // The Post_Id extra is only logged; nothing else in this class reads intent.
            Log.e("Post_Id", "" +intent.getIntExtra("Post_Id", 0));

            user = User.getInstance();
            Usertitle.setText(user.getName());
            Log.e("User Id:",""+user.getId());
            ((Wall)getActivity()).edFocus.setVisibility(View.VISIBLE);
            // Casts the host to Wall, as the line above does, so this fragment can only be hosted
            // by a Wall activity.
            coordinatorLayout = ((Wall) this.getActivity()).coordinatorLayout;
            // The first page is requested only when Utils.isConnected() is true; the call is the
            // same one pull-to-refresh makes.
            if(Utils.isConnected()){
                ApiTask.GetPosts(-1);
            }

            // The list is passed as parent only to get matching layout params; attachToRoot is
            // false because addHeaderView attaches the header below.
            ViewGroup header = (ViewGroup) getActivity().getLayoutInflater()
                    .inflate(R.layout.post_list_header, wall_post_listview, false);
            status_ed = (LinearLayout)header.findViewById(R.id.status_ed);
            writestatus = (EditText)header.findViewById(R.id.writestatus);
            phototv = (TextView)header.findViewById(R.id.phototv);
            videotv = (TextView)header.findViewById(R.id.videotv);
            share_btn = (Button)header.findViewById(R.id.share_btn);
            userprofilepic = (ImageView) header.findViewById(R.id.userprofilepic);

            // Loads the user's thumbnail into the composer's avatar.
            Picasso.with(getActivity()).load(user.getUserthumb()).into(userprofilepic);


            writestatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            phototv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status is told through the Intention extra whether to start a photo or a
                    // video post.
                    Intent i = new Intent(getActivity(), Status.class);
                    i.putExtra("Intention","Photo");
                    startActivity(i);
                }
            });

            videotv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(getActivity(), Status.class);
                    i.putExtra("Intention","Video");
                    startActivity(i);

                }
            });

            share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Wall)getActivity()).edFocus.requestFocus();
                    // Emptiness is tested on the trimmed text, but the untrimmed text is sent: "
                    // " is rejected, while " hi " is posted as " hi ".
                    if(!writestatus.getText().toString().trim().isEmpty()){
                        Log.v("writestatus",writestatus.getText().toString());
                        // The spinner position follows the order of spin_list (0 Public, 1
                        // Friends, 2 Only Me), and Utils.checkpermission turns it into the value
                        // sent. status_privacy is assigned after this listener is created, which
                        // works because the field is only read at click time.
                        int permission = Utils.checkpermission(status_privacy.getSelectedItemPosition());
                        ApiTask.WriteStatus(writestatus.getText().toString(),permission,((Wall) MainWall.this.getActivity()).edFocus.getWindowToken());
                        // Cleared as soon as the request is started, without waiting for its
                        // result.
                        writestatus.setText(null);



                    }else{
                        writestatus.setError("Please write status");
                        writestatus.requestFocus();
                    }
                    // Runs in both branches, so the keyboard also closes after the empty-text
                    // error.
                    Utils.hideKeyboard(getActivity());
                    }
            });
            // The order of these entries defines the spinner positions read by the share button.
            ArrayList<Privacy> spin_list = new ArrayList<Privacy>();
            spin_list.add(new Privacy("Public",R.drawable.ic_public));
            spin_list.add(new Privacy("Friends",R.drawable.friends));
            spin_list.add(new Privacy("Only Me",R.drawable.lock));

            status_privacy = (Spinner) header.findViewById(R.id.spinner);
            status_privacy.setAdapter(new PrivacyAdapter(MainWall.this.getActivity(), spin_list));

            // isSelectable is false so the header cannot be selected; it takes list position 0, so
            // each post sits one position later in the ListView than in the adapter.
            wall_post_listview.addHeaderView(header,null,false);

            swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh repeats the initial request; refreshContent or loadMorePost
                    // stop the spinner one second after new data is shown.
                    ApiTask.GetPosts(-1);

                }
            });


            wall_post_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    // Load the next page once the end of the list is reached
                    if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0)
                    {
                        // Example: with 21 rows including the header, first visible 15 and 6
                        // visible, 15 + 6 == 21, so the page after last_postid is requested. The
                        // header alone gives a totalItemCount of 1, so a list with no posts can
                        // also start a request.
                        if(!flag_loading) {
                            Log.e("Counter", "" + last_postid );
                            // Set before the request so repeated onScroll calls during the same
                            // fetch start no second request. It is cleared once the answer is in,
                            // so a failed fetch lets a later scroll ask again.
                            flag_loading = true;
                            loadMorePost(last_postid);
                        }

                    }
                }});

        }



        return rootView;
    }

    /**
     * Requests the page after post_no and appends it to the current adapter. The callback parses
     * each activity entry into user, post, media, latest likes and latest comments.
     */
    private void loadMorePost(int post_no) {
        final Webservice getpostservice = new Webservice(Controller.ApiUrl);
        // Parameter names pair by position with the values on the next line, so both lists must
        // keep the same order.
        getpostservice.setParam("verifyKey", "task", "user_id", "activity_for", "post_no");
        getpostservice.setParamValues("YOUR_VERIFY_KEY","getAllActivities", User.getInstance().getId()+"", "all", post_no+"");
        Log.e("Request", "getAllActivities" +   User.getInstance().getId() + "all" + post_no);
        // The callback reads status and response from getpostservice itself and hands every UI
        // change to runOnUiThread at the end.
        getpostservice.executeWithCallback(true, new Runnable() {
            @Override
            public void run() {

                // Collects parsed posts. A parse error jumps to the outer catch, so posts parsed
                // before the failing entry stay here and are still appended.
                final ArrayList<AllActivity> posts_list = new ArrayList<>();
                try {
                    Controller.allowBack(true);
                    if (getpostservice.getStatus()) {

                        Log.e("Response loadMorePost", getpostservice.getResponse());
                        JSONObject jsonObject = new JSONObject(getpostservice.getResponse());
                        // Only the status string "1" counts as success; any other value leaves
                        // posts_list empty, so nothing is appended.
                        if(jsonObject.getString("status").equals("1")){
                            JSONObject Jsobj = jsonObject.getJSONObject("response");
                            JSONArray postArrays = Jsobj.getJSONArray("activity");
                            flag_loading = false;
                            for(int i=0;i<postArrays.length();i++){
                                AllActivity allActivity = new AllActivity();
                                JSONObject activity = postArrays.getJSONObject(i);
                                // The getJSONObject, getInt and getString calls throw when a key
                                // is missing or has the wrong type, which ends parsing of the
                                // whole page at that entry.
                                JSONObject userdetail = activity.getJSONObject("user");

                                int user_id = userdetail.getInt("id");
                                String name = userdetail.getString("name");
                                String avatar = userdetail.getString("avatar");
                                String thumbnail = userdetail.getString("thumbnail");

                                AllActivity.ActivityUser activitUser = allActivity.new ActivityUser(user_id,name,avatar,thumbnail);
                                JSONObject postdetails = activity.getJSONObject("post");
                                int post_id = postdetails.getInt("id");
                                String title = postdetails.getString("title");
                                String title_decoded = null;
                                try {
                                    // The title arrives URL-encoded: "Hi%20there+all" decodes to
                                    // "Hi there all". If decoding throws, title_decoded stays null
                                    // and the post is built with a null title.
                                    title_decoded = URLDecoder.decode(title, "UTF-8");
                                }catch (Exception e){

                                }
                                String app_type = postdetails.getString("post_type");
                                String created = postdetails.getString("created");
                                String content = postdetails.getString("content");
                                int like_id = postdetails.getInt("like_id");
                                int comment_id = postdetails.getInt("comment_id");
                                JSONArray media = postdetails.getJSONArray("media");

                                ArrayList<MediaData> medialist = new ArrayList<>();
                                for(int m=0;m<media.length();m++){
                                    JSONObject media_object = media.getJSONObject(m);
                                    String thumb = media_object.getString("thumb");
                                    String video_url = media_object.getString("video_url");
                                    MediaData mediaData = new MediaData(thumb,video_url);
                                    medialist.add(mediaData);
                                }

                                AllActivity.Post post = allActivity.new Post(post_id,title_decoded,app_type,created,content,like_id,comment_id,medialist);
                                int total_likes = activity.getInt("countlikes");
                                int total_comments = activity.getInt("commentscount");
                                JSONArray latestuserlike = activity.getJSONArray("lastuserlike");
                                ArrayList<UserLike> latest_userlike = new ArrayList<>();

                                for(int j=0;j<latestuserlike.length();j++){
                                            JSONObject latestlike = latestuserlike.getJSONObject(j);
                                            int id = latestlike.getInt("id");
                                            String likename = latestlike.getString("name");
                                            latest_userlike.add(new UserLike(id,likename));
                                    Log.e("Latest User Like", id + " \t "+ likename);

                                }

                                ArrayList<Comment>  postCommentses = new ArrayList<Comment>();
                                JSONArray  latestcomments = activity.getJSONArray("latestcomments");

                                // A comment entry that is not a JSON object is skipped with
                                // continue; any other failure inside a comment ends the page.
                                for(int k=0;k<latestcomments.length();k++){
                                    JSONObject comment = null;
                                    try {
                                        comment = latestcomments.getJSONObject(k);
                                    }catch (Exception e){
                                        continue;
                                    }
                                        int wallid = comment.getInt("wallid");
                                     int    userid = comment.getInt("userid");
                                    String  username = comment.getString("username");
                                    String  useravatar = comment.getString("useravatar");
                                    // URL-decoded like the title. Charset names match
                                    // case-insensitively, so "Utf-8" selects UTF-8; a decode error
                                    // here is not caught locally and ends the page.
                                    String usercomment = URLDecoder.decode(comment.getString("usercomment"),"Utf-8");
                                    String  commentdate = comment.getString("commentdate");
                                    int  commentLikes = comment.getInt("commentLikes");
                                    String lastcommentLikeby = comment.getString("lastcommentLikeby");
                                    postCommentses.add(new Comment(wallid,userid,username,useravatar,usercomment,commentdate,lastcommentLikeby,commentLikes));
                                }
                                AllActivity post_data = new AllActivity(activitUser,post,postCommentses,latest_userlike,total_likes,total_comments);
                                posts_list.add(post_data);
                            }
                        }
                    }
                } catch (Exception e) {


                    e.printStackTrace();
                }
                // Also cleared when the page failed, so that scrolling can ask for it again.
                flag_loading = false;
                // List and adapter changes must run on the UI thread, so they are posted through
                // runOnUiThread of the activity Controller returns.
                Controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // An empty or failed page changes nothing, not even the refresh spinner.
                        if(posts_list.size()>0){
                            // Example: if the page ends with post id 87, the next scroll to the
                            // bottom requests post_no 87.
                            last_postid = posts_list.get(posts_list.size()-1).getPost().getP_id();
                            postAdapter.AddMorePost(posts_list);
                            if(swiperefresh.isRefreshing()){
                                // This Handler is created on the UI thread, so the spinner is
                                // stopped there about 1000 ms later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override public void run() {
                                        swiperefresh.setRefreshing(false);
                                    }
                                }, 1000);

                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the whole list: a new PostAdapter is built from posts_list and set on the list, so
     * later refresh and removepost calls act on this adapter. It needs activity,
     * wall_post_listview and swiperefresh from onCreateView.
     */
    public static  void refreshContent(ArrayList<AllActivity> posts_list, String msg){

        if(posts_list.size()>0 ){
            Log.i("IF = Post List Size:",""+posts_list.size());
            // Only a non-empty list moves the paging cursor; an empty one keeps the previous
            // last_postid.
            last_postid = posts_list.get(posts_list.size()-1).getPost().getP_id();
            postAdapter = new PostAdapter(activity,posts_list);
            wall_post_listview.setAdapter(postAdapter);

            if(swiperefresh.isRefreshing()){
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        swiperefresh.setRefreshing(false);
                    }
                }, 1000);

            }

        }else {
            Log.i("ELSE = Post List Size:",""+posts_list.size());
            // An empty list still gets a new adapter, which clears whatever was shown before.
            postAdapter = new PostAdapter(activity,posts_list);
            wall_post_listview.setAdapter(postAdapter);
            if (swiperefresh.isRefreshing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swiperefresh.setRefreshing(false);
                    }
                }, 1000);

            }

        }

    }

    /**
     * Looks up the views that live in the fragment layout itself; the composer's views come from
     * the separate header layout in onCreateView.
     */
    public void findviewbyid(View rootView){
        wall_post_listview = (ListView)rootView.findViewById(R.id.wall_post_listview);
        Usertitle = (TextView)rootView.findViewById(R.id.usertitle_tv);
        swiperefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.swiperefresh);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.e(TAG, "onCreate Call");


        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.e(TAG, "OnResume Call");
        Log.i("Index Last View", " " +index_last_view);
        // Scrolls to one past the saved position; a saved 5 scrolls to 6. It uses the static list,
        // so onCreateView must already have run.
        wall_post_listview.smoothScrollToPosition(index_last_view+1);
        ((Wall)getActivity()).edFocus.setVisibility(View.VISIBLE);
        // When the keyboard closes, focus moves to the activity's edFocus. The null check covers
        // callbacks that arrive after the fragment has left its activity, when getActivity()
        // returns null.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if(!isOpen){
                            Log.v("KeyBoard test",isOpen +" activity "+ (Wall)getActivity());
                            if((Wall)getActivity()!=null){
                                ((Wall)getActivity()).edFocus.requestFocus();
                            }
                        }
                    }
                });

        super.onResume();
    }

    @Override
    public void onPause() {
        // getFirstVisiblePosition counts the header as position 0.
        index_last_view = wall_post_listview.getFirstVisiblePosition();
        Log.e(TAG, "onPause Call" + index_last_view);
        ((Wall)getActivity()).edFocus.setVisibility(View.GONE);

        super.onPause();
    }

    @Override
    public void onStop() {

        Log.e(TAG, "onStop Call");
        super.onStop();
    }

    /**
     * Updates one post in the current adapter and stores position, so the next onResume scrolls
     * back near it.
     */
    public static void refresh(AllActivity post,int position) {
         index_last_view = position;
        Log.i("Refresh Call", "Postion: "+position);
        postAdapter.refresh(post);
    }
    /**
     * Removes by position from the current adapter; the index is passed on unchanged.
     */
    public static void removepost(int position){
        Log.i("Refresh Call","Refresh");
        postAdapter.removepost(position);

    }
}
