/*
 * Reports the screen width and height in pixels from the display metrics of the given context's
 * resources, which are fetched once in the constructor.
 */
package com.talroro.arad.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts of the device.
 */
public class DeviceInformant {
    private DisplayMetrics metrics;

    public DeviceInformant(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
