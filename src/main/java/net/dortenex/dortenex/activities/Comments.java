/*
 * Shows the comments of one post, whose id and list position arrive as intent extras, and lets the
 * user send a new one. onCreate stores the views and the activity in static fields, then asks
 * ApiTask for the post's comments. The static loadcomment later fills the list and hides the
 * spinner, and refresh updates one row. Both statics-based methods work only after onCreate has
 * run, and refresh only after loadcomment has created commentAdapter. On back,
 * ApiTask.GetUpdatedPost gets the same id and position.
 */
package net.dortenex.dortenex.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.CommentAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Models.Comment;
import net.dortenex.dortenex.R;

public class Comments extends AppCompatActivity {
    int post_id,Position;
    Intent intent;
    /**
     * Static so the static methods below can reach the context and views without an instance
     * reference; each onCreate overwrites them with the newest activity's objects.
     */
    static Context activity;
    static ListView comments_listview;
    public static EditText comment;
    ImageView sendbtn;
    ArrayList<String> comments = new ArrayList<>();
    static CommentAdapter commentAdapter;
    static ProgressBar prgbr_loader;
    public static LinearLayout writestatus_layout;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ApiTask.GetUpdatedPost(post_id,Position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        findViewById();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        intent = getIntent();
        activity = this;
        // A missing extra yields 0 for both the post id and the position.
        post_id = intent.getIntExtra("POST_ID",0);
        Position = intent.getIntExtra("Position",0);
        Log.i("POST_ID",""+post_id+Position);
        ApiTask.GetPostComments(post_id);
        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text is ignored, but the untrimmed text is sent, so "
                // hi " goes out with its spaces; the box is cleared right after the request call.
                if (!comment.getText().toString().trim().isEmpty()){
                ApiTask.AddComment(post_id,comment.getText().toString());
                comment.setText("");
                }
            }
        });

    }

    private void findViewById() {
        comments_listview = (ListView)findViewById(R.id.listView3);
        comment = (EditText)findViewById(R.id.editText2);
        sendbtn = (ImageView)findViewById(R.id.send_comment);
        prgbr_loader = (ProgressBar)findViewById(R.id.progressBar);
        writestatus_layout = (LinearLayout)findViewById(R.id.writestatus_layout);
    }
    public static void loadcomment(ArrayList<Comment> postdata){
        prgbr_loader.setVisibility(View.GONE);
        commentAdapter = new CommentAdapter(activity,postdata);
        comments_listview.setAdapter(commentAdapter);
    }

    public static void refresh(Comment comment,int position) {
        commentAdapter.refreshcomment(position,comment);

    }
}
