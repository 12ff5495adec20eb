/*
 * Searches for other users by name and optional email. A tap on the search icon validates the
 * input, sets the static searching flag, shows the loader and calls ApiTask.SearchPeoples. Results
 * come back through the static loadSearchResults, which hides the loader, shows the list when it
 * is not empty, toasts any failure message and clears the flag. The views are kept in static
 * fields so that this static callback can reach the most recently created screen.
 */
package net.dortenex.dortenex.Fragements;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.SearchListAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.R;

public class SearchFriends extends Fragment {
    EditText txt_name, txt_email;
    ImageView iv_search_friends;
    /**
     * Static fields are shared by all instances; each onCreateView overwrites them with its own
     * views.
     */
    static Activity activity;
    /**
     * True from the moment a request is sent until loadSearchResults runs, which blocks
     * overlapping searches.
     */
    static boolean searching = false;
    static ListView lstv_friends_list;
    ArrayList<SearchListAdapter.SearchListHolder> SearchUsers;
    static ProgressBar prgbr_loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_friends,
                container, false);
        activity = getActivity();

        txt_name = (EditText) rootView.findViewById(R.id.txt_name);
        txt_email = (EditText) rootView.findViewById(R.id.txt_email);
        iv_search_friends = (ImageView) rootView.findViewById(R.id.iv_search_friends);
        lstv_friends_list = (ListView) rootView.findViewById(R.id.lstv_friends_list);
        prgbr_loader = (ProgressBar) rootView.findViewById(R.id.prgbr_loader);
        prgbr_loader.setVisibility(View.GONE);
        lstv_friends_list.setVisibility(View.GONE);

        iv_search_friends.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.hideKeyboard(txt_name.getWindowToken());
                String name = txt_name.getText().toString();
                String email = txt_email.getText().toString();
                // While a search is running, taps are ignored rather than queued.
                if (!SearchFriends.isSearching())
                    if (validateFields(name, email)) {
                        searching = true;
                        prgbr_loader.setVisibility(View.VISIBLE);
                        lstv_friends_list.setVisibility(View.GONE);
                        ApiTask.SearchPeoples(name, email);

                    }
            }

        });
        return rootView;
    }

    /**
     * Email is optional and is checked only when it is not blank. Name is never checked, so two
     * empty fields pass.
     */
    private boolean validateFields(String name, String email) {
        boolean success = true;

        if (!email.trim().equals("")) {
            if (!Utils.isValidEmail(email)) {
                txt_email.setError("Email is invalid");
                success = false;
            }
        }
        return success;
    }

    /**
     * Must be called only after onCreateView has bound the static views. SearchResults must not be
     * null. A null failedMsg shows no toast. The adapter is replaced even when the list is empty,
     * but an empty list stays hidden, because the click handler hid it.
     */
    public static void loadSearchResults(
            ArrayList<SearchListAdapter.SearchListHolder> SearchResults, String failedMsg) {
        prgbr_loader.setVisibility(View.GONE);
        if (SearchResults.size() > 0)
            lstv_friends_list.setVisibility(View.VISIBLE);
        if (failedMsg != null)
            Toast.makeText(activity, failedMsg, Toast.LENGTH_SHORT).show();

        SearchListAdapter adapter = new SearchListAdapter(activity,
                R.layout.item_friend_list, SearchResults
        );
        lstv_friends_list.setAdapter(adapter);
        // Cleared last, so a new search can start only after the results are shown.
        searching = false;

    }

    public static boolean isSearching() {
        return searching;
    }

}
