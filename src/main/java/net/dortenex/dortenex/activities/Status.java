/*
 * Lets the user make a status post from plain text, one picture or one video, choose who may see
 * it, and send it to the server. onCreate wires the views and, from the "Intention" extra, opens
 * the photo or video chooser. The choosers lead, through runtime permission requests where needed,
 * to camera or gallery intents whose results come back to onActivityResult with request codes 1 to
 * 4. Those results set fileUri and post_type and show the picture or video preview, and the share
 * button reads that state: media goes through the UploadFileToServer background task, and text
 * goes to ApiTask.CreatePost. A successful upload closes the screen through the static activity
 * reference and asks ApiTask for posts again.
 */
package net.dortenex.dortenex.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.VideoView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.PrivacyAdapter;
import net.dortenex.dortenex.Libraries.AndroidMultiPartEntity;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.Privacy;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Status extends AppCompatActivity implements View.OnClickListener {
    ImageView video, photo, post_picture;
    Button share_btn;
    EditText writestatus;
    VideoView mVideoView;
    /**
     * Holds "" when nothing is attached, "Image" after a picture is captured or picked, and
     * "Video" after a video is. onClick and the upload task test it with contains, so "Video"
     * selects the video path and any other value selects the picture or text path.
     */
    public String post_type = "";
    /**
     * Passed to Utils.getOutputMediaFile to ask for a new image file for the camera;
     * MEDIA_TYPE_VIDEO does the same for video capture.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    Intent in;
    ProgressBar progressBar, progressBar2;
    ImageView closebtn, closebtn2, writestatus_iv;
    private Uri fileUri; // file url to store image/video
    RelativeLayout picture_post, video_post;
    private ProgressDialog progressUpload;
    /**
     * Set to the newest instance in onCreate so the static finishactivity can close it; each new
     * Status screen replaces the previous reference.
     */
    static Activity activity;
    /**
     * Order matters here: the spinner position (0 Public, 1 Friends, 2 Only Me) is the value
     * onClick hands to Utils.checkpermission.
     */
    ArrayList<Privacy> spin_list;
    Spinner status_privacy;
    /**
     * Read from the "Intention" extra; only whether it contains "Photo" or "Video" is used.
     */
    String intention;
    /**
     * Byte length of the whole multipart request, set in uploadFile before the request is sent and
     * used as the denominator of the upload percentage.
     */
    long totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before assignNameToComponents looks up the views.
        setContentView(R.layout.activity_status);
        in = this.getIntent();
        // Must run before any view field is used; it also attaches the click handlers.
        assignNameToComponents();
        activity = this;
        // After a rebuild, restores the file the camera was told to write into, so a result with
        // code 1 or 3 can still find it.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        spin_list = new ArrayList<>();
        spin_list.add(new Privacy("Public", R.drawable.ic_public));
        spin_list.add(new Privacy("Friends", R.drawable.friends));
        spin_list.add(new Privacy("Only Me", R.drawable.lock));

        // The adapter shows the three Privacy entries in list order, which keeps spinner positions
        // aligned with spin_list.
        status_privacy.setAdapter(new PrivacyAdapter(this, spin_list));

        writestatus.setEnabled(true);

        writestatus.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        // A photo intention hides the video button and opens the photo chooser at once; a video
        // intention does the reverse; any other value leaves both buttons and opens nothing.
        intention = in.getStringExtra("Intention");
        if (intention.contains("Photo")) {
            video.setVisibility(View.GONE);
            sharePhoto();
        } else if (intention.contains("Video")) {
            photo.setVisibility(View.GONE);
            shareVideo();
        }
    }

    /**
     * Keeps the camera's target file when the screen is rebuilt while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * Looks up every view the screen uses and then binds the handlers; the view fields stay null
     * until this has run.
     */
    public void assignNameToComponents() {
        photo = (ImageView) findViewById(R.id.sharephoto_iv);
        video = (ImageView) findViewById(R.id.sharevideo_iv);
        post_picture = (ImageView) findViewById(R.id.post_picture);
        share_btn = (Button) findViewById(R.id.share_btn);
        writestatus = (EditText) findViewById(R.id.writestatus);
        status_privacy = (Spinner) findViewById(R.id.spinner);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        closebtn = (ImageView) findViewById(R.id.closebtn);
        closebtn2 = (ImageView) findViewById(R.id.closebtn2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        picture_post = (RelativeLayout) findViewById(R.id.post_picture_layout);
        video_post = (RelativeLayout) findViewById(R.id.post_video_layout);
        bindHandlersToComponents();
    }

    /**
     * Every view listed shares this activity's onClick; writestatus has no case there, so a tap on
     * it falls to default and does nothing.
     */
    public void bindHandlersToComponents() {
        photo.setOnClickListener(this);
        video.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        closebtn.setOnClickListener(this);
        closebtn2.setOnClickListener(this);
        writestatus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The share button picks one of three paths in order: a video when post_type contains
        // "Video", else a picture when the picture preview is visible, else a text post.
        switch (v.getId()) {
            case R.id.share_btn:
                Utils.hideKeyboard(this);
                // Utils.checkpermission turns the spinner position into the permission value sent
                // to the server.
                int permission = Utils.checkpermission(status_privacy.getSelectedItemPosition());
                Log.i("Status ", "Privacy: " + permission);
                Log.i("Status Type:", "" + posttype());
                if (post_type.contains("Video")) {
                    // Playback is stopped, the close button hidden and share disabled, so the
                    // video cannot be dismissed or sent twice while it uploads.
                    mVideoView.stopPlayback();
                    Log.e("Video Status", "---VIDEO---");
                    progressBar2.setVisibility(View.VISIBLE);
                    closebtn2.setVisibility(View.INVISIBLE);
                    share_btn.setEnabled(false);
                    // If encoding throws, msg stays null.
                    String msg = null;
                    try {
                        // The text is URL-encoded before it becomes the multipart message part;
                        // for example "a b" becomes "a+b".
                        msg = URLEncoder.encode(writestatus.getText().toString(), "UTF-8");
                    } catch (Exception e) {
                    }
                    // Video posts always carry type=3; the query also carries the verify key, the
                    // current user's id and the privacy value.
                    String urls = Controller.ApiUrl + "?verifyKey=YOUR_VERIFY_KEY&task=createActivity&user_id=" + User.getInstance().getId() + "&type=3&permission=" + permission;
                    // fileUri is a file URI here, set by takeVideo or by the gallery branch of
                    // onActivityResult, so getPath gives the local file path.
                    String filePaths = fileUri.getPath();
                    UploadFileToServer uploadFileToServerImage = new UploadFileToServer(urls, filePaths, msg);
                    // execute runs onPreExecute on this thread at once, but progress updates are
                    // posted to the main thread and handled only after onClick returns, so the
                    // dialog created below exists before onProgressUpdate uses it.
                    uploadFileToServerImage.execute();
                    // show upload progress
                    progressUpload = new ProgressDialog(this);
                    progressUpload.setMessage("Uploading video...");
                    progressUpload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressUpload.setProgress(0);
                    // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
                    progressUpload.setCancelable(false);
                    progressUpload.show();
                } else {
                    Log.i("Not Video", "Not Video");
                    // posttype() gives 2 only while the picture preview is visible, which
                    // onActivityResult sets after a capture or pick and closebtn clears.
                    if (posttype() == 2) {
                        Log.e("Picture Status", "---PICTURE---");
                        progressBar.setVisibility(View.VISIBLE);
                        // The preview is dimmed during the upload; onPostExecute restores full
                        // opacity if the post fails.
                        post_picture.setAlpha(0.5f);
                        closebtn.setVisibility(View.INVISIBLE);
                        share_btn.setEnabled(false);
                        String msg = null;
                        try {
                            msg = URLEncoder.encode(writestatus.getText().toString(), "UTF-8");
                        } catch (Exception e) {
                        }
                        // type is posttype(), which on this branch is 2.
                        String urls = Controller.ApiUrl + "?verifyKey=YOUR_VERIFY_KEY&task=createActivity&user_id=" + User.getInstance().getId() + "&type=" + posttype() + "&permission=" + permission;
                        // fileUri points at the camera's file or at the file written from the
                        // gallery bitmap.
                        String filePaths = fileUri.getPath();
                        UploadFileToServer uploadFileToServerImage = new UploadFileToServer(urls, filePaths, msg);
                        uploadFileToServerImage.execute();
                        // show upload progress
                        progressUpload = new ProgressDialog(this);
                        progressUpload.setMessage("Uploading image...");
                        progressUpload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressUpload.setProgress(0);
                        progressUpload.setCancelable(false);
                        progressUpload.show();
                    } else {
                        // The blank check uses the trimmed text, but the untrimmed text is what
                        // gets sent.
                        if (!writestatus.getText().toString().trim().isEmpty()) {
                            Log.e("Textual Status", "123" + " \t" + writestatus.getText().toString().trim());
                            share_btn.setEnabled(false);
                            // posttype() here gives 4 when the picture preview is invisible, or 0
                            // if it is gone.
                            ApiTask.CreatePost(writestatus.getText().toString(), posttype(), permission);
                        } else {
                            writestatus.setError("Please write status.");
                        }

                    }
                }
                break;
            case R.id.closebtn:
                // Hiding the picture preview makes posttype() give 4, so the next share takes the
                // text path.
                picture_post.setVisibility(View.INVISIBLE);
                post_type = "";
                break;
            case R.id.closebtn2:
                // Clearing post_type sends the next share to the picture or text path instead of
                // uploading the video.
                video_post.setVisibility(View.INVISIBLE);
                mVideoView.stopPlayback();
                post_type = "";
                break;
            case R.id.sharephoto_iv:
                sharePhoto();
                break;
            case R.id.sharevideo_iv:
                shareVideo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes name the source: 1 camera picture, 2 gallery picture, 3 camera video, 4
        // gallery video. Each success shows one preview, hides the other and sets post_type to
        // match.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Log.e("File Path After Capture", "" + fileUri.getPath());
                // The camera wrote the picture into fileUri. Utils corrects its orientation and
                // saves it, and the preview is loaded from that file only in the callback, after
                // the correction.
                Utils.correctImageOrientationAndSave(fileUri.getPath(), new Runnable() {
                    @Override
                    public void run() {
                        post_type = "Image";
                        video_post.setVisibility(View.INVISIBLE);
                        picture_post.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);
                        Bitmap b = Utils.getBitmapfromFilePath(fileUri.getPath());
                        post_picture.setImageBitmap(b);
                    }
                });

            } else if (requestCode == 2) {
                Bitmap bitmap = null;
                // With no URI in the result, the bitmap is taken from the "data" extra; otherwise
                // the full image is read through the content resolver.
                if (data.getData() == null) {
                    Log.i("Bitmap", "Null");
                    bitmap = (Bitmap) data.getExtras().get("data");
                } else {
                    try {
                        Log.i("Bitmap", "Not Null");
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        // A failed read returns with post_type, fileUri and the previews
                        // unchanged.
                        return;
                    }
                }
                // The bitmap is written to a file and fileUri pointed at it, because the upload
                // sends a file path rather than a bitmap.
                File newfile = Utils.writefile(bitmap);
                fileUri = Uri.fromFile(newfile);
                post_type = "Image";
                video_post.setVisibility(View.INVISIBLE);
                picture_post.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                post_picture.setImageBitmap(bitmap);
            } else if (requestCode == 3) {
                // The camera recorded into the fileUri chosen in takeVideo, so the video is played
                // from there.
                post_type = "Video";
                picture_post.setVisibility(View.INVISIBLE);
                video_post.setVisibility(View.VISIBLE);
                progressBar2.setVisibility(View.INVISIBLE);
                mVideoView.setVideoURI(fileUri);
                File f = new File(fileUri.getPath());
                Log.e("Size", "" + f.getTotalSpace());
                mVideoView.start();
            } else if (requestCode == 4) {
                // The gallery returns a content URI; the DATA column is queried to get the file
                // path that the upload needs.
                Uri selectedImage = data.getData();
                Log.e("Video selectedImage", "" + selectedImage.getPath());
                String[] filePath = {MediaStore.Images.Media.DATA};
                // No cursor, no row or no DATA column gives no path.
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                String videopath = null;
                if (c != null) {
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    if (c.moveToFirst() && columnIndex >= 0) {
                        videopath = c.getString(columnIndex);
                    }
                    c.close();
                }
                Log.e("Video Path", "" + videopath);

                // With no path, the video is not attached, and post_type and fileUri keep their
                // earlier values.
                if (videopath != null) {
                    fileUri = Uri.fromFile(new File(videopath));
                    post_type = "Video";
                    Log.e("Video Path from gallery", "" + fileUri.getPath());
                    video_post.setVisibility(View.VISIBLE);
                    picture_post.setVisibility(View.INVISIBLE);
                    progressBar2.setVisibility(View.INVISIBLE);
                    mVideoView.setVideoURI(fileUri);
                    mVideoView.start();
                } else {
                    Toast.makeText(this, "Invalid media selected", Toast.LENGTH_SHORT).show();
                    Toast.makeText(this, "Please try selecting another video", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // A cancelled capture or pick of either kind hides the video preview; the picture preview
        // is left as it was.
        if (resultCode == RESULT_CANCELED) {
            video_post.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * On API 23 and later, opens the camera only when both camera and storage-read permission are
     * held; otherwise it requests each missing one under code 1234, and onRequestPermissionsResult
     * calls back here so the check runs again. For example, with camera granted and storage
     * missing, only storage is requested; once that is granted, the recheck finds both held and
     * opens the camera.
     */
    private void dispatchTakePictureIntent() {
        // Versions up to LOLLIPOP_MR1 grant permissions at install, so the camera opens directly.
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if ((checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED)
                    && (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)) {
                captureImage();
            } else {
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.i("checkSelfPermission", "IF");
                    // Both branches make the same request; the rationale check changes only the
                    // log line.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        Log.i("checkSelfPermission", "IF CAMERA");
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                1234);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                1234);
                        Log.i("checkSelfPermission", "Else CAMERA");
                    }
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest
                                        .permission.READ_EXTERNAL_STORAGE},
                                1234);
                        Log.i("checkSelfPermission", "IF READ_EXTERNAL_STORAGE");
                    } else {
                        requestPermissions(new String[]{Manifest
                                        .permission.READ_EXTERNAL_STORAGE},
                                1234);
                    }
                }

            }
        } else {
            Log.i("checkSelfPermission", "outer else");
            captureImage();
        }
    }


    private void sharePhoto() {
        // The chosen item is matched by its label text below, so a renamed label must also be
        // changed in those equals checks.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    dispatchTakePictureIntent();
                } else if (items[item].equals("Choose from Library")) {
                    // On API 23 and later the gallery needs storage-read permission; a request
                    // under 2345 resumes with selectImageFromGallery once granted.
                    if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                requestPermissions(new String[]{Manifest
                                                .permission.READ_EXTERNAL_STORAGE},
                                        2345);
                            } else {
                                requestPermissions(new String[]{Manifest
                                                .permission.READ_EXTERNAL_STORAGE},
                                        2345);
                            }
                        } else {
                            selectImageFromGallery();
                        }
                    } else {
                        selectImageFromGallery();
                    }

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void shareVideo() {
        // Works like sharePhoto, with takeVideo for capture and request code 2346 leading back to
        // chooseVideoFromGallery.
        final CharSequence[] items = {"Take Video", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Video!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Video")) {
                    takeVideo();
                } else if (items[item].equals("Choose from Library")) {
                    // Older versions skip the runtime check and open the video picker directly.
                    if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                        if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED)) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                requestPermissions(new String[]{Manifest
                                                .permission.READ_EXTERNAL_STORAGE},
                                        2346);
                            } else {
                                requestPermissions(new String[]{Manifest
                                                .permission.READ_EXTERNAL_STORAGE},
                                        2346);
                            }
                        } else {
                            chooseVideoFromGallery();
                        }
                    } else {
                        chooseVideoFromGallery();
                    }

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Each code resumes the action that asked. Only the first result is read, and
        // dispatchTakePictureIntent and takeVideo both check camera and storage again before
        // opening the camera.
        switch (requestCode) {
            case 1234: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("checkSelfPermission", "Granted");
                    dispatchTakePictureIntent();
                } else {
                    // A denial is only logged; the user must choose the action again.
                    Log.e("checkSelfPermission", "Not Granted");
                }
                return;
            }
            case 2345:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectImageFromGallery();
                }
                return;
            case 2346:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseVideoFromGallery();
                }
                return;
            case 2347:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeVideo();
                }
                return;
        }
    }

    /**
     * Derives the server post type from the picture preview's visibility: VISIBLE gives 2,
     * INVISIBLE gives 4, and GONE, the only other visibility, gives 0. Video uploads don't use it
     * and send 3 directly.
     */
    private int posttype() {
        int i = 0;
        switch (picture_post.getVisibility()) {
            case View.INVISIBLE:
                i = 4;
                break;
            case View.VISIBLE:
                i = 2;
                break;
        }
        return i;
    }

    // Closes the status screen once the post has been created
    public static void finishactivity() {
        // Acts on the instance last stored by onCreate, so it needs a Status to have been created
        // first.
        activity.finish();
    }

    private void selectImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The picked picture comes back to onActivityResult with request code 2.
        startActivityForResult(intent, 2);
    }

    private void captureImage() {
        // The previous media choice is cleared before the camera opens, so a cancelled capture
        // leaves no video or picture post pending on a file the camera never wrote.
        post_type = "";
        video_post.setVisibility(View.INVISIBLE);
        picture_post.setVisibility(View.INVISIBLE);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles image capture, nothing opens, though the previews have already been
        // cleared.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is told to write into a new file from Utils. Request code 1 reads the
            // picture only from fileUri, which onSaveInstanceState keeps across a rebuild.
            fileUri = Uri.fromFile(Utils.getOutputMediaFile(MEDIA_TYPE_IMAGE));
            Log.i("File URI", "" + fileUri.getPath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // start the image capture Intent
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Records video into a new file at fileUri and returns with request code 3. On API 23 and
     * later it needs camera and storage-read permission; when either is missing it requests
     * camera, storage read and storage write separately, each under 2347, and a grant calls
     * takeVideo again to recheck.
     */
    private void takeVideo() {
        if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            if ((checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
                    ) {
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                    fileUri = Uri.fromFile(Utils.getOutputMediaFile(MEDIA_TYPE_VIDEO));
                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    // EXTRA_VIDEO_QUALITY 1 asks for high quality here, while the branch for older
                    // versions below asks for 0, low quality.
                    takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(takeVideoIntent, 3);
                }
            } else {
                if (checkSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.i("checkSelfPermission", "IF");
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        requestPermissions(new String[]{Manifest
                                        .permission.CAMERA},
                                2347);
                    } else {
                        requestPermissions(new String[]{Manifest
                                        .permission.CAMERA},
                                2347);
                    }
                }
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest
                                        .permission.READ_EXTERNAL_STORAGE},
                                2347);
                    } else {
                        requestPermissions(new String[]{Manifest
                                        .permission.READ_EXTERNAL_STORAGE},
                                2347);
                    }
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest
                                        .permission.WRITE_EXTERNAL_STORAGE},
                                2347);
                    } else {
                        requestPermissions(new String[]{Manifest
                                        .permission.WRITE_EXTERNAL_STORAGE},
                                2347);
                    }
                }
            }
        } else {

            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                fileUri = Uri.fromFile(Utils.getOutputMediaFile(MEDIA_TYPE_VIDEO));
                takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                startActivityForResult(takeVideoIntent, 3);
            }
        }
    }

    private void chooseVideoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Limits the picker to video types; the result arrives with request code 4.
        intent.setType("video/*");
        startActivityForResult(intent, 4);
    }

    /**
     * Background image/video uploading process
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        String postUrl, filePath, message;

        UploadFileToServer(String postUrl, String filePath, String message) {
            this.postUrl = postUrl;
            this.filePath = filePath;
            this.message = message;
            Log.v("File path", filePath);
            // the query string carries the verify key, so only the base URL is logged
            int queryStart = postUrl.indexOf('?');
            Log.v("File URL", queryStart >= 0 ? postUrl.substring(0, queryStart) : postUrl);
        }


        @Override
        protected void onPreExecute() {
            // setting progress bar to zero
            progressBar.setProgress(0);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Making progress bar visible
            progressBar.setVisibility(View.VISIBLE);
            // updating progress bar value
            progressBar.setProgress(progress[0]);
            // progress[0] is the percentage computed in transferred, for example 25 when a quarter
            // of the bytes are written.
            progressUpload.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread; the returned string goes to onPostExecute unchanged.
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(postUrl);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Percentage of bytes written so far: 250,000 of 1,000,000 gives
                                // 0.25 * 100 = 25. totalSize is set from the entity before the
                                // request is executed, so it holds this request's length while
                                // bytes are written.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                // Images are compressed before upload, videos are sent as they are
                File sourceFile = new File(filePath);
                // A picture is scaled to fit 800 by 800 pixels at quality 75 before upload.
                if (!post_type.contains("Video")) {
                    // Compressor writes a reduced copy of the picture, and that copy is sent
                    // instead of the captured file.
                    File compressedImageFile = new Compressor.Builder(Controller.getActivity())
                            .setMaxWidth(800f)
                            .setMaxHeight(800f)
                            .setQuality(75)
                            .build()
                            .compressToFile(sourceFile);
                    entity.addPart("filedata", new FileBody(compressedImageFile));
                } else {
                    entity.addPart("filedata", new FileBody(sourceFile));
                }
                // message is the URL-encoded status text from onClick.
                entity.addPart("message", new StringBody(message));
                //Below method will give the total request size
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 response keeps the server's body; any other status, or an exception
                // below, yields plain text instead.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }
                Log.e("Vide_Upload_responce", response.toString() + "*******" + responseString);

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the views can be changed here.
            progressBar.setVisibility(View.INVISIBLE);
            progressUpload.dismiss();
            // Only the server's "status":"1" means the post was made. Otherwise the screen stays,
            // with its picture or video, so that it can be shared again.
            String failure = "Unable to connect";
            try {
                // Text that is not a JSON object with a "status" key, such as the error strings
                // from uploadFile, throws here and leaves the default failure text. A status other
                // than "1" uses the server's "message", or the default when there is none.
                JSONObject answer = new JSONObject(result);
                failure = answer.getString("status").equals("1") ? null : answer.optString("message", failure);
            } catch (Exception e) {
            }
            if (failure != null) {
                // Undoes what onClick did before the upload so the user can retry: the progress
                // bar hidden, preview opacity and close buttons restored and share enabled.
                progressBar2.setVisibility(View.INVISIBLE);
                post_picture.setAlpha(1f);
                closebtn.setVisibility(View.VISIBLE);
                closebtn2.setVisibility(View.VISIBLE);
                share_btn.setEnabled(true);
                Toast.makeText(Controller.getActivity(), failure, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(Controller.getActivity(), "Post Successfully created.", Toast.LENGTH_SHORT).show();
            // Closes this screen, then ApiTask.GetPosts(-1) asks the server for posts again.
            finishactivity();
            ApiTask.GetPosts(-1);
            super.onPostExecute(result);
        }

    }

}
