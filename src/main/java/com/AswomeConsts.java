/*
 * Returns the text of the string resource with the given name, or an empty string if no such
 * resource exists.
 */
package com;

import android.content.Context;

public class AswomeConsts {
    public static String getIcon(Context context,String refer) {
        int icon = context.getResources().getIdentifier(refer, "string", context.getPackageName());
        // getIdentifier returns 0 when no resource matches the name and type.
        if (icon == 0) {
            return "";
        }
        return context.getResources().getString(icon);
    }
}
