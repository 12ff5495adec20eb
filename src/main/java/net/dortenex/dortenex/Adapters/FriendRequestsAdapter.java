/*
 * Lists pending friend requests in a RecyclerView, each row showing the sender's name and round
 * avatar with accept and reject buttons. Both buttons call ApiTask with the request's connection
 * id and pass a Runnable. That Runnable shows a toast, takes the request out of the adapter's list
 * and redraws. The list is the caller's own, held by reference, so these removals change it too.
 */
package net.dortenex.dortenex.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.CircleTransform;
import net.dortenex.dortenex.Models.FriendRequest;
import net.dortenex.dortenex.R;

public class FriendRequestsAdapter extends RecyclerView.Adapter<FriendRequestsAdapter.ViewHolder> {

    private ArrayList<FriendRequest> data = new ArrayList<>();
    private Context context;
    private int layoutResourceId;
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * Keeps the caller's list by reference. getItemCount and binding read it directly.
     */
    public FriendRequestsAdapter(Context con, ArrayList<FriendRequest> list) {

        context = con;
        data = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated from the parent's context with attachToRoot false, because
        // RecyclerView adds the view itself.
        View v =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friendrequest_list, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FriendRequest request = data.get(position);
        holder.txt_name.setText(request.getFrom_name());

        // If building the avatar request throws, the catch loads the no-photo drawable through the
        // same circle transform, so the row still gets a picture.
        try {
            Picasso.with(context)
                    .load(request.getUser_thumb())
                    .transform(new CircleTransform())
                    .error(R.drawable.img_no_photo)
                    .into(holder.image);
        } catch (Exception e) {
            Picasso.with(context)
                    .load(R.drawable.img_no_photo)
                    .transform(new CircleTransform())
                    .error(R.drawable.img_no_photo)
                    .into(holder.image);

        }
        // Listeners are set again on each bind, replacing those of whatever request this recycled
        // holder showed before.
        holder.btn_add_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("Requested to confirm", "Request to confirm");
                // Removes this request itself: another answer may have removed an earlier row
                // since this one was bound, so its position may no longer be its own.
                ApiTask.AcceptFriendRequest(request.getConnection_id(), new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Your now friends.", Toast.LENGTH_SHORT).show();
                        data.remove(request);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.btn_delete_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("Requested to Delete", "Request to Delete");
                // Reject mirrors accept: the Runnable removes the same request object by equality,
                // not by position.
                ApiTask.RejectFriendRequest(request.getConnection_id(), new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Request denied.", Toast.LENGTH_SHORT).show();
                        data.remove(request);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The count follows the list, so a removal followed by notifyDataSetChanged shrinks it.
     */
    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Looks up the name, avatar and two button views once per holder. The reject button's view id
     * is btn_delete_request.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_name;
        ImageView image;
        Button btn_add_friend;
        Button btn_delete_friend;
        public ViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            image = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
            btn_add_friend = (Button) itemView.findViewById(R.id.btn_add_friend);
            btn_delete_friend = (Button) itemView.findViewById(R.id.btn_delete_request);
        }
    }

}
