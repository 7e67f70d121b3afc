/*
 * Looks up keyboard resources (styles, ids, layouts, drawables) by name in the host app's own
 * package through Resources.getIdentifier, so the ids come from the app rather than from constants
 * compiled into the keyboard.
 */
package cn.lanriza.keyboard.view;

import android.content.Context;

/**
 * Finds the keyboard's resources by name in the app's package, so that the app can supply them.
 */
public class UR {

    public static int getUnionStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getUnionId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getUnionLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getUnionDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when the app has no resource of that name and type, and callers get that 0 as
        // the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
