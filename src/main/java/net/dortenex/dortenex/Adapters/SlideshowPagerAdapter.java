/*
 * Pages through a gallery of image URLs in a ViewPager, inflating one page per position and
 * loading its image with Picasso. A page's reload area calls loadContent again for that position,
 * and getItemPosition makes the pager rebuild any page whose zoom view is not at its default
 * scale.
 */
package net.dortenex.dortenex.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

import net.dortenex.dortenex.Libraries.ZoomView;
import net.dortenex.dortenex.R;

public class SlideshowPagerAdapter extends PagerAdapter {
	Context context;
	int layoutResourceId;
	TextView layoutPaginationResource;
	ArrayList<String> thumbs = new ArrayList<>();
	ArrayList<String> gallery = new ArrayList<>();
	int itemCount = 0;
	Transformation blurTransformation;

	public SlideshowPagerAdapter(Context context, int layoutResourceId, ArrayList<String> thumbs, ArrayList<String> gallery) {
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.thumbs = thumbs;
		this.gallery = gallery;
	}

	@Override
	public int getCount() {
		// The size is cached the first time it is non-zero and kept afterwards even if gallery
		// changes, while an empty gallery is re-read on each call.
		if (itemCount == 0) {
			itemCount = gallery.size();
		}

		return itemCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A fresh page is inflated on every call with nothing recycled; destroyItem removes it
		// from the pager once it leaves the pager's range.
		View row = LayoutInflater.from(context).inflate(layoutResourceId, null);

		final ViewHolder holder = new ViewHolder();
		holder.iv_slideshow = (ImageView) row.findViewById(R.id.iv_slideshow);
		holder.rltv_loader = (RelativeLayout) row.findViewById(R.id.rltv_loader);
		holder.rltv_reload = (RelativeLayout) row.findViewById(R.id.rltv_reload);
		holder.rltv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadContent(holder, position);
			}
		});

		((ViewPager) container).addView(row, 0);
		loadContent(holder, position);
		return row;
	}

	/**
	 * Both the loader and the reload areas end hidden; the image is taken from gallery, not
	 * thumbs, at the same position.
	 */
	public void loadContent(final ViewHolder holder, final int position) {
		holder.rltv_loader.setVisibility(View.VISIBLE);
		holder.rltv_reload.setVisibility(View.GONE);

		holder.rltv_loader.setVisibility(View.GONE);
		holder.rltv_reload.setVisibility(View.GONE);
		Picasso.with(context).load(gallery.get(position)).into(holder.iv_slideshow);
	}

	public void setPaginationLayout(TextView layoutPaginationResource) {
		this.layoutPaginationResource = layoutPaginationResource;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		ZoomView z = (ZoomView) ((View) object).findViewById(R.id.zv_zoomview);
		// Returning POSITION_NONE during notifyDataSetChanged makes the pager destroy and recreate
		// a zoomed page, so it comes back as a freshly inflated view.
		if(z.getZoom() != 1f){
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}

	private class ViewHolder {
		ImageView iv_slideshow;
		RelativeLayout rltv_loader, rltv_reload;
	}
}
