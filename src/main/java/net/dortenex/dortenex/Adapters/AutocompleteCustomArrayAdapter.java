package net.dortenex.dortenex.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.dortenex.dortenex.Models.Friend;
import net.dortenex.dortenex.R;

/**
 * Adapter that autocompletes friends by the start of their name.
 */
public class AutocompleteCustomArrayAdapter extends ArrayAdapter<Friend> {
    /**
     * Log tag. Suggestions are filtered against mAllFriends, a copy, while data is the list the
     * adapter shows and publishResults rewrites.
     */
    final String TAG = "AutocompleteCustomArrayAdapter.java";
    ArrayList<Friend> data = null;
    int layoutResourceId;
    Context mContext;
    private Filter mFilter;
    List<Friend> mAllFriends;


    /**
     * The list passed to super is the one that clear() and addAll() change. mAllFriends keeps the
     * full original set, so each search covers every friend and not only the last matches.
     */
    public AutocompleteCustomArrayAdapter(Context context, int layoutResourceId, ArrayList<Friend> data) {
        super(context, layoutResourceId, data);

        // The filter reads mAllFriends only when it runs, which is after the constructor has filled
        // it.
        mFilter= new Filter() {
                @Override
                public String convertResultToString(Object resultValue) {
                    // Text written into the field when a suggestion is picked.
                    return ((Friend)resultValue).getName();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A null constraint returns empty results with count 0, so publishResults
                    // leaves the list empty.
                    FilterResults results=new FilterResults();
                    if (constraint != null) {
                        ArrayList<Friend> suggestions=new ArrayList<Friend>();

                        for (Friend user : mAllFriends) {
                            // Match is a case-insensitive prefix: "an" matches "Andrew" but not
                            // "Joanna".
                            if (user.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                                Log.e("Name", "" + user.getName());
                                suggestions.add(user);
                            }
                        }

                        results.values = suggestions;
                        results.count = suggestions.size();
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Clears first, so old suggestions do not remain when nothing matches.
                    clear();
                    if (results != null && results.count > 0) {
                        // we have filtered results
                        addAll((ArrayList<Friend>) results.values);
                    }
                    // notify data changed
                    notifyDataSetChanged();
                }
            };

        mAllFriends = new ArrayList<>();
        mAllFriends.addAll(data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Failures are only printed. The view is still returned, and may be only partly filled.
        try {
            if (v == null) {
                LayoutInflater inflater =
                        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(layoutResourceId, parent, false);
            }
            // data is the adapter's own list, so position indexes the suggestions shown now.
            Friend objectItem = data.get(position);
            TextView txt_name = (TextView) v.findViewById(R.id.txt_name);
            ImageView user_avatar = (ImageView) v.findViewById(R.id.iv_user_avatar);
            txt_name.setText(objectItem.getName());
            // A picture that cannot be loaded leaves no earlier friend's avatar on a reused row.
            user_avatar.setImageResource(R.drawable.img_no_photo);
            Picasso.with(mContext)
                    .load(objectItem.getThumb())
                    .error(R.drawable.img_no_photo)
                    .into(user_avatar);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
