/*
 * Base activity for the app's screens: it keeps one SQLite database and the most recently created
 * activity in static fields that all subclasses share, and it makes each subclass wire up its
 * views as soon as the layout is set. On create, the database is opened only when it is absent or
 * closed. Then the current activity is recorded, and for the class named Splash the gallery table
 * is rebuilt empty. A back press does one of three things: it leaves the screen, it asks for a
 * second tap at the task root, or, when back navigation is turned off, it hands control to the
 * wall screen.
 */
package net.dortenex.dortenex.Libraries;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.activities.Wall;

public abstract class Controller extends AppCompatActivity implements View.OnClickListener {
    public static final String VerifyKey="YOUR_VERIFY_KEY";
    /**
     * Shared by every subclass instance. It is closed on the second back tap at the task root, and
     * the next onCreate reopens it.
     */
    private static SQLiteDatabase DB;
    /**
     * Set in loadEnvironment, so it points at whichever subclass ran onCreate last, which may not
     * be the one on screen.
     */
    private static Activity currentActivity;

    /**
     * Static, so switching it off from one screen changes back handling on every screen until it
     * is switched on again.
     */
    private static boolean allowBack = true;
    private static String DB_NAME = "db_dortenex_app.db";

    public static final String ServerUrl = Constants.Main_Url;
    public static final String ApiUrl = Controller.ServerUrl+"api/index.php";
    public static final String FolderPath = Environment.getExternalStorageDirectory()+"/DorteNexApp";

    /**
     * Passed to Wall.displayView when back navigation is disabled.
     */
    public static int displayview= 0;

    private final String[] UnloggedScreens = {"Splash", "Home", "Login", "Register", "ForgotPassword"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Opened before loadEnvironment runs, because createDefaultTables uses DB directly.
        if(DB == null || DB.isOpen() == false)
            DB = this.openOrCreateDatabase(DB_NAME, MODE_PRIVATE, null);


        super.onCreate(savedInstanceState);
        loadEnvironment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int Layout_Id) {
        super.setContentView(Layout_Id);

        // Views are found first and listeners attached second, so bindHandlersToComponents can
        // rely on the fields assigned just before it.
        assignNameToComponents();

        bindHandlersToComponents();
    }


    /**
     * Counts back taps at the task root; it returns to zero two seconds after a first tap.
     */
    private int NoOfAttemptsToExit = 0;
    @Override
    public void onBackPressed() {
        Log.e("Backpressclick", "" + isAllowBack());
        if (isAllowBack()) {

            if (!isTaskRoot()) {
                super.onBackPressed();
            } else {
                // Example: the first tap sets 1 and shows the toast. A second tap within 2000 ms
                // makes it 2, signs the user out, closes the database and exits. Without a second
                // tap, the delayed runnable puts it back to 0.
                NoOfAttemptsToExit++;
                if (NoOfAttemptsToExit == 2) {
                    User.getInstance().signOut();
                    if (this.getDB().isOpen()) {
                        this.getDB().close();
                    }
                    super.onBackPressed();
                } else {
                    Toast.makeText(this.getActivity(), "Tap again to exit", Toast.LENGTH_SHORT).show();

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NoOfAttemptsToExit = 0;
                        }
                    }, 2000);

                }
            }
        }
        else {
            // With back disabled the press never leaves the activity; the wall screen is shown
            // with displayview instead.
            Wall.displayView(displayview);
        }
    }

    protected void loadEnvironment() {
        currentActivity = this;
        createDefaultTables();
    }

    private void createDefaultTables() {
        // Only the splash screen resets tables, so gallery rows persist while the user moves
        // between the other screens.
        if (currentActivity.getClass().getSimpleName().equals("Splash") == true) {

            // gallery is dropped and recreated so it starts empty, while options is created only
            // if missing and keeps its rows.
            DB.execSQL("DROP TABLE IF EXISTS gallery");
            DB.execSQL("CREATE TABLE IF NOT EXISTS options(name VARCHAR, value TEXT)");
            DB.execSQL("CREATE TABLE gallery(Id INTEGER PRIMARY KEY AUTOINCREMENT, thumb TEXT, image TEXT)");
        }
    }

    public static Activity getActivity() {
        return currentActivity;
    }

    public static SQLiteDatabase getDB() {
        return DB;
    }




    public static void allowBack(boolean status) {
        allowBack = status;
    }
    public static boolean isAllowBack() {
        return allowBack;
    }


    //The following abstract methods must be implemented by the subclass(child)

    /**
     * Reads/IDs the layout elements and assigns names to all the used layout elements as ivars
     */
    public abstract void assignNameToComponents();


    //Method must bind all the actions/events with corresponding hook functions for all the user interactive layout elements
    public abstract void bindHandlersToComponents();

}
