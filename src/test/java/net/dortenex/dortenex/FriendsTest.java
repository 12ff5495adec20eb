/*
 * Drives the friends panel of the Wall, the search screen and fragment, and the friend-request
 * list through Robolectric against the in-process API server. Each test sets up accounts and
 * friendships with direct API calls, then clicks through the screens and checks both what they
 * show and what the server holds afterwards. Every account gets a random email, and the random tag
 * narrows name searches to the accounts made by this test instance. The helpers befriend and
 * waitForRows are also used by MessagesTest.
 */
package net.dortenex.dortenex;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.dortenex.dortenex.Fragements.SearchFriends;
import net.dortenex.dortenex.activities.Dashboard;
import net.dortenex.dortenex.activities.ImageGallery;
import net.dortenex.dortenex.activities.ProfileManagement;
import net.dortenex.dortenex.activities.ViewUserProfileAct;
import net.dortenex.dortenex.activities.Wall;
import net.dortenex.dortenex.activities.WriteMessage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends, search and friend requests with the stand-in server's friendship rules.
 */
public class FriendsTest extends AppTest {
    /**
     * Six random characters put into searched names, so that a name search matches only the
     * accounts this test instance made.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 6);

    /**
     * Makes a and b friends through the API alone: a sends the request, b lists its requests and
     * accepts the one listed last. If b holds several pending requests, this relies on the request
     * from a being the last in the list.
     */
    static void befriend(int a, int b) throws Exception {
        api("sendFriendRequest", "user_id", a + "", "friend_id", b + "");
        JSONArray requests = api("listFriendRequests", "user_id", b + "").getJSONArray("requests");
        api("acceptFriendRequest", "user_id", b + "", "connection_id", requests.getJSONObject(requests.length() - 1).getString("connection_id"));
    }

    /**
     * Idles the main looper until the list has an adapter with exactly count rows. A null adapter
     * counts as not ready, so this can be called before the screen has loaded; it fails after the
     * ten seconds of waitFor.
     */
    static void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void myFriendsFilterDeleteAndMessage() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        int niki = account("Niki Lauda", newEmail());
        // Niki sends the request here while Enzo sends the next one, so both directions of a
        // request must end up on Enzo's friend list.
        befriend(niki, me);
        befriend(me, account("Gilles Villeneuve", newEmail()));
        Wall wall = signIn(email);
        // Index 3 selects the panel whose filter and list are checked below; the pending
        // transaction is run at once so its views can be found.
        Wall.displayView(3);
        wall.getSupportFragmentManager().executePendingTransactions();
        // Typing before the list has come breaks nothing.
        EditText filter = wall.findViewById(R.id.txt_name);
        filter.setText("L");
        filter.setText("");
        ListView list = wall.findViewById(R.id.listView);
        // Two rows: both friendships show, whoever sent the request.
        waitForRows(list, 2);

        // The filter ignores case: "LAUDA" keeps only "Niki Lauda".
        filter.setText("LAUDA");
        assertEquals(1, list.getAdapter().getCount());
        // A filter that matches nobody shows textView10, and clearing the filter brings both rows
        // back and hides it again.
        filter.setText("Senna");
        assertEquals(View.VISIBLE, wall.findViewById(R.id.textView10).getVisibility());
        filter.setText("");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, wall.findViewById(R.id.textView10).getVisibility());

        // Row 0 is expected to be Niki Lauda, so its message button must start WriteMessage with
        // that name and id in the extras.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_message).performClick();
        Intent write = shadowOf(wall).getNextStartedActivity();
        assertEquals(WriteMessage.class.getName(), write.getComponent().getClassName());
        assertEquals("Niki Lauda", write.getStringExtra("UserName"));
        assertEquals(niki, write.getIntExtra("UserId", 0));

        // Checking a row reveals the delete button. Deleting removes the friendship on the server
        // for both sides, as Niki's own friend list no longer holds Enzo.
        list.setItemChecked(0, true);
        assertEquals(View.VISIBLE, wall.findViewById(R.id.deletebtn).getVisibility());
        wall.findViewById(R.id.deletebtn).performClick();
        waitForRows(list, 1);
        assertFalse(api("getFriends", "user_id", niki + "").toString().contains("Enzo"));
    }

    @Test
    public void searchFromTheFriendsPanelSendsARequest() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        int target = account("Searched " + tag, newEmail());
        Wall wall = signIn(email);
        Wall.displayView(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The invite button opens the search part of the panel.
        wall.findViewById(R.id.invite_friends).performClick();
        assertEquals(View.VISIBLE, wall.findViewById(R.id.searchfriends).getVisibility());
        EditText query = wall.findViewById(R.id.txt_name1);
        // A query that matches no one shows textView13 once the answer is back.
        query.setText("nobody-" + tag);
        wall.findViewById(R.id.iv_search_friends).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return wall.findViewById(R.id.textView13).getVisibility() == View.VISIBLE;
            }
        });

        // The lower-case query still finds "Searched " + tag, so the search ignores case.
        query.setText("searched " + tag);
        wall.findViewById(R.id.iv_search_friends).performClick();
        ListView results = wall.findViewById(R.id.lstv_friends_list);
        waitForRows(results, 1);
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("Add as Friend", text(row, R.id.btn_add_friend));
        // The label changes to "Request Sent" before the server answers; the wait below then
        // checks that the request reached the target.
        row.findViewById(R.id.btn_add_friend).performClick();
        assertEquals("Request Sent", text(row, R.id.btn_add_friend));
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return api("listFriendRequests", "user_id", target + "").getJSONArray("requests").length() == 1;
            }
        });
        // A request back from the target while one is pending is refused with status "0".
        assertEquals("0", call("sendFriendRequest", "user_id", target + "", "friend_id", me + "").getString("status"));
        // Rebinding the same row through convertView now shows "Pending" with the button disabled.
        View rebound = results.getAdapter().getView(0, row, results);
        assertEquals("Pending", text(rebound, R.id.btn_add_friend));
        assertFalse(rebound.findViewById(R.id.btn_add_friend).isEnabled());
        // Tapping the name starts a profile screen with the target's id in the "userid" extra.
        row.findViewById(R.id.txt_name).performClick();
        assertEquals(target, shadowOf(wall).getNextStartedActivity().getIntExtra("userid", 0));
    }

    @Test
    public void searchScreenAndFragmentMarkFriendsAndRequests() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        // Both names start with "Marked " + tag, so one search finds the friend and the account
        // that was only asked.
        int friend = account("Marked " + tag + " friend", newEmail());
        int asked = account("Marked " + tag + " asked", newEmail());
        befriend(me, friend);
        api("sendFriendRequest", "user_id", me + "", "friend_id", asked + "");
        signIn(email);

        // The activity of this name, not the fragment imported under the same simple name.
        net.dortenex.dortenex.activities.SearchFriends screen = Robolectric.buildActivity(net.dortenex.dortenex.activities.SearchFriends.class).setup().get();
        ((EditText) screen.findViewById(R.id.txt_name)).setText("marked " + tag);
        screen.findViewById(R.id.iv_search_friends).performClick();
        ListView list = screen.findViewById(R.id.lstv_friends_list);
        waitForRows(list, 2);
        assertFalse(net.dortenex.dortenex.activities.SearchFriends.isSearching());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Row 0, the friend, hides its add button; row 1, the pending request, shows "Pending"
        // disabled.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_add_friend).getVisibility());
        View pending = list.getAdapter().getView(1, null, list).findViewById(R.id.btn_add_friend);
        assertEquals("Pending", ((android.widget.Button) pending).getText().toString());
        assertFalse(pending.isEnabled());

        // Dashboard only hosts the fragment; commitNow adds it at once, so getView is not null on
        // the next line.
        Dashboard host = Robolectric.buildActivity(Dashboard.class).setup().get();
        SearchFriends fragment = new SearchFriends();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        ((EditText) root.findViewById(R.id.txt_email)).setText("bad-email");
        root.findViewById(R.id.iv_search_friends).performClick();
        // A malformed email stops the search with an error on the field.
        assertEquals("Email is invalid", ((EditText) root.findViewById(R.id.txt_email)).getError().toString());
        ((EditText) root.findViewById(R.id.txt_email)).setText("");
        ((EditText) root.findViewById(R.id.txt_name)).setText("nobody " + tag);
        // No match gives the "No people found" toast, and isSearching is false again so another
        // search can run.
        root.findViewById(R.id.iv_search_friends).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "No people found".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(SearchFriends.isSearching());
        ((EditText) root.findViewById(R.id.txt_name)).setText("marked " + tag + " asked");
        root.findViewById(R.id.iv_search_friends).performClick();
        waitForRows((ListView) root.findViewById(R.id.lstv_friends_list), 1);
    }

    @Test
    public void friendRequestsAreAcceptedOrRejected() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        int niki = account("Niki", newEmail());
        int gilles = account("Gilles", newEmail());
        api("sendFriendRequest", "user_id", niki + "", "friend_id", me + "");
        api("sendFriendRequest", "user_id", gilles + "", "friend_id", me + "");
        Wall wall = signIn(email);
        // Receivers before the request list opens; after leaving it the count must be the same, so
        // the list's receiver is let go.
        int listeners = badgeListeners();
        wall.findViewById(R.id.iv_friendsrequest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = wall.findViewById(R.id.friendrequests_listview);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        // The first row is accepted and the second rejected before either answer is back.
        String accepted = rowName(list, 0), rejected = rowName(list, 1);
        // Both clicks go out before either answer is back, so the two actions overlap on the
        // server.
        bind(list, 0).itemView.findViewById(R.id.btn_add_friend).performClick();
        bind(list, 1).itemView.findViewById(R.id.btn_delete_request).performClick();
        // A reload that finds no requests hides the list rather than emptying it.
        waitFor(new Callable<Boolean>() {
            // Either an empty adapter or a hidden list is accepted as the sign that both requests
            // are handled.
            public Boolean call() {
                return list.getAdapter().getItemCount() == 0 || list.getVisibility() != View.VISIBLE;
            }
        });
        String friends = api("getFriends", "user_id", me + "").toString();
        // The quotes match the accepted name as a whole JSON string value.
        assertTrue(friends.contains("\"" + accepted + "\""));
        assertFalse(friends.contains(rejected));

        // Leaving for view 0 must unregister the receiver the request list added.
        Wall.displayView(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listeners, badgeListeners());
        // Opening the list again with no requests left shows the nofriends view.
        wall.findViewById(R.id.iv_friendsrequest).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return wall.findViewById(R.id.nofriends).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Creates and binds a new holder for the position instead of reading a laid-out child, so rows
     * can be read and clicked either way. It passes view type 0 for every position.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * The name shown in the freshly bound row at the position.
     */
    private static String rowName(RecyclerView list, int position) {
        return text(bind(list, position).itemView, R.id.txt_name);
    }

    @Test
    public void dashboardTilesOpenTheirScreens() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Tiles and screens are paired by index.
        int[] tiles = {R.id.lnr_profile_management, R.id.lnr_image_gallery, R.id.lnr_search_friends};
        Class<?>[] screens = {ProfileManagement.class, ImageGallery.class, net.dortenex.dortenex.activities.SearchFriends.class};
        for (int i = 0; i < tiles.length; i++) {
            dashboard.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
        // Opening each screen leaves the Dashboard running.
        assertFalse(dashboard.isFinishing());
    }
}
