/*
 * Exercises profile editing, profile picture upload from a picked bitmap and from the camera, the
 * gallery tab, and the ImageGallery and Slideshow screens. Native graphics mode lets
 * Bitmap.compress produce real JPEG bytes for uploads. Tests sign in, switch Wall tabs with the
 * static Wall.displayView and idle the main looper so the fragment change runs, then poll with
 * waitFor. Profile state is read from the User singleton; a changed thumb URL marks a finished
 * upload.
 */
package net.dortenex.dortenex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.ZoomView;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.activities.ImageGallery;
import net.dortenex.dortenex.activities.ProfileManagement;
import net.dortenex.dortenex.activities.Slideshow;
import net.dortenex.dortenex.activities.Splash;
import net.dortenex.dortenex.activities.Wall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile and gallery with the stand-in server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileGalleryTest extends AppTest {

    /**
     * A blank bitmap of the given size compressed at quality 90; only a valid JPEG is needed, not
     * any content.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Acts as the camera: writes a JPEG to the file path the app put in EXTRA_OUTPUT, so the app's
     * result handler finds the photo there.
     */
    private static void writeJpeg(Intent capture) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(output.getPath());
        out.write(jpeg(80, 60));
        out.close();
    }

    /**
     * The save button shows "Updating Profile..." while saving, so its label returning to "Update
     * Profile" marks the end of the save.
     */
    private static void waitForLabel(final Activity screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(screen, R.id.btn_update).equals("Update Profile");
            }
        });
    }

    /**
     * The old thumb is captured on entry, so the call must come after an upload is started; a new
     * thumb plus the picture back at full alpha marks the end, and the new URL must lie under the
     * server's uploads/file path.
     */
    private static void waitForPicture(final View picture) throws Exception {
        final String before = User.getInstance().getUserthumb();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !User.getInstance().getUserthumb().equals(before) && picture.getAlpha() == 1f;
            }
        });
        assertTrue(User.getInstance().getUserthumb().startsWith(Controller.ServerUrl + "uploads/file"));
    }

    @Test
    public void profileTabAndProfileManagementSaveTheProfileAndPicture() throws Exception {
        String email = newEmail();
        account("Enzo", email);
        final Wall wall = signIn(email);
        // Tab 1 is the profile; idling the main looper runs the pending fragment change before the
        // fields are read.
        Wall.displayView(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enzo", text(wall, R.id.txt_name));
        assertEquals("Rome", text(wall, R.id.txt_city));
        assertEquals("Italy", ((Spinner) wall.findViewById(R.id.spnr_country)).getSelectedItem());

        EditText name = wall.findViewById(R.id.txt_name);
        // A name containing digits must fail with a field error on the name box.
        name.setText("R2D2");
        wall.findViewById(R.id.btn_update).performClick();
        assertEquals("Invalid name", name.getError().toString());
        name.setText("Enzo Ferrari");
        ((EditText) wall.findViewById(R.id.txt_city)).setText("Maranello");
        ((EditText) wall.findViewById(R.id.txt_about_me)).setText("Founder");
        wall.findViewById(R.id.btn_update).performClick();
        assertEquals("Updating Profile...", text(wall, R.id.btn_update));
        waitForLabel(wall);
        assertEquals("Enzo Ferrari", User.getInstance().getName());
        assertEquals("Maranello", User.getInstance().getCity());
        // aboutMe is checked through a fresh login as the server sees it; "secret1" is the
        // password the test expects account() to set.
        assertEquals("Founder", api("login", "email", email, "password", "secret1").getJSONObject("user").getString("aboutMe"));

        Fragment profile = wall.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // Request code 2 with a "data" bitmap extra is delivered straight to the fragment as a
        // picked image.
        profile.onActivityResult(2, Activity.RESULT_OK, picked);
        View picture = wall.findViewById(R.id.profilepicture);
        waitForPicture(picture);
        assertEquals(View.GONE, wall.findViewById(R.id.imageuploadprogress).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        // Registers an activity answering ACTION_IMAGE_CAPTURE in the default category, so the
        // package manager resolves a camera.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
        // Take Photo with only storage granted asks for the camera first and starts no camera.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        wall.findViewById(R.id.profilepicture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(wall).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1234 with grant result 0, which is PERMISSION_GRANTED, delivers the camera
        // grant, after which the fragment is expected to start the capture.
        profile.onRequestPermissionsResult(1234, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent photo = shadowOf(wall).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        writeJpeg(photo);
        // The screen is rebuilt while the camera is open; the new one still finds the photo.
        Fragment rebuilt = new net.dortenex.dortenex.Fragements.Profile();
        // The new fragment gets the old one's saved state; its result arrives with an empty
        // intent, so the photo location has to come from that saved state.
        rebuilt.setInitialSavedState(wall.getSupportFragmentManager().saveFragmentInstanceState(profile));
        wall.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, rebuilt).commitNow();
        rebuilt.onActivityResult(1, Activity.RESULT_OK, new Intent());
        waitForPicture(wall.findViewById(R.id.profilepicture));

        // The standalone profile screen is expected to show the name saved from the tab.
        final ProfileManagement screen = Robolectric.buildActivity(ProfileManagement.class).setup().get();
        assertEquals("Enzo Ferrari", text(screen, R.id.txt_name));
        ((EditText) screen.findViewById(R.id.txt_state)).setText("Emilia");
        screen.findViewById(R.id.btn_update).performClick();
        waitForLabel(screen);
        assertEquals("Emilia", User.getInstance().getState());

        screen.findViewById(R.id.profilepicture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Both permissions are already granted on the application, so choosing Take Photo here
        // starts the capture directly.
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        writeJpeg(capture);
        // receiveResult sends the result to the activity's own onActivityResult as the answer to
        // the capture request.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitForPicture(screen.findViewById(R.id.profilepicture));
    }

    @Test
    public void galleryTabShowsTheUsersImages() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        String photo = mediaPost(me, 2, "f40.jpg", jpeg(40, 30)).getJSONObject("post").getJSONArray("media").getJSONObject(0).getString("thumb");
        Wall wall = signIn(email);
        Wall.displayView(2);
        shadowOf(Looper.getMainLooper()).idle();
        final GridView grid = wall.findViewById(R.id.grdv_gallery);
        // The loading dialog shown on the tab switch is captured so the wait can also require it
        // to be gone.
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1 && !loading.isShowing();
            }
        });
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_grid_item).performClick();
        Intent view = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(photo, view.getData().toString());
        Wall.displayView(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to tab 0 must leave Gallery.con null.
        assertNull("the left gallery is let go", net.dortenex.dortenex.Fragements.Gallery.con);
    }

    @Test
    public void imageGalleryFillsItsTableAndOpensTheSlideshow() throws Exception {
        String email = newEmail();
        int me = account("Enzo", email);
        mediaPost(me, 2, "gto.jpg", jpeg(40, 30));
        mediaPost(me, 2, "enzo.jpg", jpeg(40, 30));
        // The app's start lays out the gallery table.
        Robolectric.buildActivity(Splash.class).setup();
        signIn(email);
        final ImageGallery gallery = Robolectric.buildActivity(ImageGallery.class).setup().get();
        final GridView grid = gallery.findViewById(R.id.grdv_gallery);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
            }
        });
        // Rows with a non-null Id in the local gallery table count the two uploaded images.
        android.database.Cursor rows = Controller.getDB().rawQuery("Select Id from gallery where Id is not null", null);
        assertEquals(2, rows.getCount());
        rows.close();

        // Clicking position 1 should open the slideshow on index 1, shown one-based as "2 of 2".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Slideshow slideshow = next(gallery, Slideshow.class);
        assertEquals("2 of 2", text(slideshow, R.id.txt_pagination));
        ViewPager pager = slideshow.findViewById(R.id.vpgr_slideshow);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, true);
        // idleFor lets the smooth scroll to page 0 finish before the label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1 of 2", text(slideshow, R.id.txt_pagination));
        // The page returned to is expected at zoom 1.
        assertEquals(1f, ((ZoomView) pager.getChildAt(0).findViewById(R.id.zv_zoomview)).getZoom(), 0f);
        // With the slideshow not the task root, its back button must finish only the slideshow and
        // leave the gallery open.
        shadowOf(slideshow).setIsTaskRoot(false);
        slideshow.findViewById(R.id.iv_back).performClick();
        assertTrue(slideshow.isFinishing());
        assertFalse(gallery.isFinishing());
    }
}
