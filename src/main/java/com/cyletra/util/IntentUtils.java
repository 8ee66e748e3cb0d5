/*
 * Static helpers that build send intents wrapped in choosers, leaving out blank optional extras,
 * and that query the PackageManager through AppContext for installed handlers and app icons.
 */
package com.cyletra.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.cyletra.common.AppContext;

import java.util.List;

/**
 * Common intent operations
 *
 */
public class IntentUtils {

	/**
	 * Create intent for sending an email
	 */
	public static Intent createEmailIntent(String emailAddress,
			String emailSubject, String emailContent) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle mail.
        emailIntent.setType("message/rfc822");
        // A null or whitespace-only address, subject or body is left out rather than sent as an
        // empty extra.
        if(Percentages.isNotBlank(emailAddress)) {
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
        }
        if(Percentages.isNotBlank(emailSubject)) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        }
        if(Percentages.isNotBlank(emailContent)) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailContent);
        }
        return Intent.createChooser(emailIntent, "");
	}

	/**
	 * Create intent for sharing a text or url
	 */
	public static Intent createShareTextIntent(String text, String subject,
			String chooserTitle) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The text is always put, even when null. Only the subject is checked for blankness.
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		if(Percentages.isNotBlank(subject)) {
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		}
		return Intent.createChooser(shareIntent, chooserTitle);
	}
	
	/** Checks if a package for the specific mime type is available */
    public static boolean isPackageAvailable(String type, String packageContains) {
        // The intent carries only a MIME type and no action. The package test is a substring
        // match, so a fragment such as "com.example" matches every package name containing it.
        Intent intent = new Intent();
        intent.setType(type);

        List<ResolveInfo> resInfo = AppContext.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for(ResolveInfo info : resInfo) {
            String packageName = info.activityInfo.packageName;
            if(Percentages.isNotBlank(packageName) && packageName.contains(packageContains))
                return true;
        }
        return false;
    }

    /**
     * Returns null when the package is not installed.
     */
    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        Drawable icon = null;
        try {
            icon = pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return icon;
    }

	/**
	 * True when any text/plain handler's package name contains this fragment.
	 */
	public static boolean isTwitterInstalled() {
		return isPackageAvailable("text/plain", "com.twitter.android");
	}
}
