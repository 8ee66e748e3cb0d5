/*
 * Captures one activity that can receive a share: its display label and icon, loaded once through
 * the PackageManager, and the package and class names that ShareAdapter turns into a
 * ComponentName.
 */
package com.cyletra.foozer.free.components.share;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class ShareTarget {
    private final CharSequence label;
    private final Drawable icon;
    private String packageName;
    private String activityName;

    public ShareTarget(Context context, ResolveInfo resolveInfo) {
        // Label and icon are loaded when the object is built, so later getters do no
        // PackageManager work.
        label = resolveInfo.loadLabel(context.getPackageManager());
        icon = resolveInfo.loadIcon(context.getPackageManager());
        // These two names together identify the receiving activity.
        packageName = resolveInfo.activityInfo.packageName;
        activityName = resolveInfo.activityInfo.name;
    }


    public CharSequence getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActivityName() {
        return activityName;
    }
}
