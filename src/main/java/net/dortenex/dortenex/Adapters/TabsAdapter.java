/*
 * Builds tab rows for a list-backed widget, each with a title and an icon loaded through Picasso
 * from the tab's resource value, reusing rows via a holder kept in the view tag.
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

import net.dortenex.dortenex.Models.Tabs;
import net.dortenex.dortenex.R;

public class TabsAdapter extends BaseAdapter {
    Context con;
    ArrayList<Tabs> tabslist;

    public TabsAdapter(Context con, ArrayList<Tabs> tabslist) {
        this.con = con;
        this.tabslist = tabslist;
    }

    @Override
    public int getCount() {
        return tabslist.size();
    }

    @Override
    public Object getItem(int position) {
        return tabslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            holder = new ViewHolder();
            // The context must be an Activity for this cast to succeed.
            row = ((Activity) con).getLayoutInflater().inflate(R.layout.tab_custom, parent, false);
            holder.title = (TextView) row.findViewById(R.id.tab_title);
            holder.icon = (ImageView) row.findViewById(R.id.tab_iv);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        Tabs tab = tabslist.get(position);
        // Concatenating with an empty string turns any title value into text, printing null as
        // "null".
        holder.title.setText(""+ tab.getTitle());

        // Picasso loads into the icon asynchronously, so on a recycled row the earlier request for
        // this ImageView is replaced by this one.
        Picasso.with(con).load(tab.getRes()).into(holder.icon);


        return row;
    }
    private static class ViewHolder {
        TextView title;
        ImageView icon;
    }
}
