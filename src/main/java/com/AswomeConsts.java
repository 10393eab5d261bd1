package com;

import android.content.Context;

public class AswomeConsts {
    public static String getIcon(Context context,String refer) {
        int icon = context.getResources().getIdentifier(refer, "string", context.getPackageName());
        if (icon == 0) {
            return "";
        }
        String icon2 = context.getResources().getString(icon);
        return icon2;
    }
}
