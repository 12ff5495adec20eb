package net.dortenex.dortenex;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.dortenex.dortenex.Fragements.Friends;
import net.dortenex.dortenex.Fragements.MainWall;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.activities.Login;
import net.dortenex.dortenex.activities.Wall;
import net.dortenex.stub.ApiServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in API server runs in-process, every test starts with no
 * signed-in user and a fresh database, and helpers wait for answers while the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetApp() throws Exception {
        ApiServer.start();
        if (Controller.getDB() != null && Controller.getDB().isOpen()) {
            Controller.getDB().close();
        }
        // A fresh database with the tables Splash makes on the app's first start, shared by the
        // screens as Controller shares it; the user singleton then reads it.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("db_dortenex_app.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS options(name VARCHAR, value TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS gallery(Id INTEGER PRIMARY KEY AUTOINCREMENT, thumb TEXT, image TEXT)");
        Field shared = Controller.class.getDeclaredField("DB");
        shared.setAccessible(true);
        shared.set(null, db);
        User.getInstance().loadEnvironment();
        Controller.allowBack(true);
        MainWall.flag_loading = false;
        MainWall.postAdapter = null;
        Field friends = Friends.class.getDeclaredField("myFriendsListAdapter");
        friends.setAccessible(true);
        friends.set(null, null);
        Wall.currentMessageCount = Wall.currentFriendRequestsCount = Wall.currentNotificationsCount = 0;
    }

    /**
     * Gives the signed-in user another id, as if the server no longer knew the one it had.
     */
    public static void userId(int id) throws Exception {
        Field field = User.class.getDeclaredField("Id");
        field.setAccessible(true);
        field.setInt(User.getInstance(), id);
    }

    /**
     * How many receivers hear the "updateViews" broadcasts that the badges send.
     */
    @SuppressWarnings("unchecked")
    public static int badgeListeners() throws Exception {
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> listeners = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get("updateViews");
        return listeners == null ? 0 : listeners.size();
    }

    /**
     * Idles the main looper until the condition holds, for at most ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits for the intent of the activity that the given one starts next.
     */
    public static Intent waitForStart(final Activity from) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Waits for the activity that the given one starts next and creates it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent started = waitForStart(from);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Calls the API as another device would and returns its whole answer.
     */
    public static JSONObject call(String task, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder("verifyKey=YOUR_VERIFY_KEY&task=" + task);
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return new JSONObject(new String(http(Controller.ApiUrl, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8")), "UTF-8"));
    }

    /**
     * Calls the API and returns the response of an answer that must succeed.
     */
    public static JSONObject api(String task, String... pairs) throws Exception {
        JSONObject answer = call(task, pairs);
        assertEquals(answer.optString("message"), "1", answer.getString("status"));
        return answer.optJSONObject("response");
    }

    /**
     * Makes a media post of the user as the Status screen does, with the file as filedata.
     */
    public static JSONObject mediaPost(int userId, int type, String fileName, byte[] file) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--xx\r\nContent-Disposition: form-data; name=\"filedata\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes("UTF-8"));
        body.write(file);
        body.write("\r\n--xx\r\nContent-Disposition: form-data; name=\"message\"\r\n\r\nmy+car\r\n--xx--\r\n".getBytes("UTF-8"));
        String url = Controller.ApiUrl + "?verifyKey=YOUR_VERIFY_KEY&task=createActivity&user_id=" + userId + "&type=" + type + "&permission=1";
        return new JSONObject(new String(http(url, "multipart/form-data; boundary=xx", body.toByteArray()), "UTF-8"))
                .getJSONObject("response").getJSONObject("activity");
    }

    public static byte[] http(String url, String type, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            read.write(b);
        }
        return read.toByteArray();
    }

    /**
     * Clicks the item with the given title in the popup menu shown last.
     */
    public static void clickPopupItem(String title) {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(window.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String newEmail() {
        return "u" + UUID.randomUUID().toString().substring(0, 8) + "@cars.test";
    }

    /**
     * Registers an account on the server and returns its id.
     */
    public static int account(String name, String email) throws Exception {
        api("register", "name", name, "email", email, "password", "secret1", "country", "Italy", "state", "Lazio", "city", "Rome");
        return api("login", "email", email, "password", "secret1").getJSONObject("user").getInt("id");
    }

    /**
     * Logs the account in through the Login screen and returns the Wall it lands on, with the feed
     * loaded.
     */
    public static Wall signIn(String email) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.txt_email)).setText(email);
        ((TextView) login.findViewById(R.id.txt_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        final Wall wall = next(login, Wall.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MainWall.postAdapter != null && wall.findViewById(R.id.wall_post_listview) != null;
            }
        });
        assertTrue(User.isLoggedIn());
        return wall;
    }
}
