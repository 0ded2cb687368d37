/*
 * Copies the views of PCAnswerShowActivity's inflated layout into its fields and wires the toolbar
 * back button to its leftOut method; unbind clears those same fields again. bind must run before
 * the activity reads any of these fields, and after unbind any access to them throws a
 * NullPointerException.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;

public class PCAnswerShowActivity$$ViewBinder<T extends cn.com.valvovel.classroom.activity.PCAnswerShowActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws instead of returning null when the id is absent from the layout,
        // and castView throws when the view's class differs from the field type, so a layout
        // change breaks here rather than later.
        view = (View) finder.findRequiredView(source, R.id.top_content, "field 'topContent'");
        target.topContent = (LinearLayout) finder.castView(view, R.id.top_content, "field 'topContent'");
        view = (View) finder.findRequiredView(source, R.id.right_answer, "field 'rightAnswer'");
        target.rightAnswer = (TextView) finder.castView(view, R.id.right_answer, "field 'rightAnswer'");
        view = (View) finder.findRequiredView(source, R.id.answer_analysis, "field 'answerAnalysis'");
        target.answerAnalysis = (TextView) finder.castView(view, R.id.answer_analysis, "field 'answerAnalysis'");
        view = (View) finder.findRequiredView(source, R.id.answer_content, "field 'answerContent'");
        target.answerContent = (LinearLayout) finder.castView(view, R.id.answer_content, "field 'answerContent'");
        view = (View) finder.findRequiredView(source, R.id.next_question, "field 'mNextQuestion'");
        target.mNextQuestion = (Button) finder.castView(view, R.id.next_question, "field 'mNextQuestion'");
        view = (View) finder.findRequiredView(source, R.id.next_view, "field 'nextView'");
        // nextView is declared as a plain View, so it is stored without castView's type check.
        target.nextView = (View) view;
        view = (View) finder.findRequiredView(source, R.id.toolbar_leftbtn, "field 'mToolbarLeftbtn' and method 'leftOut'");
        target.mToolbarLeftbtn = (ImageView) finder.castView(view, R.id.toolbar_leftbtn, "field 'mToolbarLeftbtn'");
        // The debouncing listener ignores a second tap arriving before the first has been handled;
        // the activity later replaces this listener with itself, and both paths end in back().
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.leftOut();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = (View) finder.findRequiredView(source, R.id.student_all, "field 'mStudentAll'");
        target.mStudentAll = (TextView) finder.castView(view, R.id.student_all, "field 'mStudentAll'");
        view = (View) finder.findRequiredView(source, R.id.student_detail, "field 'mStudentDetail'");
        target.mStudentDetail = (TextView) finder.castView(view, R.id.student_detail, "field 'mStudentDetail'");
        view = (View) finder.findRequiredView(source, R.id.tuyaShow, "field 'tuyaShow'");
        target.tuyaShow = (ImageView) finder.castView(view, R.id.tuyaShow, "field 'tuyaShow'");
    }
    @Override
    public void unbind(T target) {
        // Each field bound above is reset so the activity no longer holds references to the view
        // tree after teardown.
        target.topContent = null;
        target.rightAnswer = null;
        target.answerAnalysis = null;
        target.answerContent = null;
        target.mNextQuestion = null;
        target.nextView = null;
        target.mToolbarLeftbtn = null;
        target.mToolbarTitle = null;
        target.mStudentAll = null;
        target.mStudentDetail = null;
        target.tuyaShow = null;
    }
}
