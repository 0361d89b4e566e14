/*
 * Android helpers that look up resources and the app icon by the app's own package name.
 */
package com.jalrinia.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public final class AndroidUtil {

    /**
     * Formats the app's string resource of that name with the given args.
     */
    public static String buildStringByResourceName(Context context, String name, List<String> args) {
        // getIdentifier returns 0 when no resource of that name and type exists, and getString
        // then throws Resources.NotFoundException.
        int id = getResourceIdByName(context, name, "string");
        // A null list returns the raw string unformatted; otherwise the list elements become the
        // format arguments in order.
        return args == null ? context.getString(id) : context.getString(id, args.toArray());
    }

    /**
     * Throws NameNotFoundException if the package manager cannot find the app's own package.
     */
    public static int getApplicationIconResId(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
    }

    public static int getResourceIdByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
