package com.talroro.arad.utils;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/**
 * Base of the Html.ImageGetters that load the images of an HTML text shown in a TextView.
 */
public abstract class ImageGetterUtil implements Html.ImageGetter {
    protected Context context;
    protected TextView textView;

    public ImageGetterUtil(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public Context getContext() {
        return context;
    }
}
