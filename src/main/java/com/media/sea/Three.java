package com.media.sea;

import android.app.Application;

public class Three {
    static {
        // Runs once, when the class is first initialized.
        System.loadLibrary("three");
    }

    public static native void init(Application context);
}
