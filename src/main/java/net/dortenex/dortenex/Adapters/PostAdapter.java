/*
 * Binds a list of wall posts (AllActivity items) to a ListView row layout and wires every tap
 * inside a row. getView inflates or recycles a row through ViewHolder, fills it from the post at
 * that position, and attaches fresh listeners that capture that post and position. Taps open a
 * profile, the post details screen, an external image or video viewer, or call ApiTask to like,
 * edit or delete. refresh, removepost and AddMorePost change the shared list in place and then
 * call notifyDataSetChanged so the list redraws. The Context must be an Activity, and the Wall
 * activity for the edit-save path.
 */
package net.dortenex.dortenex.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.CircleTransform;
import net.dortenex.dortenex.Libraries.Constants;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Models.AllActivity;
import net.dortenex.dortenex.Models.PostUser;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.PostDetails;
import net.dortenex.dortenex.activities.ViewUserProfileAct;
import net.dortenex.dortenex.activities.Wall;

/**
 * Each list position is one AllActivity. Rows are recycled by the ListView, so getView must reset
 * every view whose state depends on the post.
 */
public class PostAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, start activities and show toasts and dialogs. getView casts it to
     * Activity and the edit-save listener casts it to Wall.
     */
    Context con;
    /**
     * The constructor keeps the caller's list object itself, so the adapter and the caller change
     * the same list.
     */
    ArrayList<AllActivity> allActivity_list;
    static int like_id;
    static String post_type;
    /**
     * Holds the menu most recently opened from any row's more button. A new PopupMenu replaces it
     * on each tap.
     */
    PopupMenu popup;
    /**
     * postlist must not be null, because its size is read and logged at once.
     */
    public PostAdapter(Context con, ArrayList<AllActivity> postlist) {
        this.con=con;
        this.allActivity_list =postlist;
        Log.e("Size", "" + this.allActivity_list.size());
    }

    @Override
    public int getCount() {
        return allActivity_list.size();
    }

    @Override
    public Object getItem(int position) {
        return allActivity_list.get(position);
    }

    /**
     * Row ids are plain positions, so after removepost the same id points to a different post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * indexOf finds the post through AllActivity.equals. If no element matches, nothing changes
     * and no redraw happens. On a match, the element at that index is replaced and the list
     * redraws.
     */
    public void refresh(AllActivity post){
        int index= allActivity_list.indexOf(post);
        if(index>-1){
            allActivity_list.set(index,post);
            notifyDataSetChanged();
        }
    }

    /**
     * position must be from 0 to size-1, or ArrayList throws IndexOutOfBoundsException. Later
     * posts shift down by one, so positions captured by listeners on rows that are still on screen
     * stay stale until getView runs again.
     */
    public void removepost(int position){
        allActivity_list.remove(position);
        notifyDataSetChanged();

    }
    /**
     * Adds a page of posts after the posts already shown.
     */
    public void AddMorePost(ArrayList<AllActivity> posts_list) {
        // Both branches append at the end. For example, with 10 posts shown and 5 passed, the else
        // branch inserts at index 10 and the list ends with 15. A null posts_list makes addAll
        // throw.
        if(this.allActivity_list.size()==0) {
            this.allActivity_list.addAll(posts_list);
            notifyDataSetChanged();
        }else{
            int lastIndex=this.allActivity_list.size();
            this.allActivity_list.addAll(lastIndex,posts_list);
            notifyDataSetChanged();
        }
     }
    /**
     * Runs for each visible position. Every listener is set again on every call, so a recycled row
     * never keeps a listener bound to the post it showed before.
     */
    @Override
    public View getView(final int adapterposition, View convertView, ViewGroup parent) {
        View row = convertView;
        final ViewHolder holder;
        // A new row gets its child views looked up once and stored in the tag. A recycled row
        // reuses the holder from its tag.
        if (row == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = ((Activity) con).getLayoutInflater();
            row = inflater.inflate(R.layout.post_list_item, parent, false);
            holder.user_name = (TextView) row.findViewById(R.id.usertitle_tv);
            holder.post_time = (TextView) row.findViewById(R.id.post_time_tv);
            holder.post_title = (TextView) row.findViewById(R.id.post_content_tv);
            holder.total_like = (TextView) row.findViewById(R.id.total_likes);
            holder.total_comment = (TextView) row.findViewById(R.id.total_comment);
            holder.latestlikes =(TextView) row.findViewById(R.id.latestlikes);
            holder.viewallcomments =(TextView) row.findViewById(R.id.viewallcomments);
            holder.profilepic = (ImageView) row.findViewById(R.id.profilepicture);
            holder.postpicture = (ImageView) row.findViewById(R.id.post_picture);
            holder.likebtn =(ImageView) row.findViewById(R.id.likebtn);
            holder.commentbtn = (ImageView) row.findViewById(R.id.commentbtn);
            holder.morebtn = (ImageView) row.findViewById(R.id.morebtn);
            holder.videothumb = (ImageView) row.findViewById(R.id.videothumb);
            holder.video_play_ico =(ImageView)row.findViewById(R.id.video_play_ico);
            holder.editpost =(EditText) row.findViewById(R.id.editpost);
            holder.post_layout = (LinearLayout) row.findViewById(R.id.post_layout);
            holder.editpost_layout = (LinearLayout) row.findViewById(R.id.editpost_layout);
            holder.like_layout =(LinearLayout)row.findViewById(R.id.like_layout);
            holder.layout_likes = (LinearLayout)row.findViewById(R.id.layout_likes);
            holder.layout_comments = (LinearLayout)row.findViewById(R.id.layout_comments);
            holder.comment_layout  = (LinearLayout)row.findViewById(R.id.comment_layout);
            holder.content_post_layout = (LinearLayout) row.findViewById(R.id.content_post_layout);
            holder.layout_comments_inner = (LinearLayout)row.findViewById(R.id.layout_comments_inner);
            holder.line =(View) row.findViewById(R.id.myline);
            holder.save_edit_post =(Button) row.findViewById(R.id.save_edit_post);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // post and adapterposition are final so the anonymous listeners below can capture them.
        final AllActivity post = allActivity_list.get(adapterposition);
        holder.user_name.setText("" + post.getActivityUser().getName());
        holder.post_time.setText("" + allActivity_list.get(adapterposition).getPost().getCreated_time());
        holder.post_title.setText("" + post.getPost().getP_title());
        // The "" prefix turns the int counts into a String. TextView.setText(int) would treat a
        // bare int as a string resource id.
        holder.total_like.setText(""+post.getCount_likes());
        holder.total_comment.setText(""+post.getTotalcomment());
        // A recycled row may still show the edit form of another post.
        holder.editpost_layout.setVisibility(View.GONE);
        holder.post_layout.setVisibility(View.VISIBLE);
        // Tapping either the name or the avatar opens the profile of the post's author.
        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoProfileDetails(post.getActivityUser().getUser_id());
            }
        });
        holder.profilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoProfileDetails(post.getActivityUser().getUser_id());
            }
        });
        // The image and the video thumbnail lead to the same handler, which decides by post type.
        holder.postpicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            openVideoOrImage(post);
            }
        });
        holder.videothumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoOrImage(post);
            }
        });

        // Only the first entry of the latest likers list is shown. With no likers the divider is
        // set INVISIBLE, so it still takes up its space, while the likes layout is GONE.
        if(post.getLatest_userlike().size()>0)
        {
            holder.layout_likes.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.VISIBLE);
            holder.latestlikes.setText(""+post.getLatest_userlike().get(0).getName().toString());
        }else{
            holder.layout_likes.setVisibility(View.GONE);
            holder.line.setVisibility(View.INVISIBLE);
        }
        if(post.getLatest_comments().size()>0)
        {
            holder.layout_comments.setVisibility(View.VISIBLE);
            // Clears the comment views left from the post this recycled row showed before. Without
            // it, comments from several posts would pile up in one row.
            holder.layout_comments_inner.removeAllViews();

            for(int i=0;i<post.getLatest_comments().size();i++ ){
                // A copy of the loop index. The anonymous click listeners can only capture an
                // effectively final local, and they need to know which comment was tapped.
                final int finalA = i;
                View child= ((Activity) con).getLayoutInflater().inflate(R.layout.item_comment_list_wall,null);
                TextView txt_name=(TextView)child.findViewById(R.id.txt_name);
                TextView txt_message=(TextView)child.findViewById(R.id.txt_message);
                TextView txt_time=(TextView)child.findViewById(R.id.txt_time);
                ImageView image=(ImageView) child.findViewById(R.id.iv_user_avatar);
                ImageView imageView_like=(ImageView) child.findViewById(R.id.imageView_like);
                TextView txt_like_Count=(TextView) child.findViewById(R.id.txt_like_Count);
                TextView txt_Lst_liked=(TextView) child.findViewById(R.id.txt_Lst_liked);
                LinearLayout like_cmnt_wall = (LinearLayout) child.findViewById(R.id.like_cmnt_wall);

                txt_name.setText(post.getLatest_comments().get(i).getUsername());
                txt_message.setText(post.getLatest_comments().get(i).getUsercomment());
                txt_time.setText(post.getLatest_comments().get(i).getCommentdata());
                // A failed avatar load falls back to the no-photo drawable.
                Picasso.with(con).load(post.getLatest_comments().get(i).getUseravatar()).error(R.drawable.img_no_photo).into(image);
                txt_like_Count.setText(post.getLatest_comments().get(i).getLikes()+"");
                Log.d("Total_likes",post.getLatest_comments().get(i).getLikes()+"");
                // The "... Liked This" line appears only when the comment has at least one like.
                // Otherwise it is GONE, so a recycled child never shows an old name.
                if(post.getLatest_comments().get(i).getLikes()>0){
                    txt_Lst_liked.setVisibility(View.VISIBLE);
                    txt_Lst_liked.setText(post.getLatest_comments().get(i).getLast_like()+" Liked This");
                }
                else{
                    txt_Lst_liked.setVisibility(View.GONE);
                }
                holder.layout_comments_inner.addView(child);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(Controller.getActivity(), "Profile image Click", Toast.LENGTH_SHORT).show();
                    }
                });

                // The like icon, the like area and the like count all send the same like_comment
                // request. It carries the signed-in user's id, this comment's wall id and the
                // post's list position.
                imageView_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiTask apitask=new ApiTask();
                        apitask.like_comment(User.getInstance().getId(),""+post.getLatest_comments().get(finalA).getWall_id(),adapterposition);
                        Log.d("Like_From_wall","Liked from img");
                    }
                });
                like_cmnt_wall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiTask apitask=new ApiTask();
                        apitask.like_comment(User.getInstance().getId(),""+post.getLatest_comments().get(finalA).getWall_id(),adapterposition);
                        Log.d("Like_From_wall","Liked from layout");
                    }
                });
                txt_like_Count.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiTask apitask=new ApiTask();
                        apitask.like_comment(User.getInstance().getId(),""+post.getLatest_comments().get(finalA).getWall_id(),adapterposition);
                        Log.d("Like_From_wall","Liked from layout");
                    }
                });
                // at most two comments are shown on the wall
                if(i==1)
                {
                    break;
                }
            }
            // Tapping the comment block opens PostDetails with the same three extras used by the
            // comment, likes and view-all taps: post id, post type and list position.
            holder.layout_comments_inner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent comment_intent = new Intent(con, PostDetails.class);
                    comment_intent.putExtra("Post_Id", post.getPost().getP_id());
                    comment_intent.putExtra("Post_type", post.getPost().getPost_type());
                    comment_intent.putExtra("Position",adapterposition);
                    con.startActivity(comment_intent);
                }
            });
        }else{
            holder.layout_comments.setVisibility(View.GONE);
        }

        holder.viewallcomments.setVisibility(View.VISIBLE);
        // The link is shown first and then hidden below 3 total comments, since up to two comments
        // already appear inline. For example, a total of 2 hides it and a total of 5 shows it.
        if(post.getTotalcomment()<3){
            holder.viewallcomments.setVisibility(View.GONE);
        }
        // If starting the avatar request throws, the catch loads the no-photo drawable through
        // CircleTransform instead.
        try {
            Picasso.with(con).load(post.getActivityUser().getAvatar()).error(R.drawable.img_no_photo).into(holder.profilepic);
        }catch(Exception ex){
            Picasso.with(con).load(R.drawable.img_no_photo).transform(new CircleTransform()).error(R.drawable.img_no_photo).into(holder.profilepic);
        }
        // Only the first media entry is shown. The post type picks between the video thumbnail and
        // the picture view, and the other view is hidden.
        if(post.getPost().getMedia().size()>0)
        {

            if(post.getPost().getPost_type().contains("videos")){
                holder.videothumb.setVisibility(View.VISIBLE);
                holder.postpicture.setVisibility(View.GONE);
                // The play icon stays hidden while the thumbnail loads. The callback shows it only
                // after Picasso reports success.
                holder.video_play_ico.setVisibility(View.GONE);
                Log.i("Post with Videos", post.getPost().getMedia().get(0).getThumb());
                final ViewHolder holder1= holder;
                // The thumbnail is resized to 1050 by 1350, center-cropped and rotated 90 degrees,
                // with a loading placeholder and a default video image on error. The callback
                // works on the holder passed in, which is the row the request was made for.
                Picasso.with(con).load(post.getPost().getMedia().get(0).getThumb()).placeholder(R.drawable.loading).centerCrop().rotate(90).resize(1050,1350).error(R.drawable.defaultvideothumbnail).into(holder.videothumb, new Callback.EmptyCallback() {
                    @Override public void onSuccess() {
                        super.onSuccess();
                        holder1.video_play_ico.setVisibility(View.VISIBLE);
                    }
                    @Override public void onError() {
                        super.onError();
                        holder1.video_play_ico.setVisibility(View.GONE);
                    }
                });
            }
            else{
                holder.postpicture.setVisibility(View.VISIBLE);
                holder.videothumb.setVisibility(View.GONE);
                Picasso.with(con).load(post.getPost().getMedia().get(0).getThumb()).placeholder(R.drawable.loading).error(R.drawable.img_no_photo).into(holder.postpicture);
                holder.video_play_ico.setVisibility(View.GONE);
            }
        }else{
            // With no media, all three media views are hidden so a recycled row shows no leftover
            // picture.
            holder.videothumb.setVisibility(View.GONE);
            holder.postpicture.setVisibility(View.GONE);
            holder.video_play_ico.setVisibility(View.GONE);
        }
        // The button is made visible again first, because a recycled row may have hidden it for
        // another author's post.
        holder.morebtn.setVisibility(View.VISIBLE);
        // The edit and delete menu is only offered when the signed-in user's id equals the post
        // author's id. Otherwise the button is GONE, so any listener left from earlier use cannot
        // be tapped.
        if(User.getInstance().getId() == post.getActivityUser().getUser_id()){
            final ViewHolder holder1=holder;
            holder.morebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popup = new PopupMenu(con, holder1.morebtn);
                    popup.getMenuInflater().inflate(R.menu.more_wall, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            // Branches are chosen by whether the tapped item's title contains
                            // "Edit" or "Delete", so changing the menu titles changes which branch
                            // runs. Edit swaps the row into edit mode, with the current title text
                            // already in the box.
                            if(item.getTitle().toString().contains("Edit")){
                                holder1.editpost_layout.setVisibility(View.VISIBLE);
                                holder1.post_layout.setVisibility(View.GONE);
                                holder1.editpost.setText(holder1.post_title.getText().toString());
                            }
                            else if (item.getTitle().toString().contains("Delete")){
                                // Sends the delete request with the post id and this row's list
                                // position. This handler does not remove the row from the list
                                // itself.
                                ApiTask.RemovePost(post.getPost().getP_id(),adapterposition);
                                }
                            return true;
                        }
                    });
                    popup.show();

                }
            });
        }
        else{
            holder.morebtn.setVisibility(View.GONE);
        }
        final ViewHolder holder1=holder;
        // Set on every row, but the save button can only be reached after the Edit menu item has
        // shown the edit layout.
        holder.save_edit_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows a toast, and the row stays in edit mode. A non-empty box
                // leaves edit mode, sends the new text with the post type and id, and then asks
                // the Wall activity to hide the keyboard.
                if (!holder1.editpost.getText().toString().isEmpty()) {

                    holder1.editpost_layout.setVisibility(View.INVISIBLE);
                    holder1.post_layout.setVisibility(View.VISIBLE);
                    Log.e("Save Edit Post", "Save");

                    try {
                        // EditPost declares UnsupportedEncodingException. If it is thrown, the
                        // stack trace is printed and the keyboard is still hidden.
                        ApiTask.EditPost(holder1.editpost.getText().toString(), post.getPost().getPost_type(), post.getPost().getP_id());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.v("Hide","For Edit");
                    ((Wall) con).hideKeyboard();
                } else {
                    Toast.makeText(con, "Empty Field Cannot Save", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // The comment button, the latest-likes name and the view-all link each open PostDetails
        // with post id, post type and list position.
        holder.comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent comment_intent = new Intent(con, PostDetails.class);
                comment_intent.putExtra("Post_Id", post.getPost().getP_id());
                comment_intent.putExtra("Post_type", post.getPost().getPost_type());
                comment_intent.putExtra("Position",adapterposition);
                con.startActivity(comment_intent);
            }
        });
        holder.latestlikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent comment_intent = new Intent(con, PostDetails.class);
                comment_intent.putExtra("Post_Id", post.getPost().getP_id());
                comment_intent.putExtra("Post_type", post.getPost().getPost_type());
                comment_intent.putExtra("Position",adapterposition);
                    con.startActivity(comment_intent);
            }
        });
        holder.viewallcomments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent comment_intent = new Intent(con, PostDetails.class);
                comment_intent.putExtra("Post_Id", post.getPost().getP_id());
                comment_intent.putExtra("Post_type", post.getPost().getPost_type());
                comment_intent.putExtra("Position",adapterposition);
                con.startActivity(comment_intent);
            }
        });

        // Sends the post like with the user id, post id, the post's current like id, the post type
        // and the list position.
        holder.like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiTask apitask=new ApiTask();
                apitask.Like(User.getInstance().getId(),""+post.getPost().getP_id(),""+post.getPost().getLike_id(),post.getPost().getPost_type(),adapterposition);
            }
        });
        return row;
    }
    /**
     * Builds the intent from Controller.getActivity() but starts it with con, so both must be
     * usable at tap time.
     */
    public void gotoProfileDetails(int userId) {
        Intent in = new Intent(Controller.getActivity(), ViewUserProfileAct.class);
        in.putExtra("userid",userId);
        con.startActivity(in);
    }
    /**
     * Scans the given likers and stops at the first one whose id matches the signed-in user.
     */
    public static void getPostLikesUsers(ArrayList<PostUser>response_list){
        ArrayList<PostUser>response_list_temp=response_list;
        boolean liked=false;
        for (int i = 0; i < response_list_temp.size(); i++) {
            if(response_list_temp.get(i).getUser_id()==User.getInstance().getId()){
                liked=true;
                break;
            }
        }
    }
    /**
     * Holds the row's child views, stored as the row tag, so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        TextView user_name, post_time,post_title,total_like,total_comment,viewallcomments,latestlikes;
        ImageView profilepic,likebtn,commentbtn,morebtn,postpicture,videothumb,video_play_ico;
        LinearLayout layout_likes,layout_comments;
        ListView latestcomments;
        EditText editpost;
        LinearLayout post_layout,editpost_layout,content_post_layout,like_layout,comment_layout,layout_comments_inner;
        LinearLayout share_layout;
        View line;
        Button save_edit_post;

    }

    private void openVideoOrImage(AllActivity post){
        //Show image
        if (post.getPost().getPost_type().contains("photo")) {
            try {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(post.getPost().getMedia().get(0).getThumb()), "image/*");
                con.startActivity(intent);
            } catch (Exception e) {
                Log.e("LOG","Image Viewer is required to view this picture.");
                Toast.makeText(con,"Image Viewer is required to view this photo", Toast.LENGTH_SHORT).show();
            }
        }else if(post.getPost().getPost_type().contains("videos")){
            try {
                //Show Video
                Intent intent  = new Intent("android.intent.action.VIEW",Uri.parse(post.getPost().getMedia().get(0).getVideo_url()));
                // setDataAndType replaces the data set in the constructor and adds the MIME type,
                // which narrows the apps that can match.
                intent.setDataAndType(Uri.parse(post.getPost().getMedia().get(0).getVideo_url()),"video/mp4");
                con.startActivity(intent);
            } catch (Exception e) {
                Log.e("LOG","Media Player is required to play this video");
               Toast.makeText(con,"Media Player is required to play this video.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a three-item chooser. Facebook builds photo, video or link content to match the post
     * type. Twitter builds an ACTION_SEND intent and falls back to the web tweet page.
     */
    private void shareSocialNetowrk(final AllActivity post) {
        final CharSequence[] items = {"Facebook", "Twitter", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle("Share Status");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Facebook")) {
                    Log.e("Facebook Cleaner", "Facebook Cleaner");
                    if (post.getPost().getPost_type().contains("photo")) {
                        //Share Photo
                        Bitmap bit = null;
                        try {
                            // Downloads and decodes the first media image. Any exception is
                            // swallowed and bit stays null when it reaches the photo builder.
                            bit = BitmapFactory.decodeStream((InputStream) new URL(post.getPost().getMedia().get(0).getThumb()).getContent());
                        } catch (Exception e) {

                        }
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(bit)
                                .setCaption("Caption: " + post.getPost().getP_title())
                                .build();
                        SharePhotoContent content = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .setPlaceId("Place ID")
                                .build();
                        dialog.dismiss();
                        dialog.cancel();
                        // The share dialog is built on Controller.getActivity(), not con, and
                        // AUTOMATIC mode lets the SDK pick how to present it.
                        ShareDialog shareDialog = new ShareDialog(Controller.getActivity());
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    } else if(post.getPost().getPost_type().contains("videos")) {
                        //Share Video
                        Log.e("Video", "videos " + post.getPost().getMedia().get(0).getVideo_url());
                        // The video URL string is passed as a local URL for the share content.
                        Uri videoFileUri = Uri.parse(post.getPost().getMedia().get(0).getVideo_url());
                        Log.e("Uri", "" + videoFileUri.toString());
                        ShareVideo shareVideo = new ShareVideo.Builder()
                                .setLocalUrl(videoFileUri)
                                .build();
                        ShareVideoContent content = new ShareVideoContent.Builder()
                                .setVideo(shareVideo)
                                .setContentTitle("Title")
                                .setContentDescription("Description")
                                .build();
                        dialog.dismiss();
                        dialog.cancel();
                        ShareDialog shareDialog = new ShareDialog(Controller.getActivity());
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                        Log.e("End Video", "End videos");
                    }else{
                        //Share Text
                        ShareLinkContent content = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(Constants.Main_Url))
                                .setContentTitle("Exotic Car Club")
                                .setQuote(post.getPost().getP_title() + "\n")
                                .setShareHashtag(new ShareHashtag.Builder()
                                        .setHashtag("#ECC")
                                        .build())
                                .build();
                        dialog.dismiss();
                        dialog.cancel();
                        ShareDialog shareDialog = new ShareDialog(Controller.getActivity());
                        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                    }
                } else if (items[item].equals("Twitter")) {
                    //Twitter logic
                    Intent tweetIntent = new Intent(Intent.ACTION_SEND);
                    // Becomes true only if some activity that handles the send intent belongs to a
                    // package starting with com.twitter.android. That activity is then set as the
                    // explicit target.
                    boolean resolved = false;
                    if(post.getPost().getPost_type().contains("photo")){
                        Log.e("Twitter","Photo");
                        final PackageManager packManager = con.getPackageManager();
                        final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,PackageManager.MATCH_DEFAULT_ONLY);

                        // Stops at the first matching activity, so when several match, the first
                        // one in PackageManager's result order wins.
                        for(ResolveInfo resolveInfo: resolvedInfoList){
                            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                                tweetIntent.setClassName(
                                        resolveInfo.activityInfo.packageName,
                                        resolveInfo.activityInfo.name);
                                resolved = true;
                                break;
                            }
                        }
                        File SDCardRoot = Environment.getExternalStorageDirectory();

                        File f=new File(SDCardRoot,"/Pictures/test.jpg");
                        tweetIntent.setType("image*//*");
                        tweetIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Caption");

                        tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));

                    }else if(post.getPost().getPost_type().contains("videos")){
                        Log.e("Twitter","Videos");
                        File f=new File(post.getPost().getMedia().get(0).getVideo_url());

                        tweetIntent.setType("video*//*");
                        tweetIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));

                        Log.e("Video", "videos " + post.getPost().getMedia().get(0).getVideo_url());
                        final PackageManager packManager = con.getPackageManager();
                        final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,PackageManager.MATCH_DEFAULT_ONLY);

                        for(ResolveInfo resolveInfo: resolvedInfoList){
                            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                                tweetIntent.setClassName(
                                        resolveInfo.activityInfo.packageName,
                                        resolveInfo.activityInfo.name);
                                resolved = true;
                                break;
                            }
                        }
                    }else{
                        Log.e("Twitter","Text");
                        tweetIntent.putExtra(android.content.Intent.EXTRA_TEXT, "" + post.getPost().getP_title());
                        tweetIntent.setType("text/plain");
                        final PackageManager packManager = con.getPackageManager();
                        final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,PackageManager.MATCH_DEFAULT_ONLY);

                        for(ResolveInfo resolveInfo: resolvedInfoList){
                            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                                tweetIntent.setClassName(
                                        resolveInfo.activityInfo.packageName,
                                        resolveInfo.activityInfo.name);
                                resolved = true;
                                break;
                            }
                        }
                    }
                    // With no matching app, a VIEW intent opens the tweet web page with an empty
                    // text parameter, and a toast reports the app was not found.
                    if(resolved){
                        con.startActivity(tweetIntent);
                    }else{

                        Intent i = new Intent();
                        i.putExtra(Intent.EXTRA_TEXT, "");
                        i.setAction(Intent.ACTION_VIEW);
                        try {
                            i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" +
                                    URLEncoder.encode("", "Utf-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        con.startActivity(i);
                        Toast.makeText(con, "Twitter app isn't found", Toast.LENGTH_LONG).show();
                    }


                } else if (items[item].equals("Cancel")) {
                    // Cancel only dismisses. Facebook and Twitter choices close through the
                    // branches above or through the list dialog's default behaviour.
                    dialog.dismiss();
                }
            }
        });
        // Builds and shows the chooser right away. Nothing is shared until an item is tapped.
        builder.show();
    }
}
