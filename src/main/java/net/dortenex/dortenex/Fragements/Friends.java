/*
 * Runs the friends screen: a filterable list of current friends with multi-select deletion, and a
 * panel for searching people. onCreateView binds views into mostly static fields, stores the
 * activity statically, wires the listeners and requests the friend list. The static loadfriendlist
 * and searchfriends fill the two ListViews through those fields, so they work only after a view
 * has been created. Selection goes through the inner MultiChoiceModeListener, which keeps
 * frndlist_remove in step with the checked rows and shows the delete button while the action mode
 * lasts. The delete button sends the collected ids to ApiTask.DeleteFriends and ends the mode.
 */
package net.dortenex.dortenex.Fragements;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import net.dortenex.dortenex.Adapters.MyFriendsListAdapter;
import net.dortenex.dortenex.Adapters.SearchListAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.Friend;
import net.dortenex.dortenex.R;

public class Friends extends Fragment {
    Button invite_friends;
    EditText txt_name1, txt_email;
    ImageView Searchbtn, DeleteBtn, iv_search_friends;
    static TextView errorTextView, errormsg;
    static ListView lstv_myfriends_list, lstv_friends_list;

    static MyFriendsListAdapter myFriendsListAdapter;
    static ProgressBar progressBar, prgbr_loader;
    View v;
    static Activity activity;

    LinearLayout myfriends, searchfriends;
    /**
     * Holds the user ids of the currently checked rows, in the order they were checked. Only the
     * selection listener adds to or clears it, and the delete button reads it.
     */
    ArrayList<Integer> frndlist_remove = new ArrayList<>();
    /**
     * Set when an action mode starts so that the delete button and onStop can finish it.
     */
    private ActionMode myActionMode;
    EditText first_name, last_name;

    public Friends() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myfriends, container, false);
        findViewById(rootView);
        Friends.activity = getActivity();

        // Looks up the view with id header in the activity's whole window, not in this fragment's
        // layout. The selection listener hides it during a selection and shows it again
        // afterwards.
        v = Friends.activity.getWindow().getDecorView().getRootView().findViewById(R.id.header);

        // In multiple modal mode a long press starts the action mode, and each later tap toggles a
        // row and is reported to the listener.
        lstv_myfriends_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        lstv_myfriends_list.setMultiChoiceModeListener(new MultiChoiceModeListener(lstv_myfriends_list, getActivity()));

        iv_search_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only entry only sets an error on the field. Otherwise the
                // trimmed text is passed as both arguments of SearchPeoples.
                if (!txt_name1.getText().toString().trim().isEmpty()) {
                    // This loader is hidden again by searchfriends once results arrive.
                    prgbr_loader.setVisibility(View.VISIBLE);
                    Utils.hideKeyboard(getActivity());
                    ApiTask.SearchPeoples(txt_name1.getText().toString().trim(), txt_name1.getText().toString().trim());
                } else {
                    txt_name1.setError("Field is required.");
                }
            }
        });

        invite_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the search panel. The friends panel is set to GONE, so it takes no
                // space, and both spinners are hidden.
                prgbr_loader.setVisibility(View.INVISIBLE);
                searchfriends.setVisibility(View.VISIBLE);
                myfriends.setVisibility(View.GONE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        // Request the friend list
        ApiTask.GetMyFriends();

        // *** Searching
        first_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("Text Change Executes", "---" + s.toString());
                // The text is lower-cased with the default locale before it is passed to the
                // adapter's filter.
                String text = s.toString().toLowerCase(Locale.getDefault());
                // Until the friend list has come there is nothing to filter.
                if (myFriendsListAdapter != null) {
                    myFriendsListAdapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        DeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int a;
                // Copies the boxed ids into an int array in the same order, for example [12, 7]
                // becomes {12, 7}. An empty selection still calls DeleteFriends with an empty
                // array.
                int[] friends = new int[frndlist_remove.size()];
                for (a = 0; a < frndlist_remove.size(); a++) {
                    friends[a] = frndlist_remove.get(a);

                }
                ApiTask.DeleteFriends(friends);
                // Finishing the mode runs onDestroyActionMode, which clears frndlist_remove. The
                // array was already copied above, so DeleteFriends still receives the ids.
                if (myActionMode != null) {
                    myActionMode.finish();
                }

            }
        });
        return rootView;
    }


    /**
     * Replaces the friends adapter on every call. This adapter is also the one the first_name
     * watcher filters, so typing filters nothing until the first call.
     */
    public static void loadfriendlist(ArrayList<Friend> friendsListFromWS) {
        progressBar.setVisibility(View.INVISIBLE);
        lstv_myfriends_list.setVisibility(View.VISIBLE);
        myFriendsListAdapter = new MyFriendsListAdapter(activity, friendsListFromWS);
        lstv_myfriends_list.setAdapter(myFriendsListAdapter);
    }


    /**
     * Hides the search loader in both cases. A non-empty result gets a new SearchListAdapter using
     * item_friend_list rows; an empty result hides the list and shows errorTextView.
     */
    public static void searchfriends(ArrayList<SearchListAdapter.SearchListHolder> data) {
        System.out.println("Testtttttt........................................");
        prgbr_loader.setVisibility(View.INVISIBLE);
        if (data.size() > 0) {
            Log.e("Size", ": " + data.size());
            errorTextView.setVisibility(View.INVISIBLE);
            lstv_friends_list.setVisibility(View.VISIBLE);
            SearchListAdapter adapter = new SearchListAdapter(activity, R.layout.item_friend_list, data);
            lstv_friends_list.setAdapter(adapter);

        } else {
            Log.e("Size", ":Empty");
            lstv_friends_list.setVisibility(View.INVISIBLE);
            errorTextView.setVisibility(View.VISIBLE);
        }
    }

    private void findViewById(View rootView) {
        invite_friends = (Button) rootView.findViewById(R.id.invite_friends);
        first_name = (EditText) rootView.findViewById(R.id.txt_name);
        txt_name1 = (EditText) rootView.findViewById(R.id.txt_name1);
        Searchbtn = (ImageView) rootView.findViewById(R.id.searchbtn);
        DeleteBtn = (ImageView) rootView.findViewById(R.id.deletebtn);

        iv_search_friends = (ImageView) rootView.findViewById(R.id.iv_search_friends);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        prgbr_loader = (ProgressBar) rootView.findViewById(R.id.prgbr_loader);

        myfriends = (LinearLayout) rootView.findViewById(R.id.myfriends);
        searchfriends = (LinearLayout) rootView.findViewById(R.id.searchfriends);
        // The friends spinner is made visible while the views are bound and stays up until
        // loadfriendlist hides it.
        progressBar.setVisibility(View.VISIBLE);
        lstv_myfriends_list = (ListView) rootView.findViewById(R.id.listView);
        lstv_friends_list = (ListView) rootView.findViewById(R.id.lstv_friends_list);

        errormsg = (TextView) rootView.findViewById(R.id.textView10);
        errorTextView = (TextView) rootView.findViewById(R.id.textView13);
    }

    public static TextView getErrormsg() {
        return errormsg;
    }

    /**
     * Replaces the static reference, so every Friends instance sees the new view.
     */
    public static void setErrormsg(TextView errormsg) {
        Friends.errormsg = errormsg;
    }


    /**
     * Kept as an inner class so it can reach the fragment's frndlist_remove, v, DeleteBtn,
     * myActionMode and getResources.
     */
    private class MultiChoiceModeListener implements AbsListView.MultiChoiceModeListener {
        ListView listview;
        int selected_count = 0;
        Context con;

        public MultiChoiceModeListener(ListView listview, Context con) {
            this.listview = listview;
            this.con = con;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position,
                                              long id, boolean checked) {
            // Here you can do something when items are selected/de-selected,
            Friend frnd = (Friend) listview.getAdapter().getItem(position);
            // Child views are indexed relative to the first visible row
            View row = listview.getChildAt(position - listview.getFirstVisiblePosition());
            // row is null when the changed position is scrolled off screen. In that case only the
            // color change is skipped, and the id is still recorded or removed.
            if (checked) {
                if (row != null) {
                    row.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }
                frndlist_remove.add(frnd.getUserid());
            } else {
                if (row != null) {
                    row.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
                // Removal uses the index so that remove(int) takes out a position rather than
                // looking up an object. If an id occurs twice, only its first occurrence is
                // removed.
                if (frndlist_remove.contains(frnd.getUserid())) {
                    int index = frndlist_remove.indexOf(frnd.getUserid());
                    frndlist_remove.remove(index);
                }

            }

            // The title uses the ListView's own checked count, so three checked rows show "3
            // friend selected".
            selected_count = listview.getCheckedItemCount();
            String title = selected_count + " friend selected";
            mode.setTitle(title);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Log.e("onCreateActionMode", "called");
            // Saved so that the delete button and onStop can end this mode later.
            Friends.this.myActionMode = mode;
            v.setVisibility(View.GONE);
            DeleteBtn.setVisibility(View.VISIBLE);
            // Returning true lets the action mode start; returning false would cancel it.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            Log.e("onPrepareActionMode", "called");


            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Log.e("onActionItemClicked", "called");

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            v.setVisibility(View.VISIBLE);
            DeleteBtn.setVisibility(View.INVISIBLE);
            Log.e("onDestroyActionMode", "called");
            // Only the row views currently attached to the list are reset to transparent.
            for (int i = 0; i < listview.getChildCount(); i++) {
                View listItem = listview.getChildAt(i);
                listItem.setBackgroundColor(Color.TRANSPARENT);
            }
            // The list clears its checked items when the mode ends
            frndlist_remove.clear();

        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Ending the mode when the fragment stops restores the header, hides the delete button and
        // empties frndlist_remove.
        if (myActionMode != null) {
            myActionMode.finish();
        }
    }

}
