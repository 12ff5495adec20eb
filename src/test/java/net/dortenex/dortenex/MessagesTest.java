/*
 * Checks messages, notifications, badge counts and push on the Wall, with direct API calls
 * standing for other users and clicks standing for the signed-in one, then reads the server's view
 * back through getCounts and getMessages. Badge receivers are counted before and after a panel is
 * left, so a receiver that stays registered shows up as a larger count. Polling threads are
 * counted from the live stack traces to show that a destroyed Wall stops polling. The push test
 * hands PushNotificationService a data bundle directly and reads the notifications Robolectric
 * records.
 */
package net.dortenex.dortenex;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.dortenex.dortenex.Models.Message;
import net.dortenex.dortenex.activities.PostDetails;
import net.dortenex.dortenex.activities.Wall;
import net.dortenex.dortenex.activities.WriteMessage;
import net.dortenex.dortenex.gcm.PushNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages, notifications, badges and push with the stand-in server.
 */
public class MessagesTest extends AppTest {

    /**
     * Spaces in the subject are sent as '+', as in the body; the screens then show them as spaces
     * again, as "Track day" and "See you at Monza" below show.
     */
    static void message(int from, int to, String subject) throws Exception {
        api("sendMessage", "user_id", from + "", "receivers", to + "", "subject", subject.replace(' ', '+'), "body", "See+you+at+Monza");
    }

    /**
     * The user's unread message count as the server's getCounts reports it.
     */
    private static int unread(int user) throws Exception {
        return api("getCounts", "user_id", user + "").getInt("messages");
    }

    /**
     * Taps the messages icon, idles so the panel is shown, then waits until the inbox holds
     * exactly rows messages.
     */
    private static ListView openMessages(Wall wall, int rows) throws Exception {
        wall.findViewById(R.id.iv_messages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView inbox = wall.findViewById(R.id.inbox_listview);
        FriendsTest.waitForRows(inbox, rows);
        return inbox;
    }

    @Test
    public void inboxAndSentBoxOpenMessagesAndReply() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        int niki = account("Niki", newEmail());
        FriendsTest.befriend(niki, me);
        message(me, niki, "Sent by me");
        message(niki, me, "Track day");
        final Wall wall = signIn(email);
        // Receivers before any panel opens; the same count must hold after a panel is left.
        int listeners = badgeListeners();
        // Leaving the first visit lets its receiver go.
        openMessages(wall, 1);
        Wall.displayView(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listeners, badgeListeners());
        ListView inbox = openMessages(wall, 1);
        // Only Niki's message is in Enzo's inbox, and it starts unread.
        Message row = (Message) inbox.getAdapter().getItem(0);
        assertEquals("Niki", row.getName());
        assertEquals("Track day", row.getSubject());
        assertFalse(row.isRead());

        // Clicking a row opens a dialog with the subject and the body; in the inbox it offers
        // reply.
        inbox.performItemClick(inbox.getAdapter().getView(0, null, inbox), 0, 0);
        Dialog dialog = waitForDialog();
        assertEquals("Track day", ((TextView) dialog.findViewById(R.id.subjectTV)).getText().toString());
        assertEquals("See you at Monza", ((TextView) dialog.findViewById(R.id.msgBodyTV)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.replybtn).getVisibility());
        dialog.findViewById(R.id.replybtn).performClick();
        Intent reply = shadowOf(wall).getNextStartedActivity();
        assertEquals(WriteMessage.class.getName(), reply.getComponent().getClassName());
        assertEquals(niki, reply.getIntExtra("UserId", 0));
        // Opening the message marks it read on the server, and the row follows once the list
        // reloads.
        assertEquals(0, unread(me));
        final ListView list = inbox;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Message) list.getAdapter().getItem(0)).isRead();
            }
        });

        // The sent box reuses the same ListView, so list now holds Enzo's sent message.
        wall.findViewById(R.id.sentTV).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Message) list.getAdapter().getItem(0)).getSubject().equals("Sent by me");
            }
        });
        // Messages that arrive change the badge while the sent box is showing.
        message(niki, me, "Pit stop");
        message(niki, me, "Pit lane");
        // Badge "2" comes from the two new messages only, since "Track day" is already read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(wall, R.id.tv_messagecount).equals("2");
            }
        });
        // In the sent box the dialog hides reply, and the list still holds the one sent message,
        // unread for Niki.
        inbox.performItemClick(inbox.getAdapter().getView(0, null, inbox), 0, 0);
        assertEquals(View.INVISIBLE, waitForDialog().findViewById(R.id.replybtn).getVisibility());
        assertEquals(1, inbox.getAdapter().getCount());
        assertEquals("Sent by me", ((Message) inbox.getAdapter().getItem(0)).getSubject());
        assertEquals(1, unread(niki));
    }

    /**
     * Remembers the dialog shown last and waits for a different one with a reply button, so an
     * older message dialog is never returned; call it only after the click that opens the dialog.
     */
    private static Dialog waitForDialog() throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.replybtn) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void composeToAFriendAndWriteMessage() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        // "Nelson Piquet" is held inside "Nelson Piquet Jr", so matching a picked name by text
        // alone could give the wrong friend.
        final int niki = account("Niki Lauda", newEmail());
        final int junior = account("Nelson Piquet Jr", newEmail());
        final int nelson = account("Nelson Piquet", newEmail());
        FriendsTest.befriend(me, niki);
        FriendsTest.befriend(me, junior);
        FriendsTest.befriend(me, nelson);
        final Wall wall = signIn(email);
        // Enzo has no messages, so the inbox loads with zero rows.
        openMessages(wall, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return wall.findViewById(R.id.writemessagebtn).getVisibility() == View.VISIBLE;
            }
        });
        wall.findViewById(R.id.writemessagebtn).performClick();
        Dialog compose = ShadowDialog.getLatestDialog();
        ((EditText) compose.findViewById(R.id.userET)).setText("Niki");
        ((EditText) compose.findViewById(R.id.subjectET)).setText("Ring");
        ((EditText) compose.findViewById(R.id.messageET)).setText("Nordschleife on Sunday");
        compose.findViewById(R.id.sendbtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Message sent.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(compose.isShowing());

        // A second compose in the same visit still finds every friend, and a picked suggestion
        // gives the friend that was picked, not an earlier one whose name holds it.
        wall.findViewById(R.id.writemessagebtn).performClick();
        compose = ShadowDialog.getLatestDialog();
        final AutoCompleteTextView to = compose.findViewById(R.id.userET);
        // "Nel" matches two of the three friends.
        to.setText("Nel");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return to.getAdapter().getCount() == 2;
            }
        });
        // Item 1 is expected to be "Nelson Piquet"; its name is set and the listener is called as
        // if that suggestion had been tapped.
        to.setText(((net.dortenex.dortenex.Models.Friend) to.getAdapter().getItem(1)).getName());
        to.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Nelson Piquet", text(compose.findViewById(R.id.post_selection), R.id.textView14));
        ((EditText) compose.findViewById(R.id.subjectET)).setText("Rio");
        compose.findViewById(R.id.sendbtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return unread(nelson) == 1;
            }
        });
        // Only the picked friend receives it; the one whose name holds "Nelson Piquet" gets
        // nothing.
        assertEquals(0, unread(junior));

        // Opened with the same extras the friends list passes, so the name is shown already filled
        // in.
        WriteMessage write = Robolectric.buildActivity(WriteMessage.class,
                new Intent().putExtra("UserId", niki).putExtra("UserName", "Niki Lauda")).setup().get();
        assertEquals("Niki Lauda", text(write, R.id.editText3));
        // Empty subject and body give a toast and nothing is sent.
        write.findViewById(R.id.button2).performClick();
        assertEquals("Please fill all the fields.", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.subjectET)).setText("Again");
        ((EditText) write.findViewById(R.id.editText4)).setText("Bring the car");
        // A filled form finishes the screen at once, while the message still reaches Niki
        // afterwards.
        write.findViewById(R.id.button2).performClick();
        assertTrue(write.isFinishing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return unread(niki) == 2;
            }
        });
        // Box "2" holds the messages Niki received, including the one from the compose dialog and
        // the one from WriteMessage.
        String inbox = api("getMessages", "user_id", niki + "", "box", "2").toString();
        assertTrue(inbox.contains("\"Ring\"") && inbox.contains("\"Again\""));
    }

    @Test
    public void selectedMessagesAreMarkedAndDeleted() throws Exception {
        String email = newEmail();
        final int me = account("Enzo", email);
        int niki = account("Niki", newEmail());
        FriendsTest.befriend(niki, me);
        message(niki, me, "First");
        Wall wall = signIn(email);
        final ListView inbox = openMessages(wall, 1);

        // A checked row is what the popup actions apply to.
        inbox.setItemChecked(0, true);
        wall.findViewById(R.id.btnmore).performClick();
        clickPopupItem("Mark as Read");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return unread(me) == 0 && ((Message) inbox.getAdapter().getItem(0)).isRead();
            }
        });
        // The row is checked again for the next action.
        inbox.setItemChecked(0, true);
        wall.findViewById(R.id.btnmore).performClick();
        clickPopupItem("Mark as Unread");
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return unread(me) == 1;
            }
        });

        // The list is waited on again so a reload after the last action has finished before the
        // row is checked for delete.
        FriendsTest.waitForRows(inbox, 1);
        inbox.setItemChecked(0, true);
        wall.findViewById(R.id.btnmore).performClick();
        clickPopupItem("Delete Message");
        FriendsTest.waitForRows(inbox, 0);
        // With no messages left the more button is gone.
        assertEquals(View.GONE, wall.findViewById(R.id.btnmore).getVisibility());
        assertEquals(0, unread(me));
        // Deleting clears only Enzo's copy; Niki's box "1" still holds the message sent.
        assertTrue(api("getMessages", "user_id", niki + "", "box", "1").toString().contains("First"));
    }

    @Test
    public void notificationsListAndOpenTheirPost() throws Exception {
        String email = newEmail();
        final int me = account("Enzo", email);
        int niki = account("Niki", newEmail());
        WallTest.write(me, "notified", 1);
        String postId = api("getAllActivities", "user_id", me + "", "post_no", "-1").getJSONArray("activity")
                .getJSONObject(0).getJSONObject("post").getString("id");
        // Niki likes and comments; Enzo's own like must make no notification, so two rows are
        // expected.
        api("likeActivity", "user_id", niki + "", "post_id", postId);
        api("addComment", "user_id", niki + "", "post_id", postId, "comment", "nice");
        api("likeActivity", "user_id", me + "", "post_id", postId);
        // A friend request has its own list, so it makes no notification.
        api("sendFriendRequest", "user_id", account("Gilles", newEmail()) + "", "friend_id", me + "");
        Wall wall = signIn(email);
        int listeners = badgeListeners();
        wall.findViewById(R.id.iv_notification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = wall.findViewById(R.id.notifications_listview);
        FriendsTest.waitForRows(list, 2);
        // Row 0 is the comment, the later of Niki's two actions.
        assertEquals("Niki commented on your post", text(list.getAdapter().getView(0, null, list), R.id.text));

        // Opening a notification removes it from the list and starts PostDetails for its post.
        list.performItemClick(null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        Intent open = shadowOf(wall).getNextStartedActivity();
        assertEquals(PostDetails.class.getName(), open.getComponent().getClassName());
        assertEquals(Integer.parseInt(postId), open.getIntExtra("Post_Id", 0));
        // On the server one notification is left after the other was opened.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return api("getCounts", "user_id", me + "").getInt("notifications") == 1;
            }
        });
        // Leaving the panel must let its receiver go.
        Wall.displayView(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(listeners, badgeListeners());
    }

    @Test
    public void badgesCountAndTheOpenListReloads() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        int niki = account("Niki", newEmail());
        FriendsTest.befriend(niki, me);
        api("sendFriendRequest", "user_id", account("Gilles", newEmail()) + "", "friend_id", me + "");
        message(niki, me, "One");
        WallTest.write(me, "badge", 1);
        String postId = api("getAllActivities", "user_id", me + "", "post_no", "-1").getJSONArray("activity")
                .getJSONObject(0).getJSONObject("post").getString("id");
        api("likeActivity", "user_id", niki + "", "post_id", postId);
        final Wall wall = signIn(email);
        // The badges fill in after polling, so they are waited on rather than read at once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(wall, R.id.tv_messagecount).equals("1") && text(wall, R.id.tv_friendrequest).equals("1");
            }
        });
        assertEquals(View.VISIBLE, wall.findViewById(R.id.tv_messagecount).getVisibility());
        assertEquals("1", text(wall, R.id.tv_notifications));

        ListView inbox = openMessages(wall, 1);
        // A message that arrives while the inbox is open reloads it and raises the badge.
        message(niki, me, "Two");
        FriendsTest.waitForRows(inbox, 2);
        assertEquals("2", text(wall, R.id.tv_messagecount));

        // A Wall that is destroyed stops its polling.
        final int polling = pollers();
        // A second Wall starts one more polling thread.
        ActivityController<Wall> another = Robolectric.buildActivity(Wall.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pollers() == polling + 1;
            }
        });
        another.destroy();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pollers() == polling;
            }
        });
    }

    /**
     * The threads that poll the badge counts for a Wall.
     */
    private static int pollers() {
        // A thread counts when the frame just above the bottom of its stack belongs to a class
        // nested in Wall; stacks of one frame or none are skipped.
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            if (stack.length > 1 && stack[stack.length - 2].getClassName().startsWith(Wall.class.getName() + "$")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void gcmRegistersAndPushShowsOnlyWhenSwitchedOn() throws Exception {
        String email = newEmail();
        account("Enzo", email);
        final Wall wall = signIn(email);
        // The registration id is kept in the "GCM" preferences once registration is done.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !wall.getSharedPreferences("GCM", Context.MODE_PRIVATE).getString("registration_id", "").isEmpty();
            }
        });

        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle data = new Bundle();
        data.putString("data", "{\"message\":\"Niki liked your post\",\"post_id\":5,\"post_type\":\"status\"}");
        PushNotificationService service = Robolectric.buildService(PushNotificationService.class).create().get();
        // The push switch is not on yet, so no notification appears; notifications are kept under
        // the post id, here 5.
        service.onMessageReceived("sender", data);
        assertNull(shadowOf(manager).getNotification(5));

        // commit writes at once, so the next push sees the switch on.
        app.getSharedPreferences("PushNotification", Context.MODE_PRIVATE).edit().putBoolean("Status", true).commit();
        service.onMessageReceived("sender", data);
        Notification shown = shadowOf(manager).getNotification(5);
        assertEquals("Niki liked your post", shadowOf(shown).getContentText().toString());
        // Tapping the notification opens the Wall.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Wall.class.getName(), tap.getComponent().getClassName());

        data.putString("data", "{\"message\":\"Niki commented on your post\",\"post_id\":6,\"post_type\":\"photo\"}");
        // A second push for post 6 comes before the first notification is tapped.
        service.onMessageReceived("sender", data);

        // A Wall started with the tap intent forwards straight to PostDetails for post 5 as a
        // status.
        Wall opened = Robolectric.buildActivity(Wall.class, tap).setup().get();
        Intent post = shadowOf(opened).getNextStartedActivity();
        assertEquals(PostDetails.class.getName(), post.getComponent().getClassName());
        assertEquals(5, post.getIntExtra("Post_Id", 0));
        assertEquals("status", post.getStringExtra("Post_type"));
        // The later push did not replace the first one's intent; each keeps its own post id.
        Intent second = shadowOf(shadowOf(manager).getNotification(6).contentIntent).getSavedIntent();
        assertEquals("each notification opens its own post", 6, second.getIntExtra("Post_Id", 0));
    }
}
