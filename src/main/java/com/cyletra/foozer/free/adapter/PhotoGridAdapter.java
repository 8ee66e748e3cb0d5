/*
 * Supplies image cells to a FreeFlow sectioned layout from a list of MediaItem objects, using one
 * Section built from a copy of that list. getItemView creates or reuses an ImageView tagged with a
 * PhotoHolder. It posts the thumbnail load to the current thread's message queue, so loading
 * starts after the view is returned. Every section index maps to the same Section object.
 */
package com.cyletra.foozer.free.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.core.SectionedAdapter;
import com.google.common.collect.Lists;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.image.ImageDisplay;

import java.util.List;

import javax.inject.Inject;

public class PhotoGridAdapter implements SectionedAdapter {
    @Inject ImageDisplay imageLoader;

    private Context context;
    private Section sectionLayout;

    /**
     * getItemView reads this original list, while the Section keeps its own copy taken at
     * construction. Later changes to this list therefore do not reach the section data.
     */
    private final List<MediaItem> items;

    public static class PhotoHolder {
        public ImageView image;
    }

    public PhotoGridAdapter(Context context, List<MediaItem> items) {
        FoozerApp.getInstance().getComponent().inject(this);
        this.context = context;
        this.items = items;

        sectionLayout = new Section();
        sectionLayout.setData(Lists.newArrayList(items));
    }

    private PhotoHolder createHolder(View v) {

        PhotoHolder ph = new PhotoHolder();
        ph.image = (ImageView) v;
        v.setTag(ph);
        return ph;
    }

    @Override
    public long getItemId(int section, int position) {
        // Packs section and position into one id: section 2, position 5 gives 2005. Ids stay
        // distinct across sections only while position is below 1000.
        return section * 1000 + position;
    }

    @Override
    public Class[] getViewTypes() {
        return new Class[]{LinearLayout.class};
    }

    @Override
    public View getItemView(int section, int position, View v, ViewGroup parent) {

        // The section index is not used; position indexes the whole item list.
        final MediaItem item = items.get(position);
        final PhotoHolder holder;

        // New cells are plain center-cropped ImageViews. A recycled view without a tag gets a new
        // holder, which assumes the view itself is an ImageView.
        if (v == null) {

            ImageView imageView = new ImageView(context);
            v = imageView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            holder = createHolder(v);

        } else if (v.getTag() == null) {

            holder = createHolder(v);

        } else {
            holder = (PhotoHolder) v.getTag();
        }

        // The Handler binds to the calling thread's Looper. The posted load runs only when that
        // queue processes it, after this method returns.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                imageLoader.showThumbnail(holder.image, item);
            }
        });

        return v;
    }

    @Override
    public View getHeaderViewForSection(int section, View v, ViewGroup vgParent) {
        // No section headers are supplied.
        return null;
    }

    @Override
    public Class getViewType(FreeFlowItem cell) {
        return LinearLayout.class;
    }

    @Override
    public Section getSection(int section) {
        return sectionLayout;
    }

}
