/*
 * Looks up an app resource id by type and name at run time, so callers need no generated R class.
 */
package com.up.ads.tool;

import android.content.Context;

public final class Helper {

    /**
     * Id of the app's resource of the given type and name, 0 when there is none.
     */
    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
