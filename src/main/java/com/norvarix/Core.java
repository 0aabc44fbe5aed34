package com.norvarix;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Holds the activity that Simpleton.init was given, for the parts of the SDK that have no context
 * of their own.
 */
public class Core {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
