/*
 * The same lookup for layouts: a name becomes a layout id in the app package, or 0 when absent.
 */
package com.ixdevel.mwsdk.ui;

import android.content.Context;

import com.ixdevel.mwsdk.CHPlatform;

public class LayoutResource {

    public static int getLayoutId(String name) {
        Context context = CHPlatform.getInstance().getBaseContext();
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
