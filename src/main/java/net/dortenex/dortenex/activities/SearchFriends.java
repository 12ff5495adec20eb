/*
 * Searches for other users by name and optional email. The list, the loader and the searching flag
 * are static, so the static loadSearchResults can update the screen when results arrive. onClick
 * sets searching and shows the loader before calling ApiTask.SearchPeoples. loadSearchResults then
 * hides the loader, shows any failure message, installs a new adapter and clears the flag, and
 * while the flag is set further taps are ignored.
 */
package net.dortenex.dortenex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.SearchListAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.R;

public class SearchFriends extends Controller {
    ImageView iv_search_friends;
    ArrayList<SearchListAdapter.SearchListHolder> SearchUsers;
    static ListView lstv_friends_list;
    EditText txt_name, txt_email;
    static ProgressBar prgbr_loader;
    static boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search_friends);
        // Both start hidden; the list appears only after a search returns at least one result.
        prgbr_loader.setVisibility(View.GONE);
        lstv_friends_list.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The switch tests the search icon's own id, so this branch runs for whatever view is
        // passed in; the search icon is the only view bound to this listener.
        switch (R.id.iv_search_friends) {
            case R.id.iv_search_friends:
                Utils.hideKeyboard(txt_name.getWindowToken());
                String name = txt_name.getText().toString();
                String email = txt_email.getText().toString();
                if (!isSearching() && validateFields(name, email)) {
                    searching = true;
                    prgbr_loader.setVisibility(View.VISIBLE);
                    lstv_friends_list.setVisibility(View.GONE);
                    ApiTask.SearchPeoples(name, email);
                }
                break;

        }

    }

    @Override
    public void assignNameToComponents() {
        txt_name = (EditText) findViewById(R.id.txt_name);
        txt_email = (EditText) findViewById(R.id.txt_email);
        iv_search_friends = (ImageView) findViewById(R.id.iv_search_friends);
        lstv_friends_list = (ListView) findViewById(R.id.lstv_friends_list);
        prgbr_loader = (ProgressBar) findViewById(R.id.prgbr_loader);
    }

    @Override
    public void bindHandlersToComponents() {
        iv_search_friends.setOnClickListener(this);
    }

    /**
     * The name is not checked and an empty email passes; a non-blank email must pass
     * Utils.isValidEmail.
     */
    private boolean validateFields(String name, String email) {
        boolean status = true;
        if (!email.trim().equals("")) {
            if (!Utils.isValidEmail(email)) {
                txt_email.setError("Email is invalid");
                status = false;
            }
        }
        return status;
    }


    public static void loadSearchResults(ArrayList<SearchListAdapter.SearchListHolder> SearchResults, String failedMsg) {
        prgbr_loader.setVisibility(View.GONE);
        // The list was hidden when the search started, so an empty result leaves it hidden even
        // though the new, empty adapter is still installed.
        if (SearchResults.size() > 0) {
            lstv_friends_list.setVisibility(View.VISIBLE);

        }
        if (failedMsg != null) {
            Toast.makeText(getActivity(), failedMsg, Toast.LENGTH_SHORT).show();
        }
        SearchListAdapter adapter = new SearchListAdapter(
                getActivity(), R.layout.item_friend_list, SearchResults);
        lstv_friends_list.setAdapter(adapter);
        searching = false;
    }

    public static boolean isSearching() {
        return searching;
    }
}
