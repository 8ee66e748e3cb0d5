package com.cyletra.foozer.free.image;

import android.widget.ImageView;

import com.b.a.b.a.i;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.cyletra.common.AppContext;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.adapter.FoozerImageLoader;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.album.MiniThumbnail;
import com.cyletra.foozer.free.album.ThumbnailLoader;
import com.cyletra.foozer.free.util.MediaThumbnailDecoder;
import com.cyletra.foozer.free.util.ThumbnailDecoder;

public class ImageDisplayImpl implements ImageDisplay {

    private FoozerImageLoader thumbLoader;

    private d_2 fullLoader;

    private c_2 thumbOptions;

    private c_2 fullOptions;

    @Override
    public d_2 getFullLoader() {
        // Created and configured lazily, on the first call only; later calls return the same
        // instance.
        if (fullLoader == null) {
            fullLoader = d_2.b();
            c_2 options = getFullOptions();

            e_2 config = new e_2.a_2(AppContext.getContext())
                    .a(3).b(6).a(new com.b.a.a.b.a.d())
                    .a(new MediaThumbnailDecoder()).a(i.LIFO)
                    .a(options)
                    .a();

            // The configuration is applied only here, once, when the loader is first created.
            fullLoader.a(config);
        }
        return fullLoader;
    }

    private c_2 getFullOptions() {
        if (fullOptions == null) {
            // Built once and shared; showCropped builds its per-item options on top of these.
            fullOptions = new c_2.a_2().a(R.color.albumListBackgroundPressed)
                    .b(true).c(false)
                    .b(R.color.albumListBackgroundPressed).c(R.color.albumListBackgroundPressed)
                    .a(true)
                    .a();

        }
        return fullOptions;
    }

    @Override
    public void showThumbnail(ImageView imageView, MediaItem item) {
        // Both loaders are given file URIs built from the item's absolute path.
        String uri = "file://" + item.getFile().getAbsolutePath();
        // The options are copied from the shared thumb options and the item is attached, so each
        // call has its own options object.
        c_2 options = new c_2.a_2().a(getThumbOptions())
                .a(item).a();
        getThumbLoader().a(uri, imageView, options);
    }

    @Override
    public void showProcessed(ImageView imageView, MediaItem item) {
        String uri = "file://" + item.getFile().getAbsolutePath();
        // The thumb options are used here even though the full loader does the loading.
        c_2 options = new c_2.a_2().a(getThumbOptions())
                .a(new MiniThumbnail(item))
                .a();
        getFullLoader().a(uri, imageView, options);
    }

    @Override
    public void showCropped(ImageView imageView, MediaItem item) {
        c_2 options = new c_2.a_2().a(getFullOptions())
                .a(new ThumbnailLoader(item))
                .a();
        String uri = "file://" + item.getFile().getAbsolutePath();
        getFullLoader().a(uri, imageView, options);
    }

    @Override
    public void release() {

    }

    @Override
    public d_2 getThumbLoader() {
        // The shared FoozerImageLoader instance is configured the first time this object asks for
        // it.
        if (thumbLoader == null) {
            thumbLoader = FoozerImageLoader.getInstance();
            c_2 options = getThumbOptions();

            e_2 config = new e_2.a_2(AppContext.getContext())
                    .a(3).a(new ThumbnailDecoder())
                    .b(6).a(new com.b.a.a.b.a.d())
                    .a(i.LIFO)
                    .a(options)
                    .a();

            thumbLoader.a(config);
        }
        return thumbLoader;
    }

    private c_2 getThumbOptions() {
        if (thumbOptions == null) {
            thumbOptions = new c_2.a_2()
                    .a(R.drawable.transparent_thumbnail)
                    .a(com.b.a.b.a.e.EXACTLY_STRETCHED)
                    .b(true).c(false)
                    .b(android.R.drawable.ic_menu_gallery).c(android.R.drawable.ic_menu_gallery)
                    .a(true)
                    .a();
        }
        return thumbOptions;
    }
}
