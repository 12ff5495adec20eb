/*
 * Each public method packs its arguments into a Webservice through service and passes it with an
 * Answer to send. send parses the reply on the request's callback thread and posts show to
 * whichever activity is current. Answer.read runs only for a successful reply, so the fields it
 * fills keep their initial values (empty lists, zero, null) whenever show gets ok false. Shared
 * Answer builders route the same kind of reply from several calls, and a null Answer makes a call
 * fire-and-forget. The user id is read from the User singleton each time a request is built.
 */
package net.dortenex.dortenex.Libraries;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.MessageAdapter;
import net.dortenex.dortenex.Adapters.SearchListAdapter;
import net.dortenex.dortenex.Fragements.FriendRequests;
import net.dortenex.dortenex.Fragements.Friends;
import net.dortenex.dortenex.Fragements.MainWall;
import net.dortenex.dortenex.Fragements.Messages;
import net.dortenex.dortenex.Fragements.Notifications;
import net.dortenex.dortenex.Models.AllActivity;
import net.dortenex.dortenex.Models.Comment;
import net.dortenex.dortenex.Models.Friend;
import net.dortenex.dortenex.Models.FriendRequest;
import net.dortenex.dortenex.Models.Gallery;
import net.dortenex.dortenex.Models.MediaData;
import net.dortenex.dortenex.Models.Message;
import net.dortenex.dortenex.Models.MessageDetails;
import net.dortenex.dortenex.Models.Notification;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.Models.UserLike;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.Comments;
import net.dortenex.dortenex.activities.Home;
import net.dortenex.dortenex.activities.ImageGallery;
import net.dortenex.dortenex.activities.Login;
import net.dortenex.dortenex.activities.PostDetails;
import net.dortenex.dortenex.activities.Splash;
import net.dortenex.dortenex.activities.Status;
import net.dortenex.dortenex.activities.Wall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request the screens make to the web API at Controller.ApiUrl. Each sends verifyKey and
 * task first, reads the answer {"status":"1","response":{...}} on the worker thread and hands the
 * result to the screen's static loader on the UI thread; a refusal is status "0" with a message.
 */
public class ApiTask {

    // Account

    public static void Register(String name, String email, String country, String state, String city, String password) {
        // After the two fixed parameters, service pairs each key here with the value that follows
        // it.
        Webservice ws = service("POST", "register", "name", name, "email", email, "country", country,
                "state", state, "city", city, "password", password);
        send(ws, new Answer() {
            @Override
            void show(boolean ok, String message) {
                toast(message);
                // The button label is restored on both outcomes; Login opens only on success.
                setLabel(R.id.btn_register, "Register");
                if (ok) {
                    Utils.activityChanger(Login.class, false, false);
                }
            }
        });
    }

    /**
     * openWall takes the user to Wall once signed in; isLogout is stored with the user's record.
     */
    public static void Login(String email, final String password, final boolean remember, final boolean openWall, final boolean isLogout) {
        // Only email and password are sent; remember, openWall and isLogout are used only once the
        // answer arrives.
        Webservice ws = service("POST", "login", "email", email, "password", password);
        send(ws, new Answer() {
            JSONObject user;

            @Override
            void read(JSONObject response) throws JSONException {
                // The raw user object is kept and stored only in show, on the UI thread, after ok
                // is known.
                user = response.getJSONObject("user");
            }

            @Override
            void show(boolean ok, String message) {
                Activity screen = Controller.getActivity();
                if (ok) {
                    // storeUser reads no password from the reply, so the one that was sent is
                    // passed in.
                    storeUser(user, password, remember, isLogout);
                    if (openWall) {
                        Utils.activityChanger(Wall.class, false, true);
                    }
                } else if (screen instanceof Splash) {
                    Utils.activityChanger(Home.class, false, false);
                } else {
                    toast(message);
                }
                // setLabel changes nothing when the current screen has no TextView with this id.
                setLabel(R.id.btn_login, "Login");
            }
        });
    }

    public static void ResetPassword(String email) {
        // The server's message is shown on both outcomes.
        send(service("POST", "resetPassword", "email", email), new Answer() {
            @Override
            void show(boolean ok, String message) {
                toast(message);
                setLabel(R.id.btn_submit, "Reset Password");
            }
        });
    }

    public static void RegisterGCM(String registrationId) {
        // With a null answer the reply is parsed but nothing is shown, so a failed registration
        // goes unnoticed.
        send(service("POST", "addGcmUser", "user_id", userId(), "gcm_id", registrationId), null);
    }

    public static void UnregisterGCM() {
        // Also fire-and-forget: the reply is ignored.
        send(service("POST", "removeGcmUser", "user_id", userId()), null);
    }

    // Wall

    /**
     * post_no -1 asks for the first page.
     */
    public static void GetPosts(int post_no) {
        // post_no goes as a string, so -1 is sent as "-1".
        Webservice ws = service("GET", "getAllActivities", "user_id", userId(), "activity_for", "all", "post_no", post_no + "");
        send(ws, new Answer() {
            ArrayList<AllActivity> posts = new ArrayList<>();

            @Override
            void read(JSONObject response) throws JSONException {
                JSONArray activities = response.getJSONArray("activity");
                for (int i = 0; i < activities.length(); i++) {
                    // One malformed activity throws JSONException, which send turns into ok false;
                    // posts then holds only the entries read before it.
                    posts.add(parseActivity(activities.getJSONObject(i)));
                }
            }

            @Override
            void show(boolean ok, String message) {
                // Runs on both outcomes. message is the server's text, empty if it sent none, or
                // "Unable to connect" when the request did not complete.
                MainWall.refreshContent(posts, message);
            }
        });
    }

    public static void WriteStatus(String text, int permission, final IBinder windowToken) {
        // The type is fixed at 4 here, while CreatePost takes its type from the caller.
        send(createActivity(text, 4, permission), new Answer() {
            @Override
            void show(boolean ok, String message) {
                // The keyboard is hidden on both outcomes, with the window token the caller
                // captured before the request.
                Utils.hideKeyboard(windowToken);
                if (ok) {
                    // On success the feed is reloaded from its first page.
                    GetPosts(-1);
                } else {
                    toast(message);
                }
            }
        });
    }

    public static void CreatePost(String text, int type, int permission) {
        send(createActivity(text, type, permission), new Answer() {
            @Override
            void show(boolean ok, String message) {
                if (ok) {
                    toast("Post Successfully created.");
                    // Status is closed before the feed reload is sent.
                    Status.finishactivity();
                    GetPosts(-1);
                } else {
                    toast(message);
                }
            }
        });
    }

    private static Webservice createActivity(String text, int type, int permission) {
        return service("POST", "createActivity", "user_id", userId(), "type", type + "",
                "permission", permission + "", "message", encode(text));
    }

    public void Like(int user_id, String post_id, String like_id, String post_type, final int position) {
        // The post in the reply replaces the feed row at position through feedRow.
        send(service("POST", "likeActivity", "user_id", user_id + "", "post_id", post_id, "like_id", like_id),
                feedRow(position));
    }

    public void like_comment(int user_id, String wall_id, final int position) {
        // The likeComment reply is parsed as a whole activity, which feedRow puts into the row.
        send(service("POST", "likeComment", "user_id", user_id + "", "wall_id", wall_id), feedRow(position));
    }

    public static void Like_In_Details(String post_id, String like_id, String post_type, int flag) {
        // The reply goes to PostDetails through details, and a failure clears that screen with
        // null.
        send(service("POST", "likeActivity", "user_id", userId(), "post_id", post_id, "like_id", like_id, "detail", "1"),
                details());
    }

    public static void like_comment_In_details(int user_id, String wall_id) {
        send(service("POST", "likeComment", "user_id", user_id + "", "wall_id", wall_id, "detail", "1"), details());
    }

    public static void EditPost(String text, String post_type, int post_id) throws UnsupportedEncodingException {
        Webservice ws = service("POST", "editActivity", "user_id", userId(), "post_id", post_id + "",
                "post_type", post_type, "title", encode(text));
        // No row position is known here, so -1 makes feedRow fall back to
        // MainWall.index_last_view.
        send(ws, feedRow(-1));
    }

    public static void RemovePost(int post_id, final int position) {
        send(service("POST", "removeActivity", "user_id", userId(), "post_id", post_id + ""), new Answer() {
            @Override
            void show(boolean ok, String message) {
                if (ok) {
                    // The row is dropped only after the server confirms, at the position captured
                    // when the request was made.
                    MainWall.removepost(position);
                } else {
                    toast(message);
                }
            }
        });
    }

    public static void GetPostInDetail(int post_id, String type) {
        // The detail screen gets the parsed post, or null on failure.
        send(service("GET", "getActivity", "user_id", userId(), "post_id", post_id + "", "detail", "1"), details());
    }

    /**
     * Reloads one post and puts it back into its feed row.
     */
    public static void GetUpdatedPost(int post_id, int position) {
        // Unlike GetPostInDetail, no detail flag is sent and the result goes to the feed row.
        send(service("GET", "getActivity", "user_id", userId(), "post_id", post_id + ""), feedRow(position));
    }

    /**
     * The post comes back with all its comments. Both comment screens take it; only the one that
     * asked is showing, and a screen that was never opened has no views to fill.
     */
    public static void AddComment(int post_id, String text) {
        Webservice ws = service("POST", "addComment", "user_id", userId(), "post_id", post_id + "", "comment", encode(text));
        send(ws, new Answer() {
            AllActivity post;

            @Override
            void read(JSONObject response) throws JSONException {
                // The whole post is parsed, comments included, so both screens redraw from the
                // same object.
                post = parseActivity(response.getJSONObject("activity"));
            }

            @Override
            void show(boolean ok, String message) {
                if (!ok) {
                    toast(message);
                    return;
                }
                try {
                    // Each screen is updated in its own try, so a NullPointerException from one
                    // does not stop the other.
                    PostDetails.loadactivity(post);
                } catch (NullPointerException notOpened) {
                }
                try {
                    Comments.loadcomment(post.getLatest_comments());
                } catch (NullPointerException notOpened) {
                }
            }
        });
    }

    public static void EditComment(int post_id, int wall_id, String text) throws UnsupportedEncodingException {
        Webservice ws = service("POST", "editComment", "user_id", userId(), "post_id", post_id + "",
                "wall_id", wall_id + "", "comment", encode(text));
        // Success is silent; only a refusal shows the server's message.
        send(ws, failureToast());
    }

    public static void RemoveComment(int post_id, int wall_id, Runnable callback) {
        // callback runs on the UI thread and only after the server confirms; on failure it is
        // skipped and the message shown.
        send(service("POST", "removeComment", "user_id", userId(), "post_id", post_id + "", "wall_id", wall_id + ""), then(callback));
    }

    public static void GetPostComments(int post_id) {
        send(service("GET", "getComments", "user_id", userId(), "post_id", post_id + ""), new Answer() {
            ArrayList<Comment> comments = new ArrayList<>();

            @Override
            void read(JSONObject response) throws JSONException {
                JSONArray list = response.getJSONArray("comments");
                for (int i = 0; i < list.length(); i++) {
                    comments.add(parseComment(list.getJSONObject(i)));
                }
            }

            @Override
            void show(boolean ok, String message) {
                // Runs on both outcomes, so a failed load passes an empty or partial list and no
                // message.
                Comments.loadcomment(comments);
            }
        });
    }

    /**
     * Puts the answered post back into the feed; position -1 keeps the row the feed last stood
     * at.
     */
    private static Answer feedRow(final int position) {
        // Every call builds a fresh Answer, so its post field belongs to that one request.
        return new Answer() {
            AllActivity post;

            @Override
            void read(JSONObject response) throws JSONException {
                post = parseActivity(response.getJSONObject("activity"));
            }

            @Override
            void show(boolean ok, String message) {
                if (ok) {
                    // Position 3 refreshes row 3; position -1 uses index_last_view as it stands
                    // when the answer arrives, not when the request was sent.
                    MainWall.refresh(post, position == -1 ? MainWall.index_last_view : position);
                } else {
                    toast(message);
                }
            }
        };
    }

    /**
     * Shows the answered post on PostDetails; a missing post closes that screen.
     */
    private static Answer details() {
        return new Answer() {
            AllActivity post;

            @Override
            void read(JSONObject response) throws JSONException {
                post = parseActivity(response.getJSONObject("activity"));
            }

            @Override
            void show(boolean ok, String message) {
                // null is passed on any failure, a parse error of the post included.
                PostDetails.loadactivity(ok ? post : null);
            }
        };
    }

    // Friends

    public static void GetMyFriends() {
        // FriendList parses the friends array; this call feeds the Friends tab, and
        // GetMyFriendsList sends the same data to Messages.
        send(service("GET", "getFriends", "user_id", userId()), new FriendList() {
            @Override
            void show(boolean ok, String message) {
                Friends.loadfriendlist(friends);
            }
        });
    }

    public static void GetMyFriendsList() {
        send(service("GET", "getFriends", "user_id", userId()), new FriendList() {
            @Override
            void show(boolean ok, String message) {
                Messages.loadfriends(friends);
            }
        });
    }

    public static void DeleteFriends(int[] ids) {
        // Builds a comma list with no trailing comma: ids {4, 9, 12} become "4,9,12", and an empty
        // array sends "".
        StringBuilder list = new StringBuilder();
        for (int id : ids) {
            list.append(list.length() > 0 ? "," : "").append(id);
        }
        send(service("POST", "deleteFriends", "user_id", userId(), "friend_ids", list.toString()), new Answer() {
            @Override
            void show(boolean ok, String message) {
                // The friend list is reloaded on both outcomes and the server's message is never
                // shown.
                GetMyFriends();
            }
        });
    }

    /**
     * The answer goes to the search screen or fragment whose search is running, else to the
     * Friends tab's search panel.
     */
    public static void SearchPeoples(String name, String email) {
        send(service("GET", "searchPeople", "user_id", userId(), "name", name, "email", email), new Answer() {
            // getString and getBoolean throw on a missing key, which ends the whole read as a
            // failure with people holding the users read so far.
            ArrayList<SearchListAdapter.SearchListHolder> people = new ArrayList<>();

            @Override
            void read(JSONObject response) throws JSONException {
                JSONArray users = response.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    SearchListAdapter.SearchListHolder holder = new SearchListAdapter.SearchListHolder();
                    holder.user_id = user.getString("user_id");
                    holder.name = user.getString("name");
                    holder.memberSince = user.getString("memberSince");
                    holder.thumb = user.getString("thumb");
                    holder.avatar = user.getString("avatar");
                    holder.isFriend = user.getBoolean("isFriend");
                    holder.isRequested = user.getBoolean("isRequested");
                    people.add(holder);
                }
            }

            @Override
            void show(boolean ok, String message) {
                // The search screens get the server's message on failure and null on success.
                String failedMsg = ok ? null : message;
                // Full package names tell apart the activity and the fragment that share the name
                // SearchFriends; the activity is checked first.
                if (net.dortenex.dortenex.activities.SearchFriends.isSearching()) {
                    net.dortenex.dortenex.activities.SearchFriends.loadSearchResults(people, failedMsg);
                } else if (net.dortenex.dortenex.Fragements.SearchFriends.isSearching()) {
                    net.dortenex.dortenex.Fragements.SearchFriends.loadSearchResults(people, failedMsg);
                } else {
                    // This branch gets the list with no failure message.
                    Friends.searchfriends(people);
                }
            }
        });
    }

    public static void sendFriendRequest(String user_id) {
        send(service("POST", "sendFriendRequest", "user_id", userId(), "friend_id", user_id), failureToast());
    }

    public static void listFriendRequest() {
        send(service("GET", "listFriendRequests", "user_id", userId()), new Answer() {
            ArrayList<FriendRequest> requests = new ArrayList<>();

            @Override
            void read(JSONObject response) throws JSONException {
                JSONArray list = response.getJSONArray("requests");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject request = list.getJSONObject(i);
                    // connection_id is the value AcceptFriendRequest and RejectFriendRequest send
                    // back.
                    requests.add(new FriendRequest(request.getInt("connection_id"), request.getString("msg"),
                            request.getString("from_name"), request.getString("user_thumb")));
                }
            }

            @Override
            void show(boolean ok, String message) {
                FriendRequests.loadFriendRequests(requests);
            }
        });
    }

    public static void AcceptFriendRequest(int connection_id, Runnable callback) {
        // Accept and Reject both use then, so callback runs only when the server confirms.
        send(service("POST", "acceptFriendRequest", "user_id", userId(), "connection_id", connection_id + ""), then(callback));
    }

    public static void RejectFriendRequest(int connection_id, Runnable callback) {
        send(service("POST", "rejectFriendRequest", "user_id", userId(), "connection_id", connection_id + ""), then(callback));
    }

    // Messages, notifications and counts

    public static void GetMessages(int page) {
        // Box 2 is the value markMessages pairs with GetMessages, and box 1 the one it pairs with
        // GetSentItems.
        send(service("GET", "getMessages", "user_id", userId(), "box", "2", "page", page + ""), messages());
    }

    public static void GetSentItems(int page) {
        send(service("GET", "getMessages", "user_id", userId(), "box", "1", "page", page + ""), messages());
    }

    public static void GetMessageDetails(int msg_id, final int box, final ProgressDialog dialog) {
        send(service("GET", "getMessageDetails", "user_id", userId(), "msg_id", msg_id + "", "box", box + ""), new Answer() {
            MessageDetails details;

            @Override
            void read(JSONObject response) throws JSONException {
                JSONObject m = response.getJSONObject("message");
                // Subject and body are URL-decoded to match the encoding SendMessage applies
                // before sending.
                details = new MessageDetails(m.getInt("sender_id"), m.getString("sender_name"), m.getString("sender_thumb"),
                        decode(m.getString("subject")), decode(m.getString("body")));
            }

            @Override
            void show(boolean ok, String message) {
                // Dismissed on both outcomes; opendialoge gets details as null, with the server's
                // message, when ok is false.
                dialog.dismiss();
                Messages.opendialoge(details, message, box);
                // Only a successful read in box 2 reloads that list from its first page.
                if (ok && box == 2) {
                    GetMessages(-1);
                }
            }
        });
    }

    public static void SendMessage(String[] user_ids, String subject, String body) throws UnsupportedEncodingException {
        // Receivers go as one comma list made by join; subject and body are URL-encoded.
        Webservice ws = service("POST", "sendMessage", "user_id", userId(), "receivers", join(user_ids),
                "subject", encode(subject), "body", encode(body));
        send(ws, new Answer() {
            @Override
            void show(boolean ok, String message) {
                // Success shows a fixed text instead of the server's message.
                toast(ok ? "Message sent." : message);
            }
        });
    }

    public static void MessageMarkAsRead(String[] msg_ids, int box) {
        // read is "1" here and "0" in MessageMarkAsUnread; markMessages sends it unchanged.
        markMessages(msg_ids, box, "1");
    }

    public static void MessageMarkAsUnread(String[] msg_ids, int box) {
        markMessages(msg_ids, box, "0");
    }

    private static void markMessages(String[] msg_ids, final int box, String read) {
        send(service("POST", "markMessages", "user_id", userId(), "ids", join(msg_ids), "box", box + "", "read", read), new Answer() {
            @Override
            void show(boolean ok, String message) {
                // Whatever the outcome, the marked box's list is reloaded; any box other than 2
                // reloads the sent items.
                if (box == 2) {
                    GetMessages(-1);
                } else {
                    GetSentItems(-1);
                }
            }
        });
    }

    public static void DeleteMessages(final String[] msg_ids, int box, final MessageAdapter adapter, final Runnable callback) {
        send(service("POST", "deleteMessages", "user_id", userId(), "ids", join(msg_ids), "box", box + ""), new Answer() {
            @Override
            void show(boolean ok, String message) {
                if (ok) {
                    // Every row whose id is in msg_ids is dropped from the adapter's list.
                    // callback runs afterwards on both outcomes, so the caller's cleanup happens
                    // whether or not the delete succeeded.
                    adapter.removeMessages(msg_ids);
                } else {
                    toast(message);
                }
                callback.run();
            }
        });
    }

    public static void ListNotficiations() {
        send(service("GET", "listNotifications", "user_id", userId()), new Answer() {
            ArrayList<Notification> notifications = new ArrayList<>();

            @Override
            void read(JSONObject response) throws JSONException {
                JSONArray list = response.getJSONArray("notifications");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject n = list.getJSONObject(i);
                    // Each notification needs all six keys; its post_id, id and target are what
                    // notificationsDetails sends back.
                    notifications.add(new Notification(n.getInt("id"), n.getInt("post_id"), n.getString("target"),
                            n.getString("notification"), n.getString("thumb"), n.getString("time")));
                }
            }

            @Override
            void show(boolean ok, String message) {
                Notifications.loadNotification(notifications);
            }
        });
    }

    public static void notificationsDetails(int post_id, int id, String target) {
        // Fire-and-forget: the request is sent and its reply ignored.
        send(service("POST", "notificationDetails", "user_id", userId(), "post_id", post_id + "", "id", id + "", "target", target), null);
    }

    /**
     * The header badges: unread messages, pending friend requests and unseen notifications. A
     * count that changed asks the open list to reload. Only Wall shows them.
     */
    public static void getFmnCounts() {
        send(service("GET", "getCounts", "user_id", userId()), new Answer() {
            int messages, requests, notifications;

            @Override
            void read(JSONObject response) throws JSONException {
                // All three counts are read together; if any key is missing, read throws and show
                // returns early on ok false.
                messages = response.getInt("messages");
                requests = response.getInt("friendRequests");
                notifications = response.getInt("notifications");
            }

            @Override
            void show(boolean ok, String message) {
                if (!ok || !(Controller.getActivity() instanceof Wall)) {
                    return;
                }
                // Each changed flag compares with the count last stored on Wall, so the stored
                // counts are updated only after these calls: stored 2 and new 3 passes true, and a
                // later poll that again gets 3 passes false.
                Wall.loadcount(messages, messages != Wall.currentMessageCount);
                Wall.loadFrindRequestCount(requests, requests != Wall.currentFriendRequestsCount);
                Wall.loadNotification(notifications, notifications != Wall.currentNotificationsCount);
                Wall.currentMessageCount = messages;
                Wall.currentFriendRequestsCount = requests;
                Wall.currentNotificationsCount = notifications;
            }
        });
    }

    // Profile and gallery

    public static void UpdateProfile(String name, String email, String about_me, String country, String state, String city) {
        Webservice ws = service("POST", "updateProfile", "user_id", userId(), "name", name, "email", email,
                "about_me", about_me, "country", country, "state", state, "city", city);
        send(ws, new Answer() {
            JSONObject user;

            @Override
            void read(JSONObject response) throws JSONException {
                user = response.getJSONObject("user");
            }

            @Override
            void show(boolean ok, String message) {
                if (ok) {
                    // storeUser needs password, remember and isLogout, and the reply is not read
                    // for them, so the current User's values are kept.
                    storeUser(user, User.getPassword(), User.isRemember(), User.isLogout());
                }
                toast(message);
                setLabel(R.id.btn_update, "Update Profile");
            }
        });
    }

    public static void UpdateProfilePicture(String path, final ProgressBar progressBar, final ImageView imageView) {
        Webservice ws = service("POST", "updateProfilePicture", "user_id", userId());
        // The image file is attached as the multipart field filedata next to the usual parameters.
        ws.setFilesPath(path);
        ws.setFileFieldNames("filedata");
        send(ws, new Answer() {
            JSONObject user;

            @Override
            void read(JSONObject response) throws JSONException {
                user = response.getJSONObject("user");
            }

            @Override
            void show(boolean ok, String message) {
                if (ok) {
                    storeUser(user, User.getPassword(), User.isRemember(), User.isLogout());
                } else {
                    toast(message);
                }
                // The progress bar is hidden and the image made fully opaque on both outcomes.
                progressBar.setVisibility(View.GONE);
                imageView.setAlpha(1f);
            }
        });
    }

    /**
     * Keeps the images in the local gallery table; ImageGallery reads them from there, the
     * Gallery tab takes the list.
     */
    public static void GetImageGallery(final ProgressDialog dialog) {
        send(service("GET", "getGallery", "user_id", userId()), new Answer() {
            ArrayList<Gallery> images = new ArrayList<>();

            @Override
            void read(JSONObject response) throws JSONException {
                JSONArray list = response.getJSONArray("gallery");
                for (int i = 0; i < list.length(); i++) {
                    // Each entry gives thumb, then image, in the order the Gallery constructor
                    // takes them.
                    images.add(new Gallery(list.getJSONObject(i).getString("thumb"), list.getJSONObject(i).getString("image")));
                }
            }

            @Override
            void show(boolean ok, String message) {
                dialog.dismiss();
                if (!ok) {
                    toast(message);
                }
                // The table is wiped on failure too, when images is empty, so the gallery is empty
                // until a later successful load.
                Controller.getDB().execSQL("DELETE FROM gallery");
                for (Gallery image : images) {
                    // Bound parameters keep the image URLs out of the SQL text.
                    Controller.getDB().execSQL("INSERT INTO gallery (thumb, image) VALUES (?, ?)",
                            new String[]{image.getThumbnailImage(), image.getOrignalImage()});
                }
                // ImageGallery reloads from the table, which is why the rows are written before
                // this call.
                if (Controller.getActivity() instanceof ImageGallery) {
                    ImageGallery.loadGallery();
                } else {
                    net.dortenex.dortenex.Fragements.Gallery.loadGallery(images);
                }
            }
        });
    }

    // Requests and answers

    /**
     * Runs on the worker thread with the response of a successful answer, then on the UI thread
     * with the outcome and the server's message.
     */
    private static abstract class Answer {
        /**
         * Empty by default, so calls that need only the outcome override show alone.
         */
        void read(JSONObject response) throws JSONException {
        }

        abstract void show(boolean ok, String message);
    }

    private static abstract class FriendList extends Answer {
        /**
         * Each request gets a new FriendList, so this list is never shared between requests.
         */
        ArrayList<Friend> friends = new ArrayList<>();

        @Override
        void read(JSONObject response) throws JSONException {
            JSONArray list = response.getJSONArray("friends");
            for (int i = 0; i < list.length(); i++) {
                JSONObject friend = list.getJSONObject(i);
                // Each friend needs user_id, name, memberSince and thumb.
                friends.add(new Friend(friend.getInt("user_id"), friend.getString("name"),
                        friend.getString("memberSince"), friend.getString("thumb")));
            }
        }
    }

    private static Answer messages() {
        return new Answer() {
            ArrayList<Message> messages = new ArrayList<>();

            @Override
            void read(JSONObject response) throws JSONException {
                JSONArray list = response.getJSONArray("messages");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject m = list.getJSONObject(i);
                    // Only the subject is decoded; name and date are used as received.
                    messages.add(new Message(m.getInt("msg_id"), m.getString("name"), m.getString("thumb"),
                            decode(m.getString("subject")), m.getString("date"), m.getBoolean("read")));
                }
            }

            @Override
            void show(boolean ok, String message) {
                // Runs on both outcomes, so a failed load passes an empty or partial list.
                Messages.loadmessage(messages);
            }
        };
    }

    private static Answer then(final Runnable callback) {
        return new Answer() {
            @Override
            void show(boolean ok, String message) {
                if (ok) {
                    // The wrapped callback runs only on success; a refusal shows the server's
                    // message instead.
                    callback.run();
                } else {
                    toast(message);
                }
            }
        };
    }

    private static Answer failureToast() {
        return new Answer() {
            @Override
            void show(boolean ok, String message) {
                // Success shows nothing.
                if (!ok) {
                    toast(message);
                }
            }
        };
    }

    /**
     * A Webservice on the API with verifyKey and task first, then the given key and value pairs.
     */
    private static Webservice service(String method, String task, String... pairs) {
        // Two slots for verifyKey and task plus one per pair: 6 strings make 3 pairs and arrays of
        // 5. pairs must have an even length, or pairs[i + 1] runs past its end.
        String[] keys = new String[pairs.length / 2 + 2];
        String[] values = new String[keys.length];
        keys[0] = "verifyKey";
        values[0] = Controller.VerifyKey;
        keys[1] = "task";
        values[1] = task;
        for (int i = 0; i < pairs.length; i += 2) {
            keys[i / 2 + 2] = pairs[i];
            // A null value is sent as an empty string, so a null email in SearchPeoples goes out
            // as "".
            values[i / 2 + 2] = pairs[i + 1] == null ? "" : pairs[i + 1];
        }
        // Every call goes to the same URL, and the task parameter is what tells the calls apart.
        Webservice ws = new Webservice(Controller.ApiUrl);
        ws.setRequestType(method);
        ws.setParam(keys);
        ws.setParamValues(values);
        return ws;
    }

    private static void send(final Webservice ws, final Answer answer) {
        // The runnable runs once the request has finished; everything before runOnUiThread below
        // runs on that thread.
        ws.executeWithCallback(true, new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                // This stays the message when getStatus is false; a reply that parses uses the
                // server's message, or "" when it has none.
                String message = "Unable to connect";
                try {
                    if (ws.getStatus()) {
                        JSONObject json = new JSONObject(ws.getResponse());
                        ok = json.getString("status").equals("1");
                        message = json.optString("message", "");
                        if (ok && answer != null) {
                            // read runs off the UI thread, so it must not touch views; a
                            // JSONException from it makes the call a failure but keeps the
                            // server's message.
                            answer.read(json.getJSONObject("response"));
                        }
                    }
                } catch (JSONException e) {
                    // message is not reset: a reply that is not JSON keeps "Unable to connect",
                    // while a failing read keeps the message already taken from the reply.
                    ok = false;
                }
                // Fire-and-forget calls end here after parsing, without touching the UI.
                if (answer == null) {
                    return;
                }
                final boolean finalOk = ok;
                final String finalMessage = message;
                // show runs on the activity that is current when the reply arrives, which may not
                // be the one that made the request.
                Controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        answer.show(finalOk, finalMessage);
                    }
                });
            }
        });
    }

    private static AllActivity parseActivity(JSONObject activity) throws JSONException {
        AllActivity allActivity = new AllActivity();
        JSONObject user = activity.getJSONObject("user");
        // ActivityUser and Post are inner classes of AllActivity, so they are created through the
        // instance with allActivity.new.
        allActivity.setActivityUser(allActivity.new ActivityUser(user.getInt("id"), user.getString("name"),
                user.getString("avatar"), user.getString("thumbnail")));
        JSONObject post = activity.getJSONObject("post");
        ArrayList<MediaData> media = new ArrayList<>();
        JSONArray mediaArray = post.getJSONArray("media");
        for (int i = 0; i < mediaArray.length(); i++) {
            // Each media entry needs both a thumb and a video_url key.
            media.add(new MediaData(mediaArray.getJSONObject(i).getString("thumb"), mediaArray.getJSONObject(i).getString("video_url")));
        }
        // Only the title is URL-decoded; content is used as received.
        allActivity.setPost(allActivity.new Post(post.getInt("id"), decode(post.getString("title")), post.getString("post_type"),
                post.getString("created"), post.getString("content"), post.getInt("like_id"), post.getInt("comment_id"), media));
        ArrayList<UserLike> likes = new ArrayList<>();
        JSONArray likeArray = activity.getJSONArray("lastuserlike");
        for (int i = 0; i < likeArray.length(); i++) {
            likes.add(new UserLike(likeArray.getJSONObject(i).getInt("id"), likeArray.getJSONObject(i).getString("name")));
        }
        allActivity.setLatest_userlike(likes);
        ArrayList<Comment> comments = new ArrayList<>();
        JSONArray commentArray = activity.getJSONArray("latestcomments");
        for (int i = 0; i < commentArray.length(); i++) {
            comments.add(parseComment(commentArray.getJSONObject(i)));
        }
        allActivity.setLatest_comments(comments);
        // Totals come from their own fields, not from the sizes of the lists read above.
        allActivity.setCount_likes(activity.getInt("countlikes"));
        allActivity.setTotalcomment(activity.getInt("commentscount"));
        return allActivity;
    }

    private static Comment parseComment(JSONObject comment) throws JSONException {
        // wallid is the value EditComment and RemoveComment send back as wall_id; only the comment
        // text is decoded.
        return new Comment(comment.getInt("wallid"), comment.getInt("userid"), comment.getString("username"),
                comment.getString("useravatar"), decode(comment.getString("usercomment")), comment.getString("commentdate"),
                comment.getString("lastcommentLikeby"), comment.getInt("commentLikes"));
    }

    private static void storeUser(JSONObject user, String password, boolean remember, boolean isLogout) {
        try {
            // A missing key throws before setData runs, so the stored user stays as it was and
            // only the toast reports it.
            User.getInstance().setData(user.getString("id"), user.getString("type"), user.getString("name"),
                    user.getString("email"), password, remember, user.getString("registerDate"), user.getString("lastvisitDate"),
                    user.getString("aboutMe"), user.getString("state"), user.getString("city"), user.getString("country"),
                    user.getString("thumb"), isLogout);
        } catch (JSONException e) {
            toast("Unable to read the user's record");
        }
    }

    private static String userId() {
        // Read each time a request is built, so a request sends whatever id User holds at that
        // moment.
        return User.getInstance().getId() + "";
    }

    /**
     * Sets a busy label back once the answer has come; the button is looked up on the current
     * screen.
     */
    private static void setLabel(int buttonId, String label) {
        // findViewById returns null when the current screen lacks the id, and instanceof is false
        // for null, so nothing changes then.
        View button = Controller.getActivity().findViewById(buttonId);
        if (button instanceof TextView) {
            ((TextView) button).setText(label);
        }
    }

    private static void toast(String text) {
        Toast.makeText(Controller.getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    private static String join(String[] values) {
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            // Comma-joins the values with no trailing comma: {"a", "b"} becomes "a,b".
            joined.append(joined.length() > 0 ? "," : "").append(value);
        }
        return joined.toString();
    }

    private static String encode(String text) {
        try {
            // URLEncoder turns spaces into "+", and decode turns them back.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback does not occur
            // in practice.
            return text;
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            // Text that is not valid percent-encoding, such as a lone "%", makes URLDecoder throw,
            // and the text is then used unchanged.
            return text;
        }
    }
}
