/*
 * Shows one post in full: the author, text, first picture, like and comment counts, the first
 * liker and an editable list of comments. onCreate reads the post id, type and list position from
 * the launching Intent, binds the views, shows a blocking loading dialog and asks
 * ApiTask.GetPostInDetail for the post. The static methods loadactivity and loadcomment then fill
 * the screen from a result. They work on static view fields and on a static context that the
 * latest onCreate or onRestart sets. findViewById must have run on the current instance before
 * either of them is called.
 */
package net.dortenex.dortenex.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.CircleTransform;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.AllActivity;
import net.dortenex.dortenex.Models.Comment;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;

/**
 * Nearly all views and the loaded post are static, so the static loaders can reach them without an
 * instance. Whichever PostDetails instance last ran findViewById owns them.
 */
public class PostDetails extends AppCompatActivity {
    Intent in;
    /**
     * Falls back to 0 when the Intent carries no "Post_Id" extra.
     */
    int post_id;
    String post_type;
    /**
     * The caller's list position, 0 when absent. A value of -1 turns off the refresh request in
     * onBackPressed.
     */
    int Position = 0;
    /**
     * The post last given to loadactivity. Click listeners read it when they fire, not when they
     * are attached, so they always act on the most recently loaded post.
     */
    static AllActivity activity;
    static ProgressDialog pDialog;
    static ProgressDialog mainProgressDialog;
    /**
     * Used by the static methods to inflate rows, load images, show toasts, start activities and
     * finish the screen.
     */
    static Activity context = null;
    static MediaController mediacontroller;
    static LinearLayout main_post_layout;
    static ListView latest_comments_list;
    static TextView user_name;
    static TextView post_title;
    static TextView post_time;
    static ImageView postpicture;
    static ScrollView writestatus_layout;

    EditText editpost;
    EditText comment_text;
    static ImageView profilepic;
    static ImageView likebtn;
    static ImageView commentbtn;
    static ImageView morebtn;
    static TextView total_like;
    static TextView total_comment;
    static TextView latestlikes;
    static LinearLayout layout_comments;
    static LinearLayout layout_likes;
    static LinearLayout layout_comments_inner;

    private static int position = 0;
    static LinearLayout like_layout;
    static LinearLayout comment_layout;
    static ImageView send_comment;
    static LinearLayout post_layout;
    static LinearLayout editpost_layout;
    static ProgressBar progressBar;
    static VideoView videoView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed starts finishing the activity, but the method keeps running, so the
        // refresh for this post and list position is still requested.
        if (Position != -1) {
            Log.e("OnBackPressed Position", "" + Position);
            ApiTask.GetUpdatedPost(post_id, Position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        // Set before the views are bound and before the request is made, so the static loaders
        // draw into this instance.
        context = this;
        findViewById();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // INVISIBLE rather than GONE, so the post area keeps its space while it stays hidden until
        // loadactivity shows it.
        main_post_layout.setVisibility(View.INVISIBLE);
        in = getIntent();
        post_id = in.getIntExtra("Post_Id", 0);
        post_type = in.getStringExtra("Post_type");
        Position = in.getIntExtra("Position", 0);
        Log.e("Post ", "Position: " + Position);
        pDialog = new ProgressDialog(this);
        pDialog.setTitle("Video Streaming");
        pDialog.setMessage("Buffering...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);

        mainProgressDialog = new ProgressDialog(this);
        mainProgressDialog.setTitle("Please Wait..!");
        mainProgressDialog.setMessage("Loading...");
        mainProgressDialog.setIndeterminate(false);
        // It cannot be cancelled, so it blocks the screen until loadactivity dismisses it, whether
        // the post arrived or came back null.
        mainProgressDialog.setCancelable(false);
        mainProgressDialog.show();
        // Every branch makes the same request with an empty second argument, so post_type does not
        // change what is fetched here.
        if (post_type != null) {
            if (post_type.contains("videos")) {
                ApiTask.GetPostInDetail(post_id, "");
            } else {
                ApiTask.GetPostInDetail(post_id, "");
            }
        } else {
            ApiTask.GetPostInDetail(post_id, "");
        }

        like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the post id, like id and type from the static activity field, so it
                // depends on loadactivity having stored a post. The trailing 1 is passed through
                // as is.
                ApiTask.Like_In_Details(activity.getPost().getP_id() + "", activity.getPost().getLike_id() + "", activity.getPost().getPost_type(), 1);
            }
        });

        send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared, so the request carries exactly
                // what was typed.
                ApiTask.AddComment(post_id, comment_text.getText().toString());
                comment_text.setText(null);
                Utils.hideKeyboard(context);
                // getBottom is the bottom edge of the scroll view in its parent's coordinates.
                // Scrolling to it moves the content toward its end, where the comment list sits.
                writestatus_layout.scrollTo(0, writestatus_layout.getBottom());
            }
        });

    }

    /**
     * A no-argument method that shares its name with Activity.findViewById(int) and calls that
     * overload for each view. It must run after setContentView, and again whenever this instance
     * becomes the active one, because the static fields may point at another instance's views.
     */
    public void findViewById() {
        user_name = (TextView) findViewById(R.id.usertitle_tv);
        post_title = (TextView) findViewById(R.id.post_content_tv);
        postpicture = (ImageView) findViewById(R.id.post_picture);
        post_time = (TextView) findViewById(R.id.post_time_tv);
        total_like = (TextView) findViewById(R.id.total_likes);
        total_comment = (TextView) findViewById(R.id.total_comment);
        latestlikes = (TextView) findViewById(R.id.latestlikes);
        editpost = (EditText) findViewById(R.id.editpost);
        comment_text = (EditText) findViewById(R.id.comment_text);
        profilepic = (ImageView) findViewById(R.id.profilepicture);
        likebtn = (ImageView) findViewById(R.id.likebtn);
        commentbtn = (ImageView) findViewById(R.id.commentbtn);
        morebtn = (ImageView) findViewById(R.id.morebtn);
        send_comment = (ImageView) findViewById(R.id.send_comment);
        writestatus_layout = (ScrollView) findViewById(R.id.writestatus_layout_scroll);
        post_layout = (LinearLayout) findViewById(R.id.post_layout);
        editpost_layout = (LinearLayout) findViewById(R.id.editpost_layout);
        like_layout = (LinearLayout) findViewById(R.id.like_layout);
        comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
        main_post_layout = (LinearLayout) findViewById(R.id.main_post_layout);
        layout_comments = (LinearLayout) findViewById(R.id.layout_comments);
        layout_likes = (LinearLayout) findViewById(R.id.layout_likes);
        layout_comments_inner = (LinearLayout) findViewById(R.id.layout_comments_inner);


    }

    // Fills the screen with the loaded post; a null post closes the screen.
    public static void loadactivity(AllActivity wsactivity) {
        Log.e("Post Creating", "Load Activity");
        activity = wsactivity;
        // Dismissed before the null check, so the loading dialog closes whether or not a post
        // arrived.
        mainProgressDialog.dismiss();
        if (activity != null) {
            user_name.setText(activity.getActivityUser().getName());
            user_name.setText(activity.getActivityUser().getName() + "");
            // Appending "" turns the value into text; a null value shows as the text "null".
            post_time.setText(activity.getPost().getCreated_time() + "");
            post_title.setText(activity.getPost().getP_title() + "");
            // A post with media shows its first picture, as the feed row does.
            if (activity.getPost().getMedia().size() > 0) {
                postpicture.setVisibility(View.VISIBLE);
                // Picasso shows the loading drawable until the thumbnail arrives and img_no_photo
                // if the load fails.
                Picasso.with(context).load(activity.getPost().getMedia().get(0).getThumb()).placeholder(R.drawable.loading).error(R.drawable.img_no_photo).into(postpicture);
            } else {
                postpicture.setVisibility(View.GONE);
            }
            total_like.setText(activity.getCount_likes() + "");
            total_comment.setText(activity.getTotalcomment() + "");

            // The profile Intent reads the user id from activity when tapped, so it opens the
            // author of the post loaded last.
            user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(Controller.getActivity(), ViewUserProfileAct.class);
                    in.putExtra("userid", activity.getActivityUser().getUser_id());
                    context.startActivity(in);
                }
            });

            profilepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(Controller.getActivity(), ViewUserProfileAct.class);
                    in.putExtra("userid", activity.getActivityUser().getUser_id());
                    context.startActivity(in);
                }
            });
            // Picasso.load(String) throws on an empty path. The catch then loads the stock image,
            // with a circle crop that the normal path does not apply.
            try {
                Picasso.with(context).load(activity.getActivityUser().getAvatar()).error(R.drawable.img_no_photo).into(profilepic);
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.img_no_photo).transform(new CircleTransform()).error(R.drawable.img_no_photo).into(profilepic);
            }

            // Only the first entry of the latest-likes list is named. Tapping the name opens that
            // user's profile.
            if (activity.getLatest_userlike().size() > 0) {
                layout_likes.setVisibility(View.VISIBLE);
                latestlikes.setText("" + activity.getLatest_userlike().get(0).getName());
                latestlikes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(Controller.getActivity(), ViewUserProfileAct.class);
                        in.putExtra("userid", activity.getLatest_userlike().get(0).getId());
                        context.startActivity(in);
                    }
                });
            } else {
                layout_likes.setVisibility(View.GONE);

            }

            if (activity.getLatest_comments().size() > 0) {
                layout_comments.setVisibility(View.VISIBLE);
                // Rows are rebuilt from scratch on each call, so a reload from onRestart does not
                // append duplicates.
                layout_comments_inner.removeAllViews();
                Log.e("Latest Comment Size",""+activity.getLatest_comments().size());

                for (int i = 0; i < activity.getLatest_comments().size(); i++) {

                    // With a null parent, the layout_* attributes on the item's root are not
                    // applied. addView then gives the row default layout params.
                    View child = context.getLayoutInflater().inflate(R.layout.item_comment_list, null);
                    TextView txt_name = (TextView) child.findViewById(R.id.txt_name);
                    TextView txt_message = (TextView) child.findViewById(R.id.txt_message);
                    TextView txt_time = (TextView) child.findViewById(R.id.txt_time);
                    ImageView image = (ImageView) child.findViewById(R.id.iv_user_avatar);

                    LinearLayout Itm_list_prnt= (LinearLayout) child.findViewById(R.id.Itm_list_prnt);
                    final EditText edit_comment = (EditText) child.findViewById(R.id.edit_comment);
                    final Button savecomment = (Button) child.findViewById(R.id.save_comment);
                    final LinearLayout comment_layout = (LinearLayout) child.findViewById(R.id.comment_layout);

                    final TextView txt_Lst_liked = (TextView) child.findViewById(R.id.txt_Lst_liked);
                    final TextView txt_like_Count = (TextView) child.findViewById(R.id.txt_like_Count);
                    final ImageView view = (ImageView) child.findViewById(R.id.imageView_like);
                    LinearLayout like_cmnt_layout_detail = (LinearLayout) child.findViewById(R.id.like_cmnt_layout_detail);


                    txt_name.setText(activity.getLatest_comments().get(i).getUsername());
                    // The comment object itself is captured for the name and avatar listeners. The
                    // like, edit and delete listeners instead look the comment up again by index.
                    final Comment comment = activity.getLatest_comments().get(i);
                    txt_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(Controller.getActivity(), ViewUserProfileAct.class);
                            in.putExtra("userid", comment.getUser_id());
                            context.startActivity(in);
                        }
                    });

                    // The loop index is copied into a final local so the anonymous listeners can
                    // capture it. The comment is looked up again in activity at click time.
                    final int index = i;
                    like_cmnt_layout_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("Like_From_Post_Details", "Liked");
                            // Sends the signed-in user's id and the comment's wall id as text.
                            ApiTask.like_comment_In_details(User.getInstance().getId(), activity.getLatest_comments().get(index).getWall_id()+"");
                        }
                    });

                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(Controller.getActivity(), ViewUserProfileAct.class);
                            in.putExtra("userid", comment.getUser_id());
                            context.startActivity(in);
                        }
                    });
                    txt_message.setText(activity.getLatest_comments().get(i).getUsercomment());
                    txt_time.setText(activity.getLatest_comments().get(i).getCommentdata());
                    txt_like_Count.setText(activity.getLatest_comments().get(i).getLikes()+"");
                    // A row whose comment has, say, 3 likes and last_like "A" shows "3" and "A
                    // Liked This". With 0 likes the last-liker line is hidden.
                    if(activity.getLatest_comments().get(i).getLikes()>0){
                        txt_Lst_liked.setVisibility(View.VISIBLE);
                        txt_Lst_liked.setText(activity.getLatest_comments().get(i).getLast_like()+" Liked This");
                    }else {
                        txt_Lst_liked.setVisibility(View.GONE);
                    }


                    // An empty avatar path loads nothing rather than throwing.
                    String avatar = activity.getLatest_comments().get(i).getUseravatar();
                    Picasso.with(context).load(avatar.isEmpty() ? null : avatar).error(R.drawable.img_no_photo).into(image);
                    // The tag holds the row's position as a string, for example "2" for the third
                    // comment.
                    child.setTag(i + "");
                    layout_comments_inner.addView(child);

                    // Only comments whose user id matches the signed-in user get the long-press
                    // edit/delete menu.
                    if (User.getInstance().getId() == activity.getLatest_comments().get(i).getUser_id()) {
                        Itm_list_prnt.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // The popup is anchored to the commenter's name in this row.
                                PopupMenu popup = new PopupMenu(context, txt_name);
                                popup.getMenuInflater().inflate(R.menu.more_wall, popup.getMenu());
                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        // Menu items are matched by a substring of their title, so
                                        // the more_wall menu titles must contain "Edit" and
                                        // "Delete". Edit swaps the message text for a pre-filled
                                        // editor.
                                        if (item.getTitle().toString().contains("Edit")) {
                                            comment_layout.setVisibility(View.VISIBLE);
                                            txt_message.setVisibility(View.GONE);
                                            edit_comment.setText(txt_message.getText().toString());

                                        } else if (item.getTitle().toString().contains("Delete")) {
                                            Log.e("Log 2", "Delete Comment Requests");
                                            // The row is removed from the list only when ApiTask
                                            // runs the Runnable. The comment count text is not
                                            // changed here.
                                            ApiTask.RemoveComment(activity.getPost().getP_id(), activity.getLatest_comments().get(index).getWall_id(), new Runnable() {
                                                @Override
                                                public void run() {
                                                    layout_comments_inner.removeView(child);
                                                }
                                            });
                                        }
                                        return true;
                                    }
                                });
                                popup.show();

                                return true;
                            }
                        });

                    }

                    // Attached to every row, but the editor it saves from only becomes visible
                    // through the owner-only menu.
                    savecomment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Blank text only shows a toast. Otherwise the row is updated locally
                            // before the request is sent, and an encoding failure from EditComment
                            // is only printed.
                            if(!edit_comment.getText().toString().isEmpty()) {
                                try {
                                    comment_layout.setVisibility(View.GONE);
                                    txt_message.setVisibility(View.VISIBLE);
                                    txt_message.setText(edit_comment.getText().toString());
                                    ApiTask.EditComment(activity.getPost().getP_id(), activity.getLatest_comments().get(index).getWall_id(), edit_comment.getText().toString());
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                Toast.makeText(context, "Empty Field Cannot Save", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }


            } else {

                layout_comments.setVisibility(View.GONE);

            }

            // Revealed only after every comment row has been built, so the post never appears
            // half-filled.
            PostDetails.main_post_layout.setVisibility(View.VISIBLE);

        } else {
            // A null post counts as a failed load: the user sees a toast and the screen closes.
            Toast.makeText(context, "Unable to connect", Toast.LENGTH_SHORT).show();
            context.finish();
        }

    }

    /**
     * Reloads the post each time the screen returns to the foreground, so counts and comments
     * reflect changes made elsewhere. Another post screen opened meanwhile took the static views,
     * so they are this screen's again first; loadactivity then redraws the rows.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("OnRestart Call", "OnRestartCall");
        // Unlike onCreate, this does not show the loading dialog again. Calling dismiss in
        // loadactivity does nothing when the dialog is not showing.
        context = this;
        findViewById();
        if (post_type != null) {
            if (post_type.contains("videos")) {
                ApiTask.GetPostInDetail(post_id, "");
            } else {
                ApiTask.GetPostInDetail(post_id, "");
            }
        } else {
            ApiTask.GetPostInDetail(post_id, "");
        }
    }

    /**
     * Rebuilds the comment section from a bare list of comments, with no like controls. The owner
     * menu opens from a "more" icon instead of a long press.
     */
    public static void loadcomment(ArrayList<Comment> list) {
        // An empty list hides the whole comment section.
        if (list.size() > 0) {
            layout_comments.setVisibility(View.VISIBLE);
            layout_comments_inner.removeAllViews();
            for (int i = 0; i < list.size(); i++) {

                View child = context.getLayoutInflater().inflate(R.layout.item_comment_list, null);
                TextView txt_name = (TextView) child.findViewById(R.id.txt_name);
                TextView txt_message = (TextView) child.findViewById(R.id.txt_message);
                TextView txt_time = (TextView) child.findViewById(R.id.txt_time);
                ImageView image = (ImageView) child.findViewById(R.id.iv_user_avatar);
                ImageView more = (ImageView) child.findViewById(R.id.more);
                final EditText edit_comment = (EditText) child.findViewById(R.id.edit_comment);
                final LinearLayout comment_layout = (LinearLayout) child.findViewById(R.id.comment_layout);

                txt_name.setText(list.get(i).getUsername());
                txt_message.setText(list.get(i).getUsercomment());
                txt_time.setText(list.get(i).getCommentdata());

                String avatar = list.get(i).getUseravatar();
                // Same empty-avatar handling as in loadactivity: img_no_photo is shown instead of
                // a failed load.
                Picasso.with(context).load(avatar.isEmpty() ? null : avatar).error(R.drawable.img_no_photo).into(image);
                child.setTag(i + "");
                layout_comments_inner.addView(child);

                // Comments by other users get no menu, and their more icon is hidden.
                if (User.getInstance().getId() == list.get(i).getUser_id()) {

                    more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Anchored to this row's more icon.
                            PopupMenu popup = new PopupMenu(context, more);
                            popup.getMenuInflater().inflate(R.menu.more_wall, popup.getMenu());
                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    if (item.getTitle().toString().contains("Edit")) {
                                        comment_layout.setVisibility(View.VISIBLE);
                                        txt_message.setVisibility(View.GONE);
                                        edit_comment.setText(txt_message.getText().toString());
                                    } else if (item.getTitle().toString().contains("Delete")) {
                                        Log.e("Log", "Delete Comment ");
                                    }
                                    return true;
                                }
                            });
                            popup.show();
                        }
                    });

                } else {
                    more.setVisibility(View.GONE);
                }

            }
        } else {
            layout_comments.setVisibility(View.GONE);
        }
    }
}
