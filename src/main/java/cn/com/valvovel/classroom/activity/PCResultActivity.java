/*
 * Shows the outcome of one classroom question answered against a PC client: the question and its
 * analysis, right or wrong marks, the correct and chosen answers, and class-wide tallies. onCreate
 * reads the client IP and class id from preferences, renders the HTML passed in the intent, and
 * asks TjDao for statistics. Replies arrive through onRequestSuccess, keyed by request code. The
 * flag isGetXTList decides whether a code 1 reply fills the screen or opens the next question
 * screen. The next-question button sends a code 8 status query, and only status "1" fetches the
 * exercise list and sets that flag.
 */
package cn.com.valvovel.classroom.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import cn.com.valvovel.classroom.bean.TJBean;
import cn.com.valvovel.classroom.bean.Xiti;
import cn.com.valvovel.classroom.dao.ControlDao;
import cn.com.valvovel.classroom.dao.TjDao;
import cn.com.valvovel.classroom.dao.XitiDao;
import cn.com.valvovel.main.activity.NoScrollListView;
import cn.com.valvovel.utils.HtmlImageGetterUtil;
import cn.com.valvovel.utils.IntentUtil;

import com.talroro.arad.Arad;
import com.talroro.arad.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the touch listener itself so that the activity can drag the draft button around the
 * screen.
 */
public class PCResultActivity extends My_BaseActivity implements View.OnTouchListener{
    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.student_all)
    TextView mStudentAll;
    @Bind(R.id.student_detail)
    TextView mStudentDetail;
    @Bind(R.id.question_title)
    TextView mQuestionTitle;
    @Bind(R.id.question_detail)
    NoScrollListView mQuestionDetail;
    @Bind(R.id.right_answer_1)
    TextView mRightAnswer1;
    @Bind(R.id.btn_yancao)
    Button btn_yancao;
    @Bind(R.id.my_answer_1)
    TextView myAnswer1;
    @Bind(R.id.answer_res)
    ImageView answerRes;
    @Bind(R.id.answer_analysis)
    TextView mAnswerAnalysis;
    @Bind(R.id.next_question)
    Button mNextQuestion;
    @Bind(R.id.result_scroll)
    ScrollView mResultScroll;
    @Bind(R.id.right_layout)
    LinearLayout rightLayout;
    @Bind(R.id.wrong_layout)
    LinearLayout wrongLayout;
    private TjDao tjDao;
    /**
     * Stays false until a code 8 reply with status "1". After that, the code 1 branch navigates
     * away instead of rebuilding the view.
     */
    private boolean isGetXTList;
    private String ip,classid;
    private XitiDao xitiDao;
    ControlDao controlDao;
    /**
     * Raw screen coordinates of the previous touch event. They are refreshed on every move, so
     * each move shifts the button only by the step since the last event.
     */
    int lastX, lastY;
    private App app;
    private List<TJBean> tjList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_interaction_result);
        ButterKnife.bind(this);
        // Reset on each creation so that the first code 1 reply always runs initView and the
        // tallies.
        isGetXTList=false;
        app = ((App) getApplication());
        ip=Arad.preferences.getString("ip");
        classid = Arad.preferences.getString("classid");
        controlDao=new ControlDao(this);
        tjDao=new TjDao(this);
        xitiDao=new XitiDao(this);
        mToolbarTitle.setText("答题结果");
        // The spinner stays up until onRequestSuccess hides it, which is where the screen is
        // actually filled in.
        showProgress(true);
        mNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ip!=null){
                    if (ip!=null&&!ip.equals("")){
                        // Status is set to "0" before the query. If the reply leaves it untouched,
                        // the code 8 branch reads it as not started rather than reusing an earlier
                        // value.
                        controlDao.status="0";
                        // Request code 8 is matched in onRequestSuccess, which reads
                        // controlDao.status to choose a toast or the next step.
                        controlDao.getAnswer(ip,8,classid);

                    }
                }else {
                    MessageUtils.showShortToast(PCResultActivity.this, "PC客户端IP为空！");

                }
            }
        });
        // The intent must carry extras with rightAnswer, tg and dajx, or these reads fail.
        // rightAnswer is kept for the right or wrong decision in initView.
        rightAnswer = getIntent().getExtras().getString("rightAnswer");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //标题
        HtmlImageGetterUtil imgl_tg = new HtmlImageGetterUtil(PCResultActivity.this, mQuestionTitle, 0, dm.widthPixels);
        Spanned tg = Html.fromHtml(getIntent().getExtras().getString("tg"), imgl_tg, null);
        mQuestionTitle.setText(tg);
        //题目解析
        HtmlImageGetterUtil dajxImgl = new HtmlImageGetterUtil(PCResultActivity.this, mAnswerAnalysis, 0, dm.widthPixels);
        Spanned dajx = Html.fromHtml(getIntent().getExtras().getString("dajx"), dajxImgl, null);
        mAnswerAnalysis.setText(dajx);
        if (ip!=null){
            // The request code 1 branch later reads these statistics from tjDao.
            tjDao.getTJ(ip,"tj");
        }else {
            MessageUtils.showLongToast(this,"IP为空！");
        }
    }

    /**
     * Runs only from the first code 1 reply, because it needs tjDao.tx and tjDao.dastr filled by
     * the statistics request. It compares the chosen answer with rightAnswer to pick the icon, the
     * colours and which layout to show. For true/false questions ("pdt"), "A" and "B" first map to
     * 对 and 错. For example, answer_list "B" against rightAnswer "对" gives 错, which does not match,
     * so the wrong icon, red text and wrongLayout are shown.
     */
    protected void initView() {
//        草稿按钮可拖动
        btn_yancao.setOnTouchListener(this);
        mResultScroll.smoothScrollTo(0, 20);//scrollview滚动到顶部附近
        mQuestionDetail.setFocusable(false);
        //获取上个界面传递过来的题型和答案
        Bundle bundle = this.getIntent().getExtras();
        isSingle = bundle.getString("isSingle");
        answer_list = bundle.getString("answer_list");
        if (tjDao.tx.equals("pdt")) {
            // If answer_list is neither "A" nor "B", pdtXx stays unset and the comparison below
            // treats the answer as wrong.
            if (answer_list.equals("A")) {
                pdtXx = "对";
            } else if (answer_list.equals("B")) {
                pdtXx = "错";
            }
            if (!rightAnswer.equals(pdtXx)) {
                answerRes.setImageResource(R.drawable.interaction_wrong);
                myAnswer1.setTextColor(getResources().getColor(R.color.red_button_nomal_color));
                mRightAnswer1.setTextColor(getResources().getColor(R.color.red_button_nomal_color));
                rightLayout.setVisibility(View.GONE);
                wrongLayout.setVisibility(View.VISIBLE);
            } else {
                answerRes.setImageResource(R.drawable.interaction_right);
                myAnswer1.setTextColor(getResources().getColor(R.color.green_button_normal_color));
                mRightAnswer1.setTextColor(getResources().getColor(R.color.green_button_normal_color));
                rightLayout.setVisibility(View.VISIBLE);
                wrongLayout.setVisibility(View.GONE);
            }
        }
        answerRes.setVisibility(View.VISIBLE);//打勾或打差
        //        设置正确答案和我的答案的颜色
        if (!tjDao.tx.equals("pdt")) {
            // Other question types compare the letter strings directly, so "AC" matches only "AC"
            // and not "CA".
            if (!rightAnswer.equals(answer_list)) {
                answerRes.setImageResource(R.drawable.interaction_wrong);
                myAnswer1.setTextColor(getResources().getColor(R.color.red_button_nomal_color));
                mRightAnswer1.setTextColor(getResources().getColor(R.color.red_button_nomal_color));
                rightLayout.setVisibility(View.GONE);
                wrongLayout.setVisibility(View.VISIBLE);
            } else {
                answerRes.setImageResource(R.drawable.interaction_right);
                myAnswer1.setTextColor(getResources().getColor(R.color.green_button_normal_color));
                mRightAnswer1.setTextColor(getResources().getColor(R.color.green_button_normal_color));
                rightLayout.setVisibility(View.VISIBLE);
                wrongLayout.setVisibility(View.GONE);
            }
        }
        mRightAnswer1.setVisibility(View.VISIBLE);//正确答案
        //设置正确答案和我的答案
        if (tjDao.tx.equals("pdt")) {//判断题
            // The displayed correct answer comes from tjDao.dastr, while the decision above used
            // rightAnswer from the intent. Any dastr other than 对 is shown as 错.
            String zqda = tjDao.dastr.equals("对") ? "对" : "错";
            mRightAnswer1.setText("正确答案：" + zqda);
            if (!answer_list.equals("")) {//我的答案
                myAnswer1.setVisibility(View.VISIBLE);
                // Any non-empty choice other than "A" is displayed as 错.
                String sxda = answer_list.equals("A") ? "对" : "错";
                myAnswer1.setText("已选答案：" + sxda);
            }

        } else {//非判断题
            mRightAnswer1.setText("正确答案：" + tjDao.dastr);
            if (!answer_list.equals("")) {//我的答案
                myAnswer1.setVisibility(View.VISIBLE);
                myAnswer1.setText("已选答案：" + answer_list);
            }
        }
    }


    String isSingle;
    String answer_list;
    String pdtXx;//判断题答案选项
    /**
     * Turns option letters into zero-based positions by subtracting 65, the code of 'A'. For
     * example, "AC" gives [0, 2]. A null or empty string gives an empty list. The positions match
     * the row indexes NoticeAdapter checks against.
     */
    public static List<Integer> changeAnswer(String answerStr) {
        List<Integer> answerList = new ArrayList<Integer>();
        if (answerStr != null && !answerStr.equals("")) {
            char[] answerChars = answerStr.toCharArray();
            for (char answerChar : answerChars) {
                answerList.add((int) answerChar - 65);
            }
        }

        return answerList;
    }
    //      正确答案
    String rightAnswer;

    @OnClick(R.id.toolbar_leftbtn)
    void back(){
        finish();
    }
    @OnClick(R.id.btn_yancao)
    void btn_yc(){
        IntentUtil.start_activity(this,TuyaActivity.class);
    }

    /**
     * Progress is hidden for every reply. Then the request code selects the branch, and both code
     * checks can run for the same call.
     */
    @Override
    public void onRequestSuccess(int requestCode) {
        super.onRequestSuccess(requestCode);
        showProgress(false);
        if (requestCode == 1) {
            if (!isGetXTList) {
                initView();
                tjList=tjDao.getTJList();
                mStudentAll.setText("总人数 "+tjList.size());
                // ok counts every record with is_true "1", no counts records with is_true "0" that
                // were answered, and wei counts unanswered records. For example, the pairs (1,1),
                // (0,1), (0,0) give 1, 1 and 1. Every record needs non-null is_true and answered
                // strings.
                int ok = 0;
                int no = 0;
                int wei= 0;
                for (int i = 0; i < tjList.size(); i++) {
                    if (tjList.get(i).getIs_true().equals("1")){
                        ok+=1;
                    }
                    if (tjDao.getTJList().get(i).getIs_true().equals("0")&& tjDao.getTJList().get(i).getAnswered().equals("1")){
                        no+=1;
                    }
                    if (tjDao.getTJList().get(i).getAnswered().equals("0")){
                        wei+=1;
                    }
                }
                mStudentDetail.setText("正确 "+ok+" 人，错误 "+no+" 人， 未作答 "+wei+" 人");
            } else {
                // With the flag set, the exercise type decides the display screen. Any other type
                // only closes this activity.
                if (xitiDao.type.equals("xtz")) {
                    IntentUtil.start_activity(this, PCXTZxianshiActivity.class);
                } else if (xitiDao.type.equals("justOne")) {
                    IntentUtil.start_activity(this, PCxianshiActivity.class);
                }
                finish();
            }
        }
        if (requestCode==8){
            // Statuses "-1", "0" and "2" mean not started, and "-2" means not in this class. The
            // separate chain below handles "3" (empty exercise group) and "1".
            if (controlDao.status.equals("-1")||controlDao.status.equals("0")||controlDao.status.equals("2")){
                MessageUtils.showShortToast(PCResultActivity.this,"答题未开始！");
            }else if (controlDao.status.equals("-2")){
                MessageUtils.showShortToast(PCResultActivity.this,"你不是当前班级的学生！");
            }if (controlDao.status.equals("3")){
                MessageUtils.showShortToast(PCResultActivity.this,"习题组为空！");
            }else if (controlDao.status.equals("1")){
                // Setting the flag and restarting the spinner makes the next code 1 reply open the
                // question screen instead of rebuilding this one.
                xitiDao.getXiList(ip,classid);
                isGetXTList=true;
                showProgress(true);
            }
        }

    }

    /**
     * Lists the options of one exercise with check icons. answerItems holds zero-based positions
     * of the chosen options, as produced by changeAnswer. isSingle picks single or multiple style
     * icons.
     */
    class NoticeAdapter extends BaseAdapter {
        Activity context;
        List<Xiti> list;
        List<Integer> answerItems;
        String isSingle;

        LayoutInflater inflater;

        public NoticeAdapter(Activity context, List<Xiti> items, List<Integer> answerItems, String isSingle) {
            this.context = context;
            this.list = items;
            this.answerItems = answerItems;
            this.isSingle = isSingle;
            // With a null context the inflater stays unset, and getView would then fail, so a real
            // activity is expected.
            if (context != null) {
                inflater = context.getLayoutInflater();
            }
        }
        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call and the passed-in view is not reused.
            view = inflater.inflate(R.layout.class_interaction_item, null);
            Xiti xiti = list.get(position);
//            设置选项内容
            TextView check_text = (TextView) view.findViewById(R.id.check_text);
            check_text.setText(xiti.getXx() + ":" + Html.fromHtml(xiti.getDescription()));
//            选择单选多选的图标
            ImageView check_image = (ImageView) view.findViewById(R.id.check_image);
            // Any value other than "duoxt" gets the single-choice icons.
            if (!isSingle.equals("duoxt")) {//设置单选图标，选中和未选中
                if (answerItems.contains(position)) {
                    check_image.setImageResource(R.drawable.single_checked);
                } else {
                    check_image.setImageResource(R.drawable.single_no_checked);
                }
            } else {//设置多选图标，选中和未选中
                if (answerItems.contains(position)) {
                    check_image.setImageResource(R.drawable.multiple_checked);
                } else {
                    check_image.setImageResource(R.drawable.multiple_no_checked);
                }
            }
//           设置选项图片
            ImageView check_notes = (ImageView) view
                    .findViewById(R.id.check_notes);
            // Spaces in the image address are escaped as %20. An empty address skips loading, so
            // the row keeps no picture.
            String url = xiti.getXxtpdz().replace(" ", "%20");
            if (!xiti.getXxtpdz().equals("")) {
                Arad.imageLoader.load(url)
                        .into(check_notes);
            }
            return view;
        }
    }

    /**
     * Moves the draft button by the finger's step and clamps it inside the screen size kept in
     * app.deviceInfo. For example, with left 10 and a step of -30, l becomes -20 and is clamped to
     * 0, and r is reset to 0 plus the width, so the button keeps its size.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();// 获取手指第一次接触屏幕的横坐标
                lastY = (int) event.getRawY();// 获取手指第一次接触屏幕的纵坐标
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;// 获取手指移动的距离
                int dy = (int) event.getRawY() - lastY;// 获取手指移动的距离
                int l = v.getLeft() + dx;// 获取view最左边的位置坐标
                int b = v.getBottom() + dy;// 获取view最底部的位置坐标
                int r = v.getRight() + dx;// 获取view最右边的位置坐标
                int t = v.getTop() + dy;// 获取view最上面的位置坐标
                if (l < 0) {
                    l = 0;
                    r = l + v.getWidth();
                }

                if (t < 0) {
                    t = 0;
                    b = t + v.getHeight();
                }

                if (r > app.deviceInfo.getScreenWidth()) {
                    r = app.deviceInfo.getScreenWidth();
                    l = r - v.getWidth();
                }

                if (b > app.deviceInfo.getScreenHeight()) {
                    b = app.deviceInfo.getScreenHeight();
                    t = b - v.getHeight();
                }
                // Positions the view directly by its four edges instead of going through layout
                // parameters.
                v.layout(l, t, r, b);// 改变控件的位置有四点坐标
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                v.postInvalidate();// 重新绘制界面
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        // Returning false lets the button's own touch handling continue, so its click handler
        // still fires on a tap.
        return false;
    }
}
