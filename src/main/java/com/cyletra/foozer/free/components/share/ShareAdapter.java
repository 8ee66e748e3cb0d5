/*
 * Shows a list of share targets in a RecyclerView, each row holding the target's label and a
 * nearly gray icon. Each view holder keeps an ACTION_SEND intent that is pointed at its row's
 * target activity on every bind. onCreateViewHolder and onBindViewHolder only forward to
 * createShareViewHolder and bindViewHolder. A click on an icon goes to the registered
 * OnShareClickListener with the icon view, and findViewHolder turns that view back into its holder
 * so the caller can read the prepared intent.
 */
package com.cyletra.foozer.free.components.share;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.cyletra.foozer.R;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter
         {

    /**
     * Starts empty, so getItemCount returns 0 until setShareItems is called.
     */
    private List<ShareTarget> shareItems = Lists.newArrayList();

    /**
     * May be null; icon clicks are ignored while no listener is set.
     */
    private OnShareClickListener listener;

    /**
     * Holder that carries its own share intent, so the click handler can find the intent through
     * findViewHolder.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public TextView appName;
        public ImageButton appIcon;
        public Intent shareIntent;

        public ShareViewHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.shareAppName);
            appIcon = itemView.findViewById(R.id.shareAppIcon);
            // Only the action is set here; bindViewHolder adds the target component for whichever
            // row the holder currently shows.
            shareIntent = new Intent(Intent.ACTION_SEND);
            applyGrayscale(appIcon);
        }
    }

    // Nearly desaturates the icon
    private static void applyGrayscale(ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0.1 keeps a tenth of the original colour: 0 would be fully gray and 1
        // unchanged.
        matrix.setSaturation(0.1f);

        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public void setShareItems(List<ShareTarget> shareItems) {
        // The list is kept by reference and the adapter is not notified here.
        this.shareItems = shareItems;
    }

    public ShareViewHolder createShareViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_share, viewGroup, false);

        // The field is read at click time, so a listener set after the holders were created still
        // gets clicks; the view passed on is the icon button, not the row.
        view.findViewById(R.id.shareAppIcon)
                .setOnClickListener(new ImageButton.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onShareClick(view);
                        }
                    }
                });
        return new ShareViewHolder(view);
    }

    public void bindViewHolder(ShareViewHolder shareViewHolder, int position) {
        ShareTarget item = shareItems.get(position);
        shareViewHolder.appName.setText(item.getLabel());
        shareViewHolder.appIcon.setImageDrawable(item.getIcon());
        // The filter is set on bind as well as in the holder constructor.
        applyGrayscale(shareViewHolder.appIcon);
        // Package plus activity name makes the intent explicit, so it opens exactly this row's
        // target.
        shareViewHolder.shareIntent.setComponent(new ComponentName(item.getPackageName(), item.getActivityName()));
    }

    @Override
    public int getItemCount() {
        return shareItems.size();
    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    // The clicked view sits inside the item view, whose parent is the RecyclerView
    public ShareViewHolder findViewHolder(View view) {
        // Needs the icon to be a direct child of the row root and the row a direct child of the
        // RecyclerView; a deeper nesting in item_share makes either cast throw ClassCastException.
        RecyclerView recyclerView = (RecyclerView) view.getParent().getParent();
        return (ShareViewHolder) recyclerView.getChildViewHolder((View) view.getParent());
    }

    public static interface OnShareClickListener {
        void onShareClick(View view);
    }
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		// Holders from this adapter are always ShareViewHolder, which is what makes the cast in
		// onBindViewHolder hold.
		return createShareViewHolder(viewGroup, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((ShareViewHolder)holder, position);
	}
}
