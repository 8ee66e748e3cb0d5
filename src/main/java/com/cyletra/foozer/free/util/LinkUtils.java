/*
 * Turns one substring of a text view's text into a clickable link.
 */
package com.cyletra.foozer.free.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

public class LinkUtils {

	
	/**
	 * Null or empty text or subtext, or a subtext not found in the text, throws before the view is
	 * touched.
	 */
	public static void linkText(TextView textView, String text, String subtext, ClickableSpan clickableSpan) {
		Preconditions.checkNotNull(textView, "TextView must not be null");
		Preconditions.checkNotNull(text, "Text must not be null");
		Preconditions.checkArgument(!Strings.isNullOrEmpty(text), "Text must not be empty");
		Preconditions.checkNotNull(subtext, "Text to link must not be null");
		Preconditions.checkArgument(!Strings.isNullOrEmpty(subtext), "Text link must be not empty");
		
		// Only the first occurrence is linked: for "Read the terms" and "terms", start is 9 and
		// the exclusive end is 14.
		int startPos = text.indexOf(subtext);
		Preconditions.checkArgument(startPos>=0, "Subtext must be contained in text");
		int endPos = startPos + subtext.length();
		
		SpannableString s = new SpannableString(text);
		s.setSpan(clickableSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		textView.setText(s);
		// Without LinkMovementMethod the ClickableSpan would not receive taps; the transparent
		// highlight hides the pressed-state background.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHighlightColor(Color.TRANSPARENT);
	}
}
