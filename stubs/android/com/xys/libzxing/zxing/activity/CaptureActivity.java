/*
 * Stand-in for libzxing's CaptureActivity (QR scanner on the camera). There is no camera here:
 * the scanned text is taken from this activity's own intent extra "result". It finishes with
 * RESULT_OK and extra "result" = that text, or RESULT_CANCELED when none was given.
 */
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("result");
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
