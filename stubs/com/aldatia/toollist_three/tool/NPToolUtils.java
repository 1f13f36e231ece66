package com.aldatia.toollist_three.tool;

import android.content.Context;

/**
 * Stand-in for the tool list's resource helper (part of a sign-in service, not rebuilt here).
 */
public class NPToolUtils {
    public static int getIDFromDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
