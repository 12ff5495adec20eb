/*
 * Drives the account screens under Robolectric against the server and checks button labels,
 * toasts, started intents and the User state. Server replies arrive asynchronously. Each test
 * therefore polls with waitFor on a condition, or with waitForStart for the next started activity.
 * Timed behaviour is moved on by idling the main looper.
 */
package net.dortenex.dortenex;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.view.View;

import net.dortenex.dortenex.Libraries.Constants;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.activities.ForgotPassword;
import net.dortenex.dortenex.activities.Home;
import net.dortenex.dortenex.activities.Login;
import net.dortenex.dortenex.activities.Register;
import net.dortenex.dortenex.activities.Splash;
import net.dortenex.dortenex.activities.ViewUserProfileAct;
import net.dortenex.dortenex.activities.Wall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account screens with the stand-in server: the stored login at the start, register, log in and
 * out, password reset, exit and other users' profiles.
 */
public class AccountTest extends AppTest {

    /**
     * The condition holds only once the latest toast shows exactly this text. Calling equals on
     * the expected text makes it false, not a failure, while no toast exists yet.
     */
    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    @Test
    public void registerGoesOnToLoginAndRefusesATakenEmail() throws Exception {
        String email = newEmail();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        fillRegister(register, email);
        register.findViewById(R.id.btn_register).performClick();
        // The label changes as soon as the click sends the request, before any reply.
        assertEquals("Registering...", text(register, R.id.btn_register));
        next(register, Login.class);
        assertEquals("Registration successful, please log in.", ShadowToast.getTextOfLatestToast());

        // Registering the same email a second time must be refused. The button label is restored
        // and no screen opens.
        Register again = Robolectric.buildActivity(Register.class).setup().get();
        fillRegister(again, email);
        again.findViewById(R.id.btn_register).performClick();
        waitFor(toastIs("An account with this email already exists"));
        assertEquals("Register", text(again, R.id.btn_register));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /**
     * The country position is looked up by name in Constants.Countries, so the spinner index
     * matches the array whose index 0 is the placeholder.
     */
    private static void fillRegister(Register screen, String email) {
        ((EditText) screen.findViewById(R.id.txt_name)).setText("Enzo Ferrari");
        ((EditText) screen.findViewById(R.id.txt_email)).setText(email);
        ((EditText) screen.findViewById(R.id.txt_password)).setText("secret1");
        ((EditText) screen.findViewById(R.id.txt_confirm_password)).setText("secret1");
        ((Spinner) screen.findViewById(R.id.spnr_country)).setSelection(Arrays.asList(Constants.Countries).indexOf("Italy"));
        ((EditText) screen.findViewById(R.id.txt_state)).setText("Emilia");
        ((EditText) screen.findViewById(R.id.txt_city)).setText("Maranello");
    }

    @Test
    public void loginWithRememberMeOpensWallAndKeepsTheEmailAfterLogOut() throws Exception {
        String email = newEmail();
        // The later checks expect this account to log in with secret1 and to have the city Rome.
        account("Enzo", email);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_email)).setText(email);
        ((EditText) login.findViewById(R.id.txt_password)).setText("wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password must restore the button label and leave the user signed out.
        waitFor(toastIs("Invalid email or password"));
        assertEquals("Login", text(login, R.id.btn_login));
        assertFalse(User.isLoggedIn());

        ((EditText) login.findViewById(R.id.txt_password)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.ck_remember)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // A successful login starts Wall on a cleared task and finishes Login.
        Intent started = waitForStart(login);
        assertEquals(Wall.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        assertEquals("Enzo", User.getInstance().getName());
        assertEquals("Rome", User.getInstance().getCity());

        // Settings logs out to Home and keeps the remembered email; the push toggle is stored.
        Wall wall = Robolectric.buildActivity(Wall.class, started).setup().get();
        Wall.displayView(4);
        // Idling the main looper runs the work that displayView posted, so the settings views
        // exist before findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        Switch push = wall.findViewById(R.id.switch1);
        push.setChecked(true);
        // Each read passes the opposite default, so the assertion holds only if the toggle really
        // stored the value.
        assertTrue(wall.getSharedPreferences("PushNotification", Context.MODE_PRIVATE).getBoolean("Status", false));
        push.setChecked(false);
        assertFalse(wall.getSharedPreferences("PushNotification", Context.MODE_PRIVATE).getBoolean("Status", true));
        // The logout button starts Home on a cleared task and signs the user out. The remembered
        // email stays in User.
        wall.findViewById(R.id.button3).performClick();
        Intent home = shadowOf(wall).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(User.isLoggedIn());
        assertEquals(email, User.getEmail());
        // The app's next start reads the rows kept for the remembered email: still signed out.
        User.getInstance().loadEnvironment();
        assertFalse(User.isLoggedIn());
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        // The remembered email is filled in, and the remember box starts checked.
        assertEquals(email, text(again, R.id.txt_email));
        assertTrue(((CheckBox) again.findViewById(R.id.ck_remember)).isChecked());
    }

    @Test
    public void splashLogsInWithTheStoredLoginAndFallsBackToHome() throws Exception {
        String email = newEmail();
        int id = account("Enzo", email);
        signIn(email);
        // account returns the new user's id, which signIn must load into User.
        assertEquals(id, User.getInstance().getId());
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The looper clock is moved two seconds on before waiting for the screen that Splash
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Wall.class.getName(), waitForStart(splash).getComponent().getClassName());

        // The stored login is overwritten with data that no longer matches the account, so Splash
        // must fall back to Home.
        User.getInstance().setData("" + User.getInstance().getId(), "1", "Enzo", email, "changed-elsewhere", false,
                "2026-01-01 10:00:00", "2026-01-01 10:00:00", "", "", "", "", "", false);
        Splash refused = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Home.class.getName(), waitForStart(refused).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordAnswersForKnownAndUnknownEmails() throws Exception {
        String email = newEmail();
        account("Enzo", email);
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        EditText field = screen.findViewById(R.id.txt_email);
        // An email never registered comes first and must get the not-found toast.
        field.setText(newEmail());
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Resetting Password...", text(screen, R.id.btn_submit));
        waitFor(toastIs("No account found for this email"));
        assertEquals("Reset Password", text(screen, R.id.btn_submit));
        field.setText(email);
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(toastIs("A link to reset your password has been sent to your email."));
        assertEquals("Reset Password", text(screen, R.id.btn_submit));
    }

    @Test
    public void twoTapsWithinTwoSecondsExitFromTheRootScreen() throws Exception {
        String email = newEmail();
        account("Enzo", email);
        signIn(email);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.onBackPressed();
        assertEquals("Tap again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms exceeds the two-second window, so the first tap expires. The next tap counts as
        // a new first tap, and only the tap after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Exiting also signs the user out and closes the database.
        assertFalse(User.isLoggedIn());
        assertFalse(Controller.getDB().isOpen());
    }

    @Test
    public void anotherUsersProfileShowsTheirDetailsAndCountsViews() throws Exception {
        String other = newEmail();
        int otherId = account("Gilles Villeneuve", other);
        String email = newEmail();
        account("Enzo", email);
        signIn(email);
        final ViewUserProfileAct profile = Robolectric.buildActivity(ViewUserProfileAct.class,
                new Intent().putExtra("userid", otherId)).setup().get();
        // The details layout turns visible only once the profile has loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return profile.findViewById(R.id.lnr_usr_dtl).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Gilles Villeneuve", text(profile, R.id.txt_username));
        assertEquals(other, text(profile, R.id.txt_useremail));
        // This visit is the first view of the new account, so the counter reads 1.
        assertEquals("1", text(profile, R.id.txt_profileviews));
        assertEquals(View.GONE, profile.findViewById(R.id.progressBar4).getVisibility());
        // Once loading finishes, the progress bar is hidden and back navigation is allowed again.
        assertTrue(Controller.isAllowBack());
    }
}
