/*
 * Shows a list of comments, one row each, with the author's name, text, time and avatar, and lets
 * the signed-in user switch their own comment into an in-row edit mode. getView reuses rows
 * through a ViewHolder stored as the row's tag, so each call first resets the edit and menu views
 * that an earlier comment may have changed. The adapter keeps the caller's list itself, so changes
 * made through refreshcomment or by the caller show after notifyDataSetChanged.
 */
package net.dortenex.dortenex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.dortenex.dortenex.Models.Comment;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;

public class CommentAdapter extends BaseAdapter {

    private ArrayList<Comment> comments_list = new ArrayList<>();
    private Context context;
    private int layoutResourceId;
    PopupMenu popup;

    /**
     * The list is kept by reference, not copied. The context must be an Activity because getView
     * takes its layout inflater from it.
     */
    public CommentAdapter(Context con, ArrayList<Comment> list) {

        context = con;
        comments_list = list;

    }

    @Override
    public int getCount() {
        return comments_list.size();
    }

    @Override
    public Object getItem(int position) {
        return comments_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the comment at postion, which must be an existing index, and redraws the list so
     * the new text shows.
     */
    public void refreshcomment(int postion, Comment comment) {
        comments_list.set(postion, comment);
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        final ViewHolder holder;

            if (row == null) {

                holder = new ViewHolder();

                row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_comment_list, parent, false);
                holder.txt_name = (TextView) row.findViewById(R.id.txt_name);
                holder.txt_message = (TextView) row.findViewById(R.id.txt_message);
                holder.txt_time = (TextView) row.findViewById(R.id.txt_time);
                holder.edit_comment = (EditText) row.findViewById(R.id.edit_comment);
                holder.image = (ImageView) row.findViewById(R.id.iv_user_avatar);
                holder.more = (ImageView) row.findViewById(R.id.more);
                holder.save_comment = (Button) row.findViewById(R.id.save_comment);
                holder.comment_layout = (LinearLayout) row.findViewById(R.id.comment_layout);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }


            // position indexes the caller's list directly, so it must be below getCount.
            Comment comment = comments_list.get(position);
            holder.txt_name.setText(comment.getUsername());
            holder.txt_message.setText(comment.getUsercomment());
            holder.txt_time.setText(comment.getCommentdata());
            // A recycled row may still be in edit mode for another comment.
            holder.comment_layout.setVisibility(View.GONE);
            holder.txt_message.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load(comment.getUseravatar()).into(holder.image);

            // The more menu shows only on rows whose comment user id matches the signed-in user's
            // id. Every other row hides it in the else branch.
            if (User.getInstance().getId() == comment.getUser_id()) {

                // a recycled row may have hidden the menu for another user's comment
                holder.more.setVisibility(View.VISIBLE);
                holder.more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {//creating a popup menu
                        // Each tap builds a fresh popup and stores it in the shared popup field,
                        // replacing any earlier one.
                        popup = new PopupMenu(context, holder.more);
                        //inflating menu from xml resource
                        popup.getMenuInflater().inflate(R.menu.more_wall, popup.getMenu());
                        //adding click listener
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {


                                // Menu items are told apart by their title text, so a title in
                                // more_wall that stops containing Edit turns this branch off. Edit
                                // hides the message, shows the edit layout and copies the shown
                                // text into the field.
                                if (item.getTitle().toString().contains("Edit")) {

                                    holder.comment_layout.setVisibility(View.VISIBLE);
                                    holder.txt_message.setVisibility(View.GONE);
                                    holder.edit_comment.setText(holder.txt_message.getText().toString());
                                }

                                else if (item.getTitle().toString().contains("Delete")) {
                                }


                                return true;
                            }
                        });





                        popup.show();//showing popup menu
                    }
                });



            }
            else
            {
                holder.more.setVisibility(View.GONE);
            }



            // Save switches the row from edit mode back to the message view. The text in
            // edit_comment stays where it is.
            holder.save_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    holder.comment_layout.setVisibility(View.GONE);
                    holder.txt_message.setVisibility(View.VISIBLE);
                }
            });

        return row;
    }

    /**
     * Holds the row's views, found once at inflation, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView txt_name;
        TextView txt_message;
        EditText edit_comment;
        TextView txt_time;
        ImageView image;
        ImageView more;
        Button save_comment;
        LinearLayout comment_layout;


    }
}
