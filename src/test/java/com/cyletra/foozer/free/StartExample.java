/*
 * Launches the album list screen under Robolectric, runs its pending main-looper work, and prints
 * the action bar title and subtitle and then the rows of the pinned and main album lists; nothing
 * is asserted. print asks each list's adapter for every row's view, and texts walks that view tree
 * depth first, joining the text of each visible TextView with " | ".
 */
package com.cyletra.foozer.free;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.activities.AlbumBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric hosts the real FoozerApp (HostedFoozerApp does the host's part) and
 * launches its launcher activity; this prints what the album list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		Activity activity = Robolectric.buildActivity(AlbumBrowserActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		System.out.println("Title: " + activity.getActionBar().getTitle() + " - " + activity.getActionBar().getSubtitle());
		print("Pinned", (ListView) activity.findViewById(R.id.pinned_album_holder));
		print("Albums", (ListView) activity.findViewById(R.id.album_viewer_list));
	}

	static void print(String label, ListView list) {
		ListAdapter adapter = list.getAdapter();
		System.out.println(label + ":");
		// A list with no adapter prints only its label.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder row = new StringBuilder("  ");
			// A null convertView makes the adapter build a new view for each row instead of
			// reusing one the list holds.
			texts(adapter.getView(i, null, list), row);
			System.out.println(row);
		}
	}

	static void texts(View view, StringBuilder out) {
		// Only a TextView's own visibility is checked: a hidden ViewGroup is still walked, so the
		// text inside it is printed.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append(" | ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
