package com.media.sea.stubs;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GPUImage's native library (yuv-decoder), which is built for Android only: the
 * library is not loaded, and adjustBitmap, which reads the drawn frame back into the bitmap,
 * leaves the bitmap as it is, since the stand-in GL thread draws nothing.
 * Named in src/test/resources/robolectric.properties.
 */
@Implements(GPUImageNativeLibrary.class)
public class ShadowGPUImageNativeLibrary {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void adjustBitmap(Bitmap bitmap) {
    }
}
