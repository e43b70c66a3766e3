/*
 * Looks up resources by name in the app's own package through getIdentifier, and uses them to find
 * views, read strings and inflate layouts.
 */
package com.obmetro.sdk.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 按名称在应用包中查找资源
 */
public class ResourceFinder {

    private static int find(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return find(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        // An unknown name makes getString throw, since id 0 is not a valid resource.
        return context.getResources().getString(getStringId(context, name));
    }

    public static View findView(View parent, String name) {
        return parent.findViewById(getId(parent.getContext(), name));
    }

    public static View inflate(Context context, int layoutId) {
        // With no parent, the layout root's layout params are not applied.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
