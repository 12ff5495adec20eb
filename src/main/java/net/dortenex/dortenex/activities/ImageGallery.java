/*
 * Shows a grid of gallery images read from the local "gallery" table and opens a slideshow at the
 * tapped image. onCreate checks for at least one row: if there is none, it shows a progress dialog
 * and hands it to ApiTask.GetImageGallery; otherwise it calls loadGallery directly. loadGallery is
 * static and writes static lists, so it needs no activity reference but relies on grdv_gallery
 * having been set by an earlier onCreate.
 */
package net.dortenex.dortenex.activities;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.dortenex.dortenex.Adapters.GalleryGridAdapter;
import net.dortenex.dortenex.Libraries.ApiTask;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.Libraries.Utils;
import net.dortenex.dortenex.Models.Gallery;
import net.dortenex.dortenex.R;

public class ImageGallery extends Controller implements GridView.OnItemClickListener {

	// Declare Variables
	static ArrayList<String> thumbCollection;
	/**
	 * Parallel to thumbCollection: index i in both lists comes from the same table row, in the
	 * same order as the grid items.
	 */
	static ArrayList<String> imageCollection;
    static GridView grdv_gallery;
    Picasso picasso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_image_gallery);
        if(!isGalleryExists()){
            ProgressDialog prgDialog= Utils.progressDialog(null,"Loading Gallery...");
            prgDialog.show();
            ApiTask.GetImageGallery(prgDialog);
        }
        else
            loadGallery();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void assignNameToComponents() {
        grdv_gallery=(GridView)findViewById(R.id.grdv_gallery);
    }

    @Override
    public void bindHandlersToComponents() {
        grdv_gallery.setOnItemClickListener(this);
    }

    public static final void loadGallery(){
        thumbCollection=new ArrayList<String>();
        imageCollection=new ArrayList<String>();
        ArrayList<Gallery> items=new ArrayList<Gallery>();
        Cursor cursor=getDB().rawQuery("Select * from gallery", null);
        if(cursor.moveToFirst()){
            // Columns 1 and 2 of each row are read as thumbnail and full image; an empty table
            // leaves both lists and the grid empty.
            while(!cursor.isAfterLast()){
                thumbCollection.add(cursor.getString(1));
                imageCollection.add(cursor.getString(2));
                items.add(new Gallery(cursor.getString(1),cursor.getString(2)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        grdv_gallery.setAdapter(new GalleryGridAdapter(getActivity(),R.layout.item_gallery_grid,items));
    }

    private boolean isGalleryExists(){
        boolean status=false;
        Cursor cursor=getDB().rawQuery("Select * from gallery limit 1",null);
        // The query is limited to one row, so moveToFirst alone tells whether the table holds any
        // data.
        if(cursor.moveToFirst())
            status=true;
        cursor.close();
        return status;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(view.getId()){
            case R.id.lnr_grid_item:
                // The grid position equals row order in loadGallery, so it also indexes
                // imageCollection; it is stored before the launch so it is in place when Slideshow
                // starts.
                Slideshow.startImageIndex=position;
                Utils.activityChanger(Slideshow.class,true,false);
                break;
            default:break;
        }
    }
}
