/*
 * Shows the signed-in user's profile for editing and lets them replace their picture. onCreateView
 * binds the widgets, fills them from the User singleton and wires the listeners. The update button
 * validates the fields and sends them through ApiTask.UpdateProfile. A picture tap opens a dialog
 * that leads to the camera (request code 1) or the gallery (code 2), asking for runtime
 * permissions first. A granted permission reruns the same step, and onActivityResult then uploads
 * the image through ApiTask.UpdateProfilePicture. fileUri is shared between captureImage and
 * onActivityResult and is kept in the saved instance state.
 */
package net.dortenex.dortenex.Fragements;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Constants;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;
import net.dortenex.dortenex.activities.Status;

public class Profile extends Fragment {

    /**
     * Set in onCreateView; captureImage uses it to ask the package manager whether any camera app
     * can handle the capture intent.
     */
    Activity activity;
    EditText txt_name, txt_email,txt_state, txt_city, txt_about_me;
    Spinner spnr_country;
    Button btn_update;
    ScrollView scrl_main;
    View rootView;
    User user;
    ImageView profilepic;
    TextView usertitle;
    /**
     * Static, so it holds the progress bar bound by the most recently created view. It is shown
     * while a picked or captured image is prepared and is passed to ApiTask.UpdateProfilePicture.
     */
    public static ProgressBar imageuploadprogress;

    /**
     * Set by captureImage just before the camera is launched. It is read back in onActivityResult
     * for request code 1, and the camera writes the photo to this file.
     */
    private Uri fileUri; // file url to store image/video


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            activity = getActivity();
            // Restores the camera target, so that a code 1 result still finds its file when the
            // fragment was rebuilt while the camera was open.
            if (savedInstanceState != null) {
                fileUri = savedInstanceState.getParcelable("fileUri");
            }
            rootView = inflater.inflate(
                    R.layout.fragment_profile_management, container, false);
            // Must run before any widget field is touched below; until then every view field is
            // null.
            findViewById(rootView);
            usertitle.setText(User.getInstance().getName());

            // Spinner positions match the indices of Constants.Countries. The update handler
            // relies on this to turn the selected position back into a country name, and
            // autoFillFields relies on it through getCountryInt.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_dropdown_item, Constants.Countries);
            spnr_country.setAdapter(adapter);

            // Runs after the adapter is set, so the spinner selection made inside has items to
            // point at.
            autoFillFields();


            // Pan mode slides the window so the focused field stays visible above the keyboard,
            // instead of resizing the layout.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


            profilepic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectImage();
                }
            });




            // While About Me has focus, the ScrollView is told not to intercept touches, so a drag
            // scrolls the field's own text. Returning false still lets the EditText handle the
            // event.
            txt_about_me.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.isFocused())
                        scrl_main.requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });



            btn_update.setOnClickListener(
                    new View.OnClickListener() {
                public void onClick(View v) {
                    Utils.hideKeyboard(txt_name.getWindowToken());
                    if (btn_update.getText().toString().equals("Update Profile")) {
                        String name = txt_name.getText().toString().trim();
                        String email = txt_email.getText().toString().trim();
                        String about_me = txt_about_me.getText().toString().trim();
                        // The selected position indexes the same array the adapter shows, so
                        // position 0 maps to Constants.Countries[0].
                        String country = Constants.Countries[spnr_country.getSelectedItemPosition()];
                        String state = txt_state.getText().toString().trim();
                        String city = txt_city.getText().toString().trim();

                        // Only name, state and city are checked; email, about_me and country are
                        // passed along unchanged.
                        if (validateFields(name, email, about_me, country, state, city)) {
                            btn_update.setText("Updating Profile...");
                            ApiTask.UpdateProfile(name, email, about_me, country, state, city);
                        }
                    }
                }
            });
            return rootView;
        }



    @Override
    public void onResume() {
        super.onResume();
        Log.e("OnResume Call","OnResume Call");
    }

    /**
     * Keeps the camera's target file when the screen is rebuilt while the camera is open.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * The thumbnail loads through Picasso, which shows img_no_photo if the load fails. Any
     * exception thrown while setting up the load is caught and logged, so the text fields below
     * are still filled.
     */
    private void autoFillFields() {
            user = User.getInstance();
        Log.e("UserThumb",""+user.getUserthumb());
        try {
            Picasso.with(getActivity()).load(user.getUserthumb()).error(R.drawable.img_no_photo).into(profilepic);
        }catch (Exception ex)
        {
            Log.e("UserThumb",""+ex);
        }

        txt_name.setText(user.getName());
        // Email comes from a static User accessor, while the other fields come from the instance.
        txt_email.setText(User.getEmail());
        txt_state.setText(user.getState());
        txt_city.setText(user.getCity());
        txt_about_me.setText(user.getAboutMe());
        // getCountryInt must return an index into Constants.Countries, which is the list the
        // spinner adapter holds.
        spnr_country.setSelection(user.getCountryInt());
    }

    /**
     * The else-if chain stops at the first failure, so one tap marks at most one field. The order
     * is: empty name, invalid name, empty state, empty city, invalid state, invalid city. For
     * example, if both name and city are empty, only the name shows an error.
     */
    private boolean validateFields(String name, String email, String about_me, String country, String state, String city) {
        boolean success = true;
        if (name.trim().equals("")) {
            txt_name.setError("Name is required");
            success = false;
        } else if (!Utils.isFullname(name)) {
            txt_name.setError("Invalid name");
            success = false;
        }
        else if (state.trim().equals("")) {
            txt_state.setError("State is required");
            success = false;
        }
        else if (city.trim().equals("")) {
            txt_city.setError("City is required");
            success = false;
        }
        else if(!Utils.isFullname(state)){
            txt_state.setError("Invalid name");
            success = false;
        }
        else if(!Utils.isFullname(city)){
            txt_city.setError("Invalid name");
            success = false;
        }
        return success;
    }






    /**
     * Only RESULT_OK is handled, so a cancelled camera or picker does nothing. The progress bar is
     * shown before either branch starts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            imageuploadprogress.setVisibility(View.VISIBLE);
            if (requestCode == 1) {
                Log.e("File Path Bef Method",""+fileUri.getPath());
                // The saved photo's orientation is corrected first. The callback then reads the
                // corrected file back, shows it and uploads that same path.
                Utils.correctImageOrientationAndSave(fileUri.getPath(), new Runnable() {
                    @Override
                    public void run() {
                        Bitmap b = Utils.getBitmapfromFilePath(fileUri.getPath());
                        Log.e("File Path After Method",""+fileUri.getPath());
                        profilepic.setImageBitmap(b);
                        profilepic.setVisibility(View.VISIBLE);
                        // Half opacity marks the new picture as pending; the view itself is handed
                        // to UpdateProfilePicture together with the progress bar.
                        profilepic.setAlpha(.5f);
                        ApiTask.UpdateProfilePicture(fileUri.getPath(),imageuploadprogress,profilepic);
                    }
                });

            } else if (requestCode == 2) {
                Bitmap bitmap = null;
                // When there is no content URI, the bitmap is taken from the "data" extra. If
                // getBitmap throws, nothing is uploaded.
                if (data.getData() == null) {
                    Log.i("Bitmap", "Null");
                    bitmap = (Bitmap) data.getExtras().get("data");
                } else {
                    try {
                        Log.i("Bitmap", "Not Null");
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                        imageuploadprogress.setVisibility(View.GONE);
                        return;
                    }
                }


                // The bitmap is written to a file because UpdateProfilePicture takes a file path,
                // not a bitmap.
                File newfile = Utils.writefile(bitmap);


                profilepic.setImageBitmap(bitmap);
                ApiTask.UpdateProfilePicture(newfile.getAbsolutePath(),imageuploadprogress,profilepic);

            }
        }
    }

    /**
     * Choices are matched by their label text, not by position. Renaming an entry in items
     * therefore needs the same change in the equals checks below.
     */
    private void selectImage() {
        final CharSequence[] items = { "Take Photo", "Choose from Library","Cancel" };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    captureImage();
                } else if (items[item].equals("Choose from Library")) {
                    // Runtime permissions apply only above LOLLIPOP_MR1 (API 23 and later); older
                    // versions open the gallery directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if (getActivity().checkSelfPermission(
                                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                // Code 2345 sends a grant to choosePictureFromGallery in
                                // onRequestPermissionsResult.
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},2345);
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},2345);
                            }
                        } else {
                            choosePictureFromGallery();
                        }
                    } else {
                        choosePictureFromGallery();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * On API 23 and later, CAMERA and then READ_EXTERNAL_STORAGE are requested under the same
     * code 1234, one at a time. A grant reruns this method, which checks both again. The camera
     * starts only once both are granted and some app resolves ACTION_IMAGE_CAPTURE.
     */
    private void captureImage() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                Log.i("checkSelfPermission", "IF");
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},1234);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},1234);
                }
            } else if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1234);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},1234);
                }
            } else {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // If no app can take the photo, nothing is launched and the dialog simply closes.
                if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);

                     // The target file is created and stored in fileUri before the launch, because
                     // the camera writes straight to EXTRA_OUTPUT and onActivityResult finds the
                     // photo only through fileUri.
                     fileUri = Uri
                            .fromFile(Utils.getOutputMediaFile(Status.MEDIA_TYPE_IMAGE));
                    Log.i("File URI",""+fileUri.getPath());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(intent, 1);
                }
            }
       } else {
            // Before API 23, permissions are granted at install, so the camera launches without
            // checks.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                fileUri = Uri
                        .fromFile(Utils.getOutputMediaFile(Status.MEDIA_TYPE_IMAGE));
                Log.i("File URI",""+fileUri.getPath());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * ACTION_PICK on external image content; the chosen image comes back to onActivityResult under
     * request code 2.
     */
    private void choosePictureFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    /**
     * Binds every widget field from the inflated layout, including the static imageuploadprogress,
     * which is replaced each time a view is created.
     */
    private void findViewById(View rootView) {
        txt_name = (EditText) rootView.findViewById(R.id.txt_name);
        txt_email = (EditText) rootView.findViewById(R.id.txt_email);
        txt_state = (EditText) rootView.findViewById(R.id.txt_state);
        txt_city = (EditText) rootView.findViewById(R.id.txt_city);
        txt_about_me = (EditText) rootView.findViewById(R.id.txt_about_me);
        spnr_country = (Spinner) rootView.findViewById(R.id.spnr_country);
        btn_update = (Button) rootView.findViewById(R.id.btn_update);
        scrl_main = (ScrollView) rootView.findViewById(R.id.scrl_main);
        profilepic = (ImageView) rootView.findViewById(R.id.profilepicture);
        usertitle = (TextView) rootView.findViewById(R.id.usertitle_tv);
        imageuploadprogress = (ProgressBar) rootView.findViewById(R.id.imageuploadprogress);
    }


    /**
     * Each request asks for one permission, so only the first result is checked. A denial or a
     * cancelled request (empty arrays) does nothing. Trace for the camera: CAMERA is granted,
     * captureImage reruns and asks for READ_EXTERNAL_STORAGE under 1234; that grant reruns it
     * again and the camera opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case 1234: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureImage();
                }
                break;
            }
            case 2345: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    choosePictureFromGallery();
                }
            }
        }
    }
}
