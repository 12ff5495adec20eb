/*
 * Shows the gallery images full screen in a pager, with an "n of total" label and a back button.
 * bindHandlersToComponents builds the pager adapter from ImageGallery's thumb and image
 * collections and wires the page listener. onCreate then moves to startImageIndex, which is
 * replaced by the saved page after a restore. The label is rewritten whenever the pager's scroll
 * state changes.
 */
package net.dortenex.dortenex.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortenex.dortenex.Adapters.SlideshowPagerAdapter;
import net.dortenex.dortenex.Libraries.Controller;
import net.dortenex.dortenex.R;

public class Slideshow extends Controller {
    ImageView iv_back;
    TextView txt_pagination;
    ViewPager vpgr_slideshow;
    SlideshowPagerAdapter adapter;
    /**
     * Static, so a value set elsewhere before this activity starts decides the first page; after a
     * restore it holds the saved page.
     */
    static int startImageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slideshow);
        if (savedInstanceState != null) {
            startImageIndex = savedInstanceState.getInt("current_page");
        }
        // Relies on the adapter already being set, because setCurrentItem here and getCount below
        // both need it.
        vpgr_slideshow.setCurrentItem(startImageIndex);
        // The label is one-based: current item 0 with 5 images reads "1 of 5".
        txt_pagination.setText(vpgr_slideshow.getCurrentItem() + 1 + " of " + adapter.getCount());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("current_page", vpgr_slideshow.getCurrentItem());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }

    }

    @Override
    public void assignNameToComponents() {
        txt_pagination = (TextView) findViewById(R.id.txt_pagination);
        vpgr_slideshow = (ViewPager) findViewById(R.id.vpgr_slideshow);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void bindHandlersToComponents() {
        iv_back.setOnClickListener(this);
        adapter = new SlideshowPagerAdapter(this,
                R.layout.item_slideshow, ImageGallery.thumbCollection, ImageGallery.imageCollection);
        adapter.setPaginationLayout(txt_pagination);
        vpgr_slideshow.setAdapter(adapter);
        vpgr_slideshow.addOnPageChangeListener(new
                ViewPager.OnPageChangeListener() {

                    public void onPageSelected(final int position) {
                        // Refreshes the pager's pages on every selection.
                        adapter.notifyDataSetChanged();
                        if (vpgr_slideshow.getCurrentItem() == position) {
                        } else {
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                    }

                    public void onPageScrollStateChanged(int state) {
                        // The label is updated on scroll-state changes, so it changes as a swipe
                        // starts and again when it settles.
                        txt_pagination.setText(vpgr_slideshow.getCurrentItem() + 1 + " of " + adapter.getCount());
                    }
                });
    }
}
