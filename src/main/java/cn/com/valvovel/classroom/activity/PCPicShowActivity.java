/*
 * Screen that shows a question and the photo files taken as its answer, then uploads them to a PC
 * client on the local network. onCreate reads the question text, PC address and class id from
 * Arad.preferences and registers on the event bus; onResume rescans the photo directory, sorts the
 * files and rebuilds the list. The toolbar's right button copies the list into the file array, and
 * its confirm dialog calls SendPic, which reads that array and posts it through uploadFile. The
 * static isOpen flag is set true on creation and cleared on the abandon, bus-close and
 * successful-upload paths.
 */
package cn.com.valvovel.classroom.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.adapter.ShowPicAdapter;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.utils.CustomDialog;
import cn.com.valvovel.utils.HtmlImageGetterUtil;
import cn.com.valvovel.utils.HttpDownLoader;
import cn.com.valvovel.utils.IntentUtil;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.JsonUtil;
import com.talroro.arad.utils.MessageUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PCPicShowActivity extends My_BaseActivity implements View.OnClickListener {
    private Button go_shot;
    private ListView ptd_list;
    /**
     * Static, so other code can read it without a reference to this screen; it is not cleared when
     * the camera button leaves the screen.
     */
    public static Boolean isOpen;
    private  WebView webViewTiGan;
    private TextView textViewTiGan;
    private ScrollView ViewTiGan;
    private String ip, classid, tigan;
    ShowPicAdapter adapter;
    private ArrayList<File> list;
    /**
     * Null until the right toolbar button is tapped; SendPic iterates it, so it must not be called
     * before that tap.
     */
    File[] file;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.toolbar_leftbtn)
    ImageView mToolbarLeftbtn;
    @Bind(R.id.toolbar_rightbtn)
    ImageView mToolbarRightbtn;
    @Bind(R.id.view_no_data_refreshable)
    LinearLayout layoutNodata;
    /**
     * Starts at 20 and is only replaced when scrolling stops. With 3 files, 20 is not below 3, so
     * onResume selects index 2, the last file.
     */
    int scrollPosition = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        ButterKnife.bind(this);
        isOpen = true;
        // Read here, before onResume uses it.
        tigan = Arad.preferences.getString("pc_tg");
        Arad.bus.register(this);
        ip = Arad.preferences.getString("ip");
        classid = Arad.preferences.getString("classid");
        // The posted status 500 is not one this screen's own subscriber reacts to, so this screen
        // stays open.
        if (ip == null) {
            MessageUtils.showLongToast(this, "PC客户端网络异常！");
            Arad.bus.post(new EventBean(500));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event){
        // Statuses -1, 0 and 2 close the screen; any other status is ignored.
        if(event.getStatus()==-1|| event.getStatus()==0 ||event.getStatus()==2){
            isOpen = false;
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        ptd_list = (ListView) findViewById(R.id.picList);
        go_shot = (Button) findViewById(R.id.re_paizhao);
        mToolbarLeftbtn.setOnClickListener(this);
        mToolbarRightbtn.setOnClickListener(this);
        mToolbarRightbtn.setImageResource(R.drawable.ic_ok);
        go_shot.setOnClickListener(this);
        // Recreated on every resume, so photos taken since the last visit are found by the rescan
        // below.
        list = new ArrayList<File>();
        mToolbarTitle.setText("问答题");
        webViewTiGan = (WebView) findViewById(R.id.today_tigan);
        textViewTiGan = (TextView) findViewById(R.id.ketang_tigan);
        ViewTiGan = (ScrollView) findViewById(R.id.tigan_view);
        layoutNodata.setBackgroundColor(getResources().getColor(R.color.white));
        ViewTiGan.setVisibility(View.VISIBLE);
        webViewTiGan.setVisibility(View.GONE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // HTML is rendered only for non-empty text; the image getter gets the screen width in
        // pixels. The no-data layout is hidden only in this case.
        if (!tigan.equals("")) {
            HtmlImageGetterUtil imgurl = new HtmlImageGetterUtil(this, textViewTiGan, 0, dm.widthPixels);
            textViewTiGan.setText(Html.fromHtml(tigan, imgurl, null));
            layoutNodata.setVisibility(View.GONE);
        }
        if (Arad.preferences.getString("PC_jcPath") != null) {
            File file = new File(Arad.preferences.getString("PC_jcPath"));
            getAllFiles(file);
            // Ascending by modification time, so the oldest photo comes first and the newest last.
            if (list.size() > 1) {
                Collections.sort(list, new FileComparator());
            }
            adapter = new ShowPicAdapter(this, list, -1);
            ptd_list.setAdapter(adapter);
            ptd_list.setSelection(list.size());
            ptd_list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Only a settled position is remembered.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        scrollPosition = ptd_list.getFirstVisiblePosition();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            // Restores the remembered position, clamping to the last index when the list has
            // shrunk below it.
            if (scrollPosition < list.size()) {
                ptd_list.setSelection(scrollPosition);
            } else {
                ptd_list.setSelection(list.size() - 1);
            }
        }
    }

    @Override
    public boolean setupToolBarRightButton(ImageView rightButton) {
        return true;
    }



    /**
     * Depth-first walk that appends every plain file to the list field in listFiles order. A null
     * result, for a path that is not a readable directory, adds nothing.
     */
    private void getAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    getAllFiles(f);
                } else {
                    list.add(list.size(), f);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.re_paizhao:
                // A new photo is allowed only while fewer than 5 exist.
                if (list.size() < 5) {
                    IntentUtil.start_activity_from_left(this, PCCameraActivity.class);
                    defaultFinish();
                }else {
                    Toast.makeText(PCPicShowActivity.this,"图片数量最大为5",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.toolbar_leftbtn:
            CustomDialog dialog = new CustomDialog.Builder(this).setTitle("提示")
                    .setMessage("你的答案还未提交，离开将放弃答案，确定离开本页吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isOpen = false;
                            defaultFinish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).create();

                dialog.show();
                break;
            case R.id.toolbar_rightbtn:
                // 判断 是否应该取上传的图片 及其大小 不为空
                file = new File[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    file[i] = list.get(i);
                }
                // 上传关联的代码
                if (list.size() < 6 && list.size() > 0) {
                    CustomDialog newDialog = new CustomDialog.Builder(PCPicShowActivity.this).setTitle("提示")
                            .setMessage("确定提交习题答案吗？")
                            .setPositiveButton("立即提交", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Toast.makeText(PCPicShowActivity.this, "正在上传图片", Toast.LENGTH_LONG).show();
                                    SendPic();
                                }
                            })
                            .setNegativeButton("检查一遍", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create();
                    newDialog.show();
                } else if(list.size()==0) {
                    Toast.makeText(PCPicShowActivity.this, "您还没有答案，不能提交", Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(PCPicShowActivity.this, "图片数量最大为5", Toast.LENGTH_LONG).show();
                }


                break;
            default:
                break;
        }
    }
    //监听返回键进行判断
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, returning true, so the screen only closes through the dialog's
        // confirm button; other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String msg = "你的答案还未提交，离开将放弃答案 确定离开本页吗？";
            showCustomDialog(R.string.note, msg, true, R.string.ok, R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isOpen = false;
                            defaultFinish();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, false).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The dialog swallows back and search, so only its buttons can dismiss it.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            return true;
        }
        return false;
    }


    /*下面就是上传文件的方法*/
    private void SendPic() {
        try {
            RequestParams params = new RequestParams();
            // Form fields come from preferences; the class id is read again here rather than from
            // the field.
            params.add("xtid", Arad.preferences.getString("PC_xtid"));
            params.add("uid", Arad.preferences.getString("uid"));
            params.add("kcid", Arad.preferences.getString("PC_kcid"));
            params.add("xsbjid", Arad.preferences.getString("classid"));
            params.add("sksylx", Arad.preferences.getString("PC_sksylx"));
            // Each file becomes its own part, named img0, img1 and so on in array order. A
            // FileNotFoundException from any file abandons the whole upload with only a stack
            // trace, and no message is shown.
            for (int i = 0; i < file.length; i++) {
                params.put("img" + i, file[i], "application/octet-stream");
            }
            // Plain HTTP to port 8888 on the address saved under "ip".
            String requestURL = "http://" + ip + ":8888";
            uploadFile(requestURL, params);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void uploadFile(String requestURL, RequestParams params) {
       // onSuccess covers HTTP success only; the body must still be JSON whose status field is 1.
       // Transport or HTTP errors reach onFailure instead.
       HttpDownLoader.post(requestURL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // Only a JSON status of 1 counts as success. After a failure the files
                    // remain for a retry.
                    if (JsonUtil.json2node(responseString).get("status").asInt() == 1) {
                        Toast.makeText(PCPicShowActivity.this, "上传完成", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(PCPicShowActivity.this, PCAnswerShowActivity.class);
                        // The answer screen shows the submitted files and deletes them when it is left.
                        intent.putExtra("fileList", list);
                        intent.putExtra("type", "notNull");
                        startActivity(intent);
                            isOpen = false;
                        defaultFinish();
                    } else {
                        Toast.makeText(PCPicShowActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PCPicShowActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(PCPicShowActivity.this, "提交失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Orders files by lastModified, earlier first: 1000 against 2000 gives -1, equal times give 0.
     */
    public class FileComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() < rhs.lastModified()) {
                return -1;
            } else {
                return lhs.lastModified() == rhs.lastModified() ? 0 : 1;
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        Arad.bus.unregister(this);
    }
}
