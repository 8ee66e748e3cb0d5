/*
 * Pages through the media items of one Album2 in a ViewPager, creating one zoomable image view per
 * page and filling it with the item's thumbnail through the injected ImageDisplay. instantiateItem
 * adds the view to the container and records it in the pages map by position. Both destroyItem
 * overloads remove the view and its map entry, so getPage returns only pages that are currently
 * attached. Every page gets the click listener given at construction.
 */
package com.cyletra.foozer.free.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.common.collect.Maps;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.ThumbnailManager;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.image.ZoomableImageView;
import com.cyletra.foozer.free.widgets.CustomViewPager;

import java.util.Map;

import javax.inject.Inject;

public class AlbumPagerAdapter extends PagerAdapter {
    @Inject ThumbnailManager session;
    @Inject ImageDisplay imageLoader;

    private final Album2 album;
    private final Context context;
    private View.OnClickListener clickListener;
    /**
     * Maps each position to its live page view. getPage returns null for a position that was never
     * instantiated or has been destroyed.
     */
    private Map<Integer, ZoomableImageView> pages = Maps.newHashMap();

    public ZoomableImageView getPage(int position) {
        return pages.get(position);
    }

    public AlbumPagerAdapter(Context context, Album2 album, View.OnClickListener clickListener) {
        this.album = album;

        this.context = context;
        this.clickListener = clickListener;

        FoozerApp.getInstance().getComponent().inject(this);
    }

    @Override
    public int getCount() {
        // The size of the album's item list decides how many pages exist.
        return album.getItems().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page object, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(View collection, int position, Object aObject) {
        ((ViewPager) collection).removeView((ZoomableImageView) aObject);
        pages.remove(position);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // Each page gets a fresh view. The container must be a CustomViewPager, or the cast when
        // adding it fails.
        ZoomableImageView is = new ZoomableImageView(context);
        is.setOnClickListener(clickListener);
        is.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        ((CustomViewPager) container).addView(is);

        MediaItem item = album.getItem(position);
        imageLoader.getThumbLoader().cancelDisplayTask(is);
        imageLoader.showThumbnail(is, item);
        pages.put(position, is);
        return is;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Does the same cleanup as the View overload above, for the ViewGroup signature.
        container.removeView((ZoomableImageView) object);
        pages.remove(position);
    }

}
