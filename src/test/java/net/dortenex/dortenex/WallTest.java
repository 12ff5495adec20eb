/*
 * Exercises the feed against the server through MainWall's static postAdapter and flag_loading,
 * which the helpers read directly. Posts are written straight through createActivity with a
 * permission code; the tests show 1 seen by everyone, 2 by friends and 3 by the author alone. The
 * scroll and refresh listeners are private fields, so they are read by reflection and called as a
 * scroll or a pull would call them.
 */
package net.dortenex.dortenex;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import net.dortenex.dortenex.Fragements.MainWall;
import net.dortenex.dortenex.Models.AllActivity;
import net.dortenex.dortenex.activities.Wall;

import org.json.JSONArray;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The feed (MainWall and PostAdapter) with the stand-in server: paging, refresh, status, likes
 * and post edits.
 */
public class WallTest extends AppTest {
    /**
     * A random prefix marks this test's titles among whatever else is in the shared feed.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 6);

    static List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < MainWall.postAdapter.getCount(); i++) {
            titles.add(((AllActivity) MainWall.postAdapter.getItem(i)).getPost().getP_title());
        }
        return titles;
    }

    static AllActivity post(String title) {
        // An absent title gives index -1, so callers wait for the title before looking it up.
        return (AllActivity) MainWall.postAdapter.getItem(titles().indexOf(title));
    }

    /**
     * The feed row of the post, bound as the list binds it.
     */
    static View row(Wall wall, String title) {
        ListView list = wall.findViewById(R.id.wall_post_listview);
        // These are postAdapter's own positions. The ListView's adapter puts the status header at
        // position 0, so its positions are one higher. A null convertView makes the adapter
        // inflate a new row.
        return MainWall.postAdapter.getView(titles().indexOf(title), null, list);
    }

    static void waitForTitles(final String title, final boolean present) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return titles().contains(title) == present;
            }
        });
    }

    static void write(int userId, String title, int permission) throws Exception {
        api("createActivity", "user_id", userId + "", "type", "4", "permission", permission + "", "message", title);
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared by that exact class, so the caller names the
        // superclass that owns the field, such as AbsListView for a ListView.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void feedPagesOnAndRefreshesWithThePostsThatMayBeSeen() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        int other = account("Niki", newEmail());
        for (int i = 0; i < 12; i++) {
            write(other, tag + "-" + i, 1);
        }
        write(other, tag + "-friends", 2);
        write(other, tag + "-private", 3);
        Wall wall = signIn(email);
        // Of the 14 posts only the 12 public ones may show. The first page holds 10, newest first,
        // so it begins with -11.
        assertEquals(10, titles().size());
        assertEquals(tag + "-11", titles().get(0));
        assertFalse(titles().contains(tag + "-friends"));

        ListView list = wall.findViewById(R.id.wall_post_listview);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field(list, AbsListView.class, "mOnScrollListener");
        // A page that is refused (here for an id the server does not know) leaves paging on.
        userId(0);
        // First visible 6 plus 5 visible reaches the total of 11, the 10 posts and the header.
        // That is the end of the list, which asks for the next page.
        scroll.onScroll(list, 6, 5, 11);
        // flag_loading dropping back tells that the refused request is over.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MainWall.flag_loading;
            }
        });
        userId(me);
        assertEquals(10, titles().size());
        // The same scroll again must load the page, since the refusal left paging on.
        scroll.onScroll(list, 6, 5, 11);
        waitForTitles(tag + "-0", true);
        List<String> mine = new ArrayList<>();
        for (String title : titles()) {
            if (title.startsWith(tag)) {
                mine.add(title);
            }
        }
        // The 12 tagged posts run from -11 to -0 across the page boundary, 10 on the first page
        // and 2 on the second, with none repeated or skipped.
        for (int i = 0; i < 12; i++) {
            assertEquals("the next page follows the posts shown", tag + "-" + (11 - i), mine.get(i));
        }
        assertFalse(MainWall.flag_loading);

        api("sendFriendRequest", "user_id", other + "", "friend_id", me + "");
        JSONArray requests = api("listFriendRequests", "user_id", me + "").getJSONArray("requests");
        // The request is accepted by its connection_id, taken from the first pending request of
        // the new account.
        api("acceptFriendRequest", "user_id", me + "", "connection_id", requests.getJSONObject(0).getString("connection_id"));
        SwipeRefreshLayout refresh = wall.findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, SwipeRefreshLayout.class, "mListener")).onRefresh();
        waitForTitles(tag + "-friends", true);
        assertFalse(titles().contains(tag + "-private"));
    }

    @Test
    public void statusFromTheFeedHeaderKeepsItsPrivacy() throws Exception {
        String email = newEmail();
        account("Enzo", email);
        int other = account("Niki", newEmail());
        Wall wall = signIn(email);
        ListView list = wall.findViewById(R.id.wall_post_listview);
        // Position 0 of the list's own adapter is the header with the status form; a header
        // adapter hands back the header view itself.
        View header = list.getAdapter().getView(0, null, list);
        EditText status = header.findViewById(R.id.writestatus);
        header.findViewById(R.id.share_btn).performClick();
        assertEquals("Please write status", status.getError().toString());

        status.setText(tag + " only for me");
        ((Spinner) header.findViewById(R.id.spinner)).setSelection(2);
        header.findViewById(R.id.share_btn).performClick();
        waitForTitles(tag + " only for me", true);
        assertEquals("", status.getText().toString());
        // The other account's feed, fetched straight from the server, must not hold the tagged
        // post.
        String seenByOther = api("getAllActivities", "user_id", other + "", "post_no", "-1").toString();
        assertFalse(seenByOther.contains(tag));
    }

    @Test
    public void likesOfPostsAndCommentsToggleOnTheirRow() throws Exception {
        String email = newEmail();
        account("Enzo", email);
        int other = account("Niki", newEmail());
        final String title = tag + "-likes";
        write(other, title, 1);
        JSONArray feed = api("getAllActivities", "user_id", other + "", "post_no", "-1").getJSONArray("activity");
        // The other account's newest activity is the post just written, as the feed is newest
        // first.
        String postId = feed.getJSONObject(0).getJSONObject("post").getString("id");
        api("addComment", "user_id", other + "", "post_id", postId, "comment", "fast");
        Wall wall = signIn(email);

        // Rows are rebuilt from the adapter's data, so the like shows only once the post held in
        // the adapter has changed.
        row(wall, title).findViewById(R.id.like_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return post(title).getCount_likes() == 1;
            }
        });
        assertEquals("Enzo", post(title).getLatest_userlike().get(0).getName());
        assertEquals("Enzo", ((android.widget.TextView) row(wall, title).findViewById(R.id.latestlikes)).getText().toString());

        ViewGroup comments = row(wall, title).findViewById(R.id.layout_comments_inner);
        comments.getChildAt(0).findViewById(R.id.like_cmnt_wall).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return post(title).getLatest_comments().get(0).getLikes() == 1;
            }
        });
        assertEquals("Enzo", post(title).getLatest_comments().get(0).getLast_like());

        row(wall, title).findViewById(R.id.like_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return post(title).getCount_likes() == 0;
            }
        });
    }

    @Test
    public void onlyTheAuthorEditsAndDeletesAPost() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        int other = account("Niki", newEmail());
        write(me, tag + "-mine", 1);
        write(other, tag + "-theirs", 1);
        Wall wall = signIn(email);
        // The more button, which holds Edit and Delete, is hidden on posts of other authors.
        assertEquals(View.GONE, row(wall, tag + "-theirs").findViewById(R.id.morebtn).getVisibility());

        View mine = row(wall, tag + "-mine");
        mine.findViewById(R.id.morebtn).performClick();
        clickPopupItem("Edit");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.editpost_layout).getVisibility());
        ListView list = wall.findViewById(R.id.wall_post_listview);
        // Passing the row in edit mode as convertView for another post checks that binding resets
        // edit mode rather than carrying it over.
        View reused = MainWall.postAdapter.getView(titles().indexOf(tag + "-theirs"), mine, list);
        assertEquals(View.GONE, reused.findViewById(R.id.editpost_layout).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.post_layout).getVisibility());
        // The old row now shows the other post, so a fresh one is bound before editing again.
        mine = row(wall, tag + "-mine");
        mine.findViewById(R.id.morebtn).performClick();
        clickPopupItem("Edit");
        EditText edit = mine.findViewById(R.id.editpost);
        assertEquals(tag + "-mine", edit.getText().toString());
        edit.setText(tag + "-edited");
        mine.findViewById(R.id.save_edit_post).performClick();
        waitForTitles(tag + "-edited", true);

        String postId = post(tag + "-edited").getPost().getP_id() + "";
        // A non-author's edit and removal are both refused with status "0".
        assertEquals("0", call("editActivity", "user_id", other + "", "post_id", postId, "title", "hijacked").getString("status"));
        assertEquals("0", call("removeActivity", "user_id", other + "", "post_id", postId).getString("status"));

        row(wall, tag + "-edited").findViewById(R.id.morebtn).performClick();
        clickPopupItem("Delete");
        waitForTitles(tag + "-edited", false);
        assertEquals("0", call("getActivity", "user_id", me + "", "post_id", postId).getString("status"));
    }
}
