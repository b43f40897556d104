/*
 * Looks up a resource id by type and name in the host app's package at run time, giving 0 when no
 * such resource exists.
 */
package com.melsara.sdk.util;

import android.content.Context;

public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
