/*
 * Drives the post details screen, the Comments screen and feed rows through Robolectric, checking
 * both the views and what the server API returns. Each test creates fresh accounts with new
 * emails, writes a post as one user and signs in as another. It then clicks views and polls with
 * waitFor until the asynchronous loads settle before asserting. The per-instance tag on post
 * titles lets WallTest.row and WallTest.post pick out this run's post. Two helpers read the inner
 * comment container and wait until a given number of comments is rendered.
 */
package net.dortenex.dortenex;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import net.dortenex.dortenex.Fragements.MainWall;
import net.dortenex.dortenex.activities.Comments;
import net.dortenex.dortenex.activities.PostDetails;
import net.dortenex.dortenex.activities.ViewUserProfileAct;
import net.dortenex.dortenex.activities.Wall;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Post details with its comments, the Comments screen, and the media and
 * profiles a feed row opens.
 */
public class PostDetailsTest extends AppTest {
    /**
     * Six characters of a random UUID, fixed for one test instance, so a title such as tag +
     * "-details" is unique even when several runs share one server.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 6);

    /**
     * Inner container whose direct children are the rendered comment rows; every count and row
     * lookup in these tests goes through it.
     */
    private static ViewGroup comments(PostDetails details) {
        return details.findViewById(R.id.layout_comments_inner);
    }

    /**
     * Polls until the post body is visible and the comments match count; zero is matched by the
     * whole outer comments section being GONE, the state the screen is expected to show for a post
     * with no comments, rather than by an empty inner container.
     */
    private static void waitForComments(final PostDetails details, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return details.findViewById(R.id.main_post_layout).getVisibility() == View.VISIBLE
                        && (count == 0 ? details.findViewById(R.id.layout_comments).getVisibility() == View.GONE
                        : comments(details).getChildCount() == count);
            }
        });
    }

    @Test
    public void postDetailsAddsEditsLikesAndDeletesCommentsAndRefreshesTheFeedRow() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        int other = account("Niki", newEmail());
        final String title = tag + "-details";
        WallTest.write(other, title, 1);
        Wall wall = signIn(email);
        // Clicking the row's comment area is what opens PostDetails; next() returns the activity
        // started from wall.
        WallTest.row(wall, title).findViewById(R.id.comment_layout).performClick();
        final PostDetails details = next(wall, PostDetails.class);
        waitForComments(details, 0);
        assertEquals("Niki", text(details, R.id.usertitle_tv));
        assertEquals(title, text(details, R.id.post_content_tv));

        ((EditText) details.findViewById(R.id.comment_text)).setText("what a car");
        details.findViewById(R.id.send_comment).performClick();
        waitForComments(details, 1);
        assertEquals("what a car", text(comments(details).getChildAt(0), R.id.txt_message));

        // The wait re-reads the first child on every poll, and the liked-by line is expected to
        // carry the signed-in user's own name.
        comments(details).getChildAt(0).findViewById(R.id.like_cmnt_layout_detail).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return comments(details).getChildCount() == 1 && text(comments(details).getChildAt(0), R.id.txt_like_Count).equals("1");
            }
        });
        assertEquals("Enzo Liked This", text(comments(details).getChildAt(0), R.id.txt_Lst_liked));

        // Editing happens inside the row: a long click opens a popup, "Edit" shows the edit layout
        // in that same row, and saving updates the row text at once while the server copy is
        // polled separately.
        View row = comments(details).getChildAt(0);
        row.findViewById(R.id.Itm_list_prnt).performLongClick();
        clickPopupItem("Edit");
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_layout).getVisibility());
        ((EditText) row.findViewById(R.id.edit_comment)).setText("what a red car");
        row.findViewById(R.id.save_comment).performClick();
        assertEquals("what a red car", text(row, R.id.txt_message));
        // The post id comes from the feed model; appending "" turns the number into the string
        // form api() parameters take.
        final String postId = WallTest.post(title).getPost().getP_id() + "";
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The server response holds the edited text with spaces as plus signs, so that
                // form is what is matched.
                return api("getComments", "user_id", me + "", "post_id", postId).toString().contains("what+a+red+car");
            }
        });

        // This likes the post, not the comment; total_likes reaching "1" confirms the post like
        // round trip.
        details.findViewById(R.id.like_layout).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(details, R.id.total_likes).equals("1");
            }
        });
        // The row is looked up afresh after the post like, so the delete acts on whatever row the
        // container holds now.
        row = comments(details).getChildAt(0);
        row.findViewById(R.id.Itm_list_prnt).performLongClick();
        clickPopupItem("Delete");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return comments(details).getChildCount() == 0;
            }
        });
        assertEquals(0, api("getComments", "user_id", me + "", "post_id", postId).getJSONArray("comments").length());

        // Leaving details is what should push the new like and comment counts back into the feed's
        // post model.
        details.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return WallTest.post(title).getCount_likes() == 1;
            }
        });
        assertEquals(0, WallTest.post(title).getTotalcomment());
    }

    @Test
    public void aMissingPostClosesItsDetails() throws Exception {
        String email = newEmail();
        account("Enzo", email);
        signIn(email);
        // setup() runs create, start and resume, so the load begins with no further call.
        final PostDetails details = Robolectric.buildActivity(PostDetails.class,
                new Intent().putExtra("Post_Id", 0).putExtra("Position", -1)).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return details.isFinishing();
            }
        });
        assertEquals("Unable to connect", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsScreenListsAndAddsComments() throws Exception {
        String email = newEmail();
        account("Enzo", email);
        int other = account("Niki", newEmail());
        WallTest.write(other, tag + "-comments", 1);
        // The author's own activity feed is read with post_no "-1", and its first entry's post id
        // is taken as the post just written.
        String postId = api("getAllActivities", "user_id", other + "", "post_no", "-1").getJSONArray("activity")
                .getJSONObject(0).getJSONObject("post").getString("id");
        api("addComment", "user_id", other + "", "post_id", postId, "comment", "first");
        signIn(email);
        // Comments takes the id as an int extra "POST_ID", spelled differently from the "Post_Id"
        // extra that PostDetails reads.
        Comments screen = Robolectric.buildActivity(Comments.class, new Intent().putExtra("POST_ID", Integer.parseInt(postId))).setup().get();
        final ListView list = screen.findViewById(R.id.listView3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        ((EditText) screen.findViewById(R.id.editText2)).setText("second one");
        screen.findViewById(R.id.send_comment).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // getView with a null convertView inflates a standalone row for position 1, the comment
        // just sent.
        View mine = list.getAdapter().getView(1, null, list);
        assertEquals("second one", text(mine, R.id.txt_message));
        assertEquals("", text(screen, R.id.editText2));
        mine.findViewById(R.id.more).performClick();
        clickPopupItem("Edit");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.comment_layout).getVisibility());
        // Passing the row left in edit mode as convertView for position 0 checks that the adapter
        // resets it: edit box hidden, message shown, first comment's text. A row that skipped this
        // reset would keep its edit box.
        View reused = list.getAdapter().getView(0, mine, list);
        assertEquals(View.GONE, reused.findViewById(R.id.comment_layout).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.txt_message).getVisibility());
        assertEquals("first", text(reused, R.id.txt_message));
    }

    @Test
    public void feedRowsOpenProfilesPhotosAndVideos() throws Exception {
        String email = newEmail();
        account("Enzo", email);
        int other = account("Niki", newEmail());
        // The photo post is made with 2 and the video post with 3 as mediaPost's second argument;
        // "thumb" is read from the first post's media and "video_url" from the second's.
        JSONObject photoPost = AppTest.mediaPost(other, 2, "car.jpg", new byte[]{1, 2, 3}).getJSONObject("post");
        String photo = photoPost.getJSONArray("media").getJSONObject(0).getString("thumb");
        JSONObject videoPost = AppTest.mediaPost(other, 3, "lap.mp4", new byte[]{4, 5, 6}).getJSONObject("post");
        String video = videoPost.getJSONArray("media").getJSONObject(0).getString("video_url");
        Wall wall = signIn(email);
        // The later video post is expected at row 0 and the photo at row 1.
        int videoRow = 0, photoRow = 1;
        ListView list = wall.findViewById(R.id.wall_post_listview);

        // The static adapter's getView builds a standalone row whose click handlers still start
        // activities from wall.
        MainWall.postAdapter.getView(videoRow, null, list).findViewById(R.id.videothumb).performClick();
        Intent open = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/mp4", open.getType());
        assertEquals(video, open.getData().toString());
        // Fetching the video URL must return the uploaded bytes.
        assertTrue(java.util.Arrays.equals(new byte[]{4, 5, 6}, http(video, null, null)));

        MainWall.postAdapter.getView(photoRow, null, list).findViewById(R.id.post_picture).performClick();
        open = shadowOf(wall).getNextStartedActivity();
        assertEquals("image/*", open.getType());
        assertEquals(photo, open.getData().toString());

        MainWall.postAdapter.getView(photoRow, null, list).findViewById(R.id.usertitle_tv).performClick();
        open = shadowOf(wall).getNextStartedActivity();
        assertEquals(ViewUserProfileAct.class.getName(), open.getComponent().getClassName());
        assertEquals(other, open.getIntExtra("userid", 0));

        // The controller is kept so the test can drive this screen's lifecycle by hand.
        ActivityController<PostDetails> first = Robolectric.buildActivity(PostDetails.class,
                new Intent().putExtra("Post_Id", photoPost.getInt("id")).putExtra("Position", -1)).setup();
        final PostDetails details = first.get();
        waitForComments(details, 0);
        // "my car" is the content the test expects mediaPost to give the post.
        assertEquals("my car", text(details, R.id.post_content_tv));
        assertEquals(View.VISIBLE, details.findViewById(R.id.post_picture).getVisibility());

        // Another post's screen opens on top; back here, the reload fills this screen.
        first.pause().stop();
        PostDetails second = Robolectric.buildActivity(PostDetails.class,
                new Intent().putExtra("Post_Id", videoPost.getInt("id")).putExtra("Position", -1)).setup().get();
        waitForComments(second, 0);
        // The comment is added while the first screen is stopped, after its first load showed
        // none.
        api("addComment", "user_id", other + "", "post_id", photoPost.getString("id"), "comment", "seen");
        second.finish();
        // restart().resume() runs onRestart, onStart and onResume; the single comment can only
        // appear if the screen reloads on return.
        first.restart().resume();
        waitForComments(details, 1);
    }
}
