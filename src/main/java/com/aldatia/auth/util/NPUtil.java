package com.aldatia.auth.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so the code needs no generated R class.
 */
public class NPUtil {
    public static int getIDFromLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIDFromID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
