/*
 * Robolectric tests of the screens reachable without a signed-in account. Each test builds one
 * activity with setup() and drives it with clicks or by advancing the paused main looper's clock.
 * It then reads what was left behind: the next started intent, error texts on EditText fields, or
 * the latest toast or alert dialog. The form tests stop at the checks a screen runs before any
 * request, so only the Splash tests depend on time and connectivity.
 */
package net.dortenex.dortenex;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import net.dortenex.dortenex.activities.ForgotPassword;
import net.dortenex.dortenex.activities.Home;
import net.dortenex.dortenex.activities.Login;
import net.dortenex.dortenex.activities.Register;
import net.dortenex.dortenex.activities.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start without a stored login, Home's links, and the form checks of the account screens that need no server.
 */
public class StartAndHomeTest extends AppTest {

    @Test
    public void splashWithoutStoredLoginLandsOnHome() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash works on delayed messages. Idling the main looper for four seconds runs every
        // message due in that span, after which next() is expected to find Home started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Home home = next(splash, Home.class);
        // Splash has to finish itself when it hands over, or it would stay under Home in the back
        // stack.
        assertTrue(splash.isFinishing());
        assertTrue(text(home, R.id.txt_heading).startsWith("Welcome"));
    }

    @Test
    public void splashOfflineOffersRetryAndCancel() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline, the case where Splash shows its
        // dialog instead of moving on.
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Splash.class).setup();
        // The start waits without holding the UI thread, so the splash shows first.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Two seconds of looper time are enough here for the dialog to appear.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unable to connect", shadowOf(dialog).getMessage().toString());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void homeLinksOpenLoginAndRegister() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.txt_login).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only the Register intent.
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.txt_register).performClick();
        assertEquals(Register.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Neither link finishes Home.
        assertFalse(home.isFinishing());
    }

    @Test
    public void loginChecksEmailAndPasswordBeforeSending() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText email = login.findViewById(R.id.txt_email);
        EditText password = login.findViewById(R.id.txt_password);
        Button button = login.findViewById(R.id.btn_login);
        // Clicking with both fields empty must flag both fields at once, not stop at the first.
        button.performClick();
        assertEquals("Email is required", email.getError().toString());
        assertEquals("Password is required", password.getError().toString());
        email.setText("not-an-email");
        button.performClick();
        assertEquals("Email is invalid", email.getError().toString());
        // The button still reading "Login" is the sign that the form went no further than its
        // checks.
        assertEquals("Login", button.getText().toString());
    }

    @Test
    public void registerChecksFieldsInOrder() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        Button button = register.findViewById(R.id.btn_register);
        EditText password = register.findViewById(R.id.txt_password);
        EditText confirm = register.findViewById(R.id.txt_confirm_password);
        ((EditText) register.findViewById(R.id.txt_name)).setText("Enzo");
        ((EditText) register.findViewById(R.id.txt_email)).setText("enzo@cars.test");
        // The checks run in a fixed order: password length, then the confirmation, then the
        // country. Each step fixes only the field that failed, so the next check is reached.
        password.setText("abc");
        button.performClick();
        assertEquals("Password must contain atleast 6 characters", password.getError().toString());
        password.setText("abcdef");
        confirm.setText("abcdeg");
        button.performClick();
        assertEquals("Password does not match", confirm.getError().toString());
        confirm.setText("abcdef");
        button.performClick();
        // A missing country is reported by toast, not as a field error, and position 0 of the
        // spinner counts as no choice.
        assertEquals("Please Select Country", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Spinner) register.findViewById(R.id.spnr_country)).getSelectedItemPosition());
        assertEquals("Register", button.getText().toString());
    }

    @Test
    public void forgotPasswordChecksEmail() {
        ForgotPassword screen = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        EditText email = screen.findViewById(R.id.txt_email);
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Email is required", email.getError().toString());
        email.setText("enzo@");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("Email is invalid", email.getError().toString());
        // No toast was shown, as none of the clicks got past the email check.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void registerFlagsReservedCharacters() {
        // checkfilename is true when the text holds a reserved character, such as the dot or the
        // at sign here. It is false for plain words with spaces and for the empty string.
        assertTrue(Register.checkfilename("St. Louis"));
        assertTrue(Register.checkfilename("a@b"));
        assertFalse(Register.checkfilename("New York"));
        assertFalse(Register.checkfilename(""));
        ActivityController<Register> controller = Robolectric.buildActivity(Register.class).setup();
        EditText city = controller.get().findViewById(R.id.txt_city);
        // No click follows: the city field checks its text as it changes and sets the error at
        // once.
        city.setText("Rome?");
        assertEquals("Invalid Characters", city.getError().toString());
    }
}
