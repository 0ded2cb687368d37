package com.talroro.arad.utils;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The number is shown as text, not taken as a resource id. */
    public static void showLongToast(Context context, int number) {
        showLongToast(context, String.valueOf(number));
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
