/*
 * Renders search results as rows with a name, a member-since line, an avatar and a friend-request
 * button. Each bind resets the button from the item's isFriend and isRequested flags, so recycled
 * rows never keep another user's state. Tapping the name opens that user's profile, and tapping
 * the button marks the item requested, shows it as sent and hands the user id to ApiTask to send
 * the request.
 */
package net.dortenex.dortenex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.ViewUserProfileAct;

public class SearchListAdapter extends ArrayAdapter<SearchListAdapter.SearchListHolder> {
	private Context context;
	private ArrayList<SearchListHolder> data = new ArrayList<>();
	private int layoutResourceId;

	/**
	 * The list is both passed to ArrayAdapter and kept here; getCount and getView read this field,
	 * so both refer to the same list object.
	 */
	public SearchListAdapter(Context context, int layoutResourceId, ArrayList<SearchListHolder> data) {
		super(context, layoutResourceId, data);

		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final ViewHolder holder;

		if (row == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder.txt_name = (TextView) row.findViewById(R.id.txt_name);
			holder.txt_membersince = (TextView) row.findViewById(R.id.txt_membersince);
			holder.image = (ImageView) row.findViewById(R.id.iv_user_avatar);
			holder.btn_add_friend = (Button) row.findViewById(R.id.btn_add_friend);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// searchHolder is captured by both click listeners, and the listeners are replaced on each
		// bind, so they always act on the item currently shown in this row.
		final SearchListHolder searchHolder = data.get(position);
		holder.txt_name.setText(searchHolder.name);
		holder.txt_membersince.setText(searchHolder.memberSince);
		holder.txt_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parsing throws NumberFormatException if user_id is not a plain integer; the
				// profile screen receives it as an int extra named userid.
				int user_id = Integer.parseInt(searchHolder.user_id);
				Intent in = new Intent(Controller.getActivity(), ViewUserProfileAct.class);
				in.putExtra("userid",user_id);
				context.startActivity(in);
			}
		});
		Picasso.with(context).load(searchHolder.thumb).into(holder.image);

		// Re-enabling first undoes a disable left on a recycled row; only the pending branch below
		// turns it off again.
		holder.btn_add_friend.setEnabled(true);
		// Friends take precedence over pending requests: when both flags are set the button is
		// hidden, yet its text and colors are still reset for any later reuse of the row.
		if (searchHolder.isFriend) {
			holder.btn_add_friend.setText("Add as Friend");
			holder.btn_add_friend.setTextColor(context.getResources().getColor(R.color.white));
			holder.btn_add_friend.setBackgroundColor(context.getResources().getColor(R.color.bb_darkBackgroundColor));
			holder.btn_add_friend.setVisibility(View.INVISIBLE);
		} else if (searchHolder.isRequested) {
			holder.btn_add_friend.setEnabled(false);
			holder.btn_add_friend.setText("Pending");
			holder.btn_add_friend.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
			holder.btn_add_friend.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
			holder.btn_add_friend.setVisibility(View.VISIBLE);
		} else {
			holder.btn_add_friend.setText("Add as Friend");
			holder.btn_add_friend.setTextColor(context.getResources().getColor(R.color.white));
			holder.btn_add_friend.setBackgroundColor(context.getResources().getColor(R.color.bb_darkBackgroundColor));
			holder.btn_add_friend.setVisibility(View.VISIBLE);
		}
		// The click marks the item requested, so a later rebind of this row shows it pending.
		holder.btn_add_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchHolder.isRequested = true;
				holder.btn_add_friend.setEnabled(false);
				holder.btn_add_friend.setText("Request Sent");
				holder.btn_add_friend.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
				holder.btn_add_friend.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
				ApiTask.sendFriendRequest(searchHolder.user_id);
			}
		});

		return row;
	}

	private static class ViewHolder {
		TextView txt_name, txt_membersince;
		Button btn_add_friend;
		ImageView image;
	}

	/**
	 * Plain data for one search result, filled by the caller; user_id is kept as text and parsed
	 * only when a profile is opened.
	 */
	public static class SearchListHolder {
		public String name;
		public String memberSince;
		public String thumb;
		public String avatar;
		public String user_id;
		public boolean isFriend;
		public boolean isRequested;
	}
}
