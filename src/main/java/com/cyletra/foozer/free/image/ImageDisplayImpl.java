package com.cyletra.foozer.free.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.cyletra.common.AppContext;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.adapter.FoozerImageLoader;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.MiniThumbnail;
import com.cyletra.foozer.free.album.ThumbnailLoader;
import com.cyletra.foozer.free.util.MediaThumbnailDecoder;
import com.cyletra.foozer.free.util.ThumbnailDecoder;

public class ImageDisplayImpl implements ImageDisplay {

    /**
     * Null until getThumbLoader first runs; getThumbLoader is the only place that assigns it.
     */
    private FoozerImageLoader thumbLoader;

    private ImageLoader fullLoader;

    private DisplayImageOptions thumbOptions;

    private DisplayImageOptions fullOptions;

    @Override
    public ImageLoader getFullLoader() {
        if (fullLoader == null) {
            // getInstance returns the library's process-wide loader, so the configuration below
            // applies to that shared instance.
            fullLoader = ImageLoader.getInstance();
            DisplayImageOptions options = getFullOptions();

            // Three worker threads; LIFO order loads the most recently requested image first, and
            // the weak memory cache lets the garbage collector reclaim bitmaps under memory
            // pressure.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContext.getContext())
                    .threadPoolSize(3).threadPriority(6).memoryCache(new WeakMemoryCache())
                    .imageDecoder(new MediaThumbnailDecoder()).tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(options)
                    .build();

            fullLoader.init(config);
        }
        return fullLoader;
    }

    private DisplayImageOptions getFullOptions() {
        if (fullOptions == null) {
            // Loading, empty-URI and failure states all show the same colour resource. Images are
            // cached in memory only, and EXIF orientation is applied.
            fullOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.albumListBackgroundPressed)
                    .cacheInMemory(true).cacheOnDisk(false)
                    .showImageForEmptyUri(R.color.albumListBackgroundPressed).showImageOnFail(R.color.albumListBackgroundPressed)
                    .considerExifParams(true)
                    .build();

        }
        return fullOptions;
    }

    @Override
    public void showThumbnail(ImageView imageView, MediaItem item) {
        String uri = "file://" + item.getFile().getAbsolutePath();
        // cloneFrom copies the cached base options, so the per-request extra never changes the
        // shared thumbOptions.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(getThumbOptions())
                .extraForDownloader(item).build();
        getThumbLoader().displayImage(uri, imageView, options);
    }

    @Override
    public void showProcessed(ImageView imageView, MediaItem item) {
        String uri = "file://" + item.getFile().getAbsolutePath();
        // Uses the thumbnail options, with their placeholder and stretched scaling, but runs on
        // the full loader and its decoder.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(getThumbOptions())
                .extraForDownloader(new MiniThumbnail(item))
                .build();
        getFullLoader().displayImage(uri, imageView, options);
    }

    @Override
    public void showCropped(ImageView imageView, MediaItem item) {
        // Unlike showProcessed, this request starts from the full options.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(getFullOptions())
                .extraForDownloader(new ThumbnailLoader(item))
                .build();
        String uri = "file://" + item.getFile().getAbsolutePath();
        getFullLoader().displayImage(uri, imageView, options);
    }

    @Override
    public void release() {
        // Goes through the getters, so calling release before any display first creates and
        // configures both loaders.
        getThumbLoader().clearMemoryCache();
        getFullLoader().clearMemoryCache();
    }

    @Override
    public ImageLoader getThumbLoader() {
        if (thumbLoader == null) {
            thumbLoader = FoozerImageLoader.getInstance();
            DisplayImageOptions options = getThumbOptions();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(AppContext.getContext())
                    .threadPoolSize(3).imageDecoder(new ThumbnailDecoder())
                    .threadPriority(6).memoryCache(new WeakMemoryCache())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(options)
                    .build();

            thumbLoader.init(config);
        }
        return thumbLoader;
    }

    private DisplayImageOptions getThumbOptions() {
        if (thumbOptions == null) {
            // EXACTLY_STRETCHED scales the decoded bitmap to the target size, enlarging small
            // images too; the transparent drawable shows while loading.
            thumbOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.transparent_thumbnail)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true).cacheOnDisk(false)
                    .showImageForEmptyUri(android.R.drawable.ic_menu_gallery).showImageOnFail(android.R.drawable.ic_menu_gallery)
                    .considerExifParams(true)
                    .build();
        }
        return thumbOptions;
    }
}
