/*
 * Shows the current user's image gallery as a grid. onCreateView gets a database, sets the user's
 * name as the title, shows a progress dialog that cannot be cancelled, and hands that dialog to
 * ApiTask.GetImageGallery. The static loadGallery fills the grid through the static con and
 * grdv_gallery. onDestroyView nulls both, so a result that arrives after the screen is gone is
 * ignored.
 */
package net.dortenex.dortenex.Fragements;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.GalleryGridAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Models.User;
import net.dortenex.dortenex.R;

public class Gallery extends Fragment implements AdapterView.OnItemClickListener {

    private static String DB_NAME = "db_dortenex_app.db";

    private static SQLiteDatabase DB;
    public static Context con;
    static ArrayList<String> imageCollection;
    static ArrayList<String> thumbCollection;
    TextView usertitle;
    static GridView grdv_gallery;
    Picasso picasso;

    public Gallery() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        con = getActivity();

        // Open Database
        DB = Controller.getDB();
        // Reuses the database from Controller when it exists and is open. Otherwise it opens, or
        // creates, the private file named by DB_NAME.
        if (DB == null || !DB.isOpen()) {
            DB = getActivity().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }

        usertitle = (TextView) rootView.findViewById(R.id.usertitle_tv);
        usertitle.setText(User.getInstance().getName());
        grdv_gallery = (GridView) rootView.findViewById(R.id.grdv_gallery);
        grdv_gallery.setOnItemClickListener(this);


        // Show loader
        ProgressDialog prgDialog = new ProgressDialog(getActivity());
        prgDialog.setTitle(null);
        prgDialog.setMessage("Loading Gallery...");
        // Because the dialog cannot be cancelled, only code holding prgDialog can close it, so it
        // is passed to GetImageGallery below.
        prgDialog.setCancelable(false);
        prgDialog.show();


        // API CALL
        ApiTask.GetImageGallery(prgDialog);


        return rootView;
    }


    public static final void loadGallery(ArrayList<net.dortenex.dortenex.Models.Gallery> galleryArrayList) {


        // An empty list leaves the grid's current adapter in place, and an answer that comes
        // after the screen was left has no grid to fill.
        if (grdv_gallery != null && galleryArrayList.size() > 0) {
            // The adapter gets the static con, which onDestroyView sets back to null.
            GalleryGridAdapter adapter = new GalleryGridAdapter(con, R.layout.item_gallery_grid, galleryArrayList);
            grdv_gallery.setAdapter(adapter);
        }


    }

    /**
     * Returns true when the gallery table has at least one row. "limit 1" reads no more than one
     * row, and the cursor is closed before the result is returned.
     */
    private boolean isGalleryExists() {

        boolean status = false;
        Cursor cursor = DB.rawQuery("Select * from gallery limit 1", null);
        if (cursor.moveToFirst()) {
            status = true;
        }
        cursor.close();

        return status;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Lets the left screen go: the static fields no longer hold its activity and grid.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        con = null;
        grdv_gallery = null;
    }


}
