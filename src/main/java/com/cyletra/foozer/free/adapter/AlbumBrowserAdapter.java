/*
 * Binds a list of Album2 objects to album rows in a list widget, filling each row's name, path,
 * relative date, photo/video count, camera marker and cover thumbnail. getView reuses recycled
 * rows through an AlbumRowHolder stored as the view tag and reads the album for the position. It
 * then hands the date text to bindDate and the count text to formatCount. The constructor sets the
 * injected ImageDisplay through the app component, and it loads the covers: each bind cancels the
 * earlier load on the reused ImageView before starting a new one. Hidden albums get a dimmed
 * cover.
 */
package com.cyletra.foozer.free.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.image.ImageDisplay;
import com.cyletra.foozer.free.util.AlbumText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * This adapter specifies how the album browser row looks like
 *
 */
public class AlbumBrowserAdapter extends ArrayAdapter<Album2> {
    private LayoutInflater inflater;
    private boolean showPath;

    /**
     * Filled by the injection call in the constructor and null until that call returns.
     */
    @Inject ImageDisplay imageLoader;

    public AlbumBrowserAdapter(Context context, List<Album2> albumsInfos, boolean showPath) {
        super(context, 0, albumsInfos);
        // Injection has to happen before any getView call, because getView uses imageLoader
        // without a null check.
        FoozerApp.getInstance().getComponent().inject(this);

        inflater = LayoutInflater.from(context);
        this.showPath = showPath;
    }

    /**
     * Wraps the single album in a one-element mutable list, so the adapter can still have items
     * added or removed.
     */
    public AlbumBrowserAdapter(Context context, Album2 albummInfo, boolean showPath) {
        this(context, Lists.newArrayList(albummInfo), showPath);
    }

    /**
     * Returns an adapter over a new empty list with paths hidden, so a list can be given an
     * adapter before any albums are known.
     */
    public static ListAdapter createEmpty(Context c) {
        return new AlbumBrowserAdapter(c, new ArrayList<Album2>(), false);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumRowHolder holder;

        // With no recycled row, the row is inflated, its child views are looked up once and kept
        // in a holder tag, so later binds skip findViewById. The green text style is applied only
        // here, when the row is created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lay_album_browser_row_container, parent, false);
            holder = new AlbumRowHolder();
            holder.albumName = convertView.findViewById(R.id.albumName);
            holder.albumName.setTextAppearance(FoozerApp.getInstance(), R.style.FoozerGreenTextViewStyle);
            holder.albumPath = convertView.findViewById(R.id.albumPath);
            holder.date = convertView.findViewById(R.id.albumDate);
            holder.albumCount = convertView.findViewById(R.id.albumCountPhotoVideo);
            holder.cover = convertView.findViewById(R.id.imgCover);

            convertView.setTag(holder);
        } else {
            holder = (AlbumRowHolder) convertView.getTag();
        }

        // ID MUST CORRESPOND TO THE CORRECT ALBUM.
        convertView.setId(position);

        Album2 album;
        // If the item is null or the position is past the end of the backing list, the row is
        // returned unchanged and keeps whatever a recycled row last showed.
        try {
            album = getItem(position);
            if (album == null) {
                return convertView;
            }
        } catch (IndexOutOfBoundsException e) {
            return convertView;
        }

        // Set the data.
        if (holder.albumName != null) {
            holder.albumName.setText(album.getName());
        }
        if (holder.albumPath != null) {
            // With showPath set, the path view is made visible. Otherwise its visibility stays as
            // the layout or an earlier bind left it.
            if (showPath) {
                holder.albumPath.setVisibility(View.VISIBLE);
                holder.albumPath.setText(album.getPath());
            }
            holder.albumPath.setText(album.getPath());
        }
        if (holder.date != null) {
            bindDate(holder, album);
        }
        if (holder.albumCount != null) {
            holder.albumCount.setText(formatCount(album));
        }

        //set camera Icon
        if (holder.albumName != null) {

            // Both branches set the drawables, so a recycled row that showed a camera album does
            // not keep the icon.
            if (album.isCamera()) {
                holder.albumName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.camera_small, 0);
            } else {
                holder.albumName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // Reset image loader state then trigger new image load
        imageLoader.getFullLoader().cancelDisplayTask(holder.cover);
        // Clearing the drawable after cancelling stops a recycled row from showing the previous
        // album's cover while the new one loads. It also leaves the cover blank when the album has
        // no cover.
        holder.cover.setImageDrawable(null);

        // Get album cover, and if cover found, load it
        MediaItem cover = album.getCover();
        if (cover != null) {
            imageLoader.showCropped(holder.cover, cover);

        }

        // Alpha is set in both branches for the same recycling reason. A value of 60 out of 255
        // draws hidden albums at roughly a quarter opacity.
        if (album.isHidden()) {

            holder.cover.setAlpha(60);

        } else {
            holder.cover.setAlpha(255);
        }

        return convertView;
    }

    /**
     * Formats the photo and video counts through AlbumText using the application context.
     */
    private String formatCount(Album2 album) {
        return AlbumText.formatCounts(FoozerApp.getInstance(), album.getPhotoCount(), album.getVideoCount());
    }

    /**
     * For an album with zero items, shows the empty-album string and returns. Otherwise it shows
     * the album date as relative time, such as "3 days ago", when a date exists. A millisecond
     * value of -1 means the date is not yet computed, so recomputeLatestDate runs first and
     * getDate is read again. A null date leaves a recycled row's old text in place.
     */
    private void bindDate(final AlbumRowHolder holder, final Album2 album) {

        if (album.getTotalCount() == 0) {

            // Created but never executed
            new AsyncTask<Void, Void, Date>() {
                @Override
                protected Date doInBackground(Void... p) {

                    album.refreshIfChanged(null);
                    return null;
                }

                @Override
                protected void onPostExecute(Date res) {

                    Date date = album.getDate();
                    holder.date.setText(DateUtils.getRelativeTimeSpanString(date.getTime()));
                }
            };

            holder.date.setText(getContext().getString(R.string.album_empty));

            return;
        }

        if (album.getDate() != null) {

            if (album.getDate().getTime() == -1L) {
                album.recomputeLatestDate();
            }

            holder.date.setText(DateUtils.getRelativeTimeSpanString(album
                    .getDate().getTime()));
        }
    }

    /**
     * Caches the child views of one inflated row and is stored as the row's tag, so recycled rows
     * skip the view lookups.
     */
    private static class AlbumRowHolder {
        private TextView albumName;
        private TextView albumPath;

        private TextView date;
        private TextView albumCount;

        private ImageView cover;
    }
}
