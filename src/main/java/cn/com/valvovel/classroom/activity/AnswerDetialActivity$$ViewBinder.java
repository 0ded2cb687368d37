/*
 * Connects AnswerDetialActivity's annotated view fields to the inflated layout and wires up the
 * toolbar back button. bind looks up each id in source through the finder, casts the view to the
 * field's declared type and stores it on target. unbind clears the same seventeen fields. bind
 * must run after the layout is set, because findRequiredView fails when an id is absent, and the
 * description string passed with each id is what that failure message reports.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;

public class AnswerDetialActivity$$ViewBinder<T extends AnswerDetialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view serves both as a field and as the click target, so its description names both.
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "field 'toolbarLeftbtn' and method 'back'");
    target.toolbarLeftbtn = finder.castView(view, R.id.toolbar_leftbtn, "field 'toolbarLeftbtn'");
    // Taps go through a debouncing listener that forwards to target.back(), which finishes the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    // The remaining lookups only assign fields; none of them registers a listener.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.xtz_tg, "field 'xtzTg'");
    target.xtzTg = finder.castView(view, R.id.xtz_tg, "field 'xtzTg'");
    view = finder.findRequiredView(source, R.id.zqda_show, "field 'zqdaShow'");
    target.zqdaShow = finder.castView(view, R.id.zqda_show, "field 'zqdaShow'");
    view = finder.findRequiredView(source, R.id.sxda_show, "field 'sxdaShow'");
    target.sxdaShow = finder.castView(view, R.id.sxda_show, "field 'sxdaShow'");
    view = finder.findRequiredView(source, R.id.imageTop, "field 'imageTop'");
    target.imageTop = finder.castView(view, R.id.imageTop, "field 'imageTop'");
    view = finder.findRequiredView(source, R.id.answer_true, "field 'answerTrue'");
    target.answerTrue = finder.castView(view, R.id.answer_true, "field 'answerTrue'");
    view = finder.findRequiredView(source, R.id.student_all, "field 'studentAll'");
    target.studentAll = finder.castView(view, R.id.student_all, "field 'studentAll'");
    view = finder.findRequiredView(source, R.id.imageMiddle, "field 'imageMiddle'");
    target.imageMiddle = finder.castView(view, R.id.imageMiddle, "field 'imageMiddle'");
    view = finder.findRequiredView(source, R.id.dajx, "field 'dajx'");
    target.dajx = finder.castView(view, R.id.dajx, "field 'dajx'");
    view = finder.findRequiredView(source, R.id.student_true, "field 'studentTrue'");
    target.studentTrue = finder.castView(view, R.id.student_true, "field 'studentTrue'");
    view = finder.findRequiredView(source, R.id.student_flase, "field 'studentFlase'");
    target.studentFlase = finder.castView(view, R.id.student_flase, "field 'studentFlase'");
    view = finder.findRequiredView(source, R.id.student_wzd, "field 'studentWzd'");
    target.studentWzd = finder.castView(view, R.id.student_wzd, "field 'studentWzd'");
    view = finder.findRequiredView(source, R.id.rstj_layout, "field 'rstjLayout'");
    target.rstjLayout = finder.castView(view, R.id.rstj_layout, "field 'rstjLayout'");
    view = finder.findRequiredView(source, R.id.zqda, "field 'zqda'");
    target.zqda = finder.castView(view, R.id.zqda, "field 'zqda'");
    view = finder.findRequiredView(source, R.id.sxda, "field 'sxda'");
    target.sxda = finder.castView(view, R.id.sxda, "field 'sxda'");
    // The layout id tx is stored in a field with a different name, tixing.
    view = finder.findRequiredView(source, R.id.tx, "field 'tixing'");
    target.tixing = finder.castView(view, R.id.tx, "field 'tixing'");
  }

  /**
   * Clears every field that bind set, so the activity no longer refers to its views; the click
   * listener on the back button stays attached.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftbtn = null;
    target.toolbarTitle = null;
    target.xtzTg = null;
    target.zqdaShow = null;
    target.sxdaShow = null;
    target.imageTop = null;
    target.answerTrue = null;
    target.studentAll = null;
    target.imageMiddle = null;
    target.dajx = null;
    target.studentTrue = null;
    target.studentFlase = null;
    target.studentWzd = null;
    target.rstjLayout = null;
    target.zqda = null;
    target.sxda = null;
    target.tixing = null;
  }
}
