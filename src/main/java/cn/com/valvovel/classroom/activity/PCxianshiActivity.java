/*
 * Runs a timed answering screen for a student. On creation it asks the host at the stored ip for
 * the current question and starts HeartbeatService with a URL that polls the host's dtstate
 * command; when the what 1 reply arrives, the screen is filled from XitiDao. Checked options are
 * gathered as indexes in answerList, turned into letters by changeAnswer and sent through
 * XitiDao.commitAnswer: single-choice and true/false answers go out as soon as an option is
 * checked, multi-choice ones when the toolbar button is pressed. A status 2 bus event or a what 8
 * reply opens PCResultActivity, and isGoto limits this to one time. isBack decides whether leaving
 * is allowed and is cleared after a successful submit.
 */
package cn.com.valvovel.classroom.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.App;
import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.classroom.bean.Xiti;
import cn.com.valvovel.classroom.dao.ControlDao;
import cn.com.valvovel.classroom.dao.XitiDao;
import cn.com.valvovel.classroom.service.HeartbeatService;
import cn.com.valvovel.main.NoScrollGridView;
import cn.com.valvovel.utils.HtmlImageGetterUtil;
import cn.com.valvovel.utils.IntentUtil;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnTouchListener only so that btn_yancao can be dragged. onTouch is attached to that
 * button in initView.
 */
public class PCxianshiActivity extends My_BaseActivity implements View.OnTouchListener {
    private NoticeAdapter adapter;//自定义适配器
    @Bind(R.id.inter_scroll)
    ScrollView mInterScroll;
    @Bind(R.id.question_title)
    TextView mQuestionTitle;
    @Bind(R.id.question_type)
    TextView mQuestionType;
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.toolbar_rightbtn)
    ImageView mToolbarRightbtn;
    @Bind(R.id.kgt)
    FrameLayout kgt;
    @Bind(R.id.zgt)
    FrameLayout zgt;
    @Bind(R.id.ketang_tigan)
    TextView ketangTigan;

    /**
     * Sorted set of checked option indexes. The comparator orders them in ascending order, so
     * changeAnswer emits letters in option order: checking 2 and then 0 iterates as 0, 2 and
     * yields "AC".
     */
    Set<Integer> answerList = new TreeSet<Integer>(new Comparator<Integer>() {//集合去重
        @Override
        public int compare(Integer integer, Integer t1) {
            return integer > t1 ? 1 : (integer == t1 ? 0 : -1);
        }
    });
    @Bind(R.id.view_no_data_refreshable)
    LinearLayout noDataLayout;
    private List<Xiti> list;
    private String isSingle;
    private App app;
    @Bind(R.id.xiti_content)
    LinearLayout xiti_content;
    /**
     * Raw screen coordinates of the last touch point while btn_yancao is dragged. They are reset
     * on every move, so each step moves by the change since the previous event.
     */
    int lastX, lastY;
    @Bind(R.id.btn_yancao)
    Button btn_yancao;
    @Bind(R.id.tempHeight)
    TextView tempHeight;
    @Bind(R.id.question_detail)
    NoScrollGridView mQuestionDetail;
    @Bind(R.id.inter_txt_wait)
    TextView inter_txt_wait;
    private XitiDao xitiDao;
    private ControlDao controlDao;
    private String ip, uid, classid, serviceip;
    /**
     * Set to 1 after the server reports a successful submit. btn_yc reads it to set jinTuya, and
     * onResume uses both to keep the multi-choice confirm button hidden.
     */
    private int tijiaoSuccess = 0;
    private int jinTuya = 0;// 用于是否进入图鸦还是直接finish
    /**
     * Set after any submit reply with status 0 or 1. It turns the toolbar button from submitting
     * an answer into requesting the answer state, whose reply arrives as what 8.
     */
    private boolean isLook = false;// 如果为true，则点击时直接查看答案
    /**
     * Checked by back(). When true, back stops HeartbeatService and finishes; when false, which is
     * set after a successful submit, the student stays until a bus event sets it back to true.
     */
    private boolean isBack = true;
    /**
     * Starts true and is set false by isAnswered, so the result screen opens at most once, even if
     * both the bus event and the what 8 reply arrive.
     */
    private boolean isGoto = true;// 是否执行isAnswered

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_interaction_view);
        ButterKnife.bind(this);
        // Registered before any request goes out, so the EventBean posted a few lines below for a
        // missing ip reaches onEvent. It is unregistered in onDestroy.
        Arad.bus.register(this);
        app = (App) getApplication();
        ip = Arad.preferences.getString("ip");
        uid = Arad.preferences.getString("uid");
        classid = Arad.preferences.getString("classid");
        controlDao = new ControlDao(PCxianshiActivity.this);
        xitiDao = new XitiDao(PCxianshiActivity.this);
        mToolbarTitle.setText("限时答题");
        mToolbarRightbtn.setImageResource(R.drawable.ic_ok);
        mToolbarRightbtn.setVisibility(View.VISIBLE);

        // With no stored ip, no request is sent and the screen stays empty. The 500 event only
        // sets isBack, so the student can still leave.
        if (TextUtils.isEmpty(Arad.preferences.getString("ip"))) {
            MessageUtils.showLongToast(PCxianshiActivity.this, "PC客户端网络异常！");
            Arad.bus.post(new EventBean(500));
        } else {
            // 答题(查看该题是否会被显示出来)
            showProgress(true);
            // The reply is handled in the what 1 branch of onRequestSuccess, which reads the
            // question fields from xitiDao.
            xitiDao.getXiList(ip, classid);  // 获取题目及讲解说明，然后实现答题
            // Builds the polling URL from the stored ip on port 8888, with the dtstate command and
            // the class id. It is saved as serviceip in preferences and also passed to the service
            // as its ip extra.
            serviceip = "http://" + Arad.preferences.getString("ip") + ":8888"
                    + "/interact?cmdname=dtstate&stu=1" + "&classid=" + Arad.preferences.getString("classid");
            Arad.preferences.putString("serviceip", serviceip);
            Arad.preferences.flush();
            Intent service = new Intent(PCxianshiActivity.this, HeartbeatService.class);
            service.setAction("HeartbeatService");
            service.putExtra("ip", serviceip);
            startService(service);
        }
    }

    @Override
    public boolean setupToolBarRightButton(ImageView rightButton) {
        return true;
    }

    // 传递过来数据EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        // Statuses -1 and 0 both end answering: the screen shows a toast and closes.
        if (bean.getStatus() == -1 || bean.getStatus() == 0) {
            MessageUtils.showShortToast(PCxianshiActivity.this, "答题已结束！");
            finish();
        }
        // For status 2, if nothing was submitted, back() leaves, because isBack was just set to
        // true. After a submit, a choice question goes to the result screen once through
        // isAnswered, and a wendt question just finishes.
        if (bean.getStatus() == 2) {
            isBack = true;
            if (!isSubmit) {
                back();
            } else {
                if (isGoto && !isSingle.equals("wendt")) {
                    isAnswered();
                } else if (isSingle.equals("wendt")) {
                    finish();
                }

            }
        }
        if (bean.getStatus() == 500) {// 网络异常
            isBack = true;
        }
    }

    /**
     * Becomes true only on a successful submit (what 2, status 1). onEvent uses it to choose
     * between leaving and showing results.
     */
    private boolean isSubmit;

    /**
     * Confirm button. Before any submit reply it sends the collected answer letters with the
     * course and question ids kept in xitiDao. An empty selection only shows a toast. Once isLook
     * is set, it requests the answer state instead.
     */
    @OnClick(R.id.toolbar_rightbtn)
    void commit() {
        if (isLook) {
            controlDao.status = "0";
            controlDao.getAnswer(ip, 8, classid);//看答案
        } else {
            if (answerList.isEmpty() || answerList.size() == 0) {
                MessageUtils.showShortToast(PCxianshiActivity.this, "请选择答案");
            } else {
                xitiDao.commitAnswer(ip, uid, changeAnswer(answerList), classid, xitiDao.kcid,
                        xitiDao.xtid);
            }
        }
    }

    /**
     * Sets jinTuya only when an answer has already been submitted, so onResume can keep the
     * confirm button hidden when the student returns from TuyaActivity.
     */
    @OnClick(R.id.btn_yancao)
    void btn_yc() {
        if (tijiaoSuccess == 1) {
            jinTuya = 1;// 为了判断从图鸦返回来时是否进行了提交操作
        }
        IntentUtil.start_activity(this, TuyaActivity.class);
    }

    /**
     * Requests the answering state as what 4. A status of "1" then reloads the question through
     * getXiList.
     */
    @OnClick(R.id.view_no_data_refreshable)
    void refresh() {
        controlDao.getAnswer(ip, 4, classid);
    }


    /**
     * Requires mounted external storage. It then asks for camera and storage-write permission and
     * opens PCCameraActivity only if both are granted.
     */
    @OnClick(R.id.answer_camera)
    void answer_camera() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            MessageUtils.showShortToast(PCxianshiActivity.this, "SD卡不存在无法进行拍照答题");
        } else {
            performCodeWithPermissions("12xue 请求访问相机权限", new PermissionCallback() {
                @Override
                public void hasPermission() {
                    IntentUtil.start_activity(PCxianshiActivity.this, PCCameraActivity.class);
                }

                @Override
                public void noPermission() {
                    MessageUtils.showLongToast(PCxianshiActivity.this, "没有权限");
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Returns without calling either callback when the application is null. Otherwise it passes
     * everything to the base class's performCodeWithPermission.
     */
    public void performCodeWithPermissions(@NonNull String permissionDes, PermissionCallback runnable, @NonNull String... permissions) {
        if (this.getApplication() == null) return;
        if (!(this instanceof My_BaseActivity)) return;
        performCodeWithPermission(permissionDes, runnable, permissions);
    }


    /**
     * Uses the same storage check and toast text as answer_camera, but opens PCAnswerPaintActivity
     * without asking for any permission.
     */
    @OnClick(R.id.answer_paint)
    void answer_paint() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            MessageUtils.showShortToast(PCxianshiActivity.this, "SD卡不存在无法进行拍照答题");
        } else {
            IntentUtil.start_activity(PCxianshiActivity.this, PCAnswerPaintActivity.class);
        }
    }

    /**
     * Single exit path for the toolbar back button, the hardware back key, onEvent and isAnswered.
     * Leaving also stops HeartbeatService, so polling ends together with the screen.
     */
    @OnClick(R.id.toolbar_leftbtn)
    void back() {
        if (isBack) {
            stopService(new Intent(PCxianshiActivity.this, HeartbeatService.class));
            finish();
        } else {
            MessageUtils.showShortToast(PCxianshiActivity.this, "答题进行中！");
        }
    }

    /**
     * Ends loading and removes the retry layout. wdt_hide below also hides the confirm button, for
     * the cases where there is nothing to submit from this screen: answering not started, or a
     * wendt question.
     */
    private void hide() {
        showProgress(false);
        noDataLayout.setVisibility(View.GONE);//没有响应时，重新请求
    }

    private void wdt_hide() {
        showProgress(false);
        noDataLayout.setVisibility(View.GONE);//没有响应时，重新请求
        mToolbarRightbtn.setVisibility(View.GONE);
    }

    /**
     * Handles each request code: 1 means the question loaded, 2 an answer was submitted, 4 the
     * answering state for refresh, and 8 the answer state for the result screen.
     */
    @Override
    public void onRequestSuccess(int what) {
        super.onRequestSuccess(what);

        showProgress(false);
        // 获取题目及讲解说明
        if (what == 1) {
            // Status 0 means answering has not started. The placeholder is shown and the confirm
            // button hidden, while list and isSingle stay unset.
            if (xitiDao.status == 0) {// 答题未开始
                xiti_content.setVisibility(View.GONE);
                tempHeight.setVisibility(View.VISIBLE);
                wdt_hide();
            } else {
                tempHeight.setVisibility(View.GONE);
                xiti_content.setVisibility(View.VISIBLE);
                list = xitiDao.getXitiList();
                isSingle = xitiDao.tx;
                // True/false questions get two extra options appended to the list. The adapter
                // labels them by description instead of getXx. If the list from xitiDao is empty,
                // 对 is index 0 and is sent as A, and 错 is sent as B.
                if (isSingle.equals("pdt")) {// 如果是判断题，设置对和错
                    Xiti xiti = new Xiti();
                    xiti.setDescription("对");
                    list.add(xiti);
                    Xiti xiti1 = new Xiti();
                    xiti1.setDescription("错");
                    list.add(xiti1);
                }
                initView();
            }
        }
        // 提交答案
        if (what == 2) {
            // 答题失败,status = -1
            if (xitiDao.status == -1) {
                MessageUtils.showShortToast(this, "你已经不是本班学生");
            }
            // Status -1 stops here after the toast, and neither isLook nor isSubmit changes.
            if (xitiDao.status == -1) {//答题失败
                return;
            }
            // A failed submit still sets isLook, so the next press of the confirm button asks for
            // the answer state instead of resubmitting.
            if (xitiDao.status == 0) {//状态失败返回0
                isLook = true;
                MessageUtils.showShortToast(PCxianshiActivity.this, "提交失败！");
            } else if (xitiDao.status == 1) {//状态成功返回1
                // Success blocks leaving (isBack false) until a bus event allows it again,
                // replaces the options with the waiting text and hides the confirm button.
                isSubmit = true;
                MessageUtils.showShortToast(PCxianshiActivity.this, "提交成功！");
                isBack = false;// 提交之后才设置退出按键无效
                tijiaoSuccess = 1;
                // 提交了答案就隐藏确认按钮
                mToolbarRightbtn.setVisibility(View.GONE);
                isLook = true;
                inter_txt_wait.setVisibility(View.VISIBLE);
                mQuestionDetail.setVisibility(View.GONE);
            }
        }

        // 查看答题状态
        if (what == 4) {
            // Only "1" reloads the question. "-1" and "0" leave the retry layout as it is.
            if (controlDao.status.equals("-1") || controlDao.status.equals("0")) {
                return;
            } else if (controlDao.status.equals("1")) {
                xitiDao.getXiList(ip, classid);  // 获取题目及讲解说明，然后实现答题
            }
        }
        // 获取答案界面
        if (what == 8) {
            // The result screen opens only on status "2" and only while isGoto is true. "-1" and
            // "0" show a toast and allow leaving.
            if (controlDao.status.equals("-1") || controlDao.status.equals("0")) {
                MessageUtils.showShortToast(PCxianshiActivity.this, "答题未开始！");
                isBack = true;
            } else {
                if (controlDao.status.equals("2") && isGoto) {
                    isAnswered();
                }
            }
        }
    }

    /*显示题目讲解*/
    private void isAnswered() {
        isGoto = false;
        Intent intent = new Intent(PCxianshiActivity.this, PCResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("isSingle", isSingle);
        bundle.putString("rightAnswer", xitiDao.dastr);
        bundle.putString("dajx", xitiDao.dajx);
        bundle.putString("tg", xitiDao.tg);
        bundle.putString("answer_list", changeAnswer(answerList));
        bundle.putSerializable("question_detail", (Serializable) list);
        intent.putExtras(bundle);
        startActivity(intent);
        back();
    }

    /*错误响应*/
    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        super.onRequestFaild(errorNo, errorMessage);
        showProgress(false);
        xiti_content.setVisibility(View.GONE);
        mToolbarRightbtn.setVisibility(View.GONE);
        tempHeight.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs again when the student returns from TuyaActivity, the camera screen or the paint
     * screen, and restores the type label and confirm button. isSingle is null until a question
     * has loaded, so nothing happens before then. For duoxt the button comes back unless both
     * tijiaoSuccess and jinTuya are 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isSingle != null) {
            if (isSingle.equals("wendt")) {
                wdt_hide();
            }
            if (isSingle.equals("duoxt")) {
                mQuestionType.setText("多选题");
                if (tijiaoSuccess == 1 && jinTuya == 1) {
                    mToolbarRightbtn.setVisibility(View.GONE);
                } else {
                    mToolbarRightbtn.setVisibility(View.VISIBLE);
                }
            }
            if (isSingle.equals("danxt")) {
                mQuestionType.setText("单选题");
                mToolbarRightbtn.setVisibility(View.GONE);
            }
            if (isSingle.equals("pdt")) {
                mQuestionType.setText("判断题");
                mToolbarRightbtn.setVisibility(View.GONE);
            }
        }

    }

    /*将有选中的checkbox的index转为对应的字符串输出*/
    public String changeAnswer(Set<Integer> set) {
        StringBuilder xx = new StringBuilder("");
        if (set.isEmpty() || set.size() == 0) {
            return "";
        } else {
            for (Integer index : set) {
                char c = (char) (index + 65);
                xx.append(c);
            }
            return xx.toString();
        }
    }

    /**
     * wendt shows only the HTML stem and stores the stem, answer and explanation in preferences
     * under pc_tg, dastr and dajx. Every other type shows the option grid.
     */
    protected void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (isSingle.equals("wendt")) {
            kgt.setVisibility(View.GONE);
            zgt.setVisibility(View.VISIBLE);
            HtmlImageGetterUtil htmlImageGetterUtil = new HtmlImageGetterUtil(this, ketangTigan, 0, dm.widthPixels);
            ketangTigan.setText(Html.fromHtml(xitiDao.tg, htmlImageGetterUtil, null));
            Arad.preferences.putString("pc_tg", xitiDao.tg);
            Arad.preferences.putString("dastr", xitiDao.dastr);
            Arad.preferences.putString("dajx", xitiDao.dajx);
            Arad.preferences.flush();
            wdt_hide();// 文字题只显示内容
        } else {
            kgt.setVisibility(View.VISIBLE);
            zgt.setVisibility(View.GONE);
            // onTouch is attached only here, for choice questions.
            btn_yancao.setOnTouchListener(this);
            mInterScroll.smoothScrollTo(0, 20);//设置滑动到头部
            mQuestionDetail.setFocusable(false);// 去掉第一跳的默认选中

            // With up to four options, one row holds all of them and equal side padding centres
            // the row. For example, 4 options on a 1080-pixel screen give space 30*2*3 = 180,
            // allLenth 60*4 + 180 = 420, and padding (1080 - 420) / 3 = 220 on each side.
            if (list.size() <= 4) {// 选项少时，平分两边
                mQuestionDetail.setHorizontalSpacing(30);
                mQuestionDetail.setNumColumns(list.size());
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int space = 30 * 2 * (list.size() - 1);
                int allLenth = 60 * list.size() + space;
                mQuestionDetail.setGravity(Gravity.CENTER_HORIZONTAL);
                mQuestionDetail.setPadding((width - allLenth) / 3, 30, (width - allLenth) / 3, 30);
            } else {
                // More than four options use fixed 120-pixel columns, four per row, with the
                // spacing stretched between them and half of view_margin as side padding.
                mQuestionDetail.setColumnWidth(120);
                if (list.size() > 4) {
                    mQuestionDetail.setNumColumns(4);
                } else {
                    mQuestionDetail.setNumColumns(list.size());
                }
                mQuestionDetail.setStretchMode(GridView.STRETCH_SPACING);
                mQuestionDetail.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.view_margin) / 2);
                mQuestionDetail.setPadding(getResources().getDimensionPixelSize(R.dimen.view_margin) / 2, 30, getResources().getDimensionPixelSize(R.dimen.view_margin) / 2, 30);
            }

            if (isSingle.equals("duoxt")) {
                mQuestionType.setText("多选题");
                mToolbarRightbtn.setVisibility(View.VISIBLE);
            }
            if (isSingle.equals("danxt")) {
                mQuestionType.setText("单选题");
                mToolbarRightbtn.setVisibility(View.GONE);
            }
            if (isSingle.equals("pdt")) {
                mQuestionType.setText("判断题");
                mToolbarRightbtn.setVisibility(View.GONE);
            }
            HtmlImageGetterUtil htmlImageGetterUtil = new HtmlImageGetterUtil(this, mQuestionTitle, 0, dm.widthPixels);
            mQuestionTitle.setText(Html.fromHtml(xitiDao.tg, htmlImageGetterUtil, null));
            initData(list);
        }

    }

    /**
     * Builds a new adapter on each load, so a reload through refresh replaces the options shown.
     * hide then ends the loading state.
     */
    private void initData(List list) {
        adapter = new NoticeAdapter(PCxianshiActivity.this, list, isSingle);
        mQuestionDetail.setAdapter(adapter);
        //隐藏进度条，显示整个界面
        hide();

    }


    /**
     * An inner class, so its listeners can write straight to the activity's answerList and
     * xitiDao. It keeps the isSingle value it was given when built.
     */
    class NoticeAdapter extends BaseAdapter {
        Activity context;
        LayoutInflater inflater;
        List<Xiti> items;
        String isSingle;

        public NoticeAdapter(Activity context, List<Xiti> items, String isSingle) {
            super();
            this.context = context;
            this.items = items;
            this.isSingle = isSingle;
            if (context != null) {
                inflater = context.getLayoutInflater();
            }
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public int getCount() {
            // A null list shows no options.
            return items != null ? items.size() : 0;
        }


        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }


        /**
         * Inflates a new item on every call and ignores convertView, so each option gets a fresh
         * CheckBox with no earlier listener. The listener captures position as the option index.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {//具体获取view的方法。
            View v = inflater.inflate(R.layout.homework_detail_exercise_option_item, null);
            Xiti item = items.get(position);
            final CheckBox check_text = (CheckBox) v.findViewById(R.id.check_text);

            // pdt options are the added ones that have only a description, while every other type
            // shows getXx.
            if (isSingle.equals("pdt")) {
                check_text.setText(item.getDescription());
            } else {
                check_text.setText(item.getXx());
            }
            check_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Multi-choice toggles the index in answerList and changes the box's style.
                    // Nothing is sent until commit.
                    if (isSingle.equals("duoxt")) {
                        if (isChecked) {
                            answerList.add(position);
                            check_text.setBackground(getResources().getDrawable(R.drawable.exercise_check_bg));
                            check_text.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            answerList.remove(position);
                            check_text.setBackground(getResources().getDrawable(R.drawable.exercise_uncheck_bg));
                            check_text.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
                        }
                    } else {
                        // Every other type keeps only the newly checked index and submits at once.
                        // Unchecking does nothing here.
                        if (isChecked) {
                            // 单选：只保留这次选中的选项
                            answerList.clear();
                            answerList.add(position);
                            // 单选题直接提交答案
                            xitiDao.commitAnswer(ip, uid, changeAnswer(answerList), classid, xitiDao.kcid,
                                    xitiDao.xtid);
                        }
                    }

                }
            });

            return v;
        }

    }


    // 拖动演草按钮
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;//触点或物体事件时X轴坐标减去按压点初始位置坐标
                int dy = (int) event.getRawY() - lastY;//物体本身的Y轴坐标减去按压点初始位置坐标
                int left = v.getLeft() + dx;
                int right = v.getRight() + dx;
                int top = v.getTop() + dy;
                int bottom = v.getBottom() + dy;
                //判断左上右下是否越界
                if (left < 0) {
                    left = 0;
                    right = left + v.getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + v.getHeight();
                }
                if (right > app.deviceInfo.getScreenWidth()) {
                    right = app.deviceInfo.getScreenWidth();
                    left = right - v.getWidth();
                }
                if (bottom > app.deviceInfo.getScreenHeight()) {
                    bottom = app.deviceInfo.getScreenHeight();
                    top = bottom - v.getHeight();
                }
                //刷新界面，重绘容器内容
                v.layout(left, top, right, bottom);
                lastX = (int) event.getRawX();//从新初始化按压点X轴坐标
                lastY = (int) event.getRawY();//从新初始化按压点Y轴坐标
                v.postInvalidate();
                break;
        }
        return false;
    }

    /**
     * Matches the register call in onCreate, so the bus stops delivering events to this activity
     * once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Arad.bus.unregister(this);
    }

    /**
     * The back key is routed to back() and super.onKeyDown is never called for it, so leaving
     * depends on isBack. Every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                handled = false;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
