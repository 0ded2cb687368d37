/*
 * Binds the views of an AnswerCardActivity to its fields during bind and clears the same twelve
 * fields in unbind. Each view is looked up by resource id and cast to the field's type. The
 * toolbar back button and the nextOne view also get debounced click listeners that call the
 * activity's back() and next() methods. bind must run after the layout is set, because every
 * lookup requires the view to exist.
 */
package cn.com.valvovel.classroom.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.com.valvovel.R;
import cn.com.valvovel.main.NoScrollGridView;

public class AnswerCardActivity$$ViewBinder<T extends cn.com.valvovel.classroom.activity.AnswerCardActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a view missing from source stops binding. castView then
   * checks the view's type, and the quoted text names the field and method in the error message.
   * The shared local view is reused for every id, so a listener must be attached before view is
   * reassigned.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_leftbtn, "field 'toolbarLeftbtn' and method 'back'");
    target.toolbarLeftbtn = (ImageView) finder.castView(view, R.id.toolbar_leftbtn, "field 'toolbarLeftbtn'");
    // DebouncingOnClickListener drops a click that comes in while an earlier one is still being
    // handled, so a fast double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.xtz_caogao, "field 'xtzCaogao'");
    target.xtzCaogao = (ImageView) finder.castView(view, R.id.xtz_caogao, "field 'xtzCaogao'");
    view = finder.findRequiredView(source, R.id.xtz_time, "field 'xtzTime'");
    target.xtzTime = (TextView) finder.castView(view, R.id.xtz_time, "field 'xtzTime'");
    view = finder.findRequiredView(source, R.id.answer_card_detail, "field 'answerCardDetail'");
    target.answerCardDetail = (NoScrollGridView) finder.castView(view, R.id.answer_card_detail, "field 'answerCardDetail'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.completed_num, "field 'completedNum'");
    target.completedNum = (TextView) finder.castView(view, R.id.completed_num, "field 'completedNum'");
    view = finder.findRequiredView(source, R.id.unCompleted_num, "field 'unCompletedNum'");
    target.unCompletedNum = (TextView) finder.castView(view, R.id.unCompleted_num, "field 'unCompletedNum'");
    view = finder.findRequiredView(source, R.id.twoButtonLayout, "field 'twoButtonLayout'");
    target.twoButtonLayout = (LinearLayout) finder.castView(view, R.id.twoButtonLayout, "field 'twoButtonLayout'");
    view = finder.findRequiredView(source, R.id.threeButtonLayout, "field 'threeButtonLayout'");
    target.threeButtonLayout = (LinearLayout) finder.castView(view, R.id.threeButtonLayout, "field 'threeButtonLayout'");
    view = finder.findRequiredView(source, R.id.nextOne, "field 'nextQuestion' and method 'next'");
    target.nextQuestion = (TextView) finder.castView(view, R.id.nextOne, "field 'nextQuestion'");
    // The redo button calls next(), which starts a network request. Debouncing keeps a double tap
    // from sending two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
    view = finder.findRequiredView(source, R.id.xtz_zql, "field 'xtzZql'");
    target.xtzZql = (TextView) finder.castView(view, R.id.xtz_zql, "field 'xtzZql'");
    view = finder.findRequiredView(source, R.id.zql_layout, "field 'zqlLayout'");
    target.zqlLayout = (LinearLayout) finder.castView(view, R.id.zql_layout, "field 'zqlLayout'");
  }

  /**
   * Only the twelve view fields are nulled so the activity stops holding its views. The click
   * listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.toolbarLeftbtn = null;
    target.xtzCaogao = null;
    target.xtzTime = null;
    target.answerCardDetail = null;
    target.toolbarTitle = null;
    target.completedNum = null;
    target.unCompletedNum = null;
    target.twoButtonLayout = null;
    target.threeButtonLayout = null;
    target.nextQuestion = null;
    target.xtzZql = null;
    target.zqlLayout = null;
  }
}
