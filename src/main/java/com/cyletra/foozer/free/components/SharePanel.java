/*
 * Lists the apps that can receive an ACTION_SEND intent of a given mime type as icons in a
 * horizontal list at the bottom of the screen, and hands the chosen app's intent to a listener.
 * Setting the mime type or showing the panel starts a one-time background scan of installed
 * activities. The results fill the adapter on the main thread, and then the progress bar is
 * hidden. Tapping an icon plays a saturation animation, and the listener is called only once that
 * animation ends.
 */
package com.cyletra.foozer.free.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.common.collect.Lists;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.components.share.ShareAdapter;
import com.cyletra.foozer.free.components.share.ShareTarget;
import com.cyletra.foozer.free.components.share.WrappableLinearLayoutManager;

import java.util.List;

/**
 * An animated panel which contains a horizontal recyclerview with
 * app icons. Every item is a clickable share option.
 */
public class SharePanel extends AnimatedFooterPanel {

    private ProgressBar progressBar;
    /**
     * Kept because the background scan needs a package manager and this app's package name. It is
     * assigned after super, so it is not set while the superclass constructor runs.
     */
    private final Context context;
    /**
     * Null until setMimeType is called; until then, show only logs a warning instead of loading.
     */
    private String mimeType;
    private RecyclerView recyclerView;

    private ShareOptionListener shareListener;

    public SharePanel(Context context) {
        super(context);
        this.context = context;
        setup(context);
    }

    public SharePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup(context);
    }

    public SharePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setup(context);
    }

    /**
     * Runs after the superclass has inflated the content layout, which is why the recycler view
     * and progress bar can be found here. The progress bar starts visible and is hidden only when
     * the scan finishes.
     */
    private void setup(Context context) {
        recyclerView = findViewById(R.id.horizontalView);
        recyclerView.setLayoutManager(new WrappableLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        progressBar = findViewById(R.id.shareLoadProgress);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void onItemSelected(final ShareAdapter.ShareViewHolder holder) {
        // Without a listener, a tap does nothing at all, not even the animation.
        if (shareListener != null) {
            animateSelection(holder, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shareListener.onShareOption(holder.shareIntent);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    private void animateSelection(final ShareAdapter.ShareViewHolder holder, Animator.AnimatorListener listener) {
        // The animated values themselves are not read. The update step uses the animated fraction,
        // which runs from 0 to 1 over the 500 ms.
        ValueAnimator anim = ValueAnimator.ofFloat(0.1f, 1f)
                .setDuration(500);
        anim.addListener(listener);

        // Any earlier filter is removed first. Each frame then sets saturation to the fraction: 0
        // shows the icon in grey, 0.5 half-coloured, and 1 in full colour at the moment the
        // listener fires.
        holder.appIcon.clearColorFilter();
        final ColorMatrix matrix = new ColorMatrix();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                matrix.setSaturation(animation.getAnimatedFraction());

                holder.appIcon.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
        });

        anim.start();
    }

    /**
     * Sets the mime type for the intent that will be sent by share event
     * and starts loading the share options.
     * @param mimeType the mime type of the share intent
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        loadShareTargets();
    }

    @Override
    public void show() {
        super.show();
        if (mimeType == null) {
            Log.w("foozer", "type not setted for SharePanel. Nothing shows.");
        } else {
            loadShareTargets();
        }
    }

    private void loadShareTargets() {
        // The adapter doubles as a loaded flag. Only the first call that finds no adapter starts a
        // scan, so later setMimeType or show calls reuse the existing results.
        if (recyclerView.getAdapter() == null) {
            final ShareAdapter adapter = new ShareAdapter();
            recyclerView.setAdapter(adapter);

            new AsyncTask<Void, Void, List<ShareTarget>>() {
                @Override
                protected List<ShareTarget> doInBackground(Void... params) {
                    final PackageManager pm = context.getPackageManager();
                    final Intent share = new Intent(Intent.ACTION_SEND, null);
                    share.setType(mimeType);

                    // Activities of this app are skipped. If five activities resolve and one is
                    // from this package, four targets are added and four progress updates are
                    // published.
                    final List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
                    final List<ShareTarget> shareItems = Lists.newArrayList();
                    for (ResolveInfo info : resInfo) {
                        if (!info.activityInfo.packageName.equals(context.getPackageName())) {
                            shareItems.add(new ShareTarget(context, info));
                            // Each added target triggers a refresh on the main thread; the list
                            // itself is handed over once the scan is done.
                            publishProgress();
                        }
                    }

                    // The click listener is set from the background thread; the full list is handed
                    // over on the main thread in onPostExecute.
                    adapter.setOnShareClickListener(new ShareAdapter.OnShareClickListener() {
                        @Override
                        public void onShareClick(View v) {
                            // The adapter maps the clicked view back to its holder, and that
                            // holder's intent is what the share listener finally receives.
                            onItemSelected(adapter.findViewHolder(v));
                        }
                    });

                    return shareItems;
                }

                @Override
                protected void onProgressUpdate(Void... values) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                protected void onPostExecute(List<ShareTarget> shareItems) {
                    adapter.setShareItems(shareItems);
                    adapter.notifyDataSetChanged();
                    // Hiding the progress bar last keeps it visible for the whole scan, including
                    // while the progress refreshes run.
                    progressBar.setVisibility(View.GONE);
                }
            }.execute();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.component_share_panel;
    }

    public void setOnShareOptionSelected(ShareOptionListener listener) {
        shareListener = listener;
    }

    /**
     * Listener to know if the user selected a share icon.
     */
    public static interface ShareOptionListener {
        /**
         * Called when the user selected on share icon. The implementation
         * should start an activity with the intentToShare
         * @param intentToShare An intent already initialized with all the
         *                      stuff inside.
         */
        public void onShareOption(Intent intentToShare);
    }
}
