package com.cyletra.foozer.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.album.Album2;
import com.cyletra.foozer.free.album.MediaItem;
import com.cyletra.foozer.free.util.MediaTypes;

/**
 * Media adapter presenter used when showing the thumbnails on screens. Handles the selection mode as awell, rendering the thumbnails with check boxes wherever needed.
 * This adapter manages an fairly large amount of aspects such as:
 * <li> Loading the bitmaps
 * <li> Selection mode
 * <li> Selecting / de-selecting items
 * <li> Appearance of the thumbnails depending on the 'media type' selection (video / image). For example, in case of images, in the media selection mode (pick), only images
 * will be displayed as selectable. Videos will be "faded" in this case.
 *
 */
public class MediaGalleryAdapter extends MediaBaseAdapter {
    private final Album2 album;

    private String mediaFilter;

    public MediaGalleryAdapter(Context context, Album2 album, String mediaFilter) {
        super(context, album.getItemsCopy());

        this.album = album;
        this.mediaFilter = mediaFilter;

    }

    public static class ThumbHolder {
        /**
         * View which we are to load the bitmap / video or thumb in
         */
        public ImageView photo;

        /**
         * MediaItem id, or -1 when the key hash is used instead
         */
        public int itemId;

        /**
         * Hash of the item key, used instead of the id for hidden albums; else -1
         */
        public int keyHash;

        /**
         * View container of the checkbox section
         */
        private ImageView checkbox;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Out-of-range positions trigger a refresh and return an unbound thumb instead of calling
        // getItem, which would throw.
        if (position >= getCount()) {
            notifyDataSetChanged();
            return LayoutInflater.from(context).inflate(R.layout.lay_media_gallery_thumb, parent, false);
        }

        MediaItem album = getItem(position);

        ThumbHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lay_media_gallery_thumb, null);
            holder = createHolder(convertView);
        } else if (convertView.getTag() == null) {
            holder = createHolder(convertView);
        } else {
            holder = (ThumbHolder) convertView.getTag();
        }

        // Items of hidden albums are identified by their key hash instead of their id
        if (!this.album.isHidden()) {
            holder.itemId = album.getPosition();
            holder.keyHash = -1;
        } else {
            holder.itemId = -1;
            holder.keyHash = album.getFile().hashCode();
        }

        // Resetting the loader for this view before the new request keeps a stale load from
        // landing on a reused thumb.
        imageLoader.getFullLoader().cancelDisplayTask(holder.photo);
        imageLoader.showCropped(holder.photo, album);

        if (mediaFilter.equals("*")) {
            holder.photo.setAlpha(255);

            if (album.isHidden()) {
                holder.photo.setAlpha(40);
            }

        } else {
            if (mediaFilter.equals("image/*") && MediaTypes.isPhoto(album)) {
                holder.photo.setAlpha(255);
            }

            if (mediaFilter.equals("image/*") && MediaTypes.isVideo(album)) {

                holder.photo.setAlpha(30);
            }

            if (mediaFilter.equals("video/*") && MediaTypes.isVideo(album)) {
                holder.photo.setAlpha(255);

            }

            if (mediaFilter.equals("video/*") && MediaTypes.isPhoto(album)) {

                holder.photo.setAlpha(30);
            }
        }

        if (selectMode) {
            // If item is not selected
            if (!album.isHidden()) {
                holder.checkbox.setImageResource(R.drawable.checkbox_off);
            } else {
                holder.checkbox.setImageResource(R.drawable.checkbox_on);
            }
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private ThumbHolder createHolder(View convertView) {
        ThumbHolder holder;

        holder = new ThumbHolder();
        holder.photo = convertView.findViewById(R.id.photoView);
        holder.itemId = -1;
        holder.checkbox = convertView.findViewById(R.id.checkbox);
        convertView.setTag(holder);
        return holder;
    }

    /**
     * Updates the corresponding view to have the default state of the checkbox, on / off
     *
     * @param isChecked
     */
    public void updateCheckbox(boolean isChecked, View v) {

        if (v != null) {
            ImageView box = v.findViewById(R.id.checkbox);

            if (selectMode) {
                // If item is not selected
                if (!isChecked) {
                    box.setImageResource(R.drawable.checkbox_off);
                } else {
                    box.setImageResource(R.drawable.checkbox_on);
                }
                box.setVisibility(View.VISIBLE);
            } else {
                box.setVisibility(View.INVISIBLE);
            }

            box.invalidate();
        }

    }
}
