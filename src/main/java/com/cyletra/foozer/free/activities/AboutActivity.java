/*
 * Shows an about screen with a title, an introduction naming the store, and two text switchers
 * that each cycle through a string array of translator or tester names. onCreate starts both
 * cycles at index 0, and each scrollText call shows one entry and posts its successor 2.5 seconds
 * later on the shared handler. onDestroy clears that handler so no pending step outlives the
 * activity.
 */
package com.cyletra.foozer.free.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cyletra.foozer.R;
import com.cyletra.foozer.free.store.StoreInfo;

public class AboutActivity extends BaseActivity {

	/**
	 * One factory serves both switchers; each switcher calls makeView to build its own child
	 * TextViews.
	 */
	private TextViewFactory viewFactory = new TextViewFactory();
	/**
	 * Created while the activity is being constructed, so posted steps run on the main thread,
	 * where setText is allowed.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lay_about_foozer);

		setTitle(getString(R.string.about_title) + " " + getString(R.string.app_name));

		((TextView) findViewById(R.id.txtIntroduction)).setText(
				getString(R.string.about_introduction_text, StoreInfo.getStoreName()));
		
		TextSwitcher translatorTextSwitcher = findViewById(R.id.translatorSwitcher);
		TextSwitcher testersTextSwitcher = findViewById(R.id.testersSwitcher);
		
		translatorTextSwitcher.setFactory(viewFactory);
		testersTextSwitcher.setFactory(viewFactory);

		String[] translators = getResources().getStringArray(R.array.translators);
		String[] testers = getResources().getStringArray(R.array.testers);
		
		scrollText(translatorTextSwitcher, translators, 0);
		scrollText(testersTextSwitcher, testers, 0);
		
		findViewById(R.id.btnClose)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AboutActivity.this.finish();						
					}
				});
	}
	
	// Shows the given entry and schedules the next one, cycling until the activity finishes or is
	// destroyed (as on rotation).
	private void scrollText(final TextSwitcher switcher, final String[] texts, int newIndex) {
		// Stops the chain once the activity is finishing; onDestroy removes a pending callback, as
		// on rotation, when the activity is destroyed without finishing.
		if (isFinishing()) {
			return;
		}
		// Wraps to the start: with three names, index 2 leads to 0. Each array needs at least one
		// entry, because texts[newIndex] is read.
		final int nextIndex = newIndex < texts.length - 1 ? newIndex + 1 : 0;
		switcher.setText(texts[newIndex]);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scrollText(switcher, texts, nextIndex);
			}
		}, 2500);
	}

	@Override
	protected void onDestroy() {
		// A null token removes every pending step of both cycles at once.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private class TextViewFactory implements ViewSwitcher.ViewFactory {

		@Override
		public View makeView() {
			return new TextView(AboutActivity.this);
		}		
	}
}
