/*
 * Shows the splash image and starts the Facebook SDK, then two seconds later runs startup, which
 * either opens Home or logs in with the stored credentials. When offline, the dialog's Retry
 * reposts the same delayedStartup runnable, so the check repeats until a connection is found or
 * the user cancels. isOnline is a separate check that makes a real HTTP connection.
 */
package net.dortenex.dortenex.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;

public class Splash extends Controller {
	private ImageView iv_splash;
	/**
	 * Runs startup; posted with a 2 s delay, so the UI thread stays free and the splash is drawn.
	 */
	private final Runnable delayedStartup = new Runnable() {
		@Override
		public void run() {
			startup();
		}
	};

	/**
	 * Left empty so back presses are ignored while the splash is showing.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		Picasso.with(this).load(R.drawable.splash_new).fit().into(iv_splash);
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		new Handler().postDelayed(delayedStartup, 2000);
	}

	@Override
	public void assignNameToComponents() {
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
	}

	@Override
	public void bindHandlersToComponents() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Runs 2 s after the start, then decides where to go. With no stored password, or a blank
	 * email or password, it opens Home after another 2 s; otherwise it logs in automatically.
	 * When offline, Retry runs startup again 2 s later and Cancel ends the app.
	 */
	public void startup() {
		if (Utils.isConnected()) {
			Log.e("Connected1", Utils.isConnected() + "");
			// The null check comes first because the isEmpty call below would throw on a null
			// password.
			if(User.getPassword()==null){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Utils.activityChanger(Home.class, false, false);
					}
				}, 2000);
			} else {
				if (User.getEmail().isEmpty() || User.getPassword().isEmpty()) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Utils.activityChanger(Home.class, false, false);
						}
					}, 2000);
				} else
					ApiTask.Login(User.getEmail(), User.getPassword(), User.isRemember(), true, false);
			}
		} else {
			Log.e("Connected2", Utils.isConnected() + "");
			Utils.dialog("Error", "Unable to connect", "Retry", "Cancel", new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(delayedStartup, 2000);
				}
			}, new Runnable() {
				@Override
				public void run() {
					finish();
					// finish alone would leave the process running; System.exit ends it.
					System.exit(0);
				}
			});
		}


	}

	/**
	 * Returns true only when the active network reports connected and an HTTP request to a public
	 * web page answers 200 within the 3 s connect timeout. A malformed URL or an I/O error is
	 * printed and gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			try {
				URL url = new URL("http://www.google.com");
				HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
				urlc.setConnectTimeout(3000);
				urlc.connect();
				if (urlc.getResponseCode() == 200) {
					return true;
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
