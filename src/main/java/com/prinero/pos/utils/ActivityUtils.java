/*
 * Static helpers that start an activity of a given class from any Context with an explicit intent,
 * optionally carrying a bundle as its extras.
 */
package com.prinero.pos.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtils {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * The bundle's entries become the intent's extras, read back with getIntent().getExtras().
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
