/*
 * Binds a list of Message objects to recycled list rows, caching each row's child views in a
 * ViewHolder kept as the row's tag. getView reads each message's read flag and selected flag on
 * every bind. Callers change those flags on the models and then call notifyDataSetChanged to
 * repaint, which is what removeSelection and removeMessages do themselves.
 */
package net.dortenex.dortenex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

import net.dortenex.dortenex.Models.Message;
import net.dortenex.dortenex.R;

/**
 * Rows of the inbox or the sent box: name, subject and date, unread rows in bold, selected rows
 * highlighted. It keeps the caller's list, so removals here change that list too.
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * getView casts this to Activity to reach its layout inflater, so the adapter has to be built
     * with an Activity, not an application context.
     */
    private Context context;
    /**
     * getCount and getItem read this list live, so a change made to it outside the adapter needs a
     * notifyDataSetChanged call.
     */
    private ArrayList<Message> messages;

    public MessageAdapter(Context con, ArrayList<Message> messages) {
        this.context = con;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when an earlier message is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // A null convertView means no recycled row is available: inflate one and keep its child
        // views in a holder so later binds skip findViewById.
        if (row == null) {
            holder = new ViewHolder();
            // With attachToRoot false the row takes its layout params from parent but is not added
            // to it; the list view adds it.
            row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_message_list, parent, false);
            holder.txt_name = (TextView) row.findViewById(R.id.txt_name);
            holder.txt_subject = (TextView) row.findViewById(R.id.txt_subject);
            holder.txt_time = (TextView) row.findViewById(R.id.txt_time);
            holder.image = (ImageView) row.findViewById(R.id.iv_user_avatar);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        Message message = messages.get(position);
        holder.txt_name.setText(message.getName());
        holder.txt_subject.setText(message.getSubject());
        holder.txt_time.setText(message.getDate());
        // Style and background are set on every bind because a recycled row still carries the look
        // of the message it showed before.
        int style = message.isRead() ? Typeface.NORMAL : Typeface.BOLD;
        holder.txt_name.setTypeface(null, style);
        holder.txt_subject.setTypeface(null, style);
        row.setBackgroundColor(message.isUserHasSelected() ? context.getResources().getColor(R.color.colorPrimary) : Color.TRANSPARENT);
        // When the thumbnail cannot be loaded, img_no_photo is shown instead.
        Picasso.with(context).load(message.getThumb()).error(R.drawable.img_no_photo).into(holder.image);
        return row;
    }

    /**
     * Clears every row's selection, as when the selection mode ends.
     */
    public void removeSelection() {
        for (Message message : messages) {
            message.setUserHasSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the rows whose ids were deleted on the server.
     */
    public void removeMessages(String[] msg_ids) {
        // Walks from the end so removing index i does not shift rows not yet checked: with 3
        // messages whose indexes 1 and 2 match, index 2 goes first, then 1, and index 0 stays.
        for (int i = messages.size() - 1; i >= 0; i--) {
            // msg_id is turned into a String to compare with the string ids; an id listed twice
            // still removes its row only once.
            if (Arrays.asList(msg_ids).contains(messages.get(i).getMsg_id() + "")) {
                messages.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView txt_name, txt_subject, txt_time;
        ImageView image;
    }
}
