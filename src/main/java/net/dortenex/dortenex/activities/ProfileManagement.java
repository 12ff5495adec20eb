/*
 * Lets the user edit their profile and replace their profile picture. onCreate fills the country
 * spinner and the fields from the User singleton, and the update button sends the fields to
 * ApiTask.UpdateProfile. Tapping the picture opens a dialog that starts either the camera, which
 * writes to a file whose Uri is kept in fileUri, or the gallery picker. onActivityResult then runs
 * the orientation step, shows the image at half opacity and passes its path, the progress bar and
 * the image view to ApiTask.UpdateProfilePicture.
 */
package net.dortenex.dortenex.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Constants;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;

public class ProfileManagement extends Controller implements View.OnTouchListener {
	ScrollView scrl_main;
	EditText txt_name, txt_email, txt_state, txt_city, txt_about_me;
	Spinner spnr_country;
	Button btn_update;
	ImageView profilepic;
	/**
	 * Static and public, so it can be reached without a reference to this activity; it is made
	 * visible whenever a picture result comes back.
	 */
	public static ProgressBar imageuploadprogress;
	/**
	 * Set by dispatchTakePictureIntent before the camera starts and read back in onActivityResult,
	 * because the camera writes the image to this Uri.
	 */
	private Uri fileUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_profile_management);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, Constants.Countries);
		// spnr_country is used right after setContentView without being assigned here, so this
		// relies on assignNameToComponents having run by then. Spinner positions are indexes into
		// Constants.Countries, which onClick and autoFillFields both rely on.
		spnr_country.setAdapter(adapter);
		autoFillFields();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profilepicture:
			selectImage();
			break;
		case R.id.btn_update:
			Utils.hideKeyboard(txt_name.getWindowToken());
			// The button label doubles as a busy flag: only the "Update Profile" label sends a
			// request, and after it becomes "Updating Profile..." further taps do nothing until
			// the label is set back.
			if (btn_update.getText().toString().equals("Update Profile")) {
				String name = txt_name.getText().toString();
				String email = txt_email.getText().toString();
				String about_me = txt_about_me.getText().toString();
				// The selected position is turned back into the country name; for example,
				// position 3 sends Constants.Countries[3].
				String country = Constants.Countries[spnr_country.getSelectedItemPosition()];
				String state = txt_state.getText().toString();
				String city = txt_city.getText().toString();
				if (validateFields(name, email, about_me, country, state, city)) {
					btn_update.setText("Updating Profile...");
					ApiTask.UpdateProfile(name, email, about_me, country, state, city);
				}
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			imageuploadprogress.setVisibility(View.VISIBLE);
			// 1: camera capture, 2: gallery pick
			if (requestCode == 1) {
				Log.e("File Path Bef Method", "" + fileUri.getPath());
				// The runnable reads the image from the same path after the orientation step,
				// shows it, then starts the upload with that path.
				Utils.correctImageOrientationAndSave(fileUri.getPath(), new Runnable() {
					public void run() {
						Bitmap bitmap = Utils.getBitmapfromFilePath(fileUri.getPath());
						Log.e("File Path After Method", "" + fileUri.getPath());
						profilepic.setImageBitmap(bitmap);
						profilepic.setVisibility(View.VISIBLE);
						profilepic.setAlpha(0.5f);
						ApiTask.UpdateProfilePicture(fileUri.getPath(), imageuploadprogress, profilepic);
					}
				});
			} else if (requestCode == 2) {

				// A gallery pick returns a content Uri, which is resolved to a file path through
				// the MediaStore DATA column so that the same path-based helpers can be used.
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePath[0]);
				final String picturePath = cursor.getString(columnIndex);
				cursor.close();

				BitmapFactory.decodeFile(picturePath);
				Log.e("Image", picturePath + "");
				Utils.correctImageOrientationAndSave(picturePath, new Runnable() {
					public void run() {
						profilepic.setAlpha(0.5f);
						ApiTask.UpdateProfilePicture(picturePath, imageuploadprogress, profilepic);
						profilepic.setVisibility(View.VISIBLE);
						Bitmap bitmap = Utils.getBitmapfromFilePath(picturePath);
						profilepic.setImageBitmap(bitmap);
					}
				});

			}
		}
	}

	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no app can handle image capture, nothing starts and fileUri keeps its earlier
		// value.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileUri = Uri.fromFile(Utils.getOutputMediaFile(Status.MEDIA_TYPE_IMAGE));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent, 1);
		}
	}

	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library", "Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Choices are matched by their label text, so any label changed in items must also
				// be changed here.
				if (items[item].equals("Take Photo")) {
					dispatchTakePictureIntent();
				} else if (items[item].equals("Choose from Library")) {
					Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 2);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.txt_about_me:
			if (v.isFocused()) {
				// While the about-me field has focus, the scroll view stops taking over the
				// gesture, so the field can scroll its own text. Returning false lets the field
				// still handle the touch.
				scrl_main.requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return false;
	}

	@Override
	public void assignNameToComponents() {
		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_email = (EditText) findViewById(R.id.txt_email);
		txt_state = (EditText) findViewById(R.id.txt_state);
		txt_city = (EditText) findViewById(R.id.txt_city);
		txt_about_me = (EditText) findViewById(R.id.txt_about_me);
		spnr_country = (Spinner) findViewById(R.id.spnr_country);
		btn_update = (Button) findViewById(R.id.btn_update);
		scrl_main = (ScrollView) findViewById(R.id.scrl_main);
		profilepic = (ImageView) findViewById(R.id.profilepicture);
		imageuploadprogress = (ProgressBar) findViewById(R.id.imageuploadprogress);
	}

	@Override
	public void bindHandlersToComponents() {
		txt_about_me.setOnTouchListener(this);
		btn_update.setOnClickListener(this);
		profilepic.setOnClickListener(this);
	}

	private void autoFillFields() {
		User user = User.getInstance();
		txt_name.setText(user.getName());
		txt_email.setText(User.getEmail());
		txt_state.setText(user.getState());
		txt_city.setText(user.getCity());
		txt_about_me.setText(user.getAboutMe());
		// The stored country index is used directly as the spinner position, so it must lie within
		// Constants.Countries.
		spnr_country.setSelection(user.getCountryInt());
	}

	private boolean validateFields(String name, String email, String about_me, String country,
			String state, String city) {
		return true;
	}
}
