/*
 * Shows one question from the host PCXTZxianshiActivity's shared list, chosen by the "tag"
 * argument, as a grid of option check boxes, then records, grades and submits the student's
 * choice. The question type string picks the flow. For "danxt" and "pdt", a single tap clears
 * other choices, grades, submits through XitiDao and advances the pager. For "duoxt", taps only
 * collect indices into answerList, and the next_question button grades and submits. Answers are
 * kept as ascending option indices, and changeAnswer turns them into letter strings for comparison
 * with getDastr; after the last question the answer card opens, and its result can jump the pager
 * to a chosen question.
 */
package cn.com.valvovel.classroom.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.valvovel.R;
import cn.com.valvovel.classroom.activity.AnswerCardActivity;
import cn.com.valvovel.classroom.activity.PCXTZxianshiActivity;
import cn.com.valvovel.classroom.bean.Xiti;
import cn.com.valvovel.classroom.bean.XtzXiTi;
import cn.com.valvovel.classroom.dao.XitiDao;
import cn.com.valvovel.main.NoScrollGridView;
import cn.com.valvovel.utils.HtmlImageGetterUtil;

import com.talroro.arad.Arad;
import com.talroro.arad.base.BaseFragment;
import com.talroro.arad.utils.MessageUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class XtzFragment extends BaseFragment
{
    @Bind(R.id.xtz_tg)
    TextView xtzTg;
    @Bind(R.id.question_detail)
    NoScrollGridView mQuestionDetail;
    @Bind(R.id.duoxtMessage)
    TextView message;
    @Bind(R.id.tx)
    TextView tixing;
    @Bind(R.id.next_question)
    TextView nextQuestion;

    /**
     * Label shown in brackets above the stem: 判断题 for "pdt", 多选题 for "duoxt", 单选题 for "danxt"; it
     * stays null for any other type.
     */
    private String xianshiTX;
    private int[] ints;
    private XtzNoticeAdapter xtzNoticeAdapter;
    private String isSingle;
    private String pdtXx;
    /**
     * Index of this page's question in xtzList, from the "tag" argument; every lookup uses it, and
     * tag + 1 is the next pager page.
     */
    private int tag = 0;
    /**
     * ip, uid and classid default to empty when the arguments lack them, and are passed unchanged
     * to XitiDao.commitAnswer.
     */
    private String ip = "";
    private String uid = "";
    private String classid = "";


    /**
     * Options of the current question; for "pdt", initView appends the two true/false options to
     * it.
     */
    List<Xiti> list;
    List<XtzXiTi> xtzList;
    XitiDao xitiDao;


    /**
     * Selected option indices in ascending order, so changeAnswer yields letters alphabetically:
     * picking 2 then 0 gives "AC". Because it is a set, adding the same index twice keeps one
     * entry.
     */
    Set<Integer> answerList = new TreeSet<>(new Comparator<Integer>()
    {
        @Override
        public int compare(Integer lhs, Integer rhs)
        {
            return lhs > rhs ? 1 : lhs == rhs ? 0 : -1;
        }
    });


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xtz_fragment_layout, null);
        //获取题号
        tag = getArguments().containsKey("tag") ? getArguments().getInt("tag") : 0;
        ip = getArguments().containsKey("ip") ? getArguments().getString("ip") : "";
        uid = getArguments().containsKey("uid") ? getArguments().getString("uid") : "";
        classid = getArguments().containsKey("classid") ? getArguments().getString("classid") : "";
        // Binding must come before the type checks below, which show nextQuestion and message for
        // multiple-choice questions.
        ButterKnife.bind(this, view);
        xitiDao = new XitiDao(this);
        // xtzList is the activity's list object, so answers and flags set here are seen by other
        // pages and passed to the answer card.
        xtzList = ((PCXTZxianshiActivity) getActivity()).xtzXiTiList;
        list = ((PCXTZxianshiActivity) getActivity()).xtzXiTiList.get(tag).getXtoptions();
        isSingle = ((PCXTZxianshiActivity) getActivity()).xtzXiTiList.get(tag).getTx();
        if (isSingle.equals("pdt"))
        {
            xianshiTX = "判断题";
        }
        if (isSingle.equals("duoxt"))
        {
            xianshiTX = "多选题";
            nextQuestion.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
        }
        if (isSingle.equals("danxt"))
        {
            xianshiTX = "单选题";
        }
        initView();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MessageUtils.showLongToast(getActivity(),tag);
    }

    /**
     * Confirms a multiple-choice answer. It stores the letter string as the given answer and marks
     * it right only on an exact match with getDastr: selections {0,2} give "AC". If checkk shows
     * at least one option is picked, the question is flagged answered and submitted, and the app
     * either opens the answer card or advances the pager; otherwise it asks the user to pick an
     * answer.
     */
    @OnClick(R.id.next_question)
    void nextQusetion()
    {
        xtzList.get(tag).setTrueAnswer(changeAnswer(answerList));
        //设置对错
        if (xtzList.get(tag).getDastr().equals(changeAnswer(answerList)))
        {
            xtzList.get(tag).setIstrue(true);
        } else
        {
            xtzList.get(tag).setIstrue(false);
        }
        if (xtzList.get(tag).isCheckk())
        {
            xtzList.get(tag).setChecked(true);
            // tag is zero-based, so tag + 1 equal to the stored "xtzSize" means this is the final
            // question. Request code 123 lets onActivityResult recognise the card's reply.
            if ((tag + 1) == Arad.preferences.getInteger("xtzSize"))
            {
                MessageUtils.showShortToast(getActivity(), "已经是最后一题");
                Intent intent = new Intent(getActivity(), AnswerCardActivity.class);
                intent.putExtra("xitiList", (Serializable) xtzList);
                startActivityForResult(intent, 123);
            } else
            {
                ((PCXTZxianshiActivity) getActivity()).setViewPagerScrollSpeed(1000);
                // The page change waits 400 ms after the pager scroll speed is set to 1000, while
                // the commit below runs at once, before the move.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((PCXTZxianshiActivity) getActivity()).mPager.setCurrentItem(tag + 1);
                    }
                }, 400);
            }

            xitiDao.commitAnswer(ip, uid, changeAnswer(answerList), classid, xtzList.get(tag).getKcid(), xtzList.get(tag).getXtid());
        } else
        {
            // 请选择答案 asks the user to choose an answer; setChecked(false) makes getView draw every
            // option of this multiple-choice question as unselected.
            MessageUtils.showShortToast(getActivity(), "请选择答案！");
            xtzList.get(tag).setChecked(false);
        }


    }

    /**
     * Fills the type label and the HTML stem, whose images HtmlImageGetterUtil sizes to the screen
     * width. It needs xianshiTX, list and tag, which onCreateView sets first.
     */
    private void initView()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        HtmlImageGetterUtil imageGetterUtil = new HtmlImageGetterUtil(getActivity(), xtzTg, 0, dm.widthPixels);
        tixing.setText("【" + xianshiTX + "】");
        xtzTg.setText(Html.fromHtml(xtzList.get(tag).getTg(), imageGetterUtil, null));

        // True/false questions get 对 (true) and 错 (false) as options. getView's grading maps a
        // stored answer of 对 to A and 错 to B, matching these positions when the list starts empty.
        if (isSingle.equals("pdt"))
        {
            Xiti xiti = new Xiti();
            xiti.setDescription("对");
            list.add(xiti);
            Xiti xiti2 = new Xiti();
            xiti2.setDescription("错");
            list.add(xiti2);
        }
        initChance();
    }

    /**
     * Sizes the option grid. Up to four options sit in one centred row, one column each, assuming
     * 60 px per option and per gap: 2 options on a 1080 px screen give a width of 2*60+1*60 = 180
     * and side padding (1080-180)/3 = 300. Longer lists use four 120 px columns with stretched
     * spacing, and half the view_margin dimension as side padding and row gap.
     */
    private void initChance()
    {
        if (list.size() <= 4)
        {
            mQuestionDetail.setHorizontalSpacing(30);
            mQuestionDetail.setNumColumns(list.size());
            DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
            int mDisplayWidth = mDisplayMetrics.widthPixels;
            int mWidth = list.size() * 60 + (list.size() - 1) * 60;
            mQuestionDetail.setGravity(Gravity.CENTER_HORIZONTAL);
            mQuestionDetail.setPadding((mDisplayWidth - mWidth) / 3, 30, (mDisplayWidth - mWidth) / 3, 30);
        } else
        {
            mQuestionDetail.setColumnWidth(120);
            if (list.size() > 4)
            {
                mQuestionDetail.setNumColumns(4);
            } else
            {
                mQuestionDetail.setNumColumns(list.size());
            }
            mQuestionDetail.setStretchMode(GridView.STRETCH_SPACING);
            mQuestionDetail.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.view_margin) / 2);
            mQuestionDetail.setPadding(getResources().getDimensionPixelSize(R.dimen.view_margin) / 2, 30, getResources().getDimensionPixelSize(R.dimen.view_margin) / 2, 30);

        }
        initData(list, xtzList);
    }


    /**
     * Builds a fresh adapter over the option list, so the grid reflects each option's stored check
     * flag.
     */
    private void initData(final List list, final List xtzList)
    {
        xtzNoticeAdapter = new XtzNoticeAdapter(getActivity(), list, xtzList, isSingle);
        mQuestionDetail.setAdapter(xtzNoticeAdapter);
        xtzNoticeAdapter.notifyDataSetChanged();
    }

    /**
     * Draws each option as a check box and handles its taps. It reads and writes the fragment's
     * answerList, tag and xtzNoticeAdapter, and stores selection flags on the shared question and
     * option objects, not in the adapter.
     */
    class XtzNoticeAdapter extends BaseAdapter
    {
        LayoutInflater inflater;
        List<Xiti> items;
        List<XtzXiTi> xtzItems;
        String isSingle;
        Activity context;

        public XtzNoticeAdapter(Activity context, List<Xiti> items, List<XtzXiTi> xtzItems, String isSingle)
        {
            this.context = context;
            this.items = items;
            this.xtzItems = xtzItems;
            this.isSingle = isSingle;
            if (context != null)
            {
                inflater = context.getLayoutInflater();
            }
        }

        @Override
        public boolean isEnabled(int position)
        {
            return super.isEnabled(position);
        }

        @Override
        public int getCount()
        {
            // A null list shows an empty grid.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view;
            // A new row view is inflated on every call instead of reusing convertView, so each
            // row's look comes only from the stored flags below.
            view = inflater.inflate(R.layout.homework_detail_exercise_option_item, null);
            Xiti model = items.get(position);
            final CheckBox check_text = (CheckBox) view.findViewById(R.id.check_text);
            // True/false options show their description (对 or 错); other types show getXx.
            if (isSingle.equals("pdt"))
            {
                check_text.setText(model.getDescription());
            } else
            {
                check_text.setText(model.getXx());
            }
            if (items.get(position).isCheck())
            {
                check_text.setBackground(getResources().getDrawable(R.drawable.exercise_check_bg));
                check_text.setTextColor(getResources().getColor(R.color.white));
            } else
            {
                check_text.setBackground(getResources().getDrawable(R.drawable.exercise_uncheck_bg));
                check_text.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
            }
            // A multiple-choice question that next_question has not yet confirmed is always drawn
            // unselected, overriding each option's own check flag.
            if (xtzList.get(tag).isChecked() == false && xtzList.get(tag).getTx().equals("duoxt"))
            {
                check_text.setBackground(getResources().getDrawable(R.drawable.exercise_uncheck_bg));
                check_text.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
            }
            check_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // For every type except "duoxt", any change first clears checkk, each option's
                    // check flag and indices 0 to size-1 from answerList, so at most the newly
                    // tapped index stays selected.
                    if (isSingle.equals("duoxt"))
                    {
                    } else
                    {
                        for (int i = 0; i < items.size(); i++)
                        {
                            xtzItems.get(tag).setCheckk(false);
                            xtzItems.get(tag).getXtoptions().get(i).setCheck(false);
                            answerList.remove(i);
                        }
                    }
                    // A selection adds the index and highlights the box; single-answer types also
                    // grade, submit and move on here without a next_question tap.
                    if (isChecked)
                    {
                        answerList.add(position);
                        check_text.setBackground(getResources().getDrawable(R.drawable.exercise_check_bg));
                        check_text.setTextColor(getResources().getColor(R.color.white));
                        if (isSingle.equals("duoxt"))
                        {
                            xtzItems.get(tag).setCheckk(true);
                        } else
                        {
                            xtzItems.get(tag).setCheckk(true);
                            xtzItems.get(tag).getXtoptions().get(position).setCheck(true);
                            // After the clearing above, the string holds one letter: position 1
                            // gives "B".
                            xtzList.get(tag).setTrueAnswer(changeAnswer(answerList));

                            if (isSingle.equals("pdt"))
                            {
                                // True/false answers are stored as 对 or 错, so they are mapped to
                                // the matching option letter before comparing. Any other stored
                                // value returns early, skipping grading, navigation and the
                                // commit.
                                if (xtzItems.get(tag).getDastr().equals("对"))
                                {
                                    pdtXx = "A";
                                } else if (xtzItems.get(tag).getDastr().equals("错"))
                                {
                                    pdtXx = "B";
                                } else
                                {
                                    return;
                                }
                                if (pdtXx.equals(changeAnswer(answerList)))
                                {
                                    xtzItems.get(tag).setIstrue(true);
                                } else
                                {
                                    xtzItems.get(tag).setIstrue(false);
                                }
                            }
                            if (isSingle.equals("danxt"))
                            {
                                if (xtzItems.get(tag).getDastr().equals(changeAnswer(answerList)))
                                {
                                    xtzItems.get(tag).setIstrue(true);
                                } else
                                {
                                    xtzItems.get(tag).setIstrue(false);
                                }
                            }
                            // Same end-of-list and delayed pager handling as in nextQusetion.
                            if ((tag + 1) == Arad.preferences.getInteger("xtzSize"))
                            {
                                MessageUtils.showShortToast(context, "已经是最后一题");
                                Intent intent = new Intent(getActivity(), AnswerCardActivity.class);
                                intent.putExtra("xitiList", (Serializable) xtzList);
                                startActivityForResult(intent, 123);
                            } else
                            {
                                ((PCXTZxianshiActivity) getActivity()).setViewPagerScrollSpeed(1000);
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        ((PCXTZxianshiActivity) getActivity()).mPager.setCurrentItem(tag + 1);
                                    }
                                }, 400);
                            }
                            xitiDao.commitAnswer(ip, uid, changeAnswer(answerList), classid, xtzItems.get(tag).getKcid(), xtzItems.get(tag).getXtid());
                        }
                    } else
                    {
                        // Unselecting removes the index, and checkk is cleared only when no index
                        // remains, so nextQusetion then asks for an answer instead of proceeding.
                        answerList.remove(position);
                        if (TextUtils.isEmpty(changeAnswer(answerList)))
                        {

                            xtzItems.get(tag).setCheckk(false);
                        }
                        check_text.setBackground(getResources().getDrawable(R.drawable.exercise_uncheck_bg));
                        check_text.setTextColor(getResources().getColor(R.color.dark_gray_text_color));
                    }
                    // Multiple-choice boxes keep their own look, while single-answer types redraw
                    // the grid so the previously chosen box loses its highlight through its
                    // cleared check flag.
                    if (isSingle.equals("duoxt"))
                    {
                    } else
                    {
                        xtzNoticeAdapter.notifyDataSetChanged();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Unbinding sets the view fields back to null once the fragment's view is gone.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Turns each index into a letter by adding 65, the code of 'A', so 0 gives A and 3 gives D, in
     * the set's ascending order. An empty set yields "", which callers treat as no answer.
     */
    public String changeAnswer(Set<Integer> answerList)
    {
        StringBuilder answer = new StringBuilder("");
        if (answerList.isEmpty() || answerList.size() == 0) return "";
        for (Integer item : answerList)
        {
            char c = (char) (item + 65);
            answer.append(c);
        }
        return answer.toString();
    }

    /**
     * For request id 2, a XitiDao status of -1 shows a notice that the user is no longer a student
     * of this class.
     */
    @Override
    public void onRequestSuccess(int requestId)
    {
        super.onRequestSuccess(requestId);
        if (requestId == 2)
        {
            if (xitiDao.status == -1)
            {
                MessageUtils.showShortToast(getActivity(), "你已经不是本班学生");
            }
        }
    }

    /**
     * The answer card, started with request code 123, replies with result code 123 and a "tag"
     * extra naming the question to jump to; a missing extra goes to the first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == 123)
        {
            int tag = data.getIntExtra("tag", 0);
            ((PCXTZxianshiActivity) getActivity()).mPager.setCurrentItem(tag);
        }
    }
}
