/*
 * Signs a user in with email and password, prefilling both when User reports a remembered login.
 * The login button and the Enter or Done action on the password field both run login(), which
 * hides the keyboard, validates the fields and, if they pass, relabels the button and calls
 * ApiTask.Login with the remember checkbox state. The forgot link opens ForgotPassword.
 */
package net.dortenex.dortenex.activities;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;

public class Login extends Controller {
	private TextView txt_email, txt_password, txt_forgot_pwd;
	private CheckBox ck_remember;
	private Button btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
        Log.i("Login Screen Created", "Login Screen Created");
		Log.e("Splash Screen","User is Remember: "+ User.isRemember());
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		autoFillFields();
		txt_forgot_pwd.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		txt_password.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter key event or the keyboard's Done action triggers login;
				// returning false leaves the event unconsumed so the default editor handling still
				// runs.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)){
					Log.i("", "Enter pressed");
					login();
				}
				return false;
			}
		});
	}

	@Override
	public void assignNameToComponents() {
		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_password = (TextView) findViewById(R.id.txt_password);
		txt_forgot_pwd = (TextView) findViewById(R.id.txt_forgot_pwd);
		ck_remember = (CheckBox) findViewById(R.id.ck_remember);
		btn_login = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public void bindHandlersToComponents() {
		btn_login.setOnClickListener(this);
		txt_forgot_pwd.setOnClickListener(this);
	}

	/**
	 * Checks both fields without stopping at the first failure, so an empty email and an empty
	 * password show both errors at once and return false. Blank means empty after trimming; the
	 * format check runs only on a non-blank email.
	 */
	private boolean validateFields(String email, String pwd) {
		boolean status = true;
		if (email.trim().equals("")) {
			txt_email.setError("Email is required");
			status = false;
		} else {
			if (!Utils.isValidEmail(email)) {
				txt_email.setError("Email is invalid");
				status = false;
			}
		}
		if (pwd.trim().equals("")) {
			txt_password.setError("Password is required");
			status = false;
		}
		return status;
	}

	private void autoFillFields() {
		// Copies the stored email and password in and ticks the checkbox, so a later login keeps
		// the remember choice unless the user unticks it.
		if (User.isRemember()) {
			txt_email.setText(User.getEmail());
			txt_password.setText(User.getPassword());
			ck_remember.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				login();
				break;
			case R.id.txt_forgot_pwd:
				Utils.activityChanger(ForgotPassword.class, true, false);
				break;
			default:
				break;
		}
	}

	private void login(){
		Log.e("Login Click", "");
		Utils.hideKeyboard(txt_password.getWindowToken());
		String email, pwd;
		boolean remember;
		// The label works as a busy flag: after it changes to "Logging In..." repeated taps or
		// Enter presses skip the request.
		if (btn_login.getText().equals("Login")) {
			email = txt_email.getText().toString();
			pwd = txt_password.getText().toString();
			remember = ck_remember.isChecked();
			if (validateFields(email, pwd)) {
				btn_login.setText("Logging In...");
				Log.e("Login Request", email);
				ApiTask.Login(email, pwd, remember, true, false);
			}
		}
	}
}
