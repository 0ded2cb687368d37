/*
 * Scratch-pad screen that places a TuYaView the size of the display inside a frame. It switches
 * the view between pen and eraser by writing TuYaView's static color, srokeWidth and isPaint
 * fields and then calling initPaint. Those fields are static and so outlive this activity, which
 * is why onCreate forces pen mode before any drawing. Undo and clear go straight to the view, and
 * close just finishes.
 */
package cn.com.valvovel.classroom.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.main.activity.TuYaView;

/**
 * 草稿纸：只在本页画，不保存也不上传，关闭即返回答题页。
 */
public class TuyaActivity extends My_BaseActivity implements View.OnClickListener {

    private TuYaView tuyaView;
    private ImageView mPaint;
    private ImageView mEraser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya);
        mPaint = (ImageView) findViewById(R.id.tuya_paint);
        mEraser = (ImageView) findViewById(R.id.tuya_eraser);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sized to the full display in pixels, not to the frame that holds it.
        tuyaView = new TuYaView(this, dm.widthPixels, dm.heightPixels);
        FrameLayout board = (FrameLayout) findViewById(R.id.tuya_board);
        board.addView(tuyaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 画笔设置是静态的，先恢复成黑色画笔
        onClick(mPaint);

        findViewById(R.id.tuya_close).setOnClickListener(this);
        findViewById(R.id.tuya_undo).setOnClickListener(this);
        findViewById(R.id.tuya_clear).setOnClickListener(this);
        mPaint.setOnClickListener(this);
        mEraser.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tuya_close:
                defaultFinish();
                break;
            case R.id.tuya_paint:
                // In both tool branches the three statics are set before tuyaView.initPaint() is
                // called, and the two icons swap so only the active tool shows its _selected
                // drawable.
                TuYaView.color = Color.parseColor("#000000");
                TuYaView.srokeWidth = 10;
                TuYaView.isPaint = true;
                mPaint.setImageResource(R.drawable.stu_answer_paint_selected);
                mEraser.setImageResource(R.drawable.stu_answer_clear);
                tuyaView.initPaint();
                break;
            case R.id.tuya_eraser:
                // 橡皮就是用底色画粗线
                TuYaView.color = Color.parseColor("#e7e7e7");
                // A stroke of 50 against the pen's 10 makes the eraser five times as wide.
                TuYaView.srokeWidth = 50;
                TuYaView.isPaint = false;
                mPaint.setImageResource(R.drawable.stu_answer_paint);
                mEraser.setImageResource(R.drawable.stu_answer_clear_selected);
                tuyaView.initPaint();
                break;
            case R.id.tuya_undo:
                tuyaView.undo();
                break;
            case R.id.tuya_clear:
                tuyaView.clear();
                break;
            default:
                break;
        }
    }
}
