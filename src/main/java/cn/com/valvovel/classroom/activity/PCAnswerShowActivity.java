/*
 * Shows the answer to a question pushed from a PC client: the stem, the correct answer and its
 * analysis are rendered from HTML kept in preferences, next to either a list of photos or a single
 * doodle image. onCreate reads the intent and preferences and asks TjDao for statistics, and the
 * resulting onRequestSuccess callback with code 1 builds the screen through initView. The
 * next-question button asks ControlDao for the status (code 8); status "1" starts an XitiDao list
 * fetch, whose own code-1 success opens one of two display activities and closes this one. Leaving
 * stays blocked until a bus event with status 2 or 500 sets back to 1.
 */
package cn.com.valvovel.classroom.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.App;
import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.adapter.ShowPicAdapter;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.classroom.bean.TJBean;
import cn.com.valvovel.classroom.dao.ControlDao;
import cn.com.valvovel.classroom.dao.TjDao;
import cn.com.valvovel.classroom.dao.XitiDao;
import cn.com.valvovel.utils.HtmlImageGetterUtil;
import cn.com.valvovel.utils.IntentUtil;
import cn.com.valvovel.utils.ListViewOfScrollView;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PC端看答案界面
 */
public class PCAnswerShowActivity extends My_BaseActivity implements View.OnClickListener {


    private ArrayList<File> list;//要显示的所有图片
    private ListViewOfScrollView listView;
    /**
     * Becomes "photo" for any non-empty "type" extra, whatever its value; otherwise stays empty.
     */
    private String type = "";
    ShowPicAdapter adapter;
    /**
     * "tuya" only when the intent carries a "tuya" file, which selects the doodle display instead
     * of the photo list.
     */
    private String fenlei = "";
    /**
     * First visible list row saved when scrolling stops; the starting value 20 means a fresh list
     * of 30 files opens at row 20, while a list of 5 opens at its last row, index 4.
     */
    int y = 20;


    @Bind(R.id.top_content)
    LinearLayout topContent;
    @Bind(R.id.right_answer)
    TextView rightAnswer;
    @Bind(R.id.answer_analysis)
    TextView answerAnalysis;
    @Bind(R.id.answer_content)
    LinearLayout answerContent;
    @Bind(R.id.next_question)
    Button mNextQuestion;
    @Bind(R.id.next_view)
    View nextView;
    @Bind(R.id.toolbar_leftbtn)
    ImageView mToolbarLeftbtn;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.student_all)
    TextView mStudentAll;
    @Bind(R.id.student_detail)
    TextView mStudentDetail;

    private App app;
    private String ip;

    private String uid;
    private String classid;
    ControlDao controlDao;
    private TjDao tjDao;
    private XitiDao xitiDao;
    private TextView textViewTiGan;
    private String tigan;
    private String dastr;
    private String dajx;
    private int widthPixels;
    private List<TJBean> tjList;
    /**
     * 1 lets back() finish the screen, 0 refuses; set to 1 only by bus events and reset to 0 by
     * initView.
     */
    private int back;
    /**
     * Both TjDao and XitiDao report success with request code 1, so this flag tells
     * onRequestSuccess which of the two has finished.
     */
    private boolean isGetXTList;
    @Bind(R.id.tuyaShow)
    ImageView tuyaShow;
    private File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pc_answer_show);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy.
        Arad.bus.register(this);
        listView = (ListViewOfScrollView) findViewById(R.id.picList);
        // getAllFiles later appends to this same list, so in photo mode it holds the caller's
        // files followed by the others found under the PC_jcPath folder.
        list = (ArrayList<File>) getIntent().getSerializableExtra("fileList");
        isGetXTList = false;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            type = "photo";
        } else {
            type = "";
        }
        if (getIntent().hasExtra("tuya")) {
            file = (File) getIntent().getSerializableExtra("tuya");
            fenlei = "tuya";
            listView.setVisibility(View.GONE);
        } else {
            fenlei = "";
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        widthPixels = dm.widthPixels;
        app = (App) getApplication();
        ip = Arad.preferences.getString("ip");
        uid = Arad.preferences.getString("uid");
        classid = Arad.preferences.getString("classid");


        mStudentDetail.setVisibility(View.GONE);
        controlDao = new ControlDao(this);
        tjDao = new TjDao(this);
        xitiDao = new XitiDao(this);
        // With no IP, the status-500 event posted from the main thread unlocks leaving, and since
        // getTJ is never called, initView never runs.
        if (ip == null) {
            MessageUtils.showLongToast(this, "PC客户端网络异常！");
            Arad.bus.post(new EventBean(500));
        }
        if (ip != null) {
            tjDao.getTJ(ip, "tj");
        } else {
            MessageUtils.showLongToast(this, "IP为空！");
        }

    }

    /**
     * Status 2 reveals the answer area and the next-question button and unlocks leaving; status
     * 500 only unlocks leaving.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
        if (event.getStatus() == 2) {
            mToolbarLeftbtn.setClickable(true);
            mToolbarLeftbtn.setOnClickListener(this);
            answerContent.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.VISIBLE);
            mNextQuestion.setOnClickListener(this);
            back = 1;
        }
        if (event.getStatus() == 500) {
            back = 1;
            mToolbarLeftbtn.setClickable(true);
            mToolbarLeftbtn.setOnClickListener(this);
        }
    }

    /**
     * Runs once TjDao reports success; because it resets back to 0, a status-500 event received
     * earlier stops counting and a later event must unlock leaving again.
     */
    public void initView() {
        mToolbarTitle.setText("问答题");


        // When PC_jcPath is missing, no photo list is built and the list view remains empty.
        if (type.equals("photo") && Arad.preferences.getString("PC_jcPath") != null) { //拍照类型
            getAllFiles(new File(Arad.preferences.getString("PC_jcPath")));
            if (list.size() > 1)
                Collections.sort(list, new FileComparator());
            adapter = new ShowPicAdapter(this, list, 0);
            listView.setAdapter(adapter);
            // Jumps to the end first; the selection is then corrected from y below.
            listView.setSelection(list.size());
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {

                        y = listView.getFirstVisiblePosition();
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });

            if (y < list.size())
                listView.setSelection(y);
            else
                listView.setSelection(list.size() - 1);
        }
        if (fenlei.equals("tuya")) {
            Arad.imageLoader.load(file).into(tuyaShow);
        }

//      答案页面
        back = 0;
        mToolbarLeftbtn.setClickable(true);
        textViewTiGan = (TextView) findViewById(R.id.ketang_tigan);
        tigan = Arad.preferences.getString("pc_tg");
        dastr = Arad.preferences.getString("dastr");
        dajx = Arad.preferences.getString("dajx");

        HtmlImageGetterUtil getterUtil = new HtmlImageGetterUtil(PCAnswerShowActivity.this, textViewTiGan, 0, widthPixels);
        textViewTiGan.setText(Html.fromHtml(tigan, getterUtil, null));
        nextView.setVisibility(View.GONE);

        // An empty string shows a placeholder instead of rendering nothing.
        if (dastr.equals("")) {
            rightAnswer.setText("未设置正确答案");
        } else {
            HtmlImageGetterUtil daUtil = new HtmlImageGetterUtil(PCAnswerShowActivity.this, rightAnswer, 0, widthPixels);
            rightAnswer.setText(Html.fromHtml(dastr, daUtil, null));
        }
        if (dajx.equals("")) {
            answerAnalysis.setText("未设置答案解析");
        } else {
            HtmlImageGetterUtil jxUtil = new HtmlImageGetterUtil(PCAnswerShowActivity.this, answerAnalysis, 0, widthPixels);
            answerAnalysis.setText(Html.fromHtml(dajx, jxUtil, null));
        }
    }

    //  获取文件夹下所有文件
    private void getAllFiles(File root) {
        // listFiles returns null for a path that is not a readable directory, so such a root adds
        // nothing.
        File files[] = root.listFiles();
        if (files != null)
            for (File f : files) {
                if (f.isDirectory()) {
                    // Recurses depth-first; the contains check skips files already supplied by the
                    // caller, so nothing is listed twice.
                    getAllFiles(f);
                } else if (!list.contains(f)) {
                    list.add(list.size(), f);
                }

            }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_leftbtn:
                back();
                break;
            case R.id.next_question://查看下一题
                if (ip != null) {
                    // An empty IP silently sends no request.
                    if (ip != null && !ip.equals("")) {
                        // The status is preset to "0" before the request, and onRequestSuccess
                        // reads it for code 8.
                        controlDao.status = "0";
                        controlDao.getAnswer(ip, 8, classid);
                    }
                } else {
                    MessageUtils.showShortToast(this, "PC客户端IP为空！");
                }
                break;

            default:
                break;
        }
    }

    /**
     * The toolbar button and the hardware back key both end here.
     */
    public void back() {
        if (back == 1) {
            defaultFinish();
        } else {
            MessageUtils.showShortToast(this, "答题进行中！");
        }
    }


    @OnClick(R.id.toolbar_leftbtn)
    void leftOut() {
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean key = false;
        // The back key never reaches super, so back() alone decides whether the screen closes, and
        // false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        } else {
            key = super.onKeyDown(keyCode, event);
        }

        return key;
    }

    /**
     * Sorts ascending by lastModified and returns 0 for equal times, keeping the comparison
     * consistent in both directions.
     */
    public class FileComparator implements Comparator<File> {
        public int compare(File file1, File file2) {
            if (file1.lastModified() < file2.lastModified()) {
                return -1;
            } else {
                return file1.lastModified() == file2.lastModified() ? 0 : 1;
            }
        }

    }


    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        if (requestCode == 1) {
            if (isGetXTList == false) {
                initView();
                tjList = tjDao.getTJList();
                // The total shown is the size of the list TjDao has just loaded.
                mStudentAll.setText("总人数 " + tjList.size());//  统计
            } else {
                if (xitiDao.type.equals("xtz")) {
                    IntentUtil.start_activity(this, PCXTZxianshiActivity.class);
                } else if (xitiDao.type.equals("justOne")) {
                    IntentUtil.start_activity(this, PCxianshiActivity.class);
                }
                // Runs even when the type is neither "xtz" nor "justOne", in which case the screen
                // closes without opening anything.
                finish();
            }


        }
        if (requestCode == 8) {
            // Statuses "-1", "0" and "2" all count as not started; only "1" fetches the exercise
            // list, and any other value does nothing.
            if (controlDao.status.equals("-1") || controlDao.status.equals("0") || controlDao.status.equals("2")) {
                MessageUtils.showShortToast(this, "答题未开始！");
            } else if (controlDao.status.equals("1")) {
                xitiDao.getXiList(ip, classid);
                isGetXTList = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the doodle file or the photos passed in by the caller once the screen is gone.
        if (getIntent().hasExtra("tuya")) {
            file.delete();
        }
        if (type.equals("photo")) {
            // If initView ran in photo mode, the list also holds the files gathered from
            // PC_jcPath, so those are deleted too.
            for (File f : list) {
                f.delete();
            }
        }
        Arad.bus.unregister(this);
    }
}
