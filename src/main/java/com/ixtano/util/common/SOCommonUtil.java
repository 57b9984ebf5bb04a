/*
 * Resolves resource ids from a name and a type (layout, id, drawable, string) in the running app's
 * own package.
 */
package com.ixtano.util.common;

import android.content.Context;

/**
 * 资源工具：按名称在应用包中查找资源id
 */
public class SOCommonUtil {

    public static int getRes4Lay(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getRes4Id(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getRes4Dra(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getRes4Str(Context context, String name) {
        return getResId(context, name, "string");
    }

    /**
     * 按名称取字符串资源的文字
     */
    public static String getRes4LocaleStr(Context context, String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        return context.getString(getRes4Str(context, name));
    }

    /**
     * The lookup is done by name at runtime and returns 0, not an exception, when nothing matches.
     */
    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
