/*
 * Feeds a list view one row per notification, showing its message, its time as text and a
 * thumbnail loaded by Picasso with a fallback picture. Rows are inflated once and reused through a
 * holder kept in the row's tag. removenotification deletes an entry from the backing list and asks
 * the view to redraw.
 */
package net.dortenex.dortenex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.dortenex.dortenex.Models.Notification;
import net.dortenex.dortenex.R;

public class NotificationAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Notification> data = new ArrayList<>();
	private int layoutResourceId;

	/**
	 * Keeps the caller's list itself, so removals here and changes made by the caller act on the
	 * same entries.
	 */
	public NotificationAdapter(Context con,ArrayList<Notification> list) {
		this.context = con;
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final ViewHolder holder;

		if (row == null) {
			holder = new ViewHolder();
			// Casting the context to Activity requires that the adapter be built with an Activity,
			// not some other Context.
			row = ((Activity) context).getLayoutInflater().inflate(R.layout.item_notification_list, parent, false);

			holder.txt_name = (TextView) row.findViewById(R.id.user);
			holder.txt_message = (TextView) row.findViewById(R.id.text);
			holder.time = (TextView) row.findViewById(R.id.time_tv);
			holder.image = (ImageView) row.findViewById(R.id.iv_user_avatar);

			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final Notification msg = data.get(position);
		// The name is cleared on every bind, so a reused row never shows text left from an earlier
		// notification.
		holder.txt_name.setText("");
		holder.txt_message.setText(msg.getNotification());
		holder.time.setText(""+msg.getTime());
		Picasso.with(context).load(msg.getThumb()).error(R.drawable.img_no_photo).into(holder.image);

		return row;
	}

	private static class ViewHolder {
		TextView txt_name, txt_message,time;
		ImageView image;
	}

	public void removenotification(int position)
	{
		data.remove(position);
		notifyDataSetChanged();
	}
}
