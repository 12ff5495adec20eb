/*
 * Fills a grid with gallery thumbnails, opens the full image in an outside viewer on tap, and
 * offers a reload overlay when a thumbnail fails. getView reuses rows through a ViewHolder tag and
 * calls loadContent. loadContent hides the overlay, starts a Picasso load and shows the overlay
 * again only from the error callback. Tapping the overlay runs loadContent again for the same
 * position.
 */
package net.dortenex.dortenex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.dortenex.dortenex.Models.Gallery;
import net.dortenex.dortenex.R;

public class GalleryGridAdapter extends ArrayAdapter<Gallery> {
    private Context context;
    private int layoutResourceId;
    private ArrayList<String> data = new ArrayList<>();
    private ArrayList<Gallery> galleryArrayList = new ArrayList<>();


    /**
     * The gallery list is handed to ArrayAdapter and is also kept here by reference for URL
     * lookups. The context must be an Activity because getView takes its inflater from it.
     */
    public GalleryGridAdapter(Context context, int layoutResourceId, ArrayList<Gallery> galleryArrayList) {
        super(context, layoutResourceId, galleryArrayList);
        this.layoutResourceId = layoutResourceId;
        this.galleryArrayList = galleryArrayList;
        this.context = context;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.iv_grid_item);
            holder.rltv_reload = (RelativeLayout) row.findViewById(R.id.rltv_reload);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The listener captures this call's position and is replaced on each getView, so a
        // recycled row opens the image of the item it now shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // startActivity throws when no app handles an image VIEW intent, and the catch
                // turns that into a toast.
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(galleryArrayList.get(position).getOrignalImage()), "image/*");
                    context.startActivity(intent);
                } catch (Exception e) {
                    Log.e("LOG", "Image Viewer is required to view this picture.");
                    Toast.makeText(context, "Image Viewer is required to view this photo", Toast.LENGTH_SHORT).show();
                }
            }
        });
        loadContent(holder, position);
        // A final copy is needed for the anonymous listener, since holder is assigned in two
        // branches.
        final ViewHolder holderCopy = holder;
        holder.rltv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadContent(holderCopy, position);

            }
        });


        return row;
    }

    /**
     * Thumbnails are center-cropped to 500 by 500 pixels, showing img_loading while waiting and
     * img_no_photo on error.
     */
    public void loadContent(final ViewHolder holder, final int position) {

        holder.rltv_reload.setVisibility(View.GONE);
        Picasso.with(context)
                .load(galleryArrayList.get(position).getThumbnailImage())
                .noFade()
                .centerCrop()
                .resize(500, 500)
                .placeholder(R.drawable.img_loading)
                .error(R.drawable.img_no_photo)
                .into(holder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // After a success the overlay is hidden once more, 700 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                holder.rltv_reload.setVisibility(View.GONE);
                            }
                        }, 700);
                    }

                    @Override
                    public void onError() {
                        holder.rltv_reload.setVisibility(View.VISIBLE);
                    }
                });
    }

    private static class ViewHolder {
        ImageView image;
        RelativeLayout rltv_reload;
    }


}
