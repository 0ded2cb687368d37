/*
 * Lets a student draw an answer on a canvas, keep it as a draft, and upload it as an image to a PC
 * client on port 8888. onCreate reads the stored PC address. If there is one, it builds a drawing
 * view sized to the screen, restores any draft, renders the question HTML and asks for
 * write-storage permission; if there is none, it posts status 500 on the bus instead. onClick
 * routes the toolbar and tool buttons to the pen, eraser, undo, clear-all and extend actions, to
 * the leave dialogs that save the draft, and to a submit that saves the drawing to a file and
 * posts it through SendPic and uploadFile. initImage and onTouch share size fields to place the
 * draggable handle and to turn drag distance into canvas movement.
 */
package cn.com.valvovel.classroom.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.main.activity.TuYaView;
import cn.com.valvovel.utils.HtmlImageGetterUtil;
import cn.com.valvovel.utils.HttpDownLoader;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.JsonUtil;
import com.talroro.arad.utils.MessageUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.meizu.flyme.reflect.ActionBarProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click and touch listener: onClick serves the toolbar and tool buttons,
 * and onTouch serves only the mUpDown handle registered in initImage.
 */
public class PCAnswerPaintActivity extends My_BaseActivity implements View.OnClickListener, View.OnTouchListener {
    @Bind(R.id.toolbar_leftbtn)
    ImageView mToolbarLeftbtn;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.toolbar_rightbtn)
    ImageView mToolbarRightbtn;
    @Bind(R.id.view_no_data_refreshable)
    LinearLayout layoutNodata;
    @Bind(R.id.button_back)
    ImageView mButtonBack;
    @Bind(R.id.button_clearall)
    ImageView mButtonClearall;
    @Bind(R.id.button_paint)
    ImageView mButtonPaint;
    @Bind(R.id.button_clear)
    ImageView mButtonClear;
    @Bind(R.id.button_add)
    ImageView mButtonAdd;
    @Bind(R.id.tuya)
    FrameLayout mTuya;
    @Bind(R.id.up_down)
    ImageView mUpDown;
    @Bind(R.id.up_down_par)
    RelativeLayout mUpDownPar;

    /**
     * Created only on the branch where an address was stored; on the no-address path it stays
     * null.
     */
    TuYaView tuyaView;
    private String uid;
    private String tigan;
    private TextView textViewTiGan;
    private WebView webViewTiGan;
    private ScrollView ViewTiGan;
    /**
     * PC客户端地址
     */
    private String ip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_answer_tuya_layout);
        // Fields annotated with Bind can be used only after this call.
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy; without registration onEventMainThread would
        // receive nothing.
        Arad.bus.register(this);
        mToolbarTitle.setText("问答题");
        ip = Arad.preferences.getString("ip");
        uid = Arad.preferences.getString("uid");
        mToolbarLeftbtn.setOnClickListener(this);
        mToolbarRightbtn.setOnClickListener(this);
        mToolbarRightbtn.setImageResource(R.drawable.ic_ok);
        if (ip == null) {//如果ip为空，表示不在此页面之前没有收到通知，或者网络异常

            MessageUtils.showLongToast(PCAnswerPaintActivity.this, "PC客户端网络异常！");
            // The activity is already registered, so it receives its own status 500 too, but its
            // handler ignores it because it reacts only to -1, 0 and 2.
            Arad.bus.post( new EventBean(500));
        } else {
            //ip不为空，则获取分辨率，设置画布大小
            DisplayMetrics dm = new DisplayMetrics();
            // The full display size in pixels becomes the canvas size, and its width also bounds
            // the images in the question text.
            getWindowManager().getDefaultDisplay().getMetrics(dm);


            tigan = Arad.preferences.getString("pc_tg");
            // Pen settings are static on TuYaView, so they are set before the view is constructed.
            // Black, width 10 and paint mode match what the pen button sets in onClick.
            TuYaView.color = Color.parseColor("#000000");
            TuYaView.srokeWidth = 10;
            TuYaView.isPaint = true;
            tuyaView = new TuYaView(this, dm.widthPixels, dm.heightPixels);


            mTuya.addView(tuyaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // The draft is keyed by the stored course id, user id and exercise id; saveTemp and
            // deleteTemp use the same three keys, so changing one here stops the draft from being
            // found.
            int temp = tuyaView.loadTemp(Arad.preferences.getString("PC_kcid"), uid, Arad.preferences.getString("PC_xtid"));
            //1代表有数据
            if (temp == 1) {
                //显示延伸画布按钮
                mUpDown.setVisibility(View.VISIBLE);

            }
            layoutNodata.setBackgroundColor(getResources().getColor(R.color.white));
            webViewTiGan = (WebView) findViewById(R.id.today_tigan);
            textViewTiGan = (TextView) findViewById(R.id.ketang_tigan);
            ViewTiGan = (ScrollView) findViewById(R.id.tigan_view);
            ViewTiGan.setVisibility(View.VISIBLE);
            webViewTiGan.setVisibility(View.GONE);

            // The no-data layout stays visible only when the stored question text is empty;
            // otherwise the HTML is rendered with its images scaled to the screen width.
            if (!tigan.equals("")) {
                HtmlImageGetterUtil getterUtil = new HtmlImageGetterUtil(this, textViewTiGan, 0, dm.widthPixels);
                textViewTiGan.setText(Html.fromHtml(tigan, getterUtil, null));
                layoutNodata.setVisibility(View.GONE);
            }

            // initImage needs the bound mUpDown handle and the screen metrics, so it runs after
            // the layout is set up.
            initImage();
            mButtonAdd.setOnClickListener(this);
            mButtonBack.setOnClickListener(this);
            mButtonClearall.setOnClickListener(this);
            mButtonPaint.setOnClickListener(this);
            mButtonClear.setOnClickListener(this);
            // The callbacks only flip hasPermission. Because that field starts true, submitting is
            // allowed until a denial is reported.
            performCodeWithPermissions("12xue 请求访问存储权限", new PermissionCallback() {
                @Override
                public void hasPermission() {
                    hasPermission = true;
                }

                @Override
                public void noPermission() {
                    hasPermission = false;
                    MessageUtils.showLongToast(PCAnswerPaintActivity.this,"没有权限，不能进行答案提交");
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    public void performCodeWithPermissions(@NonNull String permissionDes, PermissionCallback runnable,
            @NonNull String... permissions) {
        // Forwards to the base class's permission helper only while the application object is
        // available; otherwise neither callback runs.
        if (getApplication() != null && this instanceof My_BaseActivity) {
            performCodeWithPermission(permissionDes, runnable, permissions);
        }
    }

    /**
     * 不再返回，不显示取消选项
     */
    @Override
    public boolean setupToolBarRightButton(ImageView rightButton) {
        // Returns true and leaves the button alone; onCreate sets its icon and click listener
        // itself.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event){
        if(event.getStatus()==-1||event.getStatus()==0||event.getStatus()==2){
            finish();
        }
    }

    public void initImage() {
        // Both bitmaps are decoded only to read their sizes: the handle image and the image shown
        // below the canvas.
        Bitmap updowm = BitmapFactory.decodeResource(this.getResources(), R.drawable.tch_answer_updown);
        Bitmap bottom = BitmapFactory.decodeResource(this.getResources(), R.drawable.stu_answer_paint_clear);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int statusBarHeight = getBarHeight();
        pic_width = updowm.getWidth();
        pic_heigth = updowm.getHeight();
        width = dm.widthPixels;
        // The lowest top margin the handle may take. Example: screen height 1920, title 96, shadow
        // 4 counted twice (8), status bar 72, handle 60 and bottom image 120 give
        // 1920-96-8-72-60-120 = 1564.
        height = dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.title_height) - getResources().getDimensionPixelSize(R.dimen.tch_statistics_list_item_shadow_height)*2 - statusBarHeight - pic_heigth - bottom.getHeight();

        if (ActionBarProxy.hasSmartBar()) {
            height -= getSmartBarHeight();
        }

        // Recycled once measured, since only their sizes are kept.
        updowm.recycle();
        bottom.recycle();
        //移动的距离
        move_height = height;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pic_width, pic_heigth);
        // Puts the handle flush right and at its lowest allowed position, the same bound onTouch
        // clamps to. The clear-all and extend buttons call this method again to reset the handle
        // there.
        layoutParams.leftMargin = width - pic_width;
        top_mar = height;
        pixel_height = height;//画板部分向下偏移的像素就是延伸画布的高度
        layoutParams.topMargin = pixel_height;
        layoutParams.bottomMargin = 0;
        layoutParams.rightMargin = 0;
        mUpDown.setLayoutParams(layoutParams);
        mUpDown.setOnTouchListener(this);
    }

    /**
     * Reads the platform's internal status_bar_height dimension by reflection and converts it to
     * pixels; if any reflective step throws, the fixed 38 is returned.
     */
    public int getBarHeight() {
        int barHeight = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            barHeight = this.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return barHeight;
    }

    /*当有SmartBar时使用*/
    public int getSmartBarHeight() {
        int barHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("mz_action_button_min_height");
            int x = Integer.parseInt(field.get(obj).toString());
            barHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return barHeight;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String str = "你的答案还未提交，离开将放弃答案，确定离开本页吗？";

            showCustomDialog(R.string.note,
                    str, true, R.string.ok, R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            tuyaView.saveTemp(Arad.preferences.getString("PC_kcid"), uid, Arad.preferences.getString("PC_xtid"));
                            defaultFinish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                // The dialog swallows the search and back keys, so it can be closed only through
                // its buttons.
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            result = true;

        }
        return result;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                tuyaView.undo();
                break;
            case R.id.button_clearall:
                //在延伸画布按钮显示的情况下点击清除按钮，隐藏延伸画布按钮
                if (mUpDown.getVisibility() == View.VISIBLE) {
                    mUpDown.setVisibility(View.GONE);
                }
                initImage();
                tuyaView.clear();
                break;
            case R.id.button_paint:
                // Paint mode in black at width 10. initPaint runs after the static values change
                // so the view can pick them up; the two tool icons swap their selected state.
                TuYaView.color = Color.parseColor("#000000");
                TuYaView.srokeWidth = 10;
                TuYaView.isPaint = true;
                mButtonPaint.setImageResource(R.drawable.stu_answer_paint_selected);
                mButtonClear.setImageResource(R.drawable.stu_answer_clear);
                tuyaView.initPaint();
                break;
            case R.id.button_clear:
                // Eraser mode uses color #e7e7e7, width 50 and isPaint false, then reapplies the
                // paint the same way.
                TuYaView.color = Color.parseColor("#e7e7e7");
                TuYaView.srokeWidth = 50;
                TuYaView.isPaint = false;
                mButtonPaint.setImageResource(R.drawable.stu_answer_paint);
                mButtonClear.setImageResource(R.drawable.stu_answer_clear_selected);
                tuyaView.initPaint();
                break;
            case R.id.button_add:
                // Shows the handle and extends the canvas with add. initImage then recomputes the
                // sizes and returns the handle to the bottom.
                if (mUpDown.getVisibility() == View.GONE) {
                    mUpDown.setVisibility(View.VISIBLE);

                }
                tuyaView.add();
                initImage();
                break;
            case R.id.toolbar_leftbtn:
                String str = "你的答案还未提交，离开将放弃答案，确定离开本页吗？";

                showCustomDialog(R.string.note,
                        str, true, R.string.ok, R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                tuyaView.saveTemp(Arad.preferences.getString("PC_kcid"), uid, Arad.preferences.getString("PC_xtid"));
                                defaultFinish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, false);

                break;
            case R.id.toolbar_rightbtn:
                // Submitting needs three things in order: storage permission, a drawing that
                // tuyaView reports as present, and a confirmation in the dialog.
                if(!hasPermission){
                    Toast.makeText(this,"没有访问存储的权限，不能够进行提交操作",Toast.LENGTH_SHORT).show();
                    break;
                }

                if(!tuyaView.isPaint()){
                    Toast.makeText(this,"请先作答，再提交答案",Toast.LENGTH_SHORT).show();
                }else{
                    String node = "确认提交习题答案吗？";
                    showCustomDialog(R.string.note,
                            node, true, R.string.answer_submit, R.string.answer_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Kept in a field because SendPic reads this.file and the
                                    // success handler passes it on to the next screen.
                                    file = tuyaView.save();
                                    MessageUtils.showShortToast(PCAnswerPaintActivity.this,"正在提交");
                                    SendPic();
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, false);
                }


                break;
            default:
                break;
        }
    }

    /**
     * Builds a multipart request from stored preferences plus a fixed fileorder of 2 and posts it
     * to port 8888 on the stored host.
     */
    private void SendPic() {
        try {
            RequestParams params = new RequestParams();
            params.add("xtid", Arad.preferences.getString("PC_xtid"));
            params.add("uid", Arad.preferences.getString("uid"));
            params.add("kcid", Arad.preferences.getString("PC_kcid"));
            params.add("xsbjid", Arad.preferences.getString("classid"));
            params.add("sksylx", Arad.preferences.getString("PC_sksylx"));
            params.add("fileorder", "2");

            // If the file is missing, no request is sent and the failure toast appears.
            params.put("image", this.file, "application/octet-stream");
            String url = "http://" + ip + ":8888";
            uploadFile(url, params);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "提交失败！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The response body is read as JSON, and a status of 1 means the upload was accepted.
     */
    public void uploadFile(String url, RequestParams params) {

        HttpDownLoader.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                try {
                    // Any status other than 1, or an unparsable body, counts as failure and leaves
                    // the drawing and draft untouched.
                    if (JsonUtil.json2node(responseBody).get("status").asInt() != 1) {
                        Toast.makeText(PCAnswerPaintActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    MessageUtils.showShortToast(PCAnswerPaintActivity.this,"提交成功");
                    // On success the draft is deleted, so it won't be restored next time. The
                    // saved file is then handed to PCAnswerShowActivity under the extra "tuya"
                    // before this screen closes.
                    tuyaView.dis();
                    tuyaView.deleteTemp(Arad.preferences.getString("PC_kcid"), uid, Arad.preferences.getString("PC_xtid"));

                    Intent intent = new Intent(PCAnswerPaintActivity.this, PCAnswerShowActivity.class);
                    intent.putExtra("tuya", file);

                    startActivity(intent);
                    defaultFinish();

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PCAnswerPaintActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                Toast.makeText(PCAnswerPaintActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
                return;
            }
        });
    }

    // 正常状态的图下方的图片
    private int pic_width;
    /**
     * Size of the handle bitmap, measured in initImage; pic_width keeps the handle flush right.
     */
    private int pic_heigth;
    private int pixel_height;
    /**
     * Lowest top margin the handle may take, measured in initImage.
     */
    private int height;
    /**
     * Screen width in pixels, used to pin the handle to the right edge.
     */
    private int width;
    File file;
    // 延伸的图片移动的距离
    private int _xDelta;
    private int _yDelta;

    /**
     * Vertical distance between this touch event and the previous one. It is computed from the Y
     * stored on the last call, before Y is updated.
     */
    private int move;
    // 延伸画布的高度
    private int move_height;
    /**
     * Last top margin applied during a drag; ACTION_UP restores it.
     */
    private int top_mar;

    /**
     * Raw screen coordinates of the latest touch event, kept across calls so the next event can
     * compute move.
     */
    private int X;
    private int Y;

    @Override
    public boolean onTouch(View view, MotionEvent event) {


        // Measured before Y is overwritten. On ACTION_DOWN it spans back to the previous gesture,
        // but that case doesn't use it.
        move = (int) event.getRawY() - Y;

        X = (int) event.getRawX();
        Y = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // Offset between the finger and the handle's corner, so the handle doesn't jump to
                // the finger on the first move.
                _xDelta = X - lParams.leftMargin;
                _yDelta = Y - lParams.topMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                RelativeLayout.LayoutParams layoutParams_1 = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams_1.leftMargin = width - pic_width;

                // The top margin is clamped to the range 0..height. The horizontal position is
                // always reset to flush right, so the handle moves only vertically.
                if ((Y - _yDelta) < 0) {
                    layoutParams_1.topMargin = 0;
                } else {
                    layoutParams_1.topMargin = Y - _yDelta;
                }
                if ((X - _xDelta) + pic_width > width) {
                    layoutParams_1.rightMargin = 0;
                    layoutParams_1.leftMargin = width - pic_width;
                } else {

                    layoutParams_1.rightMargin = 0;
                }
                if ((Y - _yDelta) > height) {
                    layoutParams_1.topMargin = height;
                    layoutParams_1.bottomMargin = 0;
                } else {
                    layoutParams_1.bottomMargin = 0;
                }
                top_mar = layoutParams_1.topMargin;
                view.setLayoutParams(layoutParams_1);
                // Scales finger movement to canvas movement. Example: getAddHeight 1000 and
                // move_height 500 give mul 2.0, so a finger moving up 13 px (move -13) calls
                // up(ceil(26.0)) = 26.
                double mul = (double) tuyaView.getAddHeight() / (move_height + 0.0);
                if (move < 0) {

                    tuyaView.up(Math.ceil(Math.abs(move * mul)));
                } else if (move > 0) {
                    tuyaView.down(Math.ceil(Math.abs(move * mul)));

                }
                // Redraws the parent so the moved handle and the shifted canvas show during the
                // drag.
                mUpDownPar.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                layoutParams.leftMargin = width - pic_width;

                layoutParams.rightMargin = 0;
                layoutParams.bottomMargin = 0;
                // Reapplies the last clamped top margin and the flush-right position when the
                // finger lifts.
                layoutParams.topMargin = top_mar;
                view.setLayoutParams(layoutParams);
                mUpDownPar.invalidate();
                break;
            default:
                break;
        }

        // Returning true keeps the gesture, so the MOVE and UP events keep reaching this listener.
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no bus events arrive after destruction.
        Arad.bus.unregister(this);
    }

    /**
     * Starts true and is changed only by the permission callback in onCreate; the submit button
     * checks it first.
     */
    private boolean hasPermission=true;
}
