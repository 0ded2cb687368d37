/*
 * Tests a question group. One screen pages through the questions, records each answer and sends it
 * to the PC. After the last page an answer card sums up the answers and lets the student jump back
 * to a page. When the teacher ends, a result card shows accuracy and a mark for each question, and
 * each number opens that question's detail with class figures. Helpers reach pages through the
 * pager's FragmentPagerAdapter and options as check boxes in each page's grid; settle idles the
 * main looper for 500 ms so page changes finish. Two smaller tests check accuracy on a new intent
 * and its rounding.
 */
package cn.com.valvovel.classroom.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.valvovel.R;
import cn.com.valvovel.StandInTest;
import cn.com.valvovel.classroom.bean.EventBean;
import cn.com.valvovel.classroom.bean.XtzXiTi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talroro.arad.Arad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import static cn.com.valvovel.classroom.activity.PCxianshiActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PCXTZxianshiActivityTest extends StandInTest {

    static View page(PCXTZxianshiActivity a, int i) {
        // Reads the view of the fragment that getItem returns for index i, which is only usable
        // once that page has been built.
        return ((FragmentPagerAdapter) a.mPager.getAdapter()).getItem(i).getView();
    }

    static CheckBox option(PCXTZxianshiActivity a, int page, int i) {
        ViewGroup grid = (ViewGroup) page(a, page).findViewById(R.id.question_detail);
        // Option i is the check box inside the i-th child of the page's question_detail grid,
        // counted from 0.
        return (CheckBox) grid.getChildAt(i).findViewById(R.id.check_text);
    }

    static String shown(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void groupRecordsSubmitsPagesOnAndEndsOnTheAnswerCard() throws Exception {
        PCxianshiActivityTest.inClass();
        teacher("start&q=g1");
        final PCXTZxianshiActivity a = PCxianshiActivityTest.timedAnswer(PCXTZxianshiActivity.class);
        // The group has three questions; once the count shows, settle lets the first page finish
        // building.
        waitFor(PCxianshiActivityTest.text(a, R.id.tm_number_all, "3"));
        settle();
        // page 1, single choice: a tap records, submits and pages on
        tap(option(a, 0, 0));
        settle();
        // The pager index counts from 0, while tm_number_now counts from 1.
        assertEquals(1, a.mPager.getCurrentItem());
        assertEquals("2", shown(a, R.id.tm_number_now));
        // page 2, multiple choice: next without a choice stays, with D then B it pages on
        View next = page(a, 1).findViewById(R.id.next_question);
        tap(next);
        assertEquals("请选择答案！", ShadowToast.getTextOfLatestToast());
        // Options 3 and 1 are D and B.
        tap(option(a, 1, 3));
        tap(option(a, 1, 1));
        tap(next);
        settle();
        assertEquals(2, a.mPager.getCurrentItem());
        // page 3, true/false, the last: 对 (wrong) opens the answer card
        assertEquals("对", option(a, 2, 0).getText().toString());
        // On the last page a choice cannot page on: it toasts and starts the card for a result,
        // and that intent is kept so the card's reply can be fed back.
        tap(option(a, 2, 0));
        assertEquals("已经是最后一题", ShadowToast.getTextOfLatestToast());
        Intent cardIntent = shadowOf(a).peekNextStartedActivityForResult().intent;
        AnswerCardActivity card = next(a, AnswerCardActivity.class);
        assertEquals("答题卡", shown(card, R.id.toolbar_title));
        // All three questions count as completed and none as left.
        assertEquals("3", shown(card, R.id.completed_num));
        assertEquals("0", shown(card, R.id.unCompleted_num));
        // the PC got the three answers: A right, BD right, A (对) wrong
        waitFor(new Condition() {
            public boolean holds() throws Exception {
                StringBuilder figures = new StringBuilder();
                // Asks the PC for its tj figures and joins total_answers, correct_answers and a
                // space for each row; "11 11 10 " means one answer to each question, with the
                // first two right and the third wrong.
                for (JsonNode row : new ObjectMapper().readTree(new URL("http://127.0.0.1:8888/interact?cmdname=tj")).path("data")) {
                    figures.append(row.path("total_answers").asText()).append(row.path("correct_answers").asText()).append(' ');
                }
                return "11 11 10 ".equals(figures.toString());
            }
        });

        // tap number 1 on the card: back to that page
        ViewGroup grid = (ViewGroup) card.findViewById(R.id.answer_card_detail);
        // Number 1 finishes the card with result code 123, and passing that back moves the pager
        // to page 0.
        tap(grid.getChildAt(0).findViewById(R.id.answer_card_button));
        assertTrue(card.isFinishing());
        assertEquals(123, shadowOf(card).getResultCode());
        shadowOf(a).receiveResult(cardIntent, 123, shadowOf(card).getResultIntent());
        settle();
        assertEquals(0, a.mPager.getCurrentItem());
        // the true/false page, made again, still has its two options
        a.mPager.setCurrentItem(2);
        settle();
        assertEquals(2, ((GridView) page(a, 2).findViewById(R.id.question_detail)).getAdapter().getCount());

        // the end: answer card with the results
        teacher("end");
        // After the end, state 2 closes the group screen and opens the card as results: 2 right of
        // 3 shows 67%, and the redo button appears.
        Arad.bus.post(new EventBean(2));
        assertTrue(a.isFinishing());
        final AnswerCardActivity result = next(a, AnswerCardActivity.class);
        assertEquals("答题结果", shown(result, R.id.toolbar_title));
        assertEquals("67%", shown(result, R.id.xtz_zql));
        assertEquals(View.VISIBLE, result.findViewById(R.id.nextOne).getVisibility());
        ViewGroup marks = (ViewGroup) result.findViewById(R.id.answer_card_detail);
        // Child 1 has the answer_card_yzd background and child 2 answer_card_cuowu.
        assertEquals(R.drawable.answer_card_yzd, mark(marks, 1));
        assertEquals(R.drawable.answer_card_cuowu, mark(marks, 2));

        // number 3 -> its detail with the class figures
        tap(marks.getChildAt(2).findViewById(R.id.answer_card_button));
        final AnswerDetialActivity d = next(result, AnswerDetialActivity.class);
        // The detail shows the type, stem and analysis, the chosen 对 against the right 错, and
        // marks the answer wrong.
        assertEquals("【判断题】", shown(d, R.id.tx));
        assertEquals("一年有十三个月。", shown(d, R.id.xtz_tg));
        assertEquals("一年有十二个月。", shown(d, R.id.dajx));
        assertEquals("对", shown(d, R.id.sxda_show));
        assertEquals("错", shown(d, R.id.zqda_show));
        assertEquals("回答错误", shown(d, R.id.answer_true));
        // The class figures arrive later: 3 in all, 0 right, 1 wrong and 2 unanswered.
        waitFor(PCxianshiActivityTest.text(d, R.id.student_all, "总人数：3"));
        assertEquals("正确:0人，", shown(d, R.id.student_true));
        assertEquals("错误:1人，", shown(d, R.id.student_flase));
        assertEquals("未作答：2人", shown(d, R.id.student_wzd));

        // redo: refused while nothing is open, then the newly started group
        tap(result.findViewById(R.id.nextOne));
        waitFor(PCxianshiActivityTest.toast("答题未开始！"));
        teacher("start&q=g1");
        tap(result.findViewById(R.id.nextOne));
        waitFor(new Condition() {
            public boolean holds() {
                return result.isFinishing();
            }
        });
        next(result, PCXTZxianshiActivity.class);
    }

    static int mark(ViewGroup marks, int i) {
        // getCreatedFromResId gives the resource id the background was made from, so marks are
        // compared as drawable ids.
        return shadowOf(marks.getChildAt(i).findViewById(R.id.answer_card_button).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aCardOnScreenShowsTheResultsOfTheListTheEndHandsIt() {
        // With xtzSize 2, the card first gets two wrong answers; a finishDati intent then brings
        // one right and one wrong, and the card shows 1 of 2 as 50%.
        Arad.preferences.putInteger("xtzSize", 2);
        Arad.preferences.flush();
        ActivityController<AnswerCardActivity> card = Robolectric.buildActivity(AnswerCardActivity.class,
                new Intent().putExtra("xitiList", questions(false, false))).setup();
        card.newIntent(new Intent().putExtra("type", "finishDati").putExtra("xitiList", questions(true, false)));
        assertEquals("50%", shown(card.get(), R.id.xtz_zql));
    }

    static ArrayList<XtzXiTi> questions(boolean... right) {
        // Each value gives one checked single-choice question whose right flag is that value.
        ArrayList<XtzXiTi> list = new ArrayList<XtzXiTi>();
        for (boolean r : right) {
            XtzXiTi q = new XtzXiTi();
            q.setTx("danxt");
            q.setCheckk(true);
            q.setIstrue(r);
            list.add(q);
        }
        return list;
    }

    @Test
    public void accuracyRoundsHalfUpAndIsCapped() {
        // 1 of 8 is 12.5% and shows as 13%, 1 of 3 is 33.3% and shows as 33%, and 4 of 3 is capped
        // at 100%; the third argument is 0 in each case.
        assertEquals("13%", AnswerCardActivity.accuracy(1, 8, 0));
        assertEquals("33%", AnswerCardActivity.accuracy(1, 3, 0));
        assertEquals("100%", AnswerCardActivity.accuracy(4, 3, 0));
    }
}
