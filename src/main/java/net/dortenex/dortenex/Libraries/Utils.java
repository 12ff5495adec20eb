package net.dortenex.dortenex.Libraries;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.dortenex.dortenex.activities.Status;

/**
 * Helpers shared by the screens. Those that need a context use Controller.getActivity().
 */
public class Utils {

    /**
     * Opens target from the current screen. keepCurrent false finishes the current screen, and
     * clearStack starts target on a new task with every earlier screen gone.
     */
    public static void activityChanger(Class<?> target, boolean keepCurrent, boolean clearStack) {
        Activity current = Controller.getActivity();
        Intent intent = new Intent(current, target);
        if (clearStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        current.startActivity(intent);
        if (!keepCurrent) {
            current.finish();
        }
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) Controller.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows a dialog that only its two buttons close; each runs its action, which may be null.
     */
    public static AlertDialog dialog(String title, String message, String positive, String negative,
                                     final Runnable onPositive, final Runnable onNegative) {
        return new AlertDialog.Builder(Controller.getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPositive != null) onPositive.run();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onNegative != null) onNegative.run();
                    }
                })
                .show();
    }

    /**
     * A progress dialog that cannot be cancelled, not yet shown.
     */
    public static ProgressDialog progressDialog(String title, String message) {
        ProgressDialog dialog = new ProgressDialog(Controller.getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static void hideKeyboard(IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) Controller.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            focused = new View(activity);
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    public static boolean isValidEmail(CharSequence email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Letters with single spaces, dots, apostrophes or hyphens between them, such as "Mary-Ann
     * O'Neil"; digits and other signs fail.
     */
    public static boolean isFullname(String name) {
        return name != null && name.trim().matches("\\p{L}+([ .'-]{1,2}\\p{L}+)*\\.?");
    }

    /**
     * Maps the privacy spinner's position (0 Public, 1 Friends, 2 Only Me) to the permission the
     * server stores: 1 public, 2 friends, 3 only me.
     */
    public static int checkpermission(int position) {
        switch (position) {
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Turns the picture at path upright as its EXIF orientation says, saves it back to the same
     * path, then runs then.
     */
    public static void correctImageOrientationAndSave(String path, Runnable then) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                save(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), new File(path));
            }
        } catch (IOException e) {
            Log.e("Utils", "Orientation not corrected: " + e);
        }
        then.run();
    }

    public static Bitmap getBitmapfromFilePath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A new file in the app's folder: VID_<time>.mp4 for Status.MEDIA_TYPE_VIDEO, else
     * IMG_<time>.jpg.
     */
    public static File getOutputMediaFile(int type) {
        File folder = new File(Controller.FolderPath);
        folder.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(folder, type == Status.MEDIA_TYPE_VIDEO ? "VID_" + time + ".mp4" : "IMG_" + time + ".jpg");
    }

    /**
     * Writes the bitmap as a JPEG into a new file of the app's folder and returns that file.
     */
    public static File writefile(Bitmap bitmap) {
        File file = getOutputMediaFile(Status.MEDIA_TYPE_IMAGE);
        try {
            save(bitmap, file);
        } catch (IOException e) {
            Log.e("Utils", "Bitmap not written: " + e);
        }
        return file;
    }

    private static void save(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /**
     * The text after the last dot of the file name, in lower case: "a/b.MP4" gives "mp4", a name
     * without a dot gives "".
     */
    public static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
