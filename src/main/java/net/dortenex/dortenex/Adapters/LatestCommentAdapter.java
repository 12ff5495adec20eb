/*
 * Shows a read-only list of comments with name, text, time and avatar. It uses the same row views
 * as the editable comment list, but the menu button is always invisible. Rows are reused through a
 * ViewHolder kept in the row's tag, and refreshcomment swaps one entry and redraws.
 */
package net.dortenex.dortenex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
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
import net.dortenex.dortenex.R;

public class LatestCommentAdapter extends BaseAdapter
{

    private ArrayList<Comment> comments_list = new ArrayList<>();
    private Context context;
    private int layoutResourceId;
    PopupMenu popup;
    /**
     * Keeps the caller's list by reference. The context must be an Activity because getView uses
     * its layout inflater.
     */
    public LatestCommentAdapter(Context con, ArrayList<Comment> list)
    {

        context = con;
        comments_list = list;

    }

    @Override
    public int getCount()
    {
        return comments_list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return comments_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * postion must be an existing index. set replaces that entry in place, and
     * notifyDataSetChanged redraws the rows.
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

            row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_comment_list_wall, parent, false);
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


        // Each bind overwrites the name, text, time, menu visibility and avatar, so a recycled row
        // carries none of these from its earlier comment. The edit views in the holder are not
        // touched here.
        Comment comment = comments_list.get(position);

        Log.e("Comment \t " + position, comment.toString() + " List Size" + "" + comments_list.size());
        holder.txt_name.setText(comment.getUsername());
        holder.txt_message.setText(comment.getUsercomment());
        holder.txt_time.setText(comment.getCommentdata());
        // INVISIBLE rather than GONE keeps the button's space, so the other views stay where the
        // layout puts them.
        holder.more.setVisibility(View.INVISIBLE);
        Picasso.with(context)
                .load(comment.getUseravatar()).into(holder.image);




        return row;
    }

    /**
     * Holds the row views found at inflation. edit_comment, save_comment and comment_layout are
     * looked up, but this adapter does not use them.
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
