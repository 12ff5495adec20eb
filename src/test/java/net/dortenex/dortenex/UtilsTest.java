/*
 * Checks Utils' static helpers on fixed inputs. It covers email and name validation, the mapping
 * from a privacy position to a permission code, and the names given to new media files. It also
 * covers writing a bitmap and then baking its EXIF rotation into the pixels.
 */
package net.dortenex.dortenex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;

import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.activities.Home;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of Utils that the jobs rest on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest extends AppTest {

    @Test
    public void emailsAndNames() {
        assertTrue(Utils.isValidEmail("enzo@cars.test"));
        assertFalse(Utils.isValidEmail("enzo@"));
        assertFalse(Utils.isValidEmail(""));
        // Names may hold letters with accents, hyphens, apostrophes and spaces; digits and other
        // punctuation fail.
        assertTrue(Utils.isFullname("Mary-Ann O'Neil"));
        assertTrue(Utils.isFullname("São Paulo"));
        assertFalse(Utils.isFullname("R2D2"));
        assertFalse(Utils.isFullname("Enzo  ;"));
    }

    @Test
    public void privacyPositionsMapToPermissions() {
        // Each spinner position p gives permission p + 1, the codes that WallTest's write() sends.
        assertEquals(1, Utils.checkpermission(0));
        assertEquals(2, Utils.checkpermission(1));
        assertEquals(3, Utils.checkpermission(2));
    }

    @Test
    public void mediaFilesAndExtensions() {
        Robolectric.buildActivity(Home.class).setup();
        File image = Utils.getOutputMediaFile(1);
        File video = Utils.getOutputMediaFile(2);
        assertEquals("jpg", Utils.getExtension(image.getPath()));
        assertEquals("mp4", Utils.getExtension(video.getPath()));
        // The extension is taken from after the last dot of the file name, lowercased. So the dot
        // in the folder "a.b" is skipped, and a name with no dot gives the empty string.
        assertEquals("mp4", Utils.getExtension("/a.b/clip.MP4"));
        assertEquals("", Utils.getExtension("/a.b/clip"));
        assertTrue(image.getParentFile().isDirectory());
    }

    @Test
    public void writesAndTurnsPicturesUpright() throws Exception {
        Robolectric.buildActivity(Home.class).setup();
        Bitmap wide = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        File file = Utils.writefile(wide);
        assertEquals(40, Utils.getBitmapfromFilePath(file.getPath()).getWidth());

        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        final boolean[] ran = {false};
        // The callback runs before the call returns, as ran[0] is read right after.
        Utils.correctImageOrientationAndSave(file.getPath(), new Runnable() {
            public void run() {
                ran[0] = true;
            }
        });
        assertTrue(ran[0]);
        Bitmap upright = BitmapFactory.decodeFile(file.getPath());
        // A 90-degree turn swaps the sides, so 40x20 is stored as 20x40.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }
}
