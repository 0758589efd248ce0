/*
 * Resolves resource IDs from their names at run time, with one method per resource type passing a
 * type name such as id, layout or drawable to a shared private lookup. The lookup goes through the
 * application context and its package name, so any Context of the app gives the same answer, and
 * getString resolves a string ID before loading its text.
 */
package com.valroren.utils;

import android.content.Context;

public final class SGResUtils {
    private SGResUtils() {
        throw new UnsupportedOperationException("The SGResUtils class does not support the new operation.");
    }

    public static final int getViewIdentifier(Context context, String viewID) {
        return getIdentifier(context, viewID, "id");
    }

    public static final int getLayoutIdentifier(Context context, String layoutID) {
        return getIdentifier(context, layoutID, "layout");
    }

    public static final int getDrawableIdentifier(Context context, String drawableID) {
        return getIdentifier(context, drawableID, "drawable");
    }

    public static final int getStyleIdentifier(Context context, String styleID) {
        return getIdentifier(context, styleID, "style");
    }

    public static final int getAnimationIdentifier(Context context, String animationId) {
        return getIdentifier(context, animationId, "anim");
    }

    public static final String getString(Context context, String stringId) {
        // A null context returns an empty string here instead of passing the -1 ID on to
        // context.getString.
        return context != null ? context.getString(getStringIdentifier(context, stringId)) : "";
    }

    public static final int getColorIdentifier(Context context, String colorId) {
        return getIdentifier(context, colorId, "color");
    }

    public static final int getStringIdentifier(Context context, String stringId) {
        return getIdentifier(context, stringId, "string");
    }

    public static final int getArrayIdentifier(Context context, String arrayId) {
        return getIdentifier(context, arrayId, "array");
    }

    /**
     * 获取资源标识符 -- 资源ID, context 为空时返回 -1
     */
    private static final int getIdentifier(Context context, String idString, String defType) {
        if (context != null) {
            final Context app = context.getApplicationContext();
            // Resources.getIdentifier returns 0 when no resource has this name and type, so
            // callers see 0 for an unknown name and -1 for a null context.
            return app.getResources().getIdentifier(idString, defType, app.getPackageName());
        }
        return -1;
    }
}
