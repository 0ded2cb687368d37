/*
 * Shows the explanation page for one exercise: whether the student's answer was right, the
 * question type, the question stem and explanation rendered from HTML, the student's answer and
 * the correct answer. onCreate reads the position tag and the list xtzList from the launching
 * Intent, starts a statistics request through TjDao, and fills the page immediately with initView.
 * When the request reports success, onRequestSuccess reveals the head-count block, and initNumber
 * fills it from the statistics entry at the same tag position. Both lists are therefore indexed by
 * the same tag.
 */
package cn.com.valvovel.classroom.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.My_BaseActivity;
import cn.com.valvovel.R;
import cn.com.valvovel.classroom.bean.TJBean;
import cn.com.valvovel.classroom.bean.XtzXiTi;
import cn.com.valvovel.classroom.dao.TjDao;
import cn.com.valvovel.utils.HtmlImageGetterUtil;

import com.talroro.arad.Arad;

import java.util.List;

/**
 * 答案解析页
 */

public class AnswerDetialActivity extends My_BaseActivity {
    @Bind(R.id.toolbar_leftbtn)
    ImageView toolbarLeftbtn;
    @Bind(R.id.toolbar_title)
    TextView toolbarTitle;
    @Bind(R.id.xtz_tg)
    TextView xtzTg;
    @Bind(R.id.zqda_show)
    TextView zqdaShow;
    @Bind(R.id.sxda_show)
    TextView sxdaShow;
    @Bind(R.id.imageTop)
    ImageView imageTop;
    @Bind(R.id.answer_true)
    TextView answerTrue;
    @Bind(R.id.student_all)
    TextView studentAll;
    @Bind(R.id.imageMiddle)
    ImageView imageMiddle;
    @Bind(R.id.dajx)
    TextView dajx;
    @Bind(R.id.student_true)
    TextView studentTrue;
    @Bind(R.id.student_flase)
    TextView studentFlase;
    @Bind(R.id.student_wzd)
    TextView studentWzd;
    @Bind(R.id.rstj_layout)
    LinearLayout rstjLayout;
    @Bind(R.id.zqda)
    TextView zqda;
    @Bind(R.id.sxda)
    TextView sxda;


    /**
     * Exercise list from the Intent extra xtzList; initView reads only the entry at index tag.
     */
    private List<XtzXiTi> xtzList;
    /**
     * Per-question statistics taken from tjDao once the request succeeds, read at the same index
     * tag.
     */
    private List<TJBean> tjList;
    @Bind(R.id.tx)
    TextView tixing;
    /**
     * Issues the statistics request and holds its results, including total, type and status;
     * created in onCreate with this activity.
     */
    TjDao tjDao;

    private int tag = 0; //题列表标识
    /**
     * Question-type label set in initView; stays empty when the type code is none of duoxt, danxt
     * or pdt.
     */
    private String isSingleShow = "";
    /**
     * Address read from the preferences key ip and passed to the statistics request.
     */
    private String ip = "";

    int totalStudents = 0;  //总人数
    int answeredCount = 0;  //做题人数
    int correctCount = 0;   //做对人数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_detial_activity);
        // Must follow setContentView so that the bound views exist.
        ButterKnife.bind(this);
        tjDao = new TjDao(this);
        ip = Arad.preferences.getString("ip");

        toolbarTitle.setText("问题解析");
        tag = getIntent().getIntExtra("tag", 0);
        xtzList = (List<XtzXiTi>) getIntent().getSerializableExtra("xtzList");
        // The result is handled in onRequestSuccess, which is the only place the head-count block
        // is shown.
        tjDao.getTJ(ip, "tj");

        initView();
    }

    /**
     * istrue selects the icon pair, the verdict text and one colour, green or red, which is
     * applied to the verdict and to both answer rows.
     */
    private void initView() {
        //回答
        if (xtzList.get(tag).istrue()) {
            imageTop.setImageResource(R.drawable.interaction_right);
            imageMiddle.setImageResource(R.drawable.interaction_right);
            answerTrue.setText("回答正确");
            answerTrue.setTextColor(getResources().getColor(R.color.green_button_normal_color));
            zqda.setTextColor(getResources().getColor(R.color.green_button_normal_color));
            zqdaShow.setTextColor(getResources().getColor(R.color.green_button_normal_color));
            sxda.setTextColor(getResources().getColor(R.color.green_button_normal_color));
            sxdaShow.setTextColor(getResources().getColor(R.color.green_button_normal_color));
        } else {
            imageTop.setImageResource(R.drawable.interaction_wrong);
            imageMiddle.setImageResource(R.drawable.interaction_wrong);
            answerTrue.setText("回答错误");
            answerTrue.setTextColor(getResources().getColor(R.color.red_button_nomal_color));
            zqda.setTextColor(getResources().getColor(R.color.red_button_nomal_color));
            zqdaShow.setTextColor(getResources().getColor(R.color.red_button_nomal_color));
            sxda.setTextColor(getResources().getColor(R.color.red_button_nomal_color));
            sxdaShow.setTextColor(getResources().getColor(R.color.red_button_nomal_color));
        }

        //题型
        if (xtzList.get(tag).getTx().equals("duoxt")) {
            //多选
            isSingleShow = "多选题";
        } else if (xtzList.get(tag).getTx().equals("danxt")) {
            //单选
            isSingleShow = "单选题";
        } else if (xtzList.get(tag).getTx().equals("pdt")) {
            //判断
            isSingleShow = "判断题";
        }

        // Screen width in pixels, passed to each HtmlImageGetterUtil used for the stem and the
        // explanation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        //题干
        HtmlImageGetterUtil tgImageGetter = new HtmlImageGetterUtil(this, xtzTg, 0, dm.widthPixels);
        tixing.setText("【" + isSingleShow + "】");
        // The stem is HTML; the image getter supplies images for img tags, and no tag handler is
        // given.
        xtzTg.setText(Html.fromHtml(xtzList.get(tag).getTg(), tgImageGetter, null));

        //答案解析
        HtmlImageGetterUtil dajxImageGetter = new HtmlImageGetterUtil(this, dajx, 0, dm.widthPixels);
        dajx.setText(Html.fromHtml(xtzList.get(tag).getDajx(), dajxImageGetter, null));

        //实际答案
        if (!isSingleShow.equals("判断题")) {  //单选,多选
            if (!TextUtils.isEmpty(xtzList.get(tag).getTrueAnswer()))
                sxdaShow.setText(xtzList.get(tag).getTrueAnswer());
            else
                sxdaShow.setText("未作答");
        } else { //判断

            // For true/false questions, A is shown as 对 (true) and B as 错 (false); any other value
            // counts as unanswered.
            if (xtzList.get(tag).getTrueAnswer().equals("A"))
                sxdaShow.setText("对");
            else if (xtzList.get(tag).getTrueAnswer().equals("B"))
                sxdaShow.setText("错");
            else
                sxdaShow.setText("未作答");

        }
        //正确答案
        zqdaShow.setText(xtzList.get(tag).getDastr());
    }

    /**
     * Bound to the toolbar back button; closes this page.
     */
    @OnClick(R.id.toolbar_leftbtn)
    void back() {
        finish();
    }

    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        // Statistics load only when the request code is 1, tjDao.type is -1 and tjDao.status is
        // nonzero; any other success leaves the head-count block untouched.
        if (requestCode == 1 && tjDao.type == -1 && tjDao.status != 0) {
            tjList = tjDao.getTJList();
            // The block and the total line are made visible only here, so they appear only after
            // statistics arrive.
            rstjLayout.setVisibility(View.VISIBLE);
            studentAll.setVisibility(View.VISIBLE);
            initNumber();
        }
    }

    /**
     * Failure is left to the base class; the head-count block is not shown.
     */
    @Override
    public void onRequestFaild(String errorNo, String errorMessage) {
        super.onRequestFaild(errorNo, errorMessage);
    }


    /**
     * 初始化学生答题人数
     */
    private void initNumber() {

        // The counts are parsed after trimming whitespace. For example, a total of 40 with 30
        // answers and 25 correct gives 未作答 10人, 正确 25人 and 错误 5人.
        totalStudents = tjDao.total;
        answeredCount = Integer.parseInt(tjList.get(tag).getTotal_answers().trim());
        correctCount = Integer.parseInt(tjList.get(tag).getCorrect_answers().trim());

        studentAll.setText("总人数：" + tjDao.total);
        studentWzd.setText("未作答：" + (totalStudents - answeredCount) + "人");
        // A correct count of -1 is shown as zero correct, and every student who answered is
        // counted as wrong; for example, 30 answers gives 错误:30人.
        if (tjList.get(tag).getCorrect_answers().equals("-1")) {
            studentTrue.setText("正确:0人，");
            studentFlase.setText("错误:" + answeredCount + "人，");
        } else {
            studentTrue.setText("正确:" + tjList.get(tag).getCorrect_answers() + "人，");
            studentFlase.setText("错误:" + (answeredCount - correctCount) + "人，");
        }
    }

}
