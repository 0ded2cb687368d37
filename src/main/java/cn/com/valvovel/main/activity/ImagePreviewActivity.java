/*
 * Shows one image in a ZoomImageView. The "imageUrl" extra supplies the source, and an "isPath"
 * extra of "1" marks it as a local file; any other case goes through Arad.imageLoader. Decoding
 * runs on a background thread, which then messages the handler so the bitmap is set on the UI
 * thread. The back key closes the screen through defaultFinish.
 */
package cn.com.valvovel.main.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.utils.ZoomImageView;

import com.talroro.arad.Arad;

import java.io.IOException;

/**
 * 图片预览activity
 *
 */
public class ImagePreviewActivity extends My_BaseActivity {

    private ZoomImageView imageView;
    private Bitmap bitmap;
    private String url;
    private int isPath;//判断url是本地还是网络url

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch the view; the message content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            imageView.setImageBitmap(bitmap);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview_activity);
        Intent intent = getIntent();
        url = intent.hasExtra("imageUrl") ? intent.getStringExtra("imageUrl") : "";
        // isPath arrives as a String extra and is parsed; when it is missing, "0" selects network
        // loading, and a non-numeric value throws NumberFormatException.
        isPath=Integer.parseInt(intent.hasExtra("isPath") ? intent.getStringExtra("isPath") : "0");
        imageView = (ZoomImageView) findViewById(R.id.image);
        new Thread() {
            @Override
            public void run() {
                if(isPath==1){//本地路径
                    // decodeFile returns null for an unreadable file, and the view is then given
                    // null.
                    bitmap = BitmapFactory.decodeFile(url);
                }else{
                    try {
                        // If this throws IOException, bitmap stays null, yet the message below is
                        // still sent.
                        bitmap = Arad.imageLoader.load(url).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Only the back key is consumed; other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            defaultFinish();
            isBack = true;
            return isBack;
        }
        return isBack;
    }

}
