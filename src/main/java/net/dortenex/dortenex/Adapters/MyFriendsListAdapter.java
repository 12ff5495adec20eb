/*
 * Shows friends with name, member-since text and avatar, each row with a button that opens
 * WriteMessage for that friend. filter narrows the shown list by a case-insensitive name
 * substring. It searches a copy made in the constructor and toggles the Friends screen's
 * empty-result message.
 */
package net.dortenex.dortenex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import net.dortenex.dortenex.Fragements.Friends;
import net.dortenex.dortenex.Models.Friend;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.WriteMessage;

public class MyFriendsListAdapter extends BaseAdapter {

    private ArrayList<Friend> friends_list;
    /**
     * This adapter's full copy of its friends, which filter() searches.
     */
    private ArrayList<Friend> list;
    private Context context;


    /**
     * friends_list stays the caller's own list, and filter clears and refills it, so the caller
     * sees it change. list is a separate copy of the starting friends.
     */
    public MyFriendsListAdapter(Context con, ArrayList<Friend> friends_list) {

        context = con;
        this.friends_list = friends_list;
        list = new ArrayList<>();
        list.addAll(friends_list);

    }

    @Override
    public int getCount() {
        return friends_list.size();
    }

    @Override
    public Object getItem(int position) {
        return friends_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ViewHolder holder;
        if (row == null) {

            holder = new ViewHolder();

            row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_myfriend_list, parent, false);
            holder.txt_name = (TextView) row.findViewById(R.id.txt_name);
            holder.txt_membersince = (TextView) row.findViewById(R.id.txt_membersince);
            holder.image = (ImageView) row.findViewById(R.id.iv_user_avatar);
            holder.message = (ImageView) row.findViewById(R.id.btn_message);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        // friend is final so the message listener set below uses this row's friend. The listener
        // is replaced on each bind.
        final Friend friend = friends_list.get(position);

        holder.txt_name.setText(friend.getName());
        holder.txt_membersince.setText(friend.getMemberSince());
        Picasso.with(context)
                .load(friend.getThumb()).into(holder.image);


        // The Intent carries the friend's id under UserId and name under UserName.
        holder.message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(context, WriteMessage.class);
                in.putExtra("UserId", friend.getUserid());
                in.putExtra("UserName", friend.getName());
                context.startActivity(in);

            }
        });

        return row;
    }
    // Filters the shown friends by name
    public void filter(String charText) {
        // charText must not be null. The default locale lowercases both sides, so matching ignores
        // case: "an" matches "Anna" and "Dan".
        charText = charText.toLowerCase(Locale.getDefault());
        friends_list.clear();
        // An empty query restores every friend from the copy and hides the empty message.
        if (charText.length() == 0) {
            friends_list.addAll(list);
            Friends.getErrormsg().setVisibility(View.INVISIBLE);

        } else {
            for (Friend friend : list) {
                if (friend.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    friends_list.add(friend);
                }
            }

            // The message is shown only when a non-empty query matched nobody.
            if (friends_list.size() > 0) {
                Friends.getErrormsg().setVisibility(View.INVISIBLE);
            } else {
                Friends.getErrormsg().setVisibility(View.VISIBLE);
            }

        }
        // Only friends present when the adapter was built are searched, because list is not
        // updated after the constructor.
        notifyDataSetChanged();

    }
    private static class ViewHolder {
        TextView txt_name;
        TextView txt_membersince;
        ImageView image;
        ImageView btn_add_friend;
        ImageView message;


    }
}
