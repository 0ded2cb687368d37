/*
 * Shows an answer sheet as a grid with one cell per question, built from the exercise list passed
 * in the intent. The screen also shows how many questions are done and not done, and after the
 * quiz ends it shows the accuracy and a redo button. onCreate and onNewIntent fill xtzXiTi,
 * questionNumber and type, then call initChance, which lays out the grid and hands all three to
 * the adapter. A redo first asks controlDao for the class state (request 8) and fetches the
 * exercises only when that state is "1". A success with request code 1 opens the display screen
 * chosen by xitiDao.type and closes this one.
 */
package cn.com.valvovel.classroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.adapter.AnswerCardAdapter;
import cn.com.valvovel.classroom.bean.XtzXiTi;
import cn.com.valvovel.classroom.dao.ControlDao;
import cn.com.valvovel.classroom.dao.XitiDao;
import cn.com.valvovel.main.NoScrollGridView;
import cn.com.valvovel.utils.IntentUtil;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 答题卡界面
 */
public class AnswerCardActivity extends My_BaseActivity {

    /**
     * Done counts. Multiple-choice items are checked through isChecked, all other items through
     * isCheckk.
     */
    private int singleChoiceDone = 0;
    private int multiChoiceDone = 0;
    private XitiDao xitiDao;
    private List<XtzXiTi> xtzXiTi;
    /**
     * Read from the "xtzSize" preference, not taken from the list size. It sets the column count
     * and is the denominator for both the undone count and the accuracy.
     */
    private int questionNumber;
    @Bind(R.id.toolbar_leftbtn)
    ImageView toolbarLeftbtn;
    @Bind(R.id.xtz_caogao)
    ImageView xtzCaogao;
    @Bind(R.id.xtz_time)
    TextView xtzTime;
    @Bind(R.id.answer_card_detail)
    NoScrollGridView answerCardDetail;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.completed_num)
    TextView completedNum;
    @Bind(R.id.unCompleted_num)
    TextView unCompletedNum;
    @Bind(R.id.twoButtonLayout)
    LinearLayout twoButtonLayout;
    @Bind(R.id.threeButtonLayout)
    LinearLayout threeButtonLayout;
    @Bind(R.id.nextOne)
    TextView nextQuestion;
    @Bind(R.id.xtz_zql)
    TextView xtzZql;
    @Bind(R.id.zql_layout)
    LinearLayout zqlLayout;
    /**
     * Number of items whose istrue() is set. It is reset on every showZqlView call.
     */
    private int correctCount = 0;

    private AnswerCardAdapter answerCardAdapter;
    private ControlDao controlDao;
    private String ip = "";
    private String type = "";// 区分是否已结束答题
    private String classid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_card_layout);
        ButterKnife.bind(this);
        this.ip = Arad.preferences.getString("ip");
        this.classid = Arad.preferences.getString("classid");
        xitiDao = new XitiDao(this);
        controlDao = new ControlDao(this);
        questionNumber = Arad.preferences.getInteger("xtzSize");
        xtzXiTi = (List) getIntent().getSerializableExtra("xitiList");
        // An absent or empty extra becomes "", so type is never null when the equals check below
        // runs.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type")))
            type = getIntent().getStringExtra("type");
        else type = "";
        if (type.equals("finishDati")) {
            twoButtonLayout.setVisibility(View.GONE);
            threeButtonLayout.setVisibility(View.VISIBLE);
            nextQuestion.setVisibility(View.VISIBLE);
            MessageUtils.showShortToast(this, "答题已结束!");
            toolbarTitle.setText("答题结果");
            zqlLayout.setVisibility(View.VISIBLE);
            showZqlView();
        } else {
            twoButtonLayout.setVisibility(View.VISIBLE);
            threeButtonLayout.setVisibility(View.GONE);
            toolbarTitle.setText("答题卡");
        }
        // 获取已做题目的数量
        for (int i = 0; i < xtzXiTi.size(); i++) {
            // An item counts as multiple choice only when getTx() is "duoxt". The two checks are
            // exclusive, so each item adds to at most one counter.
            if (!xtzXiTi.get(i).getTx().equals("duoxt")) {
                if (xtzXiTi.get(i).isCheckk()) {
                    singleChoiceDone++;
                }
            }
            if (xtzXiTi.get(i).getTx().equals("duoxt")) {
                if (xtzXiTi.get(i).isChecked()) {
                    multiChoiceDone++;
                }
            }
        }
        // 设置已做题目和未做题目的数量
        completedNum.setText(singleChoiceDone + multiChoiceDone + "");
        // Example: with xtzSize 10, 3 single-choice items done and 2 multiple-choice items done,
        // the screen shows 5 done and 10 - 3 - 2 = 5 not done.
        unCompletedNum.setText((questionNumber - singleChoiceDone - multiChoiceDone) + "");
        // This must run after type is set, because initData passes type to the adapter.
        initChance();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The done and not-done counts are not recalculated here, so they keep the values from
        // onCreate.
        xtzXiTi = (List) intent.getSerializableExtra("xitiList");
        questionNumber = Arad.preferences.getInteger("xtzSize");
        // type is forced to the finished state, so a redelivered intent always shows the result
        // layout and the accuracy.
        type = "finishDati";
        if (type.equals("finishDati")) {
            twoButtonLayout.setVisibility(View.GONE);
            threeButtonLayout.setVisibility(View.VISIBLE);
            nextQuestion.setVisibility(View.VISIBLE);
            toolbarTitle.setText("答题结果");
            MessageUtils.showShortToast(this, "答题已结束!");
            zqlLayout.setVisibility(View.VISIBLE);
            showZqlView();
        } else {
            twoButtonLayout.setVisibility(View.VISIBLE);
            threeButtonLayout.setVisibility(View.GONE);
            toolbarTitle.setText("答题卡");
        }
        initChance();
    }

    /**
     * 显示正确率界面
     */
    private void showZqlView() {
        // The count is reset first so that a second call, such as one from onNewIntent, does not
        // add to the old total.
        correctCount = 0;
        for (int i = 0; i < xtzXiTi.size(); i++) {
            if (xtzXiTi.get(i).istrue()) {
                correctCount = correctCount + 1;
            }
        }
        xtzZql.setText(computeAccuracy(correctCount, questionNumber));
    }

    /**
     * 获得正确率
     */
    private String computeAccuracy(int correctCount, int questionNumber) {
        String accuracyText = "0";
        // With no questions the method returns "0" without a percent sign instead of dividing by
        // zero.
        if (correctCount == -1 || questionNumber == 0) {
        } else {
            accuracyText = accuracy(correctCount, questionNumber, 0);
        }
        return accuracyText;
    }

    /**
     * 获得正确率
     */
    public static String accuracy(double num, double total, int scale) {
        // NumberFormat.getInstance uses the default locale, so the decimal and grouping separators
        // follow the device settings.
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(scale);
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Example: 7 correct out of 9 gives 77.77..., and with scale 0 and HALF_UP this formats as
        // "78%".
        double accuracy_num = num / total * 100;
        // Capped because correctCount counts list items and can exceed questionNumber, which comes
        // from a preference.
        if (accuracy_num > 100) {
            accuracy_num = 100;
        }
        return df.format(accuracy_num) + "%";
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Progress is hidden and this screen finishes in every case. A new screen opens only when
        // xitiDao.type is "xtz" or "justOne".
        if (requestCode == 1) {// 重新答题
            showProgress(false);
            if (xitiDao.type.equals("xtz")) {
                IntentUtil.start_activity(AnswerCardActivity.this, PCXTZxianshiActivity.class);
            }else if (xitiDao.type.equals("justOne")) {
                IntentUtil.start_activity(AnswerCardActivity.this, PCxianshiActivity.class);
            }
            finish();
        }
        if (requestCode == 8) {// 重做练习
            showProgress(false);
            if (controlDao.status.equals("-2")) {
                MessageUtils.showShortToast(this, "你不是当前班级的学生！");
            }
            // Progress stays hidden for these statuses. A status not listed here gets no message
            // at all.
            if (controlDao.status.equals("-1") || controlDao.status.equals("0") || controlDao.status.equals("2") || controlDao.status.equals("3")) {
                MessageUtils.showShortToast(this, "答题未开始！");
            }
            // Progress is shown again and stays on while the exercise list loads.
            if (controlDao.status.equals("1")) {
                // 在答题状态下才可以发送请求
                xitiDao.getXiList(ip, classid);
                showProgress(true);
            }
        }
    }

    @Override
    public void onRequestFaild(String errorNo, String strMsg) {
        super.onRequestFaild(errorNo, strMsg);
        // Every failure shows the same "class not started" message, whatever errorNo says.
        MessageUtils.showLongToast(this, "老师未开启课堂");
    }

    /**
     * 返回
     */
    @OnClick(R.id.toolbar_leftbtn)
    void back() {
        finish();
    }

    /**
     * 重做
     */
    @OnClick(R.id.nextOne)
    void next() {
        // The status is reset to "0" so that, unless the request replaces it, the request-8
        // handler treats the quiz as not started instead of acting on an earlier "1".
        controlDao.status = "0";
        controlDao.getAnswer(ip, 8, classid);// 首先发送开始答题接口
        showProgress(true);
    }

    @Override
    public void onNoConnect() {
        super.onNoConnect();
        showProgress(false);
        MessageUtils.showShortToast(this, "老师未开启课堂");
    }

    /**
     * 初始化
     */
    private void initChance() {
        // With 4 or fewer questions there is one column per question, and each cell is assumed to
        // be 60 px with 60 px gaps. Example: 3 questions on a 1080 px screen gives totalWidth 3*60
        // + 2*60 = 300, so each side gets (1080 - 300) / 3 = 260 px of padding.
        if (questionNumber <= 4) {
            answerCardDetail.setHorizontalSpacing(30); // 设置View之间水平间距
            answerCardDetail.setNumColumns(questionNumber);
            // 获取屏幕宽度
            DisplayMetrics dm1 = getResources().getDisplayMetrics();
            int screenWidth1 = dm1.widthPixels;
            // 计算所有view的总宽度（view为60，间距为60）
            int totalWidth = questionNumber * 60 + (questionNumber - 1) * 60;
            // view居中
            answerCardDetail.setGravity(Gravity.CENTER_HORIZONTAL);
            // 设置边距
            answerCardDetail.setPadding((screenWidth1 - totalWidth) / 3, 30, (screenWidth1 - totalWidth) / 3, 30);
        } else {
            // With more than 4 questions the grid uses four 120 px columns. STRETCH_SPACING
            // spreads the extra width into the gaps between columns, and the side padding is half
            // of view_margin.
            answerCardDetail.setColumnWidth(120);
            // 设置列数量
            if (questionNumber > 4) {
                answerCardDetail.setNumColumns(4);
            } else {
                answerCardDetail.setNumColumns(questionNumber);
            }
            answerCardDetail.setStretchMode(GridView.STRETCH_SPACING);
            // 计算两个view之间间距
            answerCardDetail
                    .setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.view_margin) / 2);
            // 设置边距
            answerCardDetail.setPadding(getResources().getDimensionPixelSize(R.dimen.view_margin) / 2, 30,
                    getResources().getDimensionPixelSize(R.dimen.view_margin) / 2, 30);
        }
        // A new adapter is built on every call, so onNewIntent replaces the old list and type
        // instead of updating them.
        initData(questionNumber, xtzXiTi);
    }

    /**
     * 填充数据
     */
    private void initData(int questionNumber, List list) {
        answerCardAdapter = new AnswerCardAdapter(this, questionNumber, list, type);
        answerCardDetail.setAdapter(answerCardAdapter);
    }
}
