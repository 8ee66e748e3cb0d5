package com.cyletra.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Utilities to deal with soft keyboard in devices without hardware keyboards
 * 
 */
public class KeyboardUtils {

    /**
     * Hides the on-screen keyboard shown for the given view.
     */
	public static void hideKeyboard(Activity activity, View view) {
	    InputMethodManager mgr = (InputMethodManager)  activity.getSystemService(Context.INPUT_METHOD_SERVICE );
	    // With HIDE_NOT_ALWAYS, the keyboard stays up if the user opened it explicitly.
	    mgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
