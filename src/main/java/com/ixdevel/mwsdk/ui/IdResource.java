/*
 * Looks up a view id by name in the app's package; it yields 0 when no such id exists and needs
 * init to have run.
 */
package com.ixdevel.mwsdk.ui;

import android.content.Context;

import com.ixdevel.mwsdk.CHPlatform;

public class IdResource {

    public static int getId(String name) {
        Context context = CHPlatform.getInstance().getBaseContext();
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
