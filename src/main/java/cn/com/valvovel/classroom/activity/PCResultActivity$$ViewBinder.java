/*
 * Binds the result screen's views to a PCResultActivity. For each id, bind asks the Finder for a
 * required view in the source, casts it to the field's type and stores it on the target. Two views
 * also get click listeners that call back into the target. unbind later drops the stored views.
 * Because every lookup is required, a missing id or a view of the wrong type fails during bind and
 * names the field or method involved.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;
import cn.com.valvovel.main.activity.NoScrollListView;

/**
 * Each field set in bind must be visible to this class and typed so the matching view can be cast
 * to it. When a required view is absent, the Finder throws with the quoted description.
 */
public class PCResultActivity$$ViewBinder<T extends cn.com.valvovel.classroom.activity.PCResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.student_all, "field 'mStudentAll'");
    target.mStudentAll = finder.castView(view, R.id.student_all, "field 'mStudentAll'");
    view = finder.findRequiredView(source, R.id.student_detail, "field 'mStudentDetail'");
    target.mStudentDetail = finder.castView(view, R.id.student_detail, "field 'mStudentDetail'");
    view = finder.findRequiredView(source, R.id.question_title, "field 'mQuestionTitle'");
    target.mQuestionTitle = finder.castView(view, R.id.question_title, "field 'mQuestionTitle'");
    view = finder.findRequiredView(source, R.id.question_detail, "field 'mQuestionDetail'");
    target.mQuestionDetail = finder.castView(view, R.id.question_detail, "field 'mQuestionDetail'");
    view = finder.findRequiredView(source, R.id.right_answer_1, "field 'mRightAnswer1'");
    target.mRightAnswer1 = finder.castView(view, R.id.right_answer_1, "field 'mRightAnswer1'");
    // One lookup serves both the field and the click handler, so its description names both uses
    // and an error reports either one.
    view = finder.findRequiredView(source, R.id.btn_yancao, "field 'btn_yancao' and method 'btn_yc'");
    target.btn_yancao = finder.castView(view, R.id.btn_yancao, "field 'btn_yancao'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btn_yc();
      }
    });
    view = finder.findRequiredView(source, R.id.my_answer_1, "field 'myAnswer1'");
    target.myAnswer1 = finder.castView(view, R.id.my_answer_1, "field 'myAnswer1'");
    view = finder.findRequiredView(source, R.id.answer_res, "field 'answerRes'");
    target.answerRes = finder.castView(view, R.id.answer_res, "field 'answerRes'");
    view = finder.findRequiredView(source, R.id.answer_analysis, "field 'mAnswerAnalysis'");
    target.mAnswerAnalysis = finder.castView(view, R.id.answer_analysis, "field 'mAnswerAnalysis'");
    view = finder.findRequiredView(source, R.id.next_question, "field 'mNextQuestion'");
    target.mNextQuestion = finder.castView(view, R.id.next_question, "field 'mNextQuestion'");
    view = finder.findRequiredView(source, R.id.result_scroll, "field 'mResultScroll'");
    target.mResultScroll = finder.castView(view, R.id.result_scroll, "field 'mResultScroll'");
    view = finder.findRequiredView(source, R.id.right_layout, "field 'rightLayout'");
    target.rightLayout = finder.castView(view, R.id.right_layout, "field 'rightLayout'");
    view = finder.findRequiredView(source, R.id.wrong_layout, "field 'wrongLayout'");
    target.wrongLayout = finder.castView(view, R.id.wrong_layout, "field 'wrongLayout'");
    // The back button gets only a click handler and no field, so unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "method 'back'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Nulls the same fourteen fields that bind sets. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.mToolbarTitle = null;
    target.mStudentAll = null;
    target.mStudentDetail = null;
    target.mQuestionTitle = null;
    target.mQuestionDetail = null;
    target.mRightAnswer1 = null;
    target.btn_yancao = null;
    target.myAnswer1 = null;
    target.answerRes = null;
    target.mAnswerAnalysis = null;
    target.mNextQuestion = null;
    target.mResultScroll = null;
    target.rightLayout = null;
    target.wrongLayout = null;
  }
}
