/*
 * Shows the user's inbox or sent box as a list, lets the user select messages to mark or delete,
 * opens one message in a dialog and composes new messages to friends. onCreateView binds the views
 * into static fields, starts the inbox and friend-list fetches through ApiTask and wires every
 * click handler. The static methods loadmessage, loadfriends and opendialoge write into those
 * static fields, so they only work after onCreateView has run. The multi-choice listener keeps
 * selectedmsgpostionlist in step with the checked rows, and the more popup turns those positions
 * into message ids.
 */
package net.dortenex.dortenex.Fragements;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.dortenex.dortenex.Adapters.AutocompleteCustomArrayAdapter;
import net.dortenex.dortenex.Adapters.MessageAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Models.Friend;
import net.dortenex.dortenex.Models.Message;
import net.dortenex.dortenex.Models.MessageDetails;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.WriteMessage;

public class Messages extends Fragment {


    private TextView sentTV, inboxTV;
    /**
     * Which box the fragment shows: 2 is the inbox and 1 is the sent box. It picks the popup menu
     * and is passed to every message call below. Static like the views below.
     */
    private static int box = 0;
    private ImageView btnmore;
    private Toolbar toolbar;
    /**
     * The activity's header view, found in onCreateView; it is hidden while the selection mode is
     * open and shown again when that mode ends.
     */
    View v;
    private PopupMenu popup;
    /**
     * Static so the static loaders can reach the views; each onCreateView overwrites them with the
     * newest inflated layout.
     */
    static ProgressBar prgbr_loader;
    static ListView message_listview, sent_listview;
    static MessageAdapter messageAdapter;
    private ArrayList<Integer> msg_id_list = new ArrayList<>();
    /**
     * Adapter positions of the checked rows, in the order they were checked. The more popup maps
     * each one to a message id. The list is cleared when a selection mode starts and when it ends.
     */
    private ArrayList<Integer> selectedmsgpostionlist = new ArrayList<>();

    private ActionMode myActionMode;

    /**
     * Context for the static loaders and dialogs, reset on each onCreateView.
     */
    static Activity activity;

    private static Button writemessagebtn;
    /**
     * Copy of the last loaded rows. The selection listener indexes it by row position, so it must
     * hold the same rows, in the same order, as the adapter.
     */
    static ArrayList<Message> msglist;

    /**
     * Filled by loadfriends. The compose dialog opens only when this list has entries, and it
     * matches the typed name against them.
     */
    private static ArrayList<Friend> friendArrayList = new ArrayList<>();

    /**
     * Friend names in the same order as friendArrayList, rebuilt by loadfriends.
     */
    static String[] mylist;

    MessageDetails msg_details;
    private static List<String> friendNames = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragement_message, container, false);
        // This must run first, because every line below uses the static views it sets.
        findviewbyId(rootView);
        activity = getActivity();

        // Looked up through the decor view because the header belongs to the activity's layout,
        // not this fragment's.
        v = activity.getWindow().getDecorView().getRootView()
                .findViewById(R.id.header);

        // Multiple-modal choice makes a long press start an action mode whose callbacks are the
        // listener class below.
        message_listview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        message_listview.setMultiChoiceModeListener(new MultiChoiceModeListener(message_listview, getActivity()));

        // The loader shows and the write button stays hidden until loadmessage hides the loader
        // and loadfriends reveals the button.
        prgbr_loader.setVisibility(View.VISIBLE);
        writemessagebtn.setVisibility(View.INVISIBLE);

        // The fragment always opens on the inbox. box is set before the fetch so later clicks
        // act on the matching box.
        box = 2;
        ApiTask.GetMessages(-1);
        ApiTask.GetMyFriendsList();

        // Only an "updateViews" broadcast whose task extra is "updateMessage" reloads the inbox, and
        // only while the inbox is showing. onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(Controller.getActivity()).registerReceiver(
                mMessageReceiver, new IntentFilter("updateViews"));

        //view Message
        final ProgressDialog dialog = new ProgressDialog(getActivity());

        message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        dialog.setTitle("Please Wait...!");
                        dialog.setMessage("Fetching message from server.");
                        dialog.show();

                        // The item is read from the adapter, so the position maps to the row that
                        // is actually shown.
                        Message msg = (Message) message_listview.getAdapter().getItem(position);
                        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                        // The current box goes with the id, so the details call knows which box
                        // the message came from.
                        ApiTask.GetMessageDetails(msg.getMsg_id(), box, dialog);

                    }
                }
        );
        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Creating the instance of PopupMenu
                popup = new PopupMenu(getActivity(), btnmore);
                //Inflating the Popup using xml file

                if (box == 2) {
                    popup.getMenuInflater().inflate(R.menu.more, popup.getMenu());
                } else {
                    popup.getMenuInflater().inflate(R.menu.moresent, popup.getMenu());
                }

                // Ids are captured when the popup opens, so Mark as Read and Mark as Unread use
                // the selection as it stood then. For example, selected positions [3, 0] give the
                // ids of rows 3 and 0, in that order.
                final String[] msg_id = new String[selectedmsgpostionlist.size()];

                for (int i = 0; i < selectedmsgpostionlist.size(); i++) {
                    Message msg = (Message) message_listview.getAdapter().getItem(selectedmsgpostionlist.get(i));
                    msg_id[i] = msg.getMsg_id() + "";

                    Log.e("Selected Msg ID:", msg_id[i] + "");
                }
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Items are matched by their title text, not their ids, so renaming a
                        // title in the menu files changes which branch runs.
                        if (item.getTitle().toString().contains("Mark as Read")) {
                            Log.e("Read Message", msg_id.toString() + "");
                            ApiTask.MessageMarkAsRead(msg_id, box);
                            // Finishing the action mode clears the selection through
                            // onDestroyActionMode.
                            if (myActionMode != null) {
                                myActionMode.finish();
                            }
                        } else if (item.getTitle().toString().contains("Mark as Unread")) {
                            Log.e("Unread Message", msg_id.toString() + "");
                            ApiTask.MessageMarkAsUnread(msg_id, box);
                            if (myActionMode != null) {
                                myActionMode.finish();
                            }
                        } else if (item.getTitle().toString().contains("Delete Message")) {
                            Log.e("Delete Message", "Delete Message Option Selected");

                            // Delete builds its ids again from the current selection, rather than
                            // using the ids captured when the popup opened.
                            String[] msg_id = new String[selectedmsgpostionlist.size()];

                            for (int i = 0; i < selectedmsgpostionlist.size(); i++) {
                                Message msg = (Message) message_listview.getAdapter().getItem(selectedmsgpostionlist.get(i));
                                msg_id[i] = msg.getMsg_id() + "";
                                Log.e("Msg ID:", msg_id[i] + "");

                            }

                            // The action mode is ended only inside the Runnable given to
                            // DeleteMessages, so the selection stays until DeleteMessages runs it.
                            ApiTask.DeleteMessages(msg_id, box , messageAdapter , new Runnable() {
                                @Override
                                public void run() {

                                    Log.i("Ok Resonse", "size: " + selectedmsgpostionlist.size());

                                    if(myActionMode!=null)
                                    {
                                        myActionMode.finish();
                                    }
                                }
                            });
                        }
                        // Returning true marks every click as handled, including titles that match
                        // no branch.
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });


        Log.e("Visibility","v:"+writemessagebtn.getVisibility());

        writemessagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog needs a loaded friend list, because both the suggestions and the
                // recipient lookup read friendArrayList.
                if (friendArrayList.size() > 0) {


                    final View promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.compose_message_dialog, null);

                    //open the dialog to search user
                    final AutoCompleteTextView userET = (AutoCompleteTextView) promptsView.findViewById(R.id.userET);
                    final EditText subjectET = (EditText) promptsView.findViewById(R.id.subjectET);
                    final EditText messageET = (EditText) promptsView.findViewById(R.id.messageET);

                    final Button cancelbtn = (Button) promptsView.findViewById(R.id.cancelbtn);
                    final Button sendbtn = (Button) promptsView.findViewById(R.id.sendbtn);
                    final TextView userselect = (TextView) promptsView.findViewById(R.id.textView14);
                    final ImageView deletebtn = (ImageView) promptsView.findViewById(R.id.deletebtn);
                    final RelativeLayout post_selection = (RelativeLayout) promptsView.findViewById(R.id.post_selection);

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                            android.R.layout.simple_list_item_1, mylist);

                    Log.e("friendArrayList ",friendArrayList.get(0).getName());
                    // The suggestions get a copy of friendArrayList, so a later loadfriends does
                    // not change the list that an open dialog filters.
                    final AutocompleteCustomArrayAdapter adapter1 = new AutocompleteCustomArrayAdapter
                            (activity, R.layout.item_search_user, new ArrayList<>(friendArrayList));

                    userET.setAdapter(adapter1);
                    // A threshold of 1 shows suggestions from the first typed character.
                    userET.setThreshold(1);

                    userET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a suggestion hides the text field and shows the chosen name
                            // in the selection row instead.
                            post_selection.setVisibility(View.VISIBLE);
                            userET.setVisibility(View.INVISIBLE);
                            userselect.setText(adapter1.getItem(position).getName());
                            Log.e("test", adapter1.getItem(position).getName());

                        }
                    });


                    deletebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing the selection brings the field back empty, so a new name
                            // can be typed.
                            post_selection.setVisibility(View.INVISIBLE);
                            userET.setVisibility(View.VISIBLE);
                            userET.setText(null);

                        }
                    });

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    alertDialogBuilder.setView(promptsView);
                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    // The keyboard stays hidden when the compose dialog first opens.
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    alertDialog.show();

                    sendbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A recipient and a subject are required; an empty body is still sent.
                            if (userET.getText().toString().isEmpty() || subjectET.getText().toString().isEmpty())
                                return;

                            final String receipents[] = new String[1];

                            // The recipient is the friend of exactly the typed or picked name, else
                            // the first friend whose name contains the typed text. If no name
                            // matches, nothing is sent.
                            for (int a = 0; a < friendArrayList.size(); a++) {
                                // The exact check ignores case, but the contains check below is
                                // case-sensitive. For example, with friends [Joanna, Anna] and the
                                // text "anna", Joanna's id is taken first by contains, then Anna's
                                // exact match replaces it and ends the loop.
                                if (friendArrayList.get(a).getName().equalsIgnoreCase(userET.getText().toString())) {
                                    receipents[0] = ""+friendArrayList.get(a).getUserid();
                                    break;
                                }
                                if (receipents[0] == null && friendArrayList.get(a).getName().contains(""+userET.getText().toString())) {
                                    receipents[0] = ""+friendArrayList.get(a).getUserid();
                                }
                            }
                            if (receipents[0] == null)
                                return;

                            Log.e("User ID", ": " + receipents[0]);

                            // If the encoding fails, the stack trace is printed and the dialog
                            // still closes.
                            try {
                                ApiTask.SendMessage(receipents, subjectET.getText().toString(), messageET.getText().toString());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            alertDialog.dismiss();
                        }
                    });

                    cancelbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });

                } else {

                    Toast.makeText(getActivity(), "Please add friends to list.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        inboxTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each style is applied on top of the label's current typeface, which switches the
                // label that reads as selected.
                sentTV.setTypeface(sentTV.getTypeface(), Typeface.ITALIC);
                inboxTV.setTypeface(inboxTV.getTypeface(), Typeface.BOLD);
                // The list hides and the loader shows until a loader call reveals the list again.
                message_listview.setVisibility(View.GONE);
                prgbr_loader.setVisibility(View.VISIBLE);

                // box is changed before the fetch, so the popup, the row clicks and the receiver
                // all act on the inbox.
                box = 2;
                ApiTask.GetMessages(-1);

                //close actionmode
                if (myActionMode != null) {
                    // An open selection refers to rows of the previous box, so the selection mode
                    // is ended.
                    myActionMode.finish();
                }

            }
        });
        sentTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inboxTV.setTypeface(inboxTV.getTypeface(), Typeface.ITALIC);
                sentTV.setTypeface(sentTV.getTypeface(), Typeface.BOLD);
                message_listview.setVisibility(View.GONE);
                prgbr_loader.setVisibility(View.VISIBLE);

                // The value 1 makes the popup use the sent-box menu and keeps the broadcast
                // receiver from reloading the inbox.
                box = 1;
                ApiTask.GetSentItems(-1);


                //close actionmode
                if (myActionMode != null) {
                    myActionMode.finish();
                }
            }
        });

        return rootView;
    }

    /**
     * Assigns the instance and static view fields from the inflated layout; the static loaders
     * later write to the static ones.
     */
    public void findviewbyId(View rootView) {
        prgbr_loader = (ProgressBar) rootView.findViewById(R.id.progressBar);
        btnmore = (ImageView) rootView.findViewById(R.id.btnmore);
        message_listview = (ListView) rootView.findViewById(R.id.inbox_listview);
        sent_listview = (ListView) rootView.findViewById(R.id.sentitems_lstview);
        writemessagebtn = (Button) rootView.findViewById(R.id.writemessagebtn);
        inboxTV = (TextView) rootView.findViewById(R.id.inboxTV);
        sentTV = (TextView) rootView.findViewById(R.id.sentTV);
    }

    /**
     * Tracks the rows checked during the action mode, copies each change into the message's
     * selected flag and shows the count as the mode's title.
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
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            Log.e("Position", id + "" + position + " List Size:" + listview.getAdapter().getCount());
            Log.e("checked", checked + "");

            // Positions are appended on check, so the list keeps the order in which rows were
            // checked.
            if (checked) {
                selectedmsgpostionlist.add(position);
                // msglist is indexed by the same position, so it must match the adapter's rows.
                msglist.get(position).setUserHasSelected(true);
            } else {

                // The element's index is looked up first, because remove called with an int
                // position would remove by index rather than by value.
                if (selectedmsgpostionlist.contains(position)) {
                    int index = selectedmsgpostionlist.indexOf(position);
                    selectedmsgpostionlist.remove(index);
                }
                msglist.get(position).setUserHasSelected(false);

            }

            Log.e("selectedmsgpostionlist", selectedmsgpostionlist.toString() + "");

            // The title uses the ListView's own checked count; for example, three checked rows
            // give "3 message selected".
            selected_count = listview.getCheckedItemCount();
            mode.setTitle(selected_count + " message selected");

            // Tells the adapter its data changed, so rows can redraw with the updated selected
            // flags.
            messageAdapter.notifyDataSetChanged();

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            Log.e("onCreateActionMode", "called");
            // While the mode is open, the activity header and the write button hide, and the more
            // button appears as the way to act on the selection.
            v.setVisibility(View.GONE);
            myActionMode = mode;

            // Cleared at the start, so positions from an earlier mode never carry over.
            selectedmsgpostionlist.clear();
            writemessagebtn.setVisibility(View.INVISIBLE);

            btnmore.setVisibility(View.VISIBLE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            Log.e("onPrepareActionMode", "called");
            // The mode's own menu is left untouched; actions come from the more popup instead.
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Log.e("onActionItemClicked", "called");
            // Returns true without acting, because the mode's menu has no items of its own here.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Clears the adapter's selection, then restores the header and both buttons and resets
            // the backgrounds of the rows.
            messageAdapter.removeSelection();
            v.setVisibility(View.VISIBLE);
            selectedmsgpostionlist.clear();
            btnmore.setVisibility(View.GONE);
            writemessagebtn.setVisibility(View.VISIBLE);

            Log.e("onDestroyActionMode", "called");
            // getChildCount counts only the rows currently on screen, so only those backgrounds
            // are reset here.
            for (int i = 0; i < listview.getChildCount(); i++) {
                View listItem = listview.getChildAt(i);
                listItem.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    }


    /**
     * Replaces the rows with a fresh copy of the given list and a new adapter, then hides the
     * loader and shows the list. This needs onCreateView to have set activity, the loader and the
     * list view. After each call, messageAdapter refers to the new adapter.
     */
    public static void loadmessage(ArrayList<Message> listfromservice) {
        msglist = new ArrayList<>();
        msglist.addAll(listfromservice);
        messageAdapter = new MessageAdapter(activity, msglist);
        prgbr_loader.setVisibility(View.INVISIBLE);
        message_listview.setVisibility(View.VISIBLE);
        message_listview.setAdapter(messageAdapter);
    }


    /**
     * With null details, only msg is shown as a toast. flag 1 hides Reply, and 1 is the value
     * box holds for the sent box.
     */
    public static void opendialoge(final MessageDetails msg_detail, String msg, int flag) {

        if (msg_detail != null) {
            final View promptsView = LayoutInflater.from(activity).inflate(R.layout.message_dialog, null);

            final TextView senderName = (TextView) promptsView.findViewById(R.id.sender_name);
            final TextView messageBody = (TextView) promptsView.findViewById(R.id.msgBodyTV);
            final TextView subjectTV = (TextView) promptsView.findViewById(R.id.subjectTV);
            final ImageView profilePicture = (ImageView) promptsView.findViewById(R.id.profilePicture);
            final Button replybtn = (Button) promptsView.findViewById(R.id.replybtn);
            final Button closebtn = (Button) promptsView.findViewById(R.id.closebtn);

            senderName.setText(msg_detail.getSender_name() + "");
            subjectTV.setText(msg_detail.getSubject() + "");
            messageBody.setText(msg_detail.getBody() + "");

            // Reply is set visible first and hidden only for flag 1.
            replybtn.setVisibility(View.VISIBLE);

            if (flag == 1) {
                replybtn.setVisibility(View.INVISIBLE);
            }
            // If Picasso throws while starting the thumbnail load, the placeholder image is loaded
            // instead; a failed load uses the placeholder through error().
            try {
                Picasso.with(activity).load(msg_detail.getSender_thumb())
                        .error(R.drawable.img_no_photo)
                        .into(profilePicture);

            } catch (Exception e) {
                Picasso.with(activity).load(R.drawable.img_no_photo)
                        .error(R.drawable.img_no_photo)
                        .into(profilePicture);
            }

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            alertDialogBuilder.setView(promptsView);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            // The keyboard is set to show when the message dialog opens.
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            alertDialog.show();

            closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            replybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Reply does not answer in place; it opens WriteMessage with the sender's id
                    // and name as extras.
                    Intent in = new Intent(activity, WriteMessage.class);
                    in.putExtra("UserId", msg_detail.getSender_id());
                    in.putExtra("UserName", msg_detail.getSender_name());
                    activity.startActivity(in);
                }
            });
        } else {
            Toast.makeText(activity, msg + "", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Refills the shared static list in place, rebuilds the name array in the same order and
     * reveals the write button that onCreateView hid. With an empty list the button still shows,
     * and a click then shows the toast.
     */
    public static void loadfriends(ArrayList<Friend> list) {

        friendArrayList.clear();
        friendArrayList.addAll(list);

        mylist = new String[friendArrayList.size()];

        for (int a = 0; a < friendArrayList.size(); a++) {
            mylist[a] = friendArrayList.get(a).getName();
        }

        writemessagebtn.setVisibility(View.VISIBLE);
    }


    //Broadcast receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("task");
            // equals is called directly on the extra, so every "updateViews" broadcast has to
            // carry a task string.
            if (message.equals("updateMessage") && box == 2) {
                ApiTask.GetMessages(-1);
            }
        }
    };


    public static void removeMessages(int[] array) {
        for (int a = 0; a < array.length; a++) {

        }
    }



    @Override
    public void onStop() {
        super.onStop();
        // Ending the action mode on stop clears the selection, so the screen comes back with no
        // checked rows.
        if (myActionMode != null) {
            myActionMode.finish();
        }
    }

    /**
     * The receiver registered in onCreateView goes with the view, so a left screen reloads nothing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(Controller.getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
