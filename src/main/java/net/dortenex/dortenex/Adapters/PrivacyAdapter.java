/*
 * Supplies rows for a privacy dropdown, each showing a label and an icon resource taken from the
 * matching Privacy entry.
 */
package net.dortenex.dortenex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dortenex.dortenex.Models.Privacy;
import net.dortenex.dortenex.R;

public class PrivacyAdapter extends BaseAdapter{
    Context con;
    /**
     * The caller's list is held directly; positions map one to one onto it, and getItemId returns
     * the position itself.
     */
    ArrayList<Privacy> spin_list;

    public PrivacyAdapter(Context con, ArrayList<Privacy> spin_list) {
        this.con = con;
        this.spin_list = spin_list;
    }

    @Override
    public int getCount() {
        return spin_list.size();
    }

    @Override
    public Object getItem(int position) {
        return spin_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Only a missing row is inflated; a reused row keeps its views and they are looked up
        // again below, since no holder is stored in its tag.
        if (row == null) {
            row = ((Activity) con).getLayoutInflater().inflate(R.layout.privacy_dropdown, parent, false);
        }

        TextView text = (TextView) row.findViewById(R.id.privacy_tv);
        ImageView img = (ImageView) row.findViewById(R.id.privacy_icon);
        Privacy privacy = spin_list.get(position);
        text.setText(privacy.getText());
        img.setImageResource(privacy.getRes_id());

        return row;
    }
}
