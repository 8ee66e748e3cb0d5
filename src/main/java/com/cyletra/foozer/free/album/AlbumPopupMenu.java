/*
 * A quick-action popup for an album. The constructor injects storageLocator, then adds ten items,
 * passing the same click listener to every one. updateMenu hides or shows items and swaps the pin
 * and hide labels, addressing them by child index in track, so those indices depend on what track
 * holds and in what order. setAnchor moves the window and shows it; indexOf maps an item back to
 * its child index.
 */
package com.cyletra.foozer.free.album;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;

import com.devoteam.quickaction.QuickActionItem;
import com.devoteam.quickaction.QuickActionWindow;
import com.google.common.base.Preconditions;
import com.cyletra.foozer.R;
import com.cyletra.foozer.free.FoozerApp;
import com.cyletra.foozer.free.storage.StorageLocator;

public class AlbumPopupMenu extends QuickActionWindow {

	/**
	 * Read by updateMenu to decide whether index 8 shows; it is set by the component's inject call
	 * in the constructor.
	 */
	StorageLocator storageLocator;

	public AlbumPopupMenu(Activity act, View anchor, Rect rect, OnClickListener onItemClick) {
		super(act, anchor, rect);

		FoozerApp.getInstance().getComponent().inject(this);

		this.addShotItem(onItemClick);
		this.addOrganizeItem(onItemClick);
		this.addPinItem(onItemClick);
		this.addRenameItem(onItemClick);
		this.addHideItem(onItemClick);
		this.addCopyItem(onItemClick);
		this.addDeleteItem(onItemClick);
		this.addMoveItem(onItemClick);
		this.addShortcutItem(onItemClick);
		this.addIgnoreItem(onItemClick);
	}

	private void addMoveItem(OnClickListener onItemClick) {
		this.addItem(this.activity.getResources().getDrawable(
				android.R.drawable.ic_menu_directions),
				R.string.qmenu_move_to, onItemClick);
	}

	private void addIgnoreItem(OnClickListener onItemClick) {
		this.addItem(this.activity.getResources().getDrawable(
				android.R.drawable.ic_menu_send), R.string.qmenu_ignore,
				onItemClick);
	}

	/**
	 * Index 1 is hidden without a back or front camera, and index 6 is always hidden. Indices 4,
	 * 5, 7, 8 and 10 are hidden when external. Index 8 is then set again, so it shows only when
	 * not external and several volumes exist. For example, external false with one volume hides 8
	 * but shows 7.
	 */
	public void updateMenu(boolean external, boolean hidden, boolean pinned) {
		this.setItemHidden(1, !this.hasCamera());

		this.setItemHidden(6, true);

		this.setItemHidden(7, external);
		this.setItemHidden(8, external);
		this.setItemHidden(4, external);
		this.setItemHidden(5, external);
		this.setItemHidden(10, external);

		this.setItemHidden(8, external
				|| !this.storageLocator.hasMultipleVolumes());

		this.updateHideItem(hidden);

		this.updatePinItem(pinned);
	}

	/**
	 * An index at or beyond the child count is ignored. A child that is not a QuickActionItem
	 * stays unchanged, because the ClassCastException is swallowed. GONE takes the item out of the
	 * layout.
	 */
	protected void setItemHidden(int firstItemId, boolean value) {
		int actionsSize = this.track.getChildCount();
		try {
			if (firstItemId < actionsSize) {
				QuickActionItem c = (QuickActionItem) this.track
						.getChildAt(firstItemId);
				if (value) {
					c.setVisibility(View.GONE);
				} else {
					c.setVisibility(View.VISIBLE);
				}
			}
		} catch (ClassCastException ex) {

		}
	}

	/**
	 * Replaces the icon and text of the item at position; alpha runs from 0 to 255, with 255
	 * opaque. Out-of-range positions are ignored.
	 */
	protected void setItem(int position, int text, int image, int alpha) {
        if (position < this.track.getChildCount()) {
            Drawable off = Preconditions.checkNotNull(FoozerApp.getInstance()
                    .getResources().getDrawable(image));
            QuickActionItem c = (QuickActionItem) this.track.getChildAt(position);
            off.setAlpha(alpha);
            c.setImageDrawable(off);
            c.setText(FoozerApp.getInstance().getString(text));
        }
	}

	private boolean hasCamera() {
		PackageManager pm = FoozerApp.getInstance().getPackageManager();
		return pm.hasSystemFeature("android.hardware.camera")
				|| pm.hasSystemFeature("android.hardware.camera.front");
	}

	private void addShotItem(OnClickListener onItemClick) {
		this.addItem(this.activity.getResources().getDrawable(
				android.R.drawable.ic_menu_camera), R.string.qmenu_shot,
				onItemClick);
	}

	private void addOrganizeItem(OnClickListener onItemClick) {
		this.addItem(this.activity.getResources().getDrawable(
				android.R.drawable.ic_menu_slideshow),
				R.string.qmenu_organize, onItemClick);
	}

	private void addPinItem(OnClickListener onItemClick) {
		this.addItem(this.activity.getResources().getDrawable(
				android.R.drawable.ic_menu_manage), R.string.qmenu_pin,
				onItemClick);
	}

	private void addRenameItem(OnClickListener onItemClick) {
		this.addItem(this.activity.getResources().getDrawable(
				android.R.drawable.ic_menu_edit), R.string.qmenu_rename,
				onItemClick);
	}

	private void addHideItem(OnClickListener onItemClick) {
		this.addItem(this.activity.getResources().getDrawable(
				android.R.drawable.ic_menu_view), R.string.qmenu_hide,
				onItemClick);
	}

	private void addCopyItem(OnClickListener onItemClick) {
		this.addItem(
				this.activity.getResources().getDrawable(
						android.R.drawable.ic_menu_add), R.string.qmenu_copy,
				onItemClick);
	}

	private void addDeleteItem(OnClickListener onItemClick) {
		this.addItem(this.activity.getResources().getDrawable(
				android.R.drawable.ic_menu_delete), R.string.qmenu_delete,
				onItemClick);
	}

	private void addShortcutItem(OnClickListener onItemClick) {
		this.addItem(this.activity.getResources().getDrawable(
				android.R.drawable.ic_menu_set_as), R.string.qmenu_shortcut,
				onItemClick);
	}

	/**
	 * A hidden album shows "unhide" at full alpha 255; a visible one shows "hide" dimmed to 80 of
	 * 255.
	 */
	private void updateHideItem(boolean currentState) {
		if (currentState) {
			// Now hidden.
			this.setItem(5, R.string.qmenu_unhide,
					android.R.drawable.ic_menu_view, 255);
		} else {
			// Now visible.
			this.setItem(5, R.string.qmenu_hide,
					android.R.drawable.ic_menu_view, 80);
		}
	}

	/**
	 * The pin item's icon is replaced here: mylocation with the pin label when unpinned, upload
	 * with the unpin label when pinned, both opaque.
	 */
	private void updatePinItem(boolean pinned) {
		if (!pinned) {
			this.setItem(3, R.string.qmenu_pin,
					android.R.drawable.ic_menu_mylocation, 255);
		} else {
			this.setItem(3, R.string.qmenu_unpin, android.R.drawable.ic_menu_upload, 255);
		}
	}

	public void setAnchor(Rect anchor, View anchorView) {
		// The new anchor is assigned before super.show() runs, so show() sees it instead of the
		// one given to the constructor.
		this.anchor = anchor;
		this.anchorView = anchorView;
		super.show();
	}

    public int indexOf(QuickActionItem match) {
        // Matches track children with equals; it returns -1 when there is no match, and any other
        // result can be passed to setItemHidden or setItem.
        for (int i = 0; i < this.track.getChildCount(); i++) {
            if (this.track.getChildAt(i).equals(match)){
                return i;
            }
        }
        return -1;
    }
}
