/*
 * Drives the Status screen end to end against the server. Media comes in through a camera activity
 * registered with Robolectric's package manager. openCamera picks the camera item of the screen's
 * chooser dialog and takes the capture intent the screen started. It writes the given bytes to the
 * file named in EXTRA_OUTPUT and returns that intent, which capture or the test answers with a
 * result. Each post is then found in the feed by its tagged title through WallTest's helpers.
 */
package net.dortenex.dortenex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import net.dortenex.dortenex.Models.AllActivity;
import net.dortenex.dortenex.activities.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Status screen posts text, a photo from the camera (shrunk by Compressor) and
 * a video, and the feed shows them with the server's media URLs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusTest extends AppTest {
    /**
     * A random six-character prefix on every title, so posts from other tests or runs on the same
     * server are not mistaken for this one's.
     */
    private final String tag = UUID.randomUUID().toString().substring(0, 6);

    private static void share(final Status screen, String text) throws Exception {
        ((EditText) screen.findViewById(R.id.writestatus)).setText(text);
        screen.findViewById(R.id.share_btn).performClick();
        // The screen finishing itself is the sign that the post was accepted; only then is its
        // toast checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("Post Successfully created.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the picture or video that the screen asks the camera for, writing the file as the
     * camera app would.
     */
    private static void capture(Status screen, byte[] file) throws Exception {
        // receiveResult matches the intent to the request code the screen used when starting it,
        // so onActivityResult gets it as a camera reply.
        shadowOf(screen).receiveResult(openCamera(screen, file), Activity.RESULT_OK, new Intent());
    }

    private static Intent openCamera(Status screen, byte[] file) throws Exception {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The URI's path is used as a file path, which holds for a file: URI.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(output.getPath());
        out.write(file);
        out.close();
        return camera;
    }

    @Test
    public void statusScreenPostsTextPhotoAndVideo() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        signIn(email);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without an activity whose filter takes both capture actions, neither intent would
        // resolve to an app; CATEGORY_DEFAULT is needed for an implicit intent to match.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addAction(MediaStore.ACTION_VIDEO_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);

        // A 1600x1200 JPEG. The stored thumb is checked to come back at 800x600, half of each side
        // with the 4:3 shape kept.
        Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        big.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);

        // A photo taken, then a second take cancelled, leaves a text post.
        Status text = Robolectric.buildActivity(Status.class, new Intent().putExtra("Intention", "Status")).setup().get();
        text.findViewById(R.id.sharephoto_iv).performClick();
        capture(text, jpeg.toByteArray());
        text.findViewById(R.id.sharephoto_iv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A cancelled capture returns no data intent and must clear the photo taken before; "not
        // VISIBLE" accepts both GONE and INVISIBLE.
        shadowOf(text).receiveResult(shadowOf(text).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNotEquals(View.VISIBLE, text.findViewById(R.id.post_picture_layout).getVisibility());
        share(text, tag + " text");
        WallTest.waitForTitles(tag + " text", true);
        assertEquals("status", WallTest.post(tag + " text").getPost().getPost_type());

        // The screen is rebuilt while the camera is open; the photo still arrives.
        ActivityController<Status> photoScreen = Robolectric.buildActivity(Status.class, new Intent().putExtra("Intention", "Photo")).setup();
        Intent shot = openCamera(photoScreen.get(), jpeg.toByteArray());
        // recreate destroys the activity and builds a new one, so the capture target chosen before
        // it must survive in the rebuilt screen for the result to show the photo.
        Status photo = photoScreen.recreate().get();
        shadowOf(photo).receiveResult(shot, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.post_picture_layout).getVisibility());
        // A refused upload keeps the screen and its photo, to share again.
        userId(0);
        photo.findViewById(R.id.share_btn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Unknown user".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(photo.isFinishing());
        // The share button must be enabled again after the failure, or the second share below
        // could not be clicked.
        assertTrue(photo.findViewById(R.id.share_btn).isEnabled());
        userId(me);
        share(photo, tag + " photo");
        WallTest.waitForTitles(tag + " photo", true);
        AllActivity photoPost = WallTest.post(tag + " photo");
        assertEquals("photo", photoPost.getPost().getPost_type());
        byte[] stored = http(photoPost.getPost().getMedia().get(0).getThumb(), null, null);
        Bitmap shrunk = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(800, shrunk.getWidth());
        assertEquals(600, shrunk.getHeight());

        Status video = Robolectric.buildActivity(Status.class, new Intent().putExtra("Intention", "Video")).setup().get();
        // The clip's bytes must come back unchanged from the video URL, so videos are uploaded as
        // they are, unlike photos.
        byte[] clip = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        capture(video, clip);
        assertEquals(View.VISIBLE, video.findViewById(R.id.post_video_layout).getVisibility());
        share(video, tag + " video");
        WallTest.waitForTitles(tag + " video", true);
        AllActivity videoPost = WallTest.post(tag + " video");
        assertEquals("videos", videoPost.getPost().getPost_type());
        assertArrayEquals(clip, http(videoPost.getPost().getMedia().get(0).getVideo_url(), null, null));

        // A picked video that the media store cannot read is refused.
        Status picked = Robolectric.buildActivity(Status.class, new Intent().putExtra("Intention", "Video")).setup().get();
        // Item 1 of the chooser picks from the gallery instead of the camera. The content URI
        // given back names a video that the media store in this test cannot read.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(picked).getNextStartedActivityForResult().intent;
        shadowOf(picked).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals("Please try selecting another video", ShadowToast.getTextOfLatestToast());
        assertNotEquals(View.VISIBLE, picked.findViewById(R.id.post_video_layout).getVisibility());
    }
}
